/*
 * Holds the string keys, result codes, a request code and enums that the app shares, grouped into
 * nested classes by area. Nothing is computed here. The values matter wherever a writer and a
 * reader must use the same text. For example, UserSession uses AppKeys.packageName as a preference
 * file name and UserKeys.userIdKey as the key for the signed-in id, and NotificationHelper uses
 * AppKeys.updateNotificationShow. Several classes repeat the same text, so their keys collide when
 * written to one store.
 */
package com.ixririo.ownerclient.comm.util;

/**
 * Final and made only of static members, so it acts purely as a namespace for the nested classes.
 */
public final class ConstantKeys {
    /**
     * Only constants, with no fields or methods. Any code that relies on ordinal() or on the order
     * of values() changes if entries are added or reordered.
     */
    public enum H5Page {
        H5, H5_INSURANCE, ABOUT_US, H5_REGISTER, H5_TERMS, H5_AGREEMENT, H5_CAR_PRO, H5_HOME_MSG,
        H5_COUPON_LIST, H5_COUPON_USABLE, H5_MESSAGE, H5_MANIFEST, H5_ORDER_TRACK, H5_ORDER_TRACK1, H5_ORDER_TRACK2, H5_PRIVACY_POLICY}

    public static class RequestCodes {
        public static final int defaultRequestCode = 0x001;
    }

    public static class EnvKeys {
        public static final String environment = "environment";
        public static final String customUrl = "custom_url";
        public static final String testImcc = "test_imcc";
    }

    public static class ImageKeys {
        public static final String bundleKey = "bundle";
        public static final String imagesKey = "images";
        public static final String positionKey = "position";
    }

    public static class AgreementKeys {
        public static final String userAgreement = "user_agreement";
        /**
         * Same text as StorageKeys.currentPageKey, OrderKeys.currentPageKey and
         * RegionKeys.currentPageKey, so all four read and write the same entry.
         */
        public static final String currentPageKey = "currentPage";
    }

    public static class UserKeys {
        /**
         * UserSession uses this key both inside each user's preference file and in CommPrefs,
         * where it records which user file to open.
         */
        public static final String userIdKey = "userId";
        public static final String userName = "userName";
        public static final String mobile = "mobile";
        public static final String newMobile = "newMobile";
        /**
         * UserSession.saveUserLogin stores the password passed to it under this key in the user's
         * preference file.
         */
        public static final String password = "password";
        public static final String oldPwd = "oldPwd";
        public static final String newPwd = "newPwd";
        public static final String accessToken = "accessToken";
        public static final String refreshToken = "refreshToken";
        public static final String expiresIn = "expiresIn";
        public static final String alias = "alias";
        public static final String smsCode = "smsCode";
        public static final String headImg = "headImg";
        public static final String regFrom = "regFrom";
        public static final String deviceOsKey = "deviceOs";

        /**
         * realName and idCardNo repeat the text of the AuthKeys constants with the same names.
         */
        public static final String realName = "realName";
        public static final String idCardNo = "idCardNo";

        public static final String fromKey = "from";
        public static final String h5UrlKey = "h5Url";
        public static final String h5Id = "h5_id";

        public static final String couponUrl = "couponUrl";
        public static final String companyNameKey = "companyName";

        public static final String vipH5Url = "vipH5Url";
        public static final String noVipUrl = "noVipUrl";

        public static final String showServerMsgNotice = "showServerMsgNotice";
    }

    public static class StorageKeys {
        public static final String idKey = "id";
        public static final String nameKey = "name";
        public static final String regionCode = "regionCode";
        public static final String regionName = "regionName";
        public static final String address = "address";
        /**
         * This strgName is "strgName", while CommonKeys.strgName is "strg_name", so the two are
         * not interchangeable.
         */
        public static final String strgName = "strgName";
        public static final String dataKey = "data";
        public static final String currentPageKey = "currentPage";
        public static final String warehouse = "warehouse";
    }

