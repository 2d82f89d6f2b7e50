/*
 * Shows the owner's profile screen, choosing a logged-in or logged-out header bar when the view is
 * created and filling it from data that ProfilePresenter hands back through initView. A profile
 * request is sent from onCreateView whenever a user id is stored, from onResume when there is also
 * a network unless skipRefresh is set, and from setUserVisibleHint when the page becomes visible.
 * Every bound click goes to onClick, which checks the login state for most destinations and reads
 * the service phone and hours from CommPrefs. Changing the avatar is a chain of steps: the option
 * dialog and PicOptionListener start a pick, onActivityResult treats request 1 as a gallery result
 * and request 2 as a camera result and passes the image to cropImage, and request 3 shows the
 * crop, uploads it and clears the picker state.
 */
package com.ixririo.ownerclient;

import android.app.Activity;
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
 * A class for display user info
 * Can be divided into two scenarios: the user is logged or not
 */
public class ProfilesFragmentStatic extends Fragment implements View.OnClickListener, ProfileContract.View {

    /**
     * The view fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroy, so they are null before binding and after unbinding.
     */
    @BindView(R.id.rl_identity_certificate)
    RelativeLayout mIdCertificate;
    @BindView(R.id.rl_vouchers_manage)
    RelativeLayout mVouchersView;
    @BindView(R.id.rl_warehouse_manage)
    RelativeLayout mWarehousView;
    @BindView(R.id.rl_message_center)
    RelativeLayout mMessageView; // message center
    /**
     * The binding looks this view up optionally, so it stays null when the inflated header bar
     * lacks it; initView checks for null before touching it.
     */
    @Nullable
    @BindView(R.id.tv_profile_name)
    TextView mNameView; // company name
    @BindView(R.id.img_avatar)
    ImageView mAvatarView;
    @BindView(R.id.iv_message_center_badge)
    ImageView mMessageBadgeView; // message badge icon
    @BindView(R.id.tv_service_hotline)
    TextView tvServiceTel; // tel number display

    /**
     * Read again from UserSession in onCreateView, onResume and setUserVisibleHint; an empty value
     * means no profile request is sent.
     */
    String userId;
    private Unbinder unbinder;
    private LinearLayout contentLayout;

    /**
     * The same name goes to MobclickAgent in onResume and onPause, so each page start is matched
     * by an end under one key.
     */
    private final String pageTitle = "我的";
    private ProfilePresenter presenter;

    /**
     * Holds either the camera file path taken from the picker or the path of the cropped image
     * returned by ViewUtils.setPicFromExtras; the latter is what gets uploaded.
     */
    private String imagePath; // image file path
    /**
     * The picker and dialog are created lazily on an avatar click and dropped by clearImagePicker
     * after a cancelled result or a finished crop.
     */
    private PicOptionListener imagePicker;
    private OptionMenuDialog imageDialog;
    /**
     * Set from the most recent successful profile load and null before then; it is handed to
     * openH5Activity for the vouchers row.
     */
    private String couponUrl;
    /**
     * Set after a crop so that the onResume which follows sends no profile request; onResume
     * always leaves it false, so only one refresh is skipped.
     */
    private boolean skipRefresh;

    /**
     * Filled from the profile data; isVip is false until the first load and is passed to
     * OwnerVipActivity.
     */
    private boolean isVip;
    private String vipUrl;
    private String noVipUrl;

    /**
     * Passed to the message center only when it is not empty.
     */
    private String noticeUrl;

    /**
     * The argument is stored in the fragment's arguments Bundle under "agrs1", so it survives
     * re-creation of the fragment.
     */
    public static ProfilesFragmentStatic newInstance(String agrs1) {
        ProfilesFragmentStatic pfs = new ProfilesFragmentStatic();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", agrs1);
        pfs.setArguments(bundle);

        return pfs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        // The view is inflated without being attached, because the container attaches the returned
        // view itself.
        final View rootView = inflater.inflate(R.layout.fragment_profiles_static, container, false);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_profiles_content);

        // The presenter has to exist before the branch below, since the logged-in case requests
        // profile data straight away.
        presenter = new ProfilePresenter(this);
        presenter.start();

        userId = UserSession.getUserPrefString(getContext(), "userId");

