package scroll;

import android.content.Context;

/**
 * A {@link ScrollerBase} adapter for {@link android.widget.OverScroller}.
 */
public class OffsetScroller extends OverScrollerAdapter {


    /**
     * Constructs a new scroller.
     */
    public OffsetScroller(final Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // Advances the animation. It returns false once finished, after which getCurrX/getCurrY
        // hold the final position.
        return scroller.computeScrollOffset();
    }

}
