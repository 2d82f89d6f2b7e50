/*
 * Declares the owner client's REST endpoints for Retrofit, which builds a proxy turning each
 * method into one HTTP request relative to the configured base URL. Each method returns an RxJava
 * 1 Observable that runs the call on subscription and emits the response parsed into the named
 * model. Arguments enter the request in four ways: @Body sends a caller-built RequestBody
 * unchanged, @Query appends name=value pairs in parameter order, @Path fills a {placeholder}, and
 * @Field or @Part build form or multipart bodies. Varargs queries repeat their name once per
 * element, so markNoticesRead(3, 5) sends noticeIds[]=3&noticeIds[]=5, and a call with no ids
 * sends none.
 */
package com.ixririo.ownerclient.comm.http;

import android.support.annotation.Nullable;

import com.ixririo.ownerclient.comm.h5.H5Data;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.homepage.model.CityBean;
import com.ixririo.ownerclient.homepage.model.CreateOrderData;
import com.ixririo.ownerclient.homepage.model.FindUnitPriceData;
import com.ixririo.ownerclient.homepage.model.GoodsBean;
import com.ixririo.ownerclient.homepage.model.HomeInfoData;
import com.ixririo.ownerclient.homepage.model.HotAndhistoryData;
import com.ixririo.ownerclient.homepage.model.HotStoreData;
import com.ixririo.ownerclient.homepage.model.OrderListData;
import com.ixririo.ownerclient.homepage.model.SearchStoreData;
import com.ixririo.ownerclient.homepage.model.StorePagingData;
import com.ixririo.ownerclient.homepage.model.VersionData;
import com.ixririo.ownerclient.login.model.LoginData;
import com.ixririo.ownerclient.order.model.LoadListBean;
import com.ixririo.ownerclient.order.model.OrderDetailData;
import com.ixririo.ownerclient.order.model.OrderMsgSupplementData;
import com.ixririo.ownerclient.order.model.OrderRecordBillBean;
import com.ixririo.ownerclient.order.model.OrderTrackData;
import com.ixririo.ownerclient.order.model.OrderTransferData;
import com.ixririo.ownerclient.order.model.PayMethodData;
import com.ixririo.ownerclient.profile.ProfileInfo;
import com.ixririo.ownerclient.profile.UserData;
import com.ixririo.ownerclient.profile.cert.CertificateData;
import com.ixririo.ownerclient.profile.message.model.MessageDetailData;
import com.ixririo.ownerclient.profile.model.PCLayoutData;
import com.ixririo.ownerclient.profile.money.model.AccountDetailData;
import com.ixririo.ownerclient.profile.money.model.AddCardData;
import com.ixririo.ownerclient.profile.money.model.BalanceData;
import com.ixririo.ownerclient.profile.money.model.BankData;
import com.ixririo.ownerclient.profile.money.model.CardData;
import com.ixririo.ownerclient.profile.money.model.HotBankData;
import com.ixririo.ownerclient.profile.money.model.SearchBankData;
import com.ixririo.ownerclient.profile.money.model.WithDrawData;
import com.ixririo.ownerclient.profile.ownervip.model.BuyServiceData;
import com.ixririo.ownerclient.profile.ownervip.model.OwnerVipRewardData;
import com.ixririo.ownerclient.profile.ownervip.model.ReferralFriendData;
import com.ixririo.ownerclient.profile.ownervip.model.VIPData;
import com.ixririo.ownerclient.profile.presenter.UploadFileData;
import com.ixririo.ownerclient.store.model.AddStoreData;
import com.ixririo.ownerclient.store.model.StoreData;

import rx.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 货主端接口定义
 */
public interface OwnerApiService {
    /**
     * Interface fields are implicitly public, static and final, so ENABLED is a compile-time
     * constant true that callers read as OwnerApiService.ENABLED and cannot reassign. Retrofit's
     * proxy only maps methods to requests, so this field creates no endpoint and changes no call.
     */
    boolean ENABLED = true;

    /**
     * 获取用户信息
     */
    @GET("user/myInfo?usrId=10000000000")
    @Headers("Content-Type: application/json")
    Observable<UserData> getUserInfo();

    /**
     * 注册
     */
    @POST("user/register")
    Observable<LoginData> registerUser(@Body RequestBody body);

    /**
     * 请求验证码
     */
    @POST("sms/validCode")
    Observable<CommData> requestValidCode(@Body RequestBody body);

    /**
     * app升级
     * @param osType
     * @param clientType
     * @param currentVersionCode
     */
    @GET("sys/version")
    Observable<VersionData> checkVersion(@Query("clientType") int clientType,
                                  @Query("osType") int osType,
                                  @Query("currentVersionCode") long currentVersionCode);

