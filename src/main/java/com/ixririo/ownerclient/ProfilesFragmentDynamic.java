/*
 * Shows the user's profile page as one RecyclerView: a header bar for either the logged-in or
 * logged-out state, menu rows configured by the server, and a service hotline footer. A
 * ProfilePresenter fetches the layout and profile data and calls back into initView, which tells
 * the responses apart by their class. initView fills fields such as the coupon, notice and VIP
 * URLs, the VIP flag and the red-point flag, and later menu clicks read them. The avatar change
 * runs from the option dialog through onActivityResult codes 1 or 2 into cropImage, then code 3
 * decodes the cropped file, shows it and uploads it.
 */
package com.ixririo.ownerclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.utils.MessageNotifyUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.NotificationHelper;
import com.ixririo.ownerclient.comm.util.PhoneUtils;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.listener.PicOptionListener;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;
import com.ixririo.ownerclient.comm.widget.OptionMenuDialog;
import com.ixririo.ownerclient.login.ui.LoginActivity;
import com.ixririo.ownerclient.login.ui.RegisterActivity;
import com.ixririo.ownerclient.profile.CertificateActivity;
import com.ixririo.ownerclient.profile.ProfileInfo;
import com.ixririo.ownerclient.profile.adapter.ProfileAdapter;
import com.ixririo.ownerclient.profile.message.ui.MessageCenterActivity;
import com.ixririo.ownerclient.profile.model.PCLayoutData;
import com.ixririo.ownerclient.profile.model.ProfileListDataItem;
import com.ixririo.ownerclient.profile.ownervip.ui.OwnerVipActivity;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.ixririo.ownerclient.profile.settings.SettingsActivity;
import com.ixririo.ownerclient.profile.wh.WarehouseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract, so showProgress, hideProgress and initView are called
 * by ProfilePresenter rather than by this class.
 */
public class ProfilesFragmentDynamic extends Fragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        ProfileContract.View
{

    /**
     * Created in onCreateView, so it is null before the view exists; setUserVisibleHint depends on
     * that to return early.
     */
    private ProfilePresenter presenter;
    private Context context;
    private View rootView;
    private RecyclerView menuRecyclerView;
    private ProfileAdapter adapter;
    private RelativeLayout personalBar;
    private TextView loginText;
    private TextView registerText;
    private TextView nameText;
    private ImageView avatarImage;
    private FrameLayout hotlineLayout;
    private TextView hotlineText;

    /** Page name reported to analytics. */
    private final String pageTitle = "我的";
    /**
     * Built lazily on the first avatar tap and set back to null whenever it is dismissed, so a
     * later tap builds a fresh dialog.
     */
    private OptionMenuDialog avatarDialog;
    /**
     * Bound to this fragment and to avatarDialog; request code 2 reads its picture path, so it is
     * cleared only by dismissPopups.
     */
    private PicOptionListener photoPicker;
    /**
     * File uri that the crop activity is told to write into; cropImage sets it and request code 3
     * reads it.
     */
    private Uri imageUri;
    /**
     * Copied from the last profile response so that rows rebuilt by createMenuItem after a layout
     * refresh keep the message-center badge.
     */
    private boolean hasRedPoint;
    /**
     * Coupon and VIP URLs stay null until the first successful profile response arrives.
     */
    private String couponUrl;
    private String vipUrl;
    private String noVipUrl;
    private boolean isVip;
    private String photoPath;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Flattened menu rows from the layout response; setRedPoint and initView change entries here
     * and then notify the adapter.
     */
    private List<ProfileListDataItem> dataItems;

    /** Progress dialog showing while retrieving stuff. */
    protected LoadingDialog progressDialog;
    /** Current user id. */
    private String userId;
    private String noticeUrl;
    // Set after a new avatar is uploaded, so the next resume skips one profile refresh.
    private boolean skipNextRefresh;

