package gesture;

import android.content.Context;

/**
 * A collection of utility methods for creating {@link GestureDetector} instances.
 */
public abstract class GestureDetectors {

    /**
     * Creates and returns a {@link GestureDetector} with the specified {@link GestureCallback} attached.
     */

    public static GestureDetector createDetector(final Context context, final GestureCallback listener) {

        //make a new basic gesture detector
        GestureDetector detector = new BasicGestureDetector(context);
        // The detector comes back with the listener already attached, so touch events can be
        // forwarded immediately.
        detector.setListener(listener);
        return detector;
    }
}
