/*
 * Lets the user request a withdrawal of their balance to a bank card. onCreate wires the views,
 * asks AccountPresenter for withdrawal data, and uses the card count passed in the starting intent
 * to show either the selected-card row or the add-card row. Presenter results come back through
 * updateData. A WithDrawData result fills the card, usable amount and rule values and redraws the
 * balance line; a CommData result from applyWithdraw opens AppliedWithdrawActivity on success.
 * Picking or adding a card returns through onActivityResult with request code 1, which updates
 * mCardId and the card text that the submit check reads.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.profile.money.model.WithDrawData;
import com.ixririo.ownerclient.profile.money.presenter.AccountPresenter;
import com.ixririo.ownerclient.profile.money.presenter.AccountView;

public class ApplyWithdrawActivity extends BaseActivity implements View.OnClickListener,
        AccountView {
    private TextView mWithDrawSum;
    private EditText mAmount;
    private TextView mCardNO;
    private TextView mAddCardNO;
    /**
     * Zero means the add-card row is shown and read on submit; any other value selects the card
     * row. It is set to 1 once a card comes back from the add flow.
     */
    private int mCardCount;
    private AccountPresenter mPresenter;
    /**
     * Card id sent with applyWithdraw. It comes from the last-used card in WithDrawData or from a
     * picker result, and is -1 if that result lacks the extra.
     */
    private long mCardId;
    /**
     * Usable amount from the server. It is the upper bound for a request and the value filled in
     * by "withdraw all", and stays zero until updateData runs.
     */
    private int mValueAmount;
    /**
     * Rule values shown only in the explain dialog; a zero mPreAmount selects the shorter rule
     * text.
     */
    private int mPreAmount;
    private int mMinAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_apply);

        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        (findViewById(R.id.tv_go_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.balance_withdraw_apply);

        mCardNO = findViewById(R.id.tv_withdraw_bank_card);
        mCardNO.setOnClickListener(this);
        mAddCardNO = findViewById(R.id.tv_withdraw_bank_card_add);
        mAddCardNO.setOnClickListener(this);
        findViewById(R.id.tv_withdraw_apply).setOnClickListener(this);
        findViewById(R.id.tv_withdraw_all).setOnClickListener(this);
        mAmount = findViewById(R.id.et_withdraw_sum);
        mAmount.setOnTouchListener(this);

        mPresenter = new AccountPresenter(this);
        mPresenter.retrieveWithdrawData(true);

        Intent intent = getIntent();
        if (intent != null) {
            mCardCount = intent.getIntExtra("bank_card_count", 0);
        }
        // Exactly one of the two card rows is visible, and onActivityResult relies on that to tell
        // whether a card existed before.
        if (mCardCount == 0) {
            mCardNO.setVisibility(View.GONE);
            mAddCardNO.setVisibility(View.VISIBLE);
        } else {
            mCardNO.setVisibility(View.VISIBLE);
            mAddCardNO.setVisibility(View.GONE);
        }
        // At this point mValueAmount is still zero, so the line first shows zero until updateData
        // calls this again with server data.
        setTextColorAndClick();
    }

    /**
     * Rebuilds the balance line: the formatted usable amount, a space, then the whole explain
     * string as a link that opens showExplainDialog.
     */
    private void setTextColorAndClick() {
        mWithDrawSum = findViewById(R.id.tv_withdraw_can_retrieve);
        String explain = getString(R.string.withdraw_explain);
        SpannableString spannableString = new SpannableString(explain);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_font_light_blue));
                ds.bgColor = Color.WHITE;
            }

            @Override
            public void onClick(View widget) {
                showExplainDialog();
            }
        };

        spannableString.setSpan(clickableSpan, 0, explain.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText replaces the old content first, so repeated calls do not stack extra appended
        // links.
        mWithDrawSum.setText(getString(R.string.can_withdraw_sum, mValueAmount));
        mWithDrawSum.append(" ");
        mWithDrawSum.append(spannableString);
        // Without LinkMovementMethod, the ClickableSpan never receives taps.
        mWithDrawSum.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showExplainDialog() {
        BaseDialog.BaseDialogBuilder builder = new BaseDialog.BaseDialogBuilder(this);
        builder.setBackgroundRes(R.drawable.img_me_rule_remind);
        TextView contentView = new TextView(getApplicationContext());
        contentView.setTextColor(getResources().getColor(R.color.color_808080));
        contentView.setTextSize(14);
        contentView.setLineSpacing(0, 1.4f);
        // For example, mPreAmount 0 and mMinAmount 100 show only the minimum rule; mPreAmount 200
        // shows both numbers.
        if (mPreAmount == 0) {
            contentView.setText(getString(R.string.withdraw_rule_explain_0, mMinAmount));
        } else {
            contentView.setText(getString(R.string.withdraw_rule_explain, mPreAmount, mMinAmount));
        }

        builder.setMessageView(contentView);
        // Both buttons only dismiss the dialog; it carries no action.
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_withdraw_bank_card:
                Intent cardIntent = new Intent(getApplicationContext(), ReceiveCardActivity.class);
                cardIntent.putExtra("bank_card_count", mCardCount);
                cardIntent.putExtra("select_card", true);
                // The current card id lets the picker mark the selected card; its result returns
                // through onActivityResult with request code 1.
                cardIntent.putExtra("bankCardId", mCardId);
                startActivityForResult(cardIntent, 1);
                break;
            case R.id.tv_withdraw_bank_card_add:
                startActivityForResult(new Intent(getApplicationContext(), AddCardActivity.class), 1);
                break;
            case R.id.tv_withdraw_apply:
                String cardNO;
                // The card text is read from whichever row mCardCount says is active, and an empty
                // text stops the request.
                if (mCardCount == 0) {
                    cardNO = mAddCardNO.getText().toString();
                } else {
                    cardNO = mCardNO.getText().toString();
                }
                if (TextUtils.isEmpty(cardNO)) {
                    showTextToast(getString(R.string.please_fill_card_no));
                    break;
                }

                CharSequence amount = mAmount.getText();
                if (TextUtils.isEmpty(amount)) {
                    showTextToast(getString(R.string.please_fill_amount_of_money));
                    break;
                }
                // The amount is an integer that must be at least 100 and at most mValueAmount.
                // With mValueAmount 5000, 50 and 6000 are rejected and 2000 reaches applyWithdraw.
                int value = Integer.parseInt(amount.toString());
                if (value < 1 * 100) {
                    showTextToast(getString(R.string.value_amount_less_than_100));
                    break;
                }
                if (value > mValueAmount) {
                    showTextToast(getString(R.string.beyond_value_amount));
                    break;
                }

                if (mPresenter == null) {
                    mPresenter = new AccountPresenter(this);
                }
                // The amount is parsed again here from the field rather than reusing value.
                mPresenter.applyWithdraw(mCardId, Integer.parseInt(mAmount.getText().toString())
                        , true);
                break;
            case R.id.tv_withdraw_all:
                // This only fills the field; the amount still passes through the same checks when
                // applying.
                mAmount.setText(String.valueOf(mValueAmount));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 that have RESULT_OK and carry data are used; anything
        // else leaves the card state unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) { // 回调
            mCardId = data.getLongExtra("bankCardId", -1);
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.card_tail_number));
            builder.append(data.getStringExtra("cardNo")).append(" ").
                    append(data.getStringExtra("bank_name"));
            // If the card row was hidden, no card existed before, so the rows are swapped and
            // mCardCount becomes 1 so that submit reads the card row.
            if (mCardNO.getVisibility() == View.VISIBLE) {
                mCardNO.setText(builder.toString());
            } else {
                mCardCount = 1;
                mAddCardNO.setVisibility(View.GONE);
                mCardNO.setVisibility(View.VISIBLE);
                mCardNO.setText(builder.toString());
            }
        }
    }

    @Override
    public void updateData(Object resultData) {
        // The presenter sends both the withdrawal-data result and the apply result through this
        // single callback, told apart by type.
        if (resultData instanceof WithDrawData) {
            WithDrawData withDrawData = (WithDrawData) resultData;
            if (withDrawData.getCode() == Constants.STATUS_SUCCESS) {
                WithDrawData.DataBean dataBean = withDrawData.getData();
                if (dataBean != null) {
                    // The last card name is written into the card row even when that row is hidden
                    // behind the add-card row.
                    mCardNO.setText(dataBean.getLastCardName());
                    mCardId = dataBean.getLastCardId();
                    mValueAmount = dataBean.getUseAmount();
                    mPreAmount = dataBean.getPreAmount();
                    mMinAmount = dataBean.getMinAmount();
                    setTextColorAndClick();
                }
            } else {
                showTextToast(withDrawData.getMsg());
            }
        } else if (resultData instanceof CommData) {
            CommData commData = (CommData) resultData;
            if (commData.getCode() == Constants.STATUS_SUCCESS) {
                // On success the confirmation screen is started from the application context with
                // FLAG_ACTIVITY_NEW_TASK; this activity is not finished here.
                FormValidator.startActivityWithFlags(getApplicationContext(),
                        AppliedWithdrawActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                showTextToast(commData.getMsg());
            }
        }
    }
}
