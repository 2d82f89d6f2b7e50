/*
 * Checks BaseWebActivity through Robolectric's WebView shadow. One start must create exactly one
 * activity, load the test2.html asset and expose a JsBridge under "android". Its button must
 * evaluate sum(1,2), and its WebViewClient must handle links as tested below. No script runs here,
 * so the page's content is checked by reading the asset's text.
 */
package com.ixririo.ownerclient.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.R;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest extends AppTestBase {

    private static final String PAGE = "file:///android_asset/test2.html";

    @Test
    public void showsItsAssetPageAndCallsItsScript() throws Exception {
        // A one-element array lets the anonymous callback count. It is registered before start so
        // that creation is counted.
        final int[] created = {0};
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { created[0]++; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        BaseWebActivity activity = start(BaseWebActivity.class);
        // Exactly one creation: starting the screen does not create a second activity.
        assertEquals(1, created[0]);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // The \A delimiter makes the whole asset one token.
        String page = new Scanner(app.getAssets().open("test2.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("function sum(") && page.contains("android.back()"));
        // Calls the bridge method directly, as the page's android.back() would, and checks what it
        // returns.
        assertEquals("hello world", ((BaseWebActivity.JsBridge) web.getJavascriptInterface("android")).back());

        activity.findViewById(R.id.btn_base_web_sum).performClick();
        assertEquals("sum(1,2)", web.getLastEvaluatedJavascript());
    }

    @Test
    public void linksLoadInPlaceButTheAssetPageItself() {
        BaseWebActivity activity = start(BaseWebActivity.class);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        activity.webView.loadUrl("about:blank");
        // For the asset URL the client returns true and loads nothing, so the last loaded URL
        // stays about:blank.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, PAGE));
        assertEquals("about:blank", shadowOf(activity.webView).getLastLoadedUrl());
        String other = server.url() + "h5/about";
        // Any other URL is loaded in the same WebView. Its return value is not checked.
        client.shouldOverrideUrlLoading(activity.webView, other);
        assertEquals(other, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
