/*
 * Shows the images held in the shared static list DataTemp.mImageList as swipeable pages in a
 * ViewPager, one page per image, through PreViewAdapter. onCreate sets the layout, finds the pager
 * and then builds the adapter. Tapping a page calls ActivityManager.popStackActivity for this
 * activity and then finishes it.
 */
package chat.icloudsoft.userwebchatlib.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.ui.adapter.PreViewAdapter;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.DataTemp;

/**
 * 图片预览界面
 *
 */
public class PreViewActivitiy extends BaseActivity {

    ViewPager mViewPager;
    PreViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_layout);
        mViewPager=(ViewPager)findViewById(R.id.activity_preview_layout_view_pager);
        // Must run after findViewById, since initView uses mViewPager.
        initView();
    }

    @Override
    protected Integer getThemeColor() {
        // Uses R.color.back_color when the intent carries no "ThemeColor" extra.
        return getIntent().getIntExtra("ThemeColor", R.color.back_color);
    }

    private void initView(){
        // The adapter keeps this list reference as it is, so the list must already hold the images
        // when this activity starts.
        mAdapter=new PreViewAdapter(this, DataTemp.mImageList);
        mViewPager.setAdapter(mAdapter);
        mAdapter.setOnPicOnClickListener(new PreViewAdapter.OnPicOnClickListener() {
            @Override
            public void onClick() {
                ActivityManager.popStackActivity(PreViewActivitiy.this);
                finish();
            }
        });

    }
}
