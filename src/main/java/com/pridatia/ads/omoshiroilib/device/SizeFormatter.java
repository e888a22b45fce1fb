/*
 * Divides by 1024 at each step until the value is below 1024 or the unit is TB, then prints bytes
 * as a whole number and larger units with two decimals.
 */
package com.pridatia.ads.omoshiroilib.device;

import java.util.Locale;

/**
 * Formats a byte count with the largest fitting unit, e.g. 1610612736 gives "1.50 GB".
 */
public final class SizeFormatter {
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // The cap on unit stops at TB, so 2^50 bytes prints "1024.00 TB". Negative input never
        // enters the loop and prints, for example, "-5 B".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, unit == 0 ? "%.0f %s" : "%.2f %s", size, units[unit]);
    }
}
