package stubserver.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system part of the app's REST API: regions (provinces, then the cities of a
 * parentId), goods types, version check, home info (home page address, customer phone, service
 * hours), H5 page addresses by page code, the "me" menu, and the upload host (uploadFile stores
 * the bytes and answers the address under files/ where this server serves them back).
 */
final class SysEndpoints {

    private final State s;

    SysEndpoints(ApiServer server, State state) {
        this.s = state;
        server.get("sys/regionList", ApiServer.NONE, this::regions);
        server.get("sys/goodsType", ApiServer.NONE, this::goodsTypes);
        server.get("sys/version", ApiServer.NONE, this::version);
        server.get("home/homeInfo", ApiServer.OPTIONAL, this::homeInfo);
        server.get("sys/getH5Url", ApiServer.OPTIONAL, this::h5Url);
        server.get("userOwner/dynamicMenu", ApiServer.OPTIONAL, this::menu);
        server.post("uploadFile", ApiServer.OPTIONAL, this::upload);
        server.get("files/*", ApiServer.NONE, this::file);
    }

    private Object regions(Req q) {
        long parentId = q.longParam("parentId", 0);
        List<Object> list = new ArrayList<>();
        for (State.Region r : s.regions) {
            if (r.parentId == parentId) {
                list.add(Json.map("id", r.id, "parentId", r.parentId, "name", r.name, "shortName", r.shortName,
                        "isCentral", r.isCentral));
            }
        }
        return Json.ok(list);
    }

    private Object goodsTypes(Req q) {
        List<Object> list = new ArrayList<>();
        for (State.Goods g : s.goods) {
            list.add(Json.map("id", g.id, "name", g.name, "selected", false));
        }
        return Json.ok(list);
    }

    private Object version(Req q) {
        long current = q.longParam("currentVersionCode", 0);
        boolean update = s.version.versionCode > current;
        Object version = Json.map("version", s.version.version, "content", s.version.content,
                "url", s.version.file == null ? null : q.base + "files/" + s.version.file, "isForce", s.version.isForce);
        return Json.ok(Json.map("isUpdate", update, "version", update ? version : null));
    }

    void publishVersion(long versionCode, String version, String content, boolean force, byte[] apk) {
        s.version.versionCode = versionCode;
        s.version.version = version;
        s.version.content = content;
        s.version.isForce = force ? 1 : 0;
        s.version.file = "ownerclient-" + version + ".apk";
        s.files.put(s.version.file, new State.StoredFile(s.version.file, "application/vnd.android.package-archive",
                apk == null ? new byte[0] : apk));
    }

    private Object homeInfo(Req q) {
        boolean red = false;
        if (q.user != null) {
            for (State.Order o : s.ordersOf(q.user.userId)) {
                red |= o.redStatus;
            }
        }
        State.Home h = s.home;
        return Json.ok(Json.map("customerTel", h.customerTel, "homeLinkHtmlUrl", q.base + "h5/home",
                "showRedPoint", red, "startServerTime", h.startServerTime, "endServerTime", h.endServerTime,
                "startDeliverGoodsTime", h.startDeliverGoodsTime, "endDeliverGoodsTime", h.endDeliverGoodsTime));
    }

    /** Page codes of H5Activity, OrderTracksActivity and MessageCenterActivity. */
    private Object h5Url(Req q) {
        long userId = q.user == null ? 0 : q.user.userId;
        String page;
        switch (q.intParam("type", 0)) {
            case 1: page = "h5/insurance"; break;
            case 2: page = "h5/about"; break;
            case 3: page = "h5/register"; break;
            case 4: page = "h5/terms"; break;
            case 5: page = "h5/agreement"; break;
            case 6: page = "h5/track"; break;
            case 7: page = "h5/home"; break;
            case 8: page = "h5/coupons/" + userId; break;
            case 9: page = "h5/coupons/" + userId + "/usable"; break;
            case 11: page = "h5/notice"; break;
            case 15: page = "h5/privacy"; break;
            default:
                return Json.fail("页面不存在");
        }
        return Json.ok(Json.map("h5Url", q.base + page));
    }

    private Object menu(Req q) {
        return Json.map("code", Json.OK, "msg", "success", "dataList", s.menu);
    }

    private Object upload(Req q) {
        Req.Part part = null;
        for (Req.Part p : q.parts) {
            if (p.filename != null && p.bytes.length > 0) {
                part = p;
                break;
            }
        }
        if (part == null) {
            return Json.fail(10000, "uploadFile Faile");
        }
        return Json.ok(store(s, q, part));
    }

    /** Stores an uploaded part under a new name and gives its address. */
    static String store(State s, Req q, Req.Part part) {
        String name = part.filename == null ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        name = s.newId() + "-" + name;
        s.files.put(name, new State.StoredFile(name, part.contentType == null ? "application/octet-stream"
                : part.contentType, part.bytes));
        return q.base + "files/" + name;
    }

    private Object file(Req q) {
        State.StoredFile f = s.files.get(q.vars.get("*"));
        if (f == null) {
            return new ApiServer.Raw(404, "text/plain", "not found".getBytes());
        }
        return new ApiServer.Raw(200, f.contentType, f.bytes);
    }
}
