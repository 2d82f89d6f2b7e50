/*
 * Lists the user's bank cards in one of two modes, chosen by the "select_card" extra: picking a
 * card to hand back to the caller, or managing cards with an edit mode that marks rows for
 * deletion. Loading and deleting go through AccountPresenter, and every reply comes back through
 * updateData: a CardData fills the list, and any other CommData with a success code is taken as
 * the reply to a delete. Adding a card opens AddCardActivity with request code 1. In select mode
 * its result is passed straight back to the caller; in manage mode the list is reloaded.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.money.adapter.ReceiveCardAdapter;
import com.ixririo.ownerclient.profile.money.model.CardData;
import com.ixririo.ownerclient.profile.money.presenter.AccountPresenter;
import com.ixririo.ownerclient.profile.money.presenter.AccountView;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCardActivity extends BaseActivity implements View.OnClickListener,AccountView{
    /**
     * Toggled only in manage mode by the header button; the adapter mirrors it through setEdit so
     * rows can show their check views.
     */
    private boolean mIsEdit = false;
    private TextView mAddCardView;
    private RecyclerView mRecyclerView;
    private ReceiveCardAdapter mReceiveCardAdapter;
    private TextView mEditView;
    /**
     * Read from the "bankCardId" extra, -1 when absent; in select mode it goes to setSelectItem so
     * the current card is shown as chosen.
     */
    private long mCardId;//默认已绑定银行卡
    private boolean mSelectCard = false;//是否是选择银行卡
    /**
     * Read from "bank_card_count", default 0; only used in select mode to decide whether the add
     * button and explanation text are shown.
     */
    private int mCardCount;//现有的卡的数量
    /**
     * Ids of the cards marked in edit mode, kept in step with mCardItems; both are cleared after
     * a delete call reports code 0, when edit mode is cancelled and whenever the card list is
     * reloaded.
     */
    private List<Long> mCardIds = new ArrayList<>();
    /**
     * The marked adapter items themselves, removed by equality from the adapter's data after a
     * successful delete.
     */
    private List<ReceiveCardAdapter.CardItem> mCardItems = new ArrayList<>();
    private AccountPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receive_card);

        ((TextView)findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        findViewById(R.id.tv_go_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title_bar)).setText(R.string.receive_card);

        mAddCardView=findViewById(R.id.tv_receive_card_add);
        mAddCardView.setOnClickListener(this);

        findViewById(R.id.tv_receive_card_del).setOnClickListener(this);
        mEditView=findViewById(R.id.tv_receive_card_edit);
        findViewById(R.id.tv_receive_card_edit).setOnClickListener(this);

        mRecyclerView=findViewById(R.id.rv_receive_card);
        ViewUtils.setupLayoutManager(getApplicationContext(),mRecyclerView, RecyclerView.VERTICAL);

        mPresenter=new AccountPresenter(this);
        // Also stored in the BaseActivity field of the same name.
        super.mPresenter=mPresenter;
        mPresenter.retrieveCard(true);
        //处理传递的数据
        Intent intent =getIntent();
        if(intent!=null){
            mSelectCard=intent.getBooleanExtra("select_card",false);
            mCardCount=intent.getIntExtra("bank_card_count",0);
            mCardId=intent.getLongExtra("bankCardId",-1);
        }
        // In select mode the header button becomes "add" and the delete button is hidden. With
        // mCardCount 0 the add view and explanation are visible; with 3 cards both are GONE.
        if(mSelectCard){
            int visibility=View.GONE;
            if(mCardCount==0){
                visibility=View.VISIBLE;
            }
            mEditView.setText(R.string.add_text);
            mEditView.setVisibility(View.VISIBLE);
            mAddCardView.setVisibility(visibility);
            findViewById(R.id.tv_receive_card_explain).setVisibility(visibility);
            findViewById(R.id.tv_receive_card_del).setVisibility(View.GONE);
        }else {
            mEditView.setText(R.string.edit_text);
            mEditView.setVisibility(View.GONE);
            setWidgetVisibility(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_go_back:
                finish();
                break;
            case  R.id.tv_receive_card_add:
                Intent addCardIntent=new Intent(getApplicationContext(),AddCardActivity.class);
                startActivityForResult(addCardIntent,1);
                break;
            case R.id.tv_receive_card_edit:
                Log.i("ReceiveCardActivity","----onClick----mIsEdit: "+mIsEdit);
                // In select mode the header button opens the add screen, the same as the add view.
                if(mSelectCard){
                    Intent addIntent=new Intent(getApplicationContext(),AddCardActivity.class);
                    startActivityForResult(addIntent,1);
                }else {
                    // Leaving edit mode drops both selection lists so that a later delete starts
                    // empty.
                    mIsEdit=!mIsEdit;
                    Log.i("ReceiveCardActivity","----onClick: mIsEdit: "+mIsEdit);
                    if(mIsEdit){
                        mEditView.setText(R.string.option_cancel);
                        setWidgetVisibility(false);
                    }else {
                        mEditView.setText(R.string.edit_text);
                        setWidgetVisibility(true);
                        mCardItems.clear();
                        mCardIds.clear();
                    }
                    if(mReceiveCardAdapter!=null){
                        mReceiveCardAdapter.setEdit(mIsEdit);
                        mReceiveCardAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case  R.id.tv_receive_card_del:
                // With nothing marked, only a toast is shown and no request is sent.
                if(mCardIds==null||mCardIds.size()==0){
                    showTextToast(getString(R.string.pelease_select_del_card));
                    return;
                }
                // Copies the boxed ids into the long[] that deleteCards takes; marks on cards 7
                // and 9 give {7, 9}.
                int size=mCardIds.size();
                long[] ids=new long[size];
                for (int i=0;i<size;i++){
                    ids[i]=mCardIds.get(i);
                }
                mPresenter.deleteCards(true,ids);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ReceiveCardActivity","----onActivityResult----requestCode: "+requestCode+" ---resultCode: "
                +resultCode+" ---data: "+data);
        // Only request code 1 with RESULT_OK and non-null data is acted on. Select mode forwards
        // the add screen's intent unchanged as this screen's result and closes; manage mode
        // fetches the list again.
        if(requestCode==1&&resultCode==RESULT_OK){
            if(data!=null&&mSelectCard){
                setResult(RESULT_OK,data);
                finish();
            }else if(data!=null&&!mSelectCard){
                mPresenter.retrieveCard(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateData(Object object) {
        CommData commData=(CommData)object;
        // Order matters: a CardData also passes the CommData cast above, so it must be tested
        // first or card lists would fall into the delete branch.
        if(object instanceof CardData){
            // An empty reply only resets the add view's top margin and returns before any adapter
            // is created or given data.
            if(commData.isDataEmpty()){
                setWidgetTopMargins(mAddCardView,0);
                return;
            }
            List beanList=(List)commData.retrieveDataBean("bank_data");
            // The adapter and its click listener are built once and reused on reloads. The
            // listener reads mSelectCard and mIsEdit at click time.
            if(mReceiveCardAdapter==null){
                mReceiveCardAdapter=new ReceiveCardAdapter(getApplicationContext(),R.layout.layout_receive_card_item,null);
                mReceiveCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // In manage mode a tap counts only while editing: it flips the item's
                        // select flag and its check view, and adds or removes the item and its id
                        // in step.
                        if(!mSelectCard){
                            if(!mIsEdit){
                                return;
                            }
                            RelativeLayout relativeLayout=(RelativeLayout)view;
                            boolean selected=!((ReceiveCardAdapter.CardItem)adapter.getItem(position)).select;
                            View rbtn_select=view.findViewById(R.id.rbtn_receive_card);
                            rbtn_select.setSelected(selected);
                            ((ReceiveCardAdapter.CardItem)adapter.getItem(position)).select=selected;
                            ReceiveCardAdapter.CardItem item=(ReceiveCardAdapter.CardItem)adapter.getItem(position);
                            if(selected){
                                mCardItems.add(item);
                                mCardIds.add(item.data.getCardId());
                            }else {
                                mCardItems.remove(item);
                                mCardIds.remove(item.data.getCardId());
                            }
                        }else {
                            // In select mode a tap ends the screen with that card as the result.
                            ReceiveCardAdapter.CardItem item=(ReceiveCardAdapter.CardItem)adapter.getItem(position);
                            retrieveCardData(item.data.getCardId(),item.data.getCardNo(),item.data.getBankName());
                        }
                    }
                });
            }
            mReceiveCardAdapter.setIsSelectCard(mSelectCard);
            mRecyclerView.setAdapter(mReceiveCardAdapter);
            if(mSelectCard){
                mReceiveCardAdapter.setSelectItem(mCardId);
            }else {
                // Having cards gives the add view a 12 dp top margin and reveals the edit button.
                if(beanList!=null&&beanList.size()>0){
                    setWidgetTopMargins(mAddCardView,BitmapHandler.dpToPx(getApplicationContext(),12));
                    mEditView.setVisibility(View.VISIBLE);
                }
            }
            // Marks from a previous list are dropped because the data set is replaced.
            mCardItems.clear();
            mCardIds.clear();
            mReceiveCardAdapter.setDataSet(beanList);
        }else if(object instanceof CommData){
            // A successful delete is applied locally by removing the marked items, then edit mode
            // is left and the delete button hidden.
            if(commData.getCode()==Constants.STATUS_SUCCESS){
                int size=0;
                if(mReceiveCardAdapter!=null){
                    mReceiveCardAdapter.getData().removeAll(mCardItems);
                    mIsEdit=false;
                    mReceiveCardAdapter.setEdit(mIsEdit);
                    mReceiveCardAdapter.notifyDataSetChanged();
                    size=mReceiveCardAdapter.getData().size();
                }
                mCardItems.clear();
                mCardIds.clear();
                mEditView.setText(R.string.edit_text);
                // When the last card is gone, the screen returns to its empty-list layout: edit
                // button hidden and no top margin.
                if(size==0){
                    mEditView.setVisibility(View.GONE);
                    setWidgetTopMargins(mAddCardView,0);
                }
                setWidgetVisibility(true);
            }
        }
    }

    /**
     * true is the normal layout: add view and explanation visible, delete hidden. false, used in
     * edit mode, is the reverse.
     */
    private void setWidgetVisibility(boolean visibility){
        int view_visibility=View.VISIBLE;
        if(visibility){
            view_visibility=View.VISIBLE;
        }else {
            view_visibility=View.GONE;
        }
        findViewById(R.id.tv_receive_card_del).setVisibility(visibility?View.GONE:View.VISIBLE);
        mAddCardView.setVisibility(view_visibility);
        findViewById(R.id.tv_receive_card_explain).setVisibility(view_visibility);
    }

    /**
     * The view must sit in a LinearLayout for this cast; left, right and bottom margins are set to
     * 0.
     */
    private void setWidgetTopMargins(View view,int marginTop){
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)view.getLayoutParams();
        params.setMargins(0,marginTop,0,0);
        view.setLayoutParams(params);
    }

    /**
     * Returns the card id, the last four characters of the card number ("6222000011112222" gives
     * "2222") and the bank name, then closes.
     */
    private void retrieveCardData(long cardId,String cardNo,String bankName){
        Intent intent=new Intent();
        intent.putExtra("bankCardId",cardId);
        intent.putExtra("cardNo",cardNo.substring(cardNo.length()-4));
        intent.putExtra("bank_name",bankName);
        setResult(RESULT_OK,intent);
        finish();
    }
}
