package stubserver.api;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * In-memory state of the API server stand-in (see {@link ApiServer}). The fields that are lists
 * are the seed: they are read from seed.json by name, and everything the app does changes them.
 * The fields after them (tokens, sms codes, files, payments) start empty.
 */
final class State {

    // ---------- seed ----------
    List<User> users = new ArrayList<>();
    List<Cert> certs = new ArrayList<>();
    List<Region> regions = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Route> routes = new ArrayList<>();
    List<Warehouse> warehouses = new ArrayList<>();
    List<Driver> drivers = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Contact> contacts = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Bank> banks = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    List<Detail> details = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<VipService> vipServices = new ArrayList<>();
    List<Remittance> remittances = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<List<Menu>> menu = new ArrayList<>();
    List<PayWay> payWays = new ArrayList<>();
    /** Texts of the static H5 pages by name (about, register, terms, agreement, privacy). */
    Map<String, Page> pages = new HashMap<>();
    /** Names of placeholder pictures the seed refers to (load lists, avatars): drawn at start. */
    List<String> pictures = new ArrayList<>();
    Home home = new Home();
    Version version = new Version();
    Settings settings = new Settings();

    // ---------- runtime ----------
    transient Map<String, Token> tokens = new HashMap<>();
    transient Map<String, Token> refreshTokens = new HashMap<>();
    transient Map<String, Sms> sms = new HashMap<>();
    transient Map<String, StoredFile> files = new LinkedHashMap<>();
    transient List<Payment> payments = new ArrayList<>();
    /** What the payment provider has been told is paid ("payType:orderId", "payType:userId"); only test calls add to it. */
    transient Set<String> paidAtProvider = new HashSet<>();
    transient long nextId = 100000;
    transient final SecureRandom random = new SecureRandom();

    static final int PAGE_SIZE = 20;

