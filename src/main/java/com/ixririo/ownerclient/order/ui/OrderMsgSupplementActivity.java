/*
 * Shows the supplement screen for one existing order: it loads the order's stored shipping
 * details, locks every field the server already has, and lets the user fill the rest before
 * saving. initData reads the order id and asks OrderPresenter for the data; the presenter answers
 * through showData, which builds the outgoing SupplementOrderInfoData and calls fillOrderInfo.
 * User input arrives through a date-time popup, a warehouse search screen started for a result,
 * contact history popups and plain text fields. On save, validateInputs, collectInputs and
 * presenter.supplementOrderInfo run in that order, and a second showData call finishes the screen.
 * A global layout listener resizes a spacer view and scrolls so the focused field stays above the
 * soft keyboard.
 */
package com.ixririo.ownerclient.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.widget.ContactHistoryPopup;
import com.ixririo.ownerclient.comm.widget.DateTimePopup;
import com.ixririo.ownerclient.homepage.ui.WareSearchActivity;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.adapter.HistoryContactAdapter;
import com.ixririo.ownerclient.order.model.OrderMsgSupplementData;
import com.ixririo.ownerclient.order.model.SupplementOrderInfoData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The presenter reports back through the OrderView callbacks: showData for both the load and the
 * save reply, and hideProgress to remove the loading overlay.
 */
