/*
 * Drives the payment flow for a screen: requesting Alipay or WeChat orders from the server,
 * handing order data to the Alipay or WeChat SDK, and reporting or querying the payment outcome
 * after an optional countdown. Results reach the screen through a static PayView field that the
 * nested PayObserver reads, so the most recently constructed presenter's view receives every
 * callback. Network calls go through the shared PayApiClient, whose initRetrofit, reached through
 * resetClient, must have run for its request methods to return an Observable.
 */
package com.ixririo.ownerclient.pay.presenter;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.pay.callback.PayView;
import com.ixririo.ownerclient.pay.model.PayData;
import com.ixririo.ownerclient.pay.model.WechatPayData;
import com.ixririo.ownerclient.pay.network.PayApiClient;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 描述：支付actPresenter
 */

public class PayPresenter implements BasePresenter2 {

    /**
     * Static so the static nested PayObserver can reach it; each new presenter overwrites it, so
     * only the latest presenter's view gets results.
     */
    private static PayView view;

    /**
     * Remembers which view this presenter set, so onDestroy clears the static field only if no
     * newer presenter has replaced it.
     */
    private PayView ownView;

    private PayApiClient payClient;

    public PayPresenter(PayView view) {
        PayPresenter.view = view;
        this.ownView = view;
        payClient = PayApiClient.getInstance();
    }


    @Override
    public void onDestroy() {
        // PayObserver callbacks test for null, so results that arrive after the current view is
        // destroyed are dropped.
        if (view == ownView) {
            view = null;
        }
        ownView = null;
        payClient = null;
    }

    @Override
    public void start() {

    }

    /**
     * The map argument is not read; the call only rebuilds the singleton's Retrofit client and
     * service.
     */
    public void resetClient(Map<String, String> map) {
        payClient.initRetrofit();
    }

    /**
     * 网络请求订阅者
     * @param <T>
     */
    private static class PayObserver<T> extends ApiSubscriber<T> {

        /**
         * When true, onNext also passes the value to ApiSubscriber.onNext before informing the
         * view.
         */
        private boolean forwardNext = true;
        /**
         * When false, a normal completion leaves the progress indicator visible; onError hides it
         * either way.
         */
        private boolean showProgress = true;
        @Override
        public void onCompleted() {
            // Unsubscribes before the null check, so the subscription ends even when the view is
            // already gone.
            unsubscribe();
            if (view == null) {
                return;
            }

            if (showProgress) {
                view.hideProgress();
            }
        }

        /**
         * Used by the SDK flows; it calls the no-argument ApiSubscriber constructor and can turn
         * off forwarding to ApiSubscriber.onNext.
         */
        public PayObserver(boolean forwardNext) {
            this.forwardNext = forwardNext;
        }

        /**
         * Hands the presenter, the method name and its parameter types and values to
         * ApiSubscriber, tagged with this class's name; in the delegated call obj moves to third
         * place.
         */
        public PayObserver(Object obj, String methodName, Class[] classes,
                                   Object[] values) {
            this(PayPresenter.class.getName(), methodName, obj, classes, values);
            this.forwardNext = true;
        }

        public PayObserver(String tag, String methodName, Object obj, Class[] classes, Object[] values) {
            super(tag, methodName, obj, classes, values);
        }



        @Override
        public void onError(Throwable e) {
            // Errors that arrive after the view is cleared are dropped without calling
            // changeErrors.
            if (view == null) {
                return;
            }

            // Hides progress regardless of showProgress, so a failure always clears the indicator
            // the caller showed.
            view.hideProgress();

            // Exceptions thrown by ApiSubscriber.changeErrors are caught so the subscription is
            // still ended below.
            try {
                e.printStackTrace();
                changeErrors(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            unsubscribe();
        }

        @Override
        public void onNext(T obj) {

            Log.i("PayPresenter", "----onNext--obj: " + obj);

            if (forwardNext) {
                super.onNext(obj);
            }

            // A PayData with code 993 stops here, after ApiSubscriber may already have seen it, so
            // the view is not informed of it.
            if (obj instanceof PayData) {
                if (((PayData) obj).getCode() == 993) {
                    return;
                }
            }

            if (view == null) {
                return;
            }

            // The raw emitted object goes to the view: a PayData from the server calls, an
            // AliPayResultData from the Alipay report, or the result map from payByAlipay.
            view.inform(obj);

        }

        /**
         * Returns this so it can be chained onto the constructor when subscribing.
         */
        public PayObserver setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }
    }

    /**
     * 点击提交支付申请(生成订单/预支付订单接口)
     */
    public void requestAliPay(String content) {
        Log.i("OrderPayActivity", "---requestAliPay--content: " + content);

        // Progress shown here is hidden by the observer's onCompleted or onError, since
        // showProgress keeps its default of true.
        view.showProgress();

        // The client is fetched again if onDestroy cleared it.
        if (payClient == null) {
            payClient = PayApiClient.getInstance();
        }
        // 执行网络请求，并订阅数据源
        payClient.execute(payClient.makeAliOrder(content),
                new PayObserver(this, "requestAliPay",
                        new Class[]{String.class}, new Object[]{content}));
    }

    /**
     * 点击提交支付申请(生成订单/预支付订单接口)
     */
    public void requestWechatPay(String content) {
        Log.i("OrderPayActivity", "---requestWechatPay--content: " + content);

        // Progress is shown here but the observer is built with showProgress false, so a
        // successful reply leaves it visible and only an error hides it.
        view.showProgress();

        if (payClient == null) {
            payClient = PayApiClient.getInstance();
        }
        // 执行网络请求，并订阅数据源
        payClient.execute(payClient.makeWechatOrder(content),
                new PayObserver(this, "requestWechatPay",
                        new Class[]{String.class}, new Object[]{content}).setShowProgress(false));
    }

