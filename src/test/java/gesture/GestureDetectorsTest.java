/*
 * Feeds built MotionEvents to the detector that GestureDetectors.createDetector returns and
 * records what it reports through the callback. The tests check where a drag starts relative to
 * the touch slop, which swipes fling and with which velocity sign, how the active pointer passes
 * to another finger when the first lifts, and pinch scaling. Reading isInProgress inside onScale
 * captures the state while the pinch is still live.
 */
package gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The detector that GestureDetectors.createDetector builds. */
@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {
    /**
     * Each drag and fling callback adds one line, so the tests can compare exact sequences.
     */
    private final List<String> calls = new ArrayList<>();
    private float lastScale;
    private boolean scaleInProgress;
    private GestureDetector detector;

    @Before
    public void createDetector() {
        detector = GestureDetectors.createDetector(RuntimeEnvironment.getApplication(),
                new GestureCallback() {
                    @Override
                    public void onFling(float fromX, float fromY, float velocityX, float velocityY) {
                        // Only the sign is recorded. The rightward swipe in the fling test expects
                        // "left", so the velocity arrives negated.
                        calls.add("fling " + (velocityX < 0 ? "left" : "right"));
                    }

                    @Override
                    public void onDrag(float distanceX, float distanceY) {
                        calls.add("drag " + distanceX + "," + distanceY);
                    }

                    @Override
                    public void onScale(float scaleFactor, float focusX, float focusY) {
                        lastScale = scaleFactor;
                        // This is read inside the callback because the pinch may already be over
                        // by the time the test asserts.
                        scaleInProgress = detector.isInProgress();
                    }
                });
    }

    /** Sends an event whose pointers are given as {id, x, y} triples. */
    private void send(int action, long time, float... pointers) {
        // Every three floats make one pointer, and a trailing partial triple is ignored.
        int count = pointers.length / 3;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = (int) pointers[3 * i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // The remaining arguments are down time 0, meta state 0, button state 0, precisions 1 and
        // 1, device 0, edge flags 0, source 0 and flags 0.
        detector.onTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dragStartsPastTheTouchSlopFromTheDownPoint() {
        // The slop is read from the real configuration, so the test holds for any scaled value.
        int slop = ViewConfiguration.get(RuntimeEnvironment.getApplication()).getScaledTouchSlop();
        send(MotionEvent.ACTION_DOWN, 0, 0, 0, 0);
        send(MotionEvent.ACTION_MOVE, 10, 0, slop / 2, 0);
        // slop - 1 from the down point is still inside the slop, so nothing may be reported yet.
        send(MotionEvent.ACTION_MOVE, 20, 0, slop - 1, 0);
        assertTrue(calls.isEmpty());
        assertFalse(detector.isDragging());

        // Once past the slop, the first drag reports the whole distance from the down point, slop
        // + 1. The next drag reports only the 3 pixels moved since then.
        send(MotionEvent.ACTION_MOVE, 30, 0, slop + 1, 0);
        send(MotionEvent.ACTION_MOVE, 40, 0, slop + 4, 0);

        assertEquals(List.of("drag " + (slop + 1f) + ",0.0", "drag 3.0,0.0"), calls);
        assertTrue(detector.isDragging());
    }

    @Test
    public void onlyAFastSwipeFlingsWithNegatedVelocity() {
        send(MotionEvent.ACTION_DOWN, 0, 0, 0, 0);
        // 20 px in a second, then 1 px more, is too slow to fling, so only the drag is reported.
        send(MotionEvent.ACTION_MOVE, 1000, 0, 20, 0);
        send(MotionEvent.ACTION_UP, 2000, 0, 21, 0);
        assertEquals(List.of("drag 20.0,0.0"), calls);

        calls.clear();
        send(MotionEvent.ACTION_DOWN, 3000, 0, 0, 0);
        // Moving 50 px every 10 ms, about 5000 px/s to the right, makes a fling.
        send(MotionEvent.ACTION_MOVE, 3010, 0, 50, 0);
        send(MotionEvent.ACTION_MOVE, 3020, 0, 100, 0);
        send(MotionEvent.ACTION_UP, 3030, 0, 150, 0);
        // Only the last call is checked, because the moves before the lift also report drags.
        assertEquals("fling left", calls.get(calls.size() - 1));
    }

    @Test
    public void secondPointerTakesOverWhenTheFirstLifts() {
        send(MotionEvent.ACTION_DOWN, 0, 0, 0, 0);
        // Pointer 1 goes down at index 1, and that index is packed into the action above the
        // action bits.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                0, 0, 0, 1, 100, 100);
        // With no index bits set, index 0 lifts, meaning pointer 0, so pointer 1 must take over.
        send(MotionEvent.ACTION_POINTER_UP, 20, 0, 0, 0, 1, 100, 100);
        // The 20 px drag is measured from pointer 1's own last position, 100 to 120, not from the
        // first finger's position.
        send(MotionEvent.ACTION_MOVE, 30, 1, 120, 100);

        assertEquals(List.of("drag 20.0,0.0"), calls);
    }

    @Test
    public void spreadingTwoFingersScalesUp() {
        send(MotionEvent.ACTION_DOWN, 0, 0, 300, 500);
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10,
                0, 300, 500, 1, 700, 500);
        for (int step = 1; step <= 5; step++) {
            // Each step moves the two fingers 20 px further apart on each side, so the span grows
            // from 400 to 600.
            send(MotionEvent.ACTION_MOVE, 10 + 10 * step, 0, 300 - 20 * step, 500,
                    1, 700 + 20 * step, 500);
        }

        assertTrue(lastScale > 1);
        assertTrue(scaleInProgress);
    }
}
