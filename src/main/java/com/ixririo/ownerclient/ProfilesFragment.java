/*
 * Shows the user's profile page: a header bar picked by whether a stored user id exists, rows that
 * open other screens, and a service hotline row. A ProfilePresenter loads profile data and reports
 * back through initView, which fills the name, message badge and avatar and caches the URLs and
 * VIP flag that later clicks pass on. Data is reloaded in onResume and when the page becomes
 * visible, except for the one resume right after an avatar crop, which skipRefresh suppresses.
 * Changing the avatar goes through an option dialog, a gallery or camera result, the system crop
 * activity and then an upload through the presenter. The dialog and helper are released after the
 * crop or on any cancel.
 */
package com.ixririo.ownerclient;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.listener.PicOptionListener;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.PhoneUtils;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.OptionMenuDialog;
import com.ixririo.ownerclient.login.ui.LoginActivity;
import com.ixririo.ownerclient.login.ui.RegisterActivity;
import com.ixririo.ownerclient.profile.CertificateActivity;
import com.ixririo.ownerclient.profile.ProfileInfo;
import com.ixririo.ownerclient.profile.message.ui.MessageCenterActivity;
import com.ixririo.ownerclient.profile.ownervip.ui.OwnerVipActivity;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.ixririo.ownerclient.profile.settings.SettingsActivity;
import com.ixririo.ownerclient.profile.wh.WarehouseActivity;

import java.io.File;

/**
 * 我的
 */

public class ProfilesFragment extends Fragment implements View.OnClickListener, ProfileContract.View {

    /**
     * Key under which newInstance stores its string argument; nothing in this class reads it back.
     */
    private static final String ARGS_1 = "agrs1";
    /**
     * Page name given to both MobclickAgent.onPageStart and onPageEnd, so the start and end calls
     * pair up under one name.
     */
    private final static String PAGE_PROFILES = "我的";

    /**
     * ButterKnife fills these in onCreateView only after the header bar has been added, so views
     * from either header layout can be found.
     */
    @BindView(R.id.img_avatar)
    ImageView mAvatarView;
    @Nullable
    @BindView(R.id.tv_profile_name)
    TextView mNameView;
    @BindView(R.id.rl_identity_certificate)
    RelativeLayout mIdCertificate;
    @BindView(R.id.rl_vouchers_manage)
    RelativeLayout mVouchersView;
    @BindView(R.id.rl_warehouse_manage)
    RelativeLayout mWarehousView;
    @BindView(R.id.tv_service_hotline)
    TextView tvServiceTel;
    @BindView(R.id.rl_message_center)
    RelativeLayout mMessageView;
    @BindView(R.id.iv_message_center_badge)
    ImageView mMessageBadgeView;

    /**
     * Holds the page rows; the header bar is inserted at index 0 above them.
     */
    private LinearLayout contentLayout;
    /**
     * Created on the first avatar tap and reused until releasePhotoResources sets it back to null.
     */
    private OptionMenuDialog photoDialog;
    /**
     * Created together with the first shown dialog; onActivityResult reads the camera picture path
     * from it for request 2.
     */
    private PicOptionListener photoHelper;
    private ProfilePresenter presenter;
    private Unbinder unbinder;
    /**
     * Last camera picture or cropped avatar path; it is logged after each activity result.
     */
    private String photoPath;
    /**
     * Re-read from user prefs in onCreateView, onResume and setUserVisibleHint; an empty value
     * means no profile load is started.
     */
    String userId;
    /**
     * Set when a crop result arrives and cleared by the next onResume, so exactly one resume skips
     * its reload.
     */
    private boolean skipRefresh;
    /**
     * These four values come from the last successful profile load in initView; until then they
     * are false or null and are passed on as they are.
     */
    private boolean vip;
    private String couponUrl;
    private String noticeUrl;
    private String vipUrl;


    public ProfilesFragment() {

    }


    public static ProfilesFragment newInstance(String instance) {
        ProfilesFragment fragment = new ProfilesFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_1, instance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since onCreateView returns the view to the fragment
        // framework.
        View view = inflater.inflate(R.layout.fragment_profiles_static, container, false);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_profiles_content);

        //create the presenter
        presenter = new ProfilePresenter(this);
        // The presenter must exist before retrieveProfileData is called just below, and before
        // onResume or setUserVisibleHint use it.
        presenter.start();

        userId = UserSession.getUserPrefString(getContext(), "userId");
        System.currentTimeMillis();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final RelativeLayout headerBar;

