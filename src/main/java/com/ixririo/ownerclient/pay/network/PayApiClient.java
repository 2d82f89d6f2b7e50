/*
 * Builds and holds a single Retrofit client for the payment endpoints and wraps each call's
 * content in a form-encoded body. initRetrofit must run before the make and report methods, which
 * return null while no service exists; it also installs an interceptor that stamps session and
 * device headers on every request. execute then subscribes a returned Observable on the IO
 * scheduler and delivers its results on the Android main thread.
 */
package com.ixririo.ownerclient.pay.network;

import android.os.Build;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.pay.model.AliPayData;
import com.ixririo.ownerclient.pay.model.AliPayResultData;
import com.ixririo.ownerclient.pay.model.PayData;
import com.ixririo.ownerclient.pay.model.WXPayResultData;
import com.ixririo.ownerclient.pay.model.WechatPayData;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 描述：支付接口类
 */

public class PayApiClient {

    /**
     * Used only for the connect timeout; read and write timeouts keep OkHttp's defaults.
     */
    private static final int TIMEOUT_SECONDS = 20;

    private Retrofit retrofit;

    /**
     * Stays null until initRetrofit runs; each request method tests it to decide whether to return
     * null.
     */
    private PayService service;

    /**
     * The holder class is loaded only on the first call, so the instance is created lazily, and
     * JVM class initialisation makes that creation happen once.
     */
    public static PayApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PayApiClient() {
    }

    private static class SingletonHolder {
        private static final PayApiClient INSTANCE = new PayApiClient();
    }

    /**
     * Each call builds a fresh OkHttp client and Retrofit and replaces service, so Observables
     * made earlier keep using the old client.
     */
    public void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // Header values are read inside intercept, so each request carries the accessToken and
        // userId stored at send time rather than at initRetrofit time.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();

                // Passing the original method and body keeps the request unchanged apart from the
                // added headers.
                Request.Builder builder1 = request.newBuilder()
                        .addHeader("accessToken", UserSession.getUserString("accessToken"))
                        .addHeader("userId", UserSession.getUserString("userId"))
                        .addHeader("deviceOs", String.valueOf(1))
                        .addHeader("deviceType",  android.os.Build.BRAND)
                        .addHeader("from", String.valueOf(1))
                        .addHeader("version", UserSession.getAppVersionName(MaLiApplication.getInstance().getPackageName()))
                        .method(request.method(), request.body());
               return chain.proceed(builder1.build());
            }
        });
        Log.i("PayPresenter", "--------MLConstants.BASE_URL: " + Constants.API_BASE_URL);

        // 通用请求处理
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Constants.API_BASE_URL)
                .build();

        // get a Service class
        service = retrofit.create(PayService.class);
    }


    // 阿里支付
    public Observable<PayData<AliPayData>> makeAliOrder(String content) {

        if (service == null) {
            return null;
        }
        // content is sent as the raw body under a form-urlencoded type, so the caller must pass an
        // already encoded string such as key=value&key2=value2.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
                content);
        return service.createAliOrder(body);
    }


    // 微信支付
    public Observable<PayData<WechatPayData>> makeWechatOrder(String content) {

        if (service == null) {
            return null;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
                content);
        return service.createWechatOrder(body);
    }


    // 阿里支付结果回调
    public Observable<AliPayResultData> reportAliResult( String content) {

        Log.i("PayPresenter", "----reportResult--content: " + content);

        if (service == null) {
            return null;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
                content);
        // Unlike the other calls, this one yields AliPayResultData directly, without a PayData
        // wrapper.
        return service.reportAliPayResult(body);
    }

    // 微信支付结果查询
    public Observable<PayData<WXPayResultData>> reportWechatResult( String content) {

        Log.i("PayPresenter", "----reportResult--content: " + content);

        if (service == null) {
            return null;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
                content);
        return service.queryWechatPayStatus(body);
    }



    /**
     * 统一订阅数据源
     */
    public <T> void execute(Observable<T> observable, Subscriber<T> subscriber) {
        // Network work and unsubscription run on the IO scheduler and callbacks on the main
        // thread, so subscribers may touch views; a null observable from an uninitialised client
        // throws NullPointerException here.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
