/*
 * Drops the static string cache and requests garbage collection.
 */
package ui;

public abstract class MemoryCleaner {

    public static String[] cache;

    public static void clearCache(int level){
        cache = null;
        System.gc();
    }
}
