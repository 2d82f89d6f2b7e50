// Stand-in for the load-more fork of Ultra Pull-To-Refresh (in.srain.cube.views.ptr): a PtrHandler that allows a
// pull-down refresh whenever the content is scrolled to its top.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content shows its top, so a pull down means refresh rather than scroll. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
