/*
 * Callback that receives a FlowTagLayout together with the list of positions of its selected tags.
 */
package com.ixririo.ownerclient.comm.widget;

import java.util.List;

public interface OnTagSelectedListener {

  void onTagSelected( FlowTagLayout parent, List<Integer> selectedList );

}
