/*
 * Shows the bank account and amount an order must be paid to by offline transfer, then collects
 * the transfer date and remitter name in a two-step form and submits them through OrderPresenter.
 * Every presenter answer arrives in showData and is told apart by its type: OrderTransferData
 * fills the bank details, while a Data wrapping OrderRecordBillBean decides between the success
 * screen, an error dialog or a dialog listing transfer records. In that list dialog one record can
 * be picked through onItemClick, and the pick is confirmed through the presenter. A layout
 * listener resizes a spacer view at the end of the scroll content so that the focused field can be
 * scrolled above the soft keyboard.
 */
package com.ixririo.ownerclient.order.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.widget.DateTimePopup;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.adapter.RecordListAdapter;
import com.ixririo.ownerclient.order.model.OrderRecordBillBean;
import com.ixririo.ownerclient.order.model.OrderTransferData;
import com.ixririo.ownerclient.order.model.RecordListItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//线下银行汇款
public class OrderPayBankActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, DateTimePopup.DateTimeListener, OrderView<CommData> {
    /**
     * The last date picked, used to preset the picker the next time it opens; null until the first
     * pick, when today is used instead.
     */
    Date selectedDate;
    DateTimePopup datePicker;

    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tv_open_bank)
    TextView tvOpenBank;
    @BindView(R.id.tv_bank_account)
    TextView tvBankAccount;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_bank_money)
    TextView tvBankMoney;
    @BindView(R.id.tv_bank_date)
    TextView tvBankDate;
    @BindView(R.id.et_bank_remitter)
    EditText etBankRemitter;
    @BindView(R.id.btn_submit)
    Button submitBtn;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.sc_orderpay_by_bank)
    ScrollView scrollview;
    @BindView(R.id.linear_container)
    LinearLayout linear_container;
    @BindView(R.id.ll_second_step)
    LinearLayout llSecondStep;//第二步
    @BindView(R.id.rl_order_bank_root)
    RelativeLayout root;

    /**
     * Keyboard height from the previous layout pass, so that passes where it has not changed do
     * nothing.
     */
    private int softInputHeight;
    private long orderId;
    private long couponId;
    private OrderPresenter presenter;
    private double tradeAmount;//交易金额
    /**
     * Built in showData with couponId and couponMoney; it stays null until bank data has loaded,
     * so an earlier back press returns RESULT_OK with no extras.
     */
    private Intent resultIntent;//给上一个页面传递的数据
    /**
     * Set by the first submit click and reset to false each time bank data loads, which puts the
     * form back at step one.
     */
    private boolean secondStepShown = false;//第二步是否已经显示的标记

    //--------------------------------线下转账--------------------------------
    private List<RecordListItemBean> recordItems;//转账记录集合
    /**
     * -1 means no record is picked; onItemClick and all three dialog listeners read and reset this
     * shared value.
     */
    private int selectedRecordPosition = -1;//汇款记录当前选中项
    private RecordListAdapter recordListAdapter;//银行汇款记录适配器
    //--------------------------------线下转账end-----------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_payment_bank);
        mUnbinder = ButterKnife.bind(this);
        tvTitleBar.setText(getResources().getText(R.string.order_pay_by_bank));
        tvGoBack.setText(R.string.back_view_string);//设置返回view文字
        Intent intent = getIntent();
        if (intent != null) {
            // Both ids come from a nested bundle stored under "bundle"; a key that is missing from
            // it reads as 0.
            orderId = intent.getBundleExtra("bundle").getLong("orderId");
            couponId=intent.getBundleExtra("bundle").getLong("couponId");
        }
        etBankRemitter.setOnTouchListener(this);
        presenter = new OrderPresenter(this);
        // Asks for the bank details; the answer comes back to showData as OrderTransferData.
        presenter.bankTransfer(orderId, couponId);

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int softIntputHeight = ViewUtils.getKeyboardHeight(root);
                Log.e("OrderPayBank", "------------Keyboard mSoftIntputHeight: " + softInputHeight + ", softIntputHeight: " + softIntputHeight);
                // softInputHeight is updated before the focus check below, so a change seen while
                // nothing has focus is used up without any scrolling.
                if (softInputHeight == softIntputHeight)
                    return;
                softInputHeight = softIntputHeight;
                final LinearLayout container = (LinearLayout) root.findViewById(R.id.linear_container);
                View focus = getCurrentFocus();
                final int location[] = {0, 0};
                if (null == focus)
                    return;
                focus.getLocationInWindow(location);
                // lastHeight is the space left between the bottom of the focused view and the
                // bottom of the root. For example, with a root height of 2000, a field bottom at
                // 1500 and an 800 keyboard, the scroll below moves by 800 - 500 = 300.
                final int bottomY = location[1] + focus.getHeight();
                final int lastHeight = root.getHeight() - bottomY;
                final View s = container.findViewById(R.id.softintput_view);
                // Removing the spacer and adding it again without an index puts it at the end of
                // the container with a new height.
                container.removeView(s);
                if (softInputHeight > 0) {
                    container.addView(s, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, softInputHeight));
                    // Posted so the scroll runs after the taller spacer has been laid out and
                    // there is room to scroll into.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.scrollBy(0, softInputHeight - lastHeight);
                            container.removeCallbacks(this);
                        }
                    });
                } else
                    container.addView(s, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

            }
        });

        // This loading overlay is removed by the hideProgress override.
        showCustomeLoadingUI((ViewGroup) scrollview.getParent());
    }

    @OnClick({R.id.tv_go_back, R.id.tv_bank_date, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;
            case R.id.tv_bank_date:
                // The keyboard is hidden first, and a picker that is already showing is left alone
                // instead of being opened a second time.
                ViewUtils.disableSoftInput(etBankRemitter);
                if (datePicker != null && datePicker.isShowing()) {
                    return;
                }
                showDatePicker();
                break;
            case R.id.btn_submit:
                // The first click only reveals step two and renames the button; validation and
                // submission happen only from the second click on.
                if (!secondStepShown) {//第一步提交，显示第二步输入
                    secondStepShown = true;
                    llSecondStep.setVisibility(View.VISIBLE);
                    submitBtn.setText(mContext.getString(R.string.finish_text));
                    return;
                }
                if (TextUtils.isEmpty(tvBankDate.getText().toString())) {
                    ViewUtils.showToast(getString(R.string.pay_bank_input_date));
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    long parse = sdf.parse(tvBankDate.getText().toString()).getTime();
                    // A date parses to its midnight, so a future day such as tomorrow is later
                    // than now and is rejected. Today's midnight is never later than now. A text
                    // that cannot be parsed is only logged, and the checks go on.
                    if (parse > System.currentTimeMillis() && !tvBankDate.getText().toString().equals(sdf.format(new Date()))) {
                        ViewUtils.showToast(getString(R.string.pay_bank_input_date_after));
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The three strings are the messages the validator can show for the remitter
                // field; the request starts only when it returns true, and its answer comes back
                // through showData.
                if (FormValidator.validateContentLength(etBankRemitter, new String[]{getString(R.string.pay_bank_input_tips), getString(R.string.pay_bank_input_length), getString(R.string.pay_bank_input_matches)})) {
                    showProgress();
                    presenter.getOrderBills(orderId, tvBankDate.getText().toString(), etBankRemitter.getText().toString());
                }
                break;
        }

    }

    /**
     * 日期选择器
     */
    private void showDatePicker() {
        // A new popup is built every time the picker opens.
        datePicker = new DateTimePopup(this, ViewUtils.inflateView(this, R.layout.layout_pop_date), 0, 300, true, "");
        if (selectedDate == null) {
            selectedDate = new Date();
        }
        datePicker.getCalendarView().setSelectedDate(selectedDate);
        Calendar applyCalendar = Calendar.getInstance(Locale.getDefault());
        applyCalendar.setTime(selectedDate);
        // The calendar opens on the month of the selected date, not always on the current month.
        datePicker.getCalendarView().setCurrentCalendar(applyCalendar);
        datePicker.setDateTimeListener(this);
        datePicker.show(this);
    }

    @Override // implements DateTimePopup.DateTimeListener
    public void onDateSelected(Date dateTime) {
        // Uses the same yyyy-MM-dd pattern that the submit check parses.
        tvBankDate.setText(CollectionUtil.formatDate("yyyy-MM-dd", dateTime));
        selectedDate = dateTime;
        datePicker.getCalendarView().setSelectedDate(dateTime);
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
        }
    }

    @Override
    public void onTimeSelected(String hour) {

    }

    @Override
    public void onDateTimeSelected(String date, String today, boolean isDateNeed, boolean isTimeNeed) {

    }

    @Override
    public void showData(CommData bankTransferData) {
        // The loading overlay is cleared first, so it goes away for null and error answers too.
        hideProgress();
        if (bankTransferData == null) return;
        // Code 0 means success; any other code only shows the server message as a toast.
        if (bankTransferData.getCode() == 0) {
            linear_container.setVisibility(View.VISIBLE);//展示
            if (bankTransferData instanceof OrderTransferData) {
                OrderTransferData transferData = (OrderTransferData) bankTransferData;
                OrderTransferData.DataBean bankTransfer = transferData.getData();

                tvOpenBank.setText(bankTransfer.getBankName());
                tvBankAccount.setText(bankTransfer.getBankCardNo());
                tvBankName.setText(bankTransfer.getBankUserName());
                double payAmount = bankTransfer.getPayAmount();
                //坑，不带货币符号格式化，去掉后面分一样的多余的零
                String amountString = FormValidator.trimTrailingZeros(FormValidator.formatCurrency(payAmount));
                // When a coupon applies, the coupon money is shown next to the amount due.
                if (bankTransfer.getCouponMoney() > 0) {
                    tvBankMoney.setText(getString(R.string.should_pay_amount, amountString, bankTransfer.getCouponMoney()));
                } else {
                    tvBankMoney.setText(getString(R.string.order_pay_amount, amountString));
                }
                // The pay amount is kept in the tag as a Double and read again for the title of
                // the record dialog in the CHOOSE case.
                tvBankMoney.setTag(Double.parseDouble(String.valueOf(bankTransfer.getPayAmount())));
                tradeAmount = Double.parseDouble(String.valueOf(bankTransfer.getTradeAmount()));
                tvOrderNum.setText(String.valueOf(bankTransfer.getOrderId()));

                // The remitter field is prefilled with the latest name the server returns.
                etBankRemitter.setText(bankTransfer.getLatelyName());
                // A new result intent is built on each load, holding the latest coupon values.
                resultIntent = new Intent();
                resultIntent.putExtra("couponId", couponId);
                resultIntent.putExtra("couponMoney", bankTransfer.getCouponMoney());

                // Each load resets the form to step one.
                secondStepShown = false;
                llSecondStep.setVisibility(View.GONE);
                submitBtn.setText(mContext.getString(R.string.has_payment_text));

            } else if (bankTransferData instanceof Data) {
                Data dataBean = (Data) bankTransferData;
                Object orderBills = dataBean.getData();
                if (orderBills instanceof OrderRecordBillBean) {
                    OrderRecordBillBean orderRecordBillBean = (OrderRecordBillBean) orderBills;
                    switch (orderRecordBillBean.getReturnCode()) {
                        case "SUCCESS":
                            //提交成功,跳转提交成功页面
                            openSubmitSuccess();
                            break;
                        case "FAIL":
                            //提交失败,弹出提示对话框
                            showErrorDialog();
                            break;
                        case "CHOOSE":
                            //需要选择转账记录,弹出带列表的对话框
                            recordListAdapter = new RecordListAdapter(mContext, R.layout.layout_banktransfer_remittance_record_item, orderRecordBillBean.getList());
                            showRecordDialog(orderRecordBillBean.getList().size(), FormValidator.trimTrailingZeros(String.valueOf(tvBankMoney.getTag())));
                            break;
                    }
                }
            } else {//无需选择转账记录，直接提交
                // Any other successful answer type is treated as submitted.
                openSubmitSuccess();
            }
        } else {
            showTextToast(bankTransferData.getMsg());
        }

    }

    //打开支付完成UI
    private void openSubmitSuccess() {
        Intent intent = new Intent(getApplicationContext(), OrderPaySumbitSuccessActivity.class);
        // NEW_TASK is needed because the start goes through the application context and not
        // through an activity. This screen is not finished, so it stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * 显示线下转账记录选择对话框
     *
     * @param count  有效转账记录条数
     * @param amount 订单金额
     */
    private void showRecordDialog(int count, String amount) {
        //初始化titleView
        View titleView = View.inflate(mContext, R.layout.layout_banktransfer_select_dialog_titleview, null);
        //初始化contentView
        View contentView = View.inflate(mContext, R.layout.layout_banktransfer_select_dialog_contentview, null);
        TextView recordTipsTv = (TextView) titleView.findViewById(R.id.tv_banktransfer_select_dialog_title);
        // The title is filled in with the number of records and the amount, in that order.
        recordTipsTv.setText(String.format(mContext.getString(R.string.banktransfer_select_dialog_title), count, amount));
        RecyclerView rvRemittanceRecordList = (RecyclerView) contentView.findViewById(R.id.rv_remittance_record_list);
        ViewUtils.setupLayoutManager(getApplicationContext(), rvRemittanceRecordList, LinearLayoutManager.VERTICAL);
        rvRemittanceRecordList.setAdapter(recordListAdapter);
        // Item clicks go to onItemClick, which keeps selectedRecordPosition up to date.
        recordListAdapter.setOnItemClickListener(this);


        ViewUtils.createBankTransferDialog(
                this,
                R.layout.layout_custom_bank_transfer_dialog,
                titleView,
                contentView,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The highlight is cleared on the adapter item and the index is reset, so
                        // the next dialog starts with nothing picked.
                        if (selectedRecordPosition != -1) {
                            RecordListItemBean item = recordListAdapter.getItem(selectedRecordPosition);
                            item.setSelected(false);
                            recordListAdapter.setData(selectedRecordPosition, item);
                            selectedRecordPosition = -1;
                        }
                    }
                }, "确定", new DialogInterface.OnClickListener() {
                    //确认选中的转账记录
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a pick the dialog stays open and a toast asks for one.
                        // confirmOrderBills reads the bill id before dismiss, because the dismiss
                        // listener clears the selection.
                        if (selectedRecordPosition != -1) {
                            RecordListItemBean item = recordListAdapter.getItem(selectedRecordPosition);
                            presenter.confirmOrderBills(orderId, item.getBillId());
                            dialog.dismiss();
                        } else {
                            ViewUtils.showToast(mContext.getString(R.string.banktransfer_select_dialog_null_prompt));
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismiss, including after a confirm, so a pick never
                        // carries over to the next dialog.
                        if (selectedRecordPosition != -1) {
                            RecordListItemBean item = recordListAdapter.getItem(selectedRecordPosition);
                            item.setSelected(false);
                            recordListAdapter.setData(selectedRecordPosition, item);
                            selectedRecordPosition = -1;
                        }
                    }
                }).create().show();
    }

    /**
     * 显示线下转账消息反馈对话框(只显示)
     */
    private void showErrorDialog() {
        //初始化titleView
        View titleView = View.inflate(mContext, R.layout.layout_banktransfer_error_dialog_titleview, null);
        //初始化contentView
        View contentView = View.inflate(mContext, R.layout.layout_banktransfer_error_dialog_contentview, null);

        // The same listener serves both buttons and only closes the dialog; no dismiss listener is
        // passed.
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        ViewUtils.createBankTransferDialog(
                this,
                R.layout.layout_custom_bank_transfer_dialog,
                titleView,
                contentView,
                neutralListener,
                "关闭",
                neutralListener,
                null)
                .create().show();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Also removes the custom loading overlay added in onCreate.
        dismissCustomeLoadingUI((ViewGroup) scrollview.getParent());
    }

    /**
     * 线下转账-汇款记录选择事件
     *
     * @param adapter  当前适配器
     * @param view     当前item
     * @param position 当前item的位置
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Keeps a single pick. With record 2 picked, a click on record 5 clears 2, marks 5 and
        // stores 5. A click on the record already picked clears it and then marks it again, so it
        // stays picked.
        if (selectedRecordPosition != -1) {
            RecordListItemBean item = (RecordListItemBean) adapter.getData().get(selectedRecordPosition);
            item.setSelected(false);
            adapter.setData(selectedRecordPosition, item);
        }
        RecordListItemBean item = (RecordListItemBean) adapter.getData().get(position);
        item.setSelected(true);
        adapter.setData(position, item);
        selectedRecordPosition = position;
    }
}
