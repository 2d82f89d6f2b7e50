/*
 * Builds one equal-width TextView tab for each string in an array resource and colours the tabs by
 * the selected index. The highlight follows the pager through a page listener and also follows
 * taps directly.
 */
package chat.icloudsoft.userwebchatlib.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;

/**
 * Row of tab titles over a ViewPager: a tap shows that page, the page shown is highlighted.
 */
public class TitleTabView extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#1E88E5");
    private static final int NORMAL = Color.parseColor("#666666");
    private ViewPager mViewPager;

    public TitleTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(int arrayRes) {
        removeAllViews();
        String[] titles = getResources().getStringArray(arrayRes);
        int padding = AppUtil.dip2px(getContext(), 10);
        // Each tab keeps its own index, which its click listener uses for both the pager and the
        // highlight.
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                    // Highlighting here as well covers a view with no pager, and a tap on the page
                    // already shown, for which no selection callback comes.
                    setTitleItem(index);
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleItem(position);
            }
        });
    }

    /** Highlights tab position. */
    public void setTitleItem(int position) {
        // Every child must be a TextView, which setTitles ensures; a position outside the tab
        // range leaves every tab in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
        }
    }
}
