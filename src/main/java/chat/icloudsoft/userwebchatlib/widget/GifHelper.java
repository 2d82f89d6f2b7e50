/*
 * Buffers a whole GIF stream in memory, hands the bytes to Glide's GifDecoder and keeps the first
 * frame. Each call to nextBitmap moves the same decoder on by one frame, so those calls must come
 * after read, and they return frames from the second one on.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF into frames, with Glide's GIF decoder: getImage is the first frame, nextBitmap each
 * following one.
 */
public class GifHelper {
    private final GifDecoder mDecoder = new GifDecoder(new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            // Every frame the decoder asks for gets a newly created bitmap.
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }
    });
    private Bitmap mFirstFrame;

    /** Reads the whole stream; returns GifDecoder's status (0 = ok). */
    public int read(InputStream in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
        } catch (IOException e) {
            // A read failure returns before the decoder sees any bytes, so getImage stays null.
            return GifDecoder.STATUS_OPEN_ERROR;
        }
        int status = mDecoder.read(bytes.toByteArray());
        if (mDecoder.getFrameCount() > 0) {
            // advance has to come before getNextFrame; it moves the decoder onto frame 0, which
            // then becomes the first frame.
            mDecoder.advance();
            mFirstFrame = mDecoder.getNextFrame();
        }
        return status;
    }

    public int getFrameCount() {
        return mDecoder.getFrameCount();
    }

    public Bitmap getImage() {
        return mFirstFrame;
    }

    /** Delay of frame n in milliseconds. */
    public int getDelay(int n) {
        return mDecoder.getDelay(n);
    }

    public Bitmap nextBitmap() {
        mDecoder.advance();
        return mDecoder.getNextFrame();
    }
}
