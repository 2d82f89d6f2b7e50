/*
 * Hosts the owner-membership screen. The is_serviceing extra chooses an opened or an unopened
 * fragment, and each one gets a title string and an H5 URL read from user preferences under a key
 * matching that state. onNewIntent repeats the choice and replaces the fragment in the same
 * container, so a new intent can switch the state. Analytics page start and end follow resume and
 * pause. mOnResult turns a linkStr from an H5 message into a web page or an intent action.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.listener.H5MessageHandler;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.h5.H5Activity;

import java.util.Map;

/**
 * Description 车主会员
 */

public class OwnerVipActivity extends AppCompatActivity {
    /**
     * 车主会员是否已开通
     */
    private boolean mIsOpened;
    private Fragment mFragment;
    private String mH5Url;
    /**
     * 跳转H5接口
     */
    protected H5MessageHandler.ResultListener mOnResult = new H5MessageHandler.ResultListener() {
        @Override
        public void noifyData(Map<String, String> successPairs) {
            String linkStr = successPairs.get("linkStr");
            if (TextUtils.isEmpty(linkStr)) {
                return;
            }
            if (linkStr.startsWith("http")) {
                Intent intent = new Intent(getApplicationContext(), H5Activity.class);
                // NEW_TASK is needed because the intent is built on the application context rather
                // than the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("h5Url", linkStr);
                intent.putExtra("h5_id", ConstantKeys.H5Page.H5_HOME_MSG);
                startActivity(intent);
            } else if (!"toBeDecidedOrder".equals(linkStr) && "goToAuth".equals(linkStr)) {
                Intent intent = new Intent("android.intent.action.MA_LI_CRETIFICATE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // KitKat and later get a translucent status bar; older versions lay out without limits
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_owner_vip);

        Intent intent = getIntent();
        // With no intent, mIsOpened stays false and mH5Url stays null, so the unopened fragment
        // receives a null URL.
        if (intent != null) {
            mIsOpened = intent.getBooleanExtra("is_serviceing", false);
            if (mIsOpened) {
                mH5Url = UserSession.getUserPrefString(getApplicationContext(), "vipH5Url");
            } else {
                mH5Url = UserSession.getUserPrefString(getApplicationContext(), "noVipUrl");
            }
        }

        if (mIsOpened) {
            mFragment = OwnerVipOpenedFragment.newInstance(getString(R.string.owner_vip_text), mH5Url);
        } else {
            mFragment = OwnerVipUnOpenFragment.newInstance(getString(R.string.owner_vip_text), mH5Url);
        }
        // replace keeps at most one fragment in frame_owner_vip.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_owner_vip, mFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIsOpened = intent.getBooleanExtra("is_serviceing", false);
        if (mIsOpened) {
            mH5Url = UserSession.getUserPrefString(getApplicationContext(), "vipH5Url");
            mFragment = OwnerVipOpenedFragment.newInstance(getString(R.string.owner_vip_text), mH5Url);
        } else {
            mH5Url = UserSession.getUserPrefString(getApplicationContext(), "noVipUrl");
            mFragment = OwnerVipUnOpenFragment.newInstance(getString(R.string.owner_vip_text), mH5Url);
        }
        // The earlier fragment is removed and the new one takes its place in the same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_owner_vip, mFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same title string that is passed to the fragments; onPause ends the page under
        // the same name.
        MobclickAgent.onPageStart(getString(R.string.owner_vip_text));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.owner_vip_text));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reference is cleared; the fragment itself is not removed here.
        if (mFragment != null) {
            mFragment = null;
        }
    }


}
