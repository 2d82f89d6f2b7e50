/*
 * Hands the pager ready-made page views in list order: each page is attached on instantiate and
 * detached on destroy, and the view itself is the key object the pager tracks.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoji panel, one view each.
 */
public class FacePageAdeapter extends PagerAdapter {
    private final List<View> mViews;

    public FacePageAdeapter(List<View> views, JazzyViewPager viewPager) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
