/*
 * Password change form. ButterKnife binds the fields and clicks; onClick checks the old password,
 * then the new one against the rules, then the confirmation, and only then sends md5 hashes of
 * both through ProfilePresenter.updatePassword. The presenter answers in initView with a CommData
 * whose code decides between a success toast that closes the screen and the server's message;
 * showError covers a failed request. The navigation and countdown callbacks of
 * ProfileContract.View do nothing here.
 */
package com.ixririo.ownerclient.profile.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码: old password, new password twice; both are sent md5-hashed, as login sends them.
 * Views and clicks are bound by UpdatePwdActivity_ViewBinding.
 */
public class UpdatePwdActivity extends BaseActivity implements ProfileContract.View {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before it.
     */
    EditText et_oldPwd;
    EditText et_newPwd;
    EditText et_confirm;
    TextView tv_update;

    private ProfilePresenter mProfilePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_pwd);
        // Binding must follow setContentView so the views exist; the returned unbinder is kept in
        // mUnbinder.
        mUnbinder = ButterKnife.bind(this);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.update_password);
        // The activity is the touch listener for all three inputs.
        et_oldPwd.setOnTouchListener(this);
        et_newPwd.setOnTouchListener(this);
        et_confirm.setOnTouchListener(this);
        mProfilePresenter = new ProfilePresenter(this);
        // The presenter must exist before any click reaches updatePassword.
        mProfilePresenter.start();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_update_pwd:
                // The && stops at the first failing check, so the user sees one validation message
                // at a time. The false argument is passed to validateOptionalPassword for the old
                // password.
                if (FormValidator.validateOptionalPassword(et_oldPwd, false)
                        && FormValidator.validatePasswordWithMessages(et_newPwd,
                        getString(R.string.newpassword_not_null), getString(R.string.newpassword_not_match_rules))) {
                    String newPwd = et_newPwd.getText().toString();
                    // The confirmation is checked only after the new password has passed its
                    // rules.
                    if (et_confirm.getText().toString().isEmpty()) {
                        ViewUtils.showToast(getString(R.string.chekcNewpassword_not_null));
                    } else if (!newPwd.equals(et_confirm.getText().toString())) {
                        ViewUtils.showToast(getString(R.string.forget_password_not_match));
                    } else {
                        Map<String, String> formData = new HashMap<>();
                        // Both passwords are hashed with md5Hex, and formData holds only the
                        // hashes, never the plain text.
                        formData.put(ConstantKeys.UserKeys.oldPwd, FormValidator.md5Hex(et_oldPwd.getText().toString()));
                        formData.put(ConstantKeys.UserKeys.newPwd, FormValidator.md5Hex(newPwd));
                        mProfilePresenter.updatePassword(formData);
                    }
                }
                break;
        }
    }

    @Override
    public void initView(Object data) {
        // Replies that are not CommData are ignored.
        if (!(data instanceof CommData)) {
            return;
        }
        CommData result = (CommData) data;
        // Only a success code closes the screen; any other code leaves the form filled and shows
        // the server's message.
        if (result.getCode() == Constants.STATUS_SUCCESS) {
            showTextToast(getString(R.string.update_password_success));
            finish();
        } else {
            showTextToast(result.getMsg());
        }
    }

    @Override
    public void showError(String error) {
        // Whatever the error text, the user sees the fixed timeout message.
        showTextToast(getString(R.string.network_timeout));
    }

    @Override
    public void navigateToMain() {

    }

    @Override
    public void navigateToRegister() {

    }

    @Override
    public void showCountdown(String countdown) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProfilePresenter != null) {
            // Released after super.onDestroy.
            mProfilePresenter.onDestroy();
        }
    }
}