    /**
     * 提交支付结果，检查支付是否成功接口
     */
    public void reportResult(final String content, int count, final boolean bool) {

        // With bool true the method only runs a countdown and then calls itself with count 0 and
        // false, which takes the network branch below.
        if (bool) {
            view.showProgress();
            // 倒计时结束后再提交支付结果
            Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .take(count + 1) //设置总数
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            // interval emits 0, 1, 2 and so on one second apart starting at once;
                            // take(count + 1) with count - aLong turns that into count down to 0,
                            // so count 3 gives 3, 2, 1, 0 and completes about three seconds later,
                            // while count 0 gives a single 0 and completes at once.
                            return count - aLong; //获取倒计时时间
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                            // Runs on the main thread because of observeOn; the progress shown
                            // before the countdown is left for the report's observer to hide.
                            Log.d("PayPresenter", "---------onCompleted: ");
                            //“落单”接口请求
                            reportResult(content,0,false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A timer error is only printed, so no report is sent and the progress
                            // shown above stays visible.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            Long time = (Long) o;
                            logTick(time);
                        }

                        private void logTick(Long time) {
                            Log.d("PayPresenter", "onNext: " + time);
                        }

                    });
            return;
        }

        // Reached directly or after the countdown; the observer records content, count and bool
        // exactly as passed to this call.
        if (payClient == null) {
            payClient = PayApiClient.getInstance();
        }
        // 执行网络请求，并订阅数据源
        payClient.execute(payClient.reportAliResult(content),
                new PayObserver(this, "reportResult",
                        new Class[]{String.class, int.class, boolean.class},
                        new Object[]{content, count, bool}));



    }


    //    -------------------------------------------------------------------------------------阿里支付通用方法

    public void payByAlipay(final Activity activity, final String orderInfo, final boolean isShowPayLoading) {
        Log.i("PayPresenter", "----payByAlipay----orderInfo: " + orderInfo);

        // When the Alipay SDK is told not to show its own loading, the presenter's progress
        // indicator is shown instead.
        if (!isShowPayLoading) {
            view.showProgress();
        }

        Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                // PayTask runs inside call, which subscribeOn moves to the IO scheduler, since
                // payV2 blocks until the user leaves the Alipay screen.
                PayTask aliPay = new PayTask(activity);
                Map<String, String> payMap = aliPay.payV2(orderInfo, isShowPayLoading);
                Log.i("PayPresener", " ----payByAliPay: " + payMap.toString());
                // The map becomes one inform call on the view; the observer has forwarding and
                // showProgress off, so ApiSubscriber does not see it and completion does not hide
                // progress.
                subscriber.onNext(payMap);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayObserver(false).setShowProgress(false));
    }


    //    -------------------------------------------------------------------------------------微信支付通用方法

    public void payByWechat(final Activity activity, final WechatPayData payData, final boolean isShowPayLoading) {
        Log.i("PayPresenter", "----payByAlipay----orderInfo: " + payData);
        // 存入相应的appId信息
        CommPrefs.putString(activity.getApplicationContext(), "appId", payData.getAppId());

        if (!isShowPayLoading) {
            view.showProgress();
        }

        // call only sends the request and never emits or completes, so on success the observer
        // calls neither inform nor hideProgress for this chain.
        Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                // 启动微信客户端进行支付
                IWXAPI api = WXAPIFactory.createWXAPI(activity, payData.getAppId(), true);
                // The app is registered under the server-supplied appId, the same id placed in the
                // request, before sendReq.
                api.registerApp(payData.getAppId());

                // Every PayReq field is copied unchanged from the server's WechatPayData; nothing
                // is computed or signed on the device.
                PayReq req = new PayReq();
                req.appId = payData.getAppId();
                // 商户号
                req.partnerId = payData.getPartnerId();
                // 预支付订单
                req.prepayId = payData.getPrePayId();
                // 随机字符串
                req.nonceStr = payData.getNonceStr();
                // 时间戳
                req.timeStamp = payData.getTimestamp();
                req.packageValue = payData.getPackAge();
                req.sign = payData.getSign();

                // sendReq hands the request to the WeChat app; the payment outcome is not returned
                // here.
                api.sendReq(req);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayObserver(false).setShowProgress(false));
    }

    /**
     * 提交微信方式支付结果，回调查询支付结果
     */
    public void reportWXPayResult(final String content, int count, final boolean bool) {

        Log.i("PayPresenter", "----reportWXPayResult--count: " + count + " ---bool: " + bool);

        // Same countdown as reportResult: bool true waits count seconds, then calls this method
        // with 0 and false to query the WeChat pay status.
        if (bool) {
            view.showProgress();
            // 倒计时结束后再查询支付结果
            Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .take(count + 1) //设置总数
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            return count - aLong; //获取倒计时时间
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                            Log.d("PayPresenter", "---------onCompleted: ");
                            //“落单”接口请求
                            reportWXPayResult(content,0,false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object o) {
                            Long time = (Long) o;
                            logTick(time);
                        }

                        private void logTick(Long time) {
                            Log.d("PayPresenter", "onNext: " + time);
                        }

                    });

            return;
        }

        // The query's PayData reply goes through PayObserver, where code 993 is withheld from the
        // view.
        if (payClient == null) {
            payClient = PayApiClient.getInstance();
        }
        // 执行网络请求，并订阅数据源
        payClient.execute(payClient.reportWechatResult(content),
                new PayObserver(this, "reportWXPayResult",
                        new Class[]{String.class, int.class, boolean.class},
                        new Object[]{content, count, bool}));
    }

}
