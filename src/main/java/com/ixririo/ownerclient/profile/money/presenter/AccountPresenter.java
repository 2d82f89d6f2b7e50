/*
 * Drives the money screens. Each request method can show progress and then hands an HttpService
 * observable to an AccountSubscriber. That subscriber is built with the request method's own name,
 * parameter types and values, and it hides progress when the call ends. It also filters responses
 * by their code and passes successful ones to the view's updateData. countdown polls a TextView
 * once a second and turns changes into searchBank or listBank calls; it shares oldStr and mRunning
 * with stopCountdown. After onDestroy both fields are null, so no request method may be called.
 */
package com.ixririo.ownerclient.profile.money.presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.ViewUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AccountPresenter implements BasePresenter2 {
    private AccountView mPresenterView;
    private HttpService httpInstance;
    /**
     * 上一次请求的字体内容
     */
    private String oldStr;
    /**
     * Checked on every countdown tick; while it is false the ticks still arrive but do nothing.
     */
    private boolean mRunning;

    public AccountPresenter(AccountView presenterView) {
        this.mPresenterView = presenterView;
        httpInstance = HttpService.getInstance();
    }


    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // Subscriber callbacks check the view for null, so replies that arrive after this skip all
        // view work.
        mPresenterView = null;
        httpInstance = null;
    }


    public void stopCountdown() {
        // The interval is not disposed here; the caller disposes the Subscription returned by
        // countdown. Clearing oldStr makes the next run query again even if the text has not
        // changed.
        oldStr = null;
        mRunning = false;
    }

    public void retrieveAccountBalance(boolean bool) {

        if (bool) {
            mPresenterView.showProgress();
        }
        // The name, types and values mirror this method's own signature and are passed to
        // ApiSubscriber. Keep them in step whenever a request method's parameters change.
        httpInstance.subscribe(httpInstance.getBalance(), new
                AccountSubscriber("retrieveAccountBalance", this, new Class[]{boolean.class}, new Object[]{bool}));
    }

    public void retrieveBankrollDetail(int bizType, int page, boolean bool) {
        Log.e("AccountPresneter", "-----retrieveOrderList---currentPage: " + page + " bool: " + bool);

        if (bool) {
            mPresenterView.showProgress();
        }
        httpInstance.subscribe(httpInstance.getAccountDetail(bizType, page), new
                AccountSubscriber("retrieveBankrollDetail", this, new Class[]{int.class, int.class, boolean.class}, new Object[]{bizType, page, bool}));
    }

    public void applyWithdraw(long bankCardId, int amount, boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        // The form body is built by string concatenation. Both values are numbers, so no encoding
        // is needed, unlike addReceiveCard.
        httpInstance.subscribe(httpInstance.applyWithdraw("bankCardId=" + bankCardId + "&amount=" + amount), new
                AccountSubscriber("applyWithdraw", this, new Class[]{long.class, int.class, boolean.class}, new Object[]{bankCardId, amount, bool}));
    }

    public void retrieveHotBank(boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        httpInstance.subscribe(httpInstance.getHotBanks(), new
                AccountSubscriber("retrieveHotBank", this, new Class[]{boolean.class}, new Object[]{bool}));
    }


    public void searchBank(String bankStr, boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        Log.i("AccountPresenter", "----searchStore--bankStr: " + bankStr);
        httpInstance.subscribe(httpInstance.searchBank(bankStr), new
                AccountSubscriber("searchBank", this, new Class[]{String.class, boolean.class}, new Object[]{bankStr, bool}));
    }

    public Subscription countdown(TextView textView, boolean bool) {

        mRunning = bool;
        // 每秒检查一次输入内容，有变化时重新查询
        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {

                        Log.d("AccountPresenter", "onNext: " + aLong + " --mRunning: " + mRunning);
                        // Trace: oldStr null and text "" skips both checks, so searchBank("")
                        // fires and oldStr becomes "". On the next tick "" equals oldStr and
                        // nothing happens. Typing "ab" searches "ab". Clearing the field back to
                        // "" then calls listBank(1,false) instead of searching.
                        if (mRunning) {
                            String newStr = textView.getText().toString();
                            Log.i("AccountPresenter", "-----newStr: " + newStr + " ----oldStr: " + oldStr
                                    + " --newStr.equals(oldStr): " + newStr.equals(oldStr));
                            if (oldStr != null && newStr.equals(oldStr)) {
                                return;
                            }
                            if (oldStr != null && TextUtils.isEmpty(newStr)) {
                                oldStr = newStr;
                                listBank(1, false);
                                return;
                            }
                            oldStr = newStr;
                            searchBank(newStr, false);

                        }
                    }
                });
    }

    public void listBank(int page, boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        httpInstance.subscribe(httpInstance.getBank(page), new
                AccountSubscriber("listBank", this, new Class[]{int.class, boolean.class}, new Object[]{page, bool}));
    }

    public void retrieveCard(boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        httpInstance.subscribe(httpInstance.getCards(), new
                AccountSubscriber("retrieveCard", this, new Class[]{boolean.class}, new Object[]{bool}));
    }

    public void retrieveWithdrawData(boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        httpInstance.subscribe(httpInstance.getWithdrawInfo(), new
                AccountSubscriber("retrieveWithdrawData", this, new Class[]{boolean.class}, new Object[]{bool}));
    }

    public void addReceiveCard(String userName, String bankId, String cardNo, boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }
        // Each value is Uri.encode'd so that spaces, '&' or '=' in names and numbers do not break
        // the form body.
        httpInstance.subscribe(httpInstance.addReceiveCard("userName=" + Uri.encode(userName) + "&bankId=" + Uri.encode(bankId) + "&cardNo=" + Uri.encode(cardNo)), new
                AccountSubscriber("addReceiveCard", this, new Class[]{String.class, String.class, String.class, boolean.class},
                new Object[]{userName, bankId, cardNo, bool}));
    }

    public void deleteCards(boolean bool, long... cardIds) {
        if (bool) {
            mPresenterView.showProgress();
        }
        // Varargs arrive as an array, so the recorded type is long[].class, listed after the
        // boolean to match the signature.
        httpInstance.subscribe(httpInstance.deleteCards(cardIds), new
                AccountSubscriber("deleteCards", this, new Class[]{boolean.class, long[].class}, new Object[]{bool, cardIds}));
    }


    private class AccountSubscriber<T> extends ApiSubscriber {
        public AccountSubscriber() {
        }

        public AccountSubscriber(String methodName, BasePresenter2 presenter, Class[] paramsTypes, Object[] paramValues) {
            this(AccountPresenter.class.getName(), methodName, presenter, paramsTypes, paramValues);
        }

        public AccountSubscriber(String className, String methodName, Object presenter, Class[] paramsTypes, Object[] paramValues) {
            super(className, methodName, presenter, paramsTypes, paramValues);
        }

        @Override
        public void onCompleted() {
            if (mPresenterView != null) {
                mPresenterView.hideProgress();
            }
            // Releases this subscriber once the call has finished.
            unsubscribe();
        }

        @Override
        public void onError(Throwable e) {

            // With the view gone, the error is dropped without being printed.
            if (mPresenterView == null) {
                return;
            }
            mPresenterView.hideProgress();
            try {
                e.printStackTrace();
                // Anything thrown while converting the error is caught, so onError itself does not
                // throw.
                ApiSubscriber.changeErrors(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onNext(Object o) {
            // The parent's onNext runs before the view check, so its work happens even after
            // onDestroy.
            super.onNext(o);

            Log.i("AccountPresenter", "------o: " + o);
            if (mPresenterView == null) {
                return;
            }
            if (o == null) {

                return;
            }
            if (o != null && o instanceof CommData) {
                CommData commData = (CommData) o;
                int code = commData.getCode();
                // Code 993 is dropped silently, with no toast and no update. Code 0 passes on, and
                // any other code shows the server message instead of updating the view.
                if (code == 993) {
                    return;
                }
                if (code != 0) {
                    ViewUtils.showToast(commData.getMsg());
                    return;
                }
            }

            // Responses that are not CommData go straight to the view without a code check.
            mPresenterView.updateData(o);
        }

    }
}
