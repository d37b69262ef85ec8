package logging;

import android.util.Log;

/**
 * A {@link Logger} that routes through to Android's internal logging functionality.
 */
public class AndroidLogger implements Logger {

    @Override
    public int info(final String tag, final String message) {
        // android.util.Log returns the number of bytes written.
        return Log.i(tag, message);
    }

    @Override
    public int debug(final String tag, final String message) {
        return Log.d(tag, message);
    }
}
