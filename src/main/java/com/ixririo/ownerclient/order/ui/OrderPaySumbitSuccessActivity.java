/*
 * Confirms that an order payment has been submitted. The button opens the order detail for the
 * orderId passed in. Back opens the main activity with position 1 before this screen closes.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;

public class OrderPaySumbitSuccessActivity extends BaseActivity implements View.OnClickListener {
    long orderId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_order_submit_success);
        // The back arrow is hidden, so leaving is only through the button or the back key.
        findViewById(R.id.tv_go_back).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title_bar)).setText(getString(R.string.order_submit_title));
        findViewById(R.id.btn_look_order).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent!=null){
            // If the extra is missing, 0 is kept and is passed on to the detail screen.
            orderId= intent.getLongExtra("orderId",0);
        }
    }

    @Override
    public void onClick(View view) {
        //跳到订单详情
        Intent intent  = new Intent(getBaseContext(), OrderDetailActivity.class);
        // SINGLE_TOP reuses a detail screen that is already at the top of the stack instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("orderId",orderId);
        intent.putExtra("to_order_list",true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The main activity is started before super.onBackPressed, which then finishes this
        // screen.
        Intent intent = new Intent(this, MaLiActivity.class);
        intent.putExtra("position",1);
        startActivity(intent);
        super.onBackPressed();
    }
}
