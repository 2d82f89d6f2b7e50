/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent as
 * "images", opening at the index given as "position". Each page change updates the "n/total"
 * counter and the current URL, and the download icon saves the image at that URL through
 * GlideImageLoader. The inner adapter builds each page only the first time its position is needed,
 * loads the image into a PhotoView, and keeps the page view in a cache so a revisited page is
 * re-attached rather than rebuilt. Tapping a photo closes the browser.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.widget.ImageViewPager;
import com.ixririo.ownerclient.comm.widget.PhotoView.OnPhotoTapListener;
import com.ixririo.ownerclient.comm.widget.PhotoView.PhotoView;
import com.ixririo.ownerclient.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Binding returned by ButterKnife.bind in onCreate.
     */
    protected Unbinder unbinder;
    @BindView(R.id.img_viewpager)
    ImageViewPager imgViewpager;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    /**
     * Image URLs from the intent; both the adapter's page count and the counter text read this
     * list.
     */
    List<String> images;
    ImagePagerAdapter pagerAdapter;
    /**
     * Starting page index from the intent, defaulting to 0 when the extra is absent.
     */
    int position;
    /**
     * 当前查看的大图地址
     */
    private String currentImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebrowser);
        // Binding must follow setContentView so that the bound views already exist in the window.
        unbinder = ButterKnife.bind(this);
        Intent intent =getIntent();
        images = new ArrayList<>();
        if(intent!=null){
            images = intent.getStringArrayListExtra("images");
            position =intent.getIntExtra("position",0);
            // Set here because the initial setCurrentItem runs before the page listener is
            // registered, so onPageSelected is not called for the first page.
            currentImageUrl = images.get(position);
        }
        // The adapter sizes its cache from images.size() when it is constructed, so images must be
        // filled before this line.
        pagerAdapter = new ImagePagerAdapter();
        imgViewpager.setAdapter(pagerAdapter);
        imgViewpager.setCurrentItem(position);
        // Registered after setCurrentItem, so the jump to the starting page is not reported; the
        // counter and URL for that page are set directly instead.
        imgViewpager.addOnPageChangeListener(this);
        // The expression is evaluated left to right, so the integers add first: position 2 with 5
        // images gives 2 + 1 = 3, and the text is "3/5".
        tvHint.setText(position + 1 + "/" + images.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tvHint.setText(position + 1 + "/" + images.size());
        currentImageUrl = images.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.iv_download)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_download:
                // The name is the text after the last slash: "a/b/pic.jpg" gives "pic.jpg". Java's
                // split drops trailing empty pieces, so "a/b/" gives "b".
                String[] segments = currentImageUrl.split("/");
                String fileName = segments[segments.length - 1];
                GlideImageLoader.getInstance().savePicture(this, fileName, currentImageUrl);
                break;
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        private ViewGroup container;
        /**
         * Capacity is taken from images.size() when the adapter is created; it grows if more
         * positions are stored.
         */
        private SparseArray<View> cachedViews = new SparseArray<>(images.size());

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return images.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only the first container passed in is kept.
            if (this.container == null) {
                this.container = container;
            }
            // 先查询一级缓存
            View view = cachedViews.get(position);
            if (view == null) {
                // attachToRoot is false because the view is added just below, on both the cached
                // and the fresh path.
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_vp_item_image, container, false);
                // The tag records the page position on the view.
                view.setTag(position);
                PhotoView photoView = view.findViewById(R.id.iv_item_bigpic);
                GlideImageLoader.getInstance().displayImage(mContext, images.get(position), 0, photoView);
                // A single tap anywhere on the photo closes the browser.
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                });
                // Cached views are never removed. destroyItem only detaches them, so a later visit
                // re-adds the same view without loading the image again.
                cachedViews.put(position, view);
            }
            // This works for a cached view only because destroyItem removed it from the container
            // earlier.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but leaves it in cachedViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the page view itself.
            return view == o;
        }
    }
}
