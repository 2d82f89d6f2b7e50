/*
 * Robolectric test of the coupon screen opened from the settings. It checks the screen's title and
 * the address its web view loads for the certified user, then plays the page's side of the
 * JavaScript bridge using the H5ActivityTest helpers. pageFinished must run before send, so the
 * screen can set its bridge up before it answers the page's submitFromWeb call with the callback
 * id the page gave.
 */
package com.ixririo.ownerclient.profile;

import static com.ixririo.ownerclient.comm.h5.H5ActivityTest.fetch;
import static com.ixririo.ownerclient.comm.h5.H5ActivityTest.lastMessage;
import static com.ixririo.ownerclient.comm.h5.H5ActivityTest.linkData;
import static com.ixririo.ownerclient.comm.h5.H5ActivityTest.pageFinished;
import static com.ixririo.ownerclient.comm.h5.H5ActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.web.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VouchersActivityTest extends AppTestBase {

    @Test
    public void couponPageFromTheSettingAnswersItsSubmit() throws Exception {
        login(CERTIFIED);
        VouchersActivity activity = start(VouchersActivity.class);
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("我的优惠券"));
        BridgeWebView web = (BridgeWebView) activity.findViewById(R.id.webview_vouchers);
        String url = shadowOf(web).getLastLoadedUrl();
        // The certified user's id, 10001, is passed to the page as the userId query parameter.
        assertEquals(server.url() + "html/coupon/index.html?userId=10001", url);
        pageFinished(web);

        // The request data is taken from the link the served page itself builds for submitFromWeb,
        // so the test sends what the real page would send.
        send(web, "submitFromWeb", linkData(fetch(url), "submitFromWeb"), "cb_1");
        JsonObject answer = lastMessage(web);
        // The native answer has to echo the callback id "cb_1", or the page could not match the
        // response to its call.
        assertEquals("cb_1", answer.get("responseId").getAsString());
        assertEquals("submitFromWeb exe, response data 中文 from Java", answer.get("responseData").getAsString());
    }
}
