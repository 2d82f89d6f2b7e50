/*
 * Tests H5Activity's page choice and bridge handling against pages the local API server serves.
 * open resolves the START_H5 action to its manifest activity, starts it and waits for a loaded
 * URL. Tests then fire onPageFinished by hand and read the last evaluated JavaScript to see what
 * the app sent the page. They call the native bridge with JSON taken from the fetched HTML. fetch,
 * linkData, pageFinished, send and lastMessage are static and work only on a URL, HTML or a
 * WebView.
 */
package com.ixririo.ownerclient.comm.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.ConstantKeys.H5Page;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.web.BridgeWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * H5Activity with the pages the API server stand-in serves. WebView runs no script here, so a
 * page's bridge calls are made through the bridge object with the data the served page holds.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest extends AppTestBase {

    private static final String START_H5 = "android.intent.action.MA_LI_START_H5";

    /** Starts the activity the intent resolves to and waits until it loads a page. */
    private H5Activity open(Intent intent) throws Exception {
        // If nothing handles the intent, info is null and the next line throws. Setting the class
        // name makes the intent explicit for start.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        final H5Activity activity = start(H5Activity.class, intent);
        // The URL can come from a server reply, so this waits until some URL has been loaded.
        await("the page", () -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        return activity;
    }

    private static Intent h5(H5Page page) {
        // The H5Page value travels as a serializable extra under h5_id.
        return new Intent(START_H5).putExtra("h5_id", page);
    }

    public static String fetch(String url) throws Exception {
        // try-with-resources closes the stream. The \A delimiter returns the whole body as one
        // string.
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The data the page's first link to the handler sends (its script adds functionName). */
    public static String linkData(String html, String handler) {
        // The lazy group stops at the first `)"`, the end of an onclick attribute, and only the
        // first matching link is used. For example,
        // onclick="send('couponClick',{&quot;type&quot;:...})" yields the object text.
        Matcher m = Pattern.compile("send\\('" + handler + "',(.*?)\\)\"").matcher(html);
        assertTrue("a link to " + handler, m.find());
        // &amp; is decoded last, so "&amp;quot;" becomes "&quot;" and not a double quote.
        JsonObject data = JsonParser.parseString(m.group(1).replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")).getAsJsonObject();
        data.addProperty("functionName", handler);
        return data.toString();
    }

    /** What the page's script reports to getPageTitle. */
    private static String titleData(String html) {
        JsonObject data = new JsonObject();
        data.addProperty("functionName", "getPageTitle");
        // (?s) lets . match newlines. With no <title>, replaceAll changes nothing and the whole
        // HTML becomes the title.
        data.addProperty("title", html.replaceAll("(?s).*<title>(.*?)</title>.*", "$1"));
        return data.toString();
    }

    public static void pageFinished(WebView webView) {
        // Calls the client's onPageFinished with the last loaded URL. The tests then read the
        // app's first message to the page from the last evaluated JavaScript.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    public static void send(WebView webView, String handler, String data, String callbackId) {
        ((BridgeWebView.NativeBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME))
                .send(handler, data, callbackId);
        // Runs what the bridge posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the app handed to the page's bridge. */
    public static JsonObject lastMessage(WebView webView) {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Takes the text between the first '(' and the last ')'. It is a JSON string literal
        // holding JSON, so it is parsed twice: first to a string, then to an object.
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return JsonParser.parseString(JsonParser.parseString(arg).getAsString()).getAsJsonObject();
    }

    private static String title(H5Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title_bar)).getText().toString();
    }

    @Test
    public void textPageComesByPageCodeAndAnswersTitleAndHeaders() throws Exception {
        login(CERTIFIED);
        H5Activity activity = open(h5(H5Page.H5_TERMS));
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(server.url() + "h5/terms", url);
        pageFinished(activity.webView);

        send(activity.webView, "getPageTitle", titleData(fetch(url)), null);
        assertEquals("服务条款", title(activity));

        // Null data with callback id cb_1. The answer carries responseId cb_1, and its
        // responseData is a JSON string of the request headers.
        send(activity.webView, "getRequestHeaders", null, "cb_1");
        JsonObject answer = lastMessage(activity.webView);
        assertEquals("cb_1", answer.get("responseId").getAsString());
        JsonObject headers = JsonParser.parseString(answer.get("responseData").getAsString()).getAsJsonObject();
        assertEquals("10001", headers.get("userId").getAsString());
        assertEquals(UserSession.getUserString("accessToken"), headers.get("accessToken").getAsString());
    }

    @Test
    public void policyPageGetsItsOrderAndOpensTheClause() throws Exception {
        login(CERTIFIED);
        H5Activity activity = open(h5(H5Page.H5_INSURANCE).putExtra("orderId", "2001"));
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(server.url() + "h5/insurance?orderId=2001", url);
        pageFinished(activity.webView);
        JsonObject call = lastMessage(activity.webView);
        assertEquals("getPolicyOrderId", call.get("handlerName").getAsString());
        // The data is sent as a JSON string, not as a nested object.
        assertEquals("{\"orderId\":\"2001\"}", call.get("data").getAsString());

        send(activity.webView, "goToPolicyClause", linkData(fetch(url), "goToPolicyClause"), null);
        Intent clause = shadowOf(app).getNextStartedActivity();
        assertEquals(START_H5, clause.getAction());
        assertEquals(server.url() + "h5/terms", clause.getStringExtra("h5Url"));
        // The clause intent keeps the insurance page id but carries the clause's URL in h5Url.
        assertEquals(H5Page.H5_INSURANCE, clause.getSerializableExtra("h5_id"));
    }

    @Test
    public void usableCouponPageReturnsTheChosenCoupon() throws Exception {
        login(CERTIFIED);
        // couponId goes as a long extra. Both extras end up as query parameters in no fixed order,
        // so contains is used.
        H5Activity activity = open(h5(H5Page.H5_COUPON_USABLE).putExtra("orderId", "2001").putExtra("couponId", 9002L));
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "h5/coupons/10001/usable?"));
        assertTrue(url, url.contains("orderId=2001") && url.contains("couponId=9002"));
        pageFinished(activity.webView);

        send(activity.webView, "couponClick", linkData(fetch(url), "couponClick"), null);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The returned coupon is the one in the page's first link (9001 with 50), not the 9002
        // passed in.
        assertEquals(9001L, result.getLongExtra("couponId", 0));
        assertEquals(50L, result.getLongExtra("couponMoney", 0));
    }

    @Test
    public void messagePageShowsItsNotice() throws Exception {
        login(CERTIFIED);
        H5Activity activity = open(h5(H5Page.H5_MESSAGE).putExtra("noticeId", 4003L));
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals(server.url() + "h5/notice?noticeId=4003", url);
        pageFinished(activity.webView);
        // Here noticeId is sent as a number, not as a string.
        assertEquals("{\"noticeId\":4003}", lastMessage(activity.webView).get("data").getAsString());

        send(activity.webView, "getPageTitle", titleData(fetch(url)), null);
        assertEquals("优惠券到账", title(activity));
    }

    @Test
    public void homeMessagePageIsAskedForTheHomeUser() throws Exception {
        // No login here. The URL comes straight from the h5Url extra rather than from a page code.
        String news = server.url() + "h5/news/5002";
        H5Activity activity = open(new Intent(app, H5Activity.class).putExtra("h5Url", news)
                .putExtra("h5_id", H5Page.H5_HOME_MSG));
        assertEquals(news, shadowOf(activity.webView).getLastLoadedUrl());
        pageFinished(activity.webView);
        assertEquals("getHomeUserId", lastMessage(activity.webView).get("handlerName").getAsString());
    }

    @Test
    public void eachPageTypeAsksForItsPageAndCallsItsScript() throws Exception {
        login(CERTIFIED);
        Object[][] pages = {
                {H5Page.H5_INSURANCE, "h5/insurance", "getPolicyOrderId"},
                {H5Page.ABOUT_US, "h5/about", "getUserId"},
                {H5Page.H5_REGISTER, "h5/register", "getUserId"},
                {H5Page.H5_AGREEMENT, "h5/agreement", "getUserId"},
                {H5Page.H5_PRIVACY_POLICY, "h5/privacy", "getUserId"},
                {H5Page.H5_HOME_MSG, "h5/home", "getHomeUserId"},
                {H5Page.H5_COUPON_LIST, "h5/coupons/10001", "getUserId"},
                {H5Page.H5_COUPON_USABLE, "h5/coupons/10001/usable", "getUserId"},
                {H5Page.H5_MESSAGE, "h5/notice", "getUserId"}};
        // Each row holds the page type, the expected path and the first handler the app calls when
        // the page finishes. On failure the message names the page type.
        for (Object[] page : pages) {
            H5Activity activity = open(h5((H5Page) page[0]));
            assertEquals(server.url() + page[1], shadowOf(activity.webView).getLastLoadedUrl());
            pageFinished(activity.webView);
            assertEquals(page[0].toString(), page[2], lastMessage(activity.webView).get("handlerName").getAsString());
        }

        // a page type with no page code: the server's refusal is shown and nothing is loaded
        final H5Activity manifest = start(H5Activity.class, h5(H5Page.H5_MANIFEST).setClass(app, H5Activity.class));
        await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manifest.webView).getLastLoadedUrl());
    }

    @Test
    public void messagesOfAnotherKindLeaveThePage() throws Exception {
        login(CERTIFIED);
        // the coupon list's own bridge carrying a coupon returns none
        H5Activity list = open(h5(H5Page.H5_COUPON_LIST));
        pageFinished(list.webView);
        // couponPageType with type 9 and a coupon must not finish the list page.
        send(list.webView, "couponPageType", "{\"type\":\"9\",\"couponId\":\"9001\",\"couponMoney\":\"50\","
                + "\"functionName\":\"couponPageType\"}", null);
        assertFalse(list.isFinishing());

        // a policy link that is not of the clause type opens nothing
        H5Activity policy = open(h5(H5Page.H5_INSURANCE).putExtra("orderId", "2001"));
        pageFinished(policy.webView);
        // goToPolicyClause with type 7 must start no activity and leave the page open.
        send(policy.webView, "goToPolicyClause", "{\"type\":\"7\",\"linkStr\":\"" + server.url() + "h5/terms\","
                + "\"functionName\":\"goToPolicyClause\"}", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(policy.isFinishing());
    }
}
