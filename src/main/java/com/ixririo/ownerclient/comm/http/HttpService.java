/*
 * Every server call goes through the one instance. getInstance builds OkHttp and two Retrofit
 * proxies from the base addresses current at that moment, and each method only turns its arguments
 * into the proxy call and returns the Observable unstarted. Callers pass that Observable to
 * subscribe, which runs it on the io scheduler and delivers results on the main thread. The
 * session headers are added when a request is sent, not when it is built, so a token refreshed in
 * between is used. Single values placed into form bodies are URL-encoded here.
 */
package com.ixririo.ownerclient.comm.http;

import android.os.Build;
import android.util.Log;

import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.h5.H5Data;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.util.UserSession;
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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's REST client: one Retrofit over {@link OwnerApiService} on Constants.API_BASE_URL (the
 * upload on Constants.UPLOAD_BASE_URL), with the request headers PayApiClient sends. Each method
 * names the call its presenters make; string arguments of POST/PUT calls are ready form bodies
 * ("k=v&k=v") sent as application/x-www-form-urlencoded.
 */
public class HttpService {

    /**
     * Applies to connecting only. Read and write timeouts keep OkHttp's defaults.
     */
    private static final int TIMEOUT_SECONDS = 20;
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    /**
     * Guarded by the synchronized getInstance. Once built, it keeps its base addresses for the
     * life of the process.
     */
    private static HttpService instance;

    private final OwnerApiService service;
    /**
     * The same interface on UPLOAD_BASE_URL. Only uploadCertificate uses it.
     */
    private final OwnerApiService uploadService;

