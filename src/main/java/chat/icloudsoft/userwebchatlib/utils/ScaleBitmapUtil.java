/*
 * Loads image files shrunk by a power-of-two sample that is chosen against one of three size
 * limits, and saves bitmaps as JPEG files. Each getter calls decode with its own limit. Only
 * getDownloadSmallBitmap turns a failed decode into an exception; the other getters return null.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes images at a reduced size and writes bitmaps back as JPEG.
 */
public class ScaleBitmapUtil {
    /** Longest side of images sent or shown in the chat list. */
    private static final int SMALL_SIZE = 480;
    /** Longest side of received images kept after download. */
    private static final int DOWNLOAD_SIZE = 640;
    /** Longest side of the full-screen preview. */
    private static final int PREVIEW_SIZE = 1280;

    public static Bitmap getSmallBitmap(String path) {
        return decode(path, SMALL_SIZE);
    }

    public static Bitmap getDownloadSmallBitmap(String path) throws IOException {
        Bitmap bitmap = decode(path, DOWNLOAD_SIZE);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

    public static Bitmap getPreviewBitmap(String path) {
        return decode(path, PREVIEW_SIZE);
    }

    /** Writes the bitmap as dir + name. */
    public static void saveFile(Bitmap bitmap, String name, String dir) throws IOException {
        // The result of mkdirs is not checked; if the folder still does not exist, the
        // FileOutputStream below throws FileNotFoundException, which is an IOException.
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        saveFile(bitmap, new File(folder, name));
    }

    public static void saveFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality is 85 of 100, and the finally block closes the stream even when compress or
            // flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving would still keep the longest side at or above
        // maxSide, so the decoded longest side ends between maxSide and twice that. For example,
        // 3000×2000 with maxSide 480 gives sample 4 and a 750×500 result, because 3000/8 = 375 is
        // below 480. When the bounds can't be read, the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