public class OrderMsgSupplementActivity extends BaseActivity implements OrderView{
    private static final String TAG = "OrderMsgSupplement";
    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.ll_order_msg_supplement_content)
    LinearLayout llContent;
    @BindView(R.id.ll_order_msg_supplement_send_time)
    LinearLayout llSendTime;
    @BindView(R.id.iv_order_msg_supplement_send_time_edit)
    ImageView ivSendTimeEdit;
    @BindView(R.id.tv_order_msg_supplement_send_time)
    TextView tvSendTime;
    @BindView(R.id.ll_order_msg_supplement_send_warehouse)
    LinearLayout llSendWarehouse;
    @BindView(R.id.iv_order_msg_supplement_send_warehouse_edit)
    ImageView ivSendWarehouseEdit;
    @BindView(R.id.tv_order_msg_supplement_send_warehouse)
    TextView tvSendWarehouse;
    @BindView(R.id.ll_order_msg_supplement_send_contact)
    LinearLayout llSendContact;
    @BindView(R.id.et_order_msg_supplement_send_contact)
    EditText etSendContact;
    @BindView(R.id.ll_order_msg_supplement_send_phone)
    LinearLayout llSendPhone;
    @BindView(R.id.et_order_msg_supplement_send_phone)
    EditText etSendPhone;
    @BindView(R.id.tv_order_msg_supplement_send_history)
    TextView tvSendHistory;
    @BindView(R.id.ll_order_msg_supplement_recieve_warehouse)
    LinearLayout llRecieveWarehouse;
    @BindView(R.id.iv_order_msg_supplement_recieve_warehouse_edit)
    ImageView ivRecieveWarehouseEdit;
    @BindView(R.id.tv_order_msg_supplement_recieve_warehouse)
    TextView tvRecieveWarehouse;
    @BindView(R.id.ll_order_msg_supplement_recieve_contact)
    LinearLayout llRecieveContact;
    @BindView(R.id.et_order_msg_supplement_recieve_contact)
    EditText etRecieveContact;
    @BindView(R.id.ll_order_msg_supplement_recieve_phone)
    LinearLayout llRecievePhone;
    @BindView(R.id.et_order_msg_supplement_recieve_phone)
    EditText etRecievePhone;
    @BindView(R.id.tv_order_msg_supplement_recieve_history)
    TextView tvRecieveHistory;
    @BindView(R.id.et_order_msg_supplement_comment)
    EditText etComment;
    @BindView(R.id.tv_order_msg_supplement_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.scrollview_order_msg_supplement)
    ScrollView scrollviewOrderMsgSupplement;
    @BindView(R.id.rl_order_msg_supplement_root)
    RelativeLayout rlOrderMsgSupplementRoot;
    /**
     * Read from the launching Intent, with -1 when the extra is absent.
     */
    private long orderId;
    private OrderPresenter presenter;
    /**
     * Server payload from the load request; it stays null until showData receives a successful
     * Data reply.
     */
    private OrderMsgSupplementData supplementData;
    /**
     * Request body for the save call, seeded in showData. Values copied from the server are never
     * overwritten, because collectInputs only fills fields that are still empty here.
     */
    private SupplementOrderInfoData orderInfo;
    /**
     * Last keyboard height measured by the layout listener; a new measurement equal to it means
     * the keyboard neither opened nor closed.
     */
    private int softInputHeight;
    private DateTimePopup dateTimePopup;
    private ContactHistoryPopup historyPopup;
    /**
     * Sender and receiver contact history lists taken from supplementData in fillOrderInfo and
     * shown by showHistoryContacts.
     */
    private List<OrderMsgSupplementData.HistoryContactListBean> startHistory;
    private List<OrderMsgSupplementData.HistoryContactListBean> arriveHistory;
    /**
     * Reused to join the date and time text, and emptied after each use so the next selection
     * starts clean.
     */
    private StringBuffer timeBuffer = new StringBuffer();
    /**
     * selectedDate is the committed day that is restored when the picker reopens; pickedDate holds
     * the day tapped in the calendar until a selection commits it.
     */
    private Date selectedDate;
    private Date pickedDate;
    /**
     * Warehouse ids and addresses returned by WareSearchActivity, kept as strings exactly as the
     * result Intent delivers them.
     */
    private String sendWarehouseId;
    private String sendWarehouseAddress;
    private String arriveWarehouseId;
    private String arriveWarehouseAddress;
    /**
     * Preset time ("HH : mm") passed to the picker; it stays empty until the send time field holds
     * text.
     */
    private String initialTime = "";
    /**
     * Stored in a field so onActivityResult can tell which warehouse row started the search once
     * the result comes back.
     */
    private int warehouseType = 1;   //1.发货  2.收货

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts requestWindowFeature before any content is set, so this call must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_msg_supplement);
        // Views are bound here, before initData reaches for the scroll view and title fields.
        mUnbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // An id of zero or below counts as invalid; the user sees the generic error toast and the
        // screen is asked to finish.
        orderId = intent.getLongExtra("orderId", -1);
        if (orderId <= 0){
            ViewUtils.showToast(MaLiApplication.getInstance().getString(R.string.network_allerror));
            finish();
        }
        presenter = new OrderPresenter(this);
        // The reply arrives asynchronously in showData; until then the content layout is not
        // shown.
        presenter.retrieveSupplementMsg(orderId, false);
        // The overlay sits on the scroll view's parent and is removed in hideProgress.
        showCustomeLoadingUI((ViewGroup) scrollviewOrderMsgSupplement.getParent());

        initTitles();
    }

    private void initTitles() {
        tvGoBack.setText(R.string.back_view_string);
        tvTitleBar.setText(R.string.order_supplement_text);
    }

    /**
     * Registered from onTouch whenever an editable field is touched. On each layout pass it
     * measures the keyboard and, when the height changed, resizes a spacer at the end of llContent
     * so the page can scroll far enough, then scrolls the focused field into view.
     */
    private void addKeyboardListener() {
        rlOrderMsgSupplementRoot.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int softIntputHeight = ViewUtils.getKeyboardHeight(rlOrderMsgSupplementRoot);
                        Log.e(TAG, "------------Keyboard mSoftIntputHeight: " + softInputHeight + ", softIntputHeight: " +
                                softIntputHeight);
                        if (softInputHeight == softIntputHeight){  //只处理键盘弹出和关闭的情况
                            return;
                        }

                        softInputHeight = softIntputHeight;
                        final LinearLayout llContent = (LinearLayout) rlOrderMsgSupplementRoot.findViewById(R.id
                                .ll_order_msg_supplement_content);
                        View mFocusView = getCurrentFocus();
                        /*********************计算当前输入框的高度是否能够露在键盘上方********************/
                        int[] location = new int[]{0, 0};
                        // dif is the gap between the bottom of the focused field and the bottom of
                        // the root. With a root 1800 px tall and the field ending at 1400, dif is
                        // 400.
                        mFocusView.getLocationInWindow(location);
                        int focusViewY = location[1] + mFocusView.getHeight();
                        final int dif = rlOrderMsgSupplementRoot.getHeight() - focusViewY;
                        // The spacer is detached and added back so it always sits last in
                        // llContent with freshly set LayoutParams.
                        View view = llContent.findViewById(R.id.v_order_msg_supplement_softintput_view);
                        llContent.removeView(view);
                        if (softInputHeight > 0) {
                            final TextView tvSave = (TextView) findViewById(R.id.tv_order_msg_supplement_save_info);
                            int saveHeight = tvSave.getHeight();
                            // The spacer height is the keyboard height minus the save button's
                            // height; a 700 px keyboard and a 120 px button give a 580 px spacer.
                            llContent.addView(view, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    softInputHeight - saveHeight));
                            //是否出现输入框被遮盖的现象
                            if (softInputHeight > dif) {
                                // Posting defers the scroll until the layout pass that applies the
                                // new spacer height has run, so the extra room exists before
                                // scrollBy.
                                llContent.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        /*********************计算键盘弹出后Activity 滚动的距离********************/
                                        ScrollView scrollView = (ScrollView) findViewById(R.id
                                                .scrollview_order_msg_supplement);
                                        scrollView.scrollBy(0, softInputHeight - dif);
                                        llContent.removeCallbacks(this);
                                    }
                                });
                            }

                        } else {
                            // Keyboard closed: the spacer stays in place with zero height, so the
                            // page loses the extra room.
                            llContent.addView(view, new LinearLayout.LayoutParams(FrameLayout.LayoutParams
                                    .MATCH_PARENT, 0));
                        }
                        // 监听一次即可
                        if (Build.VERSION.SDK_INT > 16) {
                            rlOrderMsgSupplementRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }
    /**
     * Attached only to fields left editable by fillOrderInfo and to the comment field. Returning
     * false lets the EditText still handle the touch as usual.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof EditText){
            addKeyboardListener();
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            ((EditText) view).setCursorVisible(true);
        }
        return false;
    }

    @OnClick({R.id.tv_go_back, R.id.ll_order_msg_supplement_send_time, R.id.ll_order_msg_supplement_send_warehouse,
              R.id.ll_order_msg_supplement_recieve_warehouse, R.id.tv_order_msg_supplement_send_history,
              R.id.tv_order_msg_supplement_recieve_history, R.id.tv_order_msg_supplement_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.ll_order_msg_supplement_send_time:
                // A new picker opens only when none exists or the current one is hidden, so
                // repeated taps do not stack popups.
                if ((dateTimePopup == null) || !dateTimePopup.isShowing()){
                    showDateTimePicker();
                }
                break;
            case R.id.ll_order_msg_supplement_send_warehouse:
                // warehouseType must be set before the search starts, because onActivityResult
                // reads it to choose which row gets the result.
                warehouseType = 1;
                openWarehouseSearch(warehouseType);
                break;
            case R.id.ll_order_msg_supplement_recieve_warehouse:
                warehouseType = 2;
                openWarehouseSearch(warehouseType);
                break;
            case R.id.tv_order_msg_supplement_send_history:
                // The sender history popup is skipped when the order already holds both a sender
                // contact and mobile.
                if (!TextUtils.isEmpty(orderInfo.getStartContact()) &&
                        !TextUtils.isEmpty(orderInfo.getStartConMobile())){
                    break;
                }
                showHistoryContacts(1, startHistory);
                break;
            case R.id.tv_order_msg_supplement_recieve_history:
                showHistoryContacts(2, arriveHistory);
                break;
            case R.id.tv_order_msg_supplement_save_info:
                // Nothing is sent when validation fails; on success the server reply comes back
                // through showData's plain-success branch.
                if (validateInputs()){
                    collectInputs();
                    presenter.supplementOrderInfo(orderInfo.convertToMap());
                }
                break;
            default:
                break;
        }
    }

    /**
     * warehouseType 1 fills the extras from the start region; any other value uses the arrive
     * region.
     */
    private void openWarehouseSearch(int warehouseType) {
        Intent intent = new Intent(OrderMsgSupplementActivity.this, WareSearchActivity.class);
        if (warehouseType == 1){
            if (supplementData != null){
                // When the supplement info has loaded, the search is limited to the region of the
                // matching side, passed as regionId and city.
                intent.putExtra("regionId", supplementData.getStartId());
                intent.putExtra("city", supplementData.getStartName());
            }
        }else {
            if (supplementData != null){
                intent.putExtra("regionId", supplementData.getArriveId());
                intent.putExtra("city", supplementData.getArriveName());
            }
        }
        // Request code 1 is the code onActivityResult checks for.
        intent.putExtra("type", warehouseType);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a new popup each time it opens, presetting the time from the current field text and
     * the calendar from the last committed date. Only a completed date-and-time selection writes
     * to tvSendTime.
     */
    private void showDateTimePicker(){
        // The field text is parsed with the same "yyyy-MM-dd HH : mm" pattern used to display it
        // and reformatted to just the time, so text ending in "14 : 05" gives initialTime "14 :
        // 05".
        if (!TextUtils.isEmpty(tvSendTime.getText().toString())){
            String time = FormValidator.timestampToDate(FormValidator
                    .dateToTimestamp(tvSendTime.getText().toString(), "yyyy-MM-dd HH : mm"),
                    "HH : mm");
            initialTime = time;
        }
        View view = ViewUtils.inflateView(OrderMsgSupplementActivity.this, R.layout.layout_pop_date_time);
        dateTimePopup = new DateTimePopup(OrderMsgSupplementActivity.this, view, 0, 452,
                false, initialTime);
        // Reopening shows the last committed day both as selected and as the month on display.
        if (selectedDate != null){
            dateTimePopup.getCalendarView().setSelectedDate(selectedDate);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(selectedDate);
            dateTimePopup.getCalendarView().setCurrentCalendar(calendar);
        }
        dateTimePopup.setDateTimeListener(new DateTimePopup.DateTimeListener() {
            @Override
            public void onDateSelected(Date date) {
                // The tapped day stays tentative in pickedDate and becomes selectedDate only in
                // the next-day case of onDateTimeSelected.
                pickedDate = date;
                dateTimePopup.getCalendarView().setSelectedDate(pickedDate);
                dateTimePopup.updateTimeVisibility();
            }

            @Override
            public void onTimeSelected(String time) {
            }

            @Override
            public void onDateTimeSelected(String date, String time, boolean isJumpToNextDay, boolean
                    isRangeToToday) {
                // Three cases: in the next-day case pickedDate is committed and the popup's date
                // string is kept; if the time is not in range of today the selection is dropped;
                // otherwise the date text is rebuilt from selectedDate.
                if (isJumpToNextDay){
                   selectedDate = pickedDate;
                } else if (!isRangeToToday){
                    return;
                }else {
                    date = CollectionUtil.formatDate("yyyy-MM-dd", selectedDate);
                }
                // The result has the form "date time", e.g. a date followed by "14 : 05", matching
                // the pattern that showDateTimePicker and collectInputs parse.
                timeBuffer.append(date).append(" ").append(time);
                tvSendTime.setText(timeBuffer.toString());
                timeBuffer.delete(0, timeBuffer.length());

            }
        });

        dateTimePopup.show(OrderMsgSupplementActivity.this);
    }

    /**
     * contactType 1 fills the sender fields; any other value fills the receiver fields. A new
     * popup and adapter are built for every call.
     */
    private void showHistoryContacts(final int contactType, List<OrderMsgSupplementData.HistoryContactListBean> contacts){
        // The old reference is only dropped, not dismissed; the new popup replaces it.
        if (historyPopup != null){
            historyPopup = null;
        }
        View view = ViewUtils.inflateView(OrderMsgSupplementActivity.this, R.layout.layout_pop_history_contact);
        historyPopup = new ContactHistoryPopup(OrderMsgSupplementActivity.this, view, 0, 470, Gravity.CENTER_VERTICAL);
        RecyclerView rvHistory = historyPopup.getHistoryList();
        rvHistory.setHasFixedSize(true);
        rvHistory.setLayoutManager(new LinearLayoutManager(OrderMsgSupplementActivity.this, RecyclerView.VERTICAL,
                false));
        final HistoryContactAdapter adapter = new HistoryContactAdapter(R.layout.recycler_item_history_contact,
                contacts);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Items are HistoryContactListBean because the adapter is built from that list
                // type.
                OrderMsgSupplementData.HistoryContactListBean data = (OrderMsgSupplementData.HistoryContactListBean) adapter1
                        .getItem(position);
                if (contactType == 1){
                    etSendContact.setText(data.getContact());
                    etSendPhone.setText(data.getContactMobile());
                }else {
                    etRecieveContact.setText(data.getContact());
                    etRecievePhone.setText(data.getContactMobile());
                }
                historyPopup.dismiss();
            }
        });

        rvHistory.setAdapter(adapter);

        historyPopup.show(OrderMsgSupplementActivity.this);

    }

    @Override
    public void showData(Object obj) {
        CommData data = (CommData) obj;
        // The first branch checks for a Data payload with code 0, which is the supplement info load.
        // A code-0 response without a Data payload is taken as a successful save, so the
        // instanceof test must stay first.
        if (data.getCode() == Constants.STATUS_SUCCESS && data instanceof Data){
            // The payload is cast straight to OrderMsgSupplementData, so this branch expects only
            // the load reply to carry a Data payload.
            supplementData =(OrderMsgSupplementData) ((Data) data).getData();
            if (supplementData != null){
                // orderInfo starts with only the order, start and arrive ids; fillOrderInfo then
                // copies every value that is already set.
                orderInfo = new SupplementOrderInfoData(supplementData.getOrderId(),
                        supplementData.getStartId(), supplementData.getArriveId());
                fillOrderInfo();
            }
        }else if( data.getCode() == Constants.STATUS_SUCCESS){
            ViewUtils.showToast(getString(R.string.save_info_success_text));
            // The update_data flag in RESULT_OK tells the calling screen that the order changed.
            Intent intent = new Intent();
            intent.putExtra("update_data", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else if (data.getCode() != Constants.STATUS_SUCCESS){
            // Any non-success code shows the server message, whether it came from the load or the
            // save.
            ViewUtils.showToast(data.getMsg());
        }
    }

    /**
     * Makes the content visible and handles each field the same way: a value the server already
     * has is shown, copied into orderInfo and locked, while an empty one stays editable and gets
     * the keyboard touch listener.
     */
    private void fillOrderInfo(){
        /***********显示结构布局*********/
        llContent.setVisibility(View.VISIBLE);
        startHistory = supplementData.getStartHistoryContactList();
        arriveHistory = supplementData.getArriveHistoryContactList();
        // A history link shows only when the list is non-empty and the contact or the mobile on
        // that side is missing.
        if (startHistory != null && startHistory.size() > 0 && (TextUtils.isEmpty(supplementData.getStartContact()) ||
                TextUtils.isEmpty(supplementData.getStartConMobile()))){
            tvSendHistory.setVisibility(View.VISIBLE);
        }else {
            tvSendHistory.setVisibility(View.GONE);
        }
        if (arriveHistory != null && arriveHistory.size() > 0 && (TextUtils.isEmpty(supplementData.getArriveContact
                ()) ||
                TextUtils.isEmpty(supplementData.getArriveConMobile()))){
            tvRecieveHistory.setVisibility(View.VISIBLE);
        }else {
            tvRecieveHistory.setVisibility(View.GONE);
        }

        // A start date above zero counts as already set; the millisecond value is kept in
        // orderInfo as a string, the same form collectInputs produces.
        if (supplementData.getStartDate() > 0){
            tvSendTime.setText(FormValidator.timestampToDate(String.valueOf(supplementData.getStartDate()),
                    "yyyy-MM-dd HH : mm"));
            orderInfo.setStartDate(String.valueOf(supplementData.getStartDate()));
            ivSendTimeEdit.setVisibility(View.INVISIBLE);
            // Making the row non-clickable means tapping it no longer opens the picker.
            llSendTime.setClickable(false);
        }
        // A warehouse id above zero counts as already chosen, so the search row is disabled.
        if (supplementData.getStartStrgId() > 0){
            tvSendWarehouse.setText(supplementData.getStartStrgName());
            orderInfo.setStartStrgId(supplementData.getStartStrgId());
            orderInfo.setStartStrgName(supplementData.getStartStrgName());
            ivSendWarehouseEdit.setVisibility(View.INVISIBLE);
            llSendWarehouse.setClickable(false);
        }

        if (!TextUtils.isEmpty(supplementData.getStartContact())){
            etSendContact.setText(supplementData.getStartContact());
            orderInfo.setStartContact(supplementData.getStartContact());
            setEditTextEditable(etSendContact, false);
        }else {
            etSendContact.setOnTouchListener(this);
        }
        if (!TextUtils.isEmpty(supplementData.getStartConMobile())){
            etSendPhone.setText(supplementData.getStartConMobile());
            orderInfo.setStartConMobile(supplementData.getStartConMobile());
            setEditTextEditable(etSendPhone, false);
        }else {
            etSendPhone.setOnTouchListener(this);
        }

        if (supplementData.getArriveStrgId() > 0){
            tvRecieveWarehouse.setText(supplementData.getArriveStrgName());
            orderInfo.setArriveStrgId(supplementData.getArriveStrgId());
            orderInfo.setArriveStrgName(supplementData.getArriveStrgName());
            ivRecieveWarehouseEdit.setVisibility(View.INVISIBLE);
            llRecieveWarehouse.setClickable(false);
        }

        if (!TextUtils.isEmpty(supplementData.getArriveContact())){
            etRecieveContact.setText(supplementData.getArriveContact());
            orderInfo.setArriveContact(supplementData.getArriveContact());
            setEditTextEditable(etRecieveContact, false);
        }else {
            etRecieveContact.setOnTouchListener(this);
        }
        if (!TextUtils.isEmpty(supplementData.getArriveConMobile())){
            etRecievePhone.setText(supplementData.getArriveConMobile());
            orderInfo.setArriveConMobile(supplementData.getArriveConMobile());
            setEditTextEditable(etRecievePhone, false);
        }else {
            etRecievePhone.setOnTouchListener(this);
        }

        // The comment is copied when present but stays editable, and its touch listener is always
        // attached.
        if (!TextUtils.isEmpty(supplementData.getOwnerMsg())){
            etComment.setText(supplementData.getOwnerMsg());
            orderInfo.setOwnerMsg(supplementData.getOwnerMsg());
        }
        etComment.setOnTouchListener(this);
    }

    /**
     * Disabling clears focusable, clickable and enabled so the field takes no touches or input;
     * enabling also requests focus.
     */
    public void setEditTextEditable(EditText et, boolean isEditable) {
        if (isEditable) {
            et.setFocusableInTouchMode(true);
            et.setFocusable(true);
            et.setClickable(true);
            et.setEnabled(true);
            et.requestFocus();
        } else {
            et.setFocusable(false);
            et.setClickable(false);
            et.setFocusableInTouchMode(false);
            et.setEnabled(false);
        }
    }
    /**
     * Each side is optional: when both its contact and phone are empty, that side is skipped.
     * Otherwise the name is checked first, and the && means the phone is checked only if the name
     * passes. The method returns false at the first failing side.
     */
    private boolean validateInputs() {
        boolean isValidate = true;
        String startContact = etSendContact.getText().toString();
        String startPhone = etSendPhone.getText().toString();
        String endContact = etRecieveContact.getText().toString();
        String endPhone = etRecievePhone.getText().toString();

        if (TextUtils.isEmpty(startContact) && TextUtils.isEmpty(startPhone)){

        }else {
            /**************发货人联系人******************/
            isValidate = FormValidator.validateOptionalAccountName(etSendContact, false,
                    new String[]{getString(R.string.contacts_start_name_not_null),
                            getString(R.string.contacts_start_name_length_limit)}) &&
                    /**************发货人手机******************/
                    FormValidator.validateOptionalPhone(etSendPhone, false, new String[]
                            {getString(R.string.startphone_not_null), getString(R.string.startphone_not_limit)});
            if (!isValidate){
                return isValidate;
            }
        }
        if (TextUtils.isEmpty(endContact) && TextUtils.isEmpty(endPhone)){

        }else {
            /**************收货人联系人******************/
            isValidate = FormValidator.validateOptionalAccountName(etRecieveContact, false,
                    new String[]{getString(R.string.contacts_end_name_not_null),
                            getString(R.string.contacts_end_name_length_limit)}) &&
                    /**************收货人手机******************/
                    FormValidator.validateOptionalPhone(etRecievePhone, false, new String[]
                            {getString(R.string.endphone_not_null), getString(R.string.endphone_not_limit)});
            if (!isValidate){
                return isValidate;
            }
        }
        return isValidate;
    }

    /**
     * 收集手动输入的信息
     */
    private void collectInputs(){
        /*******处理发货日期*******/
        if (orderInfo.getStartDate() == null){
            String sDate = tvSendTime.getText().toString();
            String dateString = FormValidator.dateToTimestamp(sDate, "yyyy-MM-dd HH : mm");
            orderInfo.setStartDate(dateString);
        }
        /********处理发货仓库**********/
        if (orderInfo.getStartStrgId() <= 0 && !TextUtils.isEmpty(sendWarehouseId)){
            orderInfo.setStartStrgId(Long.parseLong(sendWarehouseId));
            String strgName = tvSendWarehouse.getText().toString();
            if (!TextUtils.isEmpty(strgName)){
                orderInfo.setStartStrgName(strgName);
            }
        }
        /********处理收货仓库**********/
        if (orderInfo.getArriveStrgId() <= 0 && !TextUtils.isEmpty(arriveWarehouseId)){
            orderInfo.setArriveStrgId(Long.parseLong(arriveWarehouseId));
            String strgName = tvRecieveWarehouse.getText().toString();
            if (!TextUtils.isEmpty(strgName)){
                orderInfo.setArriveStrgName(strgName);
            }
        }
        /*******处理发货方联系人*********/
        if (TextUtils.isEmpty(orderInfo.getStartContact()) && !TextUtils.isEmpty(etSendContact.getText().toString())){
            orderInfo.setStartContact(etSendContact.getText().toString());
        }
        /** *****处理发货方手机********/
        if (TextUtils.isEmpty(orderInfo.getStartConMobile()) && !TextUtils.isEmpty(etSendPhone.getText().toString())){
            orderInfo.setStartConMobile(etSendPhone.getText().toString());
        }
        /*******处理收货方联系人*********/
        if (TextUtils.isEmpty(orderInfo.getArriveContact()) && !TextUtils.isEmpty(etRecieveContact.getText().toString
                ())){
            orderInfo.setArriveContact(etRecieveContact.getText().toString());
        }
        /*******处理收货方手机*********/
        if (TextUtils.isEmpty(orderInfo.getArriveConMobile()) && !TextUtils.isEmpty(etRecievePhone.getText().toString())){
            orderInfo.setArriveConMobile(etRecievePhone.getText().toString());
        }
        /*******处理发货人留言*********/
        if (!TextUtils.isEmpty(etComment.getText().toString())){
            orderInfo.setOwnerMsg(etComment.getText().toString());
        }
    }
    /**
     * Also removes the overlay that initData placed on the scroll view's parent.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        dismissCustomeLoadingUI((ViewGroup) scrollviewOrderMsgSupplement.getParent());
    }

    /**
     * Any non-null result for request code 1 is applied to the side named by warehouseType;
     * resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "-------requestCode: " + requestCode + " --resultCode: " + resultCode + " warehouse: " + warehouseType);
        if (requestCode == 1){
            if ((data != null) && (warehouseType == 1)){
                tvSendWarehouse.setText(data.getStringExtra("strg_name"));
                sendWarehouseId = data.getStringExtra("strg_id");
                sendWarehouseAddress = data.getStringExtra("strg_address");

            }else if ((data != null) && (warehouseType == 2)){
                tvRecieveWarehouse.setText(data.getStringExtra("strg_name"));
                arriveWarehouseId = data.getStringExtra("strg_id");
                arriveWarehouseAddress = data.getStringExtra("strg_address");
            }
        }
    }

    /**
     * Showing popups are dismissed before the activity goes, since a popup window still attached
     * to a destroyed activity leaks its window. The history lists are then cleared.
     */
    @Override
    protected void onDestroy() {
        if (dateTimePopup != null){
            if (dateTimePopup.isShowing()){
                dateTimePopup.dismiss();
            }
            dateTimePopup = null;
        }
        if (historyPopup != null){
            if (historyPopup.isShowing()){
                historyPopup.dismiss();
            }
            historyPopup = null;
        }
        if (startHistory != null){
            startHistory.clear();
        }
        if (arriveHistory != null){
            arriveHistory.clear();
        }
        super.onDestroy();
    }
}
