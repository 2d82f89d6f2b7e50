/*
 * Confirms a submitted withdrawal and returns the user to AccountBalanceActivity, from either the
 * check button or the Back key.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.FormValidator;

public class AppliedWithdrawActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applied_withdraw);
        ((TextView) findViewById(R.id.tv_go_back)).setCompoundDrawables(null, null, null, null);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.applied_withdraw);
        findViewById(R.id.tv_applied_withdraw_check).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_applied_withdraw_check:
                // CLEAR_TOP closes any activities above an existing balance screen in the task, so
                // the withdrawal screens are not left on the back stack.
                FormValidator.startActivityWithFlags(getApplicationContext(), AccountBalanceActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
    }

    /**
     * Does not call super, so Back never simply finishes this screen and always goes through the
     * balance screen instead.
     */
    @Override
    public void onBackPressed() {
        FormValidator.startActivityWithFlags(getApplicationContext(), AccountBalanceActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
