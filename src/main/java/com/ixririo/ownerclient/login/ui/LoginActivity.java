/*
 * Login screen that fills in the last saved number, limits password input to an allowed character
 * set, validates the form and asks LoginPresenter to log in. The reply comes back through
 * initView. On success it saves the session with the hashed password, sets the push alias and
 * opens MaLiActivity; any other code shows the server message. The screen also opens the
 * forgot-password and register screens and shows the user-agreement dialog while that preference
 * is unset.
 */
package com.ixririo.ownerclient.login.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.JPushAliasUtil;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.login.model.LoginContract;
import com.ixririo.ownerclient.login.model.LoginData;
import com.ixririo.ownerclient.login.model.LoginPresenter;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        LoginContract
                .View {
    private EditText usernameInput, passwordInput;
    private TextView loginButton, forgetPasswordButton, registerButton;
    private LoginPresenter presenter;
    private CheckBox rememberCheckBox;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the window out of fullscreen. On API 19 and above the status bar is also made
        // translucent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login);

        findViewById(R.id.login_tv_exit).setOnClickListener(this);

        // Created before the views are looked up; setPresenter can replace it later.
        presenter = new LoginPresenter(LoginActivity.this);
        presenter.start();

        usernameInput = (EditText) findViewById(R.id.et_login_username);

        passwordInput = (EditText) findViewById(R.id.et_login_password);
        usernameInput.setOnTouchListener(this);
        passwordInput.setOnTouchListener(this);

        registerButton = (TextView) findViewById(R.id.tv_register_a_account);
        registerButton.setOnClickListener(this);

        // Accepts only the characters in the login_only_can_input string, and the listener reports
        // the password text variation as its input type.
        passwordInput.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String digits = getResources().getString(R.string.login_only_can_input);
                return digits.toCharArray();
            }

            @Override
            public int getInputType() {

                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });


        loginButton = (TextView) findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);

        forgetPasswordButton = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordButton.setOnClickListener(this);

        // Filled from the number saved under "mobile" in CommPrefs, with the cursor at the end.
        String mobile = CommPrefs.getString(getApplicationContext(), "mobile");
        if (!TextUtils.isEmpty(mobile)) {
            usernameInput.setText(mobile);
            usernameInput.setSelection(mobile.length());
        }
        //首次运行给出用户协议提示
        if (!CommPrefs.getBoolean(getApplicationContext(), "user_agreement")) {
            // This activity only reads the user_agreement flag and never sets it, so the dialog
            // appears on every launch while the flag is false.
            ViewUtils.showUserAgreementDialog(LoginActivity.this,
                    getString(R.string.user_agreement_title),  "\n欢迎使用远航物流APP！\n远航非常重视您的隐私保护和个人信\n息保护，在您使用远航物流APP之\n前，请认真阅读\n");
        }
    }

    public void setPresenter(LoginPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void showProgress() {
        // The dialog is built lazily by initDialog and shown only if it is not already showing, so
        // repeated calls show one dialog.
        if (loadingDialog == null) {
            initDialog();
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {

        // Dismissed and cleared, so the next showProgress builds a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError(String error) {
        Log.i(" ", "------error: " + error);

        ViewUtils.showToast(error);
    }

    @Override
    public void initView(Object t) {
        // This screen only sends login requests, so the reply is cast straight to LoginData.
        LoginData loginData = (LoginData) t;

        if (loginData.getCode() == Constants.STATUS_SUCCESS) {
            // The session is saved with the MD5 of the typed password, the same hash login sent.
            UserSession.saveUserLogin(getApplicationContext(), loginData, FormValidator
                    .md5Hex(passwordInput.getText().toString()));

            JPushAliasUtil.setAliasWithLog(getApplicationContext(), loginData.getData().getAlias());

            Intent intent = new Intent(getBaseContext(), MaLiActivity.class);
            //首页指定为选中
            intent.putExtra("position", 0);
            intent.putExtra("lanuch_home", true);
            startActivity(intent);

            finish();
        } else {
            ViewUtils.showToast(loginData.getMsg());
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.login_tv_exit:
                finish();

                break;

            case R.id.tv_forget_password:
                Intent intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passes the field's current text as a CharSequence, which ForgetPwdActivity reads
                // with getCharSequenceExtra.
                intent.putExtra("mobile", usernameInput.getText());
                startActivity(intent);

                break;
            case R.id.tv_register_a_account:
                FormValidator.startActivityWithFlags(LoginActivity.this, RegisterActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case R.id.tv_login:
                // Both checks must pass. The plain password is passed on because
                // LoginPresenter.login hashes it.
                if (FormValidator.validateUsername(usernameInput)
                        && FormValidator.validateOptionalPassword(passwordInput, false)) {

                    presenter.login(usernameInput.getText().toString(), passwordInput.getText().toString());
                }
                break;
        }
    }

    /**
     * Every finish plays the slide-out-bottom animation, including the one after a successful
     * login and the exit button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_bottom_in_null, R.anim.slide_out_bottom);
    }

    @Override
    public void showCountdown(String code) {
    }

}
