/*
 * Message center screen: a pull-to-refresh list with auto load more and an edit mode for marking
 * many messages read or deleting them at once. It is the view for MessagePresenter and, when the
 * launching intent carries no H5 URL, also for H5Presenter. Both presenters report through
 * initView, which dispatches by response type. Paging state lives in currentPage, mIsRefresh,
 * mIsLoadMore and isLoadEnd: the pull handler sets the flags before requesting a page, and
 * initView reads them to decide whether the page replaces or extends the adapter's data.
 */
package com.ixririo.ownerclient.profile.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.h5.H5Data;
import com.ixririo.ownerclient.comm.h5.H5Presenter;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.profile.message.adapter.MessageListAdapter;
import com.ixririo.ownerclient.profile.message.model.MessageDetailData;
import com.ixririo.ownerclient.profile.message.presenter.MessagePresenter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.CloseFooterTask;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import java.util.List;

public class MessageCenterActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseView2 {
    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tv_message_center_right_title)
    TextView tvMessageCenterRightTitle;
    @BindView(R.id.rl_comm_title_bar)
    RelativeLayout rlCommTitleBar;
    @BindView(R.id.ptr_message_center_list)
    PtrClassicFrameLayout ptrMessageCenterList;
    @BindView(R.id.img_message_center_status)
    ImageView imgMessageCenterStatus;
    @BindView(R.id.rv_message_center_list)
    RecyclerView rvMessageCenterList;
    @BindView(R.id.tv_message_center_mark_as_readed)
    TextView tvMessageCenterMarkAsReaded;
    @BindView(R.id.tv_message_center_delete)
    TextView tvMessageCenterDelete;
    @BindView(R.id.rl_message_center_bottom)
    RelativeLayout rlMessageCenterBottom;

    private MessagePresenter mPresenter;
    private MessageListAdapter messageListAdapter;
    /**
     * While true, pulls and auto load more are blocked, and row taps change selection instead of
     * opening messages.
     */
    private boolean isEditing = false;
    /**
     * One instance is reused across hideProgress calls and removed in onPause.
     */
    private CloseFooterTask delayLoadEndRunnable;
    /**
     * The last page that returned rows. Only initView advances it, so a failed or empty load more
     * asks for the same next page again.
     */
    private int currentPage = 1;
    /**
     * Set when a load more starts; tells initView to append the page, and is then cleared.
     */
    private boolean mIsLoadMore;
    private boolean mIsRefresh = false;
    /**
     * True once a page returned fewer than 20 rows; load more then completes without sending a
     * request.
     */
    private boolean isLoadEnd;
    /**
     * Filled from the launching intent or later from an H5Data response, and passed to the detail
     * page when it is non-empty.
     */
    private String h5Url = "";

    private H5Presenter h5Presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_message_center);
        mUnbinder = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tvGoBack.setText(R.string.back_view_string);
        tvTitleBar.setText(R.string.message_center);
        ViewUtils.setupLayoutManager(getApplicationContext(), rvMessageCenterList, LinearLayoutManager.VERTICAL);

        mPresenter = new MessagePresenter(this);
        h5Url = getIntent().getStringExtra("h5Url");
        // The H5 URL is fetched only when the intent did not supply one.
        if(TextUtils.isEmpty(h5Url)) {
            h5Presenter = new H5Presenter(this);
            h5Presenter.retrieveH5Url(11);
        }
        // The first page loads without the presenter's progress. The custom loading view on the
        // pull layout's first child shows instead, and hideProgress removes it.
        mPresenter.retrieveMessageList(currentPage, false);

        ViewGroup customViewGroup = (ViewGroup) ((ViewGroup) findViewById(R.id.ptr_message_center_list)).getChildAt(0);
        showCustomeLoadingUI(customViewGroup);
        ptrMessageCenterList.setLastUpdateTimeRelateObject(this);
        ptrMessageCenterList.setEnabledNextPtrAtOnce(false);
        ptrMessageCenterList.setAutoLoadMoreView(rvMessageCenterList);
        ptrMessageCenterList.setAutoLoadMoreEnable(true);
        ptrMessageCenterList.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                if (isLoadEnd) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    Log.i("MessageCenterActivity", "---onLoadMoreBegin-mIsLoadMore: " + mIsLoadMore + " --currentPage: " + currentPage);
                    mIsRefresh = false;
                    mIsLoadMore = true;
                    // Requests the page after the last loaded one: with currentPage 2, page 3 is
                    // requested, and currentPage becomes 3 only if that page has rows.
                    retrieveMessageList(currentPage+1);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                Log.i("MessageCenterActivity", "---onRefreshBegin-mIsRefresh: " + mIsRefresh + " --currentPage: " + currentPage);
                mIsRefresh = true;
                mIsLoadMore = false;
                // A refresh restarts at page 1, and mIsRefresh makes initView swap in the new page
                // rather than append it.
                currentPage = 1;
                retrieveMessageList(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is blocked in edit mode so the list cannot change under a selection. The
                // check uses the RecyclerView rather than the content view passed in.
                if(isEditing) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvMessageCenterList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                if(isEditing) {
                    return false;
                }
                return super.checkCanDoLoadMore(frame, rvMessageCenterList, footer);
            }
        });
    }

    @OnClick({R.id.tv_go_back, R.id.tv_message_center_right_title, R.id.tv_message_center_mark_as_readed, R.id.tv_message_center_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_message_center_right_title:
                // Entering edit mode also turns auto load more off, and leaving it turns auto load
                // more back on.
                isEditing = !isEditing;
                ptrMessageCenterList.setAutoLoadMoreEnable(!isEditing);
                if(messageListAdapter != null) {
                    messageListAdapter.setEditing(isEditing);
                }
                if(isEditing) {
                    tvMessageCenterRightTitle.setText(mContext.getResources().getString(R.string.dialog_cancel));
                    rlMessageCenterBottom.setVisibility(View.VISIBLE);
                } else {
                    tvMessageCenterRightTitle.setText(mContext.getResources().getString(R.string.edit_text));
                    rlMessageCenterBottom.setVisibility(View.GONE);
                    if(messageListAdapter != null) {
                        // Leaving edit mode drops all selections. The bottom buttons are disabled
                        // on both entry and exit, because nothing is selected at either point.
                        messageListAdapter.restoreSelectedMessageList();
                    }
                }
                checkBottomLayoutStatus(false);
                break;
            case R.id.tv_message_center_mark_as_readed:
                if(messageListAdapter != null) {
                    long[] messageList = messageListAdapter.getSelectedMessageArray();
                    if(messageList == null || messageList.length == 0) {
                        ViewUtils.showToast(mContext.getResources().getString(R.string.pelese_select_unreaded_message));
                        return;
                    } else {
                        // The mark request and the page-1 reload are sent one after the other
                        // without waiting. The reload keeps the current paging flags, and because
                        // mIsLoadMore is false, a page-1 result replaces the list.
                        mPresenter.markMessageListAsReaded(messageList, true);
                        currentPage = 1;
                        mPresenter.retrieveMessageList(currentPage, false);
                    }
                }
                break;
            case R.id.tv_message_center_delete:
                // Same flow as mark read: show a toast on an empty selection, otherwise delete and
                // then reload page 1.
                long[] messageList = messageListAdapter.getSelectedMessageArray();
                if(messageList == null || messageList.length == 0) {
                    ViewUtils.showToast(mContext.getResources().getString(R.string.pelese_select_deleted_message));
                    return;
                } else {
                    mPresenter.deleteMessageList(messageList, true);
                    currentPage = 1;
                    mPresenter.retrieveMessageList(currentPage, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        ViewGroup customViewGroup = (ViewGroup) ((ViewGroup) findViewById(R.id.ptr_message_center_list)).getChildAt(0);
        dismissCustomeLoadingUI(customViewGroup);
        if (ptrMessageCenterList != null) {
            // Ends an active pull animation in both directions before scheduling the footer close.
            if (ptrMessageCenterList.isRefreshing()) {
                ptrMessageCenterList.loadMoreComplete();
                ptrMessageCenterList.refreshComplete();
            }
            if (delayLoadEndRunnable == null) {
                delayLoadEndRunnable = new CloseFooterTask(ptrMessageCenterList, isLoadEnd);
            }
            delayLoadEndRunnable.setFrame(ptrMessageCenterList);
            delayLoadEndRunnable.setLoadEnd(isLoadEnd);
            // The footer closes after the layout's footer-close duration, using the isLoadEnd
            // value current at this call.
            ptrMessageCenterList.postDelayed(delayLoadEndRunnable, ptrMessageCenterList.getDurationToCloseFooter());
        }
    }

    @Override
    public void initView(Object response) {
        super.initView(response);
        CommData commData = (CommData) response;
        // Three outcomes. A successful Data response carries either a message page or an Integer.
        // A non-success code shows its message. A successful H5Data response carries the detail
        // URL.
        if (commData.getCode() == Constants.STATUS_SUCCESS && commData instanceof Data) {
            Object data = ((Data) commData).getData();
            if(data instanceof MessageDetailData) {
                MessageDetailData messageDetailData = (MessageDetailData) data;
                if(messageDetailData == null) {
                    ptrMessageCenterList.refreshComplete();
                    if(currentPage == 1) {
                        tvMessageCenterRightTitle.setVisibility(View.GONE);
                    }
                    return;
                }
                tvMessageCenterRightTitle.setText(mContext.getResources().getString(R.string.edit_text));
                List<MessageDetailData.ListBean> messageLists = messageDetailData.getList();
                // This local variable shadows the field; the field is updated only after the page
                // is confirmed to have rows.
                int currentPage = messageDetailData.getCurrentPage();
                // A page with fewer than 20 rows is treated as the last one: 20 rows leaves load
                // more possible, while 7 rows ends it.
                if(messageLists == null || (messageLists.size() < 20) && (messageLists.size() >= 0)) {
                    isLoadEnd = true;
                } else {
                    isLoadEnd = false;
                }
                if(messageLists == null || messageLists.size() == 0) {
                    // An empty first page switches to the empty-state image and hides the edit
                    // action. An empty later page leaves the list unchanged.
                    if(currentPage == 1) {
                        rvMessageCenterList.setVisibility(View.GONE);
                        tvMessageCenterRightTitle.setVisibility(View.GONE);
                        imgMessageCenterStatus.setVisibility(View.VISIBLE);
                    }
                    mIsLoadMore = false;
                    ptrMessageCenterList.refreshComplete();
                    return;
                }
                rvMessageCenterList.setVisibility(View.VISIBLE);
                tvMessageCenterRightTitle.setVisibility(View.VISIBLE);
                imgMessageCenterStatus.setVisibility(View.GONE);
                this.currentPage = currentPage;

                if (messageListAdapter == null) {
                    messageListAdapter = new MessageListAdapter(getApplicationContext(), R.layout.layout_message_center_item, null);
                    rvMessageCenterList.setAdapter(messageListAdapter);
                    messageListAdapter.setOnItemClickListener(this);
                }
                // A refresh replaces the data, and a load more appends and clears its flag. Any
                // other load, such as the reload after mark read or delete, clears and then adds,
                // so page 1 replaces the list.
                if(mIsRefresh) {
                    messageListAdapter.clearData();
                    messageListAdapter.setNewData(messageLists);
                } else {
                    if (messageListAdapter != null) {
                        if(mIsLoadMore == false) {
                            messageListAdapter.clearData();
                        } else {
                            mIsLoadMore = false;
                        }
                        messageListAdapter.addData(messageLists);
                    }
                }
                ptrMessageCenterList.refreshComplete();
            } else if(data instanceof Integer) {
                currentPage = 1;
                retrieveMessageList(currentPage);
                findViewById(R.id.tv_message_center_right_title).callOnClick();
            }
        } else if(commData.getCode() != Constants.STATUS_SUCCESS) {
            ViewUtils.showToast(commData.getMsg());
            // Error codes reset both flags so the next response is not handled as a refresh or
            // load more.
            mIsLoadMore = false;
            mIsRefresh = false;
            ptrMessageCenterList.refreshComplete();
        } else if(commData instanceof H5Data) {
            h5Url = ((H5Data)commData).retrieveData("h5Url");
        }
    }

    /**
     * Loads without the presenter's progress; the pull layout's own indicator shows the activity.
     */
    public void retrieveMessageList(int currentPage) {
        mPresenter.retrieveMessageList(currentPage, false);
    }

    @Override
    public void showError(String errorMsg) {
        // The presenter's error callback has already hidden progress; only the paging flags are
        // reset here.
        mIsLoadMore = false;
        mIsRefresh = false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(isEditing) {
            // The row's checkbox is toggled directly and its new state is copied into the bean,
            // since the checkbox itself ignores touches.
            CheckBox cbMessageCenterItemStatus = (CheckBox) view.findViewById(R.id.cb_message_center_item_status);
            cbMessageCenterItemStatus.toggle();
            ((MessageDetailData.ListBean) adapter.getItem(position)).setSelected(cbMessageCenterItemStatus.isChecked());
            boolean hasSelectedMessage = ((MessageListAdapter)adapter).hasSelectedMessage();
            checkBottomLayoutStatus(hasSelectedMessage);
        } else {
            MessageDetailData.ListBean item = (MessageDetailData.ListBean) adapter.getItem(position);

            Intent intent = new Intent("android.intent.action.MA_LI_START_H5");
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("noticeId", item.getId());
            if(!TextUtils.isEmpty(h5Url)) {
                intent.putExtra("h5Url", h5Url);
            }
            intent.putExtra("h5_id", ConstantKeys.H5Page.H5_MESSAGE);
            MaLiApplication.appContext.startActivity(intent);

            ((MessageDetailData.ListBean) adapter.getItem(position)).setIsRead(1);
            messageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both buttons share one state and one colour: enabled and highlighted when something is
     * selected, disabled and grey otherwise.
     */
    private void checkBottomLayoutStatus(boolean hasSelectedMessage) {
        tvMessageCenterMarkAsReaded.setEnabled(hasSelectedMessage);
        tvMessageCenterMarkAsReaded.setClickable(hasSelectedMessage);
        tvMessageCenterDelete.setClickable(hasSelectedMessage);
        tvMessageCenterDelete.setEnabled(hasSelectedMessage);
        int color = hasSelectedMessage ? mContext.getResources().getColor(R.color.color_179aff) :
                mContext.getResources().getColor(R.color.color_font_808080);
        tvMessageCenterMarkAsReaded.setTextColor(color);
        tvMessageCenterDelete.setTextColor(color);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode through the same click handler instead of closing
        // the screen.
        if(isEditing) {
            findViewById(R.id.tv_message_center_right_title).callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ptrMessageCenterList != null) {
            // Removes a pending footer close so it does not run while the screen is paused.
            ptrMessageCenterList.removeCallbacks(delayLoadEndRunnable);
        }
    }
}
