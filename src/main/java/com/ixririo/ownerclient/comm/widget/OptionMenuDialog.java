/*
 * A dialog with two option rows and a cancel row, built in onCreate from a caller-given layout or
 * a default one. A tap on either option goes to the OptionClickListener with the tapped view, so
 * the listener tells the options apart by id; cancel dismisses. showAtBottom docks the window at
 * the bottom of the screen at full display width, with no decor padding.
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixririo.ownerclient.R;

import java.util.List;

public class OptionMenuDialog extends Dialog implements View.OnClickListener {

  private TextView option1View;
  private TextView option2View;
  private TextView cancelView;

  private OptionClickListener listener;

  private String[] options;

  private int[] optionIds;

  /**
   * Zero selects the default menu layout. A custom layout must contain all three option ids,
   * because onCreate looks each one up and attaches listeners.
   */
  private int layoutResId = 0;

  public OptionMenuDialog( Context context ) {
    super( context );
  }

  public OptionMenuDialog( Context context,
                           int themeResId ) {
    super( context, themeResId );
  }

  public OptionMenuDialog( Context context,
                           int themeResId,
                           int layoutResId) {
    super( context, themeResId );
    this.layoutResId = layoutResId;
  }

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    if (layoutResId == 0) {
      layoutResId = R.layout.layout_option_menu;
    }

    setContentView( layoutResId );
    option1View = ( TextView ) findViewById( R.id.tv_option_1 );
    option2View = ( TextView ) findViewById( R.id.tv_option_2 );
    option1View.setOnClickListener( this );
    option2View.setOnClickListener( this );

    cancelView = ( TextView ) findViewById( R.id.tv_option_cancel );
    cancelView.setOnClickListener( this );
  }

  public void showAtBottom( Activity context ) {

    DisplayMetrics display = new DisplayMetrics();

    Display defaultDisplay = context.getWindowManager().getDefaultDisplay();

    defaultDisplay.getMetrics( display );

    WindowManager.LayoutParams lp = getWindow().getAttributes();

    getWindow().getDecorView().setPadding( 0, 0, 0, 0 );

    // The layout attributes are applied before show() so the dialog first appears at the bottom; a
    // tap outside it cancels.
    lp.gravity = Gravity.BOTTOM;

    lp.width = defaultDisplay.getWidth();

    getWindow().setAttributes( lp );
    setCanceledOnTouchOutside( true );
    show();
  }

  @Override
  public void onClick( View v ) {
    switch ( v.getId() ) {
      case R.id.tv_option_1:
      case R.id.tv_option_2:
        // Option taps do not dismiss the dialog; the listener must do that if needed.
        if ( listener != null ) {
          listener.option( v );
        }
        break;
      case R.id.tv_option_cancel:
        if ( isShowing() ) {
          dismiss();
        }
        break;
    }
  }

  public void setOnOptionClickListener( OptionClickListener listener ) {
    this.listener = listener;
  }

  public void setOptions(List<String> actions) {

  }
}
