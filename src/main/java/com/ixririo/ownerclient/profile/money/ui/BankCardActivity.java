package com.ixririo.ownerclient.profile.money.ui;

import com.ixririo.ownerclient.comm.BaseActivity;

/**
 * 银行卡界面
 */
public class BankCardActivity extends BaseActivity {
}
