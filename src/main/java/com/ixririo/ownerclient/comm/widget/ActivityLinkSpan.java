/*
 * A clickable text span drawn in the set text and background colors that, when tapped, starts an
 * activity from its stored context, using either an intent given through setIntent or one it
 * builds from the target class.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ActivityLinkSpan extends ClickableSpan {

  private String linkText;

  private Context context;

  private Intent intent;

  private Class<?> targetClass;

  private int textColor;

  private int bgColor;

  public ActivityLinkSpan( Context context, String text ) {
    this.linkText = text;
    this.context = context;
  }

  @Override
  public void updateDrawState( TextPaint ds ) {
    ds.setColor( textColor );
    ds.bgColor = bgColor;
  }

  @Override
  public void onClick( View widget ) {

    // Without a given intent, one is built on the first click and cached, so setTargetClass must
    // be called before that click; later target changes are ignored. NEW_TASK allows starting from
    // a non-activity context.
    if ( null == intent ) {
      intent = new Intent();
      intent.setClass( context, targetClass );
      intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    }
    context.startActivity( intent );
  }

  public void setTextColor( int textColor ) {
    this.textColor = textColor;
  }

  public void setBackgroundColor( int bgColor ) {
    this.bgColor = bgColor;
  }

  public void setIntent( Intent intent ) {
    this.intent = intent;
  }

  public void setTargetClass( Class<?> targetClass ) {
    this.targetClass = targetClass;
  }
}
