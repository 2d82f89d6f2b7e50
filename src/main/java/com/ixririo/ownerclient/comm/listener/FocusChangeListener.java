/*
 * Validates login and registration fields when they lose focus. One shared listener dispatches on
 * the view id and calls FormValidator's username, password or verify-code check, but only when
 * hasFocus is false. Views with any other id are ignored, and the username and password checks are
 * the same for both screens.
 */
package com.ixririo.ownerclient.comm.listener;

import android.util.Log;
import android.view.View;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;

public class FocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logs every change, including focus gains, before the id check.
        Log.i("LoginActivity", "---------hasFocus: " + hasFocus + " --- " + v.getId());
        switch (v.getId()) {
            case R.id.et_login_username:
                if (!hasFocus) {
                    FormValidator.validateUsername(v);
                }
                break;
            case R.id.et_login_password:
                if (!hasFocus) {
                    FormValidator.validatePassword(v);
                }
                break;
            case R.id.et_register_username:
                if (!hasFocus) {
                    FormValidator.validateUsername(v);
                }
                break;
            case R.id.et_register_password:
                if (!hasFocus) {
                    FormValidator.validatePassword(v);
                }
                break;
            case R.id.et_register_verify_code:
                if (!hasFocus) {
                    FormValidator.validateVerifyCode(v);
                }
                break;
        }
    }
}
