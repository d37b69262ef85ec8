/*
 * Collects a plate number and a vehicle type, checks them, and starts a lookup against the
 * lookup_url preference or DEFAULT_LOOKUP_URL. setupViews restores the last inputs from
 * preferences and installs the search click. That click requires a network and a non-blank plate,
 * uppercases the plate, turns the spinner position into a type code, saves both inputs and calls
 * fetchVehicleInfo. fetchVehicleInfo builds the query URL and passes it through
 * AppUtils.fetchUrlThen to startLookup, which runs a LookupTask tied to ResultHandler. The handler
 * turns message codes into a shown message, progress dialog changes or a screen switch, and
 * onPause drops queued messages.
 */
package com.cyvirel.taiwanvehiclecheck;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import ui.ActivityNavigator;
import ui.AppUtils;
import ui.WindowUtils;

import tasks.FetchTask;
import tasks.LookupTask;

public class Main_Form extends AppCompatActivity {
    /** The lookup service's address, used while the lookup_url preference is unset. */
    public static final String DEFAULT_LOOKUP_URL =
            "https://eze8.npa.gov.tw/E82OpendataWebE/veh/query_veh";

    /**
     * This handler is passed to each LookupTask, so the task's messages come back through
     * ResultHandler; the field is final, so the null check in onPause always passes.
     */
    private final ResultHandler resultHandler = new ResultHandler();
    private Spinner typeSpinner;

    private ProgressDialog progressDialog;
    private int backPressCount = 0;

    /**
     * Both start empty and are filled by the search click; fetchVehicleInfo reads them to build
     * the query, and the static setters below can also change them.
     */
    private String vehicleType = "";
    private String vehicleNumber = "";
    private EditText plateInput;
    /**
     * Loaded from the spin_type preference during setup, then overwritten with the spinner
     * position on each search.
     */
    private int vehicleTypeIndex;

