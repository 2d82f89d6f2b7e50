/*
 * Small string helpers: an empty check and a readable byte-size label.
 */
package chat.icloudsoft.userwebchatlib.utils;

import java.util.Locale;

public class TextUtil {

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** A byte count as B, KB, MB or GB with one decimal. */
    public static String getSizeSting(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or has reached GB, so 1536 gives "1.5KB"
        // and anything past GB just grows, as in "2048.0GB"; Locale.US keeps "." as the decimal
        // point.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