    /**
     * 登录
     *
     * @param body
     */
    @POST("user/login")
    Observable<LoginData> login(@Body RequestBody body);
    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginData> loginWithPassword(@Field("usrId") String usrId , @Field("password") String pwd);


    /**
     * 修改密码
     */
    @PUT("user/upPwd")
    Observable<CommData> updatePassword(@Body RequestBody body);
    /**
     * 上传文件
     *
     * @param filePart
     */
    @Multipart
    @POST("uploadFile")
    Observable<UploadFileData> uploadFile(@Part MultipartBody.Part filePart);

    /**
     * 发送验证码
     */
    @POST("sms/validCode")
    Observable<CommData> sendValidCode(@Query("mobile") String mobile);

    /**
     * 修改手机号
     * PUT user/upMobile
     *
     */
    @PUT("user/upMobile")
    Observable<CommData> updateMobile(@Body RequestBody body);

    /**
     * 完善个人信息
     * user/personal
     */
    @POST("user/personal")
    Observable<CommData> submitPersonalInfoUrl(@Query("usrId") String usrId ,@Query("realName") String name,@Query("idCardNo") String idCard,
                                     @Query("photo") String jpgUrl);
    @Multipart
    @POST("user/personal")
    Observable<CommData> submitPersonalInfo(@Query("usrId") String usrId ,@Query("realName") String name,@Query("idCardNo") String idCard,
                                     @Part("photo\"; filename=\"photo.jpg\"") RequestBody body);
    @Multipart
    @POST("user/personal")
    Observable<CommData> submitPersonalInfoPart(@Query("usrId") String usrId ,@Query("realName") String name,@Query("idCardNo") String idCard,
                                     @Part MultipartBody.Part  partBody);

    /**
     * 重置密码，忘记密码
     * PUT user/forgotPwd
     */
    @PUT("user/forgotPwd")
    Observable<CommData> forgotPassword(@Body RequestBody body);

    /**
     * 获取我的库存
     */
    @GET("storage/myStrgs")
    Observable<StoreData> getMyStores(@Query("userId") long userId);

    /**
     * 添加库存仓库
     */
    @POST("storage/myStrg")
    Observable<AddStoreData> addStorage(@Body RequestBody body);

    /**
     * 修改库存
     * PUT storage/myStrg/{strgId}
     */
    @PUT("storage/myStrg/{strgId}")
    Observable<CommData> updateStorage(@Path("strgId") long strgId, @Body RequestBody body);

    /**
     * 删除库存
     * DELETE storage/myStrg/{strgId}
     */
    @DELETE("storage/myStrg/{strgId}")
    Observable<CommData> deleteStorage(@Path("strgId") long strgId);

    /**
     * 查询不同类型下的库存推荐
     */
    @GET("storage/hotAndHistoryStorage")
    Observable<HotAndhistoryData> getHotAndHistoryStorage(@Query("regionId") int regionId,
                                                   @Query("type") int type);

    /**
     * 搜索库存
     */
    @GET("storage/findStrg")
    Observable<SearchStoreData> findStorage(@Query("strgName") String queryText, @Query("regionId") int regionId);

    /**
     * 获取各省市信息
     */
    @GET("sys/regionList")
    Observable<CityBean> getRegions(@Nullable @Query("parentId") String parentId);

    /**
     * 首页
     */
    @GET("home/homeInfo")
    Observable<HomeInfoData> getHomeInfo();

    /**
     * 获取订单列表
     */
    @GET("order/listOrders/{status}")
    Observable<OrderListData> getOrdersByStatus(@Nullable @Path("status") String status,
                                         @Nullable @Query("userId") String userId,
                                         @Nullable @Query("currentPage") int currentPage);

    /**
     * 获取订单详情
     */
    @GET("order/myOrderDetail/{orderId}")
    Observable<OrderDetailData> getOrderDetail(@Nullable @Path("orderId") long orderId);

    /**
     * 获取物品类型
     */
    @GET("sys/goodsType")
    Observable<GoodsBean> getGoodsTypes();

    /**
     * 获取热点库存
     */
    @GET("storage/hotStrg")
    Observable<HotStoreData> getHotStores(@Query("regionId") int regionId);

    /**
     * 获取线路库存
     */
    @GET("storage/routeStrg")
    Observable<StorePagingData> getRouteStores(@Query("regionId") int regionId,
                                        @Query("currentPage") int currentPage);

