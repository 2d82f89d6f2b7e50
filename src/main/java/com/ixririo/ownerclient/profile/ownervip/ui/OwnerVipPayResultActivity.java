/*
 * Shows the VIP payment result screen, with a transparent title bar and a running frame animation.
 * Every exit path—the title back view, the home-page button and the system back key—first starts
 * OwnerVipActivity with the extra is_serviceing set to true.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;

public class OwnerVipPayResultActivity extends BaseActivity {


    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.iv_owner_pay_result_circle)
    ImageView ivCircle;
    @BindView(R.id.tv_owner_pay_result_back_to_home_page)
    TextView tvBackToHomePage;
    @BindView(R.id.rl_owner_pay_result_title_bar)
    RelativeLayout rlCommTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_owner_vip_pay_result);
        // Fills the @BindView fields and the @OnClick handler, and keeps the Unbinder in the
        // inherited mUnbinder.
        mUnbinder = ButterKnife.bind(this);

        initData();
    }


    private void initData() {
        initView();
    }

    private void initView() {
        tvGoBack.setText(R.string.back_view_string);
        tvTitleBar.setText(R.string.buy_vip_pay_result_title);
        rlCommTitleBar.setBackgroundColor(Color.TRANSPARENT);

        // The layout must give this ImageView an AnimationDrawable, or the cast throws; start
        // plays its frames.
        AnimationDrawable vAnimationDrawable = (AnimationDrawable) ivCircle.getDrawable();
        vAnimationDrawable.start();

    }


    @Override
    public void onBackPressed() {
        // OwnerVipActivity is started before super finishes this screen, so the VIP page is
        // reopened rather than simply revealed.
        startOwnerVipActivity();
        super.onBackPressed();
    }

    @OnClick({R.id.tv_go_back, R.id.tv_owner_pay_result_back_to_home_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
            case R.id.tv_owner_pay_result_back_to_home_page:
                startOwnerVipActivity();
                finish();
                break;
        }
    }

    private void startOwnerVipActivity() {
        Intent intent = new Intent(this, OwnerVipActivity.class);
        intent.putExtra("is_serviceing", true);
        startActivity(intent);
    }
}
