/*
 * Shows a web page inside a bridged WebView, chosen by the "h5_id" enum extra. applyPageType turns
 * that enum into a numeric pageCode, and setupWebView uses the code to pick which JS function to
 * call and which native handler to register. The page address comes from the "h5Url" extra; when
 * that is empty, H5Presenter fetches it and the result comes back through initView. Either way
 * loadH5Url adds the requestData fields as a query string. Messages from JS go through
 * H5MessageHandler into dataCallback and handleJsMessage, which set the title, return a chosen
 * coupon or open a policy page.
 */
package com.ixririo.ownerclient.comm.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ConstantKeys.H5Page;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.listener.H5MessageHandler;
import com.ixririo.ownerclient.comm.h5.model.H5RequestData;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.web.JsCallback;
import com.ixririo.ownerclient.comm.web.DefaultWebHandler;
import com.ixririo.ownerclient.comm.web.RequestHeadersHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class H5Activity extends Activity implements View.OnClickListener,BaseView2{
	/**
	 * Set to null in onDestroy, so code that may run after teardown must check it first.
	 */
	protected BridgeWebView webView;
	private ProgressBar progressBar;   // 进度条

	private H5Presenter h5Presenter;
	protected BasePresenter2 basePresenter;

	/**
	 * Set only by applyPageType and stays 0 for enum values not listed there. setupWebView
	 * switches on it and retrieveH5Url sends it to the server.
	 */
	private int pageCode;
	private int spareCode;
	/**
	 * Filled from intent extras. Its toString output is both the argument passed to the JS
	 * function and the source of the URL query string.
	 */
	private H5RequestData requestData;
	private H5Page pageEnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		setContentView(R.layout.activity_h5_webview);
		((TextView)findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
		findViewById(R.id.tv_go_back).setOnClickListener(this);

		TextView title_Tv = (TextView)findViewById(R.id.tv_title_bar);
		title_Tv.setText("");

		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		webView = (BridgeWebView)findViewById(R.id.webview_h5_view);
		boolean hasNetWork = FormValidator.isNetworkAvailable(this);
		// Without a network the progress bar and WebView are hidden and the retry image is shown,
		// but setup and loading below still run.
		if(!hasNetWork){
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			View refreshImgBtn = findViewById(R.id.iv_notNetWork);
			refreshImgBtn.setVisibility(View.VISIBLE);
		}

		WebSettings settings = webView.getSettings();
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		requestData = new H5RequestData();
		String h5Url = null;
		Intent intent = getIntent();
		if(intent != null ){
			h5Url = intent.getStringExtra("h5Url");
			requestData.setOrderId(intent.getStringExtra("orderId"));
			// getLongExtra returns the default 0 when the extra is missing, so 0 means no coupon
			// and the field stays unset; noticeId is handled the same way.
			Long couponId = intent.getLongExtra("couponId",0);
			if(couponId != null && couponId != 0)
				requestData.setCouponId(String.valueOf(couponId));
			Long noticeId = intent.getLongExtra("noticeId",0);
			if(noticeId != null && noticeId != 0)
				requestData.setNoticeId(noticeId);

			// This must run before setupWebView, because setupWebView reads the pageCode set here.
			pageEnum = (H5Page) intent.getSerializableExtra("h5_id");
			applyPageType(pageEnum);
			Log.i("h5URL","------H5Avtivity--oncreate--url: " + h5Url);
		}
		setupWebView();
		// With no URL passed in, the presenter requests one for pageCode. The actual load then
		// happens later, in initView.
		if(TextUtils.isEmpty(h5Url)){
			h5Presenter = new H5Presenter(this);
			h5Presenter.retrieveH5Url(pageCode);
		}else{
			loadH5Url(h5Url);
		}

	}

	/**
	 * Both H5MessageHandler instances share this listener, so title messages and action messages
	 * reach the same handleJsMessage.
	 */
	private H5MessageHandler.ResultListener dataCallback = new H5MessageHandler.ResultListener() {

		@Override
		public void noifyData(Map<String, String> dataMap) {
			handleJsMessage(dataMap);
		}
	};




	private void setupWebView(){

		//根据页面类型选择要调用的js方法和要注册的回调
		String functionName = "getUserId";
		String bridgeName = null;
		// For example, pageCode 9 (H5_COUPON_USABLE) calls JS "getUserId" and registers
		// "couponClick". Codes 2, 3, 4, 5, 15 and 0 keep the default "getUserId" and register no
		// action bridge.
		switch (pageCode) {

			case 1:
				functionName = "getPolicyOrderId";
				bridgeName = "goToPolicyClause";
				break;

			case 8:
				functionName = "getUserId";
				bridgeName = "couponPageType";
				break;
			case 9:
				functionName = "getUserId";
				bridgeName = "couponClick";
				break;
			case 7:
				functionName = "getHomeUserId";
				bridgeName = "goToMsgDetail";
				break;
			case 11:
				functionName = "getUserId";
				break;
		}


		// Fixing text zoom at 100 keeps the page's text size independent of the system font
		// setting.
		webView.getSettings().setTextZoom(100);
		webView.setDefaultHandler(new DefaultWebHandler());

		//处理js请求的header数据
		webView.registerHandler("getRequestHeaders", new RequestHeadersHandler(getApplicationContext()));

		//获取页面title
		webView.registerHandler("getPageTitle",new H5MessageHandler(dataCallback));
		//通知native处理的页面跳转等
		if(!TextUtils.isEmpty(bridgeName)){
			// The bridge name registered here must match the functionName that handleJsMessage
			// checks later, or the action is ignored.
			webView.registerHandler(bridgeName, new H5MessageHandler(dataCallback));
		}
		//调用js端的方法并传入请求参数
		callJsHandler(functionName);

		//对于WebView进度条的  进程通知显示
		WebChromeClient client = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden for good; only setProgressVisible shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE); //加载完网页进度条消失
				} else {
					progressBar.setProgress(newProgress); //设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		webView.setWebChromeClient(client);
	}

	private void applyPageType(H5Page pageEmun){
		switch (pageEmun) {

			case H5_INSURANCE:
				pageCode = 1;
				break;
			case H5_REGISTER:
				pageCode = 3;
				break;
			case H5_TERMS:
				pageCode = 4;
				break;
			case H5_AGREEMENT:
				pageCode = 5;
				break;
			case ABOUT_US:
				pageCode = 2;
				break;
			case H5_COUPON_LIST:
				pageCode = 8;
				break;
			case H5_COUPON_USABLE:
				pageCode = 9;
				break;
			case H5_HOME_MSG:
				pageCode = 7;
				break;
			case H5_MESSAGE:
				pageCode = 11;
				break;
			case H5_PRIVACY_POLICY:
				//隐私政策
				pageCode = 15;
				break;
		}
		
	}
	
	public void setProgressVisible(boolean visable){
		progressBar.setVisibility(visable?View.VISIBLE:View.GONE);
	}
	/**
	 * Worked case: if requestData serialises to {"orderId":"A1"}, Gson turns it into a map,
	 * buildQueryString renders it, and the result is appended after "?". When the query string
	 * comes back empty, the URL is loaded unchanged.
	 */
	public void loadH5Url(String h5Url){
		if(!TextUtils.isEmpty(requestData.toString())){
			Type type = new TypeToken<HashMap<String, String>>(){
			}.getType();
			HashMap<String,String> parmes = new Gson().fromJson(requestData.toString(), type);
			String paramStr = FormValidator.buildQueryString(parmes);
			if(!TextUtils.isEmpty(paramStr))
				h5Url = h5Url + "?" + paramStr;
		}
		webView.loadUrl(h5Url);
	}
	
	private void callJsHandler(String handlerMethod){
		// The JS reply is only logged; nothing in native state depends on it.
		webView.callHandler(handlerMethod, requestData.toString(), new JsCallback() {
			
			@Override
			public void onCallBack(String data) {
				Log.i("HomeFragment", "reponse data from js " + data);
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// The enum's string form is the analytics page name; string concatenation turns a null
		// enum into "null" instead of throwing.
		MobclickAgent.onPageStart(""+pageEnum);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(""+pageEnum);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back always closes the activity rather than stepping back through WebView history.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//释放webview及其相关资源
		if(webView !=null){
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		if(basePresenter !=null){
			basePresenter.onDestroy();
			basePresenter = null;
		}
		if(h5Presenter != null){
			h5Presenter.onDestroy();
			h5Presenter = null;
		}
		// Dropping the listener releases its reference to this activity.
		dataCallback = null;

	}

	@Override
	public void initView(Object data) {
		Log.i("H5Activity","-----initView---data: " + data);
		// The presenter passes its parsed response here. A success code loads the returned
		// address; any other code shows the server message as a toast.
		H5Data h5Data = (H5Data)data;
		if(h5Data.getCode() == Constants.STATUS_SUCCESS)
			loadH5Url(h5Data.retrieveData("h5Url"));
		else{
			ViewUtils.showToast(h5Data.getMsg());
		}

	}

	@Override
	public void showError(String error) {

	}

	@Override
	public void showProgress() {

	}

	@Override
	public void hideProgress() {

	}

	//拦截js传来的data
	private void handleJsMessage(Map<String, String> dataMap){
		// Title messages are handled first and return early. Every other message must carry a
		// numeric "type", because Integer.parseInt throws on a missing or non-numeric value.
		String functionName = dataMap.get("functionName");
		if(functionName != null && functionName.equals("getPageTitle")){
			String title =  dataMap.get("title");
			TextView tv_title =  (TextView)findViewById(R.id.tv_title_bar);
			tv_title.setText(title);
			return;
		}
		int actionType =  Integer.parseInt(dataMap.get("type"));
		switch (actionType) {

			case 9:
				// A coupon tap sends couponId and couponMoney back to the calling activity as
				// longs, with RESULT_CANCELED as the result code, then closes this page.
				if(functionName!= null && functionName.equals("couponClick")){
					long couponId = Long.parseLong(dataMap.get("couponId"));
					long canUseAmt = Long.parseLong(dataMap.get("couponMoney"));
					//将用户点击后的优惠券id返回
					Intent data = new Intent();
					data.putExtra("couponId", couponId);
					data.putExtra("couponMoney", canUseAmt);
					setResult(RESULT_CANCELED, data);
					finish();
				}
				break;
			case 1:
				if(functionName != null && functionName.equals("goToPolicyClause")){
					String h5Url = dataMap.get("linkStr");
					// Opens a new page for the clause link through a custom action. Because it is
					// tagged H5_INSURANCE, the new page runs pageCode 1 again and can follow
					// further clause links.
					Intent intent = new Intent("android.intent.action.MA_LI_START_H5");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("h5Url", h5Url);
					intent.putExtra("h5_id", H5Page.H5_INSURANCE);
					startActivity(intent);
				}
			default:
				break;
		}
	}

}
