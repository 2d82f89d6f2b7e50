/*
 * Callback that receives the view of the menu option that was tapped.
 */
package com.ixririo.ownerclient.comm.widget;

import android.view.View;

public interface OptionClickListener {

  void option( View view );
}
