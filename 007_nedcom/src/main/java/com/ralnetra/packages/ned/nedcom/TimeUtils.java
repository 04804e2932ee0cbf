/*
 * Measures milliseconds elapsed since a System.currentTimeMillis() start value and formats them in
 * brackets.
 */
package com.ralnetra.packages.ned.nedcom;

public class TimeUtils {

    private TimeUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static long tick(long t) {
        return System.currentTimeMillis() - t;
    }

    public static String tickToString(long start) {
        long stop = tick(start);
        // For example, a start 250 ms ago yields "[250 ms]".
        return String.format("[%d ms]", stop);
    }
}
