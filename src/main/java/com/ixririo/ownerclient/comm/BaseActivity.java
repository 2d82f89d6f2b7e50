/*
 * Base activity that gives each subclass a presenter of type T, a translucent status bar,
 * MobclickAgent page statistics, a connectivity receiver, loading indicators and soft-keyboard
 * handling. onResume starts a page name that onPause ends. onCreate registers the receiver, and
 * onDestroy unregisters it and releases the presenter and the view binding. dispatchTouchEvent
 * hides the keyboard after a tap that did not move. Subclasses assign mPresenter and mUnbinder
 * themselves.
 */
package com.ixririo.ownerclient.comm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;

/**
 * Activity父类
 */
public abstract class BaseActivity<T extends BasePresenter2> extends Activity
        implements View.OnTouchListener, BaseView2 {
    //获取界面标题
    private String mTitle;
    private AnimationDrawable mAnimDrawable;
    protected Toolbar toolbar;
    protected android.content.Context mContext;
    protected Unbinder mUnbinder;

    public T mPresenter;
    /**
     * desc:判断手屏幕的距离
     */
    private int mTouchSlop;

    /**
     * desc:如果是点击事件，手指按下的坐标x
     */
    private float mDownX;

    /**
     * desc:如果是点击事件，手指按下的坐标y
     */
    private float mDownY;

    /**
     * desc:判断用户是否移动
     */
    private boolean isMoveing;

    /**
     * Created lazily by showProgress. dismissLoading sets it back to null, so the next show builds
     * a fresh dialog through initDialog.
     */
    protected LoadingDialog loadingDialog;

    //监听网络变化
    private @Nullable NetWorkChangeListener mMonitorNetWorkListener;

    /**
     * Last reported connectivity: true after an available network, false after it was lost.
     * Because it starts false, the first available-network broadcast also notifies the listener.
     */
    boolean update;

    /**
     * changeData is called with true only when the network becomes available while update is
     * false.
     */
    public interface NetWorkChangeListener{
        void changeData(boolean update);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();

        // FLAG_TRANSLUCENT_STATUS needs API 19. Older versions instead let the window lay out
        // beyond the screen limits.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 8 dp converted to pixels, so the movement threshold in dispatchTouchEvent scales with
        // screen density.
        mTouchSlop = BitmapHandler.dpToPx(this.getApplicationContext(), 8.0F);
        //注册网络监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(NetWorkReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the tv_title_bar text when the layout has that view and it holds text,
        // otherwise the class simple name. Keeping it in mTitle lets onPause end the same page
        // that was started here.
        TextView tvTitle = ((TextView) findViewById(R.id.tv_title_bar));
        mTitle = null;
        if (tvTitle != null)
            mTitle = tvTitle.getText().toString();
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = this.getClass().getSimpleName();
        }
        Log.i(getClass().getSimpleName(), "-----baseactivity---resume-title: " + mTitle);
        MobclickAgent.onPageStart(mTitle); //统计页面，页面名称为界面标题
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计页面的结束统计，页面名称要与开始统计的页面名称对应起来。
        MobclickAgent.onPageEnd(mTitle);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The binding is set to null after unbinding, so a second release is skipped.
        // dismissLoading also closes a dialog left open.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (NetWorkReceiver != null){
            unregisterReceiver(NetWorkReceiver);
        }
        dismissLoading();
    }

    public void initToolBar() {
    }

    /**
     * Example of the update flag: losing the network sets it to false. When the network returns it
     * becomes true and the listener gets changeData(true) once. Further broadcasts while still
     * connected notify nobody until the network is lost again.
     */
    private BroadcastReceiver NetWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    //有网络
                    if (!update){
                        update = true;
                        if (mMonitorNetWorkListener != null)
                            mMonitorNetWorkListener.changeData(update);
                    }
                } else {
                    //无网络
                    update = false;
                }
            }
        }
    };

    public void initDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void showProgress() {
        if (loadingDialog == null) {
            initDialog();
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void initView(Object object) {

    }

    @Override
    public void showError(String error) {
        Log.i(" ", "----showError--error: " + error);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i("ViewUtils", " ------dispatchTouchEvent: " + ev.getAction());

        // ACTION_DOWN records the start point. ACTION_MOVE marks the gesture as moving once an
        // offset passes mTouchSlop. ACTION_UP hides the keyboard only for an unmoved gesture that
        // ViewUtils.shouldHideInput accepts for the focused view, then resets the flag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                View v = getCurrentFocus();
                if (!isMoveing && ViewUtils.shouldHideInput(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                isMoveing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example: with mTouchSlop 16, a press at (100, 100) followed by a move to (120,
                // 105) gives dx 20 > 16, so the following ACTION_UP leaves the keyboard open.
                if (dx > mTouchSlop || dy > mTouchSlop) {
                    isMoveing = true;
                    break;
                }
            default:
                // Nothing to do
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives a touched EditText focus and a visible cursor. Returning false leaves the touch to
        // the view's normal handling.
        if (v instanceof EditText) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            ((EditText) v).setCursorVisible(true);
        }
        return false;
    }

    public void setWidgetFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setCursorVisible(true);
    }

    private Toast toast;

    /**
     * Reuses one centered Toast: later calls replace its text and show it again instead of
     * creating another toast.
     */
    protected void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
        }
        toast.show();
    }

    public void setKeyListener(EditText editText) {
        // Accepts only the characters of the login_only_can_input string resource, read whenever
        // the listener asks for them, and reports a password text variation as the input type.
        editText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String digists = getResources().getString(R.string.login_only_can_input);
                return digists.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    public void setMonitorNetWorkListener(@Nullable NetWorkChangeListener monitornetworklistener){
        mMonitorNetWorkListener = monitornetworklistener;
    }

    /**
     *
     * @param parentView 需要显示的父view
     */
    public void showCustomeLoadingUI(ViewGroup parentView){
        // Inflated without attaching, then added with match-parent size so it covers parentView.
        // The iv_custome_loading background must be an AnimationDrawable, or the cast below fails.
        ViewGroup.LayoutParams lyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        loadingView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout
                .layout_loading, parentView, false);
        parentView.addView(loadingView, lyParams);
        View iv = loadingView.findViewById(R.id.iv_custome_loading);
        mAnimDrawable = (AnimationDrawable) iv.getBackground();
        mAnimDrawable.start();
    }

    /**
     * parentView must be the view that was given to showCustomeLoadingUI. Clearing loadingView
     * makes a repeat call only stop the animation.
     */
    public void dismissCustomeLoadingUI(ViewGroup parentView){
        if (mAnimDrawable != null){
            mAnimDrawable.stop();
        }
        if (loadingView != null){
            parentView.removeView(loadingView);
            loadingView = null;
        }
    }

    private LinearLayout loadingView;

}
