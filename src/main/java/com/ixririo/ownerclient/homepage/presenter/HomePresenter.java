/*
 * Drives the home screens' network calls and hands every response to one ContractView. Each
 * retrieve, search, list or submit method passes an HttpService observable to httpClient.subscribe
 * together with a HomeSubscriber, whose callbacks hide progress, report errors and forward results
 * to view.updateData. One shared instance is kept by SingletonHolder and rebound to the latest
 * view on each getInstance call. watchSearchInput polls a TextView once a second and turns text
 * changes into searchStore or listStore requests, using mRunning and oldStr as state across ticks.
 */
package com.ixririo.ownerclient.homepage.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.FormValidator;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.Subscription;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomePresenter implements HomeContract.ContractPresenter {

    private HomeContract.ContractView view;
    private HttpService httpClient;
    /**
     * Set by each watchSearchInput call and cleared by stopWatching; checkInput reads it on every
     * tick.
     */
    private boolean mRunning;
    /**
     * Last text sent as a request; it is never reset, so a new watchSearchInput call on the same
     * instance compares against text from an earlier watch.
     */
    private String oldStr;

    private static class SingletonHolder {

        private static HomePresenter instance = null;

        /**
         * Constructing a holder is how getInstance creates or rebinds the static instance; the
         * holder object itself is discarded.
         */
        private SingletonHolder(HomeContract.ContractView view) {
            if (instance == null) {

                instance = new HomePresenter(view);
            } else {
                instance.view = view;
            }
        }
    }

    /**
     * The view passed on the latest call is the one the shared instance reports to. Views passed on
     * earlier calls are replaced.
     */
    public static HomePresenter getInstance(HomeContract.ContractView view) {
        new HomePresenter.SingletonHolder(view);
        return HomePresenter.SingletonHolder.instance;
    }

    /**
     * Public, so instances built here are separate from the one getInstance shares and are not
     * rebound by it.
     */
    public HomePresenter(HomeContract.ContractView view) {
        this.view = view;
        this.httpClient = HttpService.getInstance();
    }

    @Override
    public void start() {

    }

    public void retrieveCities(String parentId) {
        if (httpClient == null) {
            this.httpClient = HttpService.getInstance();
        }
        // The no-argument HomeSubscriber gives ApiSubscriber no method name or arguments, unlike
        // the subscribers built by methods such as retrieveWarehouse.
        httpClient.subscribe(httpClient.getCities(parentId), new HomeSubscriber());
    }

    public void retrieveHomeData() {
        if (httpClient == null) {
            this.httpClient = HttpService.getInstance();
        }
        httpClient.subscribe(httpClient.getGoods(), new HomeSubscriber());
    }

    public void retrieveWarehouse(long userId) {
        Log.i("HomePresenter", "-----retrieveWarehouse: " + userId);
        //弹出加载嗨
        view.showProgress();
        if (httpClient == null) {
            this.httpClient = HttpService.getInstance();
        }
        // showProgress above is matched by hideProgress in HomeSubscriber's onCompleted or
        // onError. The name, Class array and argument array passed to ApiSubscriber mirror this
        // method's own signature, with primitives given as long.class, along with this presenter
        // as receiver.
        httpClient.subscribe(httpClient.getStore(userId), new HomePresenter.HomeSubscriber(
                        "retrieveWarehouse",
                        new Class[]{long.class},
                        new Object[]{userId}));
    }

    public void retrieveVersion(int clientType, int osType, long currentVersionCode) {
        if (httpClient == null) {
            this.httpClient = HttpService.getInstance();
        }
        httpClient.subscribe(httpClient.checkVersion(clientType, osType, currentVersionCode), new HomePresenter.HomeSubscriber(
                        "retrieveVersion",
                        new Class[]{int.class, int.class, long.class},
                        new Object[]{clientType, osType, currentVersionCode}));
    }

    public void submitOrder(Map<String, String> params) {
        // FormValidator.buildFormBody turns the params map into the request body; the map itself
        // is also kept in the subscriber's argument array.
        String formBody = FormValidator.buildFormBody(params);
        httpClient.subscribe(httpClient.createOrder(formBody), new HomePresenter.HomeSubscriber(
                        "submitOrder",
                        new Class[]{Map.class},
                        new Object[]{params}));
    }

    public void retrieveHotStore(int regionId) {
        httpClient.subscribe(httpClient.getHotStores(regionId), new HomePresenter.HomeSubscriber(
                        "retrieveHotStore",
                        new Class[]{int.class},
                        new Object[]{regionId}));
    }

    public void retrieveHotAndHistoryStore(int regionId, int type) {
        httpClient.subscribe(httpClient.getHotAndHistory(regionId, type), new HomePresenter.HomeSubscriber(
                        "retrieveHotAndHistoryStore",
                        new Class[]{int.class, int.class},
                        new Object[]{regionId, type}));
    }

    public void searchStore(String input, int regionId) {
        view.showProgress();
        Log.i("HomePresenter", "----searchStore--strgName: " + input);
        httpClient.subscribe(httpClient.searchStore(input, regionId), new HomePresenter.HomeSubscriber(
                        "searchStore",
                        new Class[]{String.class, int.class},
                        new Object[]{input, regionId}));
    }


    public Subscription watchSearchInput(TextView textView, int regionId, boolean running) {
        mRunning = running;
        // Ticks are produced on the io scheduler and delivered on the Android main thread, so
        // checkInput reads the TextView on the UI thread. The returned Subscription is the only
        // way to end the interval.
        return Observable.interval(1L, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        Log.d("PayPresenter", "---------onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the interval stream ends, so no further ticks arrive for
                        // this subscription.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object tick) {
                        checkInput(((Long) tick));
                    }

                    // On the first tick (oldStr null) the current text is always searched. After
                    // that, unchanged text is skipped and cleared text falls back to page 1 of the
                    // full listing. For example, "ab" then "ab" sends no request, and "ab" then ""
                    // calls listStore(regionId, 1).
                    public void checkInput(Long tick) {
                        Log.d("PayPresenter", "onNext: " + tick + " --mRunning: " + mRunning);
                        if (mRunning) {
                            String newStr = textView.getText().toString();
                            Log.i("HomePresenter", "-----newStr: " + newStr + " ----oldStr: " + oldStr
                                    + " --newStr.equals(oldStr): " + newStr.equals(oldStr));
                            if (oldStr == null) {

                            } else {
                                if (newStr.equals(oldStr)) {
                                    return;
                                } else {
                                    if (oldStr != null && TextUtils.isEmpty(newStr)) {
                                        oldStr = newStr;
                                        listStore(regionId, 1);
                                        return;
                                    }
                                }
                            }
                            oldStr = newStr;
                            // searchStore shows progress on every call, so each accepted change
                            // raises the progress view until its response ends.
                            searchStore(newStr, regionId);
                        }
                    }
                });
    }

    public void listStore(int regionId, int page) {
        httpClient.subscribe(httpClient.getStorePaging(regionId, page), new HomePresenter.HomeSubscriber(
                        "listStore",
                        new Class[]{int.class, int.class},
                        new Object[]{regionId, page}));
    }

    public void findUnitPrice(int startId, int arriveId) {
        view.showProgress();
        httpClient.subscribe(httpClient.findUnitPrice(startId, arriveId), new HomePresenter.HomeSubscriber(
                        "findUnitPrice",
                        new Class[]{int.class, int.class},
                        new Object[]{startId, arriveId}));
    }


    public void retrieveHomeInfo() {
        httpClient.subscribe(httpClient.getHomeInfo(), new HomeSubscriber());
    }

    public void retrieveOptions() {
        httpClient.subscribe(httpClient.getHomeInfoAuthed(), new HomeSubscriber());
    }

    public void retrieveProfileData(boolean showProgress, String userId) {
        // With showProgress false the request still ends in hideProgress through HomeSubscriber.
        if (showProgress) {
            //弹出加载嗨
            view.showProgress();
        }
        if (httpClient == null) {
            this.httpClient = HttpService.getInstance();
        }
        httpClient.subscribe(httpClient.getUserProfile(userId),
                        new HomePresenter.HomeSubscriber(
                        "retrieveProfileData",
                        new Class[]{boolean.class, String.class},
                        new Object[]{showProgress, userId}));
    }

    public void stopWatching() {
        // Only clears the flag; ticks keep arriving until the Subscription returned by
        // watchSearchInput is unsubscribed.
        mRunning = false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Receives each request's results. The view is read through HomePresenter.this when a callback
     * runs, so on the shared instance results go to whichever view getInstance bound last, not
     * necessarily the one that made the request.
     */
    private class HomeSubscriber<T> extends ApiSubscriber {

        public HomeSubscriber() {
        }

        public HomeSubscriber(String methodName, Class[] paramTypes, Object[] params) {
            super(HomePresenter.class.getName(), methodName, HomePresenter.this, paramTypes, params);
        }

        public HomeSubscriber(String className, String methodName, Object receiver, Class[] paramTypes, Object[] params) {
            super(className, methodName, receiver, paramTypes, params);
        }

        /**
         * hideProgress runs for every request, including ones that never called showProgress, such
         * as retrieveHomeData, so the view must accept it at any time.
         */
        @Override
        public void onCompleted() {
            Log.i("homePresenter", "onCompleted");
            //取消加载
            HomePresenter.this.view.hideProgress();
            unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            //取消加载
            HomePresenter.this.view.hideProgress();

            // changeErrors and showError run inside the try, so an exception from either is
            // printed and unsubscribe below still runs.
            try {
                e.printStackTrace();
                changeErrors(e);
                HomePresenter.this.view.showError(e.getMessage());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            unsubscribe();
        }

        @Override
        public void onNext(Object object) {
            // super.onNext runs before the code check, so ApiSubscriber sees every response,
            // including those dropped here.
            super.onNext(object);
            // The emitted object must be a CommData, or this cast throws ClassCastException.
            CommData data = (CommData) object;
            // A response with code 993 ends here and never reaches view.updateData; every other
            // code is forwarded unchanged.
            if (data.getCode() == 993) {
                return;
            }
            HomePresenter.this.view.updateData(object);
        }
    }
}
