/*
 * Shows a bundled HTML asset in a WebView with JavaScript enabled and connects page script and
 * Java in both directions. Scripts call JsBridge through the global object android, and onClick
 * runs a function in the page and logs its result.
 */
package com.ixririo.ownerclient.comm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixririo.ownerclient.R;

public class BaseWebActivity extends Activity {

    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_web);
        webView = (WebView) findViewById(R.id.webview_base_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge as window.android. Only methods marked @JavascriptInterface can be
        // called from the page.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation to the start asset is only logged and reported as handled. Any other
                // URL is loaded into the same WebView.
                if (url.equals("file:///android_asset/test2.html")) {
                    Log.e("BaseWebActivity", "shouldOverrideUrlLoading: "+url);
                    return true;
                }
                webView.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl("file:///android_asset/test2.html");
    }
    public class JsBridge{
        @JavascriptInterface
        public String back() {
            return "hello world";
        }
    }

    /**
     * evaluateJavascript needs API 19, hence the target annotation. The callback receives the
     * script result as a JSON string, so a sum that returns 1+2 logs 3.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClick(View v) {
        //调用js方法sum并输出返回值
        webView.evaluateJavascript("sum(1,2)", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                logValue((String) value);
            }
            public void logValue(String value){
                Log.e("BaseWebActivity", "onReceiveValue value="+value);
            }
        });
    }
}
