/*
 * Tracks which touch pointer drives a gesture, so the base detector reads coordinates from that
 * finger rather than always the first. onTouchEvent updates the active pointer ID from down, up,
 * cancel and pointer-up events. It converts that ID into an index for the current event and then
 * hands the event to the superclass, whose getActiveX and getActiveY calls read through that
 * index.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

import compat.PointerCompat;

/**
 * A gesture detector that tracks the active pointer.
 */
public abstract class ActivePointerGestureDetector extends TouchGestureDetector {

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    private int activePointerIndex = 0;

    public ActivePointerGestureDetector(final Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        // Masking strips the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
        // lifted.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerCompat.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    // Resetting lastX and lastY to the new pointer keeps the base class's next
                    // move delta from jumping between fingers.
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }
        int pointerId = 0;
        if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
            pointerId = activePointerId;
        }
        // With no active pointer, ID 0 is looked up; findPointerIndex gives -1 if that ID is
        // absent from this event.
        activePointerIndex = event.findPointerIndex(pointerId);

        return super.onTouchEvent(event);
    }

    @Override
    float getActiveX(final MotionEvent ev) {
        // If reading at the stored index throws, for example when it is -1, fall back to the
        // event's default coordinate.
        try {
            return ev.getX(activePointerIndex);
        } catch (final Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(final MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (final Exception e) {
            return ev.getY();
        }
    }
}
