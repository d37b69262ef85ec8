package gesture;

import android.view.MotionEvent;

/**
 * An interface for touch gesture detectors.
 */
public interface GestureDetector {

    /**
     * Forwards touch events to this detector.
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * Sets a {@link GestureCallback} handler for gesture callbacks.
     */
    void setListener(GestureCallback listener);

    /**
     * Returns {@code true} if the detector is in the middle of a drag operation.
     */
    boolean isDragging();

    /**
     * TouchGestureDetector does not implement this, so each concrete subclass must define what
     * counts as in progress.
     */
    boolean isInProgress();
}
