/*
 * Robolectric tests that walk the owner VIP screens against the fake server held in `server`: the
 * sales page for a non-member, a purchase refused until the server marks the user paid, the member
 * page with its rewards and one-year date range, the reward lists paged by 20, and the referral
 * screen. Each test opens screens for a user's mobile, seeds extra rows with seedMore where it
 * needs them, then starts each next screen from the intent the last one fired. It polls with await
 * because the server answers arrive after the click returns. markVipPaid must come before the pay
 * tap it is meant to satisfy, since it covers one purchase only.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixririo.ownerclient.ProfileTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.pay.network.PayApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * The tall 1000dp portrait screen lets lists lay out many rows at once for the visibleTexts
 * checks; the rotation test adds +land on top of these qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class OwnerVipActivityTest extends ProfileTestBase {

    /**
     * Casts without a check, so an id that is not a TextView throws ClassCastException and a
     * missing id throws NullPointerException, failing the test where it reads.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void salesPageBuysTheServiceOnlyOncePaid() throws Exception {
        Intent intent = clickRow(openMeTab(CERTIFIED), "货主管家");
        // The default is true, so this passes only if the me tab really sent false for a user who
        // has not bought the service.
        assertFalse(intent.getBooleanExtra("is_serviceing", true));
        OwnerVipActivity vip = follow(intent);
        WebView page = vip.findViewById(R.id.webview_owner_vip_h5_view);
        // A non-member's page loads the novip H5 path under the fake server's base URL.
        assertEquals(server.url() + "h5/novip", shadowOf(page).getLastLoadedUrl());
        vip.findViewById(R.id.tv_owner_vip_open).performClick();
        OwnerVipBuyActivity buy = follow(shadowOf(app).getNextStartedActivity());
        // The pay button stays disabled until the service details load, so tapping earlier would
        // do nothing.
        await("service", () -> buy.findViewById(R.id.tv_owner_vip_buy_pay).isEnabled());
        assertEquals("货主管家年卡", text(buy, R.id.tv_owner_vip_buy_name));

        tap(buy.findViewById(R.id.tv_owner_vip_buy_pay));
        // The server has not marked this user paid yet, so the screen shows the not-received toast
        // and, as the next line checks, starts no screen.
        await("unpaid", () -> "尚未收到付款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // 10001 is CERTIFIED's user id on the fake server; becomeMember looks the id up with
        // server.userId instead.
        server.markVipPaid(10001);
        tap(buy.findViewById(R.id.tv_owner_vip_buy_pay));
        await("paid", buy::isFinishing);
        OwnerVipPayResultActivity result = follow(shadowOf(app).getNextStartedActivity());
        tap(result.findViewById(R.id.tv_owner_pay_result_back_to_home_page));
        Intent back = shadowOf(app).getNextStartedActivity();
        // The default is false, so this proves the result screen sets the extra to true when it
        // returns to the VIP page.
        assertTrue(back.getBooleanExtra("is_serviceing", false));
        OwnerVipActivity opened = follow(back);
        await("member page", () -> text(opened, R.id.tv_owner_vip_opened_expiry).startsWith("有效期"));
        // Each date is split into its year and its ".MM.dd" tail so the two years can be compared
        // as numbers.
        Matcher dates = Pattern.compile("有效期 (\\d{4})(\\.\\d\\d\\.\\d\\d) - (\\d{4})(\\.\\d\\d\\.\\d\\d)")
                .matcher(text(opened, R.id.tv_owner_vip_opened_expiry));
        assertTrue(dates.matches());
        // The range must end exactly one year after it starts, so a start in year Y has to end in
        // Y+1; month and day are not compared.
        assertEquals(Integer.parseInt(dates.group(1)) + 1, Integer.parseInt(dates.group(3)));

        // the provider's mark paid that purchase only: a second one is not paid
        ShadowToast.reset();
        OwnerVipBuyActivity again = start(OwnerVipBuyActivity.class);
        await("service", () -> again.findViewById(R.id.tv_owner_vip_buy_pay).isEnabled());
        tap(again.findViewById(R.id.tv_owner_vip_buy_pay));
        await("unpaid", () -> "尚未收到付款".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rotatedSalesPageHoldsOneWebPage() throws Exception {
        Intent intent = clickRow(openMeTab(CERTIFIED), "货主管家");
        // A controller, not a plain start, is needed so the test can push a configuration change
        // through the activity.
        ActivityController<OwnerVipActivity> vip = control(OwnerVipActivity.class, intent);
        RuntimeEnvironment.setQualifiers("+land");
        // After the change, vip.get() returns the activity as it now stands; one child in the
        // frame shows the web page was not added a second time.
        vip.configurationChange();
        ViewGroup frame = vip.get().findViewById(R.id.frame_owner_vip);
        assertEquals(1, frame.getChildCount());
        WebView page = frame.findViewById(R.id.webview_owner_vip_h5_view);
        assertEquals(server.url() + "h5/novip", shadowOf(page).getLastLoadedUrl());
    }

    /** The user buys the service by WeChat Pay, which the provider marks paid first. */
    private void becomeMember(String mobile) {
        login(mobile);
        // Marks the user paid before the order exists, so the WeChat result reported below is
        // accepted as paid.
        server.markVipPaid(server.userId(mobile));
        PayApiClient pay = PayApiClient.getInstance();
        pay.initRetrofit();
        // toBlocking().first() waits on the RxJava call and takes its single answer, so the order
        // id is known before the result is reported.
        String payId = pay.makeWechatOrder("relatedId=1&payType=2").toBlocking().first().getData().getOrderPayId();
        assertTrue(pay.reportWechatResult("orderPayId=" + payId + "&payCode=0").toBlocking().first().getData().isPayResult());
    }

    /**
     * The 21 orders seeded below each reward ¥1.00 (the row check), so the page should total 21 ×
     * 1.00 = ￥21.00. They come 20 to a page: page one ends at 20 rows and loading more brings 21.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void memberPageShowsRewardsAndDatesAndOpensTheRewardListsPaged() throws Exception {
        // orders completed while a member: placed a minute after the membership bought below
        long placed = System.currentTimeMillis() + 60000;
        List<String> orders = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            // Ids run 2401 to 2421; ownerId 10004 is the id of the mobile bought in below, as the
            // h5/vip/10004 URL confirms.
            orders.add("{\"orderId\":" + (2400 + i) + ",\"ownerId\":10004,\"status\":6,\"weight\":1,\"totalAmount\":100,"
                    + "\"createTime\":" + placed + "}");
        }
        seedMore("orders", orders);
        // Runs after the seeding, so the membership and the orders are both on the server when the
        // VIP page first loads.
        becomeMember("13800000004");
        Intent intent = clickRow(openMeTab("13800000004"), "货主管家");
        assertTrue(intent.getBooleanExtra("is_serviceing", false));
        OwnerVipActivity vip = follow(intent);
        await("vip/initVip", () -> text(vip, R.id.tv_owner_vip_order_reward).length() > 0);
        assertEquals("￥21.00", text(vip, R.id.tv_owner_vip_order_reward));
        // This user has referred no one, so the referral total is zero.
        assertEquals("￥0.00", text(vip, R.id.tv_owner_vip_recommend_reward));
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        // The range starts on today, in the same yyyy.MM.dd form the page uses.
        assertTrue(text(vip, R.id.tv_owner_vip_opened_expiry).startsWith("有效期 " + day.format(new Date()) + " - "));
        WebView page = vip.findViewById(R.id.webview_owner_vip_h5_view);
        assertEquals(server.url() + "h5/vip/10004", shadowOf(page).getLastLoadedUrl());

        vip.findViewById(R.id.ll_owner_vip_recommend_reward).performClick();
        assertEquals(ReferralRewardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        vip.findViewById(R.id.ll_owner_vip_order_reward).performClick();
        OrderRewardActivity rewards = follow(shadowOf(app).getNextStartedActivity());
        ViewPager pages = rewards.findViewById(R.id.vp_order_reward_main);
        // Reads the activity's private pageList field; its first fragment holds the order-by-order
        // list.
        View details = ((List<OrderRewardFragment>) field(rewards, "pageList")).get(0).getRootView();
        RecyclerView rows = details.findViewById(R.id.lv_orderds);
        await("order rewards", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        // 2421 is the newest order and appears among the first rows, so the list runs newest
        // first.
        assertTrue(visibleTexts(rows).containsAll(Arrays.asList("订单号 2421", "¥1.00")));
        ((PtrFrameLayout) details.findViewById(R.id.fragment_rotate_header_with_text_view_frame)).autoLoadMore();
        await("page 2", () -> rows.getAdapter().getItemCount() == 21);
        // Position 20 is the 21st row; scrolling lays it out, so the oldest order, 2401, can be
        // found among the visible texts.
        rows.scrollToPosition(20);
        await("last row", () -> visibleTexts(rows).contains("订单号 2401"));
        ((TabLayout) rewards.findViewById(R.id.tab_order_reward_main)).getTabAt(1).select();
        // The second tab groups rewards by month, so the orders' month in yyyy-MM form must appear
        // there.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date(placed));
        await("by month", () -> visibleTexts(pages).contains(month));
    }

    @Test
    public void referralRewardsListTheReferredFriendsAndTheirRewards() throws Exception {
        login(CERTIFIED);
        ReferralRewardActivity screen = start(ReferralRewardActivity.class);
        // CERTIFIED's seeded referral is 李四, with 900 yuan of completed orders.
        await("friends", () -> visibleTexts(screen.findViewById(R.id.rv_referral_friends)).contains("李四"));
        assertTrue(visibleTexts(screen.findViewById(R.id.rv_referral_friends)).contains("已完成 900 元"));
        // With a single friend, neither the more link nor the empty-list text shows.
        assertFalse(screen.findViewById(R.id.tv_referral_friends_more).isShown());
        assertFalse(screen.findViewById(R.id.tv_referral_friends_empty).isShown());
        ViewPager pages = screen.findViewById(R.id.vp_referral_reward_main);
        await("referral rewards", () -> visibleTexts(pages).contains("货主 李四"));
        // The reward row shows ¥4.50 earned on 李四's orders.
        assertTrue(visibleTexts(pages).contains("¥4.50"));
    }

    @Test
    public void referredFriendsComeFourFirstThenTwentyAPageOnMore() throws Exception {
        List<String> friends = new ArrayList<>();
        // The 23 new friends have ids 20001 to 20023 and 11-digit mobiles from 13900001001 up, all
        // referred by 10001, CERTIFIED's id. Together with 李四 that makes 24.
        for (int i = 1; i <= 23; i++) {
            friends.add("{\"userId\":" + (20000 + i) + ",\"mobile\":\"1390000" + (1000 + i) + "\",\"realName\":\"好友" + i
                    + "\",\"referrerId\":10001}");
        }
        seedMore("users", friends);
        login(CERTIFIED);

        ReferralRewardActivity screen = start(ReferralRewardActivity.class);
        RecyclerView shown = screen.findViewById(R.id.rv_referral_friends);
        View more = screen.findViewById(R.id.tv_referral_friends_more);
        // Only four friends show at first, with the more link offered.
        await("first four", () -> shown.getAdapter().getItemCount() == 4 && more.isShown());
        more.performClick();
        // The first tap loads a page of 20. Since 20 is under 24, the link stays; the second tap
        // brings the last 4, 24 in all, and the link hides.
        await("page 1", () -> shown.getAdapter().getItemCount() == 20);
        assertTrue(more.isShown());
        more.performClick();
        await("page 2", () -> shown.getAdapter().getItemCount() == 24 && !more.isShown());
    }
}
