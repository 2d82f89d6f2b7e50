/*
 * Opens OrderTracksActivity for order 2004. It checks that the web view loads the server's track
 * page, that a page title sent over the JavaScript bridge becomes the title bar text, and that
 * sharing offers the page URL through a chooser.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixririo.ownerclient.OrderTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.web.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTracksActivityTest extends OrderTestBase {

    @Test
    public void loadsTheTrackPageOfTheOrderTakesItsTitleAndSharesIt() throws Exception {
        login(CERTIFIED);
        final OrderTracksActivity activity = start(OrderTracksActivity.class,
                new Intent(app, OrderTracksActivity.class).putExtra("orderId", "2004"));
        final BridgeWebView web = (BridgeWebView) activity.findViewById(R.id.webview_order_tracks_view);
        await("the track page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL is the server's base URL plus the track path, with the order id as a query
        // parameter.
        String url = server.url() + "h5/track?orderId=2004";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        ((BridgeWebView.NativeBridge) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME))
                .send("getPageTitle", "{\"functionName\":\"getPageTitle\",\"title\":\"订单跟踪\"}", null);
        // The bridge's reply is handled on the main looper. Idling it applies the title before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单跟踪", text(activity.getWindow().getDecorView(), R.id.tv_title_bar));

        activity.findViewById(R.id.iv_order_tracks_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose text ends with the track page URL.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }
}
