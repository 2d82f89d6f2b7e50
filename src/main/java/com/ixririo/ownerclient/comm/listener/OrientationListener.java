/*
 * Callback that passes a scroll orientation, as an int, to its implementer.
 */
package com.ixririo.ownerclient.comm.listener;

public interface OrientationListener {
    void scrollOrientation(int orientation);
}
