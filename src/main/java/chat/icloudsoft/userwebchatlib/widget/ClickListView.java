/*
 * A ListView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it sizes itself to hold
 * all rows.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ClickListView extends ListView{

	public ClickListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the bits MeasureSpec leaves free beside its two mode
		// bits.
		int customMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, customMeasureSpec);
	}
}
