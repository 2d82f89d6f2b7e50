/*
 * Both entry points take the picker's Intent and read its Uri, using ContextHelper's context, so
 * init must have run. Media-provider document Uris become a row of the images table, file Uris map
 * straight to a path, and everything else is resolved through fromContent.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a gallery returns into a file that can be read by path.
 */
public class PhotoUtils {

    /**
     * The KitKat path only adds the document case; any other Uri goes the older way.
     */
    @TargetApi(19)
    public static File handleImageOnKitKat(Intent data) {
        Uri uri = data.getData();
        Context context = ContextHelper.getContext();
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:42" -> row 42 of the images table
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The id becomes a row Uri under the external images table, which fromContent can then
            // query for _data.
            Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            return fromContent(context, row);
        }
        return handleImageBeforeKitKat(data);
    }

    public static File handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        // A file Uri already carries the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new File(uri.getPath());
        }
        return fromContent(ContextHelper.getContext(), uri);
    }

    /** The file behind a content Uri: its _data path, or a copy in the cache when it has none. */
    private static File fromContent(Context context, Uri uri) {
        // Only the _data column is requested, so getString(0) is that path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // A null path, an empty cursor or a null cursor all fall through to copying the
                // stream.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return new File(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        // The name uses the current time in milliseconds, so picks made at different times get
        // different files. It always ends in ".jpg" whatever the source type.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            LogUtil.showLogE("PhotoUtils", "copy " + uri + ": " + e);
        }
        return copy;
    }
}
