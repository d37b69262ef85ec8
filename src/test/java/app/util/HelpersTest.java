/*
 * Checks under Robolectric that OffsetScroller moves a fling to its bound across real frames and
 * then stops, and that DateTimes and HexDigits convert as the cases show. It also checks that the
 * logger writes to Android's log at the right levels, and that CloseGuardFactory returns a new
 * guard on each call.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import app.guard.CloseGuardFactory;

import logging.LogProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import scroll.OffsetScroller;

/** The scroller, logging and the small helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void offsetScrollerFlingsToItsBoundAndFinishes() {
        OffsetScroller scroller = new OffsetScroller(RuntimeEnvironment.getApplication());
        // A velocity of 4000 with maxX 100 and no overscroll should carry x from 0 to exactly 100.
        // The 0..0 range pins y at 0.
        scroller.fling(0, 0, 4000, 0, 0, 100, 0, 0, 0, 0);
        boolean movedBetween = false;
        // The 500-frame cap keeps a scroller that never ends from hanging the test. Each pass
        // moves the main looper ahead by one 16 ms frame.
        for (int frame = 0; frame < 500 && scroller.computeScrollOffset(); frame++) {
            // At least one frame must land strictly between 0 and 100, so a jump straight to the
            // bound fails the test.
            movedBetween |= scroller.getCurrX() > 0 && scroller.getCurrX() < 100;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }

        assertTrue(movedBetween);
        assertTrue(scroller.isFinished());
        assertEquals(100, scroller.getCurrX());
    }

    @Test
    public void dateTimesTakeOneBasedMonthsAndWholeSeconds() {
        // Months are 1-based here, so 3 must give the same instant as Calendar.MARCH, whose value
        // is 2.
        long millis = DateTimes.toEpochMillis(2024, 3, 5, 10, 20, 30);

        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 20, 30).getTimeInMillis(),
                millis);
        // A result made of whole seconds leaves no millisecond remainder.
        assertEquals(0, millis % 1000);
    }

    @Test
    public void hexDigitsReadBothCasesAndRejectOthers() {
        assertEquals(9, HexDigits.toHexValue('9'));
        assertEquals(12, HexDigits.toHexValue('c'));
        assertEquals(15, HexDigits.toHexValue('F'));
        assertThrows(IllegalArgumentException.class, () -> HexDigits.toHexValue('g'));
    }

    @Test
    public void loggerWritesThroughAndroidLogAndGuardsAreNew() {
        LogProvider.getLogger().info("Helpers", "info line");
        LogProvider.getLogger().debug("Helpers", "debug line");

        // Index 0 is the info line and index 1 the debug line, in the order they were logged.
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("Helpers").get(0).type);
        assertEquals("debug line", ShadowLog.getLogsForTag("Helpers").get(1).msg);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Helpers").get(1).type);
        // Two calls must return two distinct objects.
        assertNotSame(CloseGuardFactory.create(), CloseGuardFactory.create());
    }
}
