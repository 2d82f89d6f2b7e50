package stubserver.api;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the H5 pages the app's server hands out (sys/getH5Url, home info, the "me" data,
 * pay methods, order detail): plain pages under h5/ built from the state, which talk to the app
 * through its JS bridge (WebViewJavascriptBridge.callHandler / registerHandler): each reports its
 * title (getPageTitle) and its links call the handlers the app registers for that page
 * (goToMsgDetail, goToOwnerSteward, goToPolicyClause, couponClick). Static texts (about, terms,
 * agreements) come from the seed's pages.
 */
final class H5Pages {

    private static final String SCRIPT = "<script>"
            + "function bridge(f){if(window.WebViewJavascriptBridge){f(window.WebViewJavascriptBridge);}"
            + "else{document.addEventListener('WebViewJavascriptBridgeReady',function(){f(window.WebViewJavascriptBridge);},false);}}"
            + "function send(name,data){data.functionName=name;bridge(function(b){b.callHandler(name,data);});}"
            + "bridge(function(b){b.callHandler('getPageTitle',{functionName:'getPageTitle',title:document.title});"
            + "['getUserId','getHomeUserId','getPolicyOrderId','refreshHomeData'].forEach(function(n){"
            + "b.registerHandler(n,function(d,answer){window.requestData=d;if(n==='refreshHomeData'){location.reload();}"
            + "if(answer){answer('ok');}});});});"
            + "</script>";

    private final State s;
    private final Gson gson = new Gson();

    H5Pages(ApiServer server, State state) {
        this.s = state;
        server.get("h5/home", ApiServer.NONE, this::home);
        server.get("h5/news/{id}", ApiServer.NONE, this::news);
        server.get("h5/about", ApiServer.NONE, q -> text(q, "about"));
        server.get("h5/register", ApiServer.NONE, q -> text(q, "register"));
        server.get("h5/terms", ApiServer.NONE, q -> text(q, "terms"));
        server.get("h5/agreement", ApiServer.NONE, q -> text(q, "agreement"));
        server.get("h5/privacy", ApiServer.NONE, q -> text(q, "privacy"));
        server.get("h5/insurance", ApiServer.NONE, this::insurance);
        server.get("h5/track", ApiServer.NONE, this::track);
        server.get("h5/manifest/{orderId}", ApiServer.NONE, this::manifest);
        server.get("h5/coupons/{userId}", ApiServer.NONE, q -> coupons(q, false));
        server.get("h5/coupons/{userId}/usable", ApiServer.NONE, q -> coupons(q, true));
        server.get("h5/notice", ApiServer.NONE, this::notice);
        server.get("h5/vip/{userId}", ApiServer.NONE, this::vip);
        server.get("h5/novip", ApiServer.NONE, this::noVip);
        server.get("html/coupon/index.html", ApiServer.NONE, this::vouchers);
        server.get("UF/customavatars/*", ApiServer.NONE, this::defaultAvatar);
    }

