/*
 * Resolves a storage root for the app and builds folder paths under it, each ending with a
 * separator. App-specific external storage is preferred while mounted, falling back to the
 * external storage root, and then to internal files.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BaseFileUtil {
    public static String getRootFolder(Context context) {
        File dir = getFileDir(context);
        // An empty string is returned when no directory could be resolved.
        return dir != null ? dir.getAbsolutePath() + File.separator : "";
    }

    private static File getFileDir(Context context) {
        File dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = Environment.getExternalStorageDirectory().getAbsoluteFile();
            }
        } else {
            dir = context.getFilesDir();
        }
        return dir;
    }

    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String createFolderName(Context context, String name){
        // Missing folders, parents included, are created here; the path is returned either way.
        File dir = new File(getRootFolder(context) + name);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
