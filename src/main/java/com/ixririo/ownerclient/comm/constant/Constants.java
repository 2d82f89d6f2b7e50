/*
 * App-wide constants: broadcast actions for the payment result, push events and in-app navigation,
 * server base URLs, request codes and status values. The base URL and client code fields are not
 * final, so they can be reassigned at runtime. The literal final constants are inlined into
 * callers, so changing them requires recompiling the code that uses them.
 */
package com.ixririo.ownerclient.comm.constant;

import com.ixririo.ownerclient.MaLiApplication;

/**
 * 常量值
 */
public class Constants {

    public static final String ACTION_WECHAT_PAY_RESULT = "com.ixririo.ownerclient.ACTION_WECHAT_PAY_RESULT";
    public static final String ACTION_JPUSH_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_JPUSH_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_JPUSH_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_JPUSH_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String ACTION_JPUSH_NOTIFICATION_CLICK = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";
    public static final String ACTION_JPUSH_CONNECTION = "cn.jpush.android.intent.CONNECTION";

    public static final int ENV_MODE = 2;
    public static final boolean DEBUG_ENABLED = false;

    public static String CLIENT_CODE_1 = "4925";
    public static String CLIENT_CODE_2 = "4910";
    public static String CLIENT_CODE_3 = "4910";

    public static String API_BASE_URL = "https://service.example/";
    public static String UPLOAD_BASE_URL = "https://files.example/";
    /** Host of the coupon page VouchersActivity loads; the "custom" environment points it at custom_url. */
    public static String VOUCHERS_BASE_URL = "http://203.0.113.1/";
    /** Host of the chat's default avatar (FormValidator); the "custom" environment points it at custom_url. */
    public static String CHAT_AVATAR_BASE_URL = "http://203.0.113.10:7006/";

    /**
     * All three CMS URLs hold the same value here, as do the two upload URLs, so switching between
     * these environments changes no address.
     */
    public static final String CMS_API_URL_DEVELOPMENT = "https://service.example/";
    public static final String CMS_API_URL_TEST = "https://service.example/";
    public static final String CMS_API_URL_PRE_PRODUCTION = "https://service.example/";

    public static final String UPLOAD_URL_DEVELOPMENT = "https://files.example/";
    public static final String UPLOAD_URL_TEST = "https://files.example/";

    public static final int STATUS_SUCCESS = 0;
    public static final int REQ_CODE_997 = 997;

    public static final int REQ_CODE_992 = 992;

    public static final int REQ_CODE_993 = 993;

    public static final String GET_REQUEST_HEADERS_METHOD = "getRequestHeaders";

    public static final int REQ_CODE_1702 = 1702;
    public static final int REQ_CODE_1703 = 1703;

    public static final int REQ_CODE_1705 = 1705;
    public static final int REQ_CODE_1706 = 1706;
    public static final int REQ_CODE_1704 = 1704;


    public static final String EMPTY_STRING = "";

    public static final String ORDER_TO_BE_DECIDED = "toBeDecidedOrder";

    public static final String ACTION_LOGIN = "android.intent.action.MA_LI_LOGIN";
    public static final String ACTION_CERTIFICATE = "android.intent.action.MA_LI_CRETIFICATE";
    public static final String ACTION_ORDER = "android.intent.action.MA_LI_ORDER";
    public static final String ACTION_START_H5 = "android.intent.action.MA_LI_START_H5";
    /**
     * This value is computed during class initialization, which is triggered by reading a
     * non-constant field such as API_BASE_URL. MaLiApplication.getInstance() must therefore
     * already return the running application by then.
     */
    public static final String ACTION_IMCC_UNREAD = MaLiApplication.getInstance().getPackageName() + ".ACTION_IMCC_MESSAGE_UNREAD";
}