    /** A stored file's name as its address on this server; addresses and empty values stay. */
    static String fileUrl(Req q, String value) {
        if (value == null || value.isEmpty() || value.startsWith("http")) {
            return value;
        }
        return q.base + "files/" + value;
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String date(long time) {
        return time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** A link that calls the bridge handler with the data. */
    private String link(String text, String handler, Map<String, Object> data) {
        return "<p><a href=\"javascript:void(0)\" onclick=\"send('" + handler + "'," + esc(gson.toJson(data)) + ")\">"
                + esc(text) + "</a></p>";
    }

    private static ApiServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + SCRIPT + "</body></html>";
        return new ApiServer.Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static ApiServer.Raw notFound(String what) {
        return new ApiServer.Raw(404, "text/html;charset=utf-8",
                ("<html><body>" + esc(what) + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The home message stream: the news (opened in H5Activity), pending orders, certification, the steward. */
    private Object home(Req q) {
        StringBuilder body = new StringBuilder();
        for (int i = s.news.size() - 1; i >= 0; i--) {
            State.News n = s.news.get(i);
            body.append(link(n.title + " " + date(n.createTime), "goToMsgDetail",
                    Json.map("linkStr", q.base + "h5/news/" + n.id)));
        }
        body.append(link("待处理订单", "goToMsgDetail", Json.map("linkStr", "toBeDecidedOrder")));
        body.append(link("实名认证", "goToMsgDetail", Json.map("linkStr", "goToAuth")));
        body.append(link("货主管家", "goToOwnerSteward", Json.map("linkStr", "")));
        return page("消息", body.toString());
    }

    private Object news(Req q) {
        long id = q.longParam("id", 0);
        for (State.News n : s.news) {
            if (n.id == id) {
                return page(n.title, "<p>" + esc(date(n.createTime)) + "</p><p>" + esc(n.content) + "</p>");
            }
        }
        return notFound("no news " + id);
    }

    private Object text(Req q, String name) {
        State.Page p = s.pages.get(name);
        if (p == null) {
            return notFound("no page " + name);
        }
        return page(p.title, "<p>" + esc(p.content).replace("\n", "</p><p>") + "</p>");
    }

    private Object insurance(Req q) {
        State.Order o = s.order(q.longParam("orderId", 0));
        if (o == null) {
            return notFound("no order");
        }
        String body = "<p>订单号：" + o.orderId + "</p><p>" + esc(o.startName + " - " + o.arriveName) + "</p>"
                + "<p>货物：" + esc(String.join("、", o.cargoCtgryName)) + " " + Json.money(o.weight) + "吨</p>"
                + "<p>保额：" + Json.money(o.totalAmount) + "元</p>"
                + link("保险条款", "goToPolicyClause", Json.map("type", 1, "linkStr", q.base + "h5/terms"));
        return page("货物保险", body);
    }

    private Object track(Req q) {
        State.Order o = s.order(q.longParam("orderId", 0));
        if (o == null) {
            return notFound("no order");
        }
        StringBuilder body = new StringBuilder("<p>" + esc(o.startName + " - " + o.arriveName) + "</p>");
        for (int i = o.tracks.size() - 1; i >= 0; i--) {
            State.Track t = o.tracks.get(i);
            body.append("<p>").append(esc(date(t.createTime))).append(" ").append(esc(t.title)).append(" ")
                    .append(esc(t.info)).append("</p>");
        }
        return page("物流动态", body.toString());
    }

    private Object manifest(Req q) {
        State.Order o = s.order(q.longParam("orderId", 0));
        if (o == null) {
            return notFound("no order");
        }
        State.Driver d = s.driver(o.driverId);
        String body = "<p>订单号：" + o.orderId + "</p>"
                + "<p>发货：" + esc(o.startName) + " " + esc(o.startStrgName) + " " + esc(o.startContact) + "</p>"
                + "<p>收货：" + esc(o.arriveName) + " " + esc(o.arriveStrgName) + " " + esc(o.arriveContact) + "</p>"
                + "<p>货物：" + esc(String.join("、", o.cargoCtgryName)) + " " + Json.money(o.weight) + "吨</p>"
                + (d == null ? "" : "<p>承运：" + esc(d.driverName + " " + d.plateNo) + "</p>");
        return page("电子运单", body);
    }

    /** The user's coupons; usable: those the order (orderId) may use, each a couponClick link. */
    private Object coupons(Req q, boolean usable) {
        long userId = q.longParam("userId", 0);
        State.Order o = usable ? s.order(q.longParam("orderId", 0)) : null;
        long now = System.currentTimeMillis();
        StringBuilder body = new StringBuilder();
        for (State.Coupon c : s.coupons) {
            if (c.userId != userId) {
                continue;
            }
            String text = c.name + " " + Json.money(c.money) + "元（满" + Json.money(c.minAmount) + "元可用，"
                    + date(c.expireTime) + "到期）";
            if (!usable) {
                String state = c.used ? "已使用" : c.expireTime <= now ? "已过期" : "未使用";
                body.append("<p>").append(esc(text + " " + state)).append("</p>");
            } else if (o != null && !c.used && c.expireTime > now && c.minAmount <= o.ownerAmount()
                    && (c.orderId == 0 || c.orderId == o.orderId)) {
                body.append(link(text, "couponClick", Json.map("type", 9, "couponId", c.couponId,
                        "couponMoney", (long) c.money)));
            }
        }
        if (body.length() == 0) {
            body.append("<p>暂无优惠券</p>");
        }
        return page(usable ? "选择优惠券" : "我的优惠券", body.toString());
    }

    /** The coupon page VouchersActivity loads (?userId=): the user's coupons not used yet, each sent to submitFromWeb. */
    private Object vouchers(Req q) {
        long userId = q.longParam("userId", 0);
        StringBuilder body = new StringBuilder();
        for (State.Coupon c : s.coupons) {
            if (c.userId == userId && !c.used && c.expireTime > System.currentTimeMillis()) {
                body.append(link(c.name + " " + Json.money(c.money) + "元", "submitFromWeb",
                        Json.map("couponId", c.couponId, "couponMoney", (long) c.money)));
            }
        }
        return page("优惠券", body.length() == 0 ? "<p>暂无优惠券</p>" : body.toString());
    }

    /** The default chat avatar FormValidator names (its host set to this server). */
    private Object defaultAvatar(Req q) {
        State.StoredFile f = s.files.get("default-avatar.png");
        return f == null ? notFound("no avatar") : new ApiServer.Raw(200, f.contentType, f.bytes);
    }

    private Object notice(Req q) {
        long id = q.longParam("noticeId", 0);
        for (State.Notice n : s.notices) {
            if (n.id == id && !n.deleted) {
                n.isRead = 1;
                return page(n.title, "<p>" + esc(date(n.createTime)) + "</p><p>" + esc(n.content) + "</p>");
            }
        }
        return notFound("no notice " + id);
    }

    private Object vip(Req q) {
        State.User u = s.user(q.longParam("userId", 0));
        if (u == null) {
            return notFound("no user");
        }
        String body = "<p>" + esc(u.realName == null ? u.mobile : u.realName) + "</p>"
                + "<p>有效期：" + esc(date(u.vipStart)) + " 至 " + esc(date(u.vipExpire)) + "</p>"
                + link("会员权益", "goToMsgDetail", Json.map("linkStr", q.base + "h5/novip"));
        return page("货主管家", body);
    }

    private Object noVip(Req q) {
        StringBuilder body = new StringBuilder();
        for (State.VipService v : s.vipServices) {
            body.append("<p>").append(esc(v.name + " " + v.amount + "元")).append("</p><p>").append(esc(v.intro))
                    .append("</p>");
        }
        return page("开通货主管家", body.toString());
    }
}
