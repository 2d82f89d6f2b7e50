/*
 * Runs the registration screen. It wires the inputs and links to click handlers, hands validated
 * form values to a LoginPresenter, and receives the presenter's answers through initView. A
 * successful registration stores the login with an MD5 hash of the typed password, sets the push
 * alias and opens MaLiActivity. A successful code request starts a 60-second countdown on the
 * retrieve-code link. A layout listener sizes a spacer view at the end of the form to the soft
 * keyboard's height.
 */
package com.ixririo.ownerclient.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.JPushAliasUtil;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.ActivityLinkSpan;
import com.ixririo.ownerclient.login.model.LoginContract;
import com.ixririo.ownerclient.login.model.LoginData;
import com.ixririo.ownerclient.login.model.LoginPresenter;

/**
 * Acts both as the click listener for every clickable view it registers and as the
 * LoginContract.View the presenter reports to.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        LoginContract.View {

    private ProgressDialog progressDialog;
    private LoginPresenter presenter;

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private TextView agreementExplainView;

    private TextView retrieveCodeView;
    private CheckBox agreementCheckBox;

    private RelativeLayout rootLayout;
    /**
     * Holds the keyboard height last applied to the spacer view. It starts at 0 and only the
     * layout listener changes it, comparing against it to skip passes where the height stayed the
     * same.
     */
    private int softInputHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_register);

        findViewById(R.id.img_register_exit).setOnClickListener(this);//建立监听事件
        findViewById(R.id.tv_register).setOnClickListener(this);//注册按钮监听事件
        usernameInput = findViewById(R.id.et_register_username);//获取输入框相应的id值
        usernameInput.setOnTouchListener(this);
        passwordInput = findViewById(R.id.et_register_password);
        passwordInput.setOnTouchListener(this);
        verifyCodeInput = findViewById(R.id.et_register_verify_code);
        verifyCodeInput.setOnTouchListener(this);
        retrieveCodeView = findViewById(R.id.tv_retrieve_code);
        retrieveCodeView.setOnClickListener(this);

        agreementCheckBox = findViewById(R.id.cb_agreement_explain);
        agreementCheckBox.setOnClickListener(this);

        rootLayout = findViewById(R.id.rl_register_view);
        // Fires after every layout pass of the root, and the keyboard height is measured again
        // from the root view each time.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //判断window中可视区域的大小来决定软键盘是显示还是隐藏
                        int softIntputHeight = ViewUtils.getKeyboardHeight(rootLayout);
                        Log.e("RegisterActivity", "------------Keyboard mSoftIntputHeight: "
                                + softInputHeight + ", softIntputHeight: " + softIntputHeight);
                        // Re-adding the spacer below triggers another layout pass. Without this
                        // equality check, each pass would remove and add the view again.
                        if(softInputHeight == softIntputHeight) return;//高度没有变化时不调整布局
                        softInputHeight = softIntputHeight;
                        LinearLayout linearLayout = rootLayout.findViewById(R.id.ll_register_view);
                        View softView = linearLayout.findViewById(R.id.register_softintput_view);
                        // The spacer is removed and re-added with new params, and addView without
                        // an index puts it back as the last child. A height of 800 gives an
                        // 800-pixel spacer, while any value of 0 or below gives a zero-height one.
                        linearLayout.removeView(softView);
                        linearLayout.addView(softView, softInputHeight > 0 ?
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, softInputHeight) :
                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    }
                });
        //设置EditText输入类型
        passwordInput.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.login_only_can_input).toCharArray();//将R.string.login_only_can_input转化为char[]形
            }
        });

        agreementExplainView = findViewById(R.id.tv_agreement_explain);
        agreementExplainView.setOnClickListener(this);
        findViewById(R.id.tv_agreement_html).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        presenter = new LoginPresenter(this);
        presenter.start();
        //展示服务协议dialog
        if(!CommPrefs.getBoolean(getApplicationContext(), "user_agreement")){
            ViewUtils.showUserAgreementDialog(this, getString(R.string.user_agreement_title), "");
        }
    }

    /**
     * Builds the agreement line: the agreement_explain string followed by fullText as one span
     * carrying an intent for the H5 register page, underlined along its whole length.
     * LinkMovementMethod routes taps on the text to that span.
     */
    private void setAgreementText(TextView textView, String fullText){
        SpannableString s = new SpannableString(fullText);
        ActivityLinkSpan span = new ActivityLinkSpan(getApplicationContext(), fullText);
        span.setTextColor(getResources().getColor(R.color.white));
        Intent intent = new Intent("android.intent.action.MA_LI_START_H5");
        intent.putExtra("h5_id", ConstantKeys.H5Page.H5_REGISTER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        span.setIntent(intent);
        s.setSpan(span,0,fullText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new UnderlineSpan(),0, fullText.length(),0);//下划线
        textView.setText(getString(R.string.agreement_explain));
        textView.append(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showCountdown(String countdown) {
    }

    /**
     * Presenter errors are logged and shown as a toast, and nothing else on the screen changes.
     */
    @Override
    public void showError(String error) {
        Log.i(" ", "----showError--error: "+error);
        ViewUtils.showToast(error);
    }

    @Override
    public void initView(Object data) {
        // Two result shapes arrive here. LoginData is handled as a sign-in outcome, and anything
        // else is cast to CommData and handled as the verification-code reply.
        if(data instanceof LoginData){
            LoginData userData = (LoginData) data;
            if(userData.getCode() == Constants.STATUS_SUCCESS){
                // The stored hash comes from the password field as it is now, so the field must
                // still hold the submitted value.
                UserSession.saveUserLogin(getApplicationContext(), userData,
                        FormValidator.md5Hex(passwordInput.getText().toString()));
                JPushAliasUtil.setAliasWithLog(getApplicationContext(),
                        userData.getData().getAlias());
                //进入主页
                Intent intent = new Intent(getBaseContext(), MaLiActivity.class);
                // When MaLiActivity is reported running, CLEAR_TOP returns to that instance and
                // drops the activities above it; otherwise the CLEAR_TASK flag is added instead.
                if (FormValidator.isActivityRunning(getApplicationContext(), MaLiActivity.class)) {
                    //MaLiActivity已经在运行
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    //MaLiActivity没有运行
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                intent.putExtra("position", 0);
                intent.putExtra("lanuch_home", true);
                startActivity(intent);
                finish();
            }else{
                ViewUtils.showToast(userData.getMsg());
            }
        }else{
            CommData result = (CommData) data;
            if(result.getCode() == Constants.STATUS_SUCCESS){
                // On success the presenter counts down 60 seconds on the retrieve-code link; on
                // failure only the server message is shown.
                presenter.countdown(retrieveCodeView, 60);
            }else{
                ViewUtils.showToast(result.getMsg());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_register_exit:
                finish();
                break;
            // Tapping the explanation text toggles the checkbox, so the label works as part of it.
            // A tap on the checkbox itself falls through to default.
            case R.id.tv_agreement_explain:
                //选中、取消选中
                if(agreementCheckBox.isChecked())
                    agreementCheckBox.setChecked(false);
                else
                    agreementCheckBox.setChecked(true);
                break;
            // The validators run in the order username, verify code, password, and && stops at the
            // first that fails, so later fields go unchecked. The agreement box is checked only
            // after all three pass.
            case R.id.tv_register:
                //注册
                if(FormValidator.validateUsername(usernameInput) && FormValidator.validateVerifyCode(verifyCodeInput)
                        &&FormValidator.validatePassword(passwordInput)) {
                    CheckBox checkBox = findViewById(R.id.cb_agreement_explain);
                    // An unticked agreement box shows a hint toast, and break leaves the switch
                    // before the presenter is called.
                    if(!checkBox.isChecked()){
                        ViewUtils.showToast(getString(R.string.agree_user_agreement_hint));
                        break;
                    }
                    presenter.register(usernameInput.getText().toString(), passwordInput.getText().toString(),
                            verifyCodeInput.getText().toString());
                }
                break;
            // A code is requested only when the username field passes validation; the 1 goes to
            // the presenter unchanged.
            case R.id.tv_retrieve_code:
                //判断手机号 规则
                if(FormValidator.validateUsername(usernameInput)) {
                    //请求验证码
                    presenter.retrieveCode(usernameInput.getText().toString(), 1);
                }
                break;
            // Both links open H5 pages through the implicit MA_LI_START_H5 action, told apart only
            // by the h5_id extra, with the same NEW_TASK flag the span's intent uses.
            case R.id.tv_agreement_html:
                Intent intent = new Intent("android.intent.action.MA_LI_START_H5");
                intent.putExtra("h5_id", ConstantKeys.H5Page.H5_REGISTER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_privacy_policy:
                Intent intent1 = new Intent("android.intent.action.MA_LI_START_H5");
                intent1.putExtra("h5_id", ConstantKeys.H5Page.H5_PRIVACY_POLICY);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