        int result;
        RelativeLayout relativeLayout;
        // A stored user id picks the logged-in bar and starts a request with true; an empty id
        // picks the logged-out bar and sends no request.
        if (!TextUtils.isEmpty(userId)) {
            result = R.layout.layout_pro_personal_bar;
            presenter.retrieveProfileData(true, userId);

        }else {
            result = R.layout.layout_pro_personal_bar_unlogin;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The header bar is inflated against contentLayout only to get matching layout params,
        // then inserted at index 0 so it sits above the rest of the content.
        relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(result, contentLayout, false);
        contentLayout.addView(relativeLayout, 0, layoutParams);

        // Binding has to come after the header bar is inserted; otherwise views that exist only
        // inside that bar would stay null and get no click listeners.
        unbinder = ButterKnife.bind(this, rootView);

        // Needs tvServiceTel to be bound; the stored phone number is formatted into the
        // service_hotline string.
        String tel = CommPrefs.getString(getContext(), "customerTel");
        tvServiceTel.setText(getString(R.string.service_hotline, tel));

        // consume clicks so they do not reach the views underneath
        rootView.setClickable(true);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle);

        userId = UserSession.getUserPrefString(getContext(), "userId");
        // A refresh needs three things: skipRefresh clear, a stored user id and an available
        // network. When skipRefresh was set, this call only clears it.
        if (!skipRefresh && !TextUtils.isEmpty(userId)
                && FormValidator.isNetworkAvailable(getActivity())) {
            presenter.retrieveProfileData(true, userId);
        } else {
            skipRefresh = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
    }


