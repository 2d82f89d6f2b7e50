/*
 * Serves the payment endpoints from the shared State. makeOrder records a Payment and answers with
 * launch data for Alipay or WeChat Pay. The notify and status calls settle that payment only when
 * a test has put its payType:id key into paidAtProvider. A bank transfer pays an order only
 * against a remittance a test added. Settling marks the order paid with status 5 and its coupon
 * used, or extends the user's VIP expiry by the service's months.
 */
package stubserver.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payment part of the app's REST API and of the payment providers behind it:
 * pay methods and coupons of an order, Alipay order info and result report, WeChat Pay order
 * params and status query, bank transfer account, transfer matching and confirmation, and the
 * VIP service on sale. Nothing is paid unless a test says so: the provider reports a payment as
 * paid only after {@link ApiServer#markOrderPaid} / {@link ApiServer#markVipPaid}, and a bank
 * transfer exists only after {@link ApiServer#addBankTransfer}.
 */
final class PayEndpoints {

    static final int ORDER = 1;
    static final int VIP = 2;

    private final State s;
    private final OrderEndpoints orders;

    PayEndpoints(ApiServer server, State state, OrderEndpoints orders) {
        this.s = state;
        this.orders = orders;
        server.get("order/pay/{orderId}", ApiServer.LOGIN, this::payMethods);
        server.post("order/transfer", ApiServer.LOGIN, this::transfer);
        server.get("order/bill", ApiServer.LOGIN, this::findBills);
        server.put("order/bill", ApiServer.LOGIN, this::confirmBill);
        server.post("ali/makeOrderInfo", ApiServer.LOGIN, q -> makeOrder(q, "ali"));
        server.post("ali/clientNotify", ApiServer.LOGIN, this::aliNotify);
        server.post("pay/weixin/orderParams", ApiServer.LOGIN, q -> makeOrder(q, "weixin"));
        server.post("pay/weixin/queryPayStatus", ApiServer.LOGIN, this::wechatStatus);
        server.get("vip/initPayVip", ApiServer.LOGIN, this::vipService);
    }

    // ---------- test side ----------

    void providerPaid(long id, int payType) {
        if (payType == ORDER && s.order(id) == null) {
            throw new IllegalArgumentException("no order " + id);
        }
        s.paidAtProvider.add(payType + ":" + id);
    }

    long addRemittance(String billName, String billDate, double amount) {
        State.Remittance r = new State.Remittance();
        r.billId = s.newId();
        r.billName = billName;
        r.billDate = billDate;
        r.billAmount = amount;
        s.remittances.add(r);
        return r.billId;
    }

    // ---------- coupons ----------

    private boolean usable(State.Coupon c, State.Order o) {
        return c.userId == o.ownerId && !c.used && c.expireTime > System.currentTimeMillis()
                && c.minAmount <= o.ownerAmount() && (c.orderId == 0 || c.orderId == o.orderId);
    }

    /** The coupon of that id if the order may use it; none for 0; BadRequest otherwise. */
    private State.Coupon coupon(long couponId, State.Order o) {
        if (couponId == 0) {
            return null;
        }
        for (State.Coupon c : s.coupons) {
            if (c.couponId == couponId && usable(c, o)) {
                return c;
            }
        }
        throw new Req.BadRequest("优惠券不可用");
    }

    private State.Coupon bound(State.Order o) {
        for (State.Coupon c : s.coupons) {
            if (c.couponId == o.couponId && usable(c, o)) {
                return c;
            }
        }
        return null;
    }

    /** H5 page of the coupons an order may use (what H5Activity opens for H5_COUPON_USABLE). */
    List<State.Coupon> usableCoupons(State.Order o) {
        List<State.Coupon> list = new ArrayList<>();
        for (State.Coupon c : s.coupons) {
            if (usable(c, o)) {
                list.add(c);
            }
        }
        return list;
    }

    private State.Order payableOrder(Req q) {
        State.Order o = orders.own(q);
        if (!OrderEndpoints.payable(o)) {
            throw new Req.BadRequest("该订单无需支付");
        }
        return o;
    }

    private Object payMethods(Req q) {
        State.Order o = payableOrder(q);
        State.Coupon c = bound(o);
        List<Object> ways = new ArrayList<>();
        for (State.PayWay w : s.payWays) {
            ways.add(Json.map("code", w.code, "value", w.value, "rate", w.rate));
        }
        return Json.ok(Json.map("totalAmount", o.ownerAmount(), "couponAmount", c == null ? 0.0 : c.money,
                "couponId", c == null ? 0 : c.couponId, "count", usableCoupons(o).size(), "payWayses", ways,
                "h5Url", q.base + "h5/coupons/" + o.ownerId + "/usable"));
    }

    private double rate(int code) {
        for (State.PayWay w : s.payWays) {
            if (w.code == code) {
                return w.rate;
            }
        }
        return 0;
    }

    // ---------- Alipay / WeChat Pay ----------

    /** Form: relatedId (order or VIP service id), payType (1 order, 2 VIP), extra {couponId, totalAmount}. */
    private Object makeOrder(Req q, String channel) {
        int payType = q.intParam("payType", ORDER);
        long relatedId = q.longParam("relatedId", 0);
        JsonObject extra = new JsonObject();
        try {
            if (q.has("extra")) {
                extra = JsonParser.parseString(q.param("extra")).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            return Json.fail("参数 extra 不正确");
        }
        long couponId = extra.has("couponId") && !extra.get("couponId").isJsonNull() ? extra.get("couponId").getAsLong() : 0;
        State.Payment p = new State.Payment();
        p.userId = q.user.userId;
        p.payType = payType;
        p.relatedId = relatedId;
        p.channel = channel;
        String subject;
        if (payType == ORDER) {
            State.Order o = s.order(relatedId);
            if (o == null || o.ownerId != q.user.userId) {
                return Json.fail("订单不存在");
            }
            if (!OrderEndpoints.payable(o)) {
                return Json.fail("该订单无需支付");
            }
            State.Coupon c = coupon(couponId, o);
            p.couponId = couponId;
            double rate = rate("ali".equals(channel) ? 1 : 3);
            p.amount = Json.cents((o.ownerAmount() - (c == null ? 0 : c.money)) / (1 - rate));
            subject = "运费 " + o.startName + "-" + o.arriveName;
        } else if (payType == VIP) {
            State.VipService service = vipService(relatedId);
            if (service == null) {
                return Json.fail("服务不存在");
            }
            p.amount = Double.parseDouble(service.amount);
            subject = service.name;
        } else {
            return Json.fail("支付类型不正确");
        }
        if (extra.has("totalAmount") && Math.abs(extra.get("totalAmount").getAsDouble() - p.amount) > 0.01) {
            return Json.fail("支付金额不正确");
        }
        p.orderPayId = s.newId();
        p.outTradeNo = "T" + p.orderPayId;
        p.createTime = System.currentTimeMillis();
        s.payments.add(p);
        if ("ali".equals(channel)) {
            // Unlike the order string a real Alipay app payment takes, this one has no sign,
            // sign_type, timestamp or version, and its biz_content is not URL-encoded.
            String orderInfo = "app_id=" + s.settings.aliAppId + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content={\"out_trade_no\":\"" + p.outTradeNo + "\",\"total_amount\":\""
                    + Json.money(p.amount) + "\",\"subject\":\"" + subject + "\"}";
            return Json.ok(Json.map("orderInfo", orderInfo, "outTradeNo", p.outTradeNo));
        }
        String nonce = s.randomHex(8);
        String timestamp = String.valueOf(p.createTime / 1000);
        // prePayId is built from outTradeNo and sign is random hex. WeChat Pay instead issues the
        // prepay id from its unified-order call and expects sign to be computed over these fields
        // with the merchant key.
        return Json.ok(Json.map("appId", s.settings.wechatAppId, "partnerId", s.settings.wechatPartnerId,
                "prePayId", "wx" + p.outTradeNo, "nonceStr", nonce, "timestamp", timestamp, "packAge", "Sign=WXPay",
                "sign", s.randomHex(16), "orderPayId", String.valueOf(p.orderPayId)));
    }

    private String providerKey(State.Payment p) {
        return p.payType + ":" + (p.payType == ORDER ? p.relatedId : p.userId);
    }

    private boolean paidAtProvider(State.Payment p) {
        return s.paidAtProvider.contains(providerKey(p));
    }

    /**
     * Books a payment the provider confirmed: the order is paid (its coupon used), or the VIP time added.
     * The provider's mark pays this one payment only.
     */
    private void settle(State.Payment p) {
        if (p.paid) {
            return;
        }
        p.paid = true;
        s.paidAtProvider.remove(providerKey(p));
        if (p.payType == ORDER) {
            State.Order o = s.order(p.relatedId);
            if (o != null) {
                payOrder(o, p.couponId, "ali".equals(p.channel) ? "支付宝" : "微信支付");
            }
        } else {
            State.User u = s.user(p.userId);
            State.VipService service = vipService(p.relatedId);
            long now = System.currentTimeMillis();
            if (u.vipExpire < now) {
                u.vipStart = now;
                u.vipExpire = now;
            }
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(u.vipExpire);
            c.add(java.util.Calendar.MONTH, service == null ? 12 : service.months);
            u.vipExpire = c.getTimeInMillis();
        }
    }

    private void payOrder(State.Order o, long couponId, String how) {
        for (State.Coupon c : s.coupons) {
            if (couponId != 0 && c.couponId == couponId) {
                c.used = true;
                c.orderId = o.orderId;
                o.couponId = couponId;
                o.discountAmount = Json.cents(o.discountAmount + c.money);
            }
        }
        o.paid = true;
        // the app labels status 3 "待付款"; after it, its texts know 5, "待验收" (4 has no label and no detail layout)
        o.status = 5;
        OrderEndpoints.track(o, "运费已支付", how);
    }

    private State.Payment payment(Req q, String key, String value) {
        for (State.Payment p : s.payments) {
            if (p.userId == q.user.userId && value != null
                    && value.equals("outTradeNo".equals(key) ? p.outTradeNo : String.valueOf(p.orderPayId))) {
                return p;
            }
        }
        throw new Req.BadRequest("支付记录不存在");
    }

    /** msg: the JSON of the Alipay result (resultStatus, result, memo) with outTradeNo. Answers "9000" only when paid. */
    private Object aliNotify(Req q) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(q.required("msg", "参数 msg 不正确")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Json.fail("参数 msg 不正确");
        }
        String outTradeNo = msg.has("outTradeNo") && !msg.get("outTradeNo").isJsonNull()
                ? msg.get("outTradeNo").getAsString() : null;
        State.Payment p = payment(q, "outTradeNo", outTradeNo);
        if (paidAtProvider(p)) {
            settle(p);
        }
        String reported = msg.has("resultStatus") && !msg.get("resultStatus").isJsonNull()
                ? msg.get("resultStatus").getAsString() : "4000";
        // A client-reported 9000, Alipay's success code, is answered as 8000, Alipay's processing
        // code, unless the payment has been settled here.
        String status = p.paid ? "9000" : "9000".equals(reported) ? "8000" : reported;
        return Json.ok(status);
    }

    /** orderPayId, payCode (the WeChat result: 0 ok, -1 error, -2 cancelled). */
    private Object wechatStatus(Req q) {
        State.Payment p = payment(q, "orderPayId", q.param("orderPayId"));
        if (paidAtProvider(p)) {
            settle(p);
        }
        String state = p.paid ? "SUCCESS" : q.intParam("payCode", -1) == -2 ? "CANCEL" : "NOTPAY";
        return Json.ok(Json.map("orderPayId", p.orderPayId, "orderId", p.payType == ORDER ? p.relatedId : 0,
                "tradeAmount", p.amount, "payAmount", p.paid ? p.amount : 0.0, "tradeState", state,
                "payResult", p.paid));
    }

    // ---------- bank transfer ----------

    /** The account to transfer to; the coupon given is bound to the order. */
    private Object transfer(Req q) {
        State.Order o = payableOrder(q);
        long couponId = q.longParam("couponId", 0);
        State.Coupon c = couponId != 0 ? coupon(couponId, o) : bound(o);
        if (c != null) {
            c.orderId = o.orderId;
            o.couponId = c.couponId;
        }
        double pay = Json.cents(o.ownerAmount() - (c == null ? 0 : c.money));
        return Json.ok(Json.map("orderId", o.orderId, "bankName", s.settings.transferBankName,
                "bankCardNo", s.settings.transferBankCardNo, "bankUserName", s.settings.transferBankUserName,
                "payAmount", pay, "couponMoney", c == null ? 0.0 : c.money, "tradeAmount", pay,
                "latelyName", q.user.lastRemitter));
    }

    private double toPay(State.Order o) {
        State.Coupon c = bound(o);
        return Json.cents(o.ownerAmount() - (c == null ? 0 : c.money));
    }

    /** Remittances received on billDate from billName: none FAIL, one that covers the order SUCCESS (paid), else CHOOSE. */
    private Object findBills(Req q) {
        State.Order o = payableOrder(q);
        String name = q.required("billName", "请填写汇款人");
        String date = q.required("billDate", "请选择汇款日期");
        q.user.lastRemitter = name;
        List<State.Remittance> found = new ArrayList<>();
        for (State.Remittance r : s.remittances) {
            if (r.orderId == 0 && r.billName.equals(name) && r.billDate.equals(date)) {
                found.add(r);
            }
        }
        if (found.isEmpty()) {
            return Json.ok(Json.map("returnCode", "FAIL"));
        }
        if (found.size() == 1 && found.get(0).billAmount >= toPay(o) - 0.005) {
            found.get(0).orderId = o.orderId;
            payOrder(o, o.couponId, "银行转账");
            return Json.ok(Json.map("returnCode", "SUCCESS"));
        }
        List<Object> list = new ArrayList<>();
        for (State.Remittance r : found) {
            list.add(Json.map("billId", r.billId, "billDate", day(r.billDate), "billAmount", r.billAmount,
                    "selected", false));
        }
        return Json.ok(Json.map("returnCode", "CHOOSE", "list", list));
    }

    private static long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private Object confirmBill(Req q) {
        State.Order o = payableOrder(q);
        long billId = q.longParam("billId", 0);
        for (State.Remittance r : s.remittances) {
            if (r.billId == billId && r.orderId == 0) {
                if (r.billAmount < toPay(o) - 0.005) {
                    return Json.fail("汇款金额不足");
                }
                r.orderId = o.orderId;
                payOrder(o, o.couponId, "银行转账");
                return Json.ok();
            }
        }
        return Json.fail("汇款记录不存在");
    }

    // ---------- VIP service ----------

    private State.VipService vipService(long id) {
        for (State.VipService v : s.vipServices) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private Object vipService(Req q) {
        if (s.vipServices.isEmpty()) {
            return Json.fail("暂无可购买的服务");
        }
        State.VipService v = s.vipServices.get(0);
        Map<String, Object> data = Json.map("id", v.id, "name", v.name, "amount", v.amount, "intro", v.intro);
        return Json.ok(data);
    }
}
