/*
 * Shows the outcome of a plate lookup held in MemoryCleaner.cache, where index 0 is the vehicle
 * model, indices 1 and 2 form the status text, and index 3 is the query time. onCreate sends the
 * user back to Main_Form when that cache is missing or has fewer than four entries. Otherwise it
 * fills the texts, starts the image flipper, wires the button back to the form and runs a
 * FetchTask. A private Handler turns message codes into calls that redraw the result, show a
 * message, or show and hide one progress dialog; onPause drops its queued messages.
 */
package com.cyvirel.taiwanvehiclecheck;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import ui.AppUtils;
import ui.MemoryCleaner;
import ui.WindowUtils;

import tasks.FetchTask;

public class Main_Chart extends AppCompatActivity {
    /**
     * Created with the activity and never replaced; onPause empties its queue, and messages are
     * checked against isFinishing before they run.
     */
    private final MessageHandler uiHandler = new MessageHandler();
    private TextView statusText;
    private TextView detailsText;
    private Button switchButton;
    private ViewFlipper flipper;
    /**
     * Only ever incremented, so it counts back presses over the whole life of this activity.
     */
    private int backPressCount = 0;
    /**
     * Null whenever no dialog is owned; showProgress creates it and dismissProgress clears it.
     */
    private ProgressDialog progressDialog;

    /**
     * Dismisses the progress dialog, if one is present.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the reference lets the next showProgress build a new dialog instead of
            // hitting its early return.
            progressDialog = null;
        }
    }

    /**
     * Formats and displays the analyzed plate details.
     */
    private void showResult() {
        // The status view is looked up once and reused, while the details view is looked up again
        // on every call.
        if (statusText == null) {
            statusText = findViewById(R.id.PlateStatus_Header);
        }

        detailsText = findViewById(R.id.vt_number);
        if (MemoryCleaner.cache == null) {
            // The texts keep their old content once the cache has been cleared, for example after
            // Menu_OK; onCreate has already required four entries before the first call.
            return;
        }

        // The first line of the status text is cache[1] and the second is cache[2].
        String statusWithTime = MemoryCleaner.cache[1] + "\n" + MemoryCleaner.cache[2];
        statusText.setText(statusWithTime);

        String statusCode = MemoryCleaner.cache[2];
        // The text turns red when the status contains "失竊" (stolen). Otherwise it is set back to
        // black, so a later redraw after a status change does not stay red.
        if (statusCode != null && statusCode.contains("失竊")) {
            statusText.setTextColor(Color.RED);
        } else {
            statusText.setTextColor(Color.BLACK);
        }

        String details = "車型:" + MemoryCleaner.cache[0] + "\n";
        details += "查詢時間:" + MemoryCleaner.cache[3];

        // The note appears only for a "查無資料" (no data) status. It tells the user this means not
        // stolen, or that the type or plate was entered wrongly.
        if (statusCode != null && statusCode.contains("查無資料")) {
            details +=
                    "\n"
                            + "PS:查無資料(代表非失竊狀態或是您輸入的車輛類型或車牌輸入有錯誤)";
        }

        detailsText.setText(details);
    }

    /**
     * Displays a progress bar while the plate is being checked.
     */
    private void showProgress() {
        // A request made while the dialog is already showing is ignored, so at most one dialog is
        // up at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d("TaiwanVehicleCheck", "bypass show progess.");
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        progressDialog.setMessage(getString(R.string.load_progress_hint));
        progressDialog.isIndeterminate();

        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // only leaves the screen after several back presses.
        if (++this.backPressCount <= 2) {
            return;
        }

        // This is reached on the third press and on every press after it; presses one and two
        // raise the count to 1 and 2 and return above.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chart);
        WindowUtils.setEdgeToEdge(this);
        WindowUtils.setLightNavigationBar(this, true);
        WindowUtils.setLightStatusBar(this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }

        // without a cached query result there is nothing to show, so go back to the form.
        if (MemoryCleaner.cache == null || MemoryCleaner.cache.length < 4) {
            // A cache shorter than four entries also lands here, because showResult reads indices
            // 0 to 3.
            Intent mIntent = new Intent();
            mIntent.setClass(this, Main_Form.class);
            mIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(mIntent);
            // Finishing right after starting the form keeps this empty result screen from staying
            // on the back stack.
            finish();
            return;
        }

        // The result is filled before the flipper starts and the button is wired; none of this
        // runs on the redirect path above.
        showResult();
        startFlipper();
        switchButton = findViewById(R.id.chart_btn);

        switchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going back to the form this way leaves MemoryCleaner.cache in place,
                        // unlike Menu_OK, which clears it.
                        Intent mIntent = new Intent();
                        mIntent.setClass(Main_Chart.this, Main_Form.class);
                        startActivity(mIntent);
                        finish();
                    }
                });

        // A FetchTask is started on this activity each time the screen is created with a valid
        // cache.
        new FetchTask(this).execute();
    }

    private void startFlipper() {
        // The flipper view is looked up once and reused on later calls.
        if (flipper == null) {
            flipper = findViewById(R.id.imgMain_Flipper);
        }

        flipper.startFlipping();

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_chart, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Menu_OK:

                // Menu_OK reports a cancelled result, drops the cached lookup and closes the
                // screen. After this, a later showResult returns early and a later onCreate
                // redirects to the form.
                setResult(RESULT_CANCELED);

                // clearing the cache we've created.
                MemoryCleaner.clearCache(-1);

                // finishes the activity finally.
                finish();
                break;

            case R.id.Main_Menu_Rate:
                new AppUtils().showRateDialog(this);
                // After the rate dialog is shown, the runtime is asked to collect garbage; this is
                // only a hint to the virtual machine.
                System.gc();
                break;
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (uiHandler != null) {
            // Passing null removes every pending message and posted runnable, so nothing queued
            // before the pause runs later; nothing is delivered again on resume.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * These package-level helpers forward to the private methods; the handler below calls them.
     */
    static void handleDismissProgress(Main_Chart activity) {
        activity.dismissProgress();
    }

    static void handleShowResult(Main_Chart activity) {
        activity.showResult();
    }

    static void handleShowProgress(Main_Chart activity) {
        activity.showProgress();
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, every message is dropped, so no dialog or text is
            // touched on a closing screen.
            if (Main_Chart.this.isFinishing()) {
                Log.e("TaiwanVehicleCheck", "bypass because this activity was finished.");
                return;
            }

            switch (msg.what) {
                // This code redraws the result from the cache, which Main_Form's handler does not
                // handle.
                case 7340545:
                    Main_Chart.handleShowResult(Main_Chart.this);
                    break;

                case 152043537:
                    // The payload must be a String when present; a null payload shows nothing.
                    if (msg.obj != null) {
                        AppUtils.showMessage(Main_Chart.this, true, false,
                                (String) msg.obj);
                    }
                    break;

                case 152043541:
                    Main_Chart.handleShowProgress(Main_Chart.this);
                    break;

                case 152043542:
                    Main_Chart.handleDismissProgress(Main_Chart.this);
                    break;

                // Unknown codes go to Handler's own handleMessage.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
