/*
 * Shows the withdraw apply layout and nothing more; it holds no state and no logic.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.os.Bundle;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;

public class WithDrawDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw_apply);
    }
}
