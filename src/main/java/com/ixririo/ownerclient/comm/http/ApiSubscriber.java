/*
 * Lets a request repeat itself after the access token has been renewed. A subscriber built with
 * the call's details checks each answer in onNext. An answer with code 993 starts
 * sys/refreshToken, stores the new tokens in UserSession, then calls the recorded method again by
 * reflection. changeErrors is the shared way to show a failed request, used here for the refresh
 * and open to the presenters.
 */
package com.ixririo.ownerclient.comm.http;

import android.text.TextUtils;
import android.util.Log;

import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Base subscriber of the presenters. It remembers the presenter method that made the request
 * (class, name, receiver, parameter types, arguments); when the server answers 993 (access token
 * expired) it refreshes the token with sys/refreshToken and calls that method again.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "ApiSubscriber";

    /**
     * Together these identify the call to repeat. With the no-argument constructor they stay null,
     * so a 993 answer refreshes the token but repeats nothing.
     */
    private String className;
    private String methodName;
    private Object receiver;
    private Class[] paramTypes;
    private Object[] params;

    public ApiSubscriber() {
    }

    public ApiSubscriber(String className, String methodName, Object receiver, Class[] paramTypes, Object[] params) {
        this.className = className;
        this.methodName = methodName;
        this.receiver = receiver;
        this.paramTypes = paramTypes;
        this.params = params;
    }

    @Override
    public void onNext(T t) {
        // Only CommData answers are checked. Other answer types never start a refresh.
        if (t instanceof CommData && ((CommData) t).getCode() == Constants.REQ_CODE_993) {
            refreshToken();
        }
    }

    private void refreshToken() {
        // Both values come from the stored session. They are replaced only when the refresh
        // answers with a success code.
        String userId = UserSession.getUserString(ConstantKeys.UserKeys.userIdKey);
        String refreshToken = UserSession.getUserString(ConstantKeys.UserKeys.refreshToken);
        HttpService http = HttpService.getInstance();
        http.subscribe(http.refreshToken(userId, refreshToken), new Subscriber<RefreshData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                changeErrors(e);
            }

            @Override
            public void onNext(RefreshData data) {
                if (data.getCode() != Constants.STATUS_SUCCESS) {
                    // A refresh that the server refuses shows its msg and repeats nothing.
                    ViewUtils.showToast(data.getMsg());
                    return;
                }
                UserSession.putUserString(MaLiApplication.getContext(), ConstantKeys.UserKeys.accessToken,
                        data.retrieveData(ConstantKeys.UserKeys.accessToken));
                UserSession.putUserString(MaLiApplication.getContext(), ConstantKeys.UserKeys.refreshToken,
                        data.retrieveData(ConstantKeys.UserKeys.refreshToken));
                UserSession.putUserString(MaLiApplication.getContext(), ConstantKeys.UserKeys.expiresIn,
                        data.retrieveData(ConstantKeys.UserKeys.expiresIn));
                // Runs on the main thread, since HttpService.subscribe delivers there. It comes
                // after all three values are stored, so the repeated call's headers carry the new
                // access token.
                retry();
            }
        });
    }

    /**
     * Calls the recorded method again; a name that the class does not have is only logged.
     */
    private void retry() {
        if (TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            // With no receiver, the class is loaded by name and the method is invoked on null,
            // which Method.invoke accepts only for a static method.
            Class<?> clazz = receiver != null ? receiver.getClass() : Class.forName(className);
            // paramTypes must match the declared types exactly. For example, int.class and
            // Integer.class differ, so a mismatch ends in the log below.
            Method method = findMethod(clazz, methodName, paramTypes == null ? new Class[0] : paramTypes);
            // Needed because getDeclaredMethod also finds private methods, which invoke would
            // otherwise refuse.
            method.setAccessible(true);
            method.invoke(receiver, params == null ? new Object[0] : params);
        } catch (Exception e) {
            Log.e(TAG, "retry " + className + "." + methodName + " failed", e);
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Class[] types) throws NoSuchMethodException {
        // getDeclaredMethod sees only one class's own methods, so the search walks up the
        // superclasses. The first match, nearest to the receiver's class, wins.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    /**
     * Shows a request failure as a toast in words the user can act on.
     */
    public static void changeErrors(Throwable e) {
        int message;
        // Example: a timeout gives http_error_timeout, a non-2xx response gives http_error_server,
        // and a JSON parse failure gives the unknown text.
        if (e instanceof SocketTimeoutException) {
            message = R.string.http_error_timeout;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = R.string.http_error_connect;
        } else if (e instanceof HttpException) {
            message = R.string.http_error_server;
        } else {
            message = R.string.http_error_unknown;
        }
        ViewUtils.showToast(MaLiApplication.getContext().getString(message));
    }
}
