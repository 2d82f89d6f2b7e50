/*
 * A popup that pairs a month calendar with a wheel of hour labels, records the picked date and
 * time, and reports them to an optional listener. The constructor looks up the calendar, arrow,
 * wheel and OK button in the given parent view. It starts the date at today and the time at the
 * caller's value, then wires the listeners. Date clicks and wheel moves update the selection and
 * notify at once. OK reports both values, with flags showing which the user changed, then
 * dismisses.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.widget.TimerWheelView.TimerWheelView;

import io.blackbox_vision.materialcalendarview.view.CalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePopup extends BasePopWindow
    implements View.OnClickListener, TimerWheelView.OnItemSelectedListener, CalendarView.OnMonthTitleClickListener,

              CalendarView.OnDateClickListener {

  public interface DateTimeListener {

    void onDateSelected(Date targetDate);

    void onTimeSelected(String time);

    void onDateTimeSelected(String date, String time, boolean isDateChanged, boolean isTimeChanged);

  }

  @Nullable
  private DateTimeListener dateTimeListener;


  CalendarView calendarView;

  ImageView downArrow;

  TimerWheelView timeWheel;

  TextView okButton;


  /**
   * Date held as yyyy-MM-dd text; it starts as today and is replaced on each calendar click.
   */
  String selectedDate;
  String selectedTime = "";
  /**
   * Start position of the wheel, kept when the given time matches none of the hour labels.
   */
  int selectedIndex = 4;
  /**
   * These flags are set only by user interaction, so the OK callback can tell a changed value from
   * the initial one.
   */
  boolean dateSelected = false;
  boolean timeSelected = false;

  public DateTimePopup( Context context, View parent, int width, int height, boolean showPastDate, String selectedTime ) {

    super( context, parent, width, height );
    ivClose.setVisibility( View.GONE );
    selectedDate = CollectionUtil.formatDate( "yyyy-MM-dd", new Date() );
    calendarView = ( CalendarView ) parent.findViewById( R.id.calendar_view );

    Calendar calendar = Calendar.getInstance();

    // Setting the date to its own value leaves the calendar at the current moment, which is then
    // passed to setDisabledDate.
    calendar.set( Calendar.DATE, calendar.get( Calendar.DATE ) );

    calendarView.setisBeforeDate( showPastDate );
    calendarView.setFirstDayOfWeek( 1 ).setOnDateClickListener( ( CalendarView.OnDateClickListener ) this ).setOnMonthTitleClickListener( ( CalendarView.OnMonthTitleClickListener ) this ).setBackButtonDrawable( R.drawable.img_me_skip_n ).setNextButtonDrawable( R.drawable.img_me_skip_s ).setDisabledDate( calendar.getTime() );

    calendarView.update( Calendar.getInstance( Locale.getDefault() ) );
    downArrow = ( ImageView ) parent.findViewById( R.id.iv_down );

    // The arrow shows or hides the wheel and OK button together. The listener reads timeWheel and
    // okButton only when clicked, after both are assigned below.
    if ( null != downArrow ) {
      downArrow.setOnClickListener( new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          if ( downArrow.isSelected() ) {
            downArrow.setSelected( false );
            okButton.setVisibility( View.GONE );
            timeWheel.setVisibility( View.GONE );
          } else {
            downArrow.setSelected( true );
            okButton.setVisibility( View.VISIBLE );
            timeWheel.setVisibility( View.VISIBLE );
          }
        }
      } );
    }

    this.selectedTime = selectedTime;

    timeWheel = ( TimerWheelView ) parent.findViewById( R.id.wheel_time );
    okButton = ( TextView ) parent.findViewById( R.id.btn_ok );

    if ( null != timeWheel ) {
      // Visibility depends on the incoming time, because it is checked before selectedTime is
      // overwritten by the wheel's item. Example: a time found at label index 2 starts the wheel
      // at 2, while an unmatched or null time keeps index 4.
      updateTimeVisibility();

      for ( int i = 0; i < CollectionUtil.getHourLabels().size(); i++ ) {

        if ( CollectionUtil.getHourLabels().get( i ).equals( selectedTime ) ) {
          selectedIndex = i;
          break;
        }
      }

      timeWheel.setInitPosition( selectedIndex );
      timeWheel.setItems( CollectionUtil.getHourLabels() );
      this.selectedTime = timeWheel.getSelectedItem();
      timeWheel.setOnItemSelectedListener( this );
    }

    if ( null != okButton ) {

      okButton.setOnClickListener( this );
    }
  }

  /**
   * An empty time makes the wheel INVISIBLE, so it keeps its space, and hides the OK button. This
   * method dereferences both views, so both must exist.
   */
  public void updateTimeVisibility() {
    if ( TextUtils.isEmpty( this.selectedTime ) ) {
      timeWheel.setVisibility( View.INVISIBLE );
      okButton.setVisibility( View.GONE );
    } else {
      timeWheel.setVisibility( View.VISIBLE );
      okButton.setVisibility( View.VISIBLE );
    }
  }

  @Override
  public void onDateClick( @NonNull Date targetDate ) {
    dateSelected = true;
    selectedDate = CollectionUtil.formatDate( "yyyy-MM-dd", targetDate );

    if ( null != dateTimeListener ) {

      dateTimeListener.onDateSelected( targetDate );
    }
  }


  @Override
  public void onMonthTitleClick() {
    // Tapping the month title closes the popup without reporting any selection.
    this.dismiss();
  }

  @Override
  public void onItemSelected( int post, String text ) {
    this.selectedTime = text;
    this.timeSelected = true;
    if ( null != dateTimeListener ) {

      dateTimeListener.onTimeSelected( selectedTime );
    }
  }

  public void setDateTimeListener( @Nullable DateTimeListener dateTimeListener ) {
    this.dateTimeListener = dateTimeListener;
  }

  @Override
  public void setOnDismissListener( PopupWindow.OnDismissListener onDismissListener ) {
    super.setOnDismissListener( onDismissListener );
  }

  @Override
  public void onClick( View v ) {
    // The base handler runs first for every click; only the OK button reports the result and
    // dismisses.
    super.onClick( v );

    if ( v.getId() == R.id.btn_ok ) {

      if ( null != dateTimeListener ) {
        dateTimeListener.onDateTimeSelected( selectedDate, selectedTime, dateSelected, timeSelected );
      }
      this.dismiss();
    }
  }

  public CalendarView getCalendarView() {
    return calendarView;
  }
}
