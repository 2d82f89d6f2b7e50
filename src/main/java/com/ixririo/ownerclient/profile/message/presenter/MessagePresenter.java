/*
 * Issues the message-center HTTP requests: load a page, mark messages read, and delete messages.
 * Each call can show the view's progress first, then subscribes a MessageSubscriber that holds the
 * presenter weakly and routes results back. onNext passes accepted responses to the view's
 * initView, onError reports through showError, and onCompleted hides progress. onDestroy clears
 * both the view and the HTTP reference, so request methods must be called before it. Subscribers
 * still running check the presenter or view before touching the view.
 */
package com.ixririo.ownerclient.profile.message.presenter;

import android.util.Log;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.ViewUtils;

import java.lang.ref.WeakReference;

public class MessagePresenter implements BasePresenter2 {
    private BaseView2 mPresenterView;
    private HttpService httpInstance;

    public MessagePresenter(BaseView2 view) {
        mPresenterView = view;
        httpInstance = HttpService.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        mPresenterView = null;
        httpInstance = null;
    }

    /**
     * The caller chooses the page: the activity passes 1 for a first load or refresh, and its last
     * loaded page plus one for load more.
     */
    public void retrieveMessageList(int currentPage, boolean isShowLoading) {
        Log.e("MessagePresenter", "-----retrieveMessageList---currentPage: " + currentPage + " bool: " + isShowLoading);
        if(isShowLoading) {
            mPresenterView.showProgress();
        }
        // The method name, parameter types and argument values handed to ApiSubscriber must match
        // this method's own signature (int, boolean), along with the presenter itself.
        httpInstance.subscribe(httpInstance.getMessageDetail(currentPage), new MessageSubscriber<>(this, "retrieveMessageList", new Class[] {int.class, boolean.class}, new Object[] {currentPage, isShowLoading}));
    }

    public void markMessageListAsReaded(long[] messageList, boolean isShowLoading) {
        Log.e("MessagePresenter", "-----markMessageListAsReaded---messageList: " + messageList + " bool: " + isShowLoading);
        if(isShowLoading) {
            mPresenterView.showProgress();
        }
        // The types here are long[] and boolean, matching this method's signature.
        httpInstance.subscribe(httpInstance.markNoticesRead(messageList), new MessageSubscriber<>(this, "markMessageListAsReaded", new Class[] {long[].class, boolean.class}, new Object[] {messageList, isShowLoading}));
    }

    public void deleteMessageList(long[] messageList, boolean isShowLoading) {
        Log.e("MessagePresenter", "-----deleteMessageList---messageList: " + messageList + " bool: " + isShowLoading);
        if(isShowLoading) {
            mPresenterView.showProgress();
        }
        httpInstance.subscribe(httpInstance.deleteNotices(messageList), new MessageSubscriber<>(this, "deleteMessageList", new Class[] {long[].class, boolean.class}, new Object[] {messageList, isShowLoading}));
    }

    /**
     * Static and holding the presenter only through a WeakReference, so a pending request does not
     * keep the presenter reachable.
     */
    private static class MessageSubscriber<T> extends ApiSubscriber {
        WeakReference<MessagePresenter> presenter;

        public MessageSubscriber() {
        }

        /**
         * Supplies the presenter's class name to the longer constructor.
         */
        public MessageSubscriber(MessagePresenter presenter, String methodName, Class[] parameterClasses, Object[] parameters) {
            this(MessagePresenter.class.getName(), methodName, presenter, parameterClasses, parameters);
        }

        public MessageSubscriber(String className, String methodName, MessagePresenter presenter, Class[] parameterClasses, Object[] parameters) {
            super(className, methodName, presenter, parameterClasses, parameters);
            this.presenter = new WeakReference<MessagePresenter>(presenter);
        }

        @Override
        public void onCompleted() {
            MessagePresenter messagePresenter = this.presenter.get();
            if (null != messagePresenter && null != messagePresenter.mPresenterView) {
                messagePresenter.mPresenterView.hideProgress();
            }
            // Unsubscribes after hiding progress, so this subscriber receives nothing further.
            unsubscribe();
        }

        @Override
        public void onError(Throwable error) {
            // Any exception raised while reporting, including one from changeErrors, is caught and
            // printed so it does not escape the error callback.
            try {
                MessagePresenter messagePresenter = this.presenter.get();
                if (null != messagePresenter) {
                    messagePresenter.mPresenterView.hideProgress();
                    messagePresenter.mPresenterView.showError(error.getMessage());
                }
                // changeErrors runs even when the presenter has already been collected.
                changeErrors(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNext(Object response) {
            // The base onNext runs for every response, including null, before any filtering.
            super.onNext(response);

            if (response == null) {
                return;
            }
            if(response != null && response instanceof CommData) {
                CommData commData = (CommData) response;
                int code = commData.getCode();
                // Code 993 ends handling with no toast and no view update.
                if(code == 993) {
                    return;
                }
                // Any other non-zero code only shows the server message, and the view never sees
                // the response. Responses that are not CommData skip these checks and go straight
                // to initView.
                if(code != 0) {
                    ViewUtils.showToast(commData.getMsg());
                    return;
                }
            }
            MessagePresenter messagePresenter = this.presenter.get();
            if (null != messagePresenter && null != messagePresenter.mPresenterView) {
                messagePresenter.mPresenterView.initView(response);
            }
        }
    }
}