    static State load(File seed) {
        State state;
        try (Reader reader = new InputStreamReader(Files.newInputStream(seed.toPath()), StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(reader, State.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + seed.getAbsolutePath(), e);
        }
        state.tokens = new HashMap<>();
        state.refreshTokens = new HashMap<>();
        state.sms = new HashMap<>();
        state.files = new LinkedHashMap<>();
        state.payments = new ArrayList<>();
        state.paidAtProvider = new HashSet<>();
        state.nextId = 100000;
        for (String name : state.pictures) {
            state.files.put(name, new StoredFile(name, "image/png", picture(name)));
        }
        return state;
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    private static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    long newId() {
        return ++nextId;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---------- look-ups ----------

    User user(long userId) {
        for (User u : users) {
            if (u.userId == userId) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Region region(long id) {
        for (Region r : regions) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    Order order(long orderId) {
        for (Order o : orders) {
            if (o.orderId == orderId && !o.deleted) {
                return o;
            }
        }
        return null;
    }

    Driver driver(long driverId) {
        for (Driver d : drivers) {
            if (d.driverId == driverId) {
                return d;
            }
        }
        return null;
    }

    Warehouse warehouse(long id) {
        for (Warehouse w : warehouses) {
            if (w.id == id && !w.deleted) {
                return w;
            }
        }
        return null;
    }

    Cert cert(long userId, int authType) {
        for (Cert c : certs) {
            if (c.userId == userId && c.authType == authType) {
                return c;
            }
        }
        return null;
    }

    /** Certified: an individual or enterprise certificate that passed review. */
    boolean certified(long userId) {
        for (Cert c : certs) {
            if (c.userId == userId && c.auditStatus == 1) {
                return true;
            }
        }
        return false;
    }

    boolean vip(User u) {
        return u.vipExpire > System.currentTimeMillis();
    }

    List<Order> ordersOf(long userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.ownerId == userId && !o.deleted) {
                list.add(o);
            }
        }
        return list;
    }

    /** A region and its parent's name: "浙江省 杭州市", or the name alone for a province. */
    String regionName(long id) {
        Region r = region(id);
        if (r == null) {
            return "";
        }
        Region parent = region(r.parentId);
        return parent == null ? r.name : parent.name + " " + r.name;
    }

    /** Whether region id is the region itself or a city of it. */
    boolean inRegion(long regionId, long id) {
        if (regionId == id) {
            return true;
        }
        Region r = region(regionId);
        return r != null && r.parentId == id;
    }

    // ---------- entities (field names are those of the seed and, where they match, of the app's models) ----------

    static final class User {
        long userId;
        String mobile;
        /** MD5 hex of the password, as the app sends it. */
        String password;
        String realName;
        String idCard;
        String companyName;
        String headImg;
        long referrerId;
        int regFrom = 1;
        long createTime;
        /** Account balance (credit), yuan. */
        double amount;
        /** The part of it that may be withdrawn now. */
        double usableAmount;
        /** Card of the last withdrawal. */
        long lastCardId;
        long vipStart;
        long vipExpire;
        /** Remitter name of the owner's last bank transfer. */
        String lastRemitter;
    }

    static final class Token {
        long userId;
        String accessToken;
        String refreshToken;
        long expiresAt;
    }

    static final class Sms {
        String mobile;
        String code;
        int type;
        long time;
    }

    static final class Cert {
        long id;
        long userId;
        int authType;
        /** 0 under review, 1 passed, 2 rejected. */
        int auditStatus;
        String realName;
        String idCard;
        String personalImg;
        String companyName;
        String companyImg;
    }

    static final class Region {
        long id;
        long parentId;
        String name;
        String shortName;
        int isCentral;
    }

    static final class Goods {
        int id;
        String name;
    }

    static final class Route {
        int routeId;
        long startId;
        long arriveId;
        double unitPrice;
    }

    static final class Warehouse {
        long id;
        /** 0 for the public warehouses; an owner's own ones are seen by that owner only. */
        long userId;
        String name;
        String address;
        String enName;
        long regionId;
        boolean hot;
        boolean deleted;
    }

    static final class Driver {
        long driverId;
        long carrierId;
        String driverName;
        String driverMobile;
        String driverHeadImg;
        long vehicleId;
        int vehicleType;
        String vehicleTypeName;
        String plateNo;
        double vehicleLen;
        String companyName;
    }

    static final class Order {
        long orderId;
        long ownerId;
        int status;
        /** Sub-status of status 0: 1 finding a vehicle, 2 vehicle found, 3 handed to customer service. */
        int smallStatus;
        long startId;
        String startName;
        long arriveId;
        String arriveName;
        double weight;
        List<String> cargoCtgryId = new ArrayList<>();
        List<String> cargoCtgryName = new ArrayList<>();
        int routeId;
        double unitPrice;
        double totalAmount;
        double discountAmount;
        long couponId;
        int isFirst;
        long createTime;
        long startDate;
        long arriveDate;
        long startStrgId;
        String startStrgName;
        String startAddress;
        String startContact;
        String startConMobile;
        long arriveStrgId;
        String arriveStrgName;
        String arriveAddress;
        String arriveContact;
        String arriveConMobile;
        String ownerMsg;
        long driverId;
        boolean paid;
        /** A change the owner has not looked at yet (red mark in the list). */
        boolean redStatus;
        boolean deleted;
        List<String> shipPics = new ArrayList<>();
        List<String> cargoPics = new ArrayList<>();
        List<String> markPics = new ArrayList<>();
        List<String> unloadPics = new ArrayList<>();
        List<String> dirverSign = new ArrayList<>();
        long loadTime;
        long unloadTime;
        List<Track> tracks = new ArrayList<>();

        /** What the owner pays: the total less the discount. */
        double ownerAmount() {
            return Math.max(0, totalAmount - discountAmount);
        }
    }

    static final class Track {
        long createTime;
        String title;
        String info;
    }

    static final class Contact {
        long userId;
        long regionId;
        /** 1 sender, 2 receiver. */
        int type;
        String contact;
        String contactMobile;
    }

    static final class Notice {
        long id;
        long userId;
        String title;
        String content;
        long createTime;
        int isRead;
        boolean deleted;
    }

    static final class Bank {
        int bankId;
        String bankName;
        String shortName;
        String firstChar;
        String icon;
        boolean hot;
    }

    static final class Card {
        long cardId;
        long userId;
        int bankId;
        String cardNo;
        String userName;
        boolean deleted;
    }

    static final class Detail {
        long id;
        long userId;
        String title;
        /** 1 income, 2 expense. */
        int amountType;
        double amount;
        long createTime;
        String content;
        boolean withdraw;
        /** A withdrawal not paid out yet. */
        boolean pending;
    }

    static final class Coupon {
        long couponId;
        long userId;
        String name;
        double money;
        /** Order amount from which it may be used. */
        double minAmount;
        long expireTime;
        long orderId;
        boolean used;
    }

    static final class VipService {
        long id;
        String name;
        String amount;
        String intro;
        int months;
    }

    /** A bank transfer the service's account received: remitter name, date (yyyy-MM-dd), amount. */
    static final class Remittance {
        long billId;
        String billName;
        String billDate;
        double billAmount;
        long orderId;
    }

    static final class News {
        long id;
        String title;
        String content;
        long createTime;
    }

    static final class Page {
        String title;
        String content;
    }

    static final class Menu {
        int id;
        String name;
    }

    /** A way to pay an order: code 1 Alipay, 2 bank transfer, 3 WeChat Pay; rate is the fee share. */
    static final class PayWay {
        int code;
        String value;
        double rate;
    }

    static final class Home {
        String customerTel;
        String startServerTime;
        String endServerTime;
        String startDeliverGoodsTime;
        String endDeliverGoodsTime;
    }

    static final class Version {
        long versionCode;
        String version;
        String content;
        int isForce;
        /** Name of the stored file of the package, if one was published. */
        String file;
    }

    static final class Settings {
        /** Balance an owner needs to place an order. */
        double ordingAmountLine;
        long accessTokenSeconds;
        long smsCodeSeconds;
        long findVehicleSeconds;
        double minWithdraw;
        int withdrawDays;
        double orderRewardRate;
        double recomRewardRate;
        String wechatAppId;
        String wechatPartnerId;
        String aliAppId;
        String transferBankName;
        String transferBankCardNo;
        String transferBankUserName;
    }

    static final class Payment {
        long orderPayId;
        String outTradeNo;
        long userId;
        /** 1 order freight, 2 VIP service. */
        int payType;
        long relatedId;
        double amount;
        long couponId;
        String channel;
        boolean paid;
        long createTime;
    }

    static final class StoredFile {
        final String name;
        final String contentType;
        final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
