/*
 * Every check first reduces the path to a lower-case extension with the private helper, then looks
 * that extension up in fixed lists or by prefix.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.R;

import java.util.Arrays;
import java.util.List;

/**
 * Sorts files by extension into documents, apks and archives, and picks their icon.
 */
public class FileType {
    private static final List<String> DOCUMENTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private static final List<String> ARCHIVES = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "a.b/c" has no extension, while
        // "/x/Report.PDF" gives "pdf"; a trailing dot gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static boolean isDocument(String path) {
        return DOCUMENTS.contains(extension(path));
    }

    public static boolean isApk(String path) {
        return "apk".equals(extension(path));
    }

    public static boolean isZip(String path) {
        return ARCHIVES.contains(extension(path));
    }

    /** Icon drawable of a file, by its extension. */
    public static int getResuorceIdByPath(String path) {
        String ext = extension(path);
        // Prefix tests let "docx", "xlsx" and "pptx" share the icon of the older form. "docm" also
        // gets the doc icon, although isDocument rejects it.
        if (ext.startsWith("doc")) {
            return R.drawable.type_doc;
        } else if (ext.startsWith("xls")) {
            return R.drawable.type_xls;
        } else if (ext.startsWith("ppt")) {
            return R.drawable.type_ppt;
        } else if (ext.equals("pdf")) {
            return R.drawable.type_pdf;
        } else if (ext.equals("txt")) {
            return R.drawable.type_txt;
        } else if (isApk(path)) {
            return R.drawable.type_apk;
        } else if (isZip(path)) {
            return R.drawable.type_zip;
        }
        // Null paths and unknown extensions both end here.
        return R.drawable.type_unknown;
    }
}
