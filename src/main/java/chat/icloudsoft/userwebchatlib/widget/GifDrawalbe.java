/*
 * Builds a frame-by-frame AnimationDrawable from a raw resource decoded by GifHelper, using each
 * frame's delay as its duration.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;

public class GifDrawalbe extends AnimationDrawable {
	
	public GifDrawalbe(Context context, int resId) {
		GifHelper helper = new GifHelper();
		helper.read(context.getResources().openRawResource(resId));
		// With no frames the drawable is left empty and unbounded.
		if (helper.getFrameCount() <= 0) return;
		BitmapDrawable draw = new BitmapDrawable(null, helper.getImage());
		this.addFrame(draw, helper.getDelay(0));
		for (int i = 1; i < helper.getFrameCount(); i++) {
			this.addFrame(new BitmapDrawable(null, helper.nextBitmap()), helper.getDelay(i));
		}
		// Bounds come from half the width and height of helper.getImage() at this point, each
		// passed through AppUtil.dip2px.
		this.setBounds(0, 0, AppUtil.dip2px(context,helper.getImage().getWidth()/2), AppUtil.dip2px(context,helper.getImage().getHeight() / 2));
		draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
		this.invalidateSelf();
	}
}
