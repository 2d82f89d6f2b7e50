/*
 * A popup window holding a goods list and an OK button. The constructor passes the anchor, gravity
 * and animation style on to BasePopWindow along with a fixed argument of 25. It then finds both
 * views inside the container that BasePopWindow returns, and callers reach them through the
 * getters to attach an adapter and a click handler.
 */
package com.ixririo.ownerclient.comm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.BasePopWindow;

public class GoodsPanel extends BasePopWindow {

    View container;
    TextView okButton;
    RecyclerView goodsList;

    public GoodsPanel(Context context, View anchor, int gravity, int animStyle) {
        super(context, anchor, gravity, animStyle, 25);
        container = getLinearContainer();
        okButton = (TextView) ButterKnife.findById(this.container, R.id.btn_ok);
        goodsList = (RecyclerView) ButterKnife.findById(this.container, R.id.rv_goods);
    }

    public TextView getOkButton() {
        return okButton;
    }

    public RecyclerView getGoodsList() {
        return goodsList;
    }
}
