/*
 * Shows the owner's referred friends in a list above a two-tab pager of reward pages. onCreate
 * binds the header, the "more" link and the friends adapter, asks the presenter for the first four
 * friends, then builds the pager. The presenter answers through initView, which either replaces or
 * extends the friends list and records the last page loaded in friendsPage. Each tap on "more"
 * asks for friendsPage + 1, so every reply must update that counter before the next tap. The two
 * OrderRewardFragment pages are plain objects whose root views the pager adds, and the activity
 * passes onPause and onDestroy on to them itself.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.profile.ownervip.adapter.OwnerVipOrderRewardAdapter;
import com.ixririo.ownerclient.profile.ownervip.adapter.ReferralFriendsAdapter;
import com.ixririo.ownerclient.profile.ownervip.model.ReferralFriendData;
import com.ixririo.ownerclient.profile.ownervip.presenter.OwnerVipPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：推荐收益. The friends the owner referred (the first four, then page by page on "more")
 * above the two referral reward lists, which work as in OrderRewardActivity.
 */
public class ReferralRewardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in initViewPager during onCreate; onPause and onDestroy loop over it, so it must be
     * built before either can run.
     */
    private ArrayList<OrderRewardFragment> pageList;
    /**
     * Tab titles; entry i titles pageList.get(i), so both must keep the same length and order.
     */
    private String[] mTitle;
    private OwnerVipPresenter mVipPresenter;
    private ReferralFriendsAdapter friendsAdapter;
    private TextView mMoreView;
    /**
     * 0 while the first four friends are shown; otherwise the last page of the full list shown.
     */
    private int friendsPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_referral_reward);
        TextView goBack = (TextView) findViewById(R.id.tv_go_back);
        goBack.setText(R.string.back_view_string);
        goBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.buy_vip_referral_reward_title);
        mMoreView = (TextView) findViewById(R.id.tv_referral_friends_more);
        mMoreView.setOnClickListener(this);

        RecyclerView friendsView = (RecyclerView) findViewById(R.id.rv_referral_friends);
        ViewUtils.setupLayoutManager(getApplicationContext(), friendsView, LinearLayoutManager.VERTICAL);
        // Starts with no data; the reply to retrieveFourReferralFriendsList fills it through
        // initView.
        friendsAdapter = new ReferralFriendsAdapter(getApplicationContext(), R.layout.layout_referral_friend_item, null);
        friendsView.setAdapter(friendsAdapter);

        mVipPresenter = new OwnerVipPresenter(this);
        // That reply arrives with currentPage 0, so initView leaves friendsPage at 0.
        mVipPresenter.retrieveFourReferralFriendsList();
        initViewPager();
    }

    private void initViewPager() {
        final TabLayout tabMain = (TabLayout) findViewById(R.id.tab_referral_reward_main);
        ViewPager vpMain = (ViewPager) findViewById(R.id.vp_referral_reward_main);
        mTitle = getResources().getStringArray(R.array.rewardTabTitle);
        pageList = new ArrayList<>(mTitle.length);
        // Same order as R.array.rewardTabTitle: details, then monthly.
        pageList.add(new OrderRewardFragment(this, OwnerVipOrderRewardAdapter.OwnerVipRewardType.REFERRAL_REWARD_ORDER));
        pageList.add(new OrderRewardFragment(this, OwnerVipOrderRewardAdapter.OwnerVipRewardType.REFERRAL_REWARD_MONTH));
        // Each time a tab is selected its page restores and reloads from the network, so switching
        // tabs refreshes the data.
        vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips a position that has no page in pageList.
                if (pageList != null && pageList.size() > position) {
                    pageList.get(position).restoreAndGetDataFromNet();
                }
            }
        });
        vpMain.setAdapter(new MainPagerAdapter());
        tabMain.setupWithViewPager(vpMain);
        // Posted so the margins are set after the tabs have been laid out. Each margin is a
        // quarter of the screen width minus 200dp: at 1080 px and density 3 that is (1080 - 600) /
        // 4 = 120 px.
        tabMain.post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                int tabWidth = (int) ((getResources().getDisplayMetrics().widthPixels - 200 * density) / 4);
                ViewUtils.setTabMargins(tabMain, tabWidth, tabWidth);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_referral_friends_more:
                // From friendsPage 0 this asks for page 1, which replaces the four shown; after
                // that, page 2 and later pages are appended.
                mVipPresenter.retrieveReferralFriendsList(friendsPage + 1, true);
                break;
        }
    }

    @Override
    public void initView(Object data) {
        // Any reply that is not a Data wrapping ReferralFriendData is ignored.
        if (!(data instanceof Data) || !(((Data) data).getData() instanceof ReferralFriendData)) {
            return;
        }
        ReferralFriendData friendData = (ReferralFriendData) ((Data) data).getData();
        List<ReferralFriendData.ListBean> friends = friendData.getList();
        // A null list counts as empty, so the adapter is cleared or left unchanged and "more" is
        // hidden.
        if (friends == null) {
            friends = new ArrayList<>();
        }
        if (friendData.getCurrentPage() <= 1) {
            // The first four, or the first page of the full list, replace what is shown.
            friendsAdapter.setNewData(friends);
        } else {
            friendsAdapter.addData(friends);
        }
        // Page 0, the first four, never moves the counter, so the first "more" always asks for
        // page 1.
        if (friendData.getCurrentPage() > 0) {
            friendsPage = friendData.getCurrentPage();
        }
        // Uses the adapter's total and not this reply, so an empty later page keeps the earlier
        // friends and hides the empty label.
        findViewById(R.id.tv_referral_friends_empty).setVisibility(friendsAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        // A page of fewer than 20 is the last one; the first four always offer "more" when full.
        boolean more = friendData.getCurrentPage() == 0 ? friends.size() >= 4 : friends.size() >= 20;
        // For example, page 3 returning 12 friends hides "more", while page 3 returning 20 keeps
        // it.
        mMoreView.setVisibility(more ? View.VISIBLE : View.GONE);
    }

    private class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiateItem runs each time the pager recreates this page, so initData runs again
            // for the same fragment.
            OrderRewardFragment fragment = pageList.get(position);
            View view = fragment.getRootView();
            fragment.initData();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays in pageList and its root view is added
            // again when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is enough here.
            return view == object;
        }
    }

    @Override
    public void onPause() {
        // Called before super.onPause so each page pauses while the activity is still running.
        for (OrderRewardFragment fragment : pageList) {
            fragment.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pages are finished before the presenter is released.
        for (OrderRewardFragment fragment : pageList) {
            fragment.finish();
        }
        if (mVipPresenter != null) {
            mVipPresenter.onDestroy();
            // Cleared so a later call cannot reach the destroyed presenter.
            mVipPresenter = null;
        }
        super.onDestroy();
    }
}
