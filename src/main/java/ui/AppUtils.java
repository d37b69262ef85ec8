package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.cyvirel.taiwanvehiclecheck.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Dialog helpers post to the UI thread themselves, so they can be called from any thread.
 */
public class AppUtils {
    /** Check if contains network access, then fetch url and call Callable on a successful response.
     */
    public static void fetchUrlThen(final Activity activity, final String url, final Callable callback)
    {
        //If url string is empty return
        if(TextUtils.isEmpty(url.trim())){
            return;
        }
        //If no network access, display error message
        if(!isNetworkAvailable(activity)){
            showError(activity, activity.getString(R.string.connect_to_internet));
            return;
        }
        // Android does not allow network access on the main thread, so the request runs on its own
        // thread.
        Thread connThread= new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // This opens the connection and blocks until the status line arrives.
                    int connectCode = conn.getResponseCode();
                    //connect success
                    if(connectCode >= 200 && connectCode < 400){
                        // The callback runs on this background thread, not the UI thread, and its
                        // return value is ignored. Anything it throws ends up in the catch below.
                        callback.call();
                    }
                    else{
                        //Print error message
                        String post = "";
                        post += "錯誤: " + connectCode + "\n" ;
                        post += conn.getResponseMessage() + "\n" ;
                        post += "車牌格式輸入錯誤.\n請檢查網路連線或稍後再試。\n";
                        post += activity.getString(R.string.warning_adblocker_may_help);
                        showError(activity, post);
                    }
                    conn.disconnect();

                }
                catch(Exception e)
                {
                    // This covers a malformed URL, I/O failures and exceptions from the callback
                    // alike. Each becomes an error dialog.
                    e.printStackTrace();
                    String post = "";
                    post += "錯誤:\n" + e.getClass().getSimpleName() + "\n"  ;
                    post += e.getLocalizedMessage() + "\n" ;
                    post += "請檢查網路連線或稍後再試。";
                    showError(activity, post);
                }
            }
        };
        connThread.start();
    }

    /** Get the app version string.*/
    public static String getAppVersion(Activity activity){
        PackageInfo pi = null;
        PackageManager pm = activity.getPackageManager();
        try {
            // Flags 0 requests only the basic package info.
            pi = pm.getPackageInfo(activity.getPackageName(), 0);

            return pi.versionName;
        }
        catch(Exception ex){
            ex.printStackTrace();
            // Callers get "0.0" when the lookup fails.
            return "0.0";
        }

    }

    public void showRateDialog(final Activity activity) {
        // Unlike the other helpers this is an instance method. A missing or finishing activity
        // shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Runnable createDialog = new Runnable() {
            public void run() {
                String post = activity.getString(R.string.app_developer_msg);
                AlertDialog.Builder infoMsg = new AlertDialog.Builder(activity);
                infoMsg.setMessage(post);
                infoMsg.setNeutralButton(R.string.button_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                infoMsg.setPositiveButton(R.string.button_install_app1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                            // NEW_TASK lets the view intent open outside this activity's task.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);

                        }
                        catch(Exception ex){
                            ex.printStackTrace();
                            showError(activity, "error: " + ex.getLocalizedMessage());
                        }
                    }
                });
                AlertDialog dialog = infoMsg.create();
                dialog.show();
            }
        };
        activity.runOnUiThread(createDialog);
    }

    /** Check if network connected successfully
     */
    public static boolean isNetworkAvailable(Context context) {

        // A null ConnectivityManager, or no network in the CONNECTED state, gives false. Any
        // single connected network gives true.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Return a string from shared_preferences. (Implements read action)
     * @param activity Foreground activity
     * @param key Shared preference key
     * @return Shared preference value, defaultValue if not stored. null if activity is null.
     */
    public static String getStringPref(Activity activity,String key,String defaultValue)
    {
        if (activity == null) {
            // A null activity returns null even when defaultValue is non-null.
            return null;
        }

        // All four preference helpers use this same file name, so keys are shared between them.
        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanVehicleCheck", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /** Get an int value from shared_preferences. (Implements read action)
     * @param activity Foreground activity
     * @param key Key name of preference
     * @return Stored int value, defaultValue if not stored. -1 if activity is null.
     */
    public static int getIntPref(Activity activity, String key, int defaultValue)
    {
        if (activity == null) {
            // A null activity gives -1, not defaultValue. With a default of -1 the two cases look
            // the same.
            return -1;
        }
        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanVehicleCheck", Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /** Save an int value to shared_preferences. (Implements write action)
     * @param activity Foreground activity
     * @param key Key name of preference
     * @param value Save this value to shared_preferences
     */
    public static void putIntPref(Activity activity,String key,int value)
    {
        if (activity == null) {
            return;
        }
        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanVehicleCheck", Context.MODE_PRIVATE);
        if (settings == null)
            return;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    /** Save a string to shared_preferences. (Implements write action)
     * @param activity Foreground activity
     * @param key Key name of preference
     * @param value String value to save to shared_preferences
     */
    public static void putStringPref(Activity activity,String key, String value)
    {
        // Unlike putIntPref, this also skips the write while the activity is finishing.
        if ((activity == null) || activity.isFinishing())
            return;

        SharedPreferences settings = activity.getSharedPreferences("pref_TaiwanVehicleCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void showAboutDialog(final Activity activity){
        if ((activity == null) || activity.isFinishing())
            return;

        // The version is prefixed with "v", so versionName 1.2 shows as "v1.2". A failed lookup
        // gives "v0.0".
        String post = "v" + getAppVersion(activity) + "\n" + activity.getString(R.string.version_description) + ".\n\n";

        post += activity.getString(R.string.result_source_notification_startLineNotEqualEnd) + "\n";
        post += activity.getString(R.string.result_source_notification) + "\n\n";

        post += activity.getString(R.string.copyrightNotice) + "\n\n";

        final TextView message = new TextView(activity);
        // Padding is in raw pixels, so it does not scale with screen density.
        message.setPadding(50, 50, 50, 50);
        message.setTypeface(null, Typeface.BOLD);

        // Only email addresses in the text become tappable links.
        message.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        message.setText(post);
        message.setTextAppearance(android.R.style.TextAppearance_Medium);
        final Runnable createDialog = new Runnable() {
            public void run() {
                AlertDialog.Builder infoMsg = new AlertDialog.Builder(activity);
                infoMsg.setTitle(R.string.action_settings_about);
                infoMsg.setIcon(R.drawable.ic_dialog_info);
                infoMsg.setView(message);
                infoMsg.setPositiveButton(R.string.button_oK,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                infoMsg.show();
            }
        };
        activity.runOnUiThread(createDialog);
    }

    /**
     * Show a MessageBox on the UI thread.
     * This method is a wrapper for showDialog().
     * @param activity The calling activity
     * @param showCloseBtn
     * @param showCancelBtn
     * @param msgStr
     */
    public static void showMessage(final Activity activity,final boolean showCloseBtn, final boolean showCancelBtn, final String msgStr){
        // done is false, so the second button, when shown, is labelled retry.
        showDialog(activity,showCloseBtn,showCancelBtn,false,msgStr);
    }

    /**
     * Show a MessageBox on the UI thread.
     * @param activity The calling activity
     * @param showCloseBtn Show "OK" button
     * @param showCancelBtn Show a button that finishes the activity
     * @param done Show the finishing button labelled "Done".
     * @param msgStr The message string to be appeared in MessageBox.
     */
    public static void showDialog(final Activity activity, final boolean showCloseBtn, final boolean showCancelBtn, final boolean done, final String msgStr)
    {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Build the dialog on the UI thread.
        final Runnable createDialog = new Runnable() {
            public void run() {

                // Checked again because the activity can start finishing between posting and
                // running.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder infoMsg = new AlertDialog.Builder(activity);
                infoMsg.setMessage(msgStr);
                if(showCloseBtn) {
                    // A null listener means the button only dismisses the dialog.
                    infoMsg.setNeutralButton(R.string.button_oK, null);
                }
                // When done and showCancelBtn are both true, only the Done button appears. Either
                // positive button finishes the activity.
                if(showCancelBtn || done) {
                    if (done)
                        infoMsg.setPositiveButton(R.string.button_done, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                activity.finish();
                            }
                        });
                    else{
                        infoMsg.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                activity.finish();
                            }
                        });
                    }
                }
                infoMsg.create().show();
            }
        };
        activity.runOnUiThread(createDialog);
    }

    /** Show an error dialog
     */
    public static void showError(final Activity activity, final String msgStr)
    {
        // A null title means the dialog is shown without a title.
        showTitledError(activity,null,msgStr);
    }

    /**
     * Show an error dialog
     * @param activity The calling activity
     * @param title The message dialog's title
     * @param msgStr The message string
     */
    public static void showTitledError(final Activity activity, final String title, final String msgStr)
    {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Build the dialog on the UI thread.
        final Runnable createDialog = new Runnable() {
            public void run() {
                // Checked again because the activity can start finishing between posting and
                // running.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder infoMsg = new AlertDialog.Builder(activity);

                // A whitespace-only title passes this check and is set as an empty string after
                // trim.
                if(title != null && !title.isEmpty()) {
                    infoMsg.setTitle(title.trim());
                }
                infoMsg.setMessage(msgStr);
                infoMsg.setPositiveButton(R.string.button_oK, null);
                AlertDialog dialog = infoMsg.create();
                dialog.show();
            }
        };
        activity.runOnUiThread(createDialog);
    }
}
