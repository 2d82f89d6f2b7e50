/*
 * Attaches a length filter and a TextWatcher to one EditText; after every edit the watcher strips
 * spaces, regroups the characters in fours and writes the result back in place. Each call of apply
 * adds another watcher to the same field.
 */
package com.ixririo.ownerclient.comm.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats what is typed into a field while it is typed; bankCardNumberType groups the digits by
 * four with a space between groups. maxLength bounds the formatted text.
 */
public class EditTextFormatter {

    public enum FormatType {
        bankCardNumberType
    }

    private final EditText editText;
    private final int maxLength;

    public EditTextFormatter(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    public void apply(FormatType type) {
        if (type != FormatType.bankCardNumberType) {
            return;
        }
        // setFilters replaces any filters the field already had, so the LengthFilter caps every
        // edit at maxLength characters, spaces included.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires afterTextChanged again; the flag makes that nested call
                // return at once instead of reformatting again.
                if (formatting) {
                    return;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // Example: 123456789 becomes 1234 5678 9; with maxLength 7 the grouped text is cut
                // to 1234 56.
                String text = grouped.length() > maxLength ? grouped.substring(0, maxLength) : grouped.toString();
                if (!text.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), text);
                    formatting = false;
                }
            }
        });
    }
}
