/*
 * Lets the owner submit an individual certificate (name, ID card, photo) or an enterprise
 * certificate (company name, photo), and shows the review status of an earlier submission.
 * ProfilePresenter does the network work: this screen calls getCertificateInfo and certificate on
 * it. Every result comes back through initView, which either stores a fetched record via
 * processData or swaps the form for a status panel after an upload. Both tabs share one status
 * panel, one image-picker dialog and the imageView field, which tab changes repoint to the active
 * form's image, while mClickTab decides whether a photo lands in mPath or mEnterprisePath.
 * mAuthType is a bit set (1 individual, 2 enterprise) that decides whether a tab switch fetches
 * again or reuses cached data. The status panel's update button refills the form with the cached
 * record and its id, so the next submit sends that id.
 */
package com.ixririo.ownerclient.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.IdCardUtils;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.widget.ActivityLinkSpan;
import com.ixririo.ownerclient.comm.widget.OptionClickListener;
import com.ixririo.ownerclient.comm.widget.OptionMenuDialog;
import com.ixririo.ownerclient.glide.GlideImageLoader;
import com.ixririo.ownerclient.profile.cert.CertificateData;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.ixririo.ownerclient.profile.widget.CertificateExWindow;

import java.io.File;

/**
 * Implements the presenter's view contract, so ProfilePresenter calls back into initView,
 * showError and hideProgress; it also handles its own clicks and tab changes.
 */
public class CertificateActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, ProfileContract.View {


    /**
     * Bound by ButterKnife.bind in onCreate and null until that call; these fields are read by the
     * submit handlers and by fillData.
     */
    @BindView(R.id.et_id_card_no)
    EditText mIDCardNo;
    /**
     * Container made visible on the first presenter result; the inflated status panel is added to
     * it.
     */
    @BindView(R.id.ll_certificate_content_view)
    LinearLayout mContentView;
    @BindView(R.id.et_real_name)
    EditText mRealName;
    @BindView(R.id.et_enterprise_name)
    EditText mEnterpriseName;

    /**
     * A new photo or gallery pick goes into mPath, or into mEnterprisePath when the enterprise tab
     * is active.
     */
    private String mPath, mEnterprisePath; //拍照或本地图片的存储地址
    /**
     * Image slot of whichever form is active. Tab handlers repoint it, and Glide and the Bitmap
     * branch of initView draw into it.
     */
    private ImageView imageView;
    private TextView mGoBackView;
    private LinearLayout mIndividualView, mEnterpriseView;

    /**
     * Used as a bit set, not a single value: bit 1 for individual and bit 2 for enterprise, so it
     * holds 3 once both kinds are known.
     */
    private int mAuthType = 1; //认证类型,1个人,2企业
    /**
     * Also picks which path field and which cached record the photo handlers and the update button
     * use.
     */
    private int mClickTab = 1; //标志点击tab发生的，1个人,2：企业
    /**
     * Created on the first image tap and set back to null when a second tap or onPause dismisses
     * it, so the next tap builds a new dialog.
     */
    private OptionMenuDialog mImgOption;

    /**
     * Single status panel for both tabs, inflated from layout_certificate_state into mContentView;
     * null until the first record or upload result.
     */
    private LinearLayout stateView;
    /**
     * Last fetched record of each kind, stored by processData. A submit that sends an update
     * clears the matching one, so the next visit to that tab fetches again.
     */
    private CommData mIndividualData;
    private CommData mEnterpriseData;
    /**
     * Statuses are "1" passed, "2" failed, anything else under review. mOwnerId is the server id
     * of the record being edited; when it is empty or "-1", a submit creates a new record.
     */
    private String mCertStatus, mEnterpriseCertStatus, mOwnerId;
    /**
     * Hint block, hidden once the individual form is refilled from a record.
     */
    private LinearLayout mWramHint;

    private ProfilePresenter mPresenter;