    /**
     * Factory that stores the argument in the fragment's arguments bundle.
     */
    public static ProfilesFragmentDynamic newInstance(String arg) {
        ProfilesFragmentDynamic fragment = new ProfilesFragmentDynamic();
        Bundle args = new Bundle();
        args.putString("agrs1", arg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The application context serves preferences and network checks, while dialogs and
        // activity calls use getActivity or getContext instead.
        this.context = MaLiApplication.getAppContext();
        // A new presenter is made on each view creation; visibility callbacks that come earlier
        // find it null and return.
        presenter = new ProfilePresenter(this);
        presenter.start();

        rootView = inflater.inflate(R.layout.fragment_profiles_dynamic, null);

        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.rc_dynamic_menu);
        // Zero change duration plus disabled change animations make red-point updates redraw a row
        // in place instead of cross-fading it.
        menuRecyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) menuRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ViewUtils.setupLayoutManager(context, menuRecyclerView, LinearLayout.VERTICAL);

        // The hotline view is inflated on its own; its FrameLayout becomes the adapter footer only
        // after the layout data arrives.
        View hotlineView = inflater.inflate(R.layout.layout_fragment_profiles_hotline, null);
        hotlineLayout = (FrameLayout) hotlineView.findViewById(R.id.fl_service_hotline);
        hotlineText = (TextView) hotlineLayout.findViewById(R.id.tv_service_hotline);

        // Cached for onResume; setUserVisibleHint reads it again from preferences.
        userId = UserSession.getUserPrefString(context, "userId");

        // The inline loading view stays until the presenter calls hideProgress.
        ViewUtils.showLoading((ViewGroup) rootView);

        // The header layout is chosen once per view creation, so logging in or out changes it only
        // when the view is built again.
        boolean isLoggedIn = UserSession.isLoggedIn(context);
        if (isLoggedIn) {
            // nameText exists only in the logged-in header and stays null otherwise, which
            // initView checks before using it.
            personalBar = (RelativeLayout) inflater.inflate(R.layout.layout_pro_personal_bar, null);
            nameText = (TextView) personalBar.findViewById(R.id.tv_profile_name);
        } else {
            personalBar = (RelativeLayout) inflater.inflate(R.layout.layout_pro_personal_bar_unlogin, null);
            loginText = (TextView) personalBar.findViewById(R.id.tv_profile_login);
            registerText = (TextView) personalBar.findViewById(R.id.tv_profile_register);
            loginText.setOnClickListener(this);
            registerText.setOnClickListener(this);
        }
        // Both header layouts are expected to contain img_avatar, since bindClickListeners sets
        // its listener without a null check.
        avatarImage = (ImageView) personalBar.findViewById(R.id.img_avatar);

        String hotline = CommPrefs.getString(context, "customerTel");
        hotlineText.setText(getString(R.string.service_hotline, hotline));

