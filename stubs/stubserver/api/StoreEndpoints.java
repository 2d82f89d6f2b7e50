package stubserver.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the warehouse part of the app's REST API: an owner's own warehouses (list, add,
 * edit, delete) and the warehouses of a region (paged by letter, hot ones, the ones the owner
 * used before as sender or receiver, search by name). An owner sees the public warehouses and
 * his own.
 */
final class StoreEndpoints {

    private final State s;

    StoreEndpoints(ApiServer server, State state) {
        this.s = state;
        server.get("storage/myStrgs", ApiServer.LOGIN, this::mine);
        server.post("storage/myStrg", ApiServer.LOGIN, this::add);
        server.put("storage/myStrg/{strgId}", ApiServer.LOGIN, this::edit);
        server.delete("storage/myStrg/{strgId}", ApiServer.LOGIN, this::remove);
        server.get("storage/routeStrg", ApiServer.LOGIN, this::routeStores);
        server.get("storage/hotStrg", ApiServer.LOGIN, this::hot);
        server.get("storage/hotAndHistoryStorage", ApiServer.LOGIN, this::hotAndHistory);
        server.get("storage/findStrg", ApiServer.LOGIN, this::find);
    }

    private Map<String, Object> bean(State.Warehouse w) {
        State.Region r = s.region(w.regionId);
        return Json.map("id", w.id, "name", w.name, "address", w.address, "enName", w.enName,
                "regionId", w.regionId, "regionName", r == null ? null : s.regionName(w.regionId));
    }

    private List<State.Warehouse> visible(Req q, long regionId) {
        List<State.Warehouse> list = new ArrayList<>();
        for (State.Warehouse w : s.warehouses) {
            if (!w.deleted && (w.userId == 0 || w.userId == q.user.userId) && (regionId == 0 || w.regionId == regionId)) {
                list.add(w);
            }
        }
        return list;
    }

    private Object mine(Req q) {
        List<Object> list = new ArrayList<>();
        for (State.Warehouse w : s.warehouses) {
            if (!w.deleted && w.userId == q.user.userId) {
                list.add(bean(w));
            }
        }
        return Json.ok(list);
    }

    /** Checks name, region and address, and writes them into w. */
    private void fill(Req q, State.Warehouse w) {
        String name = q.required("name", "请填写仓库名称");
        long regionId = q.longParam("regionId", 0);
        State.Region region = s.region(regionId);
        if (region == null || (region.parentId == 0 && region.isCentral == 0)) {
            throw new Req.BadRequest("请选择仓库所在城市");
        }
        String address = q.required("address", "请填写仓库地址");
        if (w.enName == null || !name.equals(w.name)) {
            w.enName = letter(name);
        }
        w.name = name;
        w.regionId = regionId;
        w.address = address;
    }

    /** The group letter of a name: its first ASCII letter, else "#". */
    private static String letter(String name) {
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private Object add(Req q) {
        State.Warehouse w = new State.Warehouse();
        fill(q, w);
        w.id = s.newId();
        w.userId = q.user.userId;
        s.warehouses.add(w);
        return Json.ok(bean(w));
    }

    private State.Warehouse mineById(Req q) {
        State.Warehouse w = s.warehouse(q.longParam("strgId", 0));
        if (w == null || w.userId != q.user.userId) {
            throw new Req.BadRequest("仓库不存在");
        }
        return w;
    }

    private Object edit(Req q) {
        fill(q, mineById(q));
        return Json.ok();
    }

    private Object remove(Req q) {
        mineById(q).deleted = true;
        return Json.ok();
    }

    private Object routeStores(Req q) {
        List<State.Warehouse> list = visible(q, q.longParam("regionId", 0));
        Collections.sort(list, new Comparator<State.Warehouse>() {
            @Override
            public int compare(State.Warehouse a, State.Warehouse b) {
                int c = a.enName.compareTo(b.enName);
                return c != 0 ? c : Long.compare(a.id, b.id);
            }
        });
        List<Object> beans = new ArrayList<>();
        for (State.Warehouse w : list) {
            beans.add(bean(w));
        }
        return Json.ok(Json.page(beans, q.intParam("currentPage", 1)));
    }

    private static Map<String, Object> small(State.Warehouse w) {
        return Json.map("id", w.id, "name", w.name, "address", w.address);
    }

    private List<Object> hotOf(Req q, long regionId) {
        List<Object> list = new ArrayList<>();
        for (State.Warehouse w : visible(q, regionId)) {
            if (w.hot) {
                list.add(small(w));
            }
        }
        return list;
    }

    private Object hot(Req q) {
        return Json.ok(hotOf(q, q.longParam("regionId", 0)));
    }

    /** type 1: warehouses the owner sent from before, 2: received at; newest first. */
    private Object hotAndHistory(Req q) {
        long regionId = q.longParam("regionId", 0);
        int type = q.intParam("type", 1);
        List<Long> seen = new ArrayList<>();
        List<Object> history = new ArrayList<>();
        List<State.Order> orders = s.ordersOf(q.user.userId);
        for (int i = orders.size() - 1; i >= 0; i--) {
            long id = type == 1 ? orders.get(i).startStrgId : orders.get(i).arriveStrgId;
            State.Warehouse w = s.warehouse(id);
            if (w != null && w.regionId == regionId && !seen.contains(id)) {
                seen.add(id);
                history.add(small(w));
            }
        }
        return Json.ok(Json.map("hotStorage", hotOf(q, regionId), "historyStorage", history));
    }

    private Object find(Req q) {
        String text = q.param("strgName");
        List<Object> list = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return Json.ok(list);
        }
        for (State.Warehouse w : visible(q, q.longParam("regionId", 0))) {
            if (w.name.contains(text.trim()) || (w.address != null && w.address.contains(text.trim()))) {
                list.add(bean(w));
            }
        }
        return Json.ok(list);
    }
}
