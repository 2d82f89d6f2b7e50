/*
 * Opens the load and unload list screens from the detail of order 2005, and the photo browser they
 * lead to. The list tests check which sections show. They also check that tapping a photo opens
 * the browser with all of the screen's photos in one list, plus the index of the tapped one. The
 * browser test pages through photos, saves one to external storage and closes the browser with a
 * tap.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ixririo.ownerclient.OrderTestBase;
import com.ixririo.ownerclient.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class LoadListActivityTest extends OrderTestBase {

    private LoadListActivity list;

    /** Opens order 2005's detail, taps the entry and starts the list screen that it asks for. */
    private void openFromDetail(final int entry) throws Exception {
        login(CERTIFIED);
        final OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("orderId", 2005L));
        // The entry must exist and be enabled, which happens once the detail has loaded.
        await("the detail", () -> detail.findViewById(entry) != null && detail.findViewById(entry).isEnabled());
        click(detail.findViewById(entry));
        // The list screen is started from the intent the detail screen sent, so it gets whatever
        // the detail asks for.
        list = start(LoadListActivity.class, shadowOf(detail).getNextStartedActivity());
        await("the photos", () -> grid(R.id.rv_img_goods).getChildCount() > 0);
    }

    private RecyclerView grid(int id) {
        return (RecyclerView) list.findViewById(id);
    }

    private static List<String> files(Intent browser) {
        List<String> names = new ArrayList<>();
        for (String url : browser.getStringArrayListExtra("images")) {
            // Keeps only the part after the last slash, so .../files/load-2005-1.png gives
            // load-2005-1.png.
            names.add(url.substring(url.lastIndexOf('/') + 1));
        }
        return names;
    }

    @Test
    public void theLoadListShowsItsGridsAndAPhotoOpensTheBrowser() throws Exception {
        openFromDetail(R.id.relative_shipment_list);
        assertEquals("装货清单", text(list.getWindow().getDecorView(), R.id.tv_title_bar));
        assertEquals(2, grid(R.id.rv_img_goods).getAdapter().getItemCount());
        assertTrue(grid(R.id.rv_img_mark).isShown());
        // The driver section appears only on the unload list.
        assertTrue(!list.findViewById(R.id.linear_driver).isShown());
        click(grid(R.id.rv_img_mark).getChildAt(0));
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Arrays.asList("load-2005-1.png", "load-2005-2.png", "mark-2005-1.png", "cargo-2005-1.png"), files(browser));
        // The browser gets the goods, mark and cargo photos in that order. The first mark photo
        // comes after two goods photos, so its index is 2.
        assertEquals(2, browser.getIntExtra("position", -1));
    }

    @Test
    public void theUnloadListShowsTheDriversSignature() throws Exception {
        openFromDetail(R.id.relative_unload_list);
        assertEquals("卸货清单", text(list.getWindow().getDecorView(), R.id.tv_title_bar));
        assertTrue(list.findViewById(R.id.iv_driver_sign).isShown());
        assertTrue(text(list.getWindow().getDecorView(), R.id.tv_driver_name).length() > 0);
        click(list.findViewById(R.id.iv_driver_sign));
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Arrays.asList("unload-2005-1.png", "cargo-2005-1.png", "sign-2005.png"), files(browser));
        // The signature comes last of three, after one unload photo and one cargo photo, so its
        // index is 2.
        assertEquals(2, browser.getIntExtra("position", -1));
    }

    @Test
    public void theBrowserPagesSavesThePhotoShownAndATapClosesIt() throws Exception {
        login(CERTIFIED);
        ArrayList<String> images = new ArrayList<>();
        for (String name : new String[]{"load-2005-1.png", "mark-2005-1.png", "cargo-2005-1.png"}) {
            images.add(server.url() + "files/" + name);
        }
        final ImageBrowserActivity browser = start(ImageBrowserActivity.class, new Intent(app, ImageBrowserActivity.class)
                .putStringArrayListExtra("images", images).putExtra("position", 1));
        // Position 1 is shown as 2/3, because the hint counts from one.
        assertEquals("2/3", text(browser.getWindow().getDecorView(), R.id.tv_hint));
        ViewPager pager = (ViewPager) browser.findViewById(R.id.img_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", text(browser.getWindow().getDecorView(), R.id.tv_hint));

        // External storage must report mounted before the save can succeed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(browser.findViewById(R.id.iv_download));
        await("the saved photo", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is the photo on the page shown, index 2, stored under mali_pic.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mali_pic/cargo-2005-1.png").length() > 0);

        // Pages are found by a tag equal to their position.
        View page = pager.findViewWithTag(2).findViewById(R.id.iv_item_bigpic);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Running the looper for 500ms after the tap lets any delayed tap handling finish before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(browser.isFinishing());
    }
}