    /**
     * 获取认证信息
     */
    @GET("userOwner/auth")
    Observable<CertificateData> getCertificate(@Query("authType") int authType);

    /**
     * 获取认证信息
     */
    @GET("userOwner/auth")
    Observable<CertificateData> getCertificateByBody(@Body RequestBody body);


    /**
     * 提交认证信息
     */
    @POST("userOwner/auth")
    Observable<CommData> authenticateOwner(@Body RequestBody body);

    /**
     * 转运提交接口
     * POST order/transfer
     */
    @POST("order/transfer")
    Observable<OrderTransferData> transferOrder(@Query("orderId") long orderId, @Nullable @Query("couponId") long couponId);

    /**
     * 获取h5页面url
     */
    @GET("sys/getH5Url")
    Observable<H5Data> getH5Url(@Query("type") int type);

    /**
     * 匹配区域线路运价
     */
    @GET("sys/findUnitPrice")
    Observable<FindUnitPriceData> findUnitPrice(@Query("startId") int startRegionId, @Query("arriveId") int arriveRegionId);

    /**
     * 获取用户账户可用金额明细
     */
    @GET("balance/info")
    Observable<BalanceData> getBalance();

    /**
     * 获取货主余额表明细
     */
    @GET("balance/detailList")
    Observable<AccountDetailData> getAccountDetails(@Query("type") int changeType /*1：收益，2：支出*/,
                                             @Query("currentPage") int pageNo);

//货主个人中心

    /**
     * 消息分页接口
     * GET notice/myList
     *
     * @param currentPage
     */
    @GET("notice/myList")
    Observable<Data<MessageDetailData>> getMessages(@Query("currentPage") int currentPage);

    /**
     * 获取动态菜单
     */
    @GET("userOwner/dynamicMenu")
    Observable<PCLayoutData> getDynamicMenu();

    /**
     * 获取用户资料
     */
    @GET("userOwner/myInfo")
    Observable<ProfileInfo> getProfileInfo(@Query("userId") long usrId);

    /**
     * 货主资料更新接口
     * PUT userOwner/myInfo
     *
     * @param body
     */
    @PUT("userOwner/myInfo")
    Observable<CommData> updateOwnerInfo(@Body RequestBody body);

    /**
     * 获取装货列表
     */
    @GET("order/loadList/{orderId}")
    Observable<LoadListBean> getLoadList(@Path("orderId") long orderId);

    /**
     * 获取卸货列表(order/unLoadList/{orderId})
     */
    @GET("order/unLoadList/{orderId}")
    Observable<LoadListBean> getUnloadList(@Path("orderId") long orderId);

    /**
     * 获取运费支付方式
     */
    @GET("order/pay/{orderId}")
    Observable<Data<PayMethodData>> getPayMethod(@Path("orderId") long orderId, @Query("userId") String userId);


    /**
     * Reads the bill record of one order with all three values in the query string, so
     * getOrderBill(42, d, n) requests order/bill?orderId=42&billDate=d&billName=n with the strings
     * URL-encoded. A null billDate or billName is left out rather than sent empty. updateOrderBill
     * shares the order/bill path but uses PUT with a body, so the HTTP method alone tells the two
     * apart. The payload comes wrapped in Data, whose getData() returns the parsed
     * OrderRecordBillBean.
     */
    @GET("order/bill")
    Observable<Data<OrderRecordBillBean>> getOrderBill(@Query("orderId") long orderId, @Query("billDate") String billDate, @Query("billName") String billName);


    /**
     * 展示订单物流
     */
    @GET("order/trackList/{orderId}")
    Observable<OrderTrackData> getOrderTrack(@Path("orderId") long orderId);
    //订单
    /**
     * 接单
     */
    @PUT("order/accept/{orderId}")
    Observable<CommData> acceptOrder(@Path("orderId") long orderId);

    /**
     * 取消用户订单
     */
    @DELETE("order/myOrder/{orderId}")
    Observable<CommData> cancelOrder(@Path("orderId") long orderId);

    /**
     * 创建订单
     */
    @POST("order/create")
    Observable<CreateOrderData> createOrder(@Body RequestBody requestBody);

    /**
     * 修改订单运单号
     */
    @PUT("order/bill")
    Observable<CommData> updateOrderBill(@Body RequestBody requestBody);

    /**
     * 获取用户订单
     */
    @GET("order/myOrder")
    Observable<OrderListData> getMyOrders(@Nullable @Query("startRegionId") String startRegionId,
                                   @Nullable @Query("arriveRegionId") String arriveRegionId,
                                   @Nullable @Query("currentPage") int currentPage);

