/*
 * Implements ScrollerBase by delegating fling, forced finish, current position and finished state
 * to an OverScroller that is built from the given Context. Subclasses reach that scroller through
 * the protected field, for example to advance the animation.
 */
package scroll;

import android.content.Context;
import android.widget.OverScroller;

/**
 * An abstract base class for Scroller adapters.
 */
public abstract class OverScrollerAdapter extends ScrollerBase {

    /**
     * The scroller instance to be adapted.
     */
    protected final OverScroller scroller;

    private boolean started = false;

    public OverScrollerAdapter(final Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX,
                      int overY) {
        // overX and overY let the fling run past the min and max bounds by that many pixels before
        // springing back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
                minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

}
