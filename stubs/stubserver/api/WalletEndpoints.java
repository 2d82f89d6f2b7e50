package stubserver.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the wallet part of the app's REST API: balance, income/withdrawal details (paged),
 * withdrawal (at least the minimum, at most the withdrawable amount, to one of the owner's
 * cards), the bank list (paged by letter, hot ones, search) and the owner's receiving cards
 * (add, delete).
 */
final class WalletEndpoints {

    private final State s;

    WalletEndpoints(ApiServer server, State state) {
        this.s = state;
        server.get("balance/info", ApiServer.LOGIN, this::balance);
        server.get("balance/detailList", ApiServer.LOGIN, this::details);
        server.get("balance/withdrawInit", ApiServer.LOGIN, this::withdrawInit);
        server.post("balance/withdrawApply", ApiServer.LOGIN, this::withdraw);
        server.get("bank/hotList", ApiServer.NONE, this::hotBanks);
        server.get("bank/searchBank", ApiServer.NONE, this::searchBanks);
        server.get("bank/bankList", ApiServer.NONE, this::banks);
        server.get("bank/myBankCard", ApiServer.LOGIN, this::cards);
        server.post("bank/createCard", ApiServer.LOGIN, this::addCard);
        server.delete("bank/delete", ApiServer.LOGIN, this::deleteCards);
    }

    private List<State.Card> cardsOf(long userId) {
        List<State.Card> list = new ArrayList<>();
        for (State.Card c : s.cards) {
            if (c.userId == userId && !c.deleted) {
                list.add(c);
            }
        }
        return list;
    }

    private State.Bank bank(int bankId) {
        for (State.Bank b : s.banks) {
            if (b.bankId == bankId) {
                return b;
            }
        }
        return null;
    }

    /** The balance, what was withdrawn from it ("已提现"), the cards and the withdrawals in progress. */
    private Object balance(Req q) {
        int pending = 0;
        double withdrawn = 0;
        for (State.Detail d : s.details) {
            if (d.userId == q.user.userId && d.pending) {
                pending++;
            }
            if (d.userId == q.user.userId && d.withdraw) {
                withdrawn += d.amount;
            }
        }
        return Json.ok(Json.map("amount", Json.money(q.user.amount), "withdrawAmount", Json.money(withdrawn),
                "bankCardNum", cardsOf(q.user.userId).size(), "withdrawing", pending));
    }

    /** type 0: every change of the balance, 1: withdrawals; newest first. */
    private Object details(Req q) {
        int type = q.intParam("type", 0);
        List<Object> list = new ArrayList<>();
        for (int i = s.details.size() - 1; i >= 0; i--) {
            State.Detail d = s.details.get(i);
            if (d.userId == q.user.userId && (type == 0 || d.withdraw)) {
                list.add(Json.map("title", d.title, "amountType", d.amountType,
                        "amount", (d.amountType == 1 ? "+" : "-") + Json.money(d.amount), "createTime", d.createTime,
                        "content", d.pending ? d.content + "（处理中）" : d.content));
            }
        }
        return Json.ok(Json.page(list, q.intParam("currentPage", 1)));
    }

    private String cardName(State.Card c) {
        State.Bank b = bank(c.bankId);
        return (b == null ? "" : b.bankName) + "(" + c.cardNo.substring(Math.max(0, c.cardNo.length() - 4)) + ")";
    }

    private Object withdrawInit(Req q) {
        State.Card last = null;
        for (State.Card c : cardsOf(q.user.userId)) {
            if (last == null || c.cardId == q.user.lastCardId) {
                last = c;
            }
        }
        return Json.ok(Json.map("lastCardId", last == null ? 0 : last.cardId,
                "lastCardName", last == null ? null : cardName(last), "totalAmount", (int) q.user.amount,
                "useAmount", (int) q.user.usableAmount, "minAmount", (int) s.settings.minWithdraw,
                "preAmount", s.settings.withdrawDays));
    }