    /**
     * Update button inside the current status panel, looked up in updateStatusUI; null until a
     * panel has been shown.
     */
    TextView mStatusUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_certificate);
        // Binding comes before the listener setup below, which uses the bound EditTexts.
        mUnbinder = ButterKnife.bind(this);

        mIndividualView = (LinearLayout) findViewById(R.id.individual_certificate);
        mEnterpriseView = (LinearLayout) findViewById(R.id.enterprise_certificate);
        findViewById(R.id.tv_certificate_submit).setOnClickListener(this);
        mGoBackView = (TextView) findViewById(R.id.tv_go_back);
        mGoBackView.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.img_certificate);
        imageView.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.individual_sertificate);
        mRealName.setOnTouchListener(this);
        mIDCardNo.setOnTouchListener(this);
        mEnterpriseName.setOnTouchListener(this);
        mWramHint = (LinearLayout) findViewById(R.id.ll_certificate_warm_hint);

        // The presenter is started before the first fetch so the request below can run.
        mPresenter = new ProfilePresenter(this);
        mPresenter.start();

        // The loading overlay goes on the first child of the content frame, the root of
        // activity_certificate; hideProgress looks up the same view to remove it.
        View loadingView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        showCustomeLoadingUI((ViewGroup) loadingView);
        mPresenter.getCertificateInfo(1, UserSession.getUserString("userId"), false);
        // mAuthType already starts at 1, so this leaves it unchanged and only restates that the
        // individual record was requested.
        mAuthType |= 1;

        final TabLayout tab = (TabLayout) findViewById(R.id.tab_certificate);
        tab.addTab(tab.newTab().setText(getString(R.string.individual_owner)));
        tab.addTab(tab.newTab().setText(getString(R.string.company_owner)));
        tab.post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                // 按屏幕宽度计算tab两侧的间距
                int margin = (int) ((getResources().getDisplayMetrics().widthPixels - density * 200.0F) / 4.0F);
                ViewUtils.setTabMargins(tab, margin, margin);
            }
        });
        // The listener is added after both tabs, so the automatic selection of the first tab does
        // not reach onTabSelected.
        tab.addOnTabSelectedListener(this);
        initTextView((TextView) findViewById(R.id.tv_certificate_ind_agreement));
        initTextView((TextView) findViewById(R.id.tv_cert_enterprise_agreement));
    }

    /**
     * Builds the agreement line: a fixed lead-in, the terms link, a joining word, then the
     * agreement link. Each link is an ActivityLinkSpan holding an intent with the custom H5 action
     * and a page id.
     */
    private void initTextView(TextView tv) {
        String tripPartiAgreement = getString(R.string.terms_of_service);
        String tripPartiAgreementContent = getString(R.string.tripartite_agreement);

        SpannableString tripPartiAgreementSpan = new SpannableString(tripPartiAgreement);
        SpannableString tripPartiAgreementContentSpan = new SpannableString(tripPartiAgreementContent);

        ActivityLinkSpan alink = new ActivityLinkSpan(getApplicationContext(), tripPartiAgreement);
        alink.setTextColor(getResources().getColor(R.color.color_font_light_blue));
        alink.setBackgroundColor(getResources().getColor(R.color.color_bg_f5f6f7));
        Intent intent = new Intent("android.intent.action.MA_LI_START_H5");
        intent.putExtra("h5_id", ConstantKeys.H5Page.H5_TERMS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag.
        alink.setIntent(intent);
        ActivityLinkSpan alinkContent = new ActivityLinkSpan(getApplicationContext(), tripPartiAgreementContent);
        alinkContent.setTextColor(getResources().getColor(R.color.color_font_light_blue));
        alinkContent.setBackgroundColor(getResources().getColor(R.color.color_bg_f5f6f7));
        Intent intent2 = new Intent("android.intent.action.MA_LI_START_H5");
        intent2.putExtra("h5_id", ConstantKeys.H5Page.H5_AGREEMENT);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag.
        alinkContent.setIntent(intent2);
        // Each span covers its whole string, so a tap anywhere on either phrase opens its page.
        tripPartiAgreementSpan.setSpan(alink, 0, tripPartiAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tripPartiAgreementContentSpan.setSpan(alinkContent, 0, tripPartiAgreementContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // setText resets the view before the appends, so calling this again does not duplicate the
        // links.
        tv.setText(R.string.certificate_with_argement);
        tv.append(tripPartiAgreementSpan);
        tv.append(getString(R.string.string_and));
        tv.append(tripPartiAgreementContentSpan);


        // Without LinkMovementMethod, taps would not be delivered to the spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void navigateToMain() {
        Intent i = new Intent(getBaseContext(), MaLiActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    public void navigateToRegister() {
        startActivity(new Intent(getBaseContext(), MaLiActivity.class));
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        ViewGroup loadingView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        dismissCustomeLoadingUI(loadingView);
    }

    @Override
    public void showError(String errorMessage) {
        Log.i(" ", "------error: " + errorMessage);
        ViewUtils.showMessageDialog(this, "", getString(R.string.network_timeout));
    }

    @Override
    public void initView(Object data) {
        Log.i("CertificateActivity", "---initView---data: " + data);
        mContentView.setVisibility(View.VISIBLE);
        if (data == null)
            return;
        if (data instanceof Bitmap) {
            int devWidthPx = BitmapHandler.dpToPx(getApplicationContext(), getResources().getDimension(R.dimen.widget_width_76dp));
            int devHeightPx = BitmapHandler.dpToPx(getApplicationContext(), getResources().getDimension(R.dimen.widget_height_96dp));
            // The bitmap is saved to a file whose path becomes mPath, the individual photo,
            // whichever tab is active. The preview is resampled to the 76dp by 96dp slot size.
            mPath = BitmapHandler.savePicture(getApplicationContext(), (Bitmap) data, "certificate.jpg", Bitmap.CompressFormat.WEBP);
            Bitmap bitmap = BitmapHandler.resampleBitmap((Bitmap) data, devWidthPx, devHeightPx);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            Log.i("CertificateActivity", "---initView---mPath: " + mPath);
        } else {
            CommData resultData = (CommData) data;
            Log.i("CertificateActivity", "---initView11111---data: " + data);
            // Code 10000 and the upload failure message are both shown as a network timeout
            // instead of the server's text.
            if (resultData.getCode() == 10000 || "uploadFile Faile".equals(resultData.getMsg())) {
                showTextToast(getString(R.string.network_timeout));
            } else if (resultData.getCode() != Constants.STATUS_SUCCESS) {
                showTextToast(resultData.getMsg());
            } else {
                // CertificateData must be tested first, because the next branch matches any
                // remaining CommData; that branch is how an upload result is recognized.
                if (resultData instanceof CertificateData) {
                    // An empty record leaves the form as it is.
                    if (resultData.isDataEmpty()) {
                        return;
                    }
                    processData(resultData);

                } else if (resultData instanceof CommData) { //上传凭证返回结果
                    // After a successful upload, the sent photo path is dropped, this kind's bit
                    // is set and its status becomes "0". A later visit to this tab then takes the
                    // cached-record path instead of showing the empty form.
                    if (mClickTab == 1) {
                        mPath = null;
                        mAuthType |= 1;
                        mCertStatus = "0";
                        mIndividualView.setVisibility(View.GONE);
                    } else if (mClickTab == 2) {
                        mEnterprisePath = null;
                        mAuthType |= 2;
                        mEnterpriseCertStatus = "0";
                        mEnterpriseView.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams stateViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // This panel is added without calling updateStatusUI, so its texts stay as the
                    // layout defines them.
                    stateView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_certificate_state, mContentView, false);
                    mContentView.addView(stateView, stateViewLp);
                    // mStatusUpdate still belongs to the earlier panel here, so it is that panel's
                    // button that gets hidden.
                    if (mStatusUpdate != null && mStatusUpdate.getVisibility() == View.VISIBLE) {
                        mStatusUpdate.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    @OnClick({R.id.tv_go_back, R.id.tv_certificate_submit, R.id.tv_cert_see_sample, R.id.img_certificate, R.id.tv_certificate_status_update, R.id.img_enterprise_certificate})
    @Optional
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_certificate_submit:
                Log.i("CertificateActivity", "-----onClick--tv_certificate_submit--mOwnerId: " + mOwnerId + " --mPath: " + mPath);
                // Checks run in order (form validators, then IdCardUtils, then the photo), so each
                // tap shows at most one message.
                if (FormValidator.validateName(mRealName) && FormValidator.validateIdCard(mIDCardNo)) {
                    if (!IdCardUtils.isValidIdCard(mIDCardNo.getText().toString())) {
                        showTextToast(getString(R.string.idcard));
                        return;
                    }

                    if (!FormValidator.isNotEmpty(mPath)) {
                        ViewUtils.showToast(getString(R.string.individual_cert_photo_not_null));
                        return;
                    }
                    // An owner id set by fillData sends an update of that record and drops the
                    // cached copy; otherwise a new certificate is created.
                    if (!TextUtils.isEmpty(mOwnerId) && !mOwnerId.equals("-1")) {
                        mPresenter.certificate(1, mPath, mRealName.getText().toString(), mIDCardNo.getText().toString(), mOwnerId);
                        mIndividualData = null;
                    } else {
                        mPresenter.certificate(1, mPath, mRealName.getText().toString(), mIDCardNo.getText().toString());
                    }
                }
                break;
            case R.id.tv_certificate_status_update: //更新凭证
                Log.i("Certificate", "-------id: tv_certificate_status_update ---- mAuthType: " + mAuthType);
                if (mClickTab == 1) {
                    // Refills the active tab's form from the cached record that processData
                    // stored, then hides the status panel.
                    fillData(mIndividualData);
                } else {
                    fillData(mEnterpriseData);
                }
                stateView.setVisibility(View.GONE);
                break;
            case R.id.tv_certificate_enterprise_submit:
                Log.i("CertificateActivity", "-----onClick--tv_certificate_enterprise_submit --mOwnerId: " + mOwnerId + " --mPath: " + mPath);
                // Same flow as the individual submit, but type 2 sends the company name and does
                // no ID-card check.
                if (FormValidator.validateEnterpriseName(mEnterpriseName)) {
                    if (!FormValidator.isNotEmpty(mEnterprisePath)) {
                        ViewUtils.showToast(getString(R.string.enterprise_cert_photo_not_null));
                        return;
                    }
                    // The owner id decides between update and create, exactly as for the
                    // individual form.
                    if (!TextUtils.isEmpty(mOwnerId) && !mOwnerId.equals("-1")) {
                        mPresenter.certificate(2, mEnterprisePath, mEnterpriseName.getText().toString(), mOwnerId);
                        mEnterpriseData = null;
                    } else {
                        mPresenter.certificate(2, mEnterprisePath, mEnterpriseName.getText().toString());
                    }
                }
                break;
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.img_certificate:
            case R.id.img_enterprise_certificate:
                // A second tap while the dialog is showing closes it and discards the instance.
                if (mImgOption != null && mImgOption.isShowing()) {
                    mImgOption.dismiss();
                    mImgOption = null;
                } else {
                    if (mImgOption == null) {
                        mImgOption = new OptionMenuDialog(this, R.style.img_dialog_style);
                    }
                    mImgOption.showAtBottom(this);
                    // The listener is set after every show, so a recreated dialog always has it.
                    mImgOption.setOnOptionClickListener(new onOptionListener());
                }
                break;
            case R.id.tv_cert_see_sample:
                showExamplePop();
                break;
            case R.id.tv_individual_certificate:
                Log.i("Certificate", "-------id: tv_individual_certificate ---- mAuthType: " + mAuthType);
                mClickTab = 1;
                // Nothing changes when this form is already visible.
                if (mIndividualView.getVisibility() != View.VISIBLE) {
                    // A kind whose bit is not set has not been fetched here yet, so its record is
                    // requested; the result arrives later through initView.
                    if ((mAuthType & 1) != 1) {
                        mPresenter.getCertificateInfo(1, UserSession.getUserString("userId"), true);
                    }
                    // With a status and the bit set, the panel is reused when both it and the
                    // cached record exist, rebuilt from the cached record when only that exists,
                    // or refetched when a submit cleared the cache. Otherwise the empty form is
                    // shown.
                    if (!TextUtils.isEmpty(mCertStatus) && (mAuthType & 1) == 1) {
                        Log.i("CertificateActivity", "-----stateView: " + stateView + " ---mIndividualData: " + mIndividualData);
                        if (stateView != null && mIndividualData != null) {
                            updateStatusUI(mIndividualData.retrieveData("auditStatus"));
                            stateView.setVisibility(View.VISIBLE);
                        } else if (mIndividualData != null) {
                            processData(mIndividualData);
                        } else {
                            mPresenter.getCertificateInfo(1, UserSession.getUserString("userId"), true);
                        }
                    } else {
                        mIndividualView.setVisibility(View.VISIBLE);
                        imageView = (ImageView) findViewById(R.id.img_certificate);
                        if (stateView != null) {
                            stateView.setVisibility(View.GONE);
                        }
                    }
                    mEnterpriseView.setVisibility(View.GONE);
                    setTextStyle(v, R.id.tv_enterprise_certificate);
                    // The unselected tab's line is 1px in the divider colour and the selected one
                    // is 1dp in blue; both keep weight 1 so they share the row equally.
                    LinearLayout.LayoutParams lay1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lay1.weight = 1f;
                    LinearLayout.LayoutParams lay2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.widget_height_1dp));
                    lay2.weight = 1f;
                    View view;
                    view = findViewById(R.id.enterprise_certificate_divide_line);
                    view.setLayoutParams(lay1);
                    view.setBackgroundColor(getResources().getColor(R.color.color_dividing_line));
                    view = findViewById(R.id.individual_certificate_divide_line);
                    view.setLayoutParams(lay2);
                    view.setBackgroundColor(getResources().getColor(R.color.color_font_light_blue));

                    // imageView ends on this tab's image in every branch, so picked photos go to
                    // the right slot.
                    imageView = (ImageView) findViewById(R.id.img_certificate);
                }
                break;
            case R.id.tv_enterprise_certificate:
                Log.i("Certificate", "-------id: tv_enterprise_certificate ---- mAuthType: " + mAuthType);
                mClickTab = 2;
                // Mirror of the individual case, using bit 2, mEnterpriseCertStatus and
                // mEnterpriseData.
                if (mEnterpriseView.getVisibility() != View.VISIBLE) {
                    Log.i("Certificate", "-------id: tv_enterprise_certificate11 ---- mAuthType: " + mAuthType);
                    if ((mAuthType & 2) != 2) {
                        mPresenter.getCertificateInfo(2, UserSession.getUserString("userId"), true);
                    }

                    if (!TextUtils.isEmpty(mEnterpriseCertStatus) && (mAuthType & 2) == 2) {
                        if (stateView != null && mEnterpriseData != null) {
                            updateStatusUI(mEnterpriseData.retrieveData("auditStatus"));
                            stateView.setVisibility(View.VISIBLE);
                        } else if (mEnterpriseData != null) {
                            processData(mEnterpriseData);
                        } else {
                            mPresenter.getCertificateInfo(2, UserSession.getUserString("userId"), true);
                        }
                    } else {
                        mEnterpriseView.setVisibility(View.VISIBLE);
                        imageView = (ImageView) findViewById(R.id.img_enterprise_certificate);
                        if (stateView != null) {
                            stateView.setVisibility(View.GONE);
                        }
                    }
                    mIndividualView.setVisibility(View.GONE);
                    setTextStyle(v, R.id.tv_individual_certificate);
                    LinearLayout.LayoutParams lay1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lay1.weight = 1f;
                    LinearLayout.LayoutParams lay2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.widget_height_1dp));
                    lay2.weight = 1f;
                    View view;
                    view = findViewById(R.id.enterprise_certificate_divide_line);
                    // The dividers swap roles here: the enterprise line becomes the 1dp blue one.
                    view.setLayoutParams(lay2);
                    view.setBackgroundColor(getResources().getColor(R.color.color_font_light_blue));
                    view = findViewById(R.id.individual_certificate_divide_line);
                    view.setLayoutParams(lay1);
                    view.setBackgroundColor(getResources().getColor(R.color.color_dividing_line));

                    imageView = (ImageView) findViewById(R.id.img_enterprise_certificate);
                }
                break;
        }
    }

    /**
     * 设置tab类型的字体样式
     */
    private void setTextStyle(View v, int id) {
        // v is the tapped tab label and id names the other one. The tapped label turns bold, and
        // the other loses bold after its style is applied.
        Log.i("Certificate", "---------setTextStyle: v: " + v);
        TextView tv2 = (TextView) findViewById(id);
        TextView tv1 = (TextView) v;
        TextPaint paint1 = tv1.getPaint();
        paint1.setFakeBoldText(true);
        paint1.setColor(Color.BLUE);
        TextPaint paint2 = tv2.getPaint();
        // From API 23, the styles supply the colours; older versions get coloured text built by
        // ViewUtils instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv1.setTextAppearance(R.style.style_certificate_tab_font_color);
            tv2.setTextAppearance(R.style.style_certificate_tab);
        } else {
            tv1.setText(ViewUtils.createColorText(tv1.getText().toString(), getResources().getColor(R.color.color_font_light_blue)));
            tv2.setText(ViewUtils.createColorText(tv2.getText().toString(), getResources().getColor(R.color.color_home_label)));
        }
        paint2.setFakeBoldText(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the picker dialog and drops the reference; the next image tap creates a new
        // dialog.
        if (mImgOption != null && mImgOption.isShowing()) {
            mImgOption.dismiss();
            mImgOption = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CertificateActivity", "------onActivityResult: " + requestCode + " --data: " + data + " ---resultCode: " + resultCode);
        // Result code 0 is RESULT_CANCELED, and this returns without touching the preview or the
        // stored paths.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 1: //相册中
                if (data != null) {
                    // A gallery pick returns the image as the intent's data URI.
                    setPicToView(data);
                }
                break;
            case 2: //拍照
                // The camera writes to the file whose path was stored in mPath or mEnterprisePath
                // before the capture was launched.
                setPicToView(mClickTab == 2 ? mEnterprisePath : mPath);
                break;
            case 3:
                if (data != null) {
                    setPicToView(data);
                    // Also passes the result on to this activity's caller, using the request code
                    // as the result code.
                    setResult(requestCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The picture is checked by decoding data at the thumbnail size. If the path is empty or
     * cannot be decoded, the active tab's path is cleared, so submit then asks for a photo.
     */
    private void setPicToView(String data) {
        // Disk and memory caching are both off, so a retake written to the same file name shows
        // the new picture instead of a cached one.
        Glide.with(this).load(data).crossFade().placeholder(R.drawable.img_me_default).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new BitmapTransformation[]{new CenterCrop(this), new GlideImageLoader.RoundedCornersTransform(this, 8)}).into(imageView);

        int devWidthPx = BitmapHandler.dpToPx(getApplicationContext(), getResources().getDimension(R.dimen.widget_width_76dp));
        int devHeightPx = BitmapHandler.dpToPx(getApplicationContext(), getResources().getDimension(R.dimen.widget_height_96dp));

        // This decode only checks that the file can be read at the slot size; the bitmap is
        // recycled right after.
        Bitmap bitmap = BitmapHandler.decodeSampledBitmap(data, devWidthPx, devHeightPx);
        if (TextUtils.isEmpty(data) || bitmap == null) {
            if (mClickTab == 2) {
                mEnterprisePath = null;
            } else {
                mPath = null;
            }
            Log.i("CertificateActivity", "------setPicToView: " + data + " --true-mPath: " + mPath);
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private void setPicToView(Intent picdata) {
        try {
            Uri uri = picdata.getData();
            // scheme stays null for a null URI, so the file check below is skipped.
            String scheme = uri == null ? null : uri.getScheme();
            Glide.with(this).load(uri).crossFade().placeholder(R.drawable.img_me_default).transform(new BitmapTransformation[]{new CenterCrop(this), new GlideImageLoader.RoundedCornersTransform(this, 8)}).into(imageView);
            String path = uri.toString();
            // A file URI is stored as its filesystem path; any other URI, such as a content URI,
            // is stored as its full string. Either becomes the photo path later sent by submit.
            if (scheme != null && "file".equals(scheme)) {
                path = uri.getPath();
            }
            // The same tab rule as the camera path decides which photo field is replaced.
            if (mClickTab == 2) {
                mEnterprisePath = path;
            } else {
                mPath = path;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }

    }

    /**
     * Handles the three dialog entries: pick from the gallery (request 1), take a photo (request
     * 2), or cancel.
     */
    private class onOptionListener implements OptionClickListener {

        @Override
        public void option(View v) {
            Log.i("Certificate", "-------option: " + v);
            switch (v.getId()) {
                case R.id.tv_option_1: //本地
                    // Request code 1 sends the result to the gallery case of onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_option_2: //拍照
                    // The target file and its path are set before the camera starts, because
                    // onActivityResult case 2 reads the path from this field, not from the
                    // returned intent.
                    File file = BitmapHandler.createImageFile(getApplicationContext(), mClickTab == 2 ? "photo_enterprise.jpg" : "photo.jpg");
                    if (mClickTab == 2) {
                        mEnterprisePath = file.getAbsolutePath();
                    } else {
                        mPath = file.getAbsolutePath();
                    }
                    Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                    // "output" is the value of MediaStore.EXTRA_OUTPUT, which tells the camera app
                    // to write the full picture to that file.
                    it.putExtra("output", Uri.fromFile(file));
                    startActivityForResult(it, 2);
                    break;
                case R.id.tv_option_cancel:
                    if (mImgOption != null && mImgOption.isShowing()) {
                        // Cancel only hides the dialog and keeps the instance for reuse.
                        mImgOption.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Clearing the owner id means a submit after a tab switch creates a new record, unless the
        // update button is pressed again to refill the form.
        mOwnerId = null;
        // Position 0 is the individual tab and 1 the enterprise tab; each runs the same
        // fetch-or-reuse decision as the label clicks in onClick, without the label and divider
        // restyling.
        switch (tab.getPosition()) {
            case 0: //个人
                mClickTab = 1;
                if (mIndividualView.getVisibility() != View.VISIBLE) {
                    if ((mAuthType & 1) != 1) {
                        mPresenter.getCertificateInfo(1, UserSession.getUserString("userId"), true);
                    }
                    // The cache is reused only when a status is known and the bit is set; a
                    // missing cache falls back to a fresh fetch.
                    if (!TextUtils.isEmpty(mCertStatus) && (mAuthType & 1) == 1) {
                        Log.i("CertificateActivity", "-----stateView: " + stateView + " ---mIndividualData: " + mIndividualData);
                        if (stateView != null && mIndividualData != null) {
                            updateStatusUI(mIndividualData.retrieveData("auditStatus"));
                            stateView.setVisibility(View.VISIBLE);
                        } else if (mIndividualData != null) {
                            processData(mIndividualData);
                        } else {
                            mPresenter.getCertificateInfo(1, UserSession.getUserString("userId"), true);
                        }
                    } else {
                        mIndividualView.setVisibility(View.VISIBLE);
                        imageView = (ImageView) findViewById(R.id.img_certificate);
                        if (stateView != null) {
                            stateView.setVisibility(View.GONE);
                        }
                    }
                    mEnterpriseView.setVisibility(View.GONE);

                    // Whatever branch ran, imageView ends on the individual image slot.
                    imageView = (ImageView) findViewById(R.id.img_certificate);
                }
                break;
            case 1: //企业
                mClickTab = 2;
                if (mEnterpriseView.getVisibility() != View.VISIBLE) {
                    Log.i("Certificate", "-------id: tv_enterprise_certificate11 ---- mAuthType: " + mAuthType);
                    if ((mAuthType & 2) != 2) {
                        mPresenter.getCertificateInfo(2, UserSession.getUserString("userId"), true);
                    }

                    // Same decision for the enterprise kind, using its own status and cached
                    // record.
                    if (!TextUtils.isEmpty(mEnterpriseCertStatus) && (mAuthType & 2) == 2) {
                        if (stateView != null && mEnterpriseData != null) {
                            updateStatusUI(mEnterpriseData.retrieveData("auditStatus"));
                            stateView.setVisibility(View.VISIBLE);
                        } else if (mEnterpriseData != null) {
                            processData(mEnterpriseData);
                        } else {
                            mPresenter.getCertificateInfo(2, UserSession.getUserString("userId"), true);
                        }
                    } else {
                        mEnterpriseView.setVisibility(View.VISIBLE);
                        imageView = (ImageView) findViewById(R.id.img_enterprise_certificate);
                        if (stateView != null) {
                            stateView.setVisibility(View.GONE);
                        }
                    }
                    mIndividualView.setVisibility(View.GONE);

                    // Whatever branch ran, imageView ends on the enterprise image slot.
                    imageView = (ImageView) findViewById(R.id.img_enterprise_certificate);
                }
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Stores a fetched record as the cache for its kind, takes the server image as that kind's
     * photo path, and switches to the status panel. Type "1" needs personalImg and type "2" needs
     * companyImg; any other record is ignored. For example, authType "2" with a companyImg and
     * auditStatus "1" fills mEnterpriseData and mEnterprisePath, then shows the passed panel.
     */
    private void processData(CommData resultData) {
        String auditStatus = resultData.retrieveData("auditStatus");
        String authType = resultData.retrieveData("authType");
        if (authType.equals("1") && !TextUtils.isEmpty(resultData.retrieveData("personalImg"))) {
            mIndividualData = null;
            mIndividualData = resultData;
            mPath = resultData.retrieveData("personalImg");
            mCertStatus = auditStatus;
            updateUI(authType, auditStatus);
        } else if (authType.equals("2") && !TextUtils.isEmpty(resultData.retrieveData("companyImg"))) {
            mEnterpriseData = null;
            mEnterpriseData = resultData;
            mEnterpriseCertStatus = auditStatus;
            mEnterprisePath = resultData.retrieveData("companyImg");
            updateUI(authType, auditStatus);
        }
    }

    /**
     * Hides both forms and shows a new status panel, removing the old one first so this path never
     * stacks panels. parseInt turns "1" or "2" into its bit, so mAuthType 1 becomes 1 | 2 = 3 for
     * an enterprise record.
     */
    private void updateUI(String authType, String auditStatus) {
        mIndividualView.setVisibility(View.GONE);
        mEnterpriseView.setVisibility(View.GONE);
        mAuthType |= Integer.parseInt(authType);
        if (stateView != null) {
            mContentView.removeView(stateView);
        }

        LinearLayout.LayoutParams stateViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stateView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_certificate_state, mContentView, false);
        mContentView.addView(stateView, stateViewLp);
        updateStatusUI(auditStatus);//更新审核状态
    }

    /**
     * Needs stateView to be set. The button's listener is reattached on each call because the
     * panel may have been newly inflated.
     */
    private void updateStatusUI(String auditStatus) {
        Log.i("CertificateActivity", "-----updateStatusUI: " + "status " + auditStatus);
        mStatusUpdate = (TextView) stateView.findViewById(R.id.tv_certificate_status_update);
        mStatusUpdate.setOnClickListener(this);
        // "1" shows passed with an update button and "2" shows failed with a resubmit button. Any
        // other value, null and the "0" set after uploads included, shows under review with the
        // button hidden.
        if (auditStatus != null && auditStatus.equals("1")) { //成功
            ((ImageView) stateView.findViewById(R.id.img_certificate_state)).setImageResource(R.drawable.img_me_pass);
            ((TextView) stateView.findViewById(R.id.tv_certificate_state)).setText(R.string.data_has_passed);
            ((TextView) stateView.findViewById(R.id.tv_certificate_state_explain)).setText(R.string.data_has_passed_explain);
            mStatusUpdate.setText(R.string.update_certificate_data);
            mStatusUpdate.setVisibility(View.VISIBLE);
        } else if (auditStatus != null && auditStatus.equals("2")) { //失败
            ((ImageView) stateView.findViewById(R.id.img_certificate_state)).setImageResource(R.drawable.img_me_not);
            ((TextView) stateView.findViewById(R.id.tv_certificate_state)).setText(R.string.data_not_passed);
            ((TextView) stateView.findViewById(R.id.tv_certificate_state_explain)).setText(R.string.data_not_passed_explain);
            mStatusUpdate.setText(R.string.resubmit_certificate_data);
            mStatusUpdate.setVisibility(View.VISIBLE);
        } else { //审核中
            ((ImageView) stateView.findViewById(R.id.img_certificate_state)).setImageResource(R.drawable.img_me_proceed);
            ((TextView) stateView.findViewById(R.id.tv_certificate_state)).setText(R.string.data_under_review);
            ((TextView) stateView.findViewById(R.id.tv_certificate_state_explain)).setText(R.string.data_under_review_explain);
            mStatusUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a cached record back into its form and keeps the record's id in mOwnerId, so the next
     * submit updates that record.
     */
    private void fillData(CommData resultData) {
        resultData.retrieveData("auditStatus");
        String authType = resultData.retrieveData("authType");
        mOwnerId = resultData.retrieveData("id");
        // Only type "1" fills the individual form; any other value, null included, fills the
        // enterprise form.
        if (authType != null && authType.equals("1")) { //个人认证
            mRealName.setText(resultData.retrieveData("realName"));
            mIDCardNo.setText(resultData.retrieveData("idCard"));
            mPath = resultData.retrieveData("personalImg");
            // The warm hint is hidden only for the individual form.
            mWramHint.setVisibility(View.GONE);
            // The server image goes into imageView, whichever slot the last tab change pointed it
            // at.
            Glide.with(this).load(mPath).crossFade().placeholder(R.drawable.img_me_default).transform(new BitmapTransformation[]{new CenterCrop(this), new GlideImageLoader.RoundedCornersTransform(this, 8)}).into(imageView);
            mIndividualView.setVisibility(View.VISIBLE);
        } else {
            mEnterpriseName.setText(resultData.retrieveData("companyName"));
            mEnterprisePath = resultData.retrieveData("companyImg");
            // The enterprise image is loaded into the current imageView slot, just as for the
            // individual form.
            Glide.with(this).load(mEnterprisePath).crossFade().placeholder(R.drawable.img_me_default).transform(new BitmapTransformation[]{new CenterCrop(this), new GlideImageLoader.RoundedCornersTransform(this, 8)}).into(imageView);
            mEnterpriseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the sample certificate window for the see-sample link.
     */
    private void showExamplePop() {
        CertificateExWindow window = new CertificateExWindow(this,0,170,15);
        window.show(this);
    }

    @Override
    public void showCountdown(String countdownLabel) {
        //ignore
    }
}
