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

import d.g_2;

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
     * Constant of the interface, implicitly public static final; Retrofit ignores it because only
     * methods become calls, and nothing in this interface reads it.
     */
    boolean ENABLED = true;

    /**
     * 获取用户信息
     */
    @GET("user/myInfo?usrId=10000000000")
    @Headers("Content-Type: application/json")
    g_2<UserData> getUserInfo();

    /**
     * 注册
     */
    @POST("user/register")
    g_2<LoginData> registerUser(@Body RequestBody body);

    /**
     * 请求验证码
     */
    @POST("sms/validCode")
    g_2<CommData> requestValidCode(@Body RequestBody body);

    /**
     * app升级
     * @param osType
     * @param clientType
     * @param currentVersionCode
     */
    @GET("sys/version")
    g_2<VersionData> checkVersion(@Query("clientType") int clientType,
                                  @Query("osType") int osType,
                                  @Query("currentVersionCode") long currentVersionCode);

    /**
     * 登录
     *
     * @param body
     */
    @POST("user/login")
    g_2<LoginData> login(@Body RequestBody body);
    /**
     * Same path as login(), but this variant sends usrId and password as a form-encoded body
     * instead of a caller-built RequestBody, so the server must accept both encodings on
     * user/login.
     */
    @FormUrlEncoded
    @POST("user/login")
    g_2<LoginData> loginWithPassword(@Field("usrId") String usrId , @Field("password") String pwd);


    /**
     * 修改密码
     */
    @PUT("user/upPwd")
    g_2<CommData> updatePassword(@Body RequestBody body);
    /**
     * 上传文件
     *
     * @param filePart
     */
    @Multipart
    @POST("uploadFile")
    g_2<UploadFileData> uploadFile(@Part MultipartBody.Part filePart);

    /**
     * 发送验证码
     */
    @POST("sms/validCode")
    g_2<CommData> sendValidCode(@Query("mobile") String mobile);

    /**
     * 修改手机号
     * PUT user/upMobile
     *
     */
    @PUT("user/upMobile")
    g_2<CommData> updateMobile(@Body RequestBody body);

    /**
     * 完善个人信息
     * user/personal
     */
    @POST("user/personal")
    g_2<CommData> submitPersonalInfoUrl(@Query("usrId") String usrId ,@Query("realName") String name,@Query("idCardNo") String idCard,
                                     @Query("photo") String jpgUrl);
    /**
     * The part name carries an embedded quote and filename so the raw RequestBody is sent with a
     * Content-Disposition filename of photo.jpg; removing that trick drops the filename from the
     * part.
     */
    @Multipart
    @POST("user/personal")
    g_2<CommData> submitPersonalInfo(@Query("usrId") String usrId ,@Query("realName") String name,@Query("idCardNo") String idCard,
                                     @Part("photo\"; filename=\"photo.jpg\"") RequestBody body);
    /**
     * Third variant on user/personal: the caller builds the whole MultipartBody.Part, including
     * its name and filename, so those must match what the server expects for the photo field.
     */
    @Multipart
    @POST("user/personal")
    g_2<CommData> submitPersonalInfoPart(@Query("usrId") String usrId ,@Query("realName") String name,@Query("idCardNo") String idCard,
                                     @Part MultipartBody.Part  partBody);

    /**
     * 重置密码，忘记密码
     * PUT user/forgotPwd
     */
    @PUT("user/forgotPwd")
    g_2<CommData> forgotPassword(@Body RequestBody body);

    /**
     * 获取我的库存
     */
    @GET("storage/myStrgs")
    g_2<StoreData> getMyStores(@Query("userId") long userId);

    /**
     * 添加库存仓库
     */
    @POST("storage/myStrg")
    g_2<AddStoreData> addStorage(@Body RequestBody body);

    /**
     * 修改库存
     * PUT storage/myStrg/{strgId}
     */
    @PUT("storage/myStrg/{strgId}")
    g_2<CommData> updateStorage(@Path("strgId") long strgId, @Body RequestBody body);

    /**
     * 删除库存
     * DELETE storage/myStrg/{strgId}
     */
    @DELETE("storage/myStrg/{strgId}")
    g_2<CommData> deleteStorage(@Path("strgId") long strgId);

    /**
     * 查询不同类型下的库存推荐
     */
    @GET("storage/hotAndHistoryStorage")
    g_2<HotAndhistoryData> getHotAndHistoryStorage(@Query("regionId") int regionId,
                                                   @Query("type") int type);

    /**
     * 搜索库存
     */
    @GET("storage/findStrg")
    g_2<SearchStoreData> findStorage(@Query("strgName") String queryText, @Query("regionId") int regionId);

    /**
     * 获取各省市信息
     */
    @GET("sys/regionList")
    g_2<CityBean> getRegions(@Nullable @Query("parentId") String parentId);

    /**
     * 首页
     */
    @GET("home/homeInfo")
    g_2<HomeInfoData> getHomeInfo();

    /**
     * 获取订单列表
     */
    @GET("order/listOrders/{status}")
    g_2<OrderListData> getOrdersByStatus(@Nullable @Path("status") String status,
                                         @Nullable @Query("userId") String userId,
                                         @Nullable @Query("currentPage") int currentPage);

    /**
     * 获取订单详情
     */
    @GET("order/myOrderDetail/{orderId}")
    g_2<OrderDetailData> getOrderDetail(@Nullable @Path("orderId") long orderId);

    /**
     * 获取物品类型
     */
    @GET("sys/goodsType")
    g_2<GoodsBean> getGoodsTypes();

    /**
     * 获取热点库存
     */
    @GET("storage/hotStrg")
    g_2<HotStoreData> getHotStores(@Query("regionId") int regionId);

    /**
     * 获取线路库存
     */
    @GET("storage/routeStrg")
    g_2<StorePagingData> getRouteStores(@Query("regionId") int regionId,
                                        @Query("currentPage") int currentPage);

    /**
     * 获取认证信息
     */
    @GET("userOwner/auth")
    g_2<CertificateData> getCertificate(@Query("authType") int goodsType);

    /**
     * 获取认证信息
     */
    @GET("userOwner/auth")
    g_2<CertificateData> getCertificateByBody(@Body RequestBody body);


    /**
     * 提交认证信息
     */
    @POST("userOwner/auth")
    g_2<CommData> authenticateOwner(@Body RequestBody body);

    /**
     * 转运提交接口
     * POST order/transfer
     */
    @POST("order/transfer")
    g_2<OrderTransferData> transferOrder(@Query("orderId") long orderId, @Nullable @Query("couponId") long couponId);

    /**
     * 获取h5页面url
     */
    @GET("sys/getH5Url")
    g_2<H5Data> getH5Url(@Query("type") int type);

    /**
     * 匹配区域线路运价
     */
    @GET("sys/findUnitPrice")
    g_2<FindUnitPriceData> findUnitPrice(@Query("startId") int startRegionId, @Query("arriveId") int arriveRegionId);

    /**
     * 获取用户账户可用金额明细
     */
    @GET("balance/info")
    g_2<BalanceData> getBalance();

    /**
     * 获取货主余额表明细
     */
    @GET("balance/detailList")
    g_2<AccountDetailData> getAccountDetails(@Query("type") int changeType /*1：收益，2：支出*/,
                                             @Query("currentPage") int pageNo);

