/*
 * Shows the VIP page for an owner whose membership is active: a header with order and referral
 * reward totals, the validity period and a round avatar, placed above an embedded bridged web
 * page. onCreateView wires the views and title-bar scroll effect, then calls init, which installs
 * the web callbacks and immediately pushes the stored user id and access token to the page through
 * callHander. After that it loads the URL from the arguments and creates the presenter. Every
 * onResume asks the presenter for VIP data, and initView, the BaseView2 entry point, fills the
 * header from a Data whose payload is a VIPData. The host must be OwnerVipActivity, because init
 * casts the activity to read its result callback.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.listener.H5MessageHandler;
import com.ixririo.ownerclient.comm.listener.OrientationListener;
import com.ixririo.ownerclient.comm.h5.model.H5RequestData;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.web.DefaultWebHandler;
import com.ixririo.ownerclient.comm.web.JsCallback;
import com.ixririo.ownerclient.comm.widget.CustomeScrollView;
import com.ixririo.ownerclient.glide.GlideImageLoader;
import com.ixririo.ownerclient.profile.ownervip.model.VIPData;
import com.ixririo.ownerclient.profile.ownervip.presenter.OwnerVipPresenter;

public class OwnerVipOpenedFragment extends Fragment implements View.OnClickListener, BaseView2 {
    private static final String ARG_PARAM1 = "agrs1";
    /**
     * Argument keys are shared with newInstance, and ARG_H5_URL is read back in onCreateView.
     */
    private static final String ARG_H5_URL = "h5url";
    /**
     * Read from the arguments Bundle, so each instance keeps its own URL across recreation.
     */
    private String mH5Url;
    private BridgeWebView webView;
    private OwnerVipPresenter mPresenter;
    private TextView mOrderReward;
    private TextView mRecommendReward;
    private TextView mExpiryView;
    private ImageView mHeadImage;
    private View mView;
    private CustomeScrollView sc;
    /**
     * Platform touch slop in pixels, measured once in onCreateView, used as the scrollY limit
     * below which the title bar turns transparent again.
     */
    private int mTouchSlop;
    private LinearLayout mTitleView;
    private float mDownY;
    private float mLastMotionY;
    private int mActivePointerId = -1;

    /**
     * The public no-argument constructor lets the fragment manager recreate the fragment, so
     * values must come only through the arguments set by newInstance.
     */
    public OwnerVipOpenedFragment() {

    }

    /**
     * Stores both strings in the arguments Bundle, which survives recreation, instead of fields
     * that the empty constructor would lose.
     */
    public static OwnerVipOpenedFragment newInstance(String param1, String h5url) {
        OwnerVipOpenedFragment fragment = new OwnerVipOpenedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_H5_URL, h5url);
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_vip_opened, container, false);
        view.findViewById(R.id.tv_go_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_go_back)).setText(getString(R.string.back_view_string));
        TextView tv = (TextView) view.findViewById(R.id.tv_title_bar);
        tv.setText(R.string.owner_vip_text);
        // setBackground exists only from API 16, so older systems use the deprecated
        // setBackgroundDrawable, and both paths clear the title text's background.
        if (Build.VERSION.SDK_INT >= 16) {
            tv.setBackground(null);
        } else {
            tv.setBackgroundDrawable(null);
        }
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mTitleView = (LinearLayout) view.findViewById(R.id.ll_owner_vip_title);
        mOrderReward = (TextView) view.findViewById(R.id.tv_owner_vip_order_reward);
        mRecommendReward = (TextView) view.findViewById(R.id.tv_owner_vip_recommend_reward);
        mExpiryView = (TextView) view.findViewById(R.id.tv_owner_vip_opened_expiry);
        mHeadImage = (ImageView) view.findViewById(R.id.img_owner_vip_head);
        mView = view.findViewById(R.id.view_owner_vip_content);
        view.findViewById(R.id.ll_owner_vip_order_reward).setOnClickListener(this);
        view.findViewById(R.id.ll_owner_vip_recommend_reward).setOnClickListener(this);
        // Starts with a see-through title bar so the header shows under it until the user scrolls.
        ViewUtils.setViewBackground(mTitleView.findViewById(R.id.rl_comm_title_bar), (Drawable) null);
        sc = (CustomeScrollView) view.findViewById(R.id.sc_owner_vip_opened);
        sc.setScrollListener(new OrientationListener() {
            @Override
            public void scrollOrientation(int orientation) {
                // SCROLL_DOWN turns the title bar solid; SCROLL_UP clears it only once scrollY is
                // within the touch slop.
                if (orientation == CustomeScrollView.SCROLL_DOWN) {
                    mTitleView.setBackgroundColor(getResources().getColor(R.color.color_179aff));
                } else if (orientation == CustomeScrollView.SCROLL_UP) {
                    if (sc.getScrollY() <= mTouchSlop) {
                        ViewUtils.setViewBackground(mTitleView, (Drawable) null);
                    }

                }
            }
        });
        webView = (BridgeWebView) view.findViewById(R.id.webview_owner_vip_h5_view);
        // Posted so it runs once the web view is attached and has a parent; it asks the parent
        // chain not to intercept touches, letting the page take its own gestures inside the scroll
        // view.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
        webView.setScrollContainer(true);
        // init runs before loadUrl, so the loading listener, chrome client and JS handlers are in
        // place when the page starts.
        init();
        // With no arguments or an empty URL nothing is loaded, and the web view stays blank.
        mH5Url = getArguments() != null ? getArguments().getString(ARG_H5_URL) : null;
        if (!TextUtils.isEmpty(mH5Url)) {
            webView.loadUrl(mH5Url);
        }
        // The presenter is created after the views exist; onResume relies on it, and it is always
        // set by then because onCreateView runs first.
        mPresenter = new OwnerVipPresenter(this);
        return view;
    }

    private void init() {
        webView.getSettings().setTextZoom(100);
        webView.setOnLoadingListener(new BridgeWebView.OnLoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                // A load error hides the page with INVISIBLE, so it still takes up its space in
                // the layout.
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinished() {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("webview", "webViewTitle:" + title);
                if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") ||
                        title.contains("404 Not Found"))) {
                } else {
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.setDefaultHandler(new DefaultWebHandler());

        // Throws ClassCastException if any activity other than OwnerVipActivity hosts this
        // fragment.
        webView.registerHandler("goToMsgDetail", new H5MessageHandler(((OwnerVipActivity) getActivity()).mOnResult));

        callHander();
    }

    /**
     * Reads userId and accessToken from the user prefs; an empty userId becomes null, and "12345"
     * becomes the Long 12345, while a non-numeric value makes parseLong throw.
     */
    private void callHander() {
        H5RequestData data = new H5RequestData();
        Context context = getActivity().getApplicationContext();
        String aStr = UserSession.getUserPrefString(context, "userId");
        data.setUserId(TextUtils.isEmpty(aStr) ? null : Long.valueOf(Long.parseLong(aStr)));
        data.setAccessToken(UserSession.getUserPrefString(context, "accessToken"));
        // Sends the request's toString form to the page's "getUserId" handler; the page's reply is
        // only logged.
        webView.callHandler("getUserId", data.toString(), new JsCallback() {
            @Override
            public void onCallBack(String s) {
                Log.i("OwnerVipOpenedFragment", "reponse data from js " + s);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the reward or purchase screens reloads the
        // header data.
        mPresenter.retrieveVipData(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                // Back closes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.tv_owner_vip_open:
                FormValidator.startActivityWithFlags(getContext(), OwnerVipBuyActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.ll_owner_vip_order_reward:
                FormValidator.startActivityWithFlags(getContext(), OrderRewardActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.ll_owner_vip_recommend_reward:
                FormValidator.startActivityWithFlags(getContext(), ReferralRewardActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
    }

    /**
     * The presenter is released and cleared so a repeated call skips it; then the web view is
     * destroyed to free its native resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        webView.destroy();
        webView = null;
    }

    /**
     * This screen shows no progress indicator or error text, so these callbacks do nothing.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void initView(Object data) {
        Data obj = (Data) data;
        Object value = obj.getData();
        // The instanceof test also rejects null, so any other payload leaves the header untouched.
        if (value == null || !(value instanceof VIPData)) return;
        // The placeholder content view is hidden only once valid VIP data has arrived.
        mView.setVisibility(View.GONE);
        VIPData vipData = (VIPData) value;
        setText(mOrderReward, vipData.getOrderAward());
        setText(mRecommendReward, vipData.getRecommendAward());
        // Both timestamps are turned into strings by adding "" and formatted as yyyy.MM.dd,
        // filling the start and end slots of the expiry text.
        mExpiryView.setText(getString(R.string.owner_vip_expiry_date,
                FormValidator.timestampToDate(vipData.getStartDate() + "", "yyyy.MM.dd"),
                FormValidator.timestampToDate(vipData.getExpiredDate() + "", "yyyy.MM.dd")));
        String headImg = vipData.getHeadImg();
        // The avatar is loaded only for a non-empty URL; otherwise the layout's default image
        // stays.
        if (!TextUtils.isEmpty(headImg)) {
            GlideImageLoader.getInstance().displayCircleImage(getContext(), headImg, 0, mHeadImage);
        }
    }

    /**
     * Rounds and formats the reward, then splits it at the first decimal point: the yuan sign and
     * whole part are set styled, and the fraction is appended with the same size and colour. For
     * "1234.50" the index is 4, giving "1234" and ".50". It relies on the formatted price
     * containing a point.
     */
    private void setText(TextView view, double reward) {
        int themeColor = getResources().getColor(R.color.color_home_label);
        int fontSize = (int) getResources().getDimension(R.dimen.text_font_12sp);
        String price = FormValidator.formatCurrency(FormValidator.roundMoney(reward, false));
        int index = price.indexOf(".");
        ViewUtils.setStyledText(view, "￥", price.substring(0, index), fontSize, themeColor);
        view.append(ViewUtils.createSizedText(price.substring(index), fontSize, themeColor));
    }

    @Override
    public void showError(String msg) {

    }
}