    public static class AuthKeys {
        public static final String authType = "authType";
        public static final String idCardNo = "idCardNo";
        public static final String realName = "realName";
        public static final String personalImg = "personalImg";
        public static final String companyName = "companyName";
        public static final String companyImg = "companyImg";
        public static final String ownerAuthId = "ownerAuthId";
        public static final String auditStatus = "auditStatus";
        public static final String auditTime = "auditTime";
        public static final String createTime = "createTime";

        public static final String idKey = "id";
        public static final String userIdKey = "userId";
        public static final String idCard = "idCard";

    }

    /**
     * Extends CommonKeys only so that its static constants can also be named through this class. A
     * field declared here with the same name would hide the inherited one.
     */
    public static class RegionHistoryKeys extends CommonKeys {
        public static final String regionId = "regionId";
        public static final String city = "city";
        public static final String typeKey = "type";

        /**
         * Four distinct values, so the start and arrive histories of the home and search screens
         * each keep their own entry.
         */
        public static final String homeStartHistory = "homeStartHistory";
        public static final String homeArriveHistory = "homeArriveHistory";
        public static final String searchStartHistory = "searchStartHistory";
        public static final String searchArriveHistory = "searchArriveHistory";

    }

    /**
     * Like RegionHistoryKeys, it inherits the CommonKeys constants and adds one of its own.
     */
    public static class ParentKeys extends CommonKeys {
        public static final String parentId = "parentId";
    }

    public static class CommonKeys {
        public static final String startAddress = "startAddress";
        public static final String arriveAddress = "arriveAddress";

        public static final String strgId = "strg_id";
        public static final String strgName = "strg_name";
        public static final String strgAddress = "strg_address";

        public static final String customerTel = "customerTel";

        public static final String startServerTime = "startServerTime";
        public static final String endServerTime = "endServerTime";

        /**
         * unitPriceValue and unitPrice hold the same text. So do cargoCtgryId and cargoCtgryIdKey,
         * and cargoCtgryName and cargoCtgryNameKey, so either name of a pair reaches the same
         * entry.
         */
        public static final String unitPriceValue = "unitPrice";
        public static final String unitPrice = "unitPrice";

        public static final String position = "position";

        public static final String cargoCtgryId = "cargoCtgryId";
        public static final String cargoCtgryName = "cargoCtgryName";
        public static final String toOrderList = "to_order_list";
        /**
         * The value is spelled "lanuch_home", and anything that matches it must use this constant
         * or that exact spelling.
         */
        public static final String launchHome = "lanuch_home";
        public static final String deliverTime = "deliver_time";

        public static final String cargoCtgryIdKey = "cargoCtgryId";
        public static final String cargoCtgryNameKey = "cargoCtgryName";

        public static final String startStrgId = "startStrgId";
        public static final String startStrgName = "startStrgName";
        public static final String startContact = "startContact";
        public static final String startConMobile = "startConMobile";

        public static final String arriveStrgId = "arriveStrgId";
        public static final String arriveStrgName = "arriveStrgName";
        public static final String arriveContact = "arriveContact";
        public static final String arriveConMobile = "arriveConMobile";

        public static final String ownerMsg = "ownerMsg";

        public static final String startId = "startId";
        public static final String startName = "startName";
        public static final String arriveId = "arriveId";
        public static final String arriveName = "arriveName";

        public static final String startDate = "startDate";
        public static final String weight = "weight";

        public static final String routeId = "routeId";
    }

    public static class AppKeys {
        public static final String osType = "osType";
        public static final String clientType = "clientType";

        public static final String currentVersionCode = "currentVersionCode";

        /**
         * UserSession also uses this as the SharedPreferences file name for its app-wide values.
         * Changing it points those methods at a different, empty file.
         */
        public static final String packageName = "com.ixririo.ownerclient";
        public static final String updateName = "updateName";
        public static final String updateShow = "updateShow";
        public static final String updateNumber = "updateNumber";
        public static final String updateDownId = "updateDownId";

