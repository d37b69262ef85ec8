/*
 * Tagged info and debug logging; each call returns an int.
 */
package logging;

/**
 * Provides logging framework.
 */
public interface Logger {
    int info(String tag, String message);

    int debug(String tag, String message);
}
