/*
 * A popup that lets the base popup build its container, then finds the history RecyclerView inside
 * it and exposes it so callers can attach an adapter.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ixririo.ownerclient.R;

public class ContactHistoryPopup extends BasePopWindow {

  View container;

  RecyclerView historyList;

  public ContactHistoryPopup( Context context, View parent, int width, int height, int option ) {

    super( context, parent, width, height, option );

    container = getLinearContainer();
    historyList = ( RecyclerView )ButterKnife.findById(container,  R.id.rv_history_contact );
  }

  public RecyclerView getHistoryList() {
    return historyList;
  }
}