    /**
     * Displays a progress bar while the plate is being checked.
     */
    private void showProgress() {
        // Unlike Main_Chart, a show request while the dialog is up closes it and returns without
        // opening a new one, so two show requests in a row leave no dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d("TaiwanVehicleCheck", "bypass show progess.");
            progressDialog.dismiss();
            progressDialog = null;
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        progressDialog.setMessage(getString(R.string.load_progress_hint));
        progressDialog.isIndeterminate();

        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog, if one is present.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the reference lets the next showProgress open a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Initializes UI components, restores saved preferences, and configures listeners.
     */
    private void setupViews() {
        typeSpinner = findViewById(R.id.vehicle_type);
        plateInput = findViewById(R.id.vehicle_number);

        // restore the last entered plate number, if available.
        String savedNumber = AppUtils.getStringPref(this, "edt_number", "");
        // A saved value that is empty or only spaces is not applied, so the field keeps the
        // layout's own text.
        if (savedNumber != null && savedNumber.trim().length() != 0) {
            plateInput.setText(savedNumber);
        }

        // The default of 0 selects the first entry, which maps to type code "A" on search.
        vehicleTypeIndex = AppUtils.getIntPref(this, "spin_type", 0);
        typeSpinner.setSelection(vehicleTypeIndex);

        // setup the search button listener
        Button searchButton = findViewById(R.id.search_btn);
        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // skips if no network available.
                        if (!AppUtils.isNetworkAvailable(Main_Form.this)) {
                            AppUtils.showError(
                                    Main_Form.this,
                                    getString(R.string.runtime_network_error));
                            return;
                        }

                        // skips if empty plate number.
                        if (plateInput.getText() == null
                                || plateInput.getText().toString().trim().length() == 0) {
                            // Input such as "   " trims to empty and is rejected here before any
                            // state changes.
                            AppUtils.showError(Main_Form.this, "error at vehicle number.");
                            return;
                        }

                        try {
                            boolean invalidType = false;

                            // get uppercase plate.
                            if (plateInput.getText() != null) {
                                String text = plateInput.getText().toString().trim();
                                // Blank input already returned above, so this branch is always
                                // taken and vehicleNumber always gets the new text.
                                if (text.length() != 0) {
                                    // The trimmed text is stored uppercased: " abc-1234" becomes
                                    // "ABC-1234".
                                    vehicleNumber = text.toUpperCase();
                                }
                            }

                            // process the plate type selection.
                            vehicleTypeIndex = typeSpinner.getSelectedItemPosition();

                            // assigns vehicle type codes.
                            switch (vehicleTypeIndex) {
                                // Spinner positions map to codes: 0 is "A", 1 is "B", 2 is "C", 3
                                // is "G", 4 is "TEMP" and 5 is "S".
                                case 0:
                                    vehicleType = "A";
                                    break;

                                case 1:
                                    vehicleType = "B";
                                    break;

                                case 2:
                                    vehicleType = "C";
                                    break;

                                case 3:
                                    vehicleType = "G";
                                    break;

                                case 4:
                                    vehicleType = "TEMP";
                                    break;

                                case 5:
                                    vehicleType = "S";
                                    break;

                                default:
                                    // Any other position, such as -1 when nothing is selected or
                                    // 6, marks the type invalid.
                                    invalidType = true;
                                    break;
                            }

                            // Don't proceed network lookup if there is an error.
                            if (invalidType) {
                                // This return shows no message and writes no preferences, so the
                                // previous saved inputs stay.
                                return;
                            }
                        } catch (Exception e) {
                            // Any exception during parsing stops the search before preferences are
                            // saved. The error names the exception class and message and asks the
                            // user to check the input format.
                            AppUtils.showError(
                                    Main_Form.this,
                                    "處理車牌號碼時發生錯誤:\n"
                                            + "錯誤類型: "
                                            + e.getClass().getSimpleName()
                                            + "\n"
                                            + "錯誤訊息: "
                                            + e.getMessage()
                                            + "\n"
                                            + "請檢查輸入格式是否正確。");
                            e.printStackTrace();
                            return;
                        }

                        // save the last plate number and its type for later use on the next launch.
                        AppUtils.putStringPref(Main_Form.this, "edt_number", vehicleNumber);
                        AppUtils.putIntPref(Main_Form.this, "spin_type", vehicleTypeIndex);
                        // The preferences above are written before the lookup begins, so the next
                        // launch restores these inputs even if the lookup fails.
                        fetchVehicleInfo();
                    }
                });
    }

    /**
     * Only leaves the screen after several back presses.
     */
    @Override
    public void onBackPressed() {
        if (++this.backPressCount <= 2) {
            return;
        }

        // This is reached on the third press and on every press after it, since the count is never
        // reset.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WindowUtils.setEdgeToEdge(this);
        WindowUtils.setLightNavigationBar(this, true);
        WindowUtils.setLightStatusBar(this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        // The keyboard stays hidden when the form opens, even though the restored plate field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // various UI initializations.
        setupViews();

        // A FetchTask is started on this activity each time the form is created.
        new FetchTask(this).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Menu_About:
                AppUtils.showAboutDialog(Main_Form.this);
                break;

            case R.id.Menu_OK:
                // Here Menu_OK only closes the form; it sets no result and does not clear the
                // lookup cache, unlike Main_Chart.
                finish();
                break;

            case R.id.Main_Menu_Rate:
                new AppUtils().showRateDialog(Main_Form.this);
                System.gc();
                break;
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (resultHandler != null) {
            // Every pending message and runnable is removed, so a progress or result message
            // queued before the pause never runs.
            resultHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Initiates a network check for the provided vehicle details.
     */
    protected synchronized void fetchVehicleInfo() {
        // Only the plate number is URL-encoded, because vehicleType is always one of the fixed
        // codes. For type "A" and plate "ABC-1234", the query adds
        // "?vehType=A&vehNumber=ABC-1234", since Uri.encode leaves letters, digits and '-'
        // unchanged.
        String url =
                AppUtils.getStringPref(this, "lookup_url", DEFAULT_LOOKUP_URL)
                        + "?vehType=" + vehicleType;
        String lookupUrl = url + "&vehNumber=" + Uri.encode(vehicleNumber);

        // check network connection before starting the lookup.
        if (!AppUtils.isNetworkAvailable(this)) {
            // This repeats the click handler's network check, so any other caller of this method
            // also stops while offline, before fetchUrlThen runs.
            AppUtils.showError(this, getString(R.string.runtime_network_error));
            return;
        }

        // The lambda passes the same URL built above to startLookup.
        AppUtils.fetchUrlThen(this, lookupUrl, () -> startLookup(lookupUrl));
    }

    /**
     * Starts a new LookupTask with this activity, resultHandler and the given URL, so the task
     * reports through ResultHandler. It always returns null.
     */
    private Object startLookup(String url) {
        new LookupTask(this, resultHandler, url).execute();

        return null;
    }

    /**
     * These static accessors let other classes in the package read and change the form's state.
     * The setters change only the fields; the views are not updated.
     */
    static EditText getPlateInput(Main_Form activity) {
        return activity.plateInput;
    }

    static int getVehicleTypeIndex(Main_Form activity) {
        return activity.vehicleTypeIndex;
    }

    static Spinner getTypeSpinner(Main_Form activity) {
        return activity.typeSpinner;
    }

    static String getVehicleNumber(Main_Form activity) {
        return activity.vehicleNumber;
    }

    static void setVehicleTypeIndex(Main_Form activity, int index) {
        activity.vehicleTypeIndex = index;
    }

    static void setVehicleNumber(Main_Form activity, String number) {
        activity.vehicleNumber = number;
    }

    static void setVehicleType(Main_Form activity, String type) {
        activity.vehicleType = type;
    }

    /**
     * Forwarders to the private progress methods, used by ResultHandler below.
     */
    static void handleDismissProgress(Main_Form activity) {
        activity.dismissProgress();
    }

    static void handleShowProgress(Main_Form activity) {
        activity.showProgress();
    }

    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // ignores messages once the activity is finishing.
            if (Main_Form.this.isFinishing()) {
                // Once the activity is finishing, every message is dropped, so no dialog or screen
                // change is started on a closing form.
                Log.e("TaiwanVehicleCheck", "bypass because this activity was finished.");
                return;
            }

            switch (msg.what) {
                case 152043537:
                    // The payload must be a String when present; a null payload shows nothing.
                    if (msg.obj != null) {
                        AppUtils.showMessage(Main_Form.this, true, false,
                                (String) msg.obj);
                    }
                    break;

                case 152043541:
                    Main_Form.handleShowProgress(Main_Form.this);
                    break;

                case 152043542:
                    Main_Form.handleDismissProgress(Main_Form.this);
                    break;

                case 155189248:
                    // This code switches screens through ActivityNavigator, passing 0 and this
                    // activity.
                    ActivityNavigator.openScreen(Main_Form.this, 0);
                    break;

                // Codes not listed here, including Main_Chart's result redraw code, go to
                // Handler's own handleMessage.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }


}
