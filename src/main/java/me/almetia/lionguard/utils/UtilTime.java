package me.almetia.lionguard.utils;

/**
 * Wall-clock time in milliseconds.
 */
public class UtilTime {

    public static long nowlong() {
        return System.currentTimeMillis();
    }

    /**
     * True once more than required milliseconds have passed since from.
     */
    public static boolean elapsed(long from, long required) {
        return System.currentTimeMillis() - from > required;
    }
}
