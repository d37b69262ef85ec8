package logging;

/**
 * Provides a means to obtain a {@link Logger} implementation.
 */
public abstract class LogProvider {
    /**
     * Every caller shares this one Android-backed instance. Nothing here replaces it.
     */
    private static Logger logger = new AndroidLogger();

    /**
     * Gets the logger.
     */
    public static Logger getLogger() {
        return logger;
    }
}
