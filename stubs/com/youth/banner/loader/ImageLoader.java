// Stand-in for the base class of the image loaders of the youth banner library (com.youth.banner.loader, not served
// by any registry): a banner hands each page's image path and ImageView to displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * There is no createImageView here, unlike the banner library's ImageLoader, which makes each
     * page a new ImageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
