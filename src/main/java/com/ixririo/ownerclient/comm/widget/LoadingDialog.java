/*
 * A loading dialog that shows a rotating icon and a message line. The rotation is loaded once,
 * started on show and cancelled on dismiss. setTitle with an empty title falls back to the default
 * loading text, and the resource overload resolves the string and passes it through the same path.
 * A handler can cycle one to three dots, rescheduling itself while the dialog is showing.
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixririo.ownerclient.R;

public class LoadingDialog extends Dialog {

  private ImageView routeIcon;

  private TextView detailText;

  private TextView pointText;

  //加载动画
  private Animation rotateAnimation;

  //小点
  private static final char DOT_CHAR = '.';

  //小点个数
  private static final int MAX_DOTS = 3;

  //更新间隔
  private static final int DOT_INTERVAL_MS = 300;

  private static final int MSG_UPDATE_DOTS = 1;

  public LoadingDialog( Context context ) {
    super( context, R.style.style_loading_dialog );
    initViews();
  }

  public LoadingDialog( Context context, boolean needStyle ) {
    super( context, R.style.style_loading_dialog );
    initViews();
  }

  private void initViews() {
    setContentView( R.layout.layout_comm_loading_dialog );

    routeIcon = ( ImageView ) findViewById( R.id.iv_route );

    detailText = ( TextView ) findViewById( R.id.detail_tv );

    pointText = ( TextView ) findViewById( R.id.tv_point );

    initAnimation();
    getWindow().setFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );

  }

  //初始化加载动画
  private void initAnimation() {
    rotateAnimation = AnimationUtils.loadAnimation( getContext(), R.anim.loading_progress );

    LinearInterpolator lin = new LinearInterpolator();

    rotateAnimation.setInterpolator( lin );
  }

  @Override
  public void show() {
    // The animation starts before the dialog appears. Because dismiss cancels it, the same
    // animation object can run again on the next show.
    routeIcon.startAnimation( rotateAnimation );
    super.show();
  }

  @Override
  public void dismiss() {
    rotateAnimation.cancel();
    super.dismiss();
  }

  @Override
  public void setTitle( CharSequence title ) {

    if ( TextUtils.isEmpty( title ) ) {
      detailText.setText( R.string.loading_dialog_text );
    } else {
      detailText.setText( title );
    }
  }

  @Override
  public void setTitle( int resId ) {

    String loadingText = getContext().getString( resId );
    setTitle( loadingText );
  }

  //小点
  private Handler dotHandler = new Handler() {

    private int dotCount = 0;

    @Override
    public void handleMessage( Message msg ) {

      if ( msg.what == MSG_UPDATE_DOTS ) {

        StringBuilder sb = new StringBuilder();

        // The count cycles 1, 2, 3, 1: at 3 it resets to 0 and is then incremented, so the text
        // goes ".", "..", "..." and back to ".".
        if ( dotCount >= MAX_DOTS ) {
          dotCount = 0;
        }
        dotCount++;

        for ( int i = 0; i < dotCount; ++i ) {
          sb.append( DOT_CHAR );
        }

        pointText.setText( sb.toString() );

        // The message is rescheduled only while the dialog is visible, which ends the loop after
        // dismissal and makes the next run start from one dot.
        if ( LoadingDialog.this.isShowing() ) {
          dotHandler.sendEmptyMessageDelayed( MSG_UPDATE_DOTS, DOT_INTERVAL_MS );
        } else {
          dotCount = 0;
        }
      }
    }
  };

  /**
   * Accepts null, so callers can dismiss a dialog reference that may never have been created.
   */
  public static void dismissDialog( LoadingDialog loadingDialog ) {

    if ( loadingDialog == null ) {
      return;
    }
    loadingDialog.dismiss();
  }
}
