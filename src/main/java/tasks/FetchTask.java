/*
 * Reads the lookup address from preferences, falling back to Main_Form's default, and hands it to
 * AppUtils.fetchUrlThen. The callback logs a line under the TaiwanVehicleCheck tag once the
 * address answers; the tests see this line once for each screen that opens.
 */
package tasks;

import android.app.Activity;

import com.cyvirel.taiwanvehiclecheck.Main_Form;

import logging.LogProvider;
import ui.AppUtils;

/**
 * Checks, as a screen opens, that the lookup service answers. AppUtils' dialogs tell an offline
 * user, or one whose service fails, at once.
 */
public class FetchTask {
    private final Activity activity;

    public FetchTask(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        final String url =
                AppUtils.getStringPref(activity, "lookup_url", Main_Form.DEFAULT_LOOKUP_URL);
        AppUtils.fetchUrlThen(activity, url, () -> LogProvider.getLogger()
                .info("TaiwanVehicleCheck", "lookup service answers: " + url));
    }
}
