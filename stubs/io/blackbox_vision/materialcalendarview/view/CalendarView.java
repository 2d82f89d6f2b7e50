// Stand-in for the blackbox-vision material calendar view (io.blackbox_vision.materialcalendarview.view, a modified
// copy that no registry serves): a month grid with back/next buttons and a month title. A tap on an enabled day
// selects it and reaches the OnDateClickListener; a tap on the title reaches the OnMonthTitleClickListener. Days on
// the wrong side of the disabled date (after it when past dates are wanted, before it otherwise) can't be picked.
package io.blackbox_vision.materialcalendarview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends LinearLayout {

    public interface OnDateClickListener {
        void onDateClick(Date selectedDate);
    }

    public interface OnMonthTitleClickListener {
        void onMonthTitleClick();
    }

    private static final String[] WEEKDAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final Calendar month = Calendar.getInstance();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private Date selectedDate;
    private Date disabledDate;
    private boolean isBeforeDate;
    private OnDateClickListener onDateClickListener;
    private OnMonthTitleClickListener onMonthTitleClickListener;

    private final ImageView backButton;
    private final ImageView nextButton;
    private final TextView title;
    private final LinearLayout grid;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        nextButton = new ImageView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        bar.addView(backButton);
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(nextButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                render();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                render();
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMonthTitleClickListener != null) {
                    onMonthTitleClickListener.onMonthTitleClick();
                }
            }
        });
        render();
    }

    public CalendarView setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        render();
        return this;
    }

    public CalendarView setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
        return this;
    }

    public CalendarView setOnMonthTitleClickListener(OnMonthTitleClickListener listener) {
        this.onMonthTitleClickListener = listener;
        return this;
    }

    public CalendarView setBackButtonDrawable(int drawableRes) {
        backButton.setImageResource(drawableRes);
        return this;
    }

    public CalendarView setNextButtonDrawable(int drawableRes) {
        nextButton.setImageResource(drawableRes);
        return this;
    }

    /** True: only days up to the disabled date can be picked; false: only days from it on. */
    public void setisBeforeDate(boolean isBeforeDate) {
        this.isBeforeDate = isBeforeDate;
        render();
    }

    public void setDisabledDate(Date disabledDate) {
        this.disabledDate = disabledDate;
        render();
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
        render();
    }

    /** Shows the month of the given calendar. */
    public void setCurrentCalendar(Calendar calendar) {
        update(calendar);
    }

    /** Shows the month of the given calendar. */
    public void update(Calendar calendar) {
        month.setTimeInMillis(calendar.getTimeInMillis());
        render();
    }

    private void render() {
        if (grid == null) {
            return;
        }
        title.setText(DateFormat.format("yyyy-MM", month));
        grid.removeAllViews();
        LinearLayout week = newWeek();
        for (int i = 0; i < 7; i++) {
            week.addView(newCell(WEEKDAYS[(firstDayOfWeek - 1 + i) % 7]), cellParams());
        }
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int cell = 0; cell < lead + days; cell++) {
            if (cell % 7 == 0) {
                week = newWeek();
            }
            if (cell < lead) {
                week.addView(newCell(""), cellParams());
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, cell - lead + 1);
            week.addView(newDay(day.getTime()), cellParams());
        }
        while (week.getChildCount() < 7) {
            week.addView(newCell(""), cellParams());
        }
    }

    private LinearLayout newWeek() {
        LinearLayout week = new LinearLayout(getContext());
        grid.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return week;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(text);
        return cell;
    }

    private TextView newDay(final Date date) {
        TextView cell = newCell(String.valueOf(dayOfMonth(date)));
        boolean enabled = isPickable(date);
        cell.setEnabled(enabled);
        cell.setTextColor(enabled ? Color.BLACK : Color.LTGRAY);
        if (selectedDate != null && sameDay(date, selectedDate)) {
            cell.setSelected(true);
            cell.setBackgroundColor(Color.rgb(0x17, 0x9a, 0xff));
            cell.setTextColor(Color.WHITE);
        }
        if (enabled) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDate = date;
                    render();
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(date);
                    }
                }
            });
        }
        return cell;
    }

    private boolean isPickable(Date date) {
        if (disabledDate == null || sameDay(date, disabledDate)) {
            return true;
        }
        return isBeforeDate ? date.before(disabledDate) : date.after(disabledDate);
    }

    private static int dayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar x = Calendar.getInstance();
        x.setTime(a);
        Calendar y = Calendar.getInstance();
        y.setTime(b);
        return x.get(Calendar.YEAR) == y.get(Calendar.YEAR)
                && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
    }
}
