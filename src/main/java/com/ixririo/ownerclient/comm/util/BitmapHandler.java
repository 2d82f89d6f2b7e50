/*
 * Static helpers that decode images from files, streams, byte arrays and resources at reduced
 * size, re-encode bitmaps to fit byte limits, write them into per-user picture directories, and
 * draw them into rounded or circular shapes. Most decoders use a two-pass BitmapFactory pattern: a
 * bounds-only decode fills outWidth and outHeight, an inSampleSize is chosen from those sizes, and
 * a second decode loads the pixels. File locations all start from getPictureDir, on which
 * getImageDir and createImageFile build. compressBitmapFile and compressImageFile rotate their
 * result by the EXIF angle from getDegree. Several methods recycle the Bitmap passed in, so
 * callers must switch to the returned object.
 */
package com.ixririo.ownerclient.comm.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixririo.ownerclient.MaLiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapHandler {

    private static final String TAG = "BitmapHandler";
    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int getDegree(String path) {
        // Stays 0 when the file cannot be read or its orientation is normal, missing, mirrored or
        // transposed; only the three pure rotations map to 90, 180 or 270.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"---getDegree--："+degree);
        return degree;
    }

    /**
     * 旋转照片
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int degrees) {
        // A null input is returned as null. createBitmap maps the bounds through the matrix, so 90
        // or 270 degrees swaps width and height, and filtering smooths the resampled pixels; the
        // source bitmap is not recycled.
        Log.i(TAG,"---rotateBitmap--："+degrees);
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }

    // Decode the bitmap file to save the memory,On return what is returned is a
    // indistinguishable bitmap,
    public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                                   int reqHeight) {
        // Expects options already filled by a bounds-only decode. It takes the smaller of the
        // rounded height and width ratios, so one side stays close to the request: a 4000x3000
        // image with a 1000x1000 request gives ratios 3 and 4 and returns 3. A zero request
        // dimension, or an image already within the request, gives 1.
        Log.d(null,"-----caculateInSampleSize----reqWidth: "+ reqWidth +" ----reqHeight: "+ reqHeight);
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.d(null,"-----caculateInSampleSize----height: "+ height +" ----width: "+ width);
        int inSampleSize = 1;
        if(reqWidth==0||reqHeight==0)return inSampleSize;
        if (height > reqHeight || width > reqWidth) { // According to the set value
            // to calculate the
            // sampling rate
            // Calculate the ratio and wide height
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        Log.d(null,"-----caculateInSampleSize----inSampleSize: "+ inSampleSize +" ----");
        return inSampleSize;
    }

    /**
     * 根据路径获得突破并压缩返回bitmap用于显示
     *
     * @param path
     * @param reqWidth 要求的宽度
     * @param reqHeight 要求的高度
     * @return
     */
    public static final Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds如果设置为true仅仅返回图片实际的宽和高，宽和高是赋值给opts.outWidth，opts.outHeight
        options.inJustDecodeBounds = true;
        // The bounds-only pass loads no pixels and only sets outWidth and outHeight;
        // inJustDecodeBounds must be reset to false before the second pass or that pass would also
        // return no bitmap. No EXIF rotation is applied here.
        BitmapFactory.decodeFile(path, options);

        // 生成压缩的图片
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bounds pass result is not used: with inSampleSize 1 the second decode loads the file at
     * full resolution.
     */
    public static Bitmap decodeFullBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static final Bitmap compressInputStream(InputStream inputStream, long maxBytes) {
        int fileSize = 0;
        try {
            // available() is taken as the whole data size; it reports the bytes readable without
            // blocking, which for a file stream is its remaining length.
            fileSize = inputStream.available();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        final String TAG = "BitmapHandler";
        Log.i(TAG, "-------compressBitmap---fileSize: " + fileSize + " --maxBytes: " + maxBytes);
        // inSampleSize is the ceiling of fileSize / maxBytes: 250000 bytes with a 100000 limit
        // gives remainder 50000 and a sample size of 3. A zero maxBytes throws ArithmeticException
        // here, and a size of 0 gives 0, which BitmapFactory treats as 1.
        int remainder = (int) (fileSize % maxBytes);

        options.inSampleSize = (int) (remainder == 0?(fileSize / maxBytes):(fileSize / maxBytes + 1));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream,null,options);

        // The stream is closed here whether or not decoding worked, so the caller gives up
        // ownership of it.
        if (inputStream != null)
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        // decodeStream returns null for undecodable data, and null is then returned.
        if (bitmap == null) return null;
        Log.i(TAG, "-------compressBitmap----bitmap.getByteCount(): " + bitmap.getByteCount() + " --inSampleSize: " + options.inSampleSize);
        return bitmap;
    }

    public static Bitmap compressBitmapFile(String path, long maxBytes) {
        final String TAG = "BitmapHandler";
        Log.i(TAG, "-------compressBitmap---path: " + path);
        // An empty or null path returns null before any file access.
        if (TextUtils.isEmpty(path)) return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        File f = new File(path);
        long fileSize = f.length();
        Log.i(TAG, "-------compressBitmap---fileSize: " + fileSize + " --maxBytes: " + maxBytes);
        /*
        1.new File(path)获得文件，并获得文件大小 fileSize
        2.设置属性inJustDecodeBounds为true，然后decodeFile(path,options)使得options返回mm * nn尺寸的Bitmap但是并不占用内存仅仅标记长宽
        3.根据(m * n) /(a * b)这张图尺寸和目标尺寸的比例设置inSampleSize
        4.把inJustDecodeBounds设置为false,重新decodeFile(path,options)，获得bitmap
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int fileHeight = options.outHeight;
        int fileWidth = options.outWidth;
        int minHeight = Math.min(fileWidth, fileHeight);
        double h;
        double v;
        // Each ratio compares an image side with the screen side in pixels and adds 0.5 so the int
        // cast rounds: a 4000x3000 photo on a 1080x1920 screen gives h = 4.20 and v = 2.06, so
        // inSampleSize is 4. Taking the larger ratio makes the result roughly fit the screen on
        // both axes.
        h=(float) fileWidth / MaLiApplication.getInstance().getResources().getDisplayMetrics().widthPixels + 0.5;
        v=(float) fileHeight / MaLiApplication.getInstance().getResources().getDisplayMetrics().heightPixels + 0.5;
        options.inSampleSize = (int) Math.max(h,v);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The EXIF angle is applied after sampling, so for 90 or 270 degrees the sampled width and
        // height swap; a failed decode passes through rotateBitmap as null.
        int degree=getDegree(path);
        if(degree!=0){
            bitmap = rotateBitmap(bitmap,degree);
        }
        // A failed decode leaves bitmap null, and null is then returned.
        if (bitmap == null) return null;
        Log.i(TAG, "-------compressBitmap---path: " + path + " -bitmap.getByteCount(): " + bitmap.getByteCount()+" --bitmap: "+bitmap);
        return bitmap;
    }
    public static String compressImageFile(Context context,String path, int reqWidth,int reqHeight,boolean isNeedDelet) {
        // The output keeps the source file's name inside the image directory but is encoded as
        // WEBP at quality 50, whatever extension that name carries.
        Bitmap bitmap = decodeSampledBitmap(path, reqWidth,reqHeight);
        //如果重新生成了图片文件则删除
        File f = new File(path);
        String filePath = getImageDir(context) + f.getName();
        int degree=getDegree(path);
        try {
            if(degree!=0){
                bitmap = rotateBitmap(bitmap,degree);
            }
            FileOutputStream out;
            File file = new File(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.reset();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 50, baos);//将压缩后的图片保存到baos中
            out.write(baos.toByteArray());
            out.close();
            Log.i(TAG, "-------compressBitmap---baos.toByteArray " + baos.toByteArray().length);
            // deleteOnExit removes the source only when the VM terminates, not at this point.
            if (isNeedDelet)
                f.deleteOnExit();

        }catch (Exception e){
            // Any failure, including a null bitmap from a failed decode, is logged only, and
            // filePath is still returned, so the result does not show whether the file was
            // written.
            Log.e(null,TAG+"-->"+"compressBitmap"+e.getMessage());
        }

        return filePath;
    }

    public static Bitmap compressStreamToBitmap(InputStream inputStream,int reqWidth, int reqHeight){
        Log.d(null,"---compressBitmap-InputStream--reqWidth: "+ reqWidth +" ----reqHeight: "+ reqHeight);

        try {
            // The whole stream is buffered in 4 KB chunks because the data is needed twice, once
            // for the bounds pass and once for the sampled decode; any exception yields null.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4 * 1024];
            int offset;

            while ((offset = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, offset);
                outputStream.flush();
            }
            final byte[] bts = outputStream.toByteArray();
            final Bitmap bitmap = decodeSampledByteArray(bts, reqWidth, reqHeight);
            inputStream.close();
            outputStream.close();
            Log.d(null,"---compressBitmap-InputStream--bts.length: "+ bts.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same two-pass decode as decodeSampledBitmap but over an in-memory array, forcing ARGB_8888
     * at 4 bytes per pixel; a null array throws at stream.length.
     */
    public static Bitmap decodeSampledByteArray(byte[] stream, int reqWidth, int reqHeight) {
        Log.d(null,"---compressBitmap---reqWidth: "+ reqWidth +" ----reqHeight: "+ reqHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();;

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(stream, 0, stream.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Log.d(null,"---compressBitmap---options.inSampleSize: "+ options.inSampleSize +" ----");

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(stream, 0, stream.length, options);
    }

    public static Bitmap resampleBitmap(Bitmap bitmap, int width, int height) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding as JPEG at quality 100 lets the pixels pass through the sampled
            // byte-array decode, but JPEG has no alpha, so transparency is lost. The input is
            // recycled once the new bitmap exists.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Bitmap result = decodeSampledByteArray(baos.toByteArray(), width, height);
            baos.close();
            bitmap.recycle();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only on IOException is the original returned, and then it is not recycled.
        return bitmap;
    }

    public static Bitmap decodeSampledResource(Resources res, int id, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static Bitmap compressBitmapToMaxBytes(Bitmap bitmap, long maxBytes, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = null;
        byte[] bts;
        // The first encoding is at quality 100; if it is over maxBytes the loop retries at 80, 70
        // and on down to 0, so 90 is never tried. PNG ignores quality, so with that format every
        // pass gives the same size.
        int options = 80;
        final String TAG = "BitmapHandler";
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(format, 100, baos);
            Log.i(TAG, "-------compressBitmap---baos: " + baos.toByteArray().length + " -bitmap.getByteCount(): " + bitmap.getByteCount());
            // The loop stops at quality 0. If the limit cannot be reached, the last encoding is
            // kept even though it exceeds maxBytes.
            while (baos.toByteArray().length > maxBytes && options >= 0) {
                baos.reset();
                bitmap.compress(format, options, baos);
                Log.i(TAG, "-------compressBitmap---baos: " + baos.toByteArray().length + " -maxBytes: " + maxBytes);
                options -= 10;
            }
            bts = baos.toByteArray();
            // The input is recycled and a new bitmap decoded from the final bytes is returned, so
            // any compression loss shows in the result.
            bitmap.recycle();
            bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length);
            baos.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] getCompressedBytes(Bitmap bitmap, long maxBytes) {
        Log.d(null,"---getCompressBitmapByte-----------maxBytes: "+ maxBytes);
        byte[] bts;
        // Always JPEG. After the quality 100 attempt, the loop tries 60, 50, 40, 30 and 20, then
        // stops when the next value would fall below 20, so the bytes can still exceed maxBytes.
        // The input bitmap is recycled.
        int options = 60;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Log.d(null,"---getCompressBitmapByte-----------baos: "+ baos.toByteArray().length);
            while (baos.toByteArray().length > maxBytes) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
                if(options < 20)
                    break;
            }
            bts = baos.toByteArray();
            baos.close();
            bitmap.recycle();

            Log.d(null,"---getCompressBitmapByte--------bts.length: "+ bts.length +" ---maxBytes: "+ maxBytes);
        } catch (IOException e) {
            bts = null;
            e.printStackTrace();
        }
        return bts;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, long maxBytes) {
        byte[] bts;
        Log.d(null,"---saveBitmap--------");
        // getCompressedBytes recycles the bitmap, so the caller cannot use it after this call.
        bts = getCompressedBytes(bitmap, maxBytes);
        if(bts == null)
            return null;

        FileOutputStream fos = null;
        String path = null;
        try {
            // The quoted IMG_C in the pattern is literal, giving names such as
            // IMG_C_yyyyMMdd_HHmmss.jpeg; two saves within the same second share a name, and the
            // later one overwrites the earlier.
            path = getImageDir(context) + formatDate("'IMG_C'_yyyyMMdd_HHmmss", System.currentTimeMillis())
                    + ".jpeg";
            fos = new FileOutputStream(path);
            fos.write(bts);
            fos.flush();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // path is set before the stream opens, so it is returned even when writing fails; it is
        // null only when compression failed.
        return path;
    }

    /**
     * Only outWidth, outHeight and related fields are filled; no pixels are loaded.
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts;
    }

    private static String getImageDir(Context c) {
        // A File is concatenated as its path without a trailing separator, so Image is appended to
        // the last directory's name, for example .../IMG_42 becomes .../IMG_42Image/.
        final String dirString = getPictureDir(c) + "Image" + File.separator;
        File f = new File(dirString);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dirString;
    }

    /**
     * 获得圆角图片的方法
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        float scale = 1;
        // Scales down only, keeping the aspect ratio: a 2000x1000 bitmap into 500x500 gives dx
        // 0.25 and dy 0.5, so scale 0.25 and a 500x250 result. A smaller bitmap keeps scale 1.
        if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
            float dx = 1.0F * width / bitmap.getWidth();
            float dy = 1.0F * height / bitmap.getHeight();
            scale = Math.min(dx, dy);
        }
        Log.d(null, "------------getBitmapShaper-----scale: " + scale);

        // The int cast truncates, and a side that truncates to 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap result = Bitmap.createBitmap((int) (scale * bitmap.getWidth()),
                (int) (scale * bitmap.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, (int) (scale * bitmap.getWidth()),
                (int) (scale * bitmap.getHeight())), 10, 10, paint);

        // 设置图片相交的模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // With SRC_IN the bitmap's pixels survive only where the white rounded rect of radius 10
        // was drawn, so the corners become transparent; the input is then recycled.
        canvas.drawBitmap(bitmap, matrix, paint);
        bitmap.recycle();
        return result;
    }

    public static Bitmap createCircleImage(Bitmap source, int padding, int min) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap;
        // The larger ratio makes the scaled image cover the whole min x min square, drawn from the
        // top-left: a 200x100 source with min 100 gives scale 1.0, and the circle shows the left
        // 100x100 part. The source is not recycled.
        float scale = Math.max(1F * min / source.getWidth(), 1F
                * min / source.getHeight());
        Log.d(null, "------------createCircleImage-----scale: " + scale);
        bitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);// 这个参数是根据我的需要传进来的
        final Canvas canvas = new Canvas(bitmap);
        // min / 2 is integer division, so an odd size such as 101 gives centre and radius 50.
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        // 设置图片相交的模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //将源图片绘制到这个圆形上
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(source, matrix, paint);
        return bitmap;
    }


    /**
     * 得到画有圆角矩形的画布，然后把图片或需要绘制的内容放在这个画布上
     *
     * @param width  画布的宽度
     * @param height 画布的高度
     * @return
     */
    public static Canvas createRoundCanvas(int width, int height) {
        // Only the Canvas is returned; its backing bitmap starts with a white rounded rect of
        // radius 20 and transparent corners.
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);

        //画上圆角矩形
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, 20, 20, paint);

        //然后将源图片绘制成这个圆角矩形的小图片
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        return canvas;
    }

    /**
     * 为一个图片加圆角
     *
     * @param drawable 原生的drawable
     * @param mod      模式 2为获取圆角图片
     * @return the rounded bitmap (blank for any mode other than 2), or null without a drawable
     */
    public static Bitmap applyRoundShader(Drawable drawable, int mod) {

        if (drawable == null)
            return null;
        Bitmap mBitmap = drawableToBitmap(drawable);
        // CLAMP with a scale of 1 paints the drawable's pixels unchanged, so filling the full-size
        // round rect in mode 2 reproduces the image with corners of radius 10 removed.
        BitmapShader mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        float mScale = 1;
        int mDiameter = 0;
        if (mod == 1) {
            mDiameter = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        }

        Matrix mShaderMatrix = new Matrix();
        mShaderMatrix.setScale(mScale, mScale);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
        Paint mPaint = new Paint();
        mPaint.setShader(mBitmapShader);
        RectF mRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        if (mod == 2) {
            canvas.drawRoundRect(mRect, 10, 10, mPaint);
            canvas.drawBitmap(output, 0, 0, null);
        }
        return output;
    }

    /**
     * 把Drawable 转成 bitmap
     *
     * @param drawable
     * @return
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap object, so later recycling affects the
        // drawable too.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public static int dpToPx(Context context, float dp) {
        // 获取屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: at density 3.0, 76 dp gives 228.5, which becomes 228.
        return (int) (dp * scale + 0.5f);
    }

    public static String formatDate(String DATE_PATTERN, long dateLong) {
        final long now = System.currentTimeMillis();
        // A zero or negative time is replaced by the current time; Locale.US keeps digits and
        // names independent of the device language.
        dateLong = dateLong > 0 ? dateLong : now;

        final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        return dateFormatter.format(new Date(dateLong));
    }

    /**
     * Gets the album store directory in the sdcard. If the directory doesn't exist, create it.
     */
    public static File getPictureDir(Context context) {
        // Without mounted external storage the app-private caches directory is used and the
        // per-user subfolder is skipped.
        if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return context.getDir("caches", Context.MODE_WORLD_WRITEABLE);
        }
        File temp = new File(Environment.getExternalStorageDirectory(), "mali");
        if (!temp.exists()) {
            temp.mkdir();
        }

        // One folder per user, named IMG_ plus the value stored under userId as read by
        // UserSession; mkdir creates one level, so it relies on the mali folder made just above.
        temp = new File(temp, "/IMG_" + UserSession.getUserPrefString(context, "userId"));
        if (!temp.exists()) {
            temp.mkdir();
        }
        return temp;
    }

    /**
     * Creates an empty file in the picture directory, replacing any existing one.
     */
    public static File createImageFile(Context context,String fileName) {
        File imageFile = new File(getPictureDir(context), fileName);
        // Any existing file is deleted first so the result is always a new empty file.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure a File for the same path is still returned, though it may not exist on
            // disk.
            imageFile = new File(getPictureDir(context), fileName);
        }
        return imageFile;
    }
    public static String savePicture(Context context, Bitmap bmp, String path, Bitmap.CompressFormat format) {
        final String TAG = "BitmapHandler";
        // path is used as a file name inside getPictureDir, and any file already there is
        // replaced.
        File imageFile = createImageFile(context,path);
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.reset();
        bmp.compress(format, options, baos);
        Log.i(TAG, "-------savePicture---baos: " + baos.toByteArray().length + " -bmp.getByteCount(): " + bmp.getByteCount() + " --bmp: " + bmp);
        // The limit is fixed at 1000000 bytes. The first pass repeats quality 100, then steps down
        // by 10 down to 0, so an unreachable size keeps the last encoding.
        while (baos.toByteArray().length > 1000000 && options >= 0) {
            baos.reset();
            bmp.compress(format, options, baos);
            Log.i(TAG, "-------compressBitmap---baos: " + baos.toByteArray().length);
            options -= 10;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            out.write(baos.toByteArray());
            out.flush();
            Log.i(TAG, "-------savePicture----leng: " + imageFile.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The absolute path is returned even if writing failed.
        return imageFile.getAbsolutePath();
    }

    public static String bitmapToBase64(Bitmap bm) {
        // PNG is lossless and ignores the quality value; Base64.DEFAULT inserts line breaks into
        // the encoded text.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        /*
         * bm,需要转换成字符串的bmp对象。
         * 100，转换标志 Bitmap.CompressFormat.PNG,转换的格式
         * out 保存转换的结果
         *
         */
        bm.compress(Bitmap.CompressFormat.PNG,100,baos);

        // 字节数组输出流转换成字节数组
        byte[] byteArray = baos.toByteArray();
        Log.i("","--------------length:"+byteArray.length);
        // 字节数组转换成字符串
        return Base64.encodeToString(byteArray,Base64.DEFAULT);

    }

    public static Bitmap base64ToBitmap(String input, Context context) {
        // Invalid Base64 input makes decode throw IllegalArgumentException; the image is sampled
        // to about 76 by 96 dp.
        byte[] dataBuffer = Base64.decode(input, Base64.DEFAULT);
        Log.i("","-----StrByBase642Bitmap---------length:"+dataBuffer.length);
        return decodeSampledByteArray(dataBuffer, dpToPx(context, 76), dpToPx(context, 96));
    }


    /**
     * Copies srcFile byte for byte into mali_pic on external storage under fileName, overwriting
     * any file of that name. Returns false only when storage is not mounted; I/O errors are thrown
     * to the caller.
     */
    public static boolean copyFileToExternal(Context c, String fileName, File srcFile) throws Exception {
        String destDirectory = null;
        String dest = null;
        boolean isOK = false;

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            destDirectory = Environment.getExternalStorageDirectory().getCanonicalPath() + "/mali_pic";

            File destFile = new File(destDirectory);
            if(!destFile.exists()){
                destFile.mkdirs();
            }

            dest = destDirectory + "/" + fileName;

            FileOutputStream outputStream = new FileOutputStream(dest);
            FileInputStream inputStream  = new FileInputStream(srcFile);

            int length = 0;
            byte[] buf = new byte[1024];
            while((length = inputStream.read(buf)) != -1){
                outputStream.write(buf, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            isOK = true;
        }

        return isOK;
    }

}
