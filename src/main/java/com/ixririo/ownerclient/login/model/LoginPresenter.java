/*
 * Sends login, registration, verification-code and password-reset requests for a
 * LoginContract.View and routes every server reply back to that view. Each request method hashes
 * the password with FormValidator.md5Hex and passes an HttpService observable to the shared
 * LoginSubscriber. That subscriber forwards the raw reply to loginView.initView, and the view
 * works out what kind of reply it is. The only state shared between calls is the HttpService
 * reference and mSubscription, the delay timer started by register, which LoginSubscriber cancels
 * when any request completes or fails.
 */
package com.ixririo.ownerclient.login.model;

import android.util.Log;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.FormValidator;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View loginView;
    /**
     * Set only by register. Null means there is nothing for LoginSubscriber to cancel.
     */
    private Subscription mSubscription;
    /**
     * Fetched again from HttpService.getInstance on every request except resetPwd, which reuses it
     * when it is already set.
     */
    private HttpService httpInstance;

    public LoginPresenter(LoginContract.View loginView) {
        this.loginView = loginView;
    }

    @Override
    public void start() {


    }

    @Override
    public void login(String mobile, String password) {

        // Progress shown here is hidden by LoginSubscriber when the call completes or fails.
        // Callers pass the plain password because it is hashed here before sending.
        loginView.showProgress();
        MobclickAgent.onProfileSignIn(mobile);
        httpInstance = HttpService.getInstance();
        httpInstance.subscribe(httpInstance.login(mobile, FormValidator.md5Hex(password)), new LoginSubscriber());
    }

    @Override
    public void register(final String mobile, final String password, String verifyCode) {
        loginView.showProgress();
        httpInstance = HttpService.getInstance();
        // Waits 500 ms on the io scheduler and then sends the registration request from the main
        // thread. take(1) makes the interval fire only once, and the handle is kept so
        // LoginSubscriber can cancel it.
        mSubscription = Observable.interval(500, 500, TimeUnit.MILLISECONDS, Schedulers.io())
                .take(1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.d("LoginPresenter", "---------onCompleted: ");
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        httpInstance.subscribe(httpInstance.register(mobile, FormValidator.md5Hex(password), verifyCode), new LoginSubscriber());
                    }
                });
    }

    @Override
    public void retrieveCode(String mobile, int isForgetPassword) {
        // Progress is never shown here, but LoginSubscriber still calls hideProgress when the
        // reply ends. ForgetPwdActivity passes 2 as the type.
        httpInstance = HttpService.getInstance();
        httpInstance.subscribe(httpInstance.retrieveCode(mobile, isForgetPassword), new LoginSubscriber());
    }

    public void resetPwd(final String mobile, String password, String verifyCode) {
        if (httpInstance == null)
            httpInstance = HttpService.getInstance();

        loginView.showProgress();
        httpInstance.subscribe(httpInstance.resetPassword(mobile,
                FormValidator.md5Hex(password), verifyCode), new LoginSubscriber());
    }

    public void countdown(final TextView codeView, final int count) {
        // Ticks every second, starting at once. take(count + 1) plus the map counts down to zero:
        // for count 60 the view gets 60, 59, ..., 0, which is 61 ticks. onCompleted then restores
        // the label and re-enables the view that doOnSubscribe disabled.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(count + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return count - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        codeView.setEnabled(false);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.d("LoginPresenter", "---------onCompleted: ");
                        codeView.setText(R.string.retrieve_verify_code);
                        codeView.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.d("LoginPresenter", "onNext: " + aLong);
                        final String time = codeView.getContext().getString(R.string.after_scends);
                        codeView.setText(String.format(time, aLong));
                    }
                });
    }

    @Override
    public void onDestroy() {
        Log.i("LoginPresenter", "-->loginPresenter  onDestroy");
    }

    /**
     * Shared by every request. Because it is a raw Subscriber, onNext receives LoginData or
     * CommData as Object, and the view has to check the type.
     */
    private class LoginSubscriber<T> extends Subscriber {

        @Override
        public void onCompleted() {
            loginView.hideProgress();
            if (mSubscription != null)
                mSubscription.unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            if (mSubscription != null)
                mSubscription.unsubscribe();
            loginView.hideProgress();

            ApiSubscriber.changeErrors(e);
            e.printStackTrace();
        }

        @Override
        public void onNext(Object t) {
            Log.i(LoginPresenter.class.getSimpleName(), "------LoginPresenter--：" + t);

            loginView.initView(t);
        }

    }


}
