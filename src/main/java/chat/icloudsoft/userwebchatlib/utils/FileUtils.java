/*
 * Name-based file checks: getExtensionType needs a non-null File, while isExists accepts a null
 * path and returns false.
 */
package chat.icloudsoft.userwebchatlib.utils;

import java.io.File;

public class FileUtils {

    /** The file's extension in lower case, without the dot; "" when it has none. */
    public static String getExtensionType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "backup.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }
}
