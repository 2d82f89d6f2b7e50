/*
 * Robolectric tests of the message centre list. Notices come from the test server; row finds a
 * notice's row view from its title, and unread reads that row's badge. After each batch action,
 * serverNotices reads the server's list back as "title:isRead" strings, so the screen and the
 * stored state are checked together. The edit-mode test makes RxJava's IO scheduler run work in
 * place and resets it afterwards, so requests finish in the order they were sent.
 */
package com.ixririo.ownerclient.profile.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixririo.ownerclient.ProfileTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.profile.message.model.MessageDetailData;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MessageCenterActivityTest extends ProfileTestBase {

    private static int rows(MessageCenterActivity screen) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(R.id.rv_message_center_list)).getAdapter();
        // The adapter is set only once the first load returns, so a missing adapter counts as zero
        // rows instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(MessageCenterActivity screen, String title) {
        // The title's text view sits two levels below the row view, so going up twice from it
        // reaches the clickable row.
        return (View) find(screen.findViewById(R.id.rv_message_center_list), title).getParent().getParent();
    }

    private static boolean unread(MessageCenterActivity screen, String title) {
        return row(screen, title).findViewById(R.id.iv_message_center_item_badge).getVisibility() == View.VISIBLE;
    }

    /** The notices as the server lists them now: title and read flag. */
    private List<String> serverNotices() {
        List<String> list = new ArrayList<>();
        for (MessageDetailData.ListBean notice : HttpService.getInstance().getMessageDetail(1).toBlocking().first()
                .getData().getList()) {
            // Each entry is written as title, colon, read flag; a read notice titled "A", for
            // example, gives "A:1".
            list.add(notice.getTitle() + ":" + notice.getIsRead());
        }
        return list;
    }

    @Test
    public void messageCentreFromTheMeTabListsNoticesAndOpensOneOnTheNoticePage() throws Exception {
        Intent intent = clickRow(openMeTab(CERTIFIED), "消息中心");
        // The me tab passes the notice page's address along with the intent that opens the message
        // centre.
        assertEquals(server.url() + "h5/notice", intent.getStringExtra("h5Url"));
        MessageCenterActivity screen = follow(intent);
        // The list has to be shown and hold all three seeded notices before any row is looked up.
        await("notices", () -> screen.findViewById(R.id.rv_message_center_list).isShown() && rows(screen) == 3);
        assertTrue(unread(screen, "优惠券到账"));
        assertFalse(unread(screen, "认证已通过"));

        row(screen, "优惠券到账").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The notice page is opened through an intent action, not by class, carrying the message
        // page id, the notice id and the page address.
        assertEquals("android.intent.action.MA_LI_START_H5", page.getAction());
        assertEquals(ConstantKeys.H5Page.H5_MESSAGE, page.getSerializableExtra("h5_id"));
        assertEquals(4003L, page.getLongExtra("noticeId", 0));
        assertEquals(server.url() + "h5/notice", page.getStringExtra("h5Url"));
        // Idling the main looper runs the posted read-state update, after which the opened
        // notice's badge is gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(unread(screen, "优惠券到账"));
    }

    /** A batch action sends its list reload alongside; requests run in the order sent, so no reload lands late. */
    @Test
    public void editModeMarksReadAndDeletesTheChosenNotices() throws Exception {
        // Running IO work in place makes each batch request and its list reload finish in the
        // order they were sent; the finally block restores the default even if the test fails.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        try {
            editMarkAndDelete();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    private void editMarkAndDelete() throws Exception {
        login(CERTIFIED);
        MessageCenterActivity screen = start(MessageCenterActivity.class);
        await("notices", () -> rows(screen) == 3);
        View edit = screen.findViewById(R.id.tv_message_center_right_title);
        tap(edit);
        assertTrue(screen.findViewById(R.id.rl_message_center_bottom).isShown());
        // Mark-as-read stays disabled until at least one notice is chosen in edit mode.
        assertFalse(screen.findViewById(R.id.tv_message_center_mark_as_readed).isEnabled());
        row(screen, "优惠券到账").performClick();
        assertTrue(screen.findViewById(R.id.tv_message_center_mark_as_readed).isEnabled());
        tap(screen.findViewById(R.id.tv_message_center_mark_as_readed));
        // Marking notices read also ends edit mode, so the wait covers both the bottom bar hiding
        // and the badge clearing.
        await("marked read", () -> !screen.findViewById(R.id.rl_message_center_bottom).isShown()
                && !unread(screen, "优惠券到账"));
        // The other two notices were read already, so after the mark every flag on the server is
        // 1.
        assertEquals("[优惠券到账:1, 订单已完成:1, 认证已通过:1]", serverNotices().toString());

        tap(edit);
        row(screen, "优惠券到账").performClick();
        row(screen, "认证已通过").performClick();
        tap(screen.findViewById(R.id.tv_message_center_delete));
        // Deleting two of the three notices leaves one row, and edit mode ends again.
        await("deleted", () -> rows(screen) == 1 && !screen.findViewById(R.id.rl_message_center_bottom).isShown());
        assertEquals("[订单已完成:1]", serverNotices().toString());

        // started without the notice page's address: the page code's address is asked for
        row(screen, "订单已完成").performClick();
        // This screen was started directly without an address extra, so the address the notice
        // page receives has to come from the page-code lookup.
        assertEquals(server.url() + "h5/notice", shadowOf(app).getNextStartedActivity().getStringExtra("h5Url"));
    }

    @Test
    public void noticesComeTwentyAPageAndLoadMoreStopsAtTheLast() throws Exception {
        login("13800000002");
        // Twenty-one notices are one more than a page of 20, so a second page must hold exactly
        // one row.
        for (int i = 1; i <= 21; i++) {
            server.addNotice(10002, "通知" + i, "内容" + i);
        }
        MessageCenterActivity screen = start(MessageCenterActivity.class);
        await("page 1", () -> rows(screen) == 20);
        PtrFrameLayout list = screen.findViewById(R.id.ptr_message_center_list);
        list.autoLoadMore();
        await("page 2", () -> rows(screen) == 21 && !list.isRefreshing());
        list.autoLoadMore();
        // The third load finds nothing more; the wait only covers the spinner stopping, and the
        // count below proves no row was added or duplicated.
        await("end", () -> !list.isRefreshing());
        assertEquals(21, rows(screen));
    }
}
