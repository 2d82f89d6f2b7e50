/*
 * Shows a tabbed file chooser: a ViewPager filled by FileAdapter, with tab labels from a string
 * array, under a top bar whose back button closes the screen. A loading dialog stays up until the
 * adapter reports that its data has loaded. Choosing a file notifies the static
 * OnChooseFileListener if one is set and sends the file path in a local broadcast. The activity
 * then removes itself from ActivityManager's stack and finishes.
 */
package chat.icloudsoft.userwebchatlib.ui.file.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.ui.base.BaseActivity;
import chat.icloudsoft.userwebchatlib.ui.file.adapter.FileAdapter;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.widget.view.SmallLoadingDialog;
import chat.icloudsoft.userwebchatlib.widget.view.TitleTabView;
import chat.icloudsoft.userwebchatlib.widget.view.TopMenuBar;

public class FileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FileActivity.class.getSimpleName();

    ViewPager mViewPager;
    TitleTabView mTitleTabView;

    TopMenuBar mTopMenuBar;

    SmallLoadingDialog smallLoadingDialog;

    /**
     * This field is static, so one listener is shared by every instance and stays set after the
     * activity finishes. Set it before launching the screen to receive the choice.
     */
    static OnChooseFileListener mChooseFileItemListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_layout);
        mViewPager = (ViewPager) findViewById(R.id.activity_file_layout_viewpager);
        mTitleTabView = (TitleTabView) findViewById(R.id.activity_file_layout_ttv);
        mTopMenuBar = (TopMenuBar) findViewById(R.id.activity_file_layout_top_menu);
        // The views must be looked up before initEvent and initData use them.
        initEvent();
        initData();
    }

    @Override
    protected Integer getThemeColor() {
        // Returns the launcher's ThemeColor extra, or the back_color resource id when the extra is
        // absent; the value is a color resource id, not a color.
        return getIntent().getIntExtra("ThemeColor", R.color.back_color);
    }

    private void initEvent() {
        mTopMenuBar.setTitle("文件列表");
        Button back = mTopMenuBar.getLeftButton();
        back.setBackground(getResources().getDrawable(R.drawable.selector_icon_top_back_btn));
        back.setOnClickListener(this);
    }

    private void initData() {
        smallLoadingDialog = new SmallLoadingDialog(this);
        // The dialog is shown before the adapter is attached, so it covers the first load; the
        // finish callback below dismisses it.
        smallLoadingDialog.show();

        // 内容部分 实现ViewPage切换
        FragmentManager fragmentManager = getSupportFragmentManager();
        FileAdapter adapter = new FileAdapter(fragmentManager, this);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so their views are not
        // torn down when the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        // 设置标签
        mTitleTabView.setTitles(R.array.file_title_tab_view);
        // The tab view is bound to the pager and set to the first tab, matching setCurrentItem(0)
        // above.
        mTitleTabView.setViewPager(mViewPager);
        mTitleTabView.setTitleItem(0);

        // 设置数据加载完成
        adapter.setOnLoadDataFinishListener(new FileAdapter.OnLoadDataFinishListener() {
            @Override
            public void onSuccess() {
                // The dialog is dismissed only while it is showing, so a repeated finish callback
                // does nothing.
                if (smallLoadingDialog != null && smallLoadingDialog.isShowing()) {
                    smallLoadingDialog.dismiss();
                }
            }
        });

        // 设置选中的某个item返回文件路径
        adapter.setOnChooseItemListener(new FileAdapter.OnChooseItemListener() {
            @Override
            public void onSuccess(FileBean bean) {
                if (mChooseFileItemListener != null) {
                    mChooseFileItemListener.onSuccessFile(bean);
                }
                // Receivers must filter on this literal action string and read the path under
                // BROADCAST_RECEIVER_File_Path. Setting the package limits delivery to the app's
                // own package.
                Intent it = new Intent();
                it.setPackage(AppUtil.getAppPageName(ContextHelper.getContext()));
                it.setAction("BROADCAST_RECEIVER_FILE_ACTION_KEY");
                it.putExtra(Constant.BROADCAST_RECEIVER_File_Path, bean.path);
                sendLocalBroadcast(it);
                // The activity is taken off ActivityManager's stack before finishing, in the same
                // order the back button uses.
                ActivityManager.popStackActivity(FileActivity.this);
                FileActivity.this.finish();
            }
        });
    }

    public static void setOnChooseFileListener(OnChooseFileListener listener) {
        FileActivity.mChooseFileItemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only a view with the title_btn_left id is handled; initEvent registers the top bar's
        // left button with this listener.
        if (v.getId() == R.id.title_btn_left) {
            ActivityManager.popStackActivity(this);
            finish();
        }
    }

    public interface OnChooseFileListener {
        void onSuccessFile(FileBean bean);
    }
}
