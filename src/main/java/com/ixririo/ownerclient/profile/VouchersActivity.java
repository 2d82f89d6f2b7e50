/*
 * Opens the coupon web page full screen and bridges JavaScript calls to Java through
 * BridgeWebView. The page URL includes the stored userId, one named handler answers calls from the
 * page, and the back text view closes the activity.
 */
package com.ixririo.ownerclient.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.web.DefaultWebHandler;
import com.ixririo.ownerclient.comm.web.JsCallback;
import com.ixririo.ownerclient.comm.web.WebHandler;

public class VouchersActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because requesting a feature later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview);

        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_go_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.vouchers);

        webView = (BridgeWebView) findViewById(R.id.webview_vouchers);
        webView.setDefaultHandler(new DefaultWebHandler());
        // The page calls this by the name "submitFromWeb"; the handler only logs the data and
        // replies with a fixed string, whatever was sent.
        webView.registerHandler("submitFromWeb", new WebHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                Log.i("VouchersActivity","handler = submitFromWeb, data from web = " + data);
                callback.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }
        });
        // The userId is read from saved preferences, so the page shows whoever is stored there
        // when the activity opens.
        String url = Constants.VOUCHERS_BASE_URL + "html/coupon/index.html?userId="+ UserSession.getUserPrefString(getApplicationContext(),"userId");
        webView.loadUrl(url);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the back view is wired to this listener, so any other id falls through with no
        // action.
        if (viewId == R.id.tv_go_back)
            this.finish();
    }
}
