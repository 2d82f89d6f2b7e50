/*
 * Reads and changes the caller's profile, certificates and notices in the shared State. A
 * certificate sent through certify stays at auditStatus 0 until review sets it to 1 or 2 and posts
 * a notice. myInfo shows a certificate's name instead of the user's own only once that certificate
 * has passed.
 */
package stubserver.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the owner-profile part of the app's REST API: the "me" data (name, avatar, VIP
 * state and the H5 addresses of the VIP, notice and coupon pages), avatar change, real-name
 * certification (individual and enterprise, under review until {@link ApiServer#reviewCertificate})
 * and the message centre (notices paged, marked read, deleted).
 */
final class ProfileEndpoints {

    private final State s;

    ProfileEndpoints(ApiServer server, State state) {
        this.s = state;
        server.get("userOwner/myInfo", ApiServer.LOGIN, this::myInfo);
        server.put("userOwner/myInfo", ApiServer.LOGIN, this::updateInfo);
        server.get("userOwner/auth", ApiServer.LOGIN, this::certificate);
        server.post("userOwner/auth", ApiServer.LOGIN, this::certify);
        server.get("notice/myList", ApiServer.LOGIN, this::notices);
        server.put("notice/readBatch", ApiServer.LOGIN, q -> batch(q, false));
        server.delete("notice/deleteBatch", ApiServer.LOGIN, q -> batch(q, true));
    }

    private Object myInfo(Req q) {
        State.User u = q.user;
        boolean unread = false;
        for (State.Notice n : s.notices) {
            unread |= n.userId == u.userId && !n.deleted && n.isRead == 0;
        }
        State.Cert person = s.cert(u.userId, 1);
        State.Cert company = s.cert(u.userId, 2);
        String realName = person != null && person.auditStatus == 1 ? person.realName : u.realName;
        String companyName = company != null && company.auditStatus == 1 ? company.companyName : u.companyName;
        Map<String, Object> owner = Json.map("userId", u.userId, "mobile", u.mobile, "idCard", u.idCard,
                "realName", realName, "headImg", H5Pages.fileUrl(q, u.headImg), "companyName", companyName,
                "regFrom", u.regFrom, "deviceOs", 1, "status", s.certified(u.userId) ? 1 : 0);
        return Json.ok(Json.map("userOwner", owner, "couponUrl", q.base + "h5/coupons/" + u.userId,
                "noticeRedPoint", unread, "noticeUrl", q.base + "h5/notice", "vipUrl", q.base + "h5/vip/" + u.userId,
                "noVipUrl", q.base + "h5/novip", "isVip", s.vip(u)));
    }

    private Object updateInfo(Req q) {
        if (q.param("headImg") == null && q.param("realName") == null) {
            return Json.fail("没有要修改的资料");
        }
        if (q.has("headImg")) {
            q.user.headImg = q.param("headImg");
        }
        if (q.has("realName")) {
            q.user.realName = q.param("realName");
        }
        return Json.ok();
    }

    /** authType 1 individual, 2 enterprise; no data when the owner has not applied. */
    private Object certificate(Req q) {
        int authType = q.intParam("authType", 1);
        State.Cert c = s.cert(q.user.userId, authType);
        if (c == null) {
            return Json.ok();
        }
        return Json.ok(Json.map("id", c.id, "authType", c.authType, "auditStatus", c.auditStatus,
                "realName", c.realName, "idCard", c.idCard, "personalImg", H5Pages.fileUrl(q, c.personalImg),
                "companyName", c.companyName, "companyImg", H5Pages.fileUrl(q, c.companyImg)));
    }

    /** A new or changed application: it goes (back) under review. */
    private Object certify(Req q) {
        int authType = q.intParam("authType", 0);
        State.Cert c = s.cert(q.user.userId, authType);
        long ownerAuthId = q.longParam("ownerAuthId", 0);
        if (ownerAuthId != 0 && (c == null || c.id != ownerAuthId)) {
            return Json.fail("认证信息不存在");
        }
        State.Cert next = new State.Cert();
        if (authType == 1) {
            next.realName = q.required("realName", "请填写真实姓名");
            next.idCard = q.required("idCardNo", "请填写身份证号");
            if (!next.idCard.matches("\\d{17}[\\dXx]")) {
                return Json.fail("身份证号格式不正确");
            }
            next.personalImg = q.required("personalImg", "请上传身份证照片");
        } else if (authType == 2) {
            next.companyName = q.required("companyName", "请填写企业名称");
            next.companyImg = q.required("companyImg", "请上传营业执照照片");
        } else {
            return Json.fail("认证类型不正确");
        }
        if (c != null && c.auditStatus == 1 && ownerAuthId == 0) {
            return Json.fail("已认证");
        }
        if (c == null) {
            c = next;
            c.id = s.newId();
            c.userId = q.user.userId;
            c.authType = authType;
            s.certs.add(c);
        } else {
            c.realName = next.realName;
            c.idCard = next.idCard;
            c.personalImg = next.personalImg;
            c.companyName = next.companyName;
            c.companyImg = next.companyImg;
        }
        c.auditStatus = 0;
        return Json.ok();
    }

    void review(long userId, int authType, boolean passed) {
        State.Cert c = s.cert(userId, authType);
        if (c == null) {
            throw new IllegalArgumentException("no certificate " + authType + " of user " + userId);
        }
        c.auditStatus = passed ? 1 : 2;
        addNotice(userId, passed ? "认证已通过" : "认证未通过",
                passed ? "您的认证资料已审核通过" : "您的认证资料未通过审核，请修改后重新提交");
    }

    long addNotice(long userId, String title, String content) {
        State.Notice n = new State.Notice();
        n.id = s.newId();
        n.userId = userId;
        n.title = title;
        n.content = content;
        n.createTime = System.currentTimeMillis();
        s.notices.add(n);
        return n.id;
    }

    private Object notices(Req q) {
        List<Object> list = new ArrayList<>();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            State.Notice n = s.notices.get(i);
            if (n.userId == q.user.userId && !n.deleted) {
                list.add(Json.map("id", n.id, "title", n.title, "createTime", n.createTime, "isRead", n.isRead));
            }
        }
        Map<String, Object> page = Json.page(list, q.intParam("currentPage", 1));
        return Json.ok(page);
    }

    /** Marks read or deletes the caller's notices of noticeIds[]; the data is how many. */
    private Object batch(Req q, boolean delete) {
        List<Long> ids = q.longs("noticeIds[]");
        ids.addAll(q.longs("noticeIds"));
        if (ids.isEmpty()) {
            return Json.fail("请选择消息");
        }
        int count = 0;
        for (State.Notice n : s.notices) {
            if (n.userId == q.user.userId && !n.deleted && ids.contains(n.id)) {
                if (delete) {
                    n.deleted = true;
                } else {
                    n.isRead = 1;
                }
                count++;
            }
        }
        return Json.ok(count);
    }
}
