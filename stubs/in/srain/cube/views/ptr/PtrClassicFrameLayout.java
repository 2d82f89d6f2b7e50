// Stand-in for the load-more fork of Ultra Pull-To-Refresh (in.srain.cube.views.ptr): the PtrFrameLayout with the
// classic text header (pull / release / refreshing, and the time of the last refresh of the screen it is tied to)
// and a text footer (pull / release / loading / no more data).
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    /** Time of the last finished refresh, per screen class (setLastUpdateTimeRelateObject). */
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();

    private LinearLayout mHeader;
    private TextView mHeaderTitle;
    private TextView mHeaderTime;
    private TextView mFooter;
    private String mLastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // The header is just two lines of text, while the classic header of Ultra Pull-To-Refresh
        // also shows a rotating arrow and a progress bar.
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeader.setPadding(0, pad, 0, pad);
        mHeaderTitle = newText(context);
        mHeaderTime = newText(context);
        mHeader.addView(mHeaderTitle);
        mHeader.addView(mHeaderTime);
        mFooter = newText(context);
        mFooter.setPadding(0, pad, 0, pad);
        mHeader.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooter.setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeaderView(mHeader);
        setFooterView(mFooter);
        onPtrStateChanged();
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        text.setTextSize(13);
        return text;
    }

    /** Ties the "last update" time shown in the header to the class of this object (one screen). */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object == null ? null : object.getClass().getName();
        onPtrStateChanged();
    }

    @Override
    protected void onRefreshFinished() {
        if (mLastUpdateKey != null) {
            // The time goes only into the static in-memory map, so it is lost when the process
            // ends. The classic header of Ultra Pull-To-Refresh keeps it in SharedPreferences,
            // keyed by the class name.
            LAST_UPDATE.put(mLastUpdateKey, System.currentTimeMillis());
        }
    }

    @Override
    protected void onPtrStateChanged() {
        if (mHeaderTitle == null) {
            return;
        }
        int offset = getOffset();
        int status = getStatus();
        if (status == STATUS_REFRESHING) {
            mHeaderTitle.setText("正在刷新...");
        } else if (offset > 0 && offset >= mHeader.getMeasuredHeight() && mHeader.getMeasuredHeight() > 0) {
            mHeaderTitle.setText("松开刷新");
        } else {
            mHeaderTitle.setText("下拉刷新");
        }
        Long last = mLastUpdateKey == null ? null : LAST_UPDATE.get(mLastUpdateKey);
        mHeaderTime.setText(last == null ? "" : "上次更新 " + DateFormat.format("MM-dd HH:mm", last));

        if (status == STATUS_LOADING_MORE) {
            mFooter.setText("正在加载...");
        } else if (isLoadEnd()) {
            mFooter.setText("没有更多数据了");
        } else if (offset < 0 && -offset >= mFooter.getMeasuredHeight() && mFooter.getMeasuredHeight() > 0) {
            mFooter.setText("松开加载更多");
        } else {
            mFooter.setText("上拉加载更多");
        }
    }
}