        // A clickable root consumes the touches that reach it, so they do not pass to views behind
        // the fragment.
        rootView.setClickable(true);
        bindClickListeners();
        // Built only when the field is null and starts empty with just the header; the rows and
        // the footer come from the layout response in initView.
        if (adapter == null) {
            adapter = new ProfileAdapter(R.layout.layout_profile_item, new ArrayList<>());
            menuRecyclerView.setAdapter(adapter);
            adapter.setHeaderView(personalBar);
            adapter.setOnItemClickListener(this);
        }
        return rootView;
    }

    private void bindClickListeners() {
        avatarImage.setOnClickListener(this);
        hotlineLayout.setOnClickListener(this);
    }

    /**
     * Fetches the layout and, when allowed, the profile on each resume while the fragment is
     * shown, then registers for server notices.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTitle); //统计页面
        if (isVisible()) {
            presenter.retrievePcLayoutData(false);
            // 1. Skip refresh
            // 2. userId is not empty
            // 3. Network is available
            if (!skipNextRefresh && !TextUtils.isEmpty(userId) && FormValidator.isNetworkAvailable(context)) {
                presenter.retrieveProfileData(false, userId);
            } else {
                skipNextRefresh = false;
            }
        }
        // A new callback is registered on every resume; it expects the result to be a String.
        MessageNotifyUtils.getMessCallBack(new MessCallBack() {
            @Override
            public void onSuccess(Object result) {
                showNoticeMessage((String) result);
            }
            public void showNoticeMessage(String result) {
                Log.d("", "result : " + result);
                // The preference is set before the badge so that rows rebuilt later by
                // createMenuItem for id 7 also show it.
                UserSession.putUserBoolean(context, "showServerMsgNotice", true);
                setRedPoint(7, true);
                NotificationHelper.showUpdateNotice(getActivity(), R.string.show_open_notification_tip);
                FormValidator.showNotification(context, result);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so each visible period is reported once.
        MobclickAgent.onPageEnd(pageTitle); //统计页面
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This row only has a listener when the profile had no name, because initView attaches
            // it in that case.
            case R.id.tv_profile_name: // 申请认证
                navigateIfLoggedIn(CertificateActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.tv_profile_login: // 登录
                navigateToWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                break;
            case R.id.tv_profile_register: // 注册
                navigateToWithFlags(RegisterActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            // Tapping the avatar while the dialog is showing dismisses it and drops it; otherwise
            // the dialog is shown and the picker is attached as its option listener.
            case R.id.img_avatar: //编辑头像
                if (UserSession.isLoggedIn(context)) {
                    if (avatarDialog != null && avatarDialog.isShowing()) {
                        avatarDialog.dismiss();
                        avatarDialog = null;
                    } else {
                        if (avatarDialog == null) {
                            avatarDialog = new OptionMenuDialog(getActivity(), R.style.img_dialog_style);
                        }
                        avatarDialog.showAtBottom(getActivity());
                        // One picker serves a whole pick-and-crop flow; dismissPopups clears it
                        // when the flow ends or is cancelled.
                        if (photoPicker == null) {
                            photoPicker = new PicOptionListener();
                            photoPicker.setFragment(this);
                            photoPicker.setPopup(avatarDialog);
                        }
                        avatarDialog.setOnOptionClickListener(photoPicker);
                    }
                } else {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                }
                break;
            case R.id.fl_service_hotline: // 客服电话
                // The call goes through only inside service hours as judged by FormValidator, and
                // the number is read from preferences again at tap time.
                if (FormValidator.isWithinServiceHours(getActivity())){
                    PhoneUtils.callPhone(getActivity(), CommPrefs.getString(context, "customerTel"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Initializes the progress dialog.
     */
    public void initProgressDialog() {
        // Uses the fragment's context, not the application context, because a dialog needs a
        // window; back press cancels it but outside touches do not.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showProgress() {
        // Created lazily because dismissProgress sets the field to null, so every show after a
        // dismiss builds a new dialog.
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Removes the inline loading view from onCreateView as well as any dialog.
        ViewUtils.hideLoading((ViewGroup) rootView);
        dismissProgress();
    }

    /**
     * Can be called more than once, because it nulls the field; hideProgress and onDestroy both
     * call it.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    private void navigateTo(Class<?> cls) {
        startActivity(new Intent(getContext(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void navigateToWithFlags(Class<?> cls, int flag) {
        Log.i("ProfileFragment", "----clazz: " + cls);
        // addFlags combines the given bits, so callers may pass several flags ORed together.
        startActivity(new Intent(getContext(), cls).addFlags(flag));
    }

    /**
     * The login state is checked at click time from the session, not from which header was
     * inflated.
     */
    private void navigateIfLoggedIn(Class<?> cls, int flag) {
        Log.i("ProfileFragment", "----clazz: " + cls);
        if (UserSession.isLoggedIn(context)) {
            startActivity(new Intent(getContext(), cls).addFlags(flag));
        } else {
            ViewUtils.showToast(getString(R.string.please_login_first));
        }
    }

    /**
     * Same login gate as navigateIfLoggedIn, for intents that already carry extras.
     */
    private void startIfLoggedIn(Intent intent) {
        if (UserSession.isLoggedIn(context)) {
            startActivity(intent);
        } else {
            ViewUtils.showToast(getString(R.string.please_login_first));
        }
    }

    /**
     * One callback handles three cases: a successful ProfileInfo, a successful PCLayoutData, and
     * any other CommData. A failed profile or layout response falls through to the last branch and
     * shows its message; a successful response of any other type shows the portrait-upload toast.
     */
    @Override
    public void initView(Object listData) {
        Log.i("ProfileFragment", "---initView---data: " + listData);
        if (menuRecyclerView != null) {
            layoutParams = menuRecyclerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            menuRecyclerView.setLayoutParams(layoutParams);
        }

        // listData must be a CommData, since the cast comes before any type check.
        CommData data = (CommData) listData;
        if (data.getCode() == Constants.STATUS_SUCCESS && data instanceof ProfileInfo) { // 获取个人主页信息
            couponUrl = data.retrieveData("couponUrl");
            // The company name wins over the real name. For example, an empty companyName with a
            // set realName shows the real name; if both are empty, the edit icon and the
            // uncertified text appear and the name opens certification.
            String userName = data.retrieveData("companyName");
            if (TextUtils.isEmpty(userName)) {
                userName = data.retrieveData("realName");
            }
            if (!TextUtils.isEmpty(userName)) { // 用户信息
                // Saved only when non-empty, so an earlier stored name survives a response that
                // has neither field.
                UserSession.putUserString(context, "userName", userName);
            }
            if (nameText != null && !TextUtils.isEmpty(userName)) {
                nameText.setText(userName);
                // A named user gets no icon and no click action, which undoes the uncertified
                // state set by the branch below.
                nameText.setCompoundDrawables(null, null, null, null);
                nameText.setOnClickListener(null);
            } else if (nameText != null) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.img_me_compile), null, null, null);
                nameText.setText(R.string.goods_owner_uncertificate);
                nameText.setOnClickListener(this);
            }
            ProfileInfo.DataBean userInfo = ((ProfileInfo) data).getData();
            /* 设置红点显示 */
            hasRedPoint = userInfo.isNoticeRedPoint();
            if (dataItems != null && dataItems.size() > 0) {
                // The probe item carries only id 2, so this lookup works only if
                // ProfileListDataItem.equals matches items by id.
                int pos = dataItems.indexOf(new ProfileListDataItem(2));
                if (pos != -1) {
                    ProfileListDataItem item = dataItems.get(pos);
                    item.setShowRedPoint(hasRedPoint);
                    dataItems.set(pos, item);
                    // Adapter positions count the header. With one header and the message row at
                    // index 1 of dataItems, the adapter position is 2.
                    adapter.notifyItemRangeChanged(pos + adapter.getHeaderLayoutCount(), 1);
                }
            }

            noticeUrl = userInfo.getNoticeUrl();
            String headImg = data.retrieveData("headImg");
            // The avatar is stored and reloaded only when a URL is present; otherwise the current
            // image stays.
            if (!TextUtils.isEmpty(headImg)) {
                UserSession.putUserString(context, "headImg", headImg);
                presenter.displayCircleImage(context, data.retrieveData("headImg"), R.drawable.img_me_head, avatarImage);
            }
            // 设置VIP界面URL;
            vipUrl = userInfo.getVipUrl();
            noVipUrl = userInfo.getNoVipUrl();
            UserSession.putUserString(context, "vipH5Url", vipUrl);
            UserSession.putUserString(context, "noVipUrl", noVipUrl);
            isVip = userInfo.isVip();
        } else if (data.getCode() == Constants.STATUS_SUCCESS && data instanceof PCLayoutData) { // 获取配置菜单
            // Each inner list is one visual group of menu entries.
            List<List<PCLayoutData.DataBean>> list = ((PCLayoutData) data).getDataList();

            updateMenuItems(list);

            if (adapter == null) {
                adapter = new ProfileAdapter(R.layout.layout_profile_item, new ArrayList<>());
                adapter.setHeaderView(personalBar);
                menuRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }
            // Replaces all rows with the new dataItems and attaches the hotline footer on every
            // layout response.
            adapter.clearData();
            adapter.setNewData(dataItems);
            adapter.setFooterView(hotlineLayout);
        } else if (listData instanceof CommData) {
            if (data.getCode() == Constants.STATUS_SUCCESS) {
                ViewUtils.showToast(getString(R.string.upload_portrait_success));
            } else {
                ViewUtils.showToast(data.getMsg());
            }
        }
    }

    /**
     * Flattens the groups into dataItems, giving only the first row of each group a top margin.
     * For example, [[1,2],[3],[6]] yields 1 with margin, 2, 3 with margin and 6 with margin. A
     * null or empty list gives an empty list.
     */
    private void updateMenuItems(List<List<PCLayoutData.DataBean>> list) {
        if (dataItems != null) {
            dataItems.clear();
        }
        if (list != null && list.size() > 0) {
            dataItems = new ArrayList<>(6);
            for (List<PCLayoutData.DataBean> item : list) {
                boolean marginTop = true;
                for (PCLayoutData.DataBean menu : item) {
                    ProfileListDataItem dataItem = createMenuItem(menu);
                    dataItem.setShowTopMargin(marginTop);
                    dataItems.add(dataItem);
                    marginTop = false;
                }
            }
        } else {
            dataItems = new ArrayList<>(0);
        }
    }

    /**
     * The server id selects the icon; ids 2 and 7 also take their badge state, from hasRedPoint
     * and from the showServerMsgNotice preference. Other ids keep only the server name.
     */
    public ProfileListDataItem createMenuItem(PCLayoutData.DataBean data) {
        ProfileListDataItem dataItem = new ProfileListDataItem(data.getId(), data.getName());
        switch (data.getId()) {
            case 1: // 实名认证
                dataItem.setDrawableLeft(R.drawable.img_me_approve);
                break;
            case 2: // 消息中心
                dataItem.setDrawableLeft(R.drawable.img_me_news);
                dataItem.setShowRedPoint(hasRedPoint);
                break;
            case 3: // 我的货主仓
                dataItem.setDrawableLeft(R.drawable.img_me_entrepot);
                break;
            case 4: // 货主管家
                dataItem.setDrawableLeft(R.drawable.img_me_steward);
                break;
            case 5: // 我的优惠券
                dataItem.setDrawableLeft(R.drawable.img_me_use);
                break;
            case 6: // 系统设置
                dataItem.setDrawableLeft(R.drawable.img_me_apply);
                break;
            case 7:
                dataItem.setDrawableLeft(R.drawable.img_me_serve);
                dataItem.setShowRedPoint(UserSession.getUserPrefBoolean(context, "showServerMsgNotice"));
                break;
            default:
                break;
        }
        return dataItem;
    }

    @Override
    public void navigateToMain() {

    }

    @Override
    public void navigateToRegister() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showCountdown(String timeoutMsg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the presenter is torn down.
        dismissProgress();
        presenter.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView has made the presenter.
        if (presenter == null) {
            return;
        }

        // userId is re-read on each visibility change after the view is created, so a login made
        // elsewhere is picked up. The layout is fetched only while the adapter has no data. The
        // profile is fetched only when visible, logged in and online.
        userId = UserSession.getUserPrefString(context, "userId");
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            // This path passes true to the layout fetch, while onResume passes false.
            presenter.retrievePcLayoutData(true);
        }
        if (isVisibleToUser && !TextUtils.isEmpty(userId) && FormValidator.isNetworkAvailable(getActivity())) {
            presenter.retrieveProfileData(false, userId);
        }
        // Restores the chat row badge from the preference, so a notice that arrived while the page
        // was hidden still shows.
        setRedPoint(7, UserSession.getUserPrefBoolean(context, "showServerMsgNotice"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ProfileFragment", "-------requestCode: " + requestCode + " -----resultCode: " + resultCode);
        // Cancelled: close the picker and stop here.
        if (resultCode == 0) {
            dismissPopups();
            return;
        } else {
            // Codes 1 and 2 both lead to cropImage, which starts code 3; code 3 ends the flow and
            // clears the popups.
            switch (requestCode) {
                case 1: // Image returned as a content uri.
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case 2: // Image written to the picker's path.
                    // Without a picker there is no path to read, so the result is ignored.
                    if (photoPicker == null) {
                        break;
                    }
                    photoPath = photoPicker.getPicPath();
                    cropImage(Uri.fromFile(new File(photoPath)));
                    break;
                case 3: // Cropped image.
                    if (imageUri != null) {
                        // Set only when a crop target exists, which is when the following resume
                        // should skip its profile fetch.
                        skipNextRefresh = true;
                        photoPath = imageUri.getPath();
                        Bitmap photo = BitmapHandler.decodeSampledBitmap(photoPath, 0, 0);
                        Bundle extras = new Bundle();
                        // The decoded bitmap is packed as the "data" extra of the result intent,
                        // which is created when the crop activity returned none, because
                        // setPicFromExtras reads it from an intent.
                        extras.putParcelable("data", photo);
                        if (data == null) {
                            data = new Intent();
                        }
                        data.putExtras(extras);
                        // Shows the image at 60dp square, which matches the crop output size
                        // requested in cropImage.
                        int size = (int) getContext().getResources().getDimension(R.dimen.widget_60dp);
                        ViewUtils.setPicFromExtras(context, avatarImage, data, size, size);
                        if (photoPath != null) {
                            // The upload uses the userId from preferences rather than the cached
                            // field.
                            presenter.updateProfileData(new File(photoPath), UserSession.getUserPrefString(context, "userId"));
                        }
                    }
                    dismissPopups();
                    break;
                default:
                    break;
            }
        }
        Log.i("ProfileFragment", "-------requestCode: " + requestCode + " mPath: " + photoPath);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for a square 1:1 crop of 60dp by 60dp in pixels, saved as PNG into a file made by
     * BitmapHandler; the result returns as request code 3. The read-grant flag lets the crop
     * activity open the source uri.
     */
    public void cropImage(Uri uri) {
        Log.i("ProfileFragment", "-------uri: " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", BitmapHandler.dpToPx(context, 60.0F));
        intent.putExtra("outputY", BitmapHandler.dpToPx(context, 60.0F));
        // Replaced on every call, so code 3 always reads the latest crop target.
        imageUri = Uri.fromFile(BitmapHandler.createImageFile(context, "portrait.png"));
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(intent, 3);
    }

    /**
     * Resets the picker and drops both the picker and the dialog, so the next avatar tap starts a
     * new flow.
     */
    private void dismissPopups() {
        if (photoPicker != null) {
            photoPicker.reset();
            photoPicker = null;
        }
        if (avatarDialog != null) {
            if (avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
            avatarDialog = null;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from BaseQuickAdapter, and the ids match those handled in
        // createMenuItem.
        ProfileListDataItem item = (ProfileListDataItem) adapter.getItem(position);
        switch (item.getId()) {
            case 1: // 实名认证
                navigateIfLoggedIn(CertificateActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 2:  // 消息中心
                Intent intent = new Intent(getContext(), MessageCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The notice URL is passed only when the profile supplied one.
                if (!TextUtils.isEmpty(noticeUrl)) {
                    intent.putExtra("h5Url", noticeUrl);
                }
                startIfLoggedIn(intent);
                break;
            case 3: // 我的货主仓
                navigateIfLoggedIn(WarehouseActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 4: // 货主管家
                Intent stewardIntent = new Intent(getContext(), OwnerVipActivity.class);
                // The VIP flag from the last profile response; it is false until one arrives.
                stewardIntent.putExtra("is_serviceing", isVip);
                startIfLoggedIn(stewardIntent);
                break;
            case 5: // 我的优惠券
                if (UserSession.isLoggedIn(context)) {
                    FormValidator.openH5Activity(getContext(), "android.intent.action.MA_LI_START_H5", couponUrl, ConstantKeys.H5Page.H5_COUPON_LIST);
                } else {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                }
                break;
            case 6: // 系统设置
                navigateIfLoggedIn(SettingsActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 7:
                // The chat row delegates the login check to openChatIfLoggedIn instead of checking
                // here.
                FormValidator.openChatIfLoggedIn(getActivity(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing before the layout data has built dataItems. Unlike initView it redraws every
     * row, and it relies on the same id-based equals lookup.
     */
    private void setRedPoint(int id, boolean showRedPoint) {
        if (dataItems != null && dataItems.size() > 0) {
            int pos = dataItems.indexOf(new ProfileListDataItem(id));
            if (pos != -1) {
                ProfileListDataItem item = dataItems.get(pos);
                item.setShowRedPoint(showRedPoint);
                dataItems.set(pos, item);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