    /**
     * 删除银行卡
     */
    @HTTP(hasBody = true, method = "DELETE", path = "bank/delete")
    Observable<CommData> deleteBankCards(@Query("cardIds[]") long... cardIds);


    /**
     * 获取我的银行卡
     */
    @GET("bank/myBankCard")
    Observable<CardData> getMyBankCard();

    /**
     * 消息删除接口
     * DELETE notice/deleteBatch
     *
     * @param noticeIds
     */
    @DELETE("notice/deleteBatch")
    Observable<Data<Integer>> deleteNotices(@Query("noticeIds[]") long... noticeIds);

    /**
     * 消息标记已读接口
     * PUT notice/readBatch
     *
     * @param noticeIds
     */
    @PUT("notice/readBatch")
    Observable<Data<Integer>> markNoticesRead(@Query("noticeIds[]") long... noticeIds);

    //提现模块
    /**
     * 提现初始化--默认银行卡
     * GET balance/withdrawInit
     */
    @GET("balance/withdrawInit")
    Observable<WithDrawData> getWithdrawInit();

    /**
     * 获取热门银行
     * GET bank/hotList
     */
    @GET("bank/hotList")
    Observable<HotBankData> getHotBanks();

    /**
     * 搜索银行列表
     * GET bank/searchBank
     */
    @GET("bank/searchBank")
    Observable<SearchBankData> searchBank(@Query("keyword") String keyword);

    /**
     * 获取银行列表
     * GET bank/bankList
     *
     * @param pageNo
     */
    @GET("bank/bankList")
    Observable<BankData> getBankList(@Query("currentPage") int pageNo);

    /**
     * 创建银行卡
     * POST bank/createCard
     *
     * @param body
     */
    @POST("bank/createCard")
    Observable<AddCardData<CardData.DataBean>> createBankCard(@Body RequestBody body);

    /**
     * 申请提现
     * POST balance/withdrawApply
     *
     * @param body
     */
    @POST("balance/withdrawApply")
    Observable<CommData> applyWithdraw(@Body RequestBody body);

    /**
     * 获取配载权益简介
     * GET vip/initPayVip
     */
    @GET("vip/initPayVip")
    Observable<Data<BuyServiceData>> getVipPayInfo();

    /**
     * 查询用户须要补全订单信息接口
     */
    @GET("order/supplementOrderInfo")
    Observable<Data<OrderMsgSupplementData>> getSupplementOrderInfo(@Query("orderId") long orderId);

    /**
     * 提交用户补全订单信息接口
     */
    @POST("order/supplementOrderInfo")
    Observable<CommData> postSupplementOrderInfo(@Body RequestBody body);

    /**
     * 获取推荐好友信息
     * GET vip/listFrontRecomFriends
     */
    @GET("vip/listFrontRecomFriends")
    Observable<Data<ReferralFriendData>> getReferralFriendsFront();


    /**
     * 刷新token接口
     * POST sys/refreshToken
     */
    @POST("sys/refreshToken")
    Observable<RefreshData> refreshToken(@Body RequestBody body);

    //我的会员
    /**
     * 获取会员信息
     * GET vip/initVip
     */
    @GET("vip/initVip")
    Observable<Data<VIPData>> getVipInfo();


    /**
     * 获取推荐好友信息
     * GET vip/listRecomFriends
     */
    @GET("vip/listRecomFriends")
    Observable<Data<ReferralFriendData>> getRecommendFriends(@Query("currentPage") int currentPage);

    /**
     * 查看订单奖励信息接口
     * GET reward/listOrderRewards
     */
    @GET("reward/listOrderRewards")
    Observable<Data<OwnerVipRewardData>> getOrderRewards(@Query("currentPage") int currentPage);

    /**
     * 查看订单奖励信息接口
     * GET reward/listOrderRewardsMonth (月统计)
     */
    @GET("reward/listOrderRewardsMonth")
    Observable<Data<OwnerVipRewardData>> getMonthlyOrderRewards(@Query("currentPage") int currentPage);

    /**
     * 查看推荐奖励信息接口
     * GET reward/listRecomRewards (推荐)
     */
    @GET("reward/listRecomRewards")
    Observable<Data<OwnerVipRewardData>> getRecommendRewards(@Query("currentPage") int currentPage);


    /**
     * 查看推荐奖励信息接口
     * GET reward/listRecomRewardsMonth (推荐 月)
     */
    @GET("reward/listRecomRewardsMonth")
    Observable<Data<OwnerVipRewardData>> getMonthlyRecommendRewards(@Query("currentPage") int currentPage);


}