    private HttpService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // The interceptor runs for every call of both services and reads UserSession each time.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder1 = request.newBuilder();
                for (Map.Entry<String, String> header : requestHeaders().entrySet()) {
                    // addHeader appends, so a header that the request already has is sent twice
                    // rather than replaced.
                    builder1.addHeader(header.getKey(), header.getValue());
                }
                return chain.proceed(builder1.method(request.method(), request.body()).build());
            }
        });
        // Shows in logcat which API address this process took.
        Log.i("HttpService", "--------API_BASE_URL: " + Constants.API_BASE_URL);
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Constants.API_BASE_URL)
                .build();
        service = retrofit.create(OwnerApiService.class);
        // newBuilder keeps the client, converter and call adapter, so uploads get the same headers
        // and timeout with only the base address changed.
        uploadService = retrofit.newBuilder().baseUrl(Constants.UPLOAD_BASE_URL).build().create(OwnerApiService.class);
    }

    /**
     * Built on first use, so the base URLs set by MaLiApplication are the ones taken.
     */
    public static synchronized HttpService getInstance() {
        // If applyEnvironment ran after this first call, its new addresses would not be used until
        // the process restarts.
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    /**
     * The headers of every request (the same as PayApiClient's); values not known yet, such as the
     * token of a user who is not logged in, are left out.
     */
    public static Map<String, String> requestHeaders() {
        // LinkedHashMap keeps the headers in the order they are put.
        Map<String, String> headers = new LinkedHashMap<>();
        // A null session value leaves its header out, and an empty string would still be sent.
        putHeader(headers, "accessToken", UserSession.getUserString("accessToken"));
        putHeader(headers, "userId", UserSession.getUserString("userId"));
        putHeader(headers, "deviceOs", String.valueOf(1));
        putHeader(headers, "deviceType", Build.BRAND);
        putHeader(headers, "from", String.valueOf(1));
        // Read on every request, because the map is built anew each time.
        putHeader(headers, "version", UserSession.getAppVersionName(MaLiApplication.getInstance().getPackageName()));
        return headers;
    }

    private static void putHeader(Map<String, String> headers, String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    /**
     * Runs the request on the io scheduler and delivers the results on the main thread.
     */
    public <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // Nothing is sent until this call. Subscribing to the same Observable again sends the
        // request again, because Retrofit observables are cold.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private static RequestBody form(String content) {
        // A null content is sent as an empty form body.
        return RequestBody.create(FORM, content == null ? "" : content);
    }

    private static String encode(String value) {
        // Null becomes "", so the key is still sent with an empty value. Example: encode(null)
        // after "mobile=" gives "mobile=".
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: encode("a b&c") gives "a+b%26c", so spaces and separators in a value
            // cannot split the body.
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not taken in practice.
            return value;
        }
    }

    // ---------- user ----------

    public Observable<LoginData> login(String mobile, String password) {
        // Example: mobile "138" and password "p&w" send "mobile=138&password=p%26w".
        return service.login(form("mobile=" + encode(mobile) + "&password=" + encode(password)));
    }

    public Observable<LoginData> register(String mobile, String password, String smsCode) {
        // The same body as login plus smsCode, with each value encoded.
        return service.registerUser(form("mobile=" + encode(mobile) + "&password=" + encode(password)
                + "&smsCode=" + encode(smsCode)));
    }

    /**
     * type 1: registration code, 2: password reset code.
     */
    public Observable<CommData> retrieveCode(String mobile, int type) {
        // type is a number and goes into the body unencoded.
        return service.requestValidCode(form("mobile=" + encode(mobile) + "&type=" + type));
    }

    public Observable<CommData> resetPassword(String mobile, String password, String smsCode) {
        // The same body shape as register. The smsCode is the one requested with retrieveCode type
        // 2.
        return service.forgotPassword(form("mobile=" + encode(mobile) + "&password=" + encode(password)
                + "&smsCode=" + encode(smsCode)));
    }

    public Observable<RefreshData> refreshToken(String userId, String refreshToken) {
        // ApiSubscriber calls this when an answer has code 993.
        return service.refreshToken(form("userId=" + encode(userId) + "&refreshToken=" + encode(refreshToken)));
    }

    public Observable<UserData> getPersonalData() {
        return service.getUserInfo();
    }

    public Observable<CommData> updateMobile(String formBody) {
        // The body is passed on exactly as given. Its values must already be encoded by the
        // caller.
        return service.updateMobile(form(formBody));
    }

    public Observable<CommData> updatePassword(String formBody) {
        return service.updatePassword(form(formBody));
    }

    // ---------- system and home ----------

    public Observable<H5Data> getH5Url(int type) {
        return service.getH5Url(type);
    }

    public Observable<VersionData> checkVersion(int clientType, int osType, long currentVersionCode) {
        return service.checkVersion(clientType, osType, currentVersionCode);
    }

    public Observable<CityBean> getCities(String parentId) {
        return service.getRegions(parentId);
    }

    public Observable<GoodsBean> getGoods() {
        return service.getGoodsTypes();
    }

    public Observable<FindUnitPriceData> findUnitPrice(int startId, int arriveId) {
        return service.findUnitPrice(startId, arriveId);
    }

    public Observable<HomeInfoData> getHomeInfo() {
        return service.getHomeInfo();
    }

    public Observable<HomeInfoData> getHomeInfoAuthed() {
        return service.getHomeInfo();
    }

    // ---------- warehouses ----------

    public Observable<StoreData> getStore(long userId) {
        return service.getMyStores(userId);
    }

    public Observable<HotAndhistoryData> getHotAndHistory(int regionId, int type) {
        return service.getHotAndHistoryStorage(regionId, type);
    }

    public Observable<HotStoreData> getHotStores(int regionId) {
        return service.getHotStores(regionId);
    }

    public Observable<StorePagingData> getStorePaging(int regionId, int currentPage) {
        return service.getRouteStores(regionId, currentPage);
    }

    public Observable<SearchStoreData> searchStore(String strgName, int regionId) {
        return service.findStorage(strgName, regionId);
    }

    public Observable<AddStoreData> addStorage(String formBody) {
        return service.addStorage(form(formBody));
    }

    public Observable<CommData> updateStorage(long strgId, String formBody) {
        return service.updateStorage(strgId, form(formBody));
    }

    public Observable<CommData> deleteStorage(long strgId) {
        return service.deleteStorage(strgId);
    }

    // ---------- orders ----------

    public Observable<CreateOrderData> createOrder(String formBody) {
        return service.createOrder(form(formBody));
    }

    public Observable<OrderListData> getOrderListFiltered(String status, String userId, int currentPage) {
        return service.getOrdersByStatus(status, userId, currentPage);
    }

    public Observable<OrderListData> getOrderList(String startRegionId, String arriveRegionId, int currentPage) {
        return service.getMyOrders(startRegionId, arriveRegionId, currentPage);
    }

    public Observable<OrderDetailData> getOrderDetail(long orderId) {
        return service.getOrderDetail(orderId);
    }

    public Observable<LoadListBean> getLoadList(long orderId) {
        return service.getLoadList(orderId);
    }

    public Observable<LoadListBean> getUnloadList(long orderId) {
        return service.getUnloadList(orderId);
    }

    public Observable<OrderTrackData> getOrderTrack(long orderId) {
        return service.getOrderTrack(orderId);
    }

    public Observable<OrderTransferData> getOrderTransfer(long orderId, long couponId) {
        return service.transferOrder(orderId, couponId);
    }

    public Observable<Data<OrderRecordBillBean>> getOrderRecordBill(long orderId, String billDate, String billName) {
        return service.getOrderBill(orderId, billDate, billName);
    }

    public Observable<CommData> submitOrderBill(long orderId, long billId) {
        // Numbers need no encoding. Example: orderId 5 and billId 9 send "orderId=5&billId=9".
        return service.updateOrderBill(form("orderId=" + orderId + "&billId=" + billId));
    }

    public Observable<CommData> cancelOrder(long orderId) {
        return service.cancelOrder(orderId);
    }

    public Observable<CommData> acceptOrder(long orderId) {
        return service.acceptOrder(orderId);
    }

    public Observable<Data<PayMethodData>> retrievePayMethods(String userId, long orderId) {
        // The order swaps here: this method takes userId first, while the service takes orderId
        // first.
        return service.getPayMethod(orderId, userId);
    }

    public Observable<Data<OrderMsgSupplementData>> getOrderMsgSupplement(long orderId) {
        return service.getSupplementOrderInfo(orderId);
    }

    public Observable<CommData> postSupplementOrderInfo(String formBody) {
        return service.postSupplementOrderInfo(form(formBody));
    }

    // ---------- owner profile and certification ----------

    public Observable<ProfileInfo> getUserProfile(String userId) {
        // userId must be a decimal number. Null or other text throws NumberFormatException here,
        // before any request is made.
        return service.getProfileInfo(Long.parseLong(userId));
    }

    public Observable<PCLayoutData> getProfileLayout() {
        return service.getDynamicMenu();
    }

    public Observable<CommData> updateHeadImg(String userId, String headImg) {
        return service.updateOwnerInfo(form("userId=" + encode(userId) + "&headImg=" + encode(headImg)));
    }

    public Observable<UploadFileData> uploadCertificate(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // Goes through uploadService, so to UPLOAD_BASE_URL, as the multipart part "file" under
        // the file's own name.
        return uploadService.uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body));
    }

    public Observable<CertificateData> queryCertificate(int authType) {
        return service.getCertificate(authType);
    }

    /**
     * authType 1 (person): args realName, idCardNo[, ownerAuthId]; 2 (company): args companyName[,
     * ownerAuthId]. The photo is the address the upload returned.
     */
    public Observable<CommData> submitCertificate(int authType, String photo, String... args) {
        StringBuilder body = new StringBuilder("authType=").append(authType);
        int next;
        // Example: authType 1 with args ("A", "123", "7") gives
        // authType=1&personalImg=…&realName=A&idCardNo=123&ownerAuthId=7. authType 2 with args
        // ("B") gives authType=2&companyImg=…&companyName=B and no ownerAuthId.
        if (authType == 1) {
            // A missing required argument is sent as an empty value, not refused.
            body.append("&personalImg=").append(encode(photo))
                    .append("&realName=").append(encode(args.length > 0 ? args[0] : null))
                    .append("&idCardNo=").append(encode(args.length > 1 ? args[1] : null));
            // next is the index of the optional ownerAuthId, which comes after the required
            // arguments.
            next = 2;
        } else {
            // Any authType other than 1 is sent as a company.
            body.append("&companyImg=").append(encode(photo))
                    .append("&companyName=").append(encode(args.length > 0 ? args[0] : null));
            next = 1;
        }
        if (args.length > next) {
            body.append("&ownerAuthId=").append(encode(args[next]));
        }
        return service.authenticateOwner(form(body.toString()));
    }

    // ---------- wallet and bank cards ----------

    public Observable<BalanceData> getBalance() {
        return service.getBalance();
    }

    public Observable<AccountDetailData> getAccountDetail(int type, int currentPage) {
        return service.getAccountDetails(type, currentPage);
    }

    public Observable<CommData> applyWithdraw(String formBody) {
        return service.applyWithdraw(form(formBody));
    }

    public Observable<HotBankData> getHotBanks() {
        return service.getHotBanks();
    }

    public Observable<SearchBankData> searchBank(String keyword) {
        return service.searchBank(keyword);
    }

    public Observable<BankData> getBank(int currentPage) {
        return service.getBankList(currentPage);
    }

    public Observable<CardData> getCards() {
        return service.getMyBankCard();
    }

    public Observable<WithDrawData> getWithdrawInfo() {
        return service.getWithdrawInit();
    }

    public Observable<AddCardData<CardData.DataBean>> addReceiveCard(String formBody) {
        return service.createBankCard(form(formBody));
    }

    public Observable<CommData> deleteCards(long... cardIds) {
        // The ids go to the service as one array. A call with no ids passes an empty array.
        return service.deleteBankCards(cardIds);
    }

    // ---------- messages ----------

    public Observable<Data<MessageDetailData>> getMessageDetail(int currentPage) {
        return service.getMessages(currentPage);
    }

    public Observable<Data<Integer>> markNoticesRead(long... noticeIds) {
        return service.markNoticesRead(noticeIds);
    }

    public Observable<Data<Integer>> deleteNotices(long... noticeIds) {
        return service.deleteNotices(noticeIds);
    }

    // ---------- VIP ----------

    public Observable<Data<VIPData>> getVip() {
        return service.getVipInfo();
    }

    public Observable<Data<OwnerVipRewardData>> getOwnerVipRewards(int currentPage) {
        return service.getOrderRewards(currentPage);
    }

    public Observable<Data<OwnerVipRewardData>> getMonthlyOrderRewards(int currentPage) {
        return service.getMonthlyOrderRewards(currentPage);
    }

    public Observable<Data<OwnerVipRewardData>> getMonthlyRecommendRewards(int currentPage) {
        return service.getMonthlyRecommendRewards(currentPage);
    }

    public Observable<Data<OwnerVipRewardData>> getRecommendRewards(int currentPage) {
        return service.getRecommendRewards(currentPage);
    }

    public Observable<Data<ReferralFriendData>> getReferralFriends() {
        return service.getReferralFriendsFront();
    }

    public Observable<Data<ReferralFriendData>> getReferralFriendsByPage(int currentPage) {
        return service.getRecommendFriends(currentPage);
    }

    public Observable<Data<BuyServiceData>> getBuyServices() {
        return service.getVipPayInfo();
    }
}
