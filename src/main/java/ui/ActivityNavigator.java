/*
 * Maps a numeric function ID to a screen: 0 opens the chart screen and 1 opens the form screen. In
 * both cases the new activity is started before the current one is finished, and the method
 * returns true. Any other ID starts nothing and returns false.
 */
package ui;

import android.app.Activity;
import android.content.Intent;

import com.cyvirel.taiwanvehiclecheck.Main_Chart;
import com.cyvirel.taiwanvehiclecheck.Main_Form;

public abstract class ActivityNavigator {

    /**
     * Open a new screen and finish the current one.
     * @return true if a new screen was opened.
     */
    public static boolean openScreen(Activity currentActivity, int functionId) {
        boolean finishWithOpenNewScreen = false;
        Intent newActivity = new Intent();
        switch(functionId){
            case 0:
                //Charts screen
                newActivity.setClass(currentActivity, Main_Chart.class );
                currentActivity.startActivity(newActivity);
                currentActivity.finish();
                finishWithOpenNewScreen = true;
                break;
            case 1:
                //Form input screen
                newActivity.setClass(currentActivity, Main_Form.class);
                // Only the form screen is launched with the NEW_TASK and BROUGHT_TO_FRONT flags;
                // the chart screen gets none.
                newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                currentActivity.startActivity(newActivity);
                currentActivity.finish();
                finishWithOpenNewScreen = true;
                break;
        }
        return finishWithOpenNewScreen;
    }
}