//货主个人中心

    /**
     * 消息分页接口
     * GET notice/myList
     *
     * @param currentPage
     */
    @GET("notice/myList")
    g_2<Data<MessageDetailData>> getMessages(@Query("currentPage") int currentPage);

    /**
     * 获取动态菜单
     */
    @GET("userOwner/dynamicMenu")
    g_2<PCLayoutData> getDynamicMenu();

    /**
     * 获取用户资料
     */
    @GET("userOwner/myInfo")
    g_2<ProfileInfo> getProfileInfo(@Query("userId") long usrId);

    /**
     * 货主资料更新接口
     * PUT userOwner/myInfo
     *
     * @param body
     */
    @PUT("userOwner/myInfo")
    g_2<CommData> updateOwnerInfo(@Body RequestBody body);

    /**
     * 获取装货列表
     */
    @GET("order/loadList/{orderId}")
    g_2<LoadListBean> getLoadList(@Path("orderId") long orderId);

    /**
     * 获取卸货列表(order/unLoadList/{orderId})
     */
    @GET("order/unLoadList/{orderId}")
    g_2<LoadListBean> getUnloadList(@Path("orderId") long orderId);

    /**
     * 获取运费支付方式
     */
    @GET("order/pay/{orderId}")
    g_2<Data<PayMethodData>> getPayMethod(@Path("orderId") long orderId, @Query("userId") String userId);


    /**
     * Bill date and name travel as query strings; a null String query value is left out of the URL
     * by Retrofit rather than sent empty.
     */
    @GET("order/bill")
    g_2<Data<OrderRecordBillBean>> getOrderBill(@Query("orderId") long orderId, @Query("billDate") String billDate, @Query("billName") String billName);


    /**
     * 展示订单物流
     */
    @GET("order/trackList/{orderId}")
    g_2<OrderTrackData> getOrderTrack(@Path("orderId") long orderId);
    //订单
    /**
     * 接单
     */
    @PUT("order/accept/{orderId}")
    g_2<CommData> acceptOrder(@Path("orderId") long orderId);

    /**
     * 取消用户订单
     */
    @DELETE("order/myOrder/{orderId}")
    g_2<CommData> cancelOrder(@Path("orderId") long orderId);

    /**
     * 创建订单
     */
    @POST("order/create")
    g_2<CreateOrderData> createOrder(@Body RequestBody requestBody);

    /**
     * 修改订单运单号
     */
    @PUT("order/bill")
    g_2<CommData> updateOrderBill(@Body RequestBody requestBody);

    /**
     * 获取用户订单
     */
    @GET("order/myOrder")
    g_2<OrderListData> getMyOrders(@Nullable @Query("startRegionId") String startRegionId,
                                   @Nullable @Query("arriveRegionId") String arriveRegionId,
                                   @Nullable @Query("currentPage") int currentPage);

    /**
     * 删除银行卡
     */
    @HTTP(hasBody = true, method = "DELETE", path = "bank/delete")
    g_2<CommData> deleteBankCards(@Query("cardIds[]") long... cardIds);


    /**
     * 获取我的银行卡
     */
    @GET("bank/myBankCard")
    g_2<CardData> getMyBankCard();

    /**
     * 消息删除接口
     * DELETE notice/deleteBatch
     *
     * @param noticeIds
     */
    @DELETE("notice/deleteBatch")
    g_2<Data<Integer>> deleteNotices(@Query("noticeIds[]") long... noticeIds);

    /**
     * 消息标记已读接口
     * PUT notice/readBatch
     *
     * @param noticeIds
     */
    @PUT("notice/readBatch")
    g_2<Data<Integer>> markNoticesRead(@Query("noticeIds[]") long... noticeIds);

    //提现模块
    /**
     * 提现初始化--默认银行卡
     * GET balance/withdrawInit
     */
    @GET("balance/withdrawInit")
    g_2<WithDrawData> getWithdrawInit();

    /**
     * 获取热门银行
     * GET bank/hotList
     */
    @GET("bank/hotList")
    g_2<HotBankData> getHotBanks();

    /**
     * 搜索银行列表
     * GET bank/searchBank
     */
    @GET("bank/searchBank")
    g_2<SearchBankData> searchBank(@Query("keyword") String keyword);

    /**
     * 获取银行列表
     * GET bank/bankList
     *
     * @param pageNo
     */
    @GET("bank/bankList")
    g_2<BankData> getBankList(@Query("currentPage") int pageNo);

    /**
     * 创建银行卡
     * POST bank/createCard
     *
     * @param body
     */
    @POST("bank/createCard")
    g_2<AddCardData<CardData.DataBean>> createBankCard(@Body RequestBody body);

    /**
     * 申请提现
     * POST balance/withdrawApply
     *
     * @param body
     */
    @POST("balance/withdrawApply")
    g_2<CommData> applyWithdraw(@Body RequestBody body);

    /**
     * 获取配载权益简介
     * GET vip/initPayVip
     */
    @GET("vip/initPayVip")
    g_2<Data<BuyServiceData>> getVipPayInfo();

    /**
     * 查询用户须要补全订单信息接口
     */
    @GET("order/supplementOrderInfo")
    g_2<Data<OrderMsgSupplementData>> getSupplementOrderInfo(@Query("orderId") long orderId);

    /**
     * 提交用户补全订单信息接口
     */
    @POST("order/supplementOrderInfo")
    g_2<CommData> postSupplementOrderInfo(@Body RequestBody body);

    /**
     * 获取推荐好友信息
     * GET vip/listFrontRecomFriends
     */
    @GET("vip/listFrontRecomFriends")
    g_2<Data<ReferralFriendData>> getReferralFriendsFront();


    /**
     * 刷新token接口
     * POST sys/refreshToken
     */
    @POST("sys/refreshToken")
    g_2<RefreshData> refreshToken(@Body RequestBody body);

    //我的会员
    /**
     * 获取会员信息
     * GET vip/initVip
     */
    @GET("vip/initVip")
    g_2<Data<VIPData>> getVipInfo();


    /**
     * 获取推荐好友信息
     * GET vip/listRecomFriends
     */
    @GET("vip/listRecomFriends")
    g_2<Data<ReferralFriendData>> getRecommendFriends(@Query("currentPage") int currentPage);

    /**
     * 查看订单奖励信息接口
     * GET reward/listOrderRewards
     */
    @GET("reward/listOrderRewards")
    g_2<Data<OwnerVipRewardData>> getOrderRewards(@Query("currentPage") int currentPage);

    /**
     * 查看订单奖励信息接口
     * GET reward/listOrderRewardsMonth (月统计)
     */
    @GET("reward/listOrderRewardsMonth")
    g_2<Data<OwnerVipRewardData>> getMonthlyOrderRewards(@Query("currentPage") int currentPage);

    /**
     * 查看推荐奖励信息接口
     * GET reward/listRecomRewards (推荐)
     */
    @GET("reward/listRecomRewards")
    g_2<Data<OwnerVipRewardData>> getRecommendRewards(@Query("currentPage") int currentPage);


    /**
     * 查看推荐奖励信息接口
     * GET reward/listRecomRewardsMonth (推荐 月)
     */
    @GET("reward/listRecomRewardsMonth")
    g_2<Data<OwnerVipRewardData>> getMonthlyRecommendRewards(@Query("currentPage") int currentPage);


}
