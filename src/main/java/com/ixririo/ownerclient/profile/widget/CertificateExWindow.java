/*
 * Popup that inflates layout_certificate_example with no parent and passes that view to
 * BasePopWindow, together with the top offset, height and close-button margin.
 */
package com.ixririo.ownerclient.profile.widget;

import android.app.Activity;
import android.view.LayoutInflater;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.BasePopWindow;

/**
 * Popup from the bottom showing a sample certificate photo (CertificateActivity "see sample").
 * top, height and closeMarginTop are in dp, as in BasePopWindow.
 */
public class CertificateExWindow extends BasePopWindow {

    public CertificateExWindow(Activity activity, int top, int height, int closeMarginTop) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.layout_certificate_example, null),
                top, height, closeMarginTop);
    }
}
