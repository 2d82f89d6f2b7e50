/*
 * Handles the three entries of a picture option menu: pick from the gallery, take a photo, or
 * cancel. Pick and capture start an activity for result with request code 1 or 2. They go through
 * the fragment if one is set, otherwise the activity, so the result arrives in that component's
 * onActivityResult. Before capturing, it creates photo.jpg through BitmapHandler and records its
 * path, which getPicPath returns later so the photo can be read.
 */
package com.ixririo.ownerclient.comm.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.widget.OptionClickListener;
import com.ixririo.ownerclient.comm.widget.OptionMenuDialog;

import java.io.File;

public class PicOptionListener implements OptionClickListener {
    private OptionMenuDialog popup;
    private Fragment fragment;
    private String picPath;
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPopup(OptionMenuDialog popup) {
        this.popup = popup;
    }

    public void setFragment(Fragment f) {
        this.fragment = f;
    }

    /**
     * Clears the popup, fragment and activity but keeps picPath, so a path recorded by a capture
     * stays readable. Either setFragment or setActivity must be called again before another pick
     * or capture.
     */
    public void reset() {
        this.popup = null;
        this.fragment = null;
        this.activity = null;
    }


    public String getPicPath() {
        Log.i("PicOptionListener", "-------mPath: " + picPath);
        return this.picPath;
    }

    @Override
    public void option(View v) {
        Log.i("PicOptionListener", "-------option: " + v);
        switch (v.getId()) {

            case R.id.tv_option_1:
                Intent picIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                picIntent.setType("image/*");
                // When both a fragment and an activity are set, the fragment wins.
                if (fragment != null) {
                    fragment.startActivityForResult(picIntent, 1);
                } else {
                    activity.startActivityForResult(picIntent, 1);
                }
                break;

            case R.id.tv_option_2:
                Context context;
                File file = null;
                if (fragment != null) {
                    context = fragment.getContext();
                } else {
                    // With no fragment, the activity's application context is used to create the
                    // image file.
                    context = activity.getApplicationContext();
                }
                // The path is stored before the camera starts so the result handler can find the
                // file. A later capture overwrites it.
                file = BitmapHandler.createImageFile(context, "photo.jpg");
                this.picPath = file.getAbsolutePath();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Passing EXTRA_OUTPUT makes the camera write the full image into this file
                // instead of returning it in the result intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(file));
                if (fragment != null) {
                    fragment.startActivityForResult(cameraIntent, 2);
                } else {
                    activity.startActivityForResult(cameraIntent, 2);
                }
                break;

            case R.id.tv_option_cancel:
                // Checks isShowing so that a popup that was never shown or is already closed is
                // not dismissed again.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                reset();
                break;
        }
    }
}
