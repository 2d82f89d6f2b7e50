/*
 * Pages three file-list fragments (documents, apks and zip archives) and fills them from one
 * MediaStore scan started in the constructor. The scan runs on a worker thread, rebuilds the three
 * static lists and then calls back. That callback posts LoadDataSuccess to mHandler, which tells
 * the load listener and hands each list to its fragment on the handler's thread. Each fragment's
 * choose event is forwarded to the one OnChooseItemListener the caller sets. Because the lists are
 * static, all FileAdapter instances share them, and each new instance's scan clears them.
 */
package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.data.callback.QueryCallBack;
import chat.icloudsoft.userwebchatlib.ui.file.fragment.ApkFragment;
import chat.icloudsoft.userwebchatlib.ui.file.fragment.DocFragment;
import chat.icloudsoft.userwebchatlib.ui.file.fragment.OtherFragment;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileType;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = FileAdapter.class.getSimpleName();

    /**
     * These lists are static, so they outlive any one adapter and are shared by every instance.
     * The worker thread clears and refills them, and the same list objects are handed to the
     * fragments.
     */
    private static List<FileBean> mDocumentsDatas = new ArrayList<>();
    private static List<FileBean> mApksDatas = new ArrayList<>();
    private static List<FileBean> mOtherDatas = new ArrayList<>();

    private ArrayList<Fragment> fragments = null;
    /**
     * Titles are indexed by page position, so the string array needs at least one entry per
     * fragment or getPageTitle throws.
     */
    private String[] titles = null;

    /**
     * This is resolved once, when the class loads, from ContextHelper's context. That context must
     * exist before FileAdapter is first used.
     */
    public static ContentResolver mContentResolver = ContextHelper.getContext().getContentResolver();

    private OnLoadDataFinishListener mLoadListener;

    private OnChooseItemListener mChooseListener;

    /**
     * The scan callback sends this code. handleMessage passes lists to the fragments only when it
     * sees this code.
     */
    public static int LoadDataSuccess = 0x3E9;

    public FileAdapter(FragmentManager fm, Context context) {
        super(fm);

        // The order of the fragments sets the page order: 0 documents, 1 apks, 2 others. The title
        // array must follow the same order.
        fragments = new ArrayList<Fragment>();

        docFragment = new DocFragment();
        apkFragment = new ApkFragment();
        otherFragment = new OtherFragment();

        fragments.add(docFragment);
        fragments.add(apkFragment);
        fragments.add(otherFragment);

        titles = context.getResources().getStringArray(
                R.array.file_title_tab_view);

        // This starts the scan. onSuccess runs on the worker thread, so it only posts a message,
        // and the fragments are touched on the handler's thread.
        init(new QueryCallBack() {
            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(LoadDataSuccess);
            }
        });
        notifyDataSetChanged();

        // The fragment callbacks read mChooseListener only when they fire, so a listener set after
        // construction still gets every choice.
        initChooseListener();
    }

    private void initChooseListener(){
        if (docFragment != null) {
            docFragment.setOnChooseFileListener(new DocFragment.OnChooseFileListener() {

                @Override
                public void onSuccess(FileBean fileBean) {
                    if (mChooseListener != null) {
                        mChooseListener.onSuccess(fileBean);
                    }
                }
            });
        }

        if (apkFragment != null) {
            apkFragment.setOnChooseFileListener(new ApkFragment.OnChooseFileListener() {
                @Override
                public void onSuccess(FileBean fileBean) {
                    if (mChooseListener != null) {
                        mChooseListener.onSuccess(fileBean);
                    }
                }
            });
        }

        if (otherFragment != null) {
            otherFragment.setOnChooseFileListener(new OtherFragment.OnChooseFileListener() {
                @Override
                public void onSuccess(FileBean fileBean) {
                    if (mChooseListener != null) {
                        mChooseListener.onSuccess(fileBean);
                    }
                }
            });
        }
    }

    DocFragment docFragment;

    ApkFragment apkFragment;

    OtherFragment otherFragment;

    /**
     * As a field initializer this runs before the constructor body, so it binds to the Looper of
     * the thread that builds the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The load listener is told first, for any message, before the fragments get their
            // data.
            if (mLoadListener != null) {
                mLoadListener.onSuccess();
            }

            if (msg.what == LoadDataSuccess) {
                if (apkFragment != null) {
                    apkFragment.LoadData(mApksDatas);
                }

                if (otherFragment != null) {
                    otherFragment.LoadData(mOtherDatas);
                }

                if (docFragment != null) {
                    docFragment.LoadData(mDocumentsDatas);
                }
            }

            super.handleMessage(msg);
        }

    };

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The page is destroyed through the superclass, which removes its fragment.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    // Scans external storage on a worker thread and sorts existing files into documents, apks and archives
    private void init(final QueryCallBack callBack) {
        // These are the MediaStore column names for the file path, the row id and the size in
        // bytes.
        final String _DATA = MediaStore.Files.FileColumns.DATA;
        final String _ID = MediaStore.Files.FileColumns._ID;
        final String _SIZE = MediaStore.Files.FileColumns.SIZE;


        ThreadHelper.postWorkerThread(new Runnable() {
            public void run() {
                Uri filesUri = MediaStore.Files.getContentUri("external");
                String[] projection = {_ID, _DATA, _SIZE};
                // This queries every row of the external files table with no filter and no sort
                // order.
                Cursor cursor = mContentResolver.query(
                        filesUri,
                        projection,
                        null, null, null);
                int pathCol = cursor.getColumnIndex(_DATA);
                int sizeCol = cursor.getColumnIndex(_SIZE);

                // The lists are cleared before refilling so that a repeated scan does not add
                // duplicates.
                mDocumentsDatas.clear();
                mApksDatas.clear();
                mOtherDatas.clear();

                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathCol);
                    long size = cursor.getLong(sizeCol);

                    LogUtil.showLogI(TAG, path);

                    // The checks run in order: document, then apk, then zip. A path goes only into
                    // the first list it matches, and a path that matches none is dropped.
                    if (FileType.isDocument(path)) {

                        // A row whose file no longer exists on disk is skipped.
                        if (!FileUtils.isExists(path)) {
                            continue;
                        }

                        FileBean bean = new FileBean();
                        bean.path = path;
                        bean.size = size;
                        mDocumentsDatas.add(bean);

                    } else if (FileType.isApk(path)) {

                        if (!FileUtils.isExists(path)) {
                            continue;
                        }

                        FileBean bean = new FileBean();

                        bean.path = path;
                        bean.size = size;
                        mApksDatas.add(bean);

                    } else if (FileType.isZip(path)) {
                        // Zip files fill the list shown on the third page.
                        if (!FileUtils.isExists(path)) {
                            continue;
                        }

                        FileBean bean = new FileBean();

                        bean.path = path;
                        bean.size = size;
                        mOtherDatas.add(bean);
                    }
                }
                // This runs after the whole loop, so listeners always see complete lists.
                if (callBack != null) {
                    callBack.onSuccess();
                }
                cursor.close();
            }
        });
    }

    public void setOnLoadDataFinishListener(OnLoadDataFinishListener loadListener) {
        this.mLoadListener = loadListener;
    }

    public interface OnLoadDataFinishListener {
        void onSuccess();
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and null stops forwarding.
     */
    public void setOnChooseItemListener(OnChooseItemListener chooseListener) {
        this.mChooseListener = chooseListener;
    }

    public interface OnChooseItemListener {
        void onSuccess(FileBean fileBean);
    }
}
