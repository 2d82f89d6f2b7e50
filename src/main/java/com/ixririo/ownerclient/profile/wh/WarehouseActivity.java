/*
 * Lists the signed-in user's warehouses and leads to adding or editing one. The presenter is asked
 * for the list on every resume, and again after the add screen returns RESULT_OK. Its reply comes
 * back through initView, which fills the list adapter or shows an empty state. A loading overlay
 * is placed over the list's parent at creation and removed by hideProgress, alongside a lazily
 * made loading dialog. Tapping a plain row passes its warehouse to WarehEditActivity, and the
 * fast-scroll choice survives configuration changes through the saved state.
 */
package com.ixririo.ownerclient.profile.wh;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.GroupListView;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.ixririo.ownerclient.store.adapter.FastScrollWarehouseAdapter;
import com.ixririo.ownerclient.store.adapter.BaseStoreAdapter;
import com.ixririo.ownerclient.store.adapter.StoreItem;

import java.util.ArrayList;

public class WarehouseActivity extends ListActivity implements View.OnClickListener, ProfileContract.View {

    private GroupListView mGroupListView;
    private boolean isShadowVisible = true;
    private RelativeLayout rl_warehouse_list;
    private ProfilePresenter mPresenter;
    private LoadingDialog loadingDialog;
    private AnimationDrawable mAnimDrawable;
    private LinearLayout loadingView;
    /**
     * Chooses the adapter type in initializeAdapter; false unless restored from saved state.
     */
    private boolean isFastScroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hidden main title bar
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_warehouse);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_go_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.warehouse_manage_text);
        rl_warehouse_list = (RelativeLayout) findViewById(R.id.rl_warehouse_list);
        findViewById(R.id.tv_add_warehouse).setOnClickListener(this);

        // Restore the fast-scroll setting after a config change
        if (savedInstanceState != null) {
            // Read before initializeAdapter below, which depends on it to choose the adapter.
            isFastScroll = savedInstanceState.getBoolean("isFastScroll");
        }
        mPresenter = new ProfilePresenter(this);
        mPresenter.start();
        initializeAdapter();
        // The overlay is added to the list's parent, so it covers the list area until hideProgress
        // removes it.
        showCustomeLoadingUI((ViewGroup) rl_warehouse_list.getParent());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.warehouse_manage_text)); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Reloads on each resume, so edits and deletes made in the edit screen show on return;
        // userId must be a numeric string, or parseLong throws NumberFormatException.
        mPresenter.retrieveWarehouse(Long.parseLong(UserSession.getUserString("userId")), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.warehouse_manage_text));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFastScroll", isFastScroll);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        StoreItem item = (StoreItem) getListView().getAdapter().getItem(position);
        // Only entries with null or empty text open the editor, and entries carrying text are
        // ignored. The store data goes in the "data" extra that WarehEditActivity reads.
        if (item != null && TextUtils.isEmpty(item.text)) {
            Intent i = new Intent(getApplicationContext(), WarehEditActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("data", item.getStoreData());
            startActivity(i);
        }
    }

    private void updateDataset(CommData data) {
        BaseStoreAdapter listAdapter = (BaseStoreAdapter) getListAdapter();
        // Clears before adding, so each reply replaces the rows instead of appending to them.
        listAdapter.clear();
        listAdapter.addData(data);
    }

    @SuppressLint("NewApi")
    private void initializeAdapter() {
        // Turns fast scroll on or off to match the adapter chosen below.
        getListView().setFastScrollEnabled(isFastScroll);

        if (isFastScroll) {
            // setFastScrollAlwaysVisible exists only from Honeycomb on, hence this check and the
            // NewApi suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getListView().setFastScrollAlwaysVisible(true);
            }
            // Both adapters start with an empty list; rows arrive later through updateDataset.
            setListAdapter(new FastScrollWarehouseAdapter(getApplicationContext(), R.layout.warehouse_item, new ArrayList<StoreItem>()));
        } else {
            setListAdapter(new BaseStoreAdapter(getApplicationContext(), R.layout.warehouse_item, new ArrayList<StoreItem>()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_add_warehouse:
                Intent intent = new Intent(WarehouseActivity.this, AddWarehouseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // onActivityResult checks for request code 0 before reloading the list.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add or any other request code leaves the list as it is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            mPresenter.retrieveWarehouse(Long.parseLong(UserSession.getUserString("userId")), false);
        }
    }

    @Override
    public void showProgress() {
        // Built once and reused while it exists; hideProgress nulls it, so the next call builds a
        // fresh one. Back cancels it, but a tap outside does not.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // The overlay is removed on every hide; later calls find loadingView null and skip the
        // removal.
        dismissCustomeLoadingUI((ViewGroup) rl_warehouse_list.getParent());

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
    @Override
    public void navigateToMain() {

    }

    @Override
    public void navigateToRegister() {

    }

    @Override
    public void showCountdown(String time) {

    }
    @Override
    public void showError(String message) {
        Log.i(" ", "------error: " + message);
        ViewUtils.showMessageDialog(this, "", message);
    }

    @Override
    public void initView(Object obj) {
        // Every reply is cast to CommData; any other type throws ClassCastException.
        CommData data = (CommData) obj;
        if (data.getCode() == Constants.STATUS_SUCCESS) {
            rl_warehouse_list.setVisibility(View.VISIBLE);
            // Example: a success reply with no data shows the empty-state view and clears the
            // adapter. A success with data hides that view and replaces the rows. Any other code
            // only shows a toast and leaves the list unchanged.
            if (data.isDataEmpty()) {
                findViewById(R.id.ll_warehouse_no).setVisibility(View.VISIBLE);
                ((BaseStoreAdapter) getListAdapter()).clear();
            } else {
                findViewById(R.id.ll_warehouse_no).setVisibility(View.GONE);
                updateDataset(data);
            }
        } else {
            ViewUtils.showToast(data.getMsg());
        }
    }

    public void showCustomeLoadingUI(ViewGroup parentView) {
        // MATCH_PARENT on both sides makes the overlay cover the whole parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without attaching, so it can be added with the params above.
        loadingView = (LinearLayout) LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_loading, parentView, false);
        parentView.addView(loadingView, params);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        mAnimDrawable = (AnimationDrawable) loadingView.findViewById(R.id.iv_custome_loading).getBackground();
        mAnimDrawable.start();
    }

    public void dismissCustomeLoadingUI(ViewGroup parentView) {
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
        }
        if (loadingView != null) {
            parentView.removeView(loadingView);
            loadingView = null;
        }
    }
}
