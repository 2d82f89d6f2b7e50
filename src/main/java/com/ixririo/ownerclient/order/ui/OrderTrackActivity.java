/*
 * Loads the tracking history of one order through OrderPresenter and lists its entries in a
 * RecyclerView. The order id comes from the starting intent. When a successful answer arrives, an
 * adapter is built from the entries and is given the current step. When it fails, a message dialog
 * is shown.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.adapter.OrderTrackAdapter;
import com.ixririo.ownerclient.order.model.OrderTrackData;

/**
 * 订单跟踪页面
 */
public class OrderTrackActivity extends BaseActivity implements OrderView<CommData> {
    /**
     * Set in onCreate and released in onDestroy.
     */
    Unbinder unbinder;
    OrderTrackAdapter trackAdapter;

    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.rv_track)
    RecyclerView rvTrack;
    private OrderPresenter presenter;
    long orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_order_track);
        unbinder = ButterKnife.bind(this);
        tvGoBack.setText(getString(R.string.back_view_string));
        tvTitleBar.setText(getResources().getText(R.string.str_order_track));
        ViewUtils.setupLayoutManager(getBaseContext(), rvTrack, LinearLayoutManager.VERTICAL);
        Intent intent = getIntent();
        if (intent != null){
            // If the extra is missing, orderId stays 0 and the request is still sent.
            orderId = intent.getLongExtra("orderId",0);
        }
        Log.e("订单id",orderId+"");
        presenter = new OrderPresenter(this);
        presenter.retrieveOrderTrack(orderId);

    }

    @OnClick(R.id.tv_go_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showData(CommData data) {
        Log.e("订单跟踪----", data.toString());
        if (data.getCode()==Constants.STATUS_SUCCESS) {
            // If the answer has no "detail_bean", the method returns and the list stays empty.
            OrderTrackData.DataBean detail_bean = (OrderTrackData.DataBean) data.retrieveDataBean("detail_bean");
            if(detail_bean==null) return;
            // Each answer replaces the adapter with a new one built from the order's track
            // entries.
            trackAdapter = new OrderTrackAdapter(getBaseContext(), R.layout.recycler_item_order_track, detail_bean.getOrderTrack());
            rvTrack.setAdapter(trackAdapter);
            // The current step is passed in after the adapter is attached, and the notify call
            // then redraws the rows with it.
            trackAdapter.setCurrentPosition(detail_bean.getStep());
            trackAdapter.notifyDataSetChanged();
        }else{
            // The dialog has an empty title and shows the server message.
            ViewUtils.showMessageDialog(this,"",data.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view bindings are released after super.onDestroy, which clears the fields bound in
        // onCreate.
        unbinder.unbind();
    }
}
