package com.ixririo.ownerclient.comm;

/**
 * base interface for presenter classes
 */
public interface BasePresenter2 {
    /**
     * Called when the view (Activity or Fragment) is destroyed.
     */
    void onDestroy();

    /**
     * Starts the initial actions of the presenter.
     */
    void start();
}
