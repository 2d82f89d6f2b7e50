/*
 * NumberPicker whose values 0 to size-1 index a copied list of strings shown as displayed values.
 * Turning to a value notifies the listener with that index and string; the wheel does not wrap and
 * its inner text field is kept from taking focus.
 */
package com.ixririo.ownerclient.comm.widget.TimerWheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (the hours of DateTimePopup) on the platform's NumberPicker; the listener
 * hears the item turned to.
 */
public class TimerWheelView extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String item);
    }

    private List<String> items = new ArrayList<>();
    private int initPosition;
    private OnItemSelectedListener listener;

    public TimerWheelView(Context context) {
        super(context);
        init();
    }

    public TimerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The bound check covers an empty list, where the picker still holds value 0.
                if (listener != null && newVal < items.size()) {
                    listener.onItemSelected(newVal, items.get(newVal));
                }
            }
        });
    }

    /**
     * The position shown first; taken when the items are set.
     */
    public void setInitPosition(int initPosition) {
        // Stored so setItems can apply it later; applied at once only if the current items already
        // reach that index.
        this.initPosition = initPosition;
        if (initPosition < items.size()) {
            setValue(initPosition);
        }
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        // Old labels are cleared first so they never have to match the new range while min and max
        // change; example: going from 10 items to 3 sets max 2, then three labels.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, this.items.size() - 1));
        if (!this.items.isEmpty()) {
            setDisplayedValues(this.items.toArray(new String[0]));
        }
        setValue(initPosition < this.items.size() ? initPosition : 0);
    }

    public String getSelectedItem() {
        // null for an empty list; otherwise the string at the picker's current value.
        return items.isEmpty() ? null : items.get(getValue());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
