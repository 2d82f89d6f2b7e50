/*
 * A numeric keypad popup that edits a decimal value for a bound TextView. initView, which
 * overrides the base popup's setup, inflates the layout and sizes the keys, buttons and grid from
 * the screen width and density. Key taps build the value in a string buffer mirrored into an
 * EditText, and the tap handler enforces length and decimal rules. bindTargetView preloads the
 * buffer from the target's text. OK validates the value for the weight field and writes it back as
 * text and tag, while Cancel clears the buffer and dismisses.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;

import java.math.BigDecimal;
import java.util.List;

public class NumberPopup extends BasePopWindow implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener  {

  private float density;
  private int screenWidth, screenHeight;

  private EditText numberInput;

  private ViewGroup popupView;

  /**
   * Holds the typed characters. It is created lazily on the first key tap or bind, and cleared on
   * cancel, on a successful OK, or when the last character is deleted.
   */
  private StringBuilder inputBuffer;

  private TextView targetView;
  private int popupHeight;
  private int inputLimit;

  private NumberKeyAdapter keyAdapter;

  /**
   * Grid adapter for key labels: the label "del" renders as an image delete key and any other
   * label as text, with each cell sized itemWidth by itemHeight.
   */
  private static class NumberKeyAdapter extends BaseQuickAdapter {

    private int itemWidth;

    private int itemHeight;

    @Override
    protected void convert( BaseViewHolder helper, Object item ) {
      bindItem( helper, (String)item );
    }

    public NumberKeyAdapter( int layoutResId, List data ) {
      super( layoutResId, data );
    }

    protected void bindItem( BaseViewHolder helper, String item ) {

      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( itemWidth, itemHeight );

      LinearLayout cell = ( LinearLayout ) helper.getView( R.id.ll_number_popwindow_item );

      if ( item.equals( "del" ) ) {
        // The cell's children are cleared and replaced by a new ImageView sized with the same
        // params.
        cell.removeAllViews();
        ImageView imageView = new ImageView( mContext );
        cell.addView( imageView, param );
        imageView.setScaleType( ImageView.ScaleType.CENTER );
        imageView.setImageResource( R.drawable.img_approve_vehicle_cancel );
        imageView.setBackgroundResource( R.drawable.selector_number_popwindow_canclebtn );
      } else {
        TextView keyText = ( TextView ) helper.getView( R.id.tv_number_popwindow_item );
        keyText.setText( item );
        keyText.getLayoutParams();
        // The text view is removed and added back so it takes the fixed-size layout params.
        cell.removeView( keyText );
        cell.addView( keyText, param );
      }
    }

    public void setItemWidth( int itemWidth ) {
      this.itemWidth = itemWidth;
    }
    public void setItemHeight( int itemHeight ) {
      this.itemHeight = itemHeight;
    }
  }


  public NumberPopup( Context context, int width, int height ) {
    super( context, null, width, height );
  }

  @Override
  public void initView( Context context, View parent, int width, int height ) {
    super.initView( context, parent, width, height );

    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    density = metrics.density;
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;

    popupView = ( ViewGroup ) LayoutInflater.from( context ).inflate( R.layout.layout_number_popwindow, null );
    getRootView().setBackgroundResource( R.color.color_bg_f5f6f7 );
    getRootView().removeAllViews();

    // Four key columns share the screen width minus a 23dp margin. With a width of 1080px at
    // density 3: (1080 - 69.5) / 4 + 0.5 = 253.1, so each key is 253px.
    int numberItemWidth = ( int )( ( screenWidth - ( ( 15f + 8 ) * density + 0.5 ) ) / 4 + 0.5 );
    int popHeight = numberItemWidth * 40;
    // Key height is width * 40 / 85: 253 * 40 = 10120, and 10120 / 85 rounds to 119px. The popup
    // is then 72dp (216.5px) plus four key rows of 119px, giving 692px.
    int itemHeight = ( int )( popHeight / 85f + 0.5 );
    popupHeight = ( int )( ( 72f * density + 0.5 ) + 4 * itemHeight );
    this.setHeight( popupHeight );

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( screenWidth, popupHeight );
    getRootView().addView( popupView, lp );

    LinearLayout option = ( LinearLayout ) popupView.findViewById( R.id.ll_number_popwindow_option );
    // The option column is one key wide; the key grid is three keys wide plus 20dp for spacing.
    setViewWidth( option, numberItemWidth );
    RecyclerView keyBoard = ( RecyclerView ) popupView.findViewById( R.id.rv_number_popwindow );
    setViewWidth( keyBoard, ( int )( ( numberItemWidth * 3 ) + 5f * 4f * density ) );
    View view = option.findViewById( R.id.tv_number_popwindow_cancel );
    // The Cancel and OK buttons are each 97/98 of a key width tall.
    setViewHeight( view, ( int ) ( numberItemWidth * 97 * 1.0f / 98 + 0.5 ) );
    option.findViewById( R.id.tv_number_popwindow_cancel ).setOnClickListener( this );
    setViewHeight( option.findViewById( R.id.tv_number_popwindow_ok ), ( int ) ( numberItemWidth * 97 * 1.0f / 98 + 0.5 ) );
    option.findViewById( R.id.tv_number_popwindow_ok ).setOnClickListener( this );
    ViewUtils.setupLayoutManager( context, keyBoard, 3 );

    this.numberInput = (EditText) popupView.findViewById( R.id.et_number_popwindow_num );

    ViewUtils.disableSoftInput( this.numberInput );

    popupView.findViewById( R.id.ll_number_popwindow_option ).setOnClickListener( this );

    // Created with no data; keys arrive later through setKeyData.
    keyAdapter = new NumberKeyAdapter( R.layout.layout_number_popwindow_item, null );
    keyAdapter.setItemWidth( numberItemWidth );

    keyAdapter.setOnItemClickListener( this );

    keyAdapter.setItemHeight( popHeight / 85 );

    keyBoard.setAdapter( keyAdapter );

    ViewUtils.setupLayoutManager( context, keyBoard, 3 );

    keyBoard.addItemDecoration( new GridSpacingItemDecoration( ( int ) ( density * 4 + 0.5 ) ) );

  }

  @Override
  public void onClick( View v ) {
    switch ( v.getId() ) {
      case R.id.tv_number_popwindow_cancel:
        // 清空buffer
        if (inputBuffer != null) {
          inputBuffer.delete(0, inputBuffer.length());
        }

        dismiss(true);
        break;
      case R.id.tv_number_popwindow_ok:
        // OK acts only when a target is bound and its id is the weight field. For any other id, or
        // when validation fails, the popup stays open.
        if (targetView != null) {
          int targetId = targetView.getId();
          switch (targetId) {
            case R.id.tv_home_weight:
              if( FormValidator.validateGoodsWeight( numberInput ) ){
                if (inputBuffer != null) {
                  inputBuffer.delete(0, inputBuffer.length());
                }
                targetView.setText(numberInput.getText());
                targetView.setTag(numberInput.getText());
                dismiss(true);
              }
              break;
          }
        }
        break;
    }
  }

  /**
   * Both size helpers require the view to already have layout params.
   */
  public void setViewHeight(View view, int height) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    lp.height = height;
    view.setLayoutParams( lp );
  }

  public void setViewWidth(View view, int width) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    lp.width = width;
    view.setLayoutParams( lp );
  }

  @Override
  public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {

    if ( inputBuffer == null ) {
      inputBuffer = new StringBuilder();
    }

    // Delete drops the last character of the displayed text and rebuilds the buffer from it; with
    // one or zero characters, both are emptied.
    if ( "del".equals( adapter.getItem( position ) ) ) {
      CharSequence text = numberInput.getText();
      int inputNum = text.length();
      // 清空文本
      if ( inputNum > 1 ) {
        numberInput.setText( text.subSequence( 0, inputNum - 1 ) );
        numberInput.setSelection( inputNum - 1 );
        inputBuffer.setLength( 0 );
        inputBuffer.append( numberInput.getText() );
      } else {
        numberInput.setText( "" );
        inputBuffer.delete( 0, inputNum );
      }
      return;
    }

    // Checks run in order: at most 4 characters, no leading point, only one point, only a point
    // after a lone "0", and nothing after one decimal digit. For example, "12.5" is blocked by
    // length, "0" accepts only ".", and "3." has scale 0, so "3.7" is allowed.
    int bufferLength = inputBuffer.length();
    if ( bufferLength >= 4 ) {// 限制输入数字长度
      return;
    }
    String cell = ( String ) adapter.getItem( position );

    if ( bufferLength == 0 && cell.equals( "." ) ) {
      return;
    }

    //输入小数点判断
    if ( cell.equals( "." ) &&  ( inputBuffer.indexOf( "." ) != -1 ) ) {
      return;
    }

    //首位为0时只能输入小数点
    if ( inputBuffer.toString().equals( "0" ) && !cell.equals( "." ) ) {
      return;
    }

    if ( bufferLength > 0 && new BigDecimal( inputBuffer.toString() ).scale() >= 1 ) {
      return;
    }
    inputBuffer.append( cell );
    numberInput.setText( inputBuffer.toString() );
    numberInput.setSelection( inputBuffer.toString().length() );
  }

  /**
   * The target's text is appended to any content already in the buffer rather than replacing it.
   * numberInput must already exist, so initView must have run first.
   */
  public void bindTargetView( TextView targetView ) {
    this.targetView = targetView;
    CharSequence v = targetView.getText();
    if ( !TextUtils.isEmpty( v ) ) {
      numberInput.setText( v );
      numberInput.setSelection( v.length() );
      if ( inputBuffer == null ) {
        inputBuffer = new StringBuilder();
      }
      inputBuffer.append( v );
    }
  }

  public void setInputLimit( int inputLimit ) {
    this.inputLimit = inputLimit;
  }

  public void setLabelText( int labelId ) {
    // A zero id leaves the label unchanged.
    if ( labelId != 0 ) {
      TextView tv = (TextView) popupView.findViewById( R.id.tv_number_popwindow_label);
      tv.setText(labelId);
    }
  }

  /**
   * Replaces the key labels; a "del" entry among them becomes the delete key.
   */
  public void setKeyData( List<String> keys ) {

    if ( null != keyAdapter ) {
      keyAdapter.setNewData( keys );
    }

  }
}
