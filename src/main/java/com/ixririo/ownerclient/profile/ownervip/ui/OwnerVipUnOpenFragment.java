/*
 * Shows the VIP page for an owner without an active membership: a title bar, an open button that
 * leads to the purchase screen, and an embedded bridged web page. onCreateView wires the title and
 * button, reads the URL from the arguments, and calls init. init installs the loading listener,
 * chrome client and JS handlers, then at once sends the stored user id and access token to the
 * page through callHander. Only after that is the URL loaded. The host must be OwnerVipActivity,
 * whose result callback is passed to the "goToMsgDetail" handler.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.listener.H5MessageHandler;
import com.ixririo.ownerclient.comm.h5.model.H5RequestData;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.web.DefaultWebHandler;
import com.ixririo.ownerclient.comm.web.JsCallback;

public class OwnerVipUnOpenFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "agrs1";
    /**
     * Argument keys are shared with newInstance, and only ARG_H5_URL is read back, in
     * onCreateView.
     */
    private static final String ARG_H5_URL = "h5url";
    /**
     * Read from the arguments Bundle, so each instance keeps its own URL across recreation.
     */
    private String mH5Url;
    private BridgeWebView webView;

    /**
     * The no-argument constructor lets the system recreate the fragment, so all input must travel
     * in the arguments Bundle.
     */
    public OwnerVipUnOpenFragment() {

    }

    /**
     * Keeps both strings in the arguments, so a recreated instance still finds its URL.
     */
    public static OwnerVipUnOpenFragment newInstance(String param1, String h5url) {
        OwnerVipUnOpenFragment fragment = new OwnerVipUnOpenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_H5_URL, h5url);
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_vip_unopen, container, false);
        view.findViewById(R.id.tv_go_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_go_back)).setText(getString(R.string.back_view_string));
        ((TextView)view.findViewById(R.id.tv_title_bar)).setText(R.string.owner_vip_text);
        view.findViewById(R.id.tv_owner_vip_open).setOnClickListener(this);
        // Clears the title layout's background so the page design shows behind it.
        ViewUtils.setViewBackground(view.findViewById(R.id.layout_owner_vip_title), (Drawable) null);
        webView = (BridgeWebView) view.findViewById(R.id.webview_owner_vip_h5_view);
        // Resolves to null when there are no arguments; a null or empty URL skips loading, which
        // leaves the web view blank.
        mH5Url = getArguments() != null ? getArguments().getString(ARG_H5_URL) : null;
        // init comes before loadUrl so every callback and handler is registered when the page
        // starts loading.
        init();
        if (!TextUtils.isEmpty(mH5Url)) {
            webView.loadUrl(mH5Url);
        }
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
                // On a load error the page is hidden with INVISIBLE, which keeps its space in the
                // layout.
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

        // The cast throws ClassCastException if any other activity hosts this fragment.
        webView.registerHandler("goToMsgDetail", new H5MessageHandler(((OwnerVipActivity) getActivity()).mOnResult));

        callHander();
    }

    /**
     * Builds the request from the user prefs. An empty userId is sent as null, while a value such
     * as "42" becomes the Long 42, and non-numeric text makes parseLong throw.
     */
    private void callHander() {
        H5RequestData data = new H5RequestData();
        Context context = getActivity().getApplicationContext();
        String aStr = UserSession.getUserPrefString(context, "userId");
        data.setUserId(TextUtils.isEmpty(aStr) ? null : Long.valueOf(Long.parseLong(aStr)));
        data.setAccessToken(UserSession.getUserPrefString(context, "accessToken"));
        // The request's toString form is passed to the page's "getUserId" handler, and the reply
        // is only logged.
        webView.callHandler("getUserId", data.toString(), new JsCallback() {
            @Override
            public void onCallBack(String s) {
                Log.i("HomeFragment", "reponse data from js " + s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_owner_vip_open:
                // FLAG_ACTIVITY_NEW_TASK is passed to the shared helper that starts
                // OwnerVipBuyActivity.
                FormValidator.startActivityWithFlags(getContext(), OwnerVipBuyActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and cleared after super.onDestroy, which releases its native
        // resources.
        super.onDestroy();
        webView.destroy();
        webView = null;
    }
}