    @Override
    @OnClick({
            R.id.img_avatar, R.id.rl_identity_certificate, R.id.tv_profile_name,
            R.id.rl_warehouse_manage, R.id.rl_vouchers_manage, R.id.rl_message_center,
            R.id.rl_service_hotline, R.id.rl_personal_settings, R.id.tv_profile_login,
            R.id.tv_profile_register, R.id.tv_profile_owner_vip
    })
    @Optional
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_profile_login: // 登录
                // Login opens with SINGLE_TOP and NEW_TASK and uses a slide-from-bottom
                // transition.
                startActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            case R.id.tv_profile_register:
                // 注册
                startActivityWithFlags(RegisterActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.tv_profile_owner_vip: // vip
                // isVip comes from the last profile load, so it is false if no profile has arrived
                // yet.
                Intent intent = new Intent(getContext(), OwnerVipActivity.class);
                intent.putExtra("is_serviceing", isVip);
                startIntentIfLoggedIn(intent);
                break;
            case R.id.img_avatar: // profile picture
                // An avatar tap toggles the dialog. If the dialog is showing, it is dismissed and
                // dropped; otherwise it is created if needed and shown, and the picker is created
                // once with references to this fragment and the dialog.
                if (!UserSession.isLoggedIn(getContext())) {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                } else { // is logged in
                    if (imageDialog != null && imageDialog.isShowing()) {
                        imageDialog.dismiss();
                        imageDialog = null;
                    } else {
                        if (imageDialog == null) {
                            imageDialog = new OptionMenuDialog(getActivity(), R.style.img_dialog_style);
                        }
                        imageDialog.showAtBottom(getActivity());
                        if (imagePicker == null) {
                            imagePicker = new PicOptionListener();
                            imagePicker.setFragment(this);
                            imagePicker.setPopup(imageDialog);
                        }
                        imageDialog.setOnOptionClickListener(imagePicker);
                    }
                }
                break;
            case R.id.rl_identity_certificate: // identity certificate
            // Tapping the certificate row and tapping the name view both lead to
            // CertificateActivity.
            case R.id.tv_profile_name: // company name
                startActivityIfLoggedIn(CertificateActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.rl_warehouse_manage:
                startActivityIfLoggedIn(WarehouseActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.rl_vouchers_manage:
                // The vouchers page is an H5 page opened with couponUrl, so it only works properly
                // after a profile load has set that URL.
                if (!UserSession.isLoggedIn(getContext())) {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                } else {
                    FormValidator.openH5Activity(getContext(), "android.intent.action.MA_LI_START_H5",
                            couponUrl, ConstantKeys.H5Page.H5_COUPON_LIST);
                }
                break;
            case R.id.rl_personal_settings: // settings
                startActivityIfLoggedIn(SettingsActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.rl_message_center: // message center
                // The intent is built before the login check so that the notice URL can be added
                // as an extra.
                intent = new Intent(getContext(), MessageCenterActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(noticeUrl)) {
                    intent.putExtra("h5Url", noticeUrl);
                }
                startIntentIfLoggedIn(intent);
                break;
            case R.id.rl_service_hotline: // phone number
                // The stored start and end hours, and the current time formatted as HH:mm, all go
                // through dateToTimestamp with the same pattern. Formatting the current time to
                // HH:mm drops its date, so the three values are comparable.
                String startTimeStr = CommPrefs.getString(getContext(), "startServerTime");
                String endTimeStr = CommPrefs.getString(getContext(), "endServerTime");
                startTimeStr = FormValidator.dateToTimestamp(startTimeStr, "HH:mm");
                endTimeStr = FormValidator.dateToTimestamp(endTimeStr, "HH:mm");
                String time = FormValidator.timestampToDate(String.valueOf(System.currentTimeMillis()), "HH:mm");
                time = FormValidator.dateToTimestamp(time, "HH:mm");
                // If a stored hour string is missing or cannot be converted, the hours are shown
                // instead of calling.
                boolean outOfHours;
                try {
                    long startTime = Long.parseLong(startTimeStr);
                    long endTime = Long.parseLong(endTimeStr);
                    long currentTime = Long.parseLong(time);
                    // Both ends count as in hours. With start 09:00 and end 18:00, a tap at 18:00
                    // places the call, while a tap at 18:01 or at 08:59 shows the hours dialog.
                    outOfHours = currentTime < startTime || currentTime > endTime;
                } catch (NumberFormatException e) {
                    outOfHours = true;
                }
                if (outOfHours) {
                    // The dialog shows the raw stored hour strings, not the converted values.
                    String serverTime = String.format(getString(R.string.custom_service_time),
                            CommPrefs.getString(getContext(), "startServerTime"),
                            CommPrefs.getString(getContext(), "endServerTime"));
                    ViewUtils.showMessageDialog(getActivity(), "", serverTime);
                } else {
                    // calling
                    PhoneUtils.callPhone(getActivity(),
                            CommPrefs.getString(getContext(), "customerTel")); // 电话号码
                }
                break;
            default:
                break;
        }
    }


    private void startActivityNewTask(Class<?> cls) {
        startActivity(new Intent(getContext(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * Logs the class name and starts the activity with the given flags, without any login check.
     */
    private void startActivityWithFlags(Class<?> cls, int i) {
        Log.i("ProfileFragment", "----clazz: " + cls);
        startActivity(new Intent(getContext(), cls).addFlags(i));
    }


    /**
     * If no one is logged in, shows the please-login toast instead of starting the activity.
     */
    private void startActivityIfLoggedIn(Class<?> cls, int i) {
        Log.i("ProfileFragment", "----clazz: " + cls);
        if (!UserSession.isLoggedIn(getContext())) {
            ViewUtils.showToast(getString(R.string.please_login_first));
        } else {
            startActivity(new Intent(getContext(), cls).addFlags(i));
        }
    }


    /**
     * Works like startActivityIfLoggedIn but takes a prepared intent, so callers can add extras
     * and flags first.
     */
    private void startIntentIfLoggedIn(Intent intent) {
        if (!UserSession.isLoggedIn(getContext())) {
            ViewUtils.showToast(getString(R.string.please_login_first));
        } else {
            startActivity(intent);
        }
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String errorMessage) {
        ViewUtils.showToast(errorMessage);
    }

    @Override
    public void showCountdown(String countdown) {
    }

    @Override
    public void initView(Object data) {
        Log.i("ProfileFragment", "---initView---data: " + data);
        CommData commData = (CommData) data;
        if (commData.getCode() == Constants.STATUS_SUCCESS && data instanceof ProfileInfo) {
            couponUrl = commData.retrieveData("couponUrl");

            // display company name or user name
            String name = commData.retrieveData("companyName");
            if (TextUtils.isEmpty(name)) {
                name = commData.retrieveData("realName");
            }
            if (mNameView == null) {
                // the unlogged bar has no name view
            } else if (!TextUtils.isEmpty(name)) {
                mNameView.setText(name);
                // Removing the click listener means a named profile no longer opens
                // CertificateActivity from the name view.
                mNameView.setCompoundDrawables(null, null, null, null);
                mNameView.setOnClickListener(null);
            } else {
                // display uncertification
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.img_me_compile);
                mNameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mNameView.setText(R.string.goods_owner_uncertificate);
                // With this listener, a tap reaches onClick's tv_profile_name case, which opens
                // CertificateActivity for a logged-in user.
                mNameView.setOnClickListener(this);
            }
            ProfileInfo.DataBean dataBean = ((ProfileInfo) data).getData();
            // INVISIBLE keeps the badge's space in the layout when there are no unread notices.
            if (dataBean.isNoticeRedPoint()) {
                mMessageBadgeView.setVisibility(View.VISIBLE);
            } else {
                mMessageBadgeView.setVisibility(View.INVISIBLE);
            }
            noticeUrl = dataBean.getNoticeUrl();

            // profile picture
            String headPath = commData.retrieveData("headImg");
            // The avatar is replaced only when headImg is not empty; img_me_head is used as the
            // placeholder while it loads.
            if (!TextUtils.isEmpty(headPath)) {
                presenter.displayCircleImage(getContext(), headPath, R.drawable.img_me_head, mAvatarView);
            }

            vipUrl = dataBean.getVipUrl();
            noVipUrl = dataBean.getNoVipUrl();

            // Both URLs are also saved in the user session under vipH5Url and noVipUrl.
            UserSession.putUserString(getContext(), "vipH5Url", vipUrl);
            UserSession.putUserString(getContext(), "noVipUrl", noVipUrl);
            isVip = dataBean.isVip();
        } else {
            // upload picture
            if (data instanceof CommData) {
                // Shows the upload-success toast on a success code; otherwise it shows the
                // server's message.
                if (commData.getCode() == Constants.STATUS_SUCCESS) {
                    ViewUtils.showToast(getString(R.string.upload_portrait_success));
                } else {
                    ViewUtils.showToast(commData.getMsg());
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released first; unbinder is null when onCreateView never ran, hence the
        // check.
        presenter.onDestroy();

        if (unbinder != null) unbinder.unbind();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before onCreateView, while context and presenter are still null. No
        // refresh is made at that point; onCreateView loads the profile itself.
        if (presenter == null) {
            return;
        }
        // This refresh passes false where the other requests pass true, and it needs visibility, a
        // stored user id and a network.
        userId = UserSession.getUserPrefString(getContext(), "userId");
        if (isVisibleToUser && !TextUtils.isEmpty(userId)
                && FormValidator.isNetworkAvailable(getActivity())) {
            presenter.retrieveProfileData(false, userId);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("ProfileFragment", "-------requestCode: " + requestCode + " -----resultCode: " + resultCode);
        // A cancelled step ends the whole avatar chain: the picker and dialog are cleared, and
        // super is not called.
        if (resultCode == Activity.RESULT_CANCELED) {
            clearImagePicker();
            return;
        }

        switch (requestCode) {
            // The image picked from the gallery comes back as the intent's data URI and is sent on
            // to cropping.
            case 1: // gallery
                if (intent != null) {
                    cropImage(intent.getData());
                }
                break;
            case 2: // camera
                // The camera path is known only to the picker, so if the picker was already
                // cleared, this result is ignored.
                if (imagePicker == null) {
                    break;
                }
                imagePath = imagePicker.getPicPath();
                cropImage(Uri.fromFile(new File(imagePath)));
                break;
            case 3: // crop
                if (intent != null) {
                    // show thumbnail
                    skipRefresh = true; // or else will repeat requesting from internet
                    // The crop result in the extras is shown as a 60 by 60 thumbnail, and the
                    // saved file's path is returned; a null path means nothing is uploaded.
                    imagePath = ViewUtils.setPicFromExtras(getContext(), mAvatarView, intent, 60, 60);
                    if (imagePath != null) {
                        presenter.updateProfileData(new File(imagePath),
                                UserSession.getUserPrefString(getContext(), "userId"));
                    }
                    clearImagePicker();
                }
                break;
        }
        Log.i("ProfileFragment", "-------requestCode: " + requestCode + " mPath: " + imagePath);

        // Every result that was not cancelled is also passed to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Asks the system crop action for a square (1:1) image of 60dp in pixels on each side. With
     * return-data set, the bitmap comes back in the extras, and request code 3 sends the result to
     * the crop case of onActivityResult.
     */
    public void cropImage(Uri uri) {
        Log.i("ProfileFragment", "-------uri: " + uri);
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
     * Resets and drops the picker, and dismisses and drops the dialog; each reference that is
     * already null is skipped, so it can be called repeatedly.
     */
    private void clearImagePicker() {
        if (imagePicker != null) {
            imagePicker.reset();
            imagePicker = null;
        }
        if (imageDialog != null) {
            if (imageDialog.isShowing()) {
                imageDialog.dismiss();
            }
            imageDialog = null;
        }
    }

    @Override
    public void navigateToMain() {
    }

    @Override
    public void navigateToRegister() {
    }
}
