package stubserver.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the VIP ("steward") part of the app's REST API: membership dates and reward
 * totals, order rewards (a share of each order the member completed while a member) and
 * referral rewards (a share of the orders the friends he referred completed), each as a list
 * and by month, paged, and the referred friends.
 */
final class VipEndpoints {

    private final State s;

    VipEndpoints(ApiServer server, State state) {
        this.s = state;
        server.get("vip/initVip", ApiServer.LOGIN, this::vip);
        server.get("vip/listFrontRecomFriends", ApiServer.LOGIN, q -> friends(q, true));
        server.get("vip/listRecomFriends", ApiServer.LOGIN, q -> friends(q, false));
        server.get("reward/listOrderRewards", ApiServer.LOGIN, q -> rewards(q, false, false));
        server.get("reward/listOrderRewardsMonth", ApiServer.LOGIN, q -> rewards(q, false, true));
        server.get("reward/listRecomRewards", ApiServer.LOGIN, q -> rewards(q, true, false));
        server.get("reward/listRecomRewardsMonth", ApiServer.LOGIN, q -> rewards(q, true, true));
    }

    private static final class Reward {
        State.Order order;
        String ownerName;
        double amount;
    }

    /** Order rewards: the member's completed orders placed while a member; referral: the friends' completed orders. */
    private List<Reward> rewardsOf(State.User u, boolean referral) {
        List<Reward> list = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            State.Order o = s.orders.get(i);
            State.User owner = s.user(o.ownerId);
            if (o.status != 6 || owner == null) {
                continue;
            }
            boolean counts = referral ? owner.referrerId == u.userId
                    : owner.userId == u.userId && o.createTime >= u.vipStart && o.createTime <= u.vipExpire;
            if (counts) {
                Reward r = new Reward();
                r.order = o;
                r.ownerName = owner.realName == null ? owner.mobile : owner.realName;
                r.amount = Json.cents(o.ownerAmount() * (referral ? s.settings.recomRewardRate : s.settings.orderRewardRate));
                list.add(r);
            }
        }
        return list;
    }

    private static double sum(List<Reward> rewards) {
        double total = 0;
        for (Reward r : rewards) {
            total += r.amount;
        }
        return Json.cents(total);
    }

    private Object vip(Req q) {
        State.User u = q.user;
        boolean vip = s.vip(u);
        return Json.ok(Json.map("startDate", vip ? u.vipStart : 0, "expiredDate", vip ? u.vipExpire : 0,
                "orderAward", sum(rewardsOf(u, false)), "recommendAward", sum(rewardsOf(u, true)),
                "headImg", H5Pages.fileUrl(q, u.headImg), "userId", u.userId));
    }

    /** A reward as the lists show it: yuan with two decimals ("25.00"). */
    private static String yuan(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private Object rewards(Req q, boolean referral, boolean monthly) {
        List<Object> list = new ArrayList<>();
        List<Reward> rewards = rewardsOf(q.user, referral);
        if (!monthly) {
            for (Reward r : rewards) {
                list.add(Json.map("createTime", r.order.createTime, "weight", Json.money(r.order.weight),
                        "orderId", r.order.orderId, "ownerName", r.ownerName, "amount", yuan(r.amount)));
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            Map<String, double[]> months = new LinkedHashMap<>();
            for (Reward r : rewards) {
                String month = format.format(new Date(r.order.createTime));
                double[] total = months.get(month);
                if (total == null) {
                    total = new double[2];
                    months.put(month, total);
                }
                total[0] += r.order.weight;
                total[1] += r.amount;
            }
            for (Map.Entry<String, double[]> e : months.entrySet()) {
                list.add(Json.map("createTimeMonth", e.getKey(), "weight", Json.money(e.getValue()[0]),
                        "amount", yuan(e.getValue()[1])));
            }
        }
        return Json.ok(Json.page(list, q.intParam("currentPage", 1)));
    }

    /** The friends the member referred, with the total of their completed orders; front: the first four. */
    private Object friends(Req q, boolean front) {
        List<Object> list = new ArrayList<>();
        for (State.User friend : s.users) {
            if (friend.referrerId != q.user.userId) {
                continue;
            }
            double total = 0;
            for (State.Order o : s.ordersOf(friend.userId)) {
                if (o.status == 6) {
                    total += o.ownerAmount();
                }
            }
            list.add(Json.map("headImg", H5Pages.fileUrl(q, friend.headImg),
                    "realName", friend.realName == null ? friend.mobile : friend.realName,
                    "sumFinishAmount", Json.money(total)));
        }
        if (front) {
            // not a page of the full list: page 1 of it is what "more" asks for next
            return Json.ok(Json.map("currentPage", 0, "totalPage", 1, "list",
                    new ArrayList<>(list.subList(0, Math.min(4, list.size())))));
        }
        return Json.ok(Json.page(list, q.intParam("currentPage", 1)));
    }
}
