/*
 * Sets up process-wide state before any screen runs: the instance and context fields that static
 * helpers read, the server base addresses in Constants, and the chat library's context.
 * applyEnvironment has to run before HttpService is first built, because the client takes the
 * addresses only at that moment.
 */
package com.ixririo.ownerclient;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixririo.ownerclient.comm.BuildEnvironment;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;

import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

/**
 * The application: keeps the instance and context the static helpers read, picks the server
 * addresses of the chosen environment and hands the chat library its context.
 * <p>
 * The environment is CommPrefs "environment" (a {@link BuildEnvironment} name); for "custom",
 * "custom_url" is the address of the API and the upload server and the host of the coupon page
 * (e.g. a server on this machine). Without a setting the addresses in Constants stay.
 */
public class MaLiApplication extends Application {

    private static MaLiApplication instance;
    public static Context context;
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate so that getInstance works for code that runs between the
        // two, such as content providers.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = context;
        // Runs before any screen can build HttpService, so the chosen addresses are the ones the
        // client takes.
        applyEnvironment(this);
        ContextHelper.init(this);
    }

    public static MaLiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Reads instance, so it fails if called before attachBaseContext. Once onCreate has run,
        // the context fields hold the same object.
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Sets Constants.API_BASE_URL and UPLOAD_BASE_URL from the environment preferences; call before
     * the first request (HttpService takes them when it is built).
     */
    public static void applyEnvironment(Context context) {
        String environment = CommPrefs.getString(context, ConstantKeys.EnvKeys.environment);
        // Example: "custom" with an empty custom_url changes nothing, and "test" points
        // API_BASE_URL at CMS_API_URL_TEST. A missing or unknown name keeps the Constants values.
        if (BuildEnvironment.custom.name().equals(environment)) {
            String url = CommPrefs.getString(context, ConstantKeys.EnvKeys.customUrl);
            if (!TextUtils.isEmpty(url)) {
                // Retrofit takes this as a base URL, so custom_url must end in "/" or building
                // HttpService fails.
                Constants.API_BASE_URL = url;
                Constants.UPLOAD_BASE_URL = url;
                Constants.VOUCHERS_BASE_URL = url;
                Constants.CHAT_AVATAR_BASE_URL = url;
            }
        } else if (BuildEnvironment.development.name().equals(environment)) {
            Constants.API_BASE_URL = Constants.CMS_API_URL_DEVELOPMENT;
            Constants.UPLOAD_BASE_URL = Constants.UPLOAD_URL_DEVELOPMENT;
        } else if (BuildEnvironment.test.name().equals(environment)) {
            Constants.API_BASE_URL = Constants.CMS_API_URL_TEST;
            Constants.UPLOAD_BASE_URL = Constants.UPLOAD_URL_TEST;
        } else if (BuildEnvironment.pre_production.name().equals(environment)) {
            Constants.API_BASE_URL = Constants.CMS_API_URL_PRE_PRODUCTION;
            Constants.UPLOAD_BASE_URL = Constants.UPLOAD_URL_TEST;
        }
    }
}
