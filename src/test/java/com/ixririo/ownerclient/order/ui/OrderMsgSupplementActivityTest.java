/*
 * Tests for the screen that completes order 2001's missing sender and receiver details. `open`
 * logs in, starts the screen, and waits for the send-history link, which appears only after the
 * stored details have loaded. The main test fills the fields through the date popup, the warehouse
 * search screen, the contact history popup and plain text fields, then saves. It then reads the
 * stored record back from the server through `info` to check what was persisted. The second test
 * checks that a contact without a phone number is refused and nothing is stored.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririo.ownerclient.OrderTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.widget.ContactHistoryPopup;
import com.ixririo.ownerclient.comm.widget.DateTimePopup;
import com.ixririo.ownerclient.homepage.ui.WareSearchActivity;
import com.ixririo.ownerclient.order.model.OrderMsgSupplementData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderMsgSupplementActivityTest extends OrderTestBase {

    private OrderMsgSupplementActivity activity;

    private void open() throws Exception {
        login(CERTIFIED);
        activity = start(OrderMsgSupplementActivity.class,
                new Intent(app, OrderMsgSupplementActivity.class).putExtra("orderId", 2001L));
        await("the supplement info", () -> activity.findViewById(R.id.tv_order_msg_supplement_send_history).isShown());
    }

    /**
     * Fetches the record from the server on every call, so it shows what the save actually stored,
     * not what the screen holds.
     */
    private OrderMsgSupplementData info() {
        return HttpService.getInstance().getOrderMsgSupplement(2001).toBlocking().first().getData();
    }

    /**
     * Depth-first search for an enabled, clickable TextView whose text is the day number. The two
     * filters skip disabled dates and non-clickable labels such as headings. On the 7th of the
     * month it looks for "7" and returns the first such view in child order, or null if there is
     * none.
     */
    private static View findDay(View view, String day) {
        if (view instanceof TextView && view.isEnabled() && view.hasOnClickListeners()
                && day.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fillsTheMissingInformationAndSavesIt() throws Exception {
        open();
        click(activity.findViewById(R.id.ll_order_msg_supplement_send_time));
        DateTimePopup picker = (DateTimePopup) shadowOf(app).getLatestPopupWindow();
        // Today is always selectable here. The result is clicked directly, so a null would fail
        // the test at this line.
        findDay(picker.getCalendarView(), String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).performClick();
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        // Only a day is picked, so the time shown is 12 : 00. The saved start hour checked at the
        // end must match it.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_order_msg_supplement_send_time).endsWith("12 : 00"));

        WareSearchActivity search = openSearch(activity, R.id.ll_order_msg_supplement_send_warehouse);
        // The warehouse search is started with region 3301 as its regionId extra.
        assertEquals(3301, search.getIntent().getIntExtra("regionId", 0));
        pickRow(search, "滨江配送中心");
        // Robolectric does not return one activity's result to another by itself, so the search
        // screen's result code and intent are fed into onActivityResult by hand.
        shadowOf(activity).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("滨江配送中心", text(activity.getWindow().getDecorView(), R.id.tv_order_msg_supplement_send_warehouse));

        search = openSearch(activity, R.id.ll_order_msg_supplement_recieve_warehouse);
        pickRow(search, "江宁物流中心");
        shadowOf(activity).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        click(activity.findViewById(R.id.tv_order_msg_supplement_send_history));
        // The first history row fills the sender's contact and phone, which the checks after the
        // save expect.
        clickItem(((ContactHistoryPopup) shadowOf(app).getLatestPopupWindow()).getHistoryList(), 0);
        ((EditText) activity.findViewById(R.id.et_order_msg_supplement_recieve_contact)).setText("李雷");
        ((EditText) activity.findViewById(R.id.et_order_msg_supplement_recieve_phone)).setText("13700000009");
        click(activity.findViewById(R.id.tv_order_msg_supplement_save_info));
        // Saving is asynchronous. The screen finishes only after the save succeeds.
        await("the save", () -> activity.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("update_data", false));

        OrderMsgSupplementData saved = info();
        // The warehouses picked by name are stored as their ids, 1003 and 1005.
        assertEquals(1003, saved.getStartStrgId());
        assertEquals(1005, saved.getArriveStrgId());
        assertEquals("张三", saved.getStartContact());
        assertEquals("13800000001", saved.getStartConMobile());
        assertEquals("李雷", saved.getArriveContact());
        Calendar sent = Calendar.getInstance();
        // startDate holds epoch milliseconds. Reading it in the default time zone gives back the
        // hour 12 picked on screen.
        sent.setTimeInMillis(saved.getStartDate());
        assertEquals(12, sent.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aContactWithoutItsPhoneIsRefusedByTheForm() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.et_order_msg_supplement_send_contact)).setText("张三");
        click(activity.findViewById(R.id.tv_order_msg_supplement_save_info));
        // The form checks the missing sender phone itself, before anything is sent. The toast
        // carries the startphone_not_null string.
        assertEquals(app.getString(R.string.startphone_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // Nothing reached the server, because the stored start contact is still null.
        assertNull(info().getStartContact());
    }
}
