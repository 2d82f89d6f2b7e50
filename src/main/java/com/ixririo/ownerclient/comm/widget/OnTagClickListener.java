/*
 * Callback for a tap on a single tag in a FlowTagLayout, given the tag's view and its position.
 */
package com.ixririo.ownerclient.comm.widget;

import android.view.View;

public interface OnTagClickListener {

  /**
   * 标签点击事件
   */
  void onItemClick( FlowTagLayout parent, View view, int position );

}
