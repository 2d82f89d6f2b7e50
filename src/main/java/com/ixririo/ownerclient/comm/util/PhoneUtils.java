package com.ixririo.ownerclient.comm.util;

import android.app.Activity;

/**
 * Calls a number; the work is FormValidator.callPhone's.
 */
public class PhoneUtils {

    public static void callPhone(Activity activity, String number) {
        FormValidator.callPhone(activity, number);
    }

    public static void call(Activity activity, String number) {
        FormValidator.callPhone(activity, number);
    }
}
