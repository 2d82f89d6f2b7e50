/*
 * Supplies ViewPager pages. Each page is an inflated item_preview_view layout whose
 * GestureImageView shows a bitmap that ScaleBitmapUtil loads from the ImageBean's path.
 * instantiateItem adds each page to the container and returns the page view itself as its key.
 * isViewFromObject matches on that key by identity, and destroyItem removes that view. A click on
 * the page or on its image goes to the single listener set through setOnPicOnClickListener, if
 * there is one.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.ImageBean;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.ScaleBitmapUtil;
import chat.icloudsoft.userwebchatlib.widget.GestureImageView;

import java.util.List;

public class PreViewAdapter extends PagerAdapter {
	private final static String TAG = "PreViewAdapter";
	private Context mContext;
	private List<ImageBean> mList;
	private OnPicOnClickListener mPicOnClickListener;

	public PreViewAdapter(Context context, List<ImageBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext, R.layout.item_preview_view, null);
		GestureImageView lv = (GestureImageView) view
				.findViewById(R.id.item_preview_view_img_lv);
		// The position comes from the ViewPager and lies between 0 and getCount()-1.
		ImageBean bean = mList.get(position);
		lv.setImageBitmap(ScaleBitmapUtil.getPreviewBitmap(bean.path));
		container.addView(view);
		LogUtil.showLogI(TAG, "bean.path:" + bean.path);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read when the click happens, so a listener set after pages are
				// built still works.
				if (mPicOnClickListener != null) {
					mPicOnClickListener.onClick();
				}
			}
		});
		// The image view gets the same forwarding, so a tap on the image or on the page around it
		// reaches the listener.
		lv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPicOnClickListener != null) {
					mPicOnClickListener.onClick();
				}
			}
		});
		return view;
	}

	public void setOnPicOnClickListener(OnPicOnClickListener listener) {
		mPicOnClickListener = listener;
	}

	public interface OnPicOnClickListener {
		public void onClick();
	}

}
