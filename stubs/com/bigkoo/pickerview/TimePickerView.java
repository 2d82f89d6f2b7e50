// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview; the 3.x line that has this package is not
// served): only the type, for a field that is declared and never used.
package com.bigkoo.pickerview;

public class TimePickerView {
}
