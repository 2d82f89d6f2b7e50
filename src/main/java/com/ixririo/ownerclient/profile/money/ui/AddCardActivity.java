/*
 * Collects the details for a new receiving bank card and submits them through AccountPresenter.
 * The account name comes from the stored user preferences, the bank is picked in
 * BankSearchActivity and returned through onActivityResult, and the card number is typed into a
 * formatted field. When the presenter reports success through updateData, the new card's id, last
 * four digits and bank name go back to the caller with RESULT_OK, and the screen closes.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.EditTextFormatter;
import com.ixririo.ownerclient.profile.money.model.AddCardData;
import com.ixririo.ownerclient.profile.money.model.CardData;
import com.ixririo.ownerclient.profile.money.presenter.AccountPresenter;
import com.ixririo.ownerclient.profile.money.presenter.AccountView;

public class AddCardActivity extends BaseActivity implements AccountView, View.OnClickListener {

    private TextView mAccountName;
    private EditText mCardNoEdit;
    private TextView mBankView;
    private AccountPresenter mPresenter;
    private boolean mIsEditDel;
    private boolean mSelectCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        findViewById(R.id.tv_go_back).setOnClickListener(this);
        mBankView = (TextView) findViewById(R.id.tv_add_card_select_bank);
        mBankView.setOnClickListener(this);
        mAccountName = (TextView) findViewById(R.id.tv_add_card_account_name);
        mAccountName.setText(UserSession.getUserPrefString(getApplicationContext(), "userName"));
        mCardNoEdit = (EditText) findViewById(R.id.et_add_card_no);
        mCardNoEdit.setOnTouchListener(this);
        // Remember whether the delete key is being pressed
        mCardNoEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Action 0 is ACTION_DOWN. Returning false lets the EditText still handle the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == 0) {
                    mIsEditDel = true;
                } else {
                    mIsEditDel = false;
                }
                return false;
            }
        });
        new EditTextFormatter(mCardNoEdit, 0x25).apply(EditTextFormatter.FormatType.bankCardNumberType);
        findViewById(R.id.tv_add_card_save).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.add_new_card);
        super.mPresenter = mPresenter = new AccountPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent.
            mSelectCard = intent.getBooleanExtra("select_card", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_add_card_save:
                // The bank check comes first, so with both fields empty only the select-bank
                // message appears.
                if (TextUtils.isEmpty(mBankView.getText())) {
                    showTextToast(getString(R.string.pelese_select_bank));
                } else if (TextUtils.isEmpty(mCardNoEdit.getText())) {
                    showTextToast(getString(R.string.please_fill_card_no));
                } else {
                    // The bank id travels in the bank view's tag, set in onActivityResult. Spaces
                    // are stripped from the displayed card number before it is sent.
                    mPresenter.addReceiveCard(mAccountName.getText().toString(), (String) mBankView.getTag(), mCardNoEdit.getText().toString().replaceAll(" ", ""), true);
                }
                break;
            case R.id.tv_add_card_select_bank:
                // Request code 0x01 is matched by the requestCode == 1 test in onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), BankSearchActivity.class), 0x01);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A cancelled or empty result leaves the previously chosen bank and its tag
                // unchanged.
                if (data != null) {
                    mBankView.setText(data.getStringExtra("bank_name"));
                    mBankView.setTag(data.getStringExtra("bankId"));
                }
            }
        }
    }

    @Override
    public void updateData(Object data) {
        if (data instanceof CommData) {
            AddCardData addCardData = (AddCardData) data;
            Intent result = new Intent();
            String cardNo = ((CardData.DataBean) addCardData.getData()).getCardNo();
            // Only the last four digits go back; for example, a card number ending in 3456 yields
            // "3456".
            String cardNum = cardNo.substring(cardNo.length() - 4);
            result.putExtra("bankCardId", ((CardData.DataBean) addCardData.getData()).getCardId());
            result.putExtra("cardNo", cardNum);
            result.putExtra("bank_name", ((CardData.DataBean) addCardData.getData()).getBankName());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
