package com.ixririo.ownerclient.comm.h5;

import android.util.Log;
import android.webkit.WebView;

import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.HttpService;

import d.g_2;
import d.i.c_2;
import d.n;

public class H5Presenter implements BasePresenter2 {

	private static BaseView2 view;

	private HttpService apiClient;
	public H5Presenter(BaseView2 view){
		this.view = view;
		apiClient = HttpService.getInstance();
	}


	@Override
	public void start() {

	}
	@Override
	public void onDestroy() {
		view = null;
		apiClient = null;
	}
	public void retrieveH5Url(int type){
		Log.i("H5Presenter","-----retrieveH5Url---type: " + type);
		g_2 observable = apiClient.getH5Url(type);
		apiClient.subscribe(observable, new H5Subscriber<H5Data>());
	}

	public void loadH5(final WebView webview, final String url){
		g_2<String> oper = g_2.a(new g_2.a_2<String>() {

			@Override
			public void call(n<? super String> arg0) {
				webview.loadUrl(url);
				Log.i("H5Presenter"," ----loadH5: " );
			}
		});
		oper.d(c_2.e()).a(d.a.b.a_2.a()).b(new H5Subscriber<String>());

	}
	private static class H5Subscriber<T> extends ApiSubscriber {

		@Override
		public void onCompleted() {
			if(view !=null)
				view.hideProgress();
			unsubscribe();
		}

		@Override
		public void onError(Throwable e) {
			if(view !=null)
				view.hideProgress();
			try {
				changeErrors(e);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			unsubscribe();
		}

		@Override
		public void onNext(Object t) {
			if(view !=null)
				view.initView(t);
		}
	}


}
