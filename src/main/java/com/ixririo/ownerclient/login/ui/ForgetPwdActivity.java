/*
 * Two-step password-reset screen. First the user enters a phone number and requests a code; then
 * the same layout switches to code and new-password fields. Every server reply arrives through
 * initView, where the codeRequested flag tells a "code sent" reply apart from a "reset done"
 * reply. A successful reset at once logs in with the new password, and the LoginData that comes
 * back saves the session and opens MaLiActivity. A global layout listener keeps a spacer as tall
 * as the soft keyboard, and both back routes return to step one before they leave the screen.
 */
package com.ixririo.ownerclient.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.JPushAliasUtil;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.login.model.LoginContract;
import com.ixririo.ownerclient.login.model.LoginData;
import com.ixririo.ownerclient.login.model.LoginPresenter;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,
        LoginContract.View {

    private LinearLayout forgetPasswordView;
    private ScrollView resetInputView;
    private TextView goBackView;
    private TextView resetCodeHint;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText verifyCodeInput;

    private LoginPresenter presenter;
    /**
     * The number captured when step one passes validation. It is used for the reset request, the
     * auto-login and the "code sent" hint; the resend button never updates it.
     */
    private String mobile;
    /**
     * Last keyboard height applied to the spacer; it starts at 0.
     */
    private int softInputHeight;
    /**
     * True after a code request and false after submit. initView reads it to decide whether a
     * successful CommData means the code was sent or the password was reset.
     */
    private boolean codeRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_forget_password);
        findViewById(R.id.tv_netx_step).setOnClickListener(this);
        findViewById(R.id.tv_reset_retrieve_code).setOnClickListener(this);
        findViewById(R.id.tv_reset_pwd_submit).setOnClickListener(this);

        resetInputView = (ScrollView) findViewById(R.id.sc_reset_input_view);

        usernameInput = (EditText) findViewById(R.id.et_forget_username);
        usernameInput.setOnTouchListener(this);

        // LoginActivity sends the typed number as a CharSequence extra under "mobile". When
        // present, it fills the field and puts the cursor at the end.
        Intent intent = getIntent();
        if (intent != null) {
            CharSequence mobile = intent.getCharSequenceExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                usernameInput.setText(mobile);
                usernameInput.setSelection(mobile.length());
            }
        }
        passwordInput = (EditText) findViewById(R.id.et_reset_pwd);
        passwordInput.setOnTouchListener(this);
        confirmPasswordInput = (EditText) findViewById(R.id.et_reset_pwd_confirm);
        confirmPasswordInput.setOnTouchListener(this);
        verifyCodeInput = (EditText) findViewById(R.id.et_reset_verify_code);
        verifyCodeInput.setOnTouchListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title_bar);
        titleView.setText(R.string.forget_password);

        goBackView = (TextView) findViewById(R.id.tv_go_back);
        goBackView.setOnClickListener(this);

        ViewUtils.setViewBackground(findViewById(R.id.rl_comm_title_bar), (Drawable) null);
        resetCodeHint = (TextView) findViewById(R.id.tv_reset_code_hint);
        forgetPasswordView = (LinearLayout) findViewById(R.id.ll_forget_password_view);
        forgetPasswordView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int height = ViewUtils.getKeyboardHeight(forgetPasswordView);
                final int mSoftIntputHeight = height;
                Log.e("ForgetPwdActivity", "------------Keyboard mSoftIntputHeight: "
                        + softInputHeight + ", softIntputHeight: " + mSoftIntputHeight);
                // Re-adding the spacer starts another layout pass. This early return on an
                // unchanged height stops the listener from rebuilding the spacer on every pass.
                if (softInputHeight == mSoftIntputHeight) {
                    return;
                }
                softInputHeight = mSoftIntputHeight;
                LinearLayout llResetPwdView = (LinearLayout) forgetPasswordView
                        .findViewById(R.id.ll_reset_pwd_view);
                View contentView = llResetPwdView.findViewById(R.id.reset_softintput_view);
                // The spacer is removed and appended again with LayoutParams sized to the
                // keyboard, or 0 when the keyboard is hidden. For example, a 600 px keyboard gives
                // a 600 px spacer at the end of ll_reset_pwd_view.
                llResetPwdView.removeView(contentView);

                LinearLayout.LayoutParams params = (softInputHeight > 0
                        ) ?
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, softInputHeight)
                        : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                llResetPwdView.addView(contentView, params);
            }
        });

        if (Build.VERSION.SDK_INT >= 16) {
            findViewById(R.id.rl_comm_title_bar).setBackground(null);
        } else {
            findViewById(R.id.rl_comm_title_bar).setBackgroundDrawable(null);
        }
        presenter = new LoginPresenter(this);
        presenter.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validates the number, stores it in mobile and requests a type-2 code. A successful
            // reply moves to step two in initView.
            case R.id.tv_netx_step:
                if (FormValidator.validateUsername(usernameInput)) {
                    mobile = usernameInput.getText().toString();
                    codeRequested = true;
                    presenter.retrieveCode(mobile, 2);
                }
                break;
            // Resend uses the field text without validation. Because codeRequested is set, a
            // success repeats the step-two setup and restarts the 60-second countdown.
            case R.id.tv_reset_retrieve_code:
                codeRequested = true;

                String newmobile = usernameInput.getText().toString();
                presenter.retrieveCode(newmobile, 2);
                break;
            case R.id.tv_reset_pwd_submit:
                // Clearing the flag makes the next successful CommData count as the reset result,
                // which starts the auto-login.
                codeRequested = false;
                if (FormValidator.validateVerifyCode(verifyCodeInput)
                        && FormValidator.validatePasswordWithMessages(passwordInput,
                        new String[]{getString(R.string.newpassword_not_null),
                                getString(R.string.newpassword_not_match_rules)})
                        ) {
                    // Checks run in order: code, new-password rules, confirmation not empty, then
                    // the two passwords match. The reset is sent only when all of them pass, using
                    // the number stored in mobile.
                    if (confirmPasswordInput.getText().toString().isEmpty()) {
                        ViewUtils.showToast(getString(R.string.chekcNewpassword_not_null));
                    } else if (passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                        presenter.resetPwd(mobile, passwordInput.getText().toString(), verifyCodeInput.getText().toString());
                    } else {
                        ViewUtils.showToast(getString(R.string.forget_password_not_match));
                    }
                }
                break;
            case R.id.tv_go_back:
                if (!backToInputStep()) {
                    finish();
                }
                break;
        }
    }

    /**
     * Undoes the step-two layout and returns true. It returns false when step one is already
     * showing, so the caller closes the screen instead.
     */
    private boolean backToInputStep() {
        if (resetInputView.getVisibility() == View.VISIBLE) {
            resetCodeHint.setVisibility(View.GONE);
            resetInputView.setVisibility(View.GONE);
            usernameInput.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_netx_step).setVisibility(View.VISIBLE);
            TextView titleView = (TextView) findViewById(R.id.tv_title_bar);
            titleView.setText(R.string.forget_password);
            return true;
        }
        return false;

    }

    @Override
    public void showError(String error) {
        Log.i(" ", "----showError--error: " + error);

        ViewUtils.showToast(error);
    }

    @Override
    public void showCountdown(String code) {

    }

    /**
     * A LoginData reply can only come from the auto-login that follows a successful reset.
     */
    @Override
    public void initView(Object t) {
        if (t instanceof LoginData) {
            LoginData loginData = (LoginData) t;

            if (loginData.getCode() == Constants.STATUS_SUCCESS) {

                // The session is stored with the MD5 of the new password, the same hash that login
                // sent.
                UserSession.saveUserLogin(getApplicationContext(), loginData, FormValidator
                        .md5Hex(passwordInput.getText().toString()));
                JPushAliasUtil.setAliasWithLog(getApplicationContext(), loginData.getData().getAlias());

                Intent intent = new Intent(getApplicationContext(), MaLiActivity.class);
                // If MaLiActivity is already running, the activities above it are cleared;
                // otherwise the task is cleared. The extras select the first tab.
                if (FormValidator.isActivityRunning(getApplicationContext(), MaLiActivity.class)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                //首页指定为选中
                intent.putExtra("position", 0);
                intent.putExtra("lanuch_home", true);
                startActivity(intent);
                finish();
            } else {
                showTextToast(loginData.getMsg());
            }
        } else {
            Log.i(" ", "----initView--CommData: " + t);
            // Any reply that is not LoginData is treated as CommData from the code request or the
            // reset request.
            CommData commData = (CommData) t;

            // Three outcomes. Success while codeRequested is set means the code was sent: switch
            // to step two and start a 60 s countdown on the resend button. Success after submit
            // means the reset worked: log in with the stored number and the plain new password,
            // which login hashes. Any other code shows the server message.
            if (commData.getCode() == Constants.STATUS_SUCCESS && codeRequested) {
                codeRequested = false;

                usernameInput.setVisibility(View.GONE);
                findViewById(R.id.tv_netx_step).setVisibility(View.GONE);
                resetInputView.setVisibility(View.VISIBLE);
                TextView hintView = (TextView) findViewById(R.id.tv_reset_code_hint);
                hintView.setVisibility(View.VISIBLE);
                String hintTxt = getString(R.string.verify_code_has_send);
                hintView.setText(String.format(hintTxt, mobile));
                TextView titleView = (TextView) findViewById(R.id.tv_title_bar);
                titleView.setText(R.string.reset_password);
                presenter.countdown((TextView) findViewById(R.id.tv_reset_retrieve_code), 60);
            } else if (commData.getCode() == Constants.STATUS_SUCCESS && !codeRequested) {
                presenter.login(mobile, passwordInput.getText().toString());
            } else {
                showTextToast(commData.getMsg());
            }
        }


    }
    
    /**
     * Back follows the same two-step rule as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        if (!backToInputStep()) {
            super.onBackPressed();
        }
    }
}