        int layoutId;
        // A non-empty user id selects the logged-in header and starts a load at once; otherwise
        // the unlogged header is shown and nothing is loaded.
        if (!TextUtils.isEmpty(userId)) {
            layoutId = R.layout.layout_pro_personal_bar;
            presenter.retrieveProfileData(true, userId);
        } else {
            layoutId = R.layout.layout_pro_personal_bar_unlogin;
        }

        // contentLayout is passed only for layout params (attachToRoot false); addView at index 0
        // then puts the header above the existing rows.
        headerBar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, contentLayout, false);
        contentLayout.addView(headerBar, 0, lp);

        // Binding comes after the header is inserted, because the avatar and name views are looked
        // up across the whole inflated tree.
        unbinder = ButterKnife.bind(this, view);

        String customerTel = CommPrefs.getString(getContext(), "customerTel");
        // The stored hotline number is formatted into the service_hotline string as it is, even
        // when nothing is stored.
        tvServiceTel.setText(getString(R.string.service_hotline,customerTel));

        view.setClickable(true); // 防止点击穿透

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_PROFILES);

        userId = UserSession.getUserPrefString(getContext(), "userId");
        // 刚上传头像后跳过本次刷新
        if (skipRefresh || TextUtils.isEmpty(userId) || !FormValidator.isNetworkAvailable(getActivity())) {
            // Every path through this branch clears the flag; when logged out or offline it is
            // simply cleared again with no load.
            skipRefresh = false;
        } else {
            // Reload on every normal resume, so changes made on pages opened from here show when
            // the user returns.
            presenter.retrieveProfileData(true, userId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        MobclickAgent.onPageEnd(PAGE_PROFILES);
    }

    @SuppressWarnings("unused")
    @Optional
    @OnClick({R.id.img_avatar, R.id.tv_profile_name, R.id.rl_identity_certificate, R.id.rl_warehouse_manage,
            R.id.rl_vouchers_manage, R.id.rl_message_center, R.id.rl_personal_settings, R.id.rl_service_hotline,
            R.id.tv_profile_register, R.id.tv_profile_login, R.id.tv_profile_owner_vip})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_avatar:// 头像设置
                // A tap while the dialog is showing dismisses and drops it; otherwise the dialog
                // is reused or created, shown at the bottom, and given one helper that knows both
                // this fragment and the dialog.
                if (UserSession.isLoggedIn(getContext())) {
                    if (photoDialog != null && photoDialog.isShowing()) {
                        photoDialog.dismiss();
                        photoDialog = null;
                    } else {
                        if (photoDialog == null) {
                            photoDialog = new OptionMenuDialog(getActivity(), R.style.img_dialog_style);
                        }
                        photoDialog.showAtBottom(getActivity());
                        if (photoHelper == null) {
                            photoHelper = new PicOptionListener();
                            photoHelper.setFragment(this);
                            photoHelper.setPopup(photoDialog);
                        }
                        photoDialog.setOnOptionClickListener(photoHelper);
                    }
                } else {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                }
                break;
            // The name row and the certificate row open the same certificate page.
            case R.id.tv_profile_name: {// 货主认证
                openPageIfLoggedIn(CertificateActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
            case R.id.rl_identity_certificate: {// 货主认证
                openPageIfLoggedIn(CertificateActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
            case R.id.rl_warehouse_manage: {// 仓库管理
                openPageIfLoggedIn(WarehouseActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
            case R.id.rl_vouchers_manage: {// 券
                // couponUrl stays null until a profile load succeeds, and is passed to the H5 page
                // as it is.
                if (UserSession.isLoggedIn(getContext())) {
                    FormValidator.openH5Activity(getContext(), "android.intent.action.MA_LI_START_H5", couponUrl, ConstantKeys.H5Page.H5_COUPON_LIST);
                } else {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                }
                break;
            }
            case R.id.tv_profile_login:
                // Login and register open without a login check, since they are shown to users who
                // are not logged in.
                openPageWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Called right after startActivity so the login page slides in from the bottom.
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            case R.id.tv_profile_register:
                openPageWithFlags(RegisterActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            // 个人设置
            case R.id.rl_personal_settings:
                openPageIfLoggedIn(SettingsActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // 消息中心
            case R.id.rl_message_center: {
                // The h5Url extra is added only when the last load gave a non-empty notice URL.
                Intent intent = new Intent(getContext(), MessageCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(noticeUrl)) {
                    intent.putExtra("h5Url", noticeUrl);
                }
                openIntentIfLoggedIn(intent);
                break;
            }
            // 用户VIP
            case R.id.tv_profile_owner_vip:{
                // vipUrl and vip are always put, even before a load has set them.
                Intent intent = new Intent(getContext(), OwnerVipActivity.class);
                intent.putExtra("h5Url", vipUrl);
                intent.putExtra("is_serviceing",vip);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                openIntentIfLoggedIn(intent);
                break;
            }
            // 呼叫客服
            case R.id.rl_service_hotline: {
                // Tapping calls the hotline only inside the stored service hours. Example: start
                // 09:00 and end 18:00; at 12:30 the number is dialled, at 19:00 a dialog shows the
                // hours instead.
                String startServiceTime = CommPrefs.getString(getContext(), "startServerTime");
                String endServiceTime = CommPrefs.getString(getContext(), "endServerTime");
                String startTimeStr = FormValidator.dateToTimestamp(startServiceTime, "HH:mm");
                String endTimeStr = FormValidator.dateToTimestamp(endServiceTime, "HH:mm");
                // The current time is cut down to HH:mm and converted the same way as the stored
                // bounds, so all three values depend only on hour and minute and can be compared.
                String nowStr = FormValidator.timestampToDate(String.valueOf(System.currentTimeMillis()), "HH:mm");
                String nowTimeStr = FormValidator.dateToTimestamp(nowStr, "HH:mm");
                // Long.parseLong throws if the stored service times are missing or not in HH:mm
                // form; the tap is then ignored.
                long startTimestamp;
                long endTimestamp;
                long nowTimestamp;
                try {
                    startTimestamp = Long.parseLong(startTimeStr);
                    endTimestamp = Long.parseLong(endTimeStr);
                    nowTimestamp = Long.parseLong(nowTimeStr);
                } catch (NumberFormatException e) {
                    break;
                }
                // Both ends are inclusive, so a tap at exactly the start or end time still dials.
                if (nowTimestamp >= startTimestamp && nowTimestamp <= endTimestamp) {
                    PhoneUtils.call(getActivity(), CommPrefs.getString(getContext(), "customerTel"));
                } else {
                    // The dialog shows the stored start and end strings, not the parsed values.
                    String content = String.format(getString(R.string.custom_service_time), CommPrefs.getString(getContext(), "startServerTime"),
                            CommPrefs.getString(getContext(), "endServerTime"));
                    ViewUtils.showMessageDialog(getActivity(), "", content);
                }
                break;
            }
            default:
                break;
        }
    }

    private void openPage(Class<?> clazz) {
        Intent i = new Intent(getContext(), clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Unlike openPageIfLoggedIn, this opens the page without a login check and uses only the flags
     * given.
     */
    private void openPageWithFlags(Class<?> clazz, int flags) {
        Log.i("ProfileFragment", "----clazz: " + clazz);
        Intent i = new Intent(getContext(), clazz).addFlags(flags);
        startActivity(i);
    }

    /**
     * 用户登录后，启用该页面
     *
     * @param clazz
     */
    private void openPageIfLoggedIn(Class<?> clazz, int flags) {
        Log.i("ProfileFragment", "----clazz: " + clazz);
        // Login state is checked at click time, not taken from the header layout chosen in
        // onCreateView.
        if (UserSession.isLoggedIn(getContext())) {
            Intent i = new Intent(getContext(), clazz).addFlags(flags);
            startActivity(i);
        } else {
            ViewUtils.showToast(getString(R.string.please_login_first));
        }
    }

    /**
     * 用户登录后，启用该页面
     *
     * @param intent
     */
    private void openIntentIfLoggedIn(Intent intent) {
        // Same login gate as openPageIfLoggedIn, for callers that need extras on the intent.
        if (UserSession.isLoggedIn(getContext())) {
            startActivity(intent);
        } else {
            ViewUtils.showToast(getString(R.string.please_login_first));
        }
    }

    /**
     * Presenter errors are shown only as a toast.
     */
    @Override
    public void showError(String errorMsg) {
        ViewUtils.showToast(errorMsg);
    }

    /**
     * These contract callbacks have no effect on this page.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showCountdown(String countdown) {

    }

    @Override
    public void navigateToMain() {

    }

    @Override
    public void navigateToRegister() {

    }

    @Override
    public void initView(Object data) {
        Log.i("ProfileFragment", "---initView---data: " + data);
        // Two kinds of result reach this method: a successful ProfileInfo from a profile load
        // fills the page, and any other CommData is handled as an avatar upload result with a
        // success or error toast.
        if (((CommData) data).getCode() == Constants.STATUS_SUCCESS && data instanceof ProfileInfo) {
            couponUrl = ((CommData) data).retrieveData("couponUrl");
            String companyName = ((CommData) data).retrieveData("companyName");
            // When the company name is empty, the real name is shown instead.
            if (TextUtils.isEmpty(companyName)) {
                companyName = ((CommData) data).retrieveData("realName");
            }
            // With a name, the edit icon and the click listener are removed; without one, the page
            // shows the uncertified text with an edit icon, and a tap then goes to onClick and
            // opens the certificate page.
            if (mNameView != null && !TextUtils.isEmpty(companyName)) {
                mNameView.setText(companyName);
                mNameView.setCompoundDrawables(null,null,null,null);
                mNameView.setOnClickListener(null);
            } else if (mNameView != null) {
                Drawable leftDrawable = getContext().getResources().getDrawable(R.drawable.img_me_compile);
                mNameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                mNameView.setText(R.string.goods_owner_uncertificate);
                mNameView.setOnClickListener(this);
            }

            ProfileInfo.DataBean dataBean = ((ProfileInfo) data).getData();
            // The badge is INVISIBLE rather than GONE, so the row keeps its layout whether or not
            // it is shown.
            if(dataBean.isNoticeRedPoint()){
                mMessageBadgeView.setVisibility(View.VISIBLE);
            }else{
                mMessageBadgeView.setVisibility(View.INVISIBLE);
            }
            noticeUrl = dataBean.getNoticeUrl();
            // The avatar is loaded only when a head image is returned, so an empty value keeps the
            // current picture.
            if (!TextUtils.isEmpty(((CommData) data).retrieveData("headImg"))) {
                presenter.displayCircleImage(getContext(), ((CommData) data).retrieveData("headImg"), R.drawable.img_me_head, mAvatarView);
            }

            vipUrl = dataBean.getVipUrl();
            vip = dataBean.isVip();
        } else if (data instanceof CommData) {
            if (((CommData) data).getCode() == Constants.STATUS_SUCCESS) {
                ViewUtils.showToast(getString(R.string.upload_portrait_success));
            } else {
                ViewUtils.showToast(((CommData) data).getMsg());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped before the views are unbound.
        presenter.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView has created the presenter, and is ignored then.
        if (presenter == null) {
            return;
        }
        userId = UserSession.getUserPrefString(getContext(), "userId");
        // 页面可见时刷新数据
        if (isVisibleToUser && !TextUtils.isEmpty(userId) && FormValidator.isNetworkAvailable(getActivity())) {
            // Passes false where the loads in onCreateView and onResume pass true.
            presenter.retrieveProfileData(false, userId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ProfileFragment", "-------requestCode: " + requestCode + " -----resultCode: " + resultCode);
        // A result code of 0 (Activity.RESULT_CANCELED) at any step drops the dialog and helper,
        // so the next avatar tap starts fresh.
        if (resultCode == 0) {
            releasePhotoResources();
            return;
        }
        switch (requestCode) {
            case 1: // 相册
                // The picked image's Uri is handed straight to the crop step.
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case 2: // 照相
                // The camera path is held by the helper; if it has already been released, the
                // result is ignored.
                if (photoHelper == null) {
                    break;
                }
                photoPath = photoHelper.getPicPath();
                cropImage(Uri.fromFile(new File(photoPath)));
                break;
            case 3: // 接收裁剪
                if (data != null) {
                    // Set before the upload so the onResume that follows the return from cropping
                    // does not reload the profile.
                    skipRefresh = true;
                    // The cropped bitmap from the extras is shown in the avatar view; only a
                    // non-null returned path is uploaded.
                    photoPath = ViewUtils.setPicFromExtras(getContext(), mAvatarView, data, 60, 60);
                    if (!(photoPath == null)) {
                        presenter.updateProfileData(new File(photoPath), UserSession.getUserPrefString(getContext(), "userId"));
                    }
                    // Released whether or not the upload started, which ends this avatar change.
                    releasePhotoResources();
                }
                break;
        }
        Log.i("ProfileFragment", "-------requestCode: " + requestCode +" mPath: "+photoPath);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        Log.i("ProfileFragment", "-------uri: " + uri);
        // Asks the system crop activity for a square crop, a 60dp by 60dp output and the bitmap
        // returned in the result extras, which request 3 in onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", BitmapHandler.dpToPx(getContext(), 60.0F));
        intent.putExtra("outputY", BitmapHandler.dpToPx(getContext(), 60.0F));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Safe to call repeatedly: each field is checked for null, and both are set back to null.
     */
    private void releasePhotoResources() {
        if (photoHelper != null) {
            photoHelper.reset();
            photoHelper = null;
        }
        if (photoDialog != null) {
            if (photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
            photoDialog = null;
        }
    }
}
