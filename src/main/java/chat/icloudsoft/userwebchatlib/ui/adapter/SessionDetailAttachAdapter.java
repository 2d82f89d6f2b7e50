/*
 * A fragment that has no view yet is handed to the pager as its own page key, and once the view
 * exists the view is the key. destroyItem leaves views in place, so pages swiped away stay
 * attached to the container.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the attachment panel. The page fragments are added to the pager by the activity's
 * FragmentManager, so a page is the fragment's view, added here only when it has no parent yet.
 */
public class SessionDetailAttachAdapter extends PagerAdapter {
    private final List<Fragment> mFragments;

    public SessionDetailAttachAdapter(Context context, List<Fragment> fragments) {
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches both kinds of key that instantiateItem can return.
        return view == object || (object instanceof Fragment && ((Fragment) object).getView() == view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        View view = fragment.getView();
        if (view == null) {
            return fragment;
        }
        // A view that already has a parent, such as one still attached from an earlier visit, is
        // not added again, since adding it would throw.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the fragment's view stays with its fragment
    }
}
