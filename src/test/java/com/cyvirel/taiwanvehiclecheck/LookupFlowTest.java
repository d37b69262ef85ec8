/*
 * Drives the form and result activities under Robolectric against a LookupServer. Each test starts
 * the server on a free loopback port and points the lookup_url preference at it. Helpers fill in
 * the form and click search, then pump the main looper until the task's messages arrive, and
 * follow the started intent into Main_Chart. The tests cover restoring saved input, listed and
 * unlisted plates, each error dialog, the menus, leaving on the third back press, and the service
 * check that each screen runs when it opens. MemoryCleaner.cache is the static state shared by
 * form and result screen, so every test starts with it cleared.
 */
package com.cyvirel.taiwanvehiclecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import lookup.LookupServer;
import tasks.LookupTask;
import ui.MemoryCleaner;

/** The form, the lookup against the stand-in service, the result screen. */
@RunWith(RobolectricTestRunner.class)
public class LookupFlowTest {
    private HttpServer server;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address to
        // build the URL.
        server = LookupServer.start(0);
        // The static cache outlives each test, and Main_Chart reads it when it opens, so it must
        // be reset here.
        MemoryCleaner.cache = null;
        setPreference("lookup_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + LookupServer.PATH);
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    private static SharedPreferences preferences() {
        // This is the preferences file that holds lookup_url, edt_number and spin_type. Mode 0 is
        // MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_TaiwanVehicleCheck", 0);
    }

    private static void setPreference(String key, String value) {
        // commit writes at once, so an activity built right after this reads the new value.
        preferences().edit().putString(key, value).commit();
    }

    /**
     * Polls up to 200 times at 50 ms each, about ten seconds in all. Each round drains the main
     * looper, so messages that the task posts from its background thread get handled. The assert
     * fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String awaitDialog(String part) throws InterruptedException {
        // The latest dialog must exist and its message must contain the given text. String.valueOf
        // turns a null message into text instead of throwing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                        .contains(part));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Main_Form search(int typePosition, String plate) {
        // setup drives the activity to the resumed state, so its open-time service check runs as
        // well.
        Main_Form form = Robolectric.buildActivity(Main_Form.class).setup().get();
        ((Spinner) form.findViewById(R.id.vehicle_type)).setSelection(typePosition);
        ((EditText) form.findViewById(R.id.vehicle_number)).setText(plate);
        form.findViewById(R.id.search_btn).performClick();
        return form;
    }

    private static Main_Chart lookUpAndOpenResult(int typePosition, String plate) throws Exception {
        Main_Form form = search(typePosition, plate);
        // After a successful lookup the form finishes itself, so waiting for that means the result
        // screen has been started.
        waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(Main_Chart.class.getName(), next.getComponent().getClassName());
        // Building Main_Chart from the captured intent gives it exactly what the form sent.
        return Robolectric.buildActivity(Main_Chart.class, next).setup().get();
    }

    @Test
    public void formRestoresLastPlateAndType() {
        // These values act as if saved by an earlier search. Type position 4 is the one the header
        // later shows as TEMP.
        setPreference("edt_number", "RAB-5678");
        preferences().edit().putInt("spin_type", 4).commit();

        Main_Form form = Robolectric.buildActivity(Main_Form.class).setup().get();

        assertEquals("RAB-5678",
                ((EditText) form.findViewById(R.id.vehicle_number)).getText().toString());
        assertEquals(4, ((Spinner) form.findViewById(R.id.vehicle_type)).getSelectedItemPosition());
    }

    @Test
    public void listedPlateShowsRedStatusAndModel() throws Exception {
        // The plate is given with spaces and in lower case; the stored preference checked next
        // shows it saved trimmed and in upper case.
        Main_Chart chart = lookUpAndOpenResult(0, " abc-1234 ");

        assertEquals("ABC-1234", preferences().getString("edt_number", null));
        // The progress dialog must have been shown, and the task's 152043542 message must then
        // have dismissed it.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertFalse(progress.isShowing());
        // The model is at index 0 of the cache, the order in which LookupTask fills it.
        assertEquals("TOYOTA ALTIS", MemoryCleaner.cache[0]);
        TextView status = chart.findViewById(R.id.PlateStatus_Header);
        assertTrue(status.getText().toString().contains("ABC-1234"));
        assertTrue(status.getText().toString().contains("失竊"));
        // A listed plate's header is red; the unlisted case below expects black.
        assertEquals(Color.RED, status.getCurrentTextColor());
        String details = ((TextView) chart.findViewById(R.id.vt_number)).getText().toString();
        assertTrue(details.contains("車型:TOYOTA ALTIS"));
        // The no-record note must not appear for a listed plate.
        assertFalse(details.contains("PS:查無資料"));
        assertTrue(((ViewFlipper) chart.findViewById(R.id.imgMain_Flipper)).isFlipping());
    }

    @Test
    public void unlistedPlateShowsNoRecordNote() throws Exception {
        // The plate is listed, but as type A, not as the TEMP asked for here.
        Main_Chart chart = lookUpAndOpenResult(4, "ABC-1234");

        // The chosen type position is saved as spin_type.
        assertEquals(4, preferences().getInt("spin_type", -1));
        TextView status = chart.findViewById(R.id.PlateStatus_Header);
        // The header repeats the type that was asked for, so TEMP must appear in it.
        assertTrue(status.getText().toString().contains("TEMP"));
        assertEquals(Color.BLACK, status.getCurrentTextColor());
        assertTrue(((TextView) chart.findViewById(R.id.vt_number)).getText().toString()
                .contains("PS:查無資料"));

        // The chart button finishes the result screen and starts the form again.
        chart.findViewById(R.id.chart_btn).performClick();
        assertTrue(chart.isFinishing());
        assertEquals(Main_Form.class.getName(),
                shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lookupErrorsShowTheirDialogs() throws Exception {
        // This form is kept for the direct LookupTask run and for the offline check at the end,
        // which uses its own views and connectivity service.
        Main_Form offline = Robolectric.buildActivity(Main_Form.class).setup().get();
        // A blank plate must bring up the vehicle-number error dialog.
        search(0, "   ");
        awaitDialog("error at vehicle number.");

        // Without a dash the plate fails the server's pattern, so the server answers 400, and the
        // dialog must show that code.
        search(0, "ABC1234");
        awaitDialog("錯誤: 400");

        // The bare address answers 200 with no lookup result in it.
        List<Integer> codes = new ArrayList<>();
        // Records the codes that LookupTask sends, in place of the form's own handler.
        Handler recorder = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        new LookupTask(offline, recorder, preferences().getString("lookup_url", null)).execute();
        // The bare lookup_url has no query, so the answer is {} and the task sends show, dismiss,
        // then failure.
        waitFor(() -> codes.size() == 3);
        assertEquals(Arrays.asList(152043541, 152043542, 152043537), codes);

        // With the server stopped the connection is refused, and the dialog names the exception
        // class.
        server.stop(0);
        search(0, "ABC-1234");
        awaitDialog("ConnectException");
        // A failed lookup leaves the cache null.
        assertNull(MemoryCleaner.cache);

        ConnectivityManager connectivity = (ConnectivityManager)
                offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both marked disconnected, so the form sees no network at all.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
                    NetworkInfo.State.DISCONNECTED));
        }
        ((EditText) offline.findViewById(R.id.vehicle_number)).setText("ABC-1234");
        offline.findViewById(R.id.search_btn).performClick();
        // With no network the form shows the network error text.
        awaitDialog(offline.getString(R.string.runtime_network_error));
    }

    @Test
    public void resultScreenWithoutResultOrStatus() {
        // With no cache and no intent, the chart must start the form and finish.
        Main_Chart chart = Robolectric.buildActivity(Main_Chart.class).setup().get();

        assertTrue(chart.isFinishing());
        assertEquals(Main_Form.class.getName(),
                shadowOf(chart).getNextStartedActivity().getComponent().getClassName());

        // A null status leaves out the status line, so only the model and query time lines remain.
        MemoryCleaner.cache = new String[] {"model", "header", null, "time"};
        Main_Chart shown = Robolectric.buildActivity(Main_Chart.class).setup().get();
        assertEquals("車型:model\n查詢時間:time",
                ((TextView) shown.findViewById(R.id.vt_number)).getText().toString());
    }

    @Test
    public void menusShowAboutAndRateAndFinish() throws Exception {
        Main_Form form = Robolectric.buildActivity(Main_Form.class).setup().get();

        // Idling the looper lets any posted work run before the dialog is read.
        shadowOf(form).clickMenuItem(R.id.Menu_About);
        shadowOf(Looper.getMainLooper()).idle();
        TextView about = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The about text must begin with the version line.
        assertTrue(about.getText().toString().startsWith("v1.0\n"));

        shadowOf(form).clickMenuItem(R.id.Main_Menu_Rate);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the rate dialog must start an ACTION_VIEW intent for a store link.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/dev"));

        MemoryCleaner.cache = new String[] {"model", "header", "status", "time"};
        // Menu_OK finishes the form but leaves the cache as it was.
        shadowOf(form).clickMenuItem(R.id.Menu_OK);
        assertTrue(form.isFinishing());
        assertEquals("model", MemoryCleaner.cache[0]);

        Main_Chart chart = Robolectric.buildActivity(Main_Chart.class).setup().get();
        // Menu_OK on the chart finishes it and also clears the cache.
        shadowOf(chart).clickMenuItem(R.id.Menu_OK);
        assertTrue(chart.isFinishing());
        assertNull(MemoryCleaner.cache);
    }

    @Test
    public void thirdBackPressLeavesEachScreen() {
        // A cache is set so that Main_Chart stays open rather than going back to the form.
        MemoryCleaner.cache = new String[] {"model", "header", "查無資料", "time"};
        Main_Form form = Robolectric.buildActivity(Main_Form.class).setup().get();
        Main_Chart chart = Robolectric.buildActivity(Main_Chart.class).setup().get();

        // Neither screen may finish after the first or second press; the third press finishes
        // both.
        for (int press = 1; press <= 3; press++) {
            assertFalse(form.isFinishing());
            assertFalse(chart.isFinishing());
            form.onBackPressed();
            chart.onBackPressed();
        }
        assertTrue(form.isFinishing());
        assertTrue(chart.isFinishing());
    }

    @Test
    public void eachScreenChecksTheServiceWhenItOpens() throws Exception {
        // The cache is filled so that Main_Chart opens normally and runs its check.
        MemoryCleaner.cache = new String[] {"model", "header", "查無資料", "time"};
        Robolectric.buildActivity(Main_Form.class).setup();
        Robolectric.buildActivity(Main_Chart.class).setup();
        // Each of the two screens must log the success line exactly once.
        waitFor(() -> ShadowLog.getLogsForTag("TaiwanVehicleCheck").stream()
                .filter(log -> log.msg.startsWith("lookup service answers")).count() == 2);

        // With the server gone, a newly opened form's check must show a ConnectException dialog.
        server.stop(0);
        Robolectric.buildActivity(Main_Form.class).setup();
        awaitDialog("ConnectException");
    }
}
