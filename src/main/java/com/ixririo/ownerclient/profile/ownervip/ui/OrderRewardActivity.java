/*
 * Shows the order-earnings screen as a two-tab pager. One OrderRewardFragment lists earnings by
 * order and the other by month. The pager adapter uses each fragment's root view directly as the
 * page: it calls initData whenever a page is instantiated and uses the view itself as the page
 * key. Selecting a page makes that fragment restore and reload its data from the network. The
 * activity's pause and destroy are passed on to every fragment in the list.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.profile.ownervip.adapter.OwnerVipOrderRewardAdapter;

import java.util.ArrayList;

/**
 * Describe：订单收益
 */

public class OrderRewardActivity extends BaseActivity {
    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tab_order_reward_main)
    TabLayout tabMain;
    @BindView(R.id.vp_order_reward_main)
    ViewPager vpMain;

    /**
     * Holds the pages in tab order, order list first and monthly list second. The adapter, the
     * page listener and the lifecycle methods all index or walk this same list.
     */
    private ArrayList<OrderRewardFragment> pageList;
    /**
     * getPageTitle indexes this array by page position, so the rewardTabTitle resource needs at
     * least as many entries as pageList has pages, which is two.
     */
    private String[] mTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_reward);
        // Binding has to come before initData, because initViewPager and initBaseViewData use the
        // bound tab layout, pager and text views.
        mUnbinder = ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        initViewPager();
        initBaseViewData();
    }

    private void initBaseViewData() {
        tvGoBack.setText(R.string.back_view_string);
        tvTitleBar.setText(R.string.buy_vip_order_reward_title);
    }

    @OnClick(R.id.tv_go_back)
    public void onViewClicked(View view) {
        int id = view.getId();

        if (id == R.id.tv_go_back) {
            this.finish();
        }
    }

    private void initViewPager() {
        mTitle = getResources().getStringArray(R.array.rewardTabTitle);

        // The capacity comes from the title count, but exactly two pages are added whatever that
        // count is.
        pageList = new ArrayList<>(mTitle.length);
        pageList.add(new OrderRewardFragment(this, OwnerVipOrderRewardAdapter.OwnerVipRewardType.ORDER_REWARD_ORDER));
        pageList.add(new OrderRewardFragment(this, OwnerVipOrderRewardAdapter.OwnerVipRewardType.ORDER_REWARD_MONTH));

        tabMain.addOnTabSelectedListener(new OnTabSelectedListener());

        vpMain.addOnPageChangeListener(new OnPageChangeListener());
        // ViewPager raises any limit below 1 to its default of 1, so with two pages both stay
        // instantiated once the second has been shown.
        vpMain.setOffscreenPageLimit(0);
        vpMain.setAdapter(new MainPagerAdapter());
        //主view tabLayout 集合viewPage
        tabMain.setupWithViewPager(vpMain);

        // Posted so that the margins are applied once the tab layout has been attached and has its
        // tabs.
        tabMain.post(new Runnable() {
            @Override
            public void run() {
                //根据屏幕宽度计算 Tab 的边距
                float density=getResources().getDisplayMetrics().density;
                // Removes 200 dp from the screen width and splits the rest four ways. For example,
                // 1080 px at density 3 gives (1080 − 600) / 4 = 120 px, and that value is passed
                // twice.
                int tabWidth= (int) ((getResources().getDisplayMetrics().widthPixels - 200*density)/4);
                //调用 setTabMargins 方法调整 Tab 的边距
                ViewUtils.setTabMargins(tabMain, tabWidth, tabWidth);
            }
        });
    }

    @Override
    public void onPause() {
        // Every page is paused, whether or not it is the one on screen, before the activity's own
        // onPause.
        for (OrderRewardFragment fragment : pageList) {
            fragment.onPause();
        }
        super.onPause();
    }

    private class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object is the fragment's root view. isViewFromObject compares by identity
            // and destroyItem casts back to View, so all three methods depend on this choice.
            OrderRewardFragment fragment = pageList.get(position);
            View view = fragment.getRootView();
            // Runs each time the pager instantiates the page, so a page that is removed and added
            // again initialises again.
            fragment.initData();
            Log.e("OrderRewardActivity", " ---instantiateItem---- "+container +" ----position: "+position+" --view: "+view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("OrderRewardActivity", " ---instantiateItem---- "+container +" ----position: "+position+"--object: "+object);
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        // Every page is finished before the base activity is destroyed.
        for (OrderRewardFragment fragment : pageList) {
            fragment.finish();
        }
        super.onDestroy();
    }

    /**
     * All three callbacks only log the tab position. Page changes are handled by
     * OnPageChangeListener.
     */
    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Log.e("OrderRewardActivity", "-----onTabSelected---getPosition: " + tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            Log.e("OrderRewardActivity", "-----onTabUnselected---getPosition: " + tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            Log.e("OrderRewardActivity", "-----onTabReselected---getPosition: " + tab.getPosition());
        }
    }

    private class OnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The bounds check means a position beyond the list does nothing. The reload runs on
            // every selection, including a swipe back to a page that has already loaded.
            if (pageList != null && pageList.size() > position) {
                pageList.get(position).restoreAndGetDataFromNet();
            }
        }
    }
}
