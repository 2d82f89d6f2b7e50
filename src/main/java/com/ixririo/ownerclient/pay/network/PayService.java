package com.ixririo.ownerclient.pay.network;

import okhttp3.RequestBody;

import com.ixririo.ownerclient.pay.model.AliPayData;
import com.ixririo.ownerclient.pay.model.AliPayResultData;
import com.ixririo.ownerclient.pay.model.PayData;
import com.ixririo.ownerclient.pay.model.WXPayResultData;
import com.ixririo.ownerclient.pay.model.WechatPayData;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：支付service
 */

public interface PayService {

    // 生成阿里订单信息
    @POST("ali/makeOrderInfo")
    Observable<AliPayData> createAliOrderInfo(@Body RequestBody body);

    // 生成阿里订单
    @POST("ali/makeOrderInfo")
    Observable<PayData<AliPayData>> createAliOrder(@Body RequestBody body);

    // 生成微信订单
    @POST("pay/weixin/orderParams")
    Observable<PayData<WechatPayData>> createWechatOrder(@Body RequestBody body);

    // 阿里回调信息上报
    @POST("ali/clientNotify")
    Observable<AliPayResultData> reportAliPayResult(@Body RequestBody body);

    // 微信查询支付结果
    @POST("pay/weixin/queryPayStatus")
    Observable<PayData<WXPayResultData>> queryWechatPayStatus(@Body RequestBody body);

}
