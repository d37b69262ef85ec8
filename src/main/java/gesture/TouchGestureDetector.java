package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import logging.LogProvider;

/**
 * A base class for touch gesture detectors.
 */

public abstract class TouchGestureDetector implements GestureDetector {

    /**
     * Not null-checked before use: onDrag and onFling are called directly, so set a listener
     * before events arrive.
     */
    protected GestureCallback listener;

    /**
     * Package-private so ActivePointerGestureDetector can move the reference point when the active
     * pointer changes.
     */
    float lastX;

    float lastY;

    /**
     * Both thresholds come from ViewConfiguration already scaled to screen density, in pixels.
     */
    final float minFlingVelocity;

    final float touchSlop;


    private boolean dragging;

    private VelocityTracker velocityTracker;

    public TouchGestureDetector(final Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            // User has placed down a finger on the touch surface. Begin tracking.
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                else {LogProvider.getLogger().info("CupcakeGestureDetector", "Velocity tracker is null");
                }
                // The reference point is the down position and stays there until a drag starts.
                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;

            // The gesture was cancelled, cease tracking.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                break;

            // Track the movement of the active pointer.
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // Check for dragging behaviour if not currently dragging.
                if (!dragging) {
                    // Use 'Pythagoras' to see if drag length is significant enough
                    dragging = Math.sqrt((dx * dx)
                                            + (dy * dy)) >= touchSlop;
                }
                // Below the slop, lastX/lastY stay at the down point, so the distance accumulates.
                // With touchSlop 8, moves of 3, 6 and 9 px to the right stay idle until the third,
                // which reports one onDrag(9, 0). After that, every move reports its own delta.
                if (dragging) {
                    // Event has been identified to be dragging (single finger swipe)
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;

            // The user has lifted the finger
            case MotionEvent.ACTION_UP:
                // Only drags can fling. A tap or a sub-slop move never reports velocity.
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);

                    // Track velocity for swipe
                    velocityTracker.addMovement(event);

                    // Calculate the most recent velocity in per second units.
                    velocityTracker.computeCurrentVelocity(1000);
                    // These are in pixels per second because of the 1000 ms unit above.
                    final float vX = velocityTracker.getXVelocity();
                    final float vY = velocityTracker.getYVelocity();

                    // If the velocity is great enough on either axis, then inform the fling listener
                    if (Math.max(Math.abs(vX),
                                    Math.abs(vY)) >= minFlingVelocity) {
                        // The position is the lift point, and velocities are negated, so a
                        // rightward swipe reports negative velocityX.
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                // A new tracker is obtained on every ACTION_DOWN, so it is released on every UP as
                // well as on CANCEL.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    @Override
    public void setListener(final GestureCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Subclasses choose which pointer supplies the coordinates. These are called during
     * onTouchEvent.
     */
    abstract float getActiveX(MotionEvent ev);

    abstract float getActiveY(MotionEvent ev);
}
