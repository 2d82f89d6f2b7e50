package stubserver.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply shapes of the API server stand-in: the app's CommData envelope {code, msg, data} (code 0
 * success, 993 access token expired), maps in field order, and pages of 20.
 */
final class Json {

    static final int OK = 0;
    static final int FAILED = 1;
    static final int NOT_LOGGED_IN = 992;
    static final int TOKEN_EXPIRED = 993;

    private Json() {
    }

    /** A map of the key/value pairs given in turn. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok() {
        return map("code", OK, "msg", "success");
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = ok();
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> fail(String msg) {
        return fail(FAILED, msg);
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    /**
     * Page number currentPage (from 1) of the list: {currentPage, currentResult, pageSize,
     * totalPage, totalResult, list}.
     */
    static <T> Map<String, Object> page(List<T> all, int currentPage) {
        int page = Math.max(1, currentPage);
        int from = Math.min(all.size(), (page - 1) * State.PAGE_SIZE);
        int to = Math.min(all.size(), from + State.PAGE_SIZE);
        List<T> list = new ArrayList<>(all.subList(from, to));
        return map("currentPage", page, "currentResult", from, "pageSize", State.PAGE_SIZE,
                "totalPage", (all.size() + State.PAGE_SIZE - 1) / State.PAGE_SIZE,
                "totalResult", all.size(), "list", list);
    }

    /** An amount as text without trailing zeros: 1200.0 gives "1200", 12.5 gives "12.5". */
    static String money(double amount) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /** Rounds to cents. */
    static double cents(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
