/*
 * Sends profile, certificate, password, phone, warehouse and city requests through HttpService and
 * hands each result to the view. Each request method may show progress, then re-fetches the
 * HttpService singleton if the field is null. It then builds an Observable and passes it, with a
 * ProfileSubscriber, to httpInstance.subscribe. That subscriber hides progress when the request
 * ends or fails, and forwards each result to the view's initView unless its code is 993. Most
 * requests also give the subscriber their own method name, parameter types and arguments. The
 * picture helpers do their work on the io scheduler and deliver on the Android main thread, and
 * countdown drives a TextView directly.
 */
package com.ixririo.ownerclient.profile.presenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.glide.GlideImageLoader;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ProfilePresenter implements ProfileContract.Presenter {

    /**
     * Final and set once; it receives every progress callback and every result through initView.
     */
    private final ProfileContract.View profileView;

    /**
     * Fetched in the constructor, and re-fetched by every request method if null; the anonymous
     * Func1 steps read this field only when their stream runs.
     */
    private HttpService httpInstance;

    public ProfilePresenter(ProfileContract.View profileView) {
        this.profileView = profileView;
        httpInstance = HttpService.getInstance();
    }

    /**
     * Uploads the file unchanged; the no-arg subscriber is given no method name or arguments.
     * photo must be non-null, since the log line calls getAbsolutePath.
     */
    public void upload(File photo) {
        Log.i("ProfilePresenter", "upload-----photo: " + photo.getAbsolutePath());
        profileView.showProgress();
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<UploadFileData> observable = httpInstance.uploadCertificate(photo);
        httpInstance.subscribe(observable, new ProfileSubscriber());
    }

    /**
     * Takes one of two paths: a remote URL is submitted as it is; a local path or content URI is
     * compressed, saved, uploaded, and then submitted with the URL the upload returns.
     */
    public void certificate(final int type, String photo, final String... args) {
        Log.i("ProfilePresenter", "certificate-----photo: " + photo + " --args: " + args);
        profileView.showProgress();
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        // The prefix test also matches "https", so any http(s) URL skips the upload chain.
        if (photo.startsWith("http")) {
            httpInstance.subscribe(httpInstance.submitCertificate(type, photo, args), new ProfileSubscriber
                    ("certificate", new Class[]{int.class, String.class, String[].class}, new Object[]{type, photo, args}));
        } else {
            // Chain order: resolve the path, compress to a Bitmap, save it as a JPEG, upload the
            // file, then submit; each step starts only after the previous one emits.
            Observable<?> certificate = Observable.just(photo)
                    .flatMap(new Func1<String, Observable<Bitmap>>() {
                        @Override
                        public Observable<Bitmap> call(String s) {
                            // A content URI has no file path, so its MediaStore DATA column is
                            // read from the first cursor row and used as the path for compression.
                            if (s.startsWith("content")) {
                                Cursor cursor = MaLiApplication.getContext().getContentResolver()
                                        .query(Uri.parse(s), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                cursor.moveToFirst();
                                String realPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                s = realPath;
                            }

                            Bitmap bitmap = BitmapHandler.compressBitmapFile(s, 1000000L);
                            return Observable.just(bitmap);
                        }
                    })
                    .map(new Func1<Bitmap, String>() {
                        @Override
                        public String call(Bitmap s) {
                            // Writes the compressed bitmap to a file named certificate.jpg and
                            // passes on the path that savePicture returns; every call uses the
                            // same file name.
                            return BitmapHandler.savePicture(MaLiApplication.getContext(), s, "certificate.jpg", Bitmap.CompressFormat.JPEG);
                        }
                    })
                    .flatMap(new Func1<String, Observable<?>>() {
                        @Override
                        public Observable<?> call(String filePath) {
                            // The submit is nested inside the upload's flatMap because it needs
                            // the URL that the upload returns in getData.
                            return httpInstance.uploadCertificate(new File(filePath)).flatMap(new Func1<UploadFileData, Observable<?>>() {
                                @Override
                                public Observable<CommData> call(UploadFileData s) {
                                    Log.i("ProfilePresenter", "certificate-----dataUrl:  --" + s);
                                    // On a failed upload, its code and message are copied into a
                                    // plain CommData. The subscriber then receives it through
                                    // onNext like any other response, instead of through onError.
                                    if (s != null && s.getCode() == Constants.STATUS_SUCCESS) {
                                        return httpInstance.submitCertificate(type, s.getData(), args);
                                    } else {
                                        CommData data = new CommData();
                                        data.setCode(s.getCode());
                                        data.setMsg(s.getMsg());
                                        return Observable.just(data);
                                    }
                                }
                            });
                        }
                    });

            // The subscriber gets the photo string as the caller passed it, not the compressed
            // file path.
            httpInstance.subscribe(certificate, new ProfileSubscriber<>("certificate", new Class[]{int.class, String.class, String[]
                    .class}, new
                    Object[]{type, photo, args}));
        }
    }

    /**
     * filter is not sent with the query; it only travels in the subscriber's argument array,
     * alongside userType and progress.
     */
    public void getCertificateInfo(int userType, String filter, boolean progress) {
        if (progress) {
            profileView.showProgress();
        }
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.queryCertificate(userType);
        httpInstance.subscribe(observable, new ProfileSubscriber<>("getCertificateInfo", new Class[]{int.class, String.class, boolean.class}, new Object[]{userType, filter, progress}));
    }


    /**
     * The progress flag lets background refreshes skip the spinner; hideProgress still runs when
     * the request ends.
     */
    public void retrieveProfileData(boolean progress, String userId) {
        if (progress) {
            profileView.showProgress();
        }
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> profile = httpInstance.getUserProfile(userId);
        httpInstance.subscribe(profile, new ProfileSubscriber<>("retrieveProfileData", new Class[]{boolean.class, String.class}, new Object[]{progress, userId}));
    }

    /**
     * Uploads the photo first, then sets the returned URL as the user's head image; the two calls
     * run in that order inside one stream.
     */
    public void updateProfileData(File photo, final String userId) {
        Log.i("ProfilePresenter", "certificate-----photo: " + photo.getAbsolutePath() + " length: " + photo.length());
        profileView.showProgress();
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<UploadFileData> observable = httpInstance.uploadCertificate(photo);
        Observable<?> imgObservable = observable.flatMap(new Func1<UploadFileData, Observable<?>>() {
            @Override
            public Observable<?> call(UploadFileData s) {
                Log.i("ProfilePresenter", "certificate-----dataUrl: " + s.getData());
                if (s.getCode() == Constants.STATUS_SUCCESS) {
                    return httpInstance.updateHeadImg(userId, s.getData());
                } else {
                    // As in certificate(): the upload's code and message go on to the view.
                    CommData data = new CommData();
                    data.setCode(s.getCode());
                    data.setMsg(s.getMsg());
                    return Observable.just(data);
                }

            }
        });
        httpInstance.subscribe(imgObservable, new ProfileSubscriber<>("updateProfileData", new Class[]{File.class, String.class}, new Object[]{photo, userId}));
    }

    /**
     * No progress is shown here, and the no-arg subscriber is given no method name or arguments.
     */
    public void retrieveCode(String phoneNo, int type) {

        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.retrieveCode(phoneNo, type);
        httpInstance.subscribe(observable, new ProfileSubscriber());
    }

    /**
     * 倒计时单位:秒
     */
    public void countdown(final TextView textView, final int countdown) {
        // interval emits 0, 1, 2 and so on, once per second starting at once, and take(countdown +
        // 1) keeps that many ticks. The map turns each tick into the seconds left: for countdown
        // 60 it emits 60, 59 … 0 (61 values over 60 seconds) and then completes, while 0 gives a
        // single 0.
        Observable<Long> observable = Observable.interval(0L, 1L, TimeUnit
                .SECONDS).take(countdown + 1).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return countdown - aLong;
            }
        });
        // Disables the view and greys its text on the subscribing thread before the first tick
        // arrives, so it cannot be tapped again while counting.
        observable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                textView.setEnabled(false);
                textView.setTextColor(textView.getResources().getColor(R.color.color_font_808080));
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.d("ProfilePresenter", "---------onCompleted: ");
                        // When the count ends, the view's text, blue colour and enabled state come
                        // back, so it can be tapped again.
                        textView.setText(R.string.retrieve_verify_code);
                        textView.setTextColor(textView.getResources().getColor(R.color.color_font_light_blue));
                        textView.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d("ProfilePresenter", "onNext: " + aLong);
                        // The after_scends string is used as a format pattern, and the remaining
                        // seconds fill its placeholder.
                        String content = textView.getContext().getString(R.string.after_scends);
                        textView.setText(String.format(content, aLong));
                    }
                });
    }

    public void updatePhoneNo(Map<String, String> formData) {
        // The map is turned into a form body by FormValidator.buildQueryString; no progress is
        // shown for this request.
        String formBody = FormValidator.buildQueryString(formData);
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.updateMobile(formBody);
        httpInstance.subscribe(observable, new ProfileSubscriber<>("updatePhoneNo", new Class[]{Map.class}, new Object[]{formData}));
    }

    public void updatePassword(Map<String, String> formData) {
        // Unlike updatePhoneNo, this shows progress before the request; the subscriber hides it
        // when the request ends.
        profileView.showProgress();
        String formBody = FormValidator.buildQueryString(formData);
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.updatePassword(formBody);
        httpInstance.subscribe(observable, new ProfileSubscriber<>("updatePassword", new Class[]{Map.class}, new Object[]{formData}));
    }

    public void retrieveWarehouse(long userId, boolean progress) {
        // The progress flag decides whether the spinner is shown; hideProgress runs either way
        // when the request ends.
        Log.i("ProfilePresenter", "-----retrieveWarehouse: " + userId);
        if (progress) {
            profileView.showProgress();
        }
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.getStore(userId);
        httpInstance.subscribe(observable, new ProfileSubscriber<>("retrieveWarehouse", new
                Class[]{long.class, boolean.class}, new Object[]{userId, progress}));
    }

    /**
     * Name and address are URL-encoded, so a '&' or '=' in them does not split the fields.
     */
    public void addWarehouse(String userId, String addrName, String cityId, String addrDetail) {
        profileView.showProgress();
        StringBuilder formBody = new StringBuilder();
        // Fields go in the order userId, name, regionId, address, and only name and address are
        // encoded. For example, addrName "A&B" becomes name=A%26B.
        formBody.append("userId").append("=").append(userId).append("&")
                .append("name").append("=").append(Uri.encode(addrName)).append("&")
                .append("regionId").append("=").append(cityId).append("&")
                .append("address").append("=").append(Uri.encode(addrDetail));
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Log.i("ProfilePresenter", "------addWareHouse----: " + formBody.toString());
        Observable<?> observable = httpInstance.addStorage(formBody.toString());
        httpInstance.subscribe(observable, new ProfileSubscriber<>("addWarehouse", new
                Class[]{String.class, String.class, String.class, String.class}, new Object[]{userId, addrName, cityId, addrDetail}));
    }

    /**
     * The warehouse id goes in as its own argument; the body has no userId, and it encodes name
     * and address as addWarehouse does.
     */
    public void updateWarehouse(long cid, String addrName, String cityId, String addrDetail) {
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.updateStorage(cid, "name=" + Uri.encode(addrName) + "&regionId=" + cityId + "&address=" + Uri.encode(addrDetail));
        httpInstance.subscribe(observable, new ProfileSubscriber("updateWarehouse", new
                Class[]{long.class, String.class, String.class, String.class}, new Object[]{cid, addrName, cityId, addrDetail}));
    }

    public void deleteWarehouse(long id) {
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.deleteStorage(id);
        // Unlike most requests, this has no progress call; the subscriber still calls hideProgress
        // when the request ends.
        httpInstance.subscribe(observable, new ProfileSubscriber("deleteWarehouse", new Class[]{long.class}, new Object[]{id}));
    }

    /**
     * Delegates to the GlideImageLoader singleton; no request goes through HttpService.
     */
    public void displayImage(Context context, Object object, ImageView imageView) {
        GlideImageLoader.getInstance().displayImage(context, object, imageView);
    }

    public void displayCircleImage(Context context, Object object, int defRes, ImageView imageView) {
        GlideImageLoader.getInstance().displayCircleImage(context, object, defRes, imageView);
    }

    /**
     * Opens the URI stream and compresses it on the io scheduler, then passes the Bitmap to the
     * view's initView on the main thread.
     */
    public void compressPicture(final Context context, final String photoPath, final String targetFileName, final
    Bitmap.CompressFormat format) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                InputStream is = null;
                try {
                    is = context.getContentResolver().openInputStream(Uri.parse(photoPath));
                    Log.i("ProfilePresenter", "---compressPicture---is : " + is + " ---Uri.parse(photoPath): " + Uri.parse(photoPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A missing file still ends in a callback: null is sent to initView, and then
                    // the stream completes.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                Bitmap bitmap = BitmapHandler.compressInputStream(is, 1048576L);
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        profileView.initView(bitmap);

                    }
                });
    }

    /**
     * Shows the bitmap in the imageView on the main thread and returns the same cold Observable,
     * so each later subscribe emits the bitmap again.
     */
    public Observable<Bitmap> previewPicture(final Bitmap bitmap, final ImageView imageView) {
        Observable<Bitmap> rxCall = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        });
        rxCall.subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Bitmap bmp) {
                        imageView.setImageBitmap(bmp);
                    }
                });
        return rxCall;
    }

    /**
     * The progress flag decides whether the spinner is shown; the layout data reaches the view
     * through initView.
     */
    public void retrievePcLayoutData(boolean progress) {
        Log.i("ProfilePresenter", "-----retrievePcLayoutData");
        if (progress) {
            profileView.showProgress();

        }
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.getProfileLayout();
        httpInstance.subscribe(observable, new ProfileSubscriber<>("retrievePcLayoutData", new Class[]{boolean.class}, new Object[]{progress}));

    }


    @Override
    public void start() {

    }

    /**
     * No progress is shown, and the no-arg subscriber is given no method name or arguments.
     */
    public void getCity(String cityId) {
        if (httpInstance == null) {
            httpInstance = HttpService.getInstance();
        }
        Observable<?> observable = httpInstance.getCities(cityId);
        httpInstance.subscribe(observable, new ProfileSubscriber());
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Inner class, so it reaches the enclosing presenter's profileView; it handles progress,
     * errors and result delivery for every request.
     */
    private class ProfileSubscriber<T> extends ApiSubscriber {


        /**
         * Used by upload, retrieveCode and getCity; these pass no method name, types or arguments
         * to ApiSubscriber.
         */
        public ProfileSubscriber() {
        }

        public ProfileSubscriber(String methodName, Class[] parameterTypes, Object[]
                args) {
            // Fills in this presenter's class name and instance as the class and target object
            // given to ApiSubscriber.
            this(ProfilePresenter.class.getName(), methodName, ProfilePresenter.this, parameterTypes, args);
        }

        public ProfileSubscriber(String className, String methodName, Object object, Class[]
                parameterTypes, Object[] args) {
            super(className, methodName, object, parameterTypes, args);
        }


        @Override
        public void onCompleted() {
            // hideProgress runs even for requests that never called showProgress.
            profileView.hideProgress();
            unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            profileView.hideProgress();
            // changeErrors is guarded, so a failure inside it is only printed and unsubscribe
            // still runs.
            try {
                e.printStackTrace();
                changeErrors(e);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            unsubscribe();
        }

        @Override
        public void onNext(Object o1) {

            // The base class handles the result first. The cast that follows expects every result
            // to be a CommData.
            super.onNext(o1);
            // Results with code 993 go no further and never reach initView.
            if (((CommData) o1).getCode() == 993) {
                return;
            }

            profileView.initView(o1);
        }
    }
}