        public static final String deviceOs = "deviceOs";
        public static final String deviceId = "deviceId";
        public static final String deviceType = "deviceType";
        public static final String version = "version";
        /**
         * NotificationHelper stores the time of the last dialog under this key, in milliseconds,
         * and compares its day with today's.
         */
        public static final String updateNotificationShow = "updateNotificationShow";
    }

    public static class CouponKeys {
        public static final String typeKey = "type";

        public static final String linkUrl = "linkStr";
        public static final String couponId = "couponId";

        public static final String couponMoney = "couponMoney";
        /**
         * Declared as Object rather than String, so code that needs a String key must cast it or
         * call toString().
         */
        public static final Object selectCouponKey = "selectCouponId";
        public static final String title = "title";
        public static final String noticeId = "noticeId";
        public static final String functionName = "functionName";
    }

    public static class OrderKeys {
        public static final String orderId = "orderId";
        public static final String status = "status";
        public static final String currentPageKey = "currentPage";
        /**
         * The value is spelled "listTpye", and every reader and writer must match that exact text.
         */
        public static final String listTypeKey = "listTpye";
        public static final String typeOne = "1", typeTwo = "2";
        public static final String detailBean = "detail_bean";
        public static final String couponIdKey = "couponId";
        public static final String updateData = "update_data";

        public static final String createNewOrder = "create_new_order";
        public static final String billId = "billId";

        public static final String billDate = "billDate";

        public static final String billName = "billName";

        /**
         * A nested enum of three constants with no fields. A switch over it must name each one.
         */
        public enum CarStatus {
            status_normal, status_out_service, status_hard_find_car
        }
    }

    public static class RegionKeys {
        public static final String currentPageKey = "currentPage";
        public static final String startRegionId = "startRegionId";
        public static final String arriveRegionId = "arriveRegionId";
    }

    public static class PayKeys {
        public static final String msgKey = "msg";
        public static final String dataKey = "data";
        public static final String countKey = "count";
        public static final String bodyKey = "body";

        public static final String outTradeNo = "outTradeNo";
        public static final String h5Url = "h5Url";
        public static final String orderInfo = "orderInfo";
        public static final String orderPayId = "orderPayId";

        public static final String payMethod = "pay_method";

        public static final int payTypeOne = 1, payTypeTwo = 2, payTypeThree = 3;

        /**
         * These result codes are strings, so compare them with equals rather than with == or as
         * numbers.
         */
        public static final String resultSuccessCode = "9000";
        public static final String resultFailCode = "4000";
        public static final String resultRepeatCode = "5000";
        public static final String resultProcessingCode = "8000";
        public static final String resultCancelCode = "6001";
        public static final String resultNetworkErrorCode = "6002";
        public static final String resultUnknownCode = "6004";
        public static final String resultWechatCode = "20000";

        public static final String appId = "appId";
        public static final String wxPayResultAction = "wx_pay_result";
        public static final String wechatPayCodeKey = "wechat_pay_code";

        public static final String ownerAmount = "ownerAmount";
        public static final String couponAmount = "couponAmount";
        public static final String totalAmount = "totalAmount";
    }

    public static class BankKeys {
        public static final String typeKey = "type";
        public static final String bankCardNum = "bankCardNum";
        /**
         * Some bank keys use underscores and others use camel case, so the exact text has to
         * match.
         */
        public static final String bankCardCount = "bank_card_count";

        public static final String bankData = "bank_data";

        public static final String withdrawAmount = "withdrawAmount";
        public static final String amount = "amount";

        public static final String bankName = "bank_name";
        public static final String bankId = "bankId";

        public static final String withdrawing = "withdrawing";

        public static final String bankrollDetail = "bankroll_detail";

        public static final String selectCard = "select_card";
        public static final String bankCardId = "bankCardId";
        public static final String cardNo = "cardNo";
        /**
         * The value is "userName", the same as UserKeys.userName, even though the field name
         * differs.
         */
        public static final String bankUserName = "userName";
        public static final String keyword = "keyword";
        public static final String cardIds = "cardIds";
    }

    public static class ServiceKeys {
        public static final String serviceStatus = "is_serviceing";
    }
}
