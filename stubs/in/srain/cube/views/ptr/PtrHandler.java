// Stand-in for the load-more fork of Ultra Pull-To-Refresh (in.srain.cube.views.ptr; ultra-ptr 1.0.11 on Maven
// Central has no load-more): what a PtrFrameLayout asks before and says at the start of a pull-down refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
