/*
 * Tests paying an order by bank transfer. OrderPayActivity starts OrderPayBankActivity for result
 * with request code 2, and bankOpened starts that screen by hand from the captured intent.
 * Transfers are added to the server's records before submitting, so order/bill finds zero, one or
 * several matches. When a coupon is used, the transfer screen's result is fed back to the pay
 * screen by hand with receiveResult.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPayBankActivityTest extends PayTestBase {

    @Test
    public void aMatchingTransferPaysTheOrderAndTheSubmittedScreenLeadsOn() throws Exception {
        OrderPayActivity activity = open();
        pay(activity, 2);
        OrderPayBankActivity bank = bankOpened(activity, 0);
        // These are the transfer account details from order/transfer and the full payable amount
        // of 1,440, with no coupon taken off.
        assertTrue(visibleTexts(bank.getWindow().getDecorView()).containsAll(Arrays.asList(
                "招商银行杭州分行", "571900000010001", "杭州货运服务有限公司", "应付金额：1,440元", "2004")));

        // Submitted once before anything is filled in. The later check on started activities still
        // finds the success screen first.
        click(bank.submitBtn);
        // The transfer amount equals the 1,440 payable on today's date, so there is exactly one
        // match.
        server.addBankTransfer("张三", pickToday(bank), 1440);
        bank.etBankRemitter.setText("张三");
        click(bank.submitBtn);
        // peek rather than get, so the started intent is still there to be read on the next line.
        await("order/bill", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent submitted = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderPaySumbitSuccessActivity.class.getName(), submitted.getComponent().getClassName());
        // After the bill is accepted, the order no longer offers a pay button.
        assertFalse(order().isShowPayButton());

        OrderPaySumbitSuccessActivity success = start(OrderPaySumbitSuccessActivity.class, submitted);
        success.findViewById(R.id.btn_look_order).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ORDER, detail.getLongExtra("orderId", 0));
        assertTrue(detail.getBooleanExtra("to_order_list", false));
        // Back from the success screen reopens the main screen on tab 1 and finishes.
        success.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MaLiActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("position", 0));
        assertTrue(success.isFinishing());
    }

    @Test
    public void noDateOrNoMatchIsRefusedAndOfSeveralMatchesTheOwnerPicksOne() throws Exception {
        OrderPayActivity activity = open();
        pay(activity, 2);
        OrderPayBankActivity bank = bankOpened(activity, 0);
        click(bank.submitBtn);
        bank.etBankRemitter.setText("张三");
        click(bank.submitBtn);
        // The remitter is filled but no date is picked, so the screen refuses before sending
        // anything.
        assertEquals("请选择汇款日期", ShadowToast.getTextOfLatestToast());

        String date = pickToday(bank);
        click(bank.submitBtn);
        // With a date set but no transfer on record, the server finds no match and a failure
        // dialog follows.
        Dialog fail = dialogShowing("提交失败");
        fail.findViewById(R.id.btn_custom_dialog_positive).performClick();

        server.addBankTransfer("张三", date, 1000);
        server.addBankTransfer("张三", date, 1440);
        click(bank.submitBtn);
        // Transfers of 1,000 and 1,440 on the same day give two matches, so the owner is asked to
        // pick one; the test picks the second row.
        Dialog choose = dialogShowing("找到 2 条汇款记录，订单应付 1440 元，请选择");
        ((RecyclerView) choose.findViewById(R.id.rv_remittance_record_list)).getChildAt(1).performClick();
        choose.findViewById(R.id.btn_custom_dialog_positive).performClick();
        await("PUT order/bill", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(OrderPaySumbitSuccessActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(order().isShowPayButton());
    }

    @Test
    public void aChosenCouponIsBoundAfterAskingAndComesBackBound() throws Exception {
        OrderPayActivity activity = open();
        chooseCoupon(activity, 9001, 50);
        pay(activity, 2);
        Dialog ask = dialogShowing("线下转账将使用所选优惠券，确定继续？");
        ask.findViewById(R.id.btn_custom_dialog_positive).performClick();
        OrderPayBankActivity bank = bankOpened(activity, 9001);
        // 1,440 less the 50 coupon is 1,390, and the deduction is shown next to it.
        assertEquals("应付金额：1,390元（已抵扣50.00元）", bank.tvBankMoney.getText().toString());

        click(bank.tvGoBack);
        assertTrue(bank.isFinishing());
        // Robolectric does not pass the finished screen's result back, so it is delivered here
        // with the bank screen's own code and data.
        shadowOf(activity).receiveResult(new Intent(app, OrderPayBankActivity.class),
                shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("优惠券抵扣50元（已绑定）", text(activity, R.id.tv_order_pay_voucher_count));
        // Once bound, the coupon line can no longer be clicked to choose another coupon.
        assertFalse(activity.findViewById(R.id.tv_order_pay_voucher_count).isClickable());
        pay(activity, 2);
        // Paying again after the coupon is bound still leads to the transfer screen under request
        // code 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aCouponWithCentsIsTakenOffInFullBackFromTheTransferAndOnReopening() throws Exception {
        // Adds a coupon of 12.5, which has cents, to the seeded coupon list.
        seedMore("coupons", Collections.singletonList(
                "{\"couponId\":9004,\"userId\":10001,\"name\":\"运费券\",\"money\":12.5,\"minAmount\":0,\"expireTime\":4102415940000}"));
        OrderPayActivity activity = open();
        chooseCoupon(activity, 9004, 12);
        pay(activity, 2);
        dialogShowing("线下转账将使用所选优惠券，确定继续？").findViewById(R.id.btn_custom_dialog_positive).performClick();
        OrderPayBankActivity bank = bankOpened(activity, 9004);
        click(bank.tvGoBack);
        shadowOf(activity).receiveResult(new Intent(app, OrderPayBankActivity.class),
                shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // The whole 12.5 is taken off: 1,440 − 12.5 = 1,427.5.
        assertEquals("应付：1,427.5元", text(activity, R.id.tv_complex_price_wait_for_pay));

        // A fresh pay screen for the same order shows the same bound coupon and total.
        OrderPayActivity reopened = open();
        assertEquals("优惠券抵扣：12.5元", text(reopened, R.id.tv_complex_order_pay_used_voucher));
        assertEquals("应付：1,427.5元", text(reopened, R.id.tv_complex_price_wait_for_pay));
    }

    /** The bank transfer screen OrderPayActivity started (request 2), open with the transfer account shown. */
    private OrderPayBankActivity bankOpened(Activity activity, long couponId) throws Exception {
        // Consumes the pay screen's started-for-result entry, and checks that the coupon id in its
        // bundle matches (0 when no coupon is used).
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);
        assertEquals(couponId, opened.intent.getBundleExtra("bundle").getLong("couponId"));
        // Cleared so that later peeks see only what the bank screen starts.
        shadowOf(app).clearNextStartedActivities();
        OrderPayBankActivity bank = start(OrderPayBankActivity.class, opened.intent);
        // Account details are filled in only when order/transfer answers, so an empty open-bank
        // field means it has not yet arrived.
        await("order/transfer", () -> bank.tvOpenBank.getText().length() > 0);
        return bank;
    }

    /** Waits for the order/bill reply's dialog, which comes over the loading one. */
    private static Dialog dialogShowing(String text) throws Exception {
        // Right after a submit, the latest dialog may still be the loading one. The wait lasts
        // until the latest dialog is showing and contains the text.
        await(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks today, which the date popup shows selected; returns the date as the screen shows it. */
    private static String pickToday(OrderPayBankActivity bank) {
        // The click opens the date popup. The view marked selected in its calendar is today's day,
        // and clicking it sets the date field.
        click(bank.tvBankDate);
        selected(bank.datePicker.getCalendarView()).performClick();
        return bank.tvBankDate.getText().toString();
    }

    /**
     * Depth first; a selected parent is returned before any of its children.
     */
    private static View selected(View view) {
        if (view.isSelected()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = selected(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
