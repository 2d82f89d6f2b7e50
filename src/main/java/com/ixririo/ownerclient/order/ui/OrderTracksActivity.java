/*
 * Shows an order's tracking page in a bridged web view. onCreate reads the page address and order
 * id from the launching intent; with no address it asks an H5Presenter for one (request 6), and
 * initView loads the answer. loadTrackUrl appends the request data as a query string and keeps the
 * result as the share link for the share button. The page can send its title back through the
 * "getPageTitle" bridge handler, which reaches handleJsData via dataListener. onDestroy tears down
 * the web view and the presenter.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.listener.H5MessageHandler;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.h5.H5Data;
import com.ixririo.ownerclient.comm.h5.H5Presenter;
import com.ixririo.ownerclient.comm.h5.model.H5RequestData;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.web.JsCallback;
import com.ixririo.ownerclient.comm.web.DefaultWebHandler;
import com.ixririo.ownerclient.comm.web.RequestHeadersHandler;

import java.util.HashMap;
import java.util.Map;

public class OrderTracksActivity extends BaseActivity implements View.OnClickListener {

	//为Web容器指定“桥接者”
	protected BridgeWebView webView;

	private int statusCode;


	/**
	 * Set by loadTrackUrl and initView; while empty, the share button does nothing.
	 */
	private String shareUrl;

	private ProgressBar progressBar;

	private H5Presenter h5Fetcher;


	/**
	 * Holds the order id from the intent; its toString is read as JSON and turned into the page's
	 * query parameters.
	 */
	private H5RequestData requestData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_tracks);

		((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
		findViewById(R.id.tv_go_back).setOnClickListener(this);
		findViewById(R.id.iv_order_tracks_share).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title_bar)).setText("");

		progressBar = (ProgressBar) findViewById(R.id.pb_order_tracks_progress);
		webView = (BridgeWebView) findViewById(R.id.webview_order_tracks_view);
		// Offline, the progress bar and page are hidden and the no-network image shown, but setup
		// and loading still continue below.
		if (!FormValidator.isNetworkAvailable(getApplicationContext())) {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			findViewById(R.id.iv_order_tracks_notNetWork).setVisibility(View.VISIBLE);
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setAppCacheEnabled(true);// 允许缓存
		webSettings.setDomStorageEnabled(true);// 设置可以使用localStorage
		// LOAD_DEFAULT lets the page's HTTP cache headers decide whether cached copies are used.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		requestData = new H5RequestData();

		Intent intent = getIntent();
		String url = null;
		// Without an intent, url stays null and the address is fetched from the presenter instead.
		if (intent != null) {
			url = intent.getStringExtra("h5Url");
			requestData.setOrderId(intent.getStringExtra("orderId"));
			Log.i("h5URL", "------OrderTracksActivity--oncreate--url: " + url);
		}
		// Runs before any load so bridge handlers and the progress client exist when the page
		// starts.
		initWebView();

		// Covers both a missing and an empty "h5Url" extra.
		if (TextUtils.isEmpty(url)) {
			h5Fetcher = new H5Presenter(this);
			h5Fetcher.retrieveH5Url(6);
		} else {
			loadTrackUrl(url);
		}
	}

	private void initWebView() {
		// Fixes page text at 100% so the page's font size does not follow the system font scale.
		webView.getSettings().setTextZoom(100);

		//默认handler
		webView.setDefaultHandler(new DefaultWebHandler());
		webView.registerHandler("getPageTitle", new H5MessageHandler(dataListener));
		//指定接口名称和处理H5消息的接口
		String jsMethodBridge = null;
		if (!TextUtils.isEmpty(jsMethodBridge)) {
			webView.registerHandler(jsMethodBridge, new H5MessageHandler(dataListener));
		}
		// Lets the page ask the app for request headers through the bridge.
		webView.registerHandler("getRequestHeaders", new RequestHeadersHandler(getApplicationContext()));

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Once progress reaches 100 the bar is hidden and later updates only change its
				// hidden value.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}


	/**
	 * If the request data parses to {orderId=123} and the builder returns a non-empty string, the
	 * url gains "?" plus that string. Either way the url loaded becomes shareUrl, unless
	 * requestData's text is empty.
	 */
	public void loadTrackUrl(String url) {
		if (!TextUtils.isEmpty(requestData.toString())) {
			Gson gson = new Gson();
			Map<String, String> params = gson.fromJson(requestData.toString(),
					new TypeToken<HashMap<String, String>>() {
					}.getType());

			String queryString = FormValidator.buildQueryString(params);
			// A query built from no usable values may come back as the text "null", which is not
			// appended.
			if (!TextUtils.isEmpty(queryString) && !queryString.equals("null")) {
				url = url + "?" + queryString;
			}
			shareUrl = url;
		}

		webView.loadUrl(url);
	}

	private void callJs(String jsMethod) {
		webView.callHandler(jsMethod, requestData.toString(), new JsCallback() {
			@Override
			public void onCallBack(String data) {
				Log.i("OrderTracksActivity", "reponse data from js " + data);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_go_back:
				finish();
				break;
			// Sharing needs a loaded address; before one exists the tap is ignored.
			case R.id.iv_order_tracks_share:
				if (!TextUtils.isEmpty(shareUrl)) {
					//分享链接
					UMWeb web = new UMWeb(shareUrl);
					web.setTitle(mContext.getString(R.string.share_title));
					web.setThumb(new UMImage(OrderTracksActivity.this, R.drawable.iv_share_icon));  //缩略图
					web.setDescription(mContext.getString(R.string.share_description));
					ViewUtils.showShareBoard(OrderTracksActivity.this, web);
				}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back finishes the activity but the event is still passed to super.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Settings are disabled and the cache cleared before destroy, while the view still exists.
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();

			webView = null;
		}

		// h5Fetcher exists only when onCreate had no address to load.
		if (h5Fetcher != null) {
			h5Fetcher.onDestroy();
			h5Fetcher = null;
		}

		dataListener = null;
	}

	/**
	 * The presenter's progress and error callbacks have no effect on this screen.
	 */
	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}

	@Override
	public void showError(String errMsg) {

	}

	/**
	 * data must be an H5Data; on success its "h5Url" is loaded and shared. shareUrl is then
	 * replaced by loadTrackUrl's result with the query appended. Any other code shows the message
	 * as a toast.
	 */
	@Override
	public void initView(Object data) {
		Log.i("OrderTracksActivity", "-----initView---data: "+data);
		H5Data h5Data = (H5Data)data;
		if (h5Data.getCode() == Constants.STATUS_SUCCESS) {
			String url = h5Data.retrieveData("h5Url");
			shareUrl = url;
			loadTrackUrl(shareUrl);
		} else {
			ViewUtils.showToast(h5Data.getMsg());
		}
	}


	/**
	 * Receives parsed bridge messages from both H5MessageHandler registrations and passes them on.
	 */
	private H5MessageHandler.ResultListener dataListener = new H5MessageHandler.ResultListener() {

		@Override
		public void noifyData(Map<String, String> paramap) {
			handleJsData(paramap);
		}
	};

	/**
	 * Only messages whose "functionName" is "getPageTitle" act, setting the title bar from
	 * "title". Others, or a missing name, are ignored.
	 */
	private void handleJsData(Map<String, String> paramap) {
		String jsFunBrige = paramap.get("functionName");

		if (jsFunBrige != null && jsFunBrige.equals("getPageTitle")) {
			String title = paramap.get("title");
			((TextView) findViewById(R.id.tv_title_bar)).setText(title);
			return;
		}

	}

}
