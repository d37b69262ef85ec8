package gesture;

/**
 * An interface defining callbacks for gestures.
 */
public interface GestureCallback {

    /**
     * The user is performing a fling gesture at the point (fromX, fromY).The velocity are expressed in pixels per second, along each axis.
     */
    void onFling(float fromX, float fromY, float velocityX,
            float velocityY);

    /**
     * The user is dragging along the point (fromX, fromY), offset by (distanceX, distanceY) pixels.
     */
    void onDrag(float distanceX, float distanceY);

    /**The user is scaling (e.g. pinch-to-zoom), focused at the point (focusX, focusY), increasing the scale by a factor of scaleFactor.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
