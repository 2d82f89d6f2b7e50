/*
 * Requests a page address from HttpService by type code and passes each result to the attached
 * BaseView2 through initView. H5Subscriber turns completion and errors into hideProgress calls and
 * then unsubscribes. onDestroy drops the view and the client, so callbacks that arrive later are
 * skipped by the null checks on view.
 */
package com.ixririo.ownerclient.comm.h5;

import android.util.Log;
import android.webkit.WebView;

import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.HttpService;

import rx.Observable;
import rx.Subscriber;

public class H5Presenter implements BasePresenter2 {

	private BaseView2 view;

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
		// pageCode from H5Activity is sent as the type. HttpService's own subscribe runs the
		// request and delivers the result to H5Subscriber.
		Observable observable = apiClient.getH5Url(type);
		apiClient.subscribe(observable, new H5Subscriber<H5Data>());
	}

	public void loadH5(final WebView webview, final String url){
		Observable<String> oper = Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				webview.loadUrl(url);
				Log.i("H5Presenter"," ----loadH5: " );
			}
		});
		// The load is both scheduled and observed on the Android main thread, where WebView calls
		// have to run.
		oper.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new H5Subscriber<String>());

	}
	private class H5Subscriber<T> extends ApiSubscriber {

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
			// changeErrors comes from ApiSubscriber. Anything it throws is printed and swallowed,
			// so unsubscribe below still runs.
			try {
				changeErrors(e);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			unsubscribe();
		}

		@Override
		public void onNext(Object t) {
			// The item is passed on uncast; H5Activity.initView casts it to H5Data.
			if(view !=null)
				view.initView(t);
		}
	}


}
