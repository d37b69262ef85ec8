/*
 * Sends each touch event first to a ScaleGestureDetector and then to the parent class's own
 * handling, and passes each pinch step on to the shared listener as a factor and a focus point.
 * isInProgress reports only whether a pinch is under way, not whether a drag is.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The concrete detector: drag and fling come from the classes above it, pinch scaling from
 * {@link ScaleGestureDetector}.
 */
public class BasicGestureDetector extends ActivePointerGestureDetector {

    private final ScaleGestureDetector scaleDetector;

    public BasicGestureDetector(final Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(final ScaleGestureDetector detector) {
                        listener.onScale(detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        // Returning true tells ScaleGestureDetector the step was used, so it
                        // measures the next factor from this span rather than from the start of
                        // the pinch.
                        return true;
                    }
                });
    }

    @Override
    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The scale detector sees every event before the drag and fling handling, and its return
        // value is dropped, so the caller gets only the parent's result.
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
