/*
 * Loads images into ImageViews with Glide for the banner widget and other screens, and saves
 * remote pictures to external storage. One shared instance serves all callers. Every display
 * method except the one-shot GIF reports through the same request listener. The methods differ in
 * context lifetime, disk caching, placeholder and bitmap transformation. The two nested
 * transformations draw a circle or a rounded rectangle through a BitmapShader into a bitmap taken
 * from Glide's pool. savePicture downloads on an I/O thread, copies the cached file, and shows the
 * outcome as a toast on the main thread.
 */
package com.ixririo.ownerclient.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.ViewUtils;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * 描述: 显示图片Loader Glide实现
 */

public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    //防止外部创建实例
    private GlideImageLoader(){
        // Runs while the static field is being initialized, when instance is still null. Any later
        // construction throws.
        if (instance != null) {
            throw new IllegalStateException("instantiated");
        }
    }
    private static final GlideImageLoader instance = new GlideImageLoader();
    public static GlideImageLoader getInstance(){
        return instance;
    }

    /**
     * Shared by the display requests, so a single listener object sees every load they start.
     */
    private ImageRequestListener<Object, com.bumptech.glide.load.resource.drawable.GlideDrawable> listener = new ImageRequestListener<>();
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Log.i("GlideImageLoader", "--------path: "+path);
        // Uses the application context, so the load follows the application's lifetime rather than
        // a screen's and is not cancelled when an activity stops.
        Glide
                .with(context.getApplicationContext())
                .load(path)
                .crossFade()
                .listener(listener)
                .into(imageView);

    }

    public void savePicture(final Context context, final String fileName, final String path) {
        // Pipeline: the path is downloaded on Schedulers.io(), and the file is turned into a
        // success or failure message. observeOn then moves delivery to the main thread, where
        // onNext shows that message as a toast.
        Observable
                .just(path)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String path) {
                        return loadFile(path);
                    }

                    public File loadFile(String path){
                        try {
                            // get() blocks until the download finishes, which happens on the I/O
                            // scheduler thread. Integer.MIN_VALUE for both sizes is Glide's
                            // original-size marker. An interruption or a failed download returns
                            // null, which saveFile turns into the failure message.
                            File file = Glide.with(context).load((path))
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            return file;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File file) {
                        return saveFile(file);
                    }

                    public Observable<String> saveFile(File file) {
                        try {
                            // The failure text covers three cases: copyFileToExternal returns
                            // false, it throws, or there is no existing file.
                            if (file != null && file.exists()) {
                                boolean finish = BitmapHandler.copyFileToExternal(context, fileName, file);
                                if (finish){
                                    return Observable.just(context.getString(R.string.save_info_success_text));
                                }else {
                                    return Observable.just(context.getString(R.string.save_info_fail_text));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return Observable.just(context.getString(R.string.save_info_fail_text));
                        }
                        return Observable.just(context.getString(R.string.save_info_fail_text));
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("SaveImageFileData", String.valueOf(e.getMessage()));
                        ViewUtils.showToast(context.getString(R.string.save_info_fail_text));
                    }

                    @Override
                    public void onNext(String result) {
                        showResult(result);
                    }

                    public void showResult(String result){
                        ViewUtils.showToast(result);
                    }
                });
    }

    /**
     * Unlike the three-argument overload, this binds to the given context, caches only the source
     * data on disk, and shows imgPlaceholder while loading.
     */
    public void displayImage(Context context, Object path, int imgPlaceholder, ImageView imageView) {
        Glide
                .with(context)
                .load(path)
                .crossFade()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(imgPlaceholder)
                .listener(listener)
                .into(imageView);
    }

    //圆角
    public void displayRoundImage(Context context, Object path, int imgPlaceholder, ImageView imageView) {
        // Rounds the corners with a 4 dp radius. With DiskCacheStrategy.SOURCE only the original
        // download goes to the disk cache, so the rounded bitmap is not written there.
        Glide
                .with(context)
                .load(path)
                .crossFade()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(imgPlaceholder)
                .listener(listener)
                .centerCrop()
                .bitmapTransform(new Transformation[]{new RoundedCornersTransform(context, 4)})
                .into(imageView);
    }

    //圆形
    public void displayCircleImage(Context context, Object path, int imgPlaceholder, ImageView imageView) {
        Glide
                .with(context)
                .load(path)
                .crossFade()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(imgPlaceholder)
                .listener(listener)
                .centerCrop()
                .bitmapTransform(new Transformation[]{new CircleCrop(context)})
                .into(imageView);
    }

    //只播放一次的GIF
    public void displayOnceGifImage(Context context, int resourceId, ImageView imageView) {
        // The 1 passed to GlideDrawableImageViewTarget limits an animated GIF to a single loop.
        // This request sets no placeholder or listener.
        Glide.with(context)
                .load(resourceId)
                .into(new GlideDrawableImageViewTarget(imageView, 1));
    }

    /**
     * An inner, non-static class, so each instance keeps a reference to the enclosing loader.
     * displayCircleImage creates it through the shared instance.
     */
    public class CircleCrop extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

        public CircleCrop(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Takes the centered square of the shorter side. Example: a 300x200 source gives size
            // 200, x 50 and y 0, so 50 px are cut from each side before a circle of radius 100 is
            // drawn.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // drawCircle fills only the circle with the squared image, so pixels outside it are
            // not drawn.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return getClass().getName();
        }

    }

    public static class RoundedCornersTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

        private float radius = 0f;

        /**
         * 构造函数
         *
         * @param context 应用程序上下文
         * @param dp 圆角的弧度 dp值
         */
        public RoundedCornersTransform(Context context, int dp) {
            // Converts dp to pixels with the system display density, not the passed context's.
            // Example: 4 dp at density 3.0 gives a radius of 12 px.
            super(context);

            // 圆角的弧度
            this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
            Log.e("radius圆角", this.radius + "");
        }

        /**
         * Defaults to a 4 dp radius, the same value that displayRoundImage passes.
         */
        public RoundedCornersTransform(Context context) {
            this(context, 4);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // The output keeps the source's full size. Unlike CircleCrop nothing is cropped; only
            // the corners outside the rounded rectangle are left undrawn.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Appending the radius gives transforms with different radii different cache keys. For
            // example, a 12 px radius yields the class name followed by 12.0.
            return getClass().getName() + String.valueOf(radius);
        }
    }
}
