// Stand-in for the load-more fork of Ultra Pull-To-Refresh (in.srain.cube.views.ptr): the task that screens post
// getDurationToCloseFooter() after a page arrived; it sets the frame's end-of-list state and closes the footer.
package in.srain.cube.views.ptr;

public class CloseFooterTask implements Runnable {

    private PtrFrameLayout frame;
    private boolean loadEnd;

    public CloseFooterTask(PtrFrameLayout frame, boolean loadEnd) {
        this.frame = frame;
        this.loadEnd = loadEnd;
    }

    public void setFrame(PtrFrameLayout frame) {
        this.frame = frame;
    }

    public void setLoadEnd(boolean loadEnd) {
        this.loadEnd = loadEnd;
    }

    @Override
    public void run() {
        if (frame != null) {
            frame.setIsLoadEnd(loadEnd);
            frame.loadMoreComplete();
        }
    }
}
