/*
 * Sends order, city, bill and payment requests through the shared HttpService and routes each
 * answer back to an OrderView. Every request gets a new OrderSubscriber, which hides progress when
 * the stream ends, shows the error message on failure and passes data to showData. Most
 * subscribers also carry the calling method's name, parameter types and arguments for
 * ApiSubscriber. onDestroy clears the view, and the subscriber checks for null before each view
 * call. startCountdown runs a separate one-second timer that rewrites a text view and reloads the
 * order detail at zero.
 */
package com.ixririo.ownerclient.order.contract;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.glide.GlideImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.Observer;
import rx.Subscription;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OrderPresenter implements BasePresenter2 {

    /**
     * Set in the constructor and cleared by onDestroy. The subscriber callbacks skip the view once
     * it is null.
     */
    private OrderView view;
    /**
     * Taken from HttpService.getInstance(); several request methods fetch it again when the field
     * is null.
     */
    private HttpService httpManager;

    public OrderPresenter(OrderView view){
        this.view = view;
        this.httpManager = HttpService.getInstance();
    }

    @Override//start()中为空
    public void start() {

    }

    @Override//释放持有的View
    public void onDestroy() {
        this.view = null;
    }

    //继承自ApiSubscriber，统一处理请求结果
    private class OrderSubscriber<T> extends ApiSubscriber{

        /**
         * This no-arg form leaves ApiSubscriber without method details, and only retrieveCities
         * uses it.
         */
        public OrderSubscriber(){}

        /**
         * Fills in this presenter's class name and instance, so a caller gives only its method
         * name, parameter types and argument values, each listed in the order of the method's
         * signature.
         */
        public OrderSubscriber(String methodName, Class[] parameterTypes, Object[] arguments){
            this(OrderPresenter.class.getName(), methodName, OrderPresenter.this, parameterTypes, arguments);
        }

        public OrderSubscriber(String className, String methodName, Object thisClazz, Class[] parameterTypes,
                               Object[] arguments){
            super(className, methodName, thisClazz, parameterTypes, arguments);
        }

        /**
         * Ends the request by hiding progress, if a view is still attached, and then
         * unsubscribing.
         */
        @Override//完成
        public void onCompleted(){
            if(view != null) {
                view.hideProgress();//隐藏加载进度
            }
            unsubscribe();
        }

        @Override//将错误展示出来
        public void onError(Throwable e) {
            if (view != null) {
                view.hideProgress();
                view.showError(e.getMessage());
            }
            // changeErrors runs inside try, so an exception from it is only printed and cannot
            // escape onError. unsubscribe still runs afterwards.
            try{
                e.printStackTrace();
                ApiSubscriber.changeErrors(e);
            }catch (Exception e1){//异常处理
                e1.printStackTrace();
            }
            unsubscribe();
        }

        @Override//获取数据，交给View展示
        public void onNext(Object data) {
            // super.onNext runs first for every result. Each result is then cast to CommData, so
            // results must be of that type, and code 993 returns before the view is reached.
            super.onNext(data);
            if (((CommData) data).getCode() == 993) {
                return;
            }
            if (null == view){
                return;
            }
            view.showData(data);
        }
    }

    /**
     * 请求城市信息
     * @param parentId 上级地区id
     */
    public void retrieveCities(String parentId) {
        if(httpManager == null)
            httpManager = HttpService.getInstance();
        httpManager.subscribe(httpManager.getCities(parentId), new OrderSubscriber());
    }

    /**
     * 订单搜索
     * @param page 页码
     */
    public void searchOrders(String startRegionId,String arriveRegionId,int page) {
        if(httpManager == null)
            httpManager = HttpService.getInstance();
        httpManager.subscribe(httpManager.getOrderList(startRegionId,arriveRegionId,page),
                new OrderSubscriber("searchOrders", new Class[]{String.class, String.class,
                int.class}, new Object[]{startRegionId,arriveRegionId,page}));
    }

    /**
     * 订单刷新
     * @param no 订单编号
     * @param type 为"1"时请求第一个列表，否则请求第二个列表
     */
    public void retrieveOrderDataList(long no,String type) {
        if(httpManager == null)
            httpManager = HttpService.getInstance();
        // "1".equals also handles a null type: "2" or null both request getUnloadList(no).
        if("1".equals(type)) {
            httpManager.subscribe(httpManager.getLoadList(no), new OrderSubscriber("retrieveOrderDataList",
                    new Class[]{long.class, String.class}, new Object[]{no,type}));
        }else{
            httpManager.subscribe(httpManager.getUnloadList(no), new OrderSubscriber
                    ("retrieveOrderDataList",new Class[]{long.class, String.class}, new Object[]{no,type}));
        }
    }

    /**
     * 订单详情
     * @param orderId 订单id
     */
    public void retrieveOrderDetail(long orderId, boolean isLoading) {
        // With isLoading true, progress shows before the request and is hidden by onCompleted or
        // onError. With false, as the countdown passes, the refresh is silent.
        if(isLoading)
            view.showProgress();
        if(httpManager == null)
            httpManager = HttpService.getInstance();
        httpManager.subscribe(httpManager.getOrderDetail( orderId),
                new OrderSubscriber("retrieveOrderDetail", new Class[]{long.class, boolean.class}, new Object[]{orderId, isLoading}));
    }

    /**订单列表
     * @param status 状态
     * @param page 页码
     */
    public void retrieveOrderList(String status, String userId, int page) {
        if(httpManager == null)
            httpManager = HttpService.getInstance();
        httpManager.subscribe(httpManager.getOrderListFiltered(status, userId, page),
                new OrderSubscriber("retrieveOrderList", new Class[]{String.class, String.class,
                        int.class}, new Object[]{status, userId, page}));
    }

    /**
     * The HTTP call takes userId before orderId, while the recorded arguments keep this method's
     * own order.
     */
    public void retrievePayMethod(long orderId, String userId) {
        httpManager.subscribe(httpManager.retrievePayMethods(userId, orderId),
                        new OrderSubscriber("retrievePayMethod", new Class[]{long.class,
                                String.class}, new Object[]{orderId, userId}));
    }

    public void deleteOrder(long orderId) {
        httpManager.subscribe(httpManager.cancelOrder(orderId),
                new OrderSubscriber("deleteOrder", new Class[]{long.class}, new Object[]{orderId}));
    }

    /**
     * Both image helpers forward to the GlideImageLoader singleton, passing resId along with the
     * source.
     */
    public void displayImage(Context context, Object source, int resId, ImageView imageView){
        GlideImageLoader.getInstance().displayImage(context, source, resId, imageView);

    }

    public void displayCircleImage(Context context, Object source, int resId, ImageView imageView){
        GlideImageLoader.getInstance().displayCircleImage(context, source, resId, imageView);
    }

    public void retrieveOrderTrack(long orderId) {
        httpManager.subscribe(httpManager.getOrderTrack(orderId),
                new OrderSubscriber("retrieveOrderTrack", new Class[]{long.class},
                        new Object[]{orderId}));
    }

    public void acceptOrder(long orderId) {
        httpManager.subscribe(httpManager.acceptOrder(orderId),
                new OrderSubscriber("acceptOrder", new Class[]{long.class},
                        new Object[]{orderId}));
    }

    /**
     * 获取银行信息
     * @param orderId 订单id
     * @param couponId 优惠券id
     */
    public void bankTransfer(long orderId, long couponId) {
        httpManager.subscribe(httpManager.getOrderTransfer(orderId, couponId),
                new OrderSubscriber("bankTransfer", new Class[]{long.class,
                        long.class}, new Object[]{orderId, couponId}));
    }

    /**
     * 订单详情——账单
     * @param orderId 订单id
     */
    public void getOrderBills(long orderId, String billDate, String billName) {
        httpManager.subscribe(httpManager.getOrderRecordBill(orderId, billDate, billName),
                new OrderSubscriber("getOrderBills", new Class[]{long.class, String.class,
                        String.class}, new Object[]{orderId, billDate, billName}));
    }

    /**
     * 订单详情——确认账单
     * @param orderId 订单id
     * @param billId 账单id
     */
    public void confirmOrderBills(long orderId, long billId) {
        httpManager.subscribe(httpManager.submitOrderBill(orderId, billId),
                new OrderSubscriber("confirmOrderBills", new Class[]{long.class,
                        long.class}, new Object[]{orderId, billId}));
    }

    /**
     * 订单详情——补充订单头部信息
     * @param orderId 订单id
     * @param isLoading 是否显示加载进度
     */
    public void retrieveSupplementMsg(long orderId, boolean isLoading) {
        if(isLoading)view.showProgress();
        httpManager.subscribe(httpManager.getOrderMsgSupplement(orderId),
                new OrderSubscriber("retrieveSupplementMsg", new Class[]{long.class,
                        boolean.class}, new Object[]{orderId, isLoading}));
    }

    /**
     * 补充信息
     */
    public void supplementOrderInfo(Map<String, String> fields) {
        view.showProgress();
        // The map is flattened into one string by FormValidator.buildFormBody before posting, but
        // the original map is what gets recorded as the argument.
        String text = FormValidator.buildFormBody(fields);
        httpManager.subscribe(httpManager.postSupplementOrderInfo(text),
                new OrderSubscriber("supplementOrderInfo", new Class[]{Map.class},
                        new Object[]{fields}));
    }

    /**
     * 每秒刷新倒计时文字，倒计时结束后重新获取订单详情
     * @param oldSecond 倒计时秒数
     */
    public Subscription startCountdown(OrderPresenter presenter, long orderId, int oldSecond, TextView... countdownViews) {
        // interval emits 0, 1, 2 and so on, with the first tick at once. take(oldSecond + 1) keeps
        // that many ticks, and map turns tick n into oldSecond - n. So oldSecond = 3 shows 3, 2,
        // 1, 0 over three seconds and then completes, with observeOn delivering each value on the
        // main thread.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(oldSecond + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return oldSecond - aLong;//倒计时
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Completion follows the 0 tick and reloads the detail through the passed
                    // presenter with no progress shown. Unsubscribing the returned Subscription
                    // earlier stops both the ticks and this reload.
                    @Override
                    public void onCompleted() {
                        //倒计时结束，刷新数据
                        presenter.retrieveOrderDetail(orderId, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long now) {
                        // Seconds become milliseconds so timestampToDate can extract the minute
                        // and second fields with the mm and ss patterns; 90 seconds becomes
                        // "90000". Only countdownViews[0] is written, so at least one view must be
                        // passed.
                        String changeSecondToMinute = String.valueOf(now * 1000);
                        String minute = FormValidator.timestampToDate(changeSecondToMinute, "mm");
                        String second = FormValidator.timestampToDate(changeSecondToMinute, "ss");
                        String stringFormat = String.format(countdownViews[0].getContext().getString(R.string.service_call_back), minute, second);
                        countdownViews[0].setText(stringFormat);
                    }
                });
    }
}
