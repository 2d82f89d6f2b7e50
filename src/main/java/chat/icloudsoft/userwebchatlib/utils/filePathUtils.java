/*
 * Resolves and creates the image save directory, and splits file paths and URLs into an extension
 * and a last segment.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.os.Environment;

import java.io.File;

public class filePathUtils {


    /**
     * Uses external storage when it is mounted and otherwise the app's private files directory
     * from ContextHelper, appending Constant.SaveImgPath in both cases; the directory is created
     * if missing before the path is returned.
     */
    public static String getImagePath() {

        String path = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            path = Environment.getExternalStorageDirectory()
                    + Constant.SaveImgPath;

        } else {

            path = ContextHelper.getContext().getFilesDir() + Constant.SaveImgPath;
        }
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return path;
    }

    public static String getFilePathType(String filePath) {
        String pathType = "";
        // Example: photos/a.jpg gives .jpg with the dot included; a name without a dot, or whose
        // last dot is the first character, gives an empty string.
        int lastPoint = filePath.lastIndexOf(".");
        if (lastPoint > 0) {
            pathType = filePath.substring(lastPoint);
        }
        return pathType;
    }

    public static String getFileUrlName(String url) {
        String name = "";
        int lastSlant = url.lastIndexOf("/");
        if (lastSlant > 0) {
            name = url.substring(lastSlant + 1);
        }
        return name;
    }
}
