package stubserver.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the order part of the app's REST API: unit price of a route (with the owner's
 * first-order, certification and credit state), create, lists by status and search by cities
 * (20 a page), detail, accept, cancel/delete, load and unload photo lists, tracks, and the
 * supplement of sender/receiver information. The carrier side (a driver taking, loading,
 * delivering) is the test call {@link ApiServer#setOrderStatus}.
 */
final class OrderEndpoints {

    private final State s;

    OrderEndpoints(ApiServer server, State state) {
        this.s = state;
        server.get("sys/findUnitPrice", ApiServer.LOGIN, this::unitPrice);
        server.post("order/create", ApiServer.LOGIN, this::create);
        server.get("order/listOrders/{status}", ApiServer.LOGIN, this::listByStatus);
        server.get("order/myOrder", ApiServer.LOGIN, this::search);
        server.get("order/myOrderDetail/{orderId}", ApiServer.LOGIN, this::detail);
        server.put("order/accept/{orderId}", ApiServer.LOGIN, this::accept);
        server.delete("order/myOrder/{orderId}", ApiServer.LOGIN, this::cancel);
        server.get("order/loadList/{orderId}", ApiServer.LOGIN, q -> loadList(q, true));
        server.get("order/unLoadList/{orderId}", ApiServer.LOGIN, q -> loadList(q, false));
        server.get("order/trackList/{orderId}", ApiServer.LOGIN, this::tracks);
        server.get("order/supplementOrderInfo", ApiServer.LOGIN, this::supplementInfo);
        server.post("order/supplementOrderInfo", ApiServer.LOGIN, this::supplement);
    }

    /** The caller's order with the id of the path or parameter "orderId"; BadRequest when there is none. */
    State.Order own(Req q) {
        State.Order o = s.order(q.longParam("orderId", 0));
        if (o == null || o.ownerId != q.user.userId) {
            throw new Req.BadRequest("订单不存在");
        }
        return o;
    }

    private State.Route route(long startId, long arriveId) {
        for (State.Route r : s.routes) {
            if (r.startId == startId && r.arriveId == arriveId) {
                return r;
            }
        }
        return null;
    }

    private State.Contact lastContact(long userId, long regionId, int type) {
        State.Contact found = null;
        for (State.Contact c : s.contacts) {
            if (c.userId == userId && c.regionId == regionId && c.type == type) {
                found = c;
            }
        }
        return found;
    }

    private Object unitPrice(Req q) {
        long startId = q.longParam("startId", 0);
        long arriveId = q.longParam("arriveId", 0);
        State.Route r = route(startId, arriveId);
        if (r == null) {
            return Json.fail("该线路暂未开通");
        }
        State.User u = q.user;
        State.Contact sender = lastContact(u.userId, startId, 1);
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (State.Goods g : s.goods) {
            ids.add(String.valueOf(g.id));
            names.add(g.name);
        }
        return Json.ok(Json.map("balanceIsEnough", u.amount >= s.settings.ordingAmountLine,
                "startContact", sender == null ? null : sender.contact,
                "startContactTel", sender == null ? null : sender.contactMobile,
                "unitPrice", (int) r.unitPrice, "routeId", r.routeId,
                "isFirstOrder", isFirstOrder(u.userId), "isAuth", s.certified(u.userId),
                "ordingAmountLine", s.settings.ordingAmountLine, "cargoCtgryId", ids, "cargoCtgryName", names));
    }

    private boolean isFirstOrder(long userId) {
        for (State.Order o : s.orders) {
            if (o.ownerId == userId) {
                return false;
            }
        }
        return true;
    }

    /** "[1,2]" or "1,2" as a list of its pieces. */
    private static List<String> bracketList(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String piece : text.replace("[", "").replace("]", "").split("[,，、]")) {
                if (!piece.trim().isEmpty()) {
                    list.add(piece.trim());
                }
            }
        }
        return list;
    }

    private Object create(Req q) {
        State.User u = q.user;
        long startId = q.longParam("startId", 0);
        long arriveId = q.longParam("arriveId", 0);
        if (s.region(startId) == null || s.region(arriveId) == null) {
            return Json.fail("请选择出发城市和到达城市");
        }
        double weight = q.doubleParam("weight", 0);
        if (weight <= 0) {
            return Json.fail("请填写货物重量");
        }
        List<String> goodsIds = bracketList(q.param("cargoCtgryId"));
        List<String> goodsNames = new ArrayList<>();
        for (String id : goodsIds) {
            State.Goods found = null;
            for (State.Goods g : s.goods) {
                if (String.valueOf(g.id).equals(id)) {
                    found = g;
                }
            }
            if (found == null) {
                return Json.fail("货物类型不正确");
            }
            goodsNames.add(found.name);
        }
        if (goodsIds.isEmpty()) {
            return Json.fail("请选择货物类型");
        }
        State.Route r = route(startId, arriveId);
        if (r == null) {
            return Json.fail("该线路暂未开通");
        }
        boolean first = isFirstOrder(u.userId);
        if (!first && !s.certified(u.userId)) {
            return Json.fail("请先完成实名认证");
        }
        if (!first && u.amount < s.settings.ordingAmountLine) {
            return Json.fail("信用金不足，请先充值");
        }
        State.Order o = new State.Order();
        o.orderId = s.newId();
        o.ownerId = u.userId;
        o.status = 0;
        o.smallStatus = 1;
        o.startId = startId;
        o.arriveId = arriveId;
        o.startName = q.has("startName") ? q.param("startName") : s.region(startId).shortName;
        o.arriveName = q.has("arriveName") ? q.param("arriveName") : s.region(arriveId).shortName;
        o.weight = weight;
        o.cargoCtgryId = goodsIds;
        o.cargoCtgryName = goodsNames;
        o.routeId = r.routeId;
        o.unitPrice = r.unitPrice;
        o.totalAmount = Json.cents(r.unitPrice * weight);
        o.isFirst = first ? 1 : 0;
        o.discountAmount = first ? o.totalAmount : 0;
        o.createTime = System.currentTimeMillis();
        o.ownerMsg = q.param("ownerMsg");
        State.Contact sender = lastContact(u.userId, startId, 1);
        if (sender != null) {
            o.startContact = sender.contact;
            o.startConMobile = sender.contactMobile;
        }
        track(o, "订单已提交", "正在为您寻找车辆");
        s.orders.add(o);
        return Json.ok(Json.map("orderId", o.orderId));
    }

    static void track(State.Order o, String title, String info) {
        State.Track t = new State.Track();
        t.createTime = System.currentTimeMillis();
        t.title = title;
        t.info = info;
        o.tracks.add(t);
    }

    /** Status 0: "finding a vehicle" turns into "handed to customer service" when its time is up. */
    private long remainSeconds(State.Order o) {
        long remain = (o.createTime + s.settings.findVehicleSeconds * 1000 - System.currentTimeMillis()) / 1000;
        if (o.status == 0 && o.smallStatus == 1 && remain <= 0) {
            o.smallStatus = 3;
        }
        return Math.max(0, remain);
    }

    private static boolean needsSupplement(State.Order o) {
        return (o.status == 0 || o.status == 1)
                && (o.startStrgId == 0 || o.arriveStrgId == 0 || empty(o.startContact) || empty(o.arriveContact));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean payable(State.Order o) {
        return o.status == 3 && !o.paid && o.ownerAmount() > 0;
    }

    private List<Integer> buttons(State.Order o) {
        List<Integer> buttons = new ArrayList<>();
        if (o.status != 2) {
            buttons.add(1);
        }
        if (needsSupplement(o)) {
            buttons.add(2);
        }
        if (o.status == 5) {
            buttons.add(3);
        }
        if (payable(o)) {
            buttons.add(4);
        }
        if (o.status == 2) {
            buttons.add(5);
        }
        return buttons;
    }

    private Map<String, Object> row(State.Order o) {
        return Json.map("orderId", o.orderId, "startName", o.startName, "arriveName", o.arriveName,
                "startDate", o.startDate, "arriveDate", o.arriveDate, "status", o.status,
                "ownerAmount", o.ownerAmount(), "totalAmount", o.totalAmount,
                "showAcceptanceButton", o.status == 5, "showPayButton", payable(o),
                "showRedStatus", o.redStatus, "buttons", buttons(o));
    }

    private Object orderPage(Req q, List<State.Order> list) {
        Collections.sort(list, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        List<Object> rows = new ArrayList<>();
        for (State.Order o : list) {
            remainSeconds(o);
            rows.add(row(o));
        }
        boolean red = false;
        for (State.Order o : s.ordersOf(q.user.userId)) {
            red |= o.redStatus;
        }
        return Json.ok(Json.map("showRedPoint", red, "page", Json.page(rows, q.intParam("currentPage", 1))));
    }

    /** status "null" (or empty) lists every status. */
    private Object listByStatus(Req q) {
        String status = q.param("status");
        boolean all = status == null || status.isEmpty() || "null".equals(status) || "all".equals(status);
        int wanted = all ? -1 : q.intParam("status", -1);
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : s.ordersOf(q.user.userId)) {
            if (all || o.status == wanted) {
                list.add(o);
            }
        }
        return orderPage(q, list);
    }

    /** Orders from a departure and/or to an arrival region (a province takes its cities too). */
    private Object search(Req q) {
        long startId = q.longParam("startRegionId", 0);
        long arriveId = q.longParam("arriveRegionId", 0);
        if (startId == 0 && arriveId == 0) {
            return Json.fail("请选择出发城市或到达城市");
        }
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : s.ordersOf(q.user.userId)) {
            if ((startId == 0 || s.inRegion(o.startId, startId)) && (arriveId == 0 || s.inRegion(o.arriveId, arriveId))) {
                list.add(o);
            }
        }
        return orderPage(q, list);
    }

    private String statusText(State.Order o, State.Driver d) {
        switch (o.status) {
            case 0:
                if (o.smallStatus == 1) {
                    return "正在为您寻找车辆，已通知" + s.drivers.size() + "辆车";
                }
                return o.smallStatus == 2 ? "已找到车辆，等待司机确认" : "暂未找到合适车辆，客服将尽快与您联系";
            case 1:
                return "司机" + (d == null ? "" : d.driverName) + "将按时到仓库提货";
            case 2:
                return "订单已取消";
            case 3:
                return o.paid || o.ownerAmount() == 0 ? "运费已支付，货物运输中" : "货物已装车，请支付运费";
            case 4:
                return "货物运输中";
            case 5:
                return "货物已送达，请确认验收";
            default:
                return "订单已完成";
        }
    }

    private Object detail(Req q) {
        State.Order o = own(q);
        o.redStatus = false;
        long remain = remainSeconds(o);
        State.Driver d = o.driverId == 0 ? null : s.driver(o.driverId);
        Map<String, Object> m = Json.map("orderId", o.orderId, "ownerId", o.ownerId, "status", o.status,
                "smallStatus", o.status == 0 ? o.smallStatus : 0, "remainTime", remain,
                "findVehlNum", s.drivers.size(), "orderStatusText", statusText(o, d),
                "startName", o.startName, "startId", o.startId, "arriveName", o.arriveName, "arriveId", o.arriveId,
                "weight", o.weight, "cargoCtgryName", o.cargoCtgryName, "routeId", o.routeId,
                "unitPrice", o.status == 2 ? 0 : o.unitPrice, "totalAmount", o.totalAmount,
                "discountAmount", o.discountAmount, "ownerAmount", o.ownerAmount(), "isFirst", o.isFirst,
                "createTime", o.createTime, "startDate", o.startDate, "arriveDate", o.arriveDate,
                "startStrgId", o.startStrgId, "startStrgName", o.startStrgName, "startAddress", o.startAddress,
                "startContact", o.startContact, "startConMobile", o.startConMobile,
                "arriveStrgId", o.arriveStrgId, "arriveStrgName", o.arriveStrgName, "arriveAddress", o.arriveAddress,
                "arriveContact", o.arriveContact, "arriveConMobile", o.arriveConMobile, "ownerMsg", o.ownerMsg,
                "isCustomerService", o.status == 0 && o.smallStatus == 3,
                "showDriverAndPlate", d != null, "showSupplement", needsSupplement(o),
                "showPayButton", payable(o), "showTrackButton", o.status != 2,
                "showContactButton", d != null && (o.status == 1 || o.status == 3 || o.status == 5),
                "showAcceptanceButton", o.status == 5,
                "isClickLoadListBtn", !o.shipPics.isEmpty() || !o.cargoPics.isEmpty() || !o.markPics.isEmpty(),
                "isClickUnLoadListBtn", !o.unloadPics.isEmpty() || !o.dirverSign.isEmpty(),
                "isClickPolicy", d != null && o.status != 2, "isClickElecPaper", d != null && o.status != 2,
                "elecPaperH5Url", q.base + "h5/manifest/" + o.orderId);
        if (d != null) {
            m.putAll(Json.map("carrierId", d.carrierId, "driverId", d.driverId, "driverName", d.driverName,
                    "driverHeadImg", H5Pages.fileUrl(q, d.driverHeadImg), "driverMobile", d.driverMobile,
                    "vehicleId", d.vehicleId, "vehicleType", d.vehicleType, "vehicleTypeName", d.vehicleTypeName,
                    "plateNo", d.plateNo, "vehicleLen", d.vehicleLen, "showCompanyName", d.companyName != null,
                    "companyName", d.companyName));
        }
        return Json.ok(m);
    }

    private Object accept(Req q) {
        State.Order o = own(q);
        if (o.status != 5) {
            return Json.fail("该订单当前不能验收");
        }
        o.status = 6;
        track(o, "订单已完成", "货主已确认验收");
        return Json.ok();
    }

    /** A cancelled or completed order is deleted; one still being matched to a vehicle is cancelled. */
    private Object cancel(Req q) {
        State.Order o = own(q);
        if (o.status == 2 || o.status == 6) {
            o.deleted = true;
        } else if (o.status == 0) {
            o.status = 2;
            track(o, "订单已取消", "货主取消了订单");
        } else {
            return Json.fail("该订单当前不能取消");
        }
        return Json.ok();
    }

    private Object loadList(Req q, boolean load) {
        State.Order o = own(q);
        State.Driver d = o.driverId == 0 ? null : s.driver(o.driverId);
        Map<String, Object> m = Json.map("driverName", d == null ? null : d.driverName,
                "createTime", load ? o.loadTime : o.unloadTime);
        // both lists show the photos of the goods in the warehouse
        m.put("cargoPics", urls(q, o.cargoPics));
        if (load) {
            m.put("shipPics", urls(q, o.shipPics));
            m.put("markPics", urls(q, o.markPics));
        } else {
            m.put("unloadPics", urls(q, o.unloadPics));
            m.put("dirverSign", urls(q, o.dirverSign));
        }
        return Json.ok(m);
    }

    private static List<String> urls(Req q, List<String> names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(H5Pages.fileUrl(q, name));
        }
        return list;
    }

    private Object tracks(Req q) {
        State.Order o = own(q);
        List<Object> list = new ArrayList<>();
        for (int i = o.tracks.size() - 1; i >= 0; i--) {
            State.Track t = o.tracks.get(i);
            list.add(Json.map("createTime", t.createTime, "title", t.title, "info", t.info));
        }
        return Json.ok(Json.map("step", o.tracks.size(), "orderTrack", list));
    }

    private List<Object> contactHistory(long userId, long regionId, int type) {
        List<Object> list = new ArrayList<>();
        for (int i = s.contacts.size() - 1; i >= 0; i--) {
            State.Contact c = s.contacts.get(i);
            if (c.userId == userId && c.regionId == regionId && c.type == type) {
                list.add(Json.map("contact", c.contact, "contactMobile", c.contactMobile, "type", c.type,
                        "userId", c.userId, "regionId", c.regionId));
            }
        }
        return list;
    }

    private Object supplementInfo(Req q) {
        State.Order o = own(q);
        return Json.ok(Json.map("orderId", o.orderId, "ownerMsg", o.ownerMsg,
                "startId", o.startId, "startName", o.startName, "arriveId", o.arriveId, "arriveName", o.arriveName,
                "startContact", o.startContact, "startConMobile", o.startConMobile,
                "startStrgId", o.startStrgId, "startStrgName", o.startStrgName,
                "arriveContact", o.arriveContact, "arriveConMobile", o.arriveConMobile,
                "arriveStrgId", o.arriveStrgId, "arriveStrgName", o.arriveStrgName, "startDate", o.startDate,
                "startHistoryContactList", contactHistory(q.user.userId, o.startId, 1),
                "arriveHistoryContactList", contactHistory(q.user.userId, o.arriveId, 2)));
    }

    private State.Warehouse usableWarehouse(Req q, String name, String message) {
        long id = q.longParam(name, 0);
        if (id == 0) {
            return null;
        }
        State.Warehouse w = s.warehouse(id);
        if (w == null || (w.userId != 0 && w.userId != q.user.userId)) {
            throw new Req.BadRequest(message);
        }
        return w;
    }

    private Object supplement(Req q) {
        State.Order o = own(q);
        if (o.status != 0 && o.status != 1) {
            return Json.fail("该订单当前不能补充信息");
        }
        State.Warehouse start = usableWarehouse(q, "startStrgId", "发货仓库不存在");
        State.Warehouse arrive = usableWarehouse(q, "arriveStrgId", "收货仓库不存在");
        String startContact = q.param("startContact");
        String startMobile = q.param("startConMobile");
        String arriveContact = q.param("arriveContact");
        String arriveMobile = q.param("arriveConMobile");
        if (empty(startContact) || empty(arriveContact)) {
            return Json.fail("请填写发货和收货联系人");
        }
        if (startMobile == null || !startMobile.matches("1\\d{10}") || arriveMobile == null
                || !arriveMobile.matches("1\\d{10}")) {
            return Json.fail("联系人手机号格式不正确");
        }
        if (start != null) {
            o.startStrgId = start.id;
            o.startStrgName = start.name;
            o.startAddress = start.address;
        }
        if (arrive != null) {
            o.arriveStrgId = arrive.id;
            o.arriveStrgName = arrive.name;
            o.arriveAddress = arrive.address;
        }
        o.startContact = startContact;
        o.startConMobile = startMobile;
        o.arriveContact = arriveContact;
        o.arriveConMobile = arriveMobile;
        if (q.param("ownerMsg") != null) {
            o.ownerMsg = q.param("ownerMsg");
        }
        String date = q.param("startDate");
        if (!empty(date)) {
            o.startDate = parseDate(date);
        }
        remember(q.user.userId, o.startId, 1, startContact, startMobile);
        remember(q.user.userId, o.arriveId, 2, arriveContact, arriveMobile);
        return Json.ok();
    }

    /** A timestamp in milliseconds, or a "yyyy-MM-dd HH:mm" date. */
    private static long parseDate(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.replace(" : ", ":").trim()).getTime();
            } catch (ParseException e2) {
                throw new Req.BadRequest("发货时间不正确");
            }
        }
    }

    private void remember(long userId, long regionId, int type, String contact, String mobile) {
        for (int i = s.contacts.size() - 1; i >= 0; i--) {
            State.Contact c = s.contacts.get(i);
            if (c.userId == userId && c.regionId == regionId && c.type == type && c.contact.equals(contact)
                    && c.contactMobile.equals(mobile)) {
                s.contacts.remove(i);
            }
        }
        State.Contact c = new State.Contact();
        c.userId = userId;
        c.regionId = regionId;
        c.type = type;
        c.contact = contact;
        c.contactMobile = mobile;
        s.contacts.add(c);
    }

    /** The carrier side: a driver takes the order (1), loads it (3), delivers it (5), or it is cancelled (2). */
    void changeStatus(long orderId, int status) {
        State.Order o = s.order(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (status != 0 && status != 2 && o.driverId == 0 && !s.drivers.isEmpty()) {
            o.driverId = s.drivers.get((int) (orderId % s.drivers.size())).driverId;
        }
        o.status = status;
        o.redStatus = true;
        State.Driver d = s.driver(o.driverId);
        String driver = d == null ? "" : d.driverName + " " + d.plateNo;
        switch (status) {
            case 1:
                track(o, "司机已接单", driver);
                break;
            case 2:
                track(o, "订单已取消", "订单已被取消");
                break;
            case 3:
                o.loadTime = System.currentTimeMillis();
                track(o, "货物已装车", driver);
                break;
            case 5:
                o.unloadTime = System.currentTimeMillis();
                o.arriveDate = o.unloadTime;
                track(o, "货物已送达", o.arriveStrgName == null ? o.arriveName : o.arriveStrgName);
                break;
            case 6:
                track(o, "订单已完成", "");
                break;
            default:
                track(o, "订单状态已更新", "");
                break;
        }
    }
}
