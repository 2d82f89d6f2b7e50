/*
 * Keeps each tab's fragment in fragments and switches tabs with show and hide transactions that
 * are committed at once, so a tab's fragment and its state stay alive while other tabs are shown.
 * Visibility hints follow the shown tab, but only after the first onResumeFragments and only to
 * fragments whose view exists. Network broadcasts and the home info answer both end at the home
 * fragment, which always exists after onCreate. A page address that arrives before the home
 * fragment's view is made waits in pendingHomeUrl until the next resume.
 */
package com.ixririo.ownerclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.homepage.model.HomeInfoData;
import com.ixririo.ownerclient.homepage.presenter.HomeContract;
import com.ixririo.ownerclient.homepage.presenter.HomePresenter;

/**
 * The main screen: three tabs (0 home, 1 orders, 2 me) whose fragments share one container and are
 * shown and hidden. It works logged out; login opens over it and comes back with "lanuch_home",
 * which rebuilds the orders and me tabs (they choose their logged-in layout when their view is
 * made). The extra "position" picks the tab. It also loads home/homeInfo: the home page address
 * goes to HomeFragment, the service phone and hours to CommPrefs, the red point to the orders tab.
 */
public class MaLiActivity extends FragmentActivity implements View.OnClickListener, HomeContract.ContractView {

    /**
     * Index i in TAGS, TAB_VIEWS and fragments always means the same tab. The tags let onCreate
     * find the fragments that the FragmentManager kept across a recreation.
     */
    private static final String[] TAGS = {"tab_home", "tab_orders", "tab_profiles"};
    private static final int[] TAB_VIEWS = {R.id.tv_tab_home, R.id.tv_tab_orders, R.id.tv_tab_profiles};

