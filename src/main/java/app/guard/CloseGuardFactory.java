/*
 * Builds a fresh android.util.CloseGuard each time it is called.
 */
package app.guard;

import android.util.CloseGuard;

public abstract class CloseGuardFactory {
    public static CloseGuard create() {
        return new CloseGuard();
    }
}
