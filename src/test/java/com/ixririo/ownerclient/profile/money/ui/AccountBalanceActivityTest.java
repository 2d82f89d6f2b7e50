/*
 * Robolectric tests of the balance, withdrawal, bank-card, bank-search and account-detail screens.
 * Screens are chained the way users move through them: follow starts the screen from an intent
 * that was fired, forResult does the same for a for-result start, and returnResult delivers the
 * finished screen's result back to its caller. serverCards reads the server's card numbers so
 * deletions and additions are checked on the server as well as on screen. seedMore adds extra
 * server rows before login, so paging and multi-card cases have data.
 */
package com.ixririo.ownerclient.profile.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririo.ownerclient.ProfileTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.widget.FlowTagLayout;
import com.ixririo.ownerclient.profile.money.model.CardData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AccountBalanceActivityTest extends ProfileTestBase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Starts the screen the caller asked for a result from, and hands its result back when it is done. */
    private <T extends Activity> T forResult(Activity caller) throws Exception {
        // The intent the caller queued with startActivityForResult is started here, leaving the
        // caller waiting for returnResult.
        return follow(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    private static void returnResult(Activity caller, Activity done) {
        ShadowActivity shadow = shadowOf(done);
        // The result is handed back only from a screen that has already called finish, so a screen
        // that forgets to close fails here.
        assertTrue(done.isFinishing());
        // The finished screen's own intent is passed as the request, and its result code and data
        // reach the caller's onActivityResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private List<String> serverCards() {
        List<String> cards = new ArrayList<>();
        CardData data = HttpService.getInstance().getCards().toBlocking().first();
        // The response's "bank_data" entry is an untyped list, so each element is cast to a card
        // bean before its number is read.
        for (Object card : (List<?>) data.retrieveDataBean("bank_data")) {
            cards.add(((CardData.DataBean) card).getCardNo());
        }
        return cards;
    }

    private void applyFor(ApplyWithdrawActivity apply, String amount) {
        ((EditText) apply.findViewById(R.id.et_withdraw_sum)).setText(amount);
        apply.findViewById(R.id.tv_withdraw_apply).performClick();
    }

    @Test
    public void withdrawalToAPickedCardIsAppliedAndTheBalanceShowsIt() throws Exception {
        login(CERTIFIED);
        // An ActivityController is kept so the balance screen can later be paused and resumed,
        // which triggers its reload.
        ActivityController<AccountBalanceActivity> controller = control(AccountBalanceActivity.class,
                new Intent(app, AccountBalanceActivity.class));
        AccountBalanceActivity balance = controller.get();
        await("balance/info", () -> text(balance, R.id.tv_account_balance).equals("2000元"));
        assertEquals("1张", text(balance, R.id.tv_balance_bank_count));
        assertEquals("500", text(balance, R.id.tv_balance_withdraw_count));
        // With no withdrawal pending, the pending-count label stays hidden.
        assertFalse(balance.findViewById(R.id.tv_balance_withdraw_apply_count).isShown());

        tap(balance.findViewById(R.id.tv_balance_withdraw_apply));
        Intent applyIntent = shadowOf(app).getNextStartedActivity();
        // The balance screen passes its card count, 1 here, to the apply screen.
        assertEquals(1, applyIntent.getIntExtra("bank_card_count", 0));
        ApplyWithdrawActivity apply = follow(applyIntent);
        await("withdrawInit", () -> text(apply, R.id.tv_withdraw_bank_card).equals("招商银行(1234)"));
        assertTrue(text(apply, R.id.tv_withdraw_can_retrieve).startsWith("可提现金额1500元"));

        apply.findViewById(R.id.tv_withdraw_bank_card).performClick();
        ReceiveCardActivity cards = forResult(apply);
        RecyclerView list = cards.findViewById(R.id.rv_receive_card);
        await("cards", () -> list.getChildCount() == 1);
        // Choosing the only card returns it, and the apply screen relabels it as tail digits
        // followed by the bank name.
        list.getChildAt(0).performClick();
        returnResult(apply, cards);
        assertEquals("尾号1234 招商银行", text(apply, R.id.tv_withdraw_bank_card));

        applyFor(apply, "200");
        AppliedWithdrawActivity applied = follow(awaitStarted(AppliedWithdrawActivity.class));
        applied.findViewById(R.id.tv_applied_withdraw_check).performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountBalanceActivity.class.getName(), back.getComponent().getClassName());
        // The way back to the balance screen uses CLEAR_TOP, so the existing balance screen is
        // reused instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Pausing and resuming the kept screen makes it load again: the balance drops from 2000 to
        // 1800 and the count rises from 500 to 700, both by the 200 just applied for.
        controller.pause().resume();
        await("new balance", () -> text(balance, R.id.tv_account_balance).equals("1800元"));
        assertEquals("700", text(balance, R.id.tv_balance_withdraw_count));
        assertEquals("1笔提现处理中", text(balance, R.id.tv_balance_withdraw_apply_count));
    }

    private Intent awaitStarted(Class<?> screen) throws Exception {
        Intent[] started = new Intent[1];
        // Started intents are taken off the queue until one is for the wanted screen, so earlier
        // starts of other screens are consumed along the way.
        await(screen.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(screen.getName()));
        return started[0];
    }

    @Test
    public void withdrawalNeedsACardAndAnAmountFromOneHundredToTheUsableOne() throws Exception {
        // This user has no card and 3000 usable, so the first application must fail for the
        // missing card.
        login("13800000004");
        // The add-card screen fills the account holder from this stored user name.
        UserSession.putUserString(app, "userName", "王五"); // as the me tab keeps it
        ApplyWithdrawActivity apply = start(ApplyWithdrawActivity.class);
        await("withdrawInit", () -> text(apply, R.id.tv_withdraw_can_retrieve).startsWith("可提现金额3000元"));
        applyFor(apply, "200");
        assertEquals("请填写银行卡号", ShadowToast.getTextOfLatestToast());

        // no card yet: one is added, its bank taken from the hot list
        apply.findViewById(R.id.tv_withdraw_bank_card_add).performClick();
        AddCardActivity add = forResult(apply);
        assertEquals("王五", text(add, R.id.tv_add_card_account_name));
        add.findViewById(R.id.tv_add_card_select_bank).performClick();
        BankSearchActivity banks = forResult(add);
        FlowTagLayout hot = banks.findViewById(R.id.ft_hot_bank);
        await("hot banks", () -> hot.getChildCount() == 5);
        assertEquals("ICBC", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_flow_tag_item)).getText().toString());
        hot.getChildAt(0).performClick();
        returnResult(add, banks);
        assertEquals("中国工商银行", text(add, R.id.tv_add_card_select_bank));
        ((EditText) add.findViewById(R.id.et_add_card_no)).setText("6222020000005678");
        add.findViewById(R.id.tv_add_card_save).performClick();
        await("card added", add::isFinishing);
        returnResult(apply, add);
        assertEquals("尾号5678 中国工商银行", text(apply, R.id.tv_withdraw_bank_card));

        // The limits are 100 and the usable 3000: 99 falls below the minimum, 3001 is over the
        // usable amount, and 3000 itself is accepted.
        applyFor(apply, "99");
        assertEquals("提现金额不能少于100元", ShadowToast.getTextOfLatestToast());
        applyFor(apply, "3001");
        assertEquals("提现金额超出可提现金额", ShadowToast.getTextOfLatestToast());
        applyFor(apply, "3000");
        awaitStarted(AppliedWithdrawActivity.class);
    }

    @Test
    public void cardsAreAddedWithABankFromTheLettersOrTheSearchAndSeveralDeleted() throws Exception {
        login(CERTIFIED);
        UserSession.putUserString(app, "userName", "张三"); // as the me tab keeps it
        ReceiveCardActivity cards = start(ReceiveCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_receive_card);
        await("cards", () -> list.getChildCount() == 1);

        cards.findViewById(R.id.tv_receive_card_add).performClick();
        AddCardActivity add = forResult(cards);
        add.findViewById(R.id.tv_add_card_select_bank).performClick();
        BankSearchActivity banks = forResult(add);
        ListView letters = banks.getListView();
        await("banks by letter", () -> find(letters, "中国建设银行") != null);
        List<String> shown = visibleTexts(letters);
        // The bank list must be grouped by letter, with each letter header coming before its banks
        // and groups in alphabetical order.
        assertTrue(shown.toString(), shown.indexOf("G") < shown.indexOf("中国工商银行")
                && shown.indexOf("中国工商银行") < shown.indexOf("J") && shown.indexOf("J") < shown.indexOf("中国建设银行"));
        tap(banks.findViewById(R.id.et_bank_search));
        ((EditText) banks.findViewById(R.id.et_bank_search)).setText("招商");
        // Typing in the search box filters the same list view down to the single matching bank.
        await("search", () -> visibleTexts(letters).equals(Collections.singletonList("招商银行")));
        TextView found = find(letters, "招商银行");
        int position = letters.getPositionForView(found);
        // The item click is fired with the real position and id, as a touch on that row would be.
        letters.performItemClick(found, position, letters.getItemIdAtPosition(position));
        returnResult(add, banks);
        ((EditText) add.findViewById(R.id.et_add_card_no)).setText("6225880000009999");
        add.findViewById(R.id.tv_add_card_save).performClick();
        await("card added", add::isFinishing);
        returnResult(cards, add);
        await("two cards", () -> list.getChildCount() == 2);
        // The new card is stored after the existing one, so the server lists both numbers in that
        // order.
        assertEquals("[6225880000001234, 6225880000009999]", serverCards().toString());

        cards.findViewById(R.id.tv_receive_card_edit).performClick();
        cards.findViewById(R.id.tv_receive_card_del).performClick();
        // Deleting with no card chosen shows a toast and sends nothing.
        assertEquals("请选择要删除的银行卡", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        cards.findViewById(R.id.tv_receive_card_del).performClick();
        await("deleted", () -> list.getChildCount() == 0);
        assertTrue(serverCards().isEmpty());
        // Once every card is deleted, the edit button is hidden because there is nothing left to
        // edit.
        assertFalse(cards.findViewById(R.id.tv_receive_card_edit).isShown());
    }

    @Test
    public void cancellingASearchAfterLoadingMoreShowsTheFirstPageOfBanksAgain() throws Exception {
        List<String> more = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            // Fifteen extra banks under the letter Z make the bank list long enough to need a
            // second page.
            more.add("{\"bankId\":" + (900 + i) + ",\"bankName\":\"浙商测试银行" + i + "\",\"shortName\":\"ZT" + i
                    + "\",\"firstChar\":\"Z\",\"hot\":false}");
        }
        seedMore("banks", more);
        login(CERTIFIED);
        BankSearchActivity banks = start(BankSearchActivity.class);
        ListView letters = banks.getListView();
        await("page 1", () -> find(letters, "中国建设银行") != null);
        int firstPage = letters.getAdapter().getCount();
        PtrFrameLayout frame = banks.findViewById(R.id.ptr_bank_search);
        frame.autoLoadMore();
        await("page 2", () -> letters.getAdapter().getCount() > firstPage && !frame.isRefreshing());

        tap(banks.findViewById(R.id.et_bank_search));
        ((EditText) banks.findViewById(R.id.et_bank_search)).setText("招商");
        await("search", () -> visibleTexts(letters).equals(Collections.singletonList("招商银行")));
        tap(banks.findViewById(R.id.tv_bank_search_cancel));
        await("banks again", () -> find(letters, "热门银行") != null);
        // After the search is cancelled, the list holds the first page's item count again, not the
        // first page plus the loaded second page.
        assertEquals(visibleTexts(letters).toString(), firstPage, letters.getAdapter().getCount());
    }

    @Test
    public void cardMarkedBeforeCancellingEditModeIsNotDeletedWithTheNextMarkedOne() throws Exception {
        // A second card is seeded so one can be marked, edit mode cancelled, and the other marked
        // and deleted.
        seedMore("cards", Collections.singletonList(
                "{\"cardId\":7002,\"userId\":10001,\"bankId\":1,\"cardNo\":\"6222020000005678\",\"userName\":\"张三\"}"));
        login(CERTIFIED);
        ReceiveCardActivity cards = start(ReceiveCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_receive_card);
        await("cards", () -> list.getChildCount() == 2);
        View edit = cards.findViewById(R.id.tv_receive_card_edit);

        edit.performClick();
        list.getChildAt(0).performClick();
        edit.performClick(); // cancel: no card shows as marked any more
        edit.performClick();
        list.getChildAt(1).performClick();
        cards.findViewById(R.id.tv_receive_card_del).performClick();
        await("deleted", () -> list.getChildCount() < 2);
        // Only the second card was marked when delete was pressed, so the first card's number is
        // the one left on the server.
        assertEquals("[6225880000001234]", serverCards().toString());
    }

    @Test
    public void detailsListAllOrWithdrawalsTwentyAPageWithIncomeInOrange() throws Exception {
        List<String> details = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            // The amount type alternates with i: odd rows get type 2 and withdraw true, even rows
            // get type 1 and withdraw false; each row also gets an amount of i and a time one
            // minute later than the one before.
            details.add("{\"id\":" + (9100 + i) + ",\"userId\":10001,\"title\":\"明细" + i + "\",\"amountType\":"
                    + (i % 2 + 1) + ",\"amount\":" + i + ",\"createTime\":" + (1717000000000L + i * 60000L)
                    + ",\"content\":\"明细\",\"withdraw\":" + (i % 2 == 1) + "}");
        }
        seedMore("details", details);
        login(CERTIFIED);
        AccountBalanceActivity balance = start(AccountBalanceActivity.class);
        tap(balance.findViewById(R.id.tv_account_balance_detail));
        AccountDetailActivity all = follow(shadowOf(app).getNextStartedActivity());
        RecyclerView rows = all.findViewById(R.id.rv_account_detail);
        await("page 1", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        PtrFrameLayout frame = all.findViewById(R.id.ptr_account_detail);
        frame.autoLoadMore();
        // The second page brings the count from the first 20 up to 25.
        await("page 2", () -> rows.getAdapter().getItemCount() == 25 && !frame.isRefreshing());
        int orange = app.getResources().getColor(R.color.color_font_ff9500);
        // A RecyclerView binds only the rows on screen, so the list is scrolled to each end and
        // the looper idled before the rows are checked.
        for (int end : new int[]{24, 0}) {
            rows.scrollToPosition(end);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView money = rows.getChildAt(i).findViewById(R.id.tv_bankroll_detail_money);
                boolean income = money.getText().toString().startsWith("+");
                // A row's amount is shown in orange exactly when it starts with "+"; the text is
                // the assertion message so a wrong row is named.
                assertEquals(money.getText().toString(), income, money.getCurrentTextColor() == orange);
            }
        }

        tap(balance.findViewById(R.id.ll_balance_withdraw_count));
        Intent withdrawals = shadowOf(app).getNextStartedActivity();
        // The withdrawal count opens the same detail screen with type 1, which lists only
        // withdrawals under a different title.
        assertEquals(1, withdrawals.getIntExtra("type", 0));
        AccountDetailActivity mine = follow(withdrawals);
        RecyclerView withdrawn = mine.findViewById(R.id.rv_account_detail);
        await("withdrawals", () -> withdrawn.getAdapter() != null && withdrawn.getAdapter().getItemCount() == 12);
        assertNotEquals(text(all, R.id.tv_title_bar), text(mine, R.id.tv_title_bar));
    }
}
