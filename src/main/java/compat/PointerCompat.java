/*
 * Takes the pointer index that a MotionEvent packs into its action value, by masking out the index
 * bits and shifting them down to a plain number.
 */
package compat;

import android.view.MotionEvent;

public abstract class PointerCompat {
    /**
     * The index of the pointer that an ACTION_POINTER_DOWN or ACTION_POINTER_UP action carries.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