    private Object withdraw(Req q) {
        State.Card card = null;
        for (State.Card c : cardsOf(q.user.userId)) {
            if (c.cardId == q.longParam("bankCardId", 0)) {
                card = c;
            }
        }
        if (card == null) {
            return Json.fail("请选择收款银行卡");
        }
        double amount = q.doubleParam("amount", 0);
        if (amount < s.settings.minWithdraw) {
            return Json.fail("提现金额不能少于" + Json.money(s.settings.minWithdraw) + "元");
        }
        if (amount > q.user.usableAmount) {
            return Json.fail("提现金额不能超过可提现金额");
        }
        q.user.usableAmount = Json.cents(q.user.usableAmount - amount);
        q.user.amount = Json.cents(q.user.amount - amount);
        q.user.lastCardId = card.cardId;
        State.Detail d = new State.Detail();
        d.id = s.newId();
        d.userId = q.user.userId;
        d.title = "提现";
        d.amountType = 2;
        d.amount = amount;
        d.createTime = System.currentTimeMillis();
        d.content = "提现到" + cardName(card);
        d.withdraw = true;
        d.pending = true;
        s.details.add(d);
        return Json.ok();
    }

    private static Map<String, Object> bankBean(State.Bank b) {
        return Json.map("bankId", b.bankId, "bankName", b.bankName, "firstChar", b.firstChar, "icon", b.icon,
                "shortName", b.shortName);
    }

    private Object hotBanks(Req q) {
        List<Object> list = new ArrayList<>();
        for (State.Bank b : s.banks) {
            if (b.hot) {
                list.add(Json.map("bankId", b.bankId, "bankName", b.bankName, "shortName", b.shortName));
            }
        }
        return Json.ok(list);
    }

    private Object searchBanks(Req q) {
        String keyword = q.param("keyword");
        List<Object> list = new ArrayList<>();
        if (keyword != null && !keyword.trim().isEmpty()) {
            String k = keyword.trim().toUpperCase();
            for (State.Bank b : s.banks) {
                if (b.bankName.contains(keyword.trim()) || (b.shortName != null && b.shortName.toUpperCase().contains(k))) {
                    list.add(bankBean(b));
                }
            }
        }
        return Json.ok(list);
    }

    private Object banks(Req q) {
        List<State.Bank> sorted = new ArrayList<>(s.banks);
        Collections.sort(sorted, new Comparator<State.Bank>() {
            @Override
            public int compare(State.Bank a, State.Bank b) {
                int c = a.firstChar.compareTo(b.firstChar);
                return c != 0 ? c : Integer.compare(a.bankId, b.bankId);
            }
        });
        List<Object> list = new ArrayList<>();
        for (State.Bank b : sorted) {
            list.add(bankBean(b));
        }
        return Json.ok(Json.page(list, q.intParam("currentPage", 1)));
    }

    private Map<String, Object> cardBean(State.Card c) {
        State.Bank b = bank(c.bankId);
        return Json.map("cardId", c.cardId, "cardNo", c.cardNo, "bankName", b == null ? null : b.bankName,
                "bankIcon", b == null ? null : b.icon);
    }

    private Object cards(Req q) {
        List<Object> list = new ArrayList<>();
        for (State.Card c : cardsOf(q.user.userId)) {
            list.add(cardBean(c));
        }
        return Json.ok(list);
    }

    private Object addCard(Req q) {
        String userName = q.required("userName", "请填写持卡人");
        State.Bank b = bank(q.intParam("bankId", 0));
        if (b == null) {
            return Json.fail("请选择开户银行");
        }
        String cardNo = q.required("cardNo", "请填写银行卡号").replaceAll("\\s", "");
        if (!cardNo.matches("\\d{12,19}")) {
            return Json.fail("银行卡号不正确");
        }
        for (State.Card c : cardsOf(q.user.userId)) {
            if (c.cardNo.equals(cardNo)) {
                return Json.fail("该银行卡已添加");
            }
        }
        State.Card c = new State.Card();
        c.cardId = s.newId();
        c.userId = q.user.userId;
        c.bankId = b.bankId;
        c.cardNo = cardNo;
        c.userName = userName;
        s.cards.add(c);
        return Json.ok(cardBean(c));
    }

    private Object deleteCards(Req q) {
        List<Long> ids = q.longs("cardIds[]");
        ids.addAll(q.longs("cardIds"));
        if (ids.isEmpty()) {
            return Json.fail("请选择银行卡");
        }
        int count = 0;
        for (State.Card c : cardsOf(q.user.userId)) {
            if (ids.contains(c.cardId)) {
                c.deleted = true;
                count++;
            }
        }
        return count == 0 ? Json.fail("银行卡不存在") : Json.ok();
    }
}
