/*
 * Dials a number for an activity: callPhone only goes on when CALL_PHONE is already granted, while
 * call hands the number on without any check.
 */
package com.ixririo.ownerclient.comm.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Calls a number; the work is FormValidator.callPhone's. callPhone first asks for the CALL_PHONE
 * permission (request code 1) when it is not granted; the activity's permission result then dials.
 */
public class PhoneUtils {

    public static void callPhone(Activity activity, String number) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is what the activity's permission result must match; the number is
            // not kept here, so it has to be supplied again after the grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        FormValidator.callPhone(activity, number);
    }

    /**
     * Skips the permission check and request that callPhone makes.
     */
    public static void call(Activity activity, String number) {
        FormValidator.callPhone(activity, number);
    }
}
