package stubserver.api;

import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the account part of the app's REST API: sms codes, register, log in (MD5
 * passwords), forgotten and changed passwords, mobile change, user info, and the access/refresh
 * tokens every other endpoint checks (an expired access token gets code 993; sys/refreshToken
 * gives a new pair).
 */
final class UserEndpoints {

    private final State s;

    UserEndpoints(ApiServer server, State state) {
        this.s = state;
        server.post("sms/validCode", ApiServer.NONE, this::validCode);
        server.post("user/register", ApiServer.NONE, this::register);
        server.post("user/login", ApiServer.NONE, this::login);
        server.put("user/forgotPwd", ApiServer.NONE, this::forgotPassword);
        server.post("sys/refreshToken", ApiServer.NONE, this::refreshToken);
        server.put("user/upPwd", ApiServer.LOGIN, this::updatePassword);
        server.put("user/upMobile", ApiServer.LOGIN, this::updateMobile);
        server.get("user/myInfo", ApiServer.LOGIN, this::myInfo);
        server.post("user/personal", ApiServer.LOGIN, this::personal);
    }

    /**
     * Sets req.user from the access token; returns the refusal when there is none (992) or it is
     * unknown or expired (993).
     */
    Object authenticate(Req req, String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            return Json.fail(Json.NOT_LOGGED_IN, "请先登录");
        }
        State.Token token = s.tokens.get(accessToken);
        if (token == null || token.expiresAt <= System.currentTimeMillis()) {
            return Json.fail(Json.TOKEN_EXPIRED, "登录已过期");
        }
        req.user = s.user(token.userId);
        return req.user == null ? Json.fail(Json.NOT_LOGGED_IN, "请先登录") : null;
    }

    void expire(long userId) {
        for (State.Token token : s.tokens.values()) {
            if (token.userId == userId) {
                token.expiresAt = 0;
            }
        }
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** type 1: registration, 2: password reset, other: change of mobile. */
    private Object validCode(Req q) {
        String mobile = q.param("mobile");
        if (!validMobile(mobile)) {
            return Json.fail("手机号格式不正确");
        }
        int type = q.intParam("type", 1);
        boolean registered = s.userByMobile(mobile) != null;
        if (type == 1 && registered) {
            return Json.fail("该手机号已注册");
        }
        if (type == 2 && !registered) {
            return Json.fail("该手机号未注册");
        }
        State.Sms sms = new State.Sms();
        sms.mobile = mobile;
        sms.type = type;
        sms.time = System.currentTimeMillis();
        sms.code = String.format("%04d", s.random.nextInt(10000)); // the app takes 4 digits
        s.sms.put(mobile, sms);
        return Json.ok();
    }

    /** Checks and uses up the code sent to the mobile; null when it fits, else the refusal. */
    private Object useCode(String mobile, String code, int type) {
        State.Sms sms = s.sms.get(mobile);
        if (code == null || code.isEmpty()) {
            return Json.fail("请输入验证码");
        }
        if (sms == null || (type != 0 && sms.type != type) || !sms.code.equals(code)) {
            return Json.fail("验证码不正确");
        }
        if (System.currentTimeMillis() - sms.time > s.settings.smsCodeSeconds * 1000) {
            return Json.fail("验证码已过期");
        }
        s.sms.remove(mobile);
        return null;
    }

    private static String smsCodeOf(Req q) {
        return q.param("smsCode", "validCode", "code");
    }

    private Object register(Req q) {
        String mobile = q.param("mobile");
        String password = q.param("password");
        if (!validMobile(mobile)) {
            return Json.fail("手机号格式不正确");
        }
        if (s.userByMobile(mobile) != null) {
            return Json.fail("该手机号已注册");
        }
        if (password == null || password.isEmpty()) {
            return Json.fail("请输入密码");
        }
        Object refusal = useCode(mobile, smsCodeOf(q), 1);
        if (refusal != null) {
            return refusal;
        }
        State.User user = new State.User();
        long max = 10000;
        for (State.User u : s.users) {
            max = Math.max(max, u.userId);
        }
        user.userId = max + 1;
        user.mobile = mobile;
        user.password = password.toLowerCase();
        user.createTime = System.currentTimeMillis();
        s.users.add(user);
        return loginReply(user);
    }

    private Object login(Req q) {
        String mobile = q.param("mobile", "usrId");
        String password = q.param("password");
        if (!validMobile(mobile)) {
            return Json.fail("手机号格式不正确");
        }
        State.User user = s.userByMobile(mobile);
        if (user == null) {
            return Json.fail("该手机号未注册");
        }
        if (password == null || !password.equalsIgnoreCase(user.password)) {
            return Json.fail("手机号或密码错误");
        }
        return loginReply(user);
    }

    private Object forgotPassword(Req q) {
        String mobile = q.param("mobile");
        String password = q.param("password", "newPwd");
        State.User user = s.userByMobile(mobile);
        if (user == null) {
            return Json.fail("该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            return Json.fail("请输入新密码");
        }
        Object refusal = useCode(mobile, smsCodeOf(q), 2);
        if (refusal != null) {
            return refusal;
        }
        user.password = password.toLowerCase();
        dropTokens(user.userId);
        return Json.ok();
    }

    private Object updatePassword(Req q) {
        String oldPwd = q.param("oldPwd");
        String newPwd = q.param("newPwd");
        if (oldPwd == null || !oldPwd.equalsIgnoreCase(q.user.password)) {
            return Json.fail("原密码不正确");
        }
        if (newPwd == null || newPwd.isEmpty()) {
            return Json.fail("请输入新密码");
        }
        q.user.password = newPwd.toLowerCase();
        return Json.ok();
    }

    private Object updateMobile(Req q) {
        String mobile = q.param("mobile", "newMobile");
        if (!validMobile(mobile)) {
            return Json.fail("手机号格式不正确");
        }
        if (s.userByMobile(mobile) != null) {
            return Json.fail("该手机号已注册");
        }
        Object refusal = useCode(mobile, smsCodeOf(q), 0);
        if (refusal != null) {
            return refusal;
        }
        q.user.mobile = mobile;
        return Json.ok();
    }

    private Object refreshToken(Req q) {
        State.Token token = s.refreshTokens.get(q.param("refreshToken"));
        if (token == null || !String.valueOf(token.userId).equals(q.param("userId"))) {
            return Json.fail(Json.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        s.refreshTokens.remove(token.refreshToken);
        s.tokens.remove(token.accessToken);
        State.Token fresh = issue(token.userId);
        return Json.ok(Json.map("accessToken", fresh.accessToken, "refreshToken", fresh.refreshToken,
                "expiresIn", String.valueOf(s.settings.accessTokenSeconds)));
    }

    private Object myInfo(Req q) {
        State.User u = q.user;
        return Json.ok(Json.map("userId", u.userId, "mobile", u.mobile, "realName", u.realName,
                "headImg", u.headImg));
    }

    /** Personal details with an ID photo (a URL, or an uploaded part). */
    private Object personal(Req q) {
        String realName = q.required("realName", "请输入姓名");
        String idCard = q.required("idCardNo", "请输入身份证号");
        String photo = q.param("photo");
        Req.Part part = q.part(null);
        if (part != null && part.filename != null) {
            photo = SysEndpoints.store(s, q, part);
        }
        q.user.realName = realName;
        q.user.idCard = idCard;
        if (photo != null) {
            State.Cert cert = s.cert(q.user.userId, 1);
            if (cert == null) {
                cert = new State.Cert();
                cert.id = s.newId();
                cert.userId = q.user.userId;
                cert.authType = 1;
                s.certs.add(cert);
            }
            cert.realName = realName;
            cert.idCard = idCard;
            cert.personalImg = photo;
            cert.auditStatus = 0;
        }
        return Json.ok();
    }

    private State.Token issue(long userId) {
        State.Token token = new State.Token();
        token.userId = userId;
        token.accessToken = s.randomHex(16);
        token.refreshToken = s.randomHex(16);
        token.expiresAt = System.currentTimeMillis() + s.settings.accessTokenSeconds * 1000;
        s.tokens.put(token.accessToken, token);
        s.refreshTokens.put(token.refreshToken, token);
        return token;
    }

    private void dropTokens(long userId) {
        for (Iterator<Map.Entry<String, State.Token>> it = s.tokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().userId == userId) {
                it.remove();
            }
        }
        for (Iterator<Map.Entry<String, State.Token>> it = s.refreshTokens.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().userId == userId) {
                it.remove();
            }
        }
    }

    private Object loginReply(State.User user) {
        State.Token token = issue(user.userId);
        return Json.ok(Json.map("userId", user.userId, "mobile", user.mobile,
                "accessToken", token.accessToken, "refreshToken", token.refreshToken,
                "expiresIn", String.valueOf(s.settings.accessTokenSeconds), "alias", "owner_" + user.userId));
    }
}
