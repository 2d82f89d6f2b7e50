/*
 * Shows the account balance screen. On creation it fills in zero placeholders, and on every resume
 * it asks AccountPresenter for fresh figures. When the presenter calls updateData, it redraws the
 * balance, the card count, the withdrawn amount and the pending-withdrawal label. The bank card
 * count from the last update is kept in mCardCount, and onClick reads it when opening the detail,
 * card or withdraw screens. ButterKnife.bind wires the view fields and click routing, so the
 * layout must contain every bound id.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.profile.money.presenter.AccountPresenter;
import com.ixririo.ownerclient.profile.money.presenter.AccountView;

import java.util.Map;

public class AccountBalanceActivity extends BaseActivity implements AccountView, View.OnClickListener {

    @BindView(R.id.tv_account_balance)
    TextView mAccountBalance;
    @BindView(R.id.tv_balance_withdraw_count)
    TextView mWithDrawCount;
    @BindView(R.id.tv_balance_bank_count)
    TextView mBankCount;
    @BindView(R.id.tv_balance_withdraw_apply_count)
    TextView mWithDraws;


    private AccountPresenter mPresenter;
    /**
     * Raw bankCardNum string from the latest update. It is null until updateData runs, and in that
     * case clicks send no card count.
     */
    private String mCardCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.account_balance);
        findViewById(R.id.rl_comm_title_bar).setBackgroundDrawable(null);
        mUnbinder = ButterKnife.bind(this);
        super.mPresenter = mPresenter = new AccountPresenter(this);
        // These placeholder values show until the first response arrives. Text sizes are converted
        // from dp to pixels because AbsoluteSizeSpan takes pixels here.
        handlerText(mAccountBalance, "0", getString(R.string.account_balance_with_unit), BitmapHandler.dpToPx(getApplicationContext(), 28.0F), Color.WHITE);
        handlerText(mBankCount, "0", "张", BitmapHandler.dpToPx(getApplicationContext(), 18.0F), Color.WHITE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This request runs on every return to the screen, so the figures are fetched again
        // without restarting the activity.
        mPresenter.retrieveAccountBalance(false);
    }

    /**
     * Sets textView to content at an absolute pixel size, colours it only when color is negative,
     * then appends resName as a unit suffix. Color.WHITE is 0xFFFFFFFF, which as an int is -1, so
     * white passes the check, as does any colour whose alpha byte has its top bit set.
     */
    private void handlerText(TextView textView, String content, String resName, int dpSize, int color) {
        Spannable S = new SpannableString(content);
        S.setSpan(new AbsoluteSizeSpan(dpSize), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (color < 0) {
            S.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(S);
        if (!TextUtils.isEmpty(resName)) {
            textView.append(resName);
        }
    }

    @Override
    public void initView(Object data) {

    }

    @Override
    @OnClick({R.id.tv_go_back, R.id.tv_account_balance_detail, R.id.ll_balance_withdraw_count, R.id.ll_balance_bank_count, R.id.tv_balance_withdraw_apply, R.id.tv_balance_withdraw_apply_count})
    public void onClick(View v) {
        // targetClass stays null for the back button, so nothing is started. detailType stays -1
        // for the screens that take the card count instead.
        Class targetClass = null;
        int detailType = -1;
        int bankCardCount = 0;
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_account_balance_detail:
                targetClass = AccountDetailActivity.class;
                // Type 0 opens the full balance history. Type 1, used below, makes
                // AccountDetailActivity request withdrawals and show the withdrawal title.
                detailType = 0;
                break;
            case R.id.ll_balance_withdraw_count:
                targetClass = AccountDetailActivity.class;
                detailType = 1;
                break;
            case R.id.tv_balance_withdraw_apply_count:
                targetClass = AccountDetailActivity.class;
                detailType = 1;
                break;
            case R.id.ll_balance_bank_count:
                if (!TextUtils.isEmpty(mCardCount)) {
                    bankCardCount = Integer.parseInt(mCardCount);
                }
                targetClass = ReceiveCardActivity.class;
                break;
            case R.id.tv_balance_withdraw_apply:
                if (!TextUtils.isEmpty(mCardCount)) {
                    bankCardCount = Integer.parseInt(mCardCount);
                }
                targetClass = ApplyWithdrawActivity.class;
                break;

        }
        if (targetClass != null) {
            Intent intent = new Intent(getApplicationContext(), targetClass);
            // The two extras exclude each other. A detail screen gets only the type, and the card
            // and withdraw screens get bank_card_count only when it is above zero, so with an
            // empty or "0" count the extra is absent.
            if (detailType != -1) {
                intent.putExtra("type", detailType);
            } else {
                if (bankCardCount > 0) {
                    intent.putExtra("bank_card_count", bankCardCount);
                }
            }
            // SINGLE_TOP reuses the target if it is already on top of the task instead of stacking
            // a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void updateData(Object data) {
        Map<String, String> dataMap = ((CommData) data).convertToMap();
        mCardCount = dataMap.get("bankCardNum");
        handlerText(mAccountBalance, dataMap.get("amount"), getString(R.string.account_balance_with_unit), BitmapHandler.dpToPx(getApplicationContext(), 28.0F), Color.WHITE);
        handlerText(mBankCount, mCardCount, "张", BitmapHandler.dpToPx(getApplicationContext(), 18.0F), Color.WHITE);
        mWithDrawCount.setText(dataMap.get("withdrawAmount"));
        String withdrawingCount = dataMap.get("withdrawing");
        // The pending-withdrawal label is hidden when the server sends no value or "0"; otherwise
        // it shows the count inside the formatted string.
        if (TextUtils.isEmpty(withdrawingCount) || withdrawingCount.equals("0")) {
            mWithDraws.setVisibility(View.GONE);
        } else {
            mWithDraws.setVisibility(View.VISIBLE);
            mWithDraws.setText(getString(R.string.balance_withdraw_count, withdrawingCount));
        }
    }
}