    private final Fragment[] fragments = new Fragment[3];
    /**
     * -1 until the first selectTab, so the first call has no previous tab to take a hint from.
     */
    private int currentTab = -1;
    /** The fragments' views exist only after the first resume; visibility hints wait for it. */
    private boolean hintsPending = true;
    /**
     * A home page address that arrived before the home fragment had a view. onResumeFragments
     * delivers it.
     */
    private String pendingHomeUrl;
    private OrderBadge orderBadge;
    private HomePresenter presenter;
    /**
     * Set when the network goes away, so only the next recovery reloads. Broadcasts that report a
     * network, with no loss before them, change nothing.
     */
    private boolean networkLost;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is a sticky broadcast, so this also runs right after
            // registration with the current state.
            onNetworkChanged(FormValidator.isNetworkAvailable(context));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        for (int id : TAB_VIEWS) {
            findViewById(id).setOnClickListener(this);
        }
        orderBadge = new OrderBadge(findViewById(R.id.iv_tab_order_badge));

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // After a recreation the manager has already re-added the old fragments. Picking them
            // up by tag keeps duplicates from being stacked in the container.
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // the home tab is made at once (home/homeInfo's page goes to it), the others when first shown
        if (fragments[0] == null) {
            fragments[0] = newTab(0);
            // commitNow attaches the home fragment before selectTab runs. fragments[0] is never
            // null after this, which onNetworkChanged and loadHomePage rely on when they cast it.
            fm.beginTransaction().add(R.id.fl_main_container, fragments[0], TAGS[0]).commitNow();
        }
        // A missing position gives 0, and an out-of-range one is turned into 0 by selectTab.
        selectTab(getIntent().getIntExtra(ConstantKeys.CommonKeys.position, 0));

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        presenter = new HomePresenter(this);
        presenter.retrieveHomeInfo();
    }

    /**
     * Any tab number other than 0 and 1 gives the me tab.
     */
    private static Fragment newTab(int tab) {
        switch (tab) {
            case 0:
                return HomeFragment.newInstance("");
            case 1:
                return OrdersFragment.newInstance("");
            default:
                return ProfilesFragmentDynamic.newInstance("");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent rather than the one that started
        // the activity.
        setIntent(intent);
        // Without a position, the current tab stays shown.
        int tab = intent.getIntExtra(ConstantKeys.CommonKeys.position, currentTab);
        if (intent.getBooleanExtra(ConstantKeys.CommonKeys.launchHome, false)) {
            // The login state changed, so the orders and me tabs are rebuilt. Home info is loaded
            // again so that the red point and stored hotline are refreshed.
            rebuildTabs(1, 2);
            presenter.retrieveHomeInfo();
        } else if (tab == 1) {
            // back from an order screen: the list is loaded anew
            rebuildTabs(1);
        }
        selectTab(tab);
    }

    /**
     * Replaces the fragments of the tabs made so far with new ones, made with the login state of now.
     */
    private void rebuildTabs(int... tabs) {
        // All rebuilt tabs go into one transaction, so the container never holds both an old and a
        // new fragment of the same tab once it is committed.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int tab : tabs) {
            if (fragments[tab] == null) {
                // A tab that was never shown has no fragment yet. It is made with the current
                // login state when it is first selected.
                continue;
            }
            ft.remove(fragments[tab]);
            fragments[tab] = newTab(tab);
            ft.add(R.id.fl_main_container, fragments[tab], TAGS[tab]);
            if (tab != currentTab) {
                // Added fragments are visible, so fragments of tabs that are not current are
                // hidden in the same step. Example: with current tab 2, rebuildTabs(1, 2) adds a
                // hidden orders fragment and a shown me fragment.
                ft.hide(fragments[tab]);
            }
        }
        ft.commitNow();
        for (int tab : tabs) {
            // The current tab's new fragment gets the visible hint its predecessor had. Before the
            // first resume, the hint waits for onResumeFragments instead.
            if (tab == currentTab && !hintsPending) {
                fragments[tab].setUserVisibleHint(true);
            }
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (hintsPending) {
            // Cleared before the hint so this block runs once. From then on, selectTab and
            // rebuildTabs send the hints themselves.
            hintsPending = false;
            fragments[currentTab].setUserVisibleHint(true);
        }
        if (pendingHomeUrl != null) {
            String url = pendingHomeUrl;
            // Cleared before loading, so if the view is still missing, loadHomePage stores the
            // address again instead of looping.
            pendingHomeUrl = null;
            loadHomePage(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no further broadcast reaches this activity.
        unregisterReceiver(networkReceiver);
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            // Maps the clicked label to its tab index. Ids that are not in TAB_VIEWS do nothing.
            if (v.getId() == TAB_VIEWS[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * Shows the tab's fragment (made when the tab is first shown) and hides the others; the fragment
     * shown is told it is visible, the one left that it is not.
     */
    private void selectTab(int tab) {
        if (tab < 0 || tab >= fragments.length) {
            // Example: a position of 5 or -1 shows the home tab.
            tab = 0;
        }
        int previous = currentTab;
        currentTab = tab;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tabs other than home are made here when they are first shown.
        if (fragments[tab] == null) {
            fragments[tab] = newTab(tab);
            ft.add(R.id.fl_main_container, fragments[tab], TAGS[tab]);
        }
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab) {
                ft.show(fragments[i]);
            } else if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
            findViewById(TAB_VIEWS[i]).setSelected(i == tab);
        }
        // Committed at once, so the fragment is attached before the hints below and before
        // switchTab calls into it.
        ft.commitNow();
        // Selecting the tab that is already shown runs show and hide again but does not resend the
        // hints.
        if (hintsPending || previous == tab) {
            return;
        }
        // A fragment whose view is not made yet gets no hint here.
        if (previous >= 0 && fragments[previous].getView() != null) {
            fragments[previous].setUserVisibleHint(false);
        }
        if (fragments[tab].getView() != null) {
            fragments[tab].setUserVisibleHint(true);
        }
    }

    /**
     * Goes to a tab; for the orders tab (1) also to its status page orderPage.
     */
    public void switchTab(int tab, int orderPage) {
        selectTab(tab);
        // selectTab's commitNow has already made and attached fragments[1], so it exists when
        // selectPage is called.
        if (tab == 1) {
            ((OrdersFragment) fragments[1]).selectPage(orderPage);
        }
    }

    /**
     * The me tab's hotline asks for CALL_PHONE first (PhoneUtils.callPhone, request code 1); once it
     * is granted the hotline is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted request with code 1 dials. A denial, an empty result (a cancelled
        // request) or any other code goes to FragmentActivity.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the hotline number that updateData last stored.
            FormValidator.callPhone(this, CommPrefs.getString(this, ConstantKeys.CommonKeys.customerTel));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public OrderBadge getOrderBadge() {
        return orderBadge;
    }

    private void onNetworkChanged(boolean available) {
        // Until the home fragment has a view, broadcasts are ignored and networkLost stays as it
        // is.
        HomeFragment home = (HomeFragment) fragments[0];
        if (home.getView() == null) {
            return;
        }
        if (!available) {
            networkLost = true;
            home.showNoNetwork();
        } else if (networkLost) {
            networkLost = false;
            // On recovery after a loss, the home lists and home info are loaded again.
            home.reloadCities();
            home.reloadGoods();
            presenter.retrieveHomeInfo();
        }
    }

    private void loadHomePage(String url) {
        HomeFragment home = (HomeFragment) fragments[0];
        // Before the view exists, the address is kept for onResumeFragments. A later address
        // replaces an earlier one that is still waiting.
        if (home.getView() == null) {
            pendingHomeUrl = url;
        } else {
            home.loadPage(url);
        }
    }

    // ---------- home/homeInfo ----------

    @Override
    public void updateData(Object result) {
        // Anything other than a successful HomeInfoData answer is ignored and leaves the
        // preferences and the badge as they are.
        if (!(result instanceof HomeInfoData) || ((HomeInfoData) result).getCode() != Constants.STATUS_SUCCESS) {
            return;
        }
        HomeInfoData.DataBean data = ((HomeInfoData) result).getData();
        if (data == null) {
            return;
        }
        // Overwrites the stored hotline and service hours on every success with whatever the
        // server sent.
        CommPrefs.putString(this, ConstantKeys.CommonKeys.customerTel, data.getCustomerTel());
        CommPrefs.putString(this, ConstantKeys.CommonKeys.startServerTime, data.getStartServerTime());
        CommPrefs.putString(this, ConstantKeys.CommonKeys.endServerTime, data.getEndServerTime());
        if (data.isShowRedPoint()) {
            orderBadge.show(false);
        } else {
            orderBadge.hide(false);
        }
        // An empty address leaves the current page in place.
        if (!TextUtils.isEmpty(data.getHomeLinkHtmlUrl())) {
            loadHomePage(data.getHomeLinkHtmlUrl());
        }
    }

    @Override
    public void initView(Object data) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String message) {
    }

    /**
     * The red point on the orders tab.
     */
    public static class OrderBadge {
        private final View badge;

        OrderBadge(View badge) {
            this.badge = badge;
        }

        public void show(boolean animate) {
            badge.setVisibility(View.VISIBLE);
        }

        public void hide(boolean animate) {
            badge.setVisibility(View.GONE);
        }
    }
}
