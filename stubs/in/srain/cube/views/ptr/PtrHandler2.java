// Stand-in for the load-more fork of Ultra Pull-To-Refresh (in.srain.cube.views.ptr): a PtrHandler that also
// answers pull-up / scroll-to-end load-more.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
