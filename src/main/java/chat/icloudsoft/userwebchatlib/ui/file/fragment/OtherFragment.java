/*
 * Lists file entries in a ListView backed by OtherAdapter and asks the user to confirm before a
 * tapped entry is passed to the OnChooseFileListener. The view is inflated in onCreateView; the
 * adapter and item-click handling are created in onActivityCreated. LoadData reaches the adapter
 * only after that callback. Until then it is ignored, so data has to be pushed again once the
 * fragment's activity has been created.
 */
package chat.icloudsoft.userwebchatlib.ui.file.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.ui.file.adapter.OtherAdapter;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;

import java.util.List;

public class OtherFragment extends Fragment {
    ListView mListView;
    private static String TAG = "OtherFragment";
    OtherAdapter mAdapter;
    private OnChooseFileListener mOnChooseFileListener;
    private List<FileBean> mData;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no layout params come from the container.
        View rootView = View.inflate(getActivity(), R.layout.fragment_other_layout, null);
        mListView = (ListView) rootView.findViewById(R.id.fragment_other_layout_listview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created only at this point, which is why LoadData guards against a null
        // mAdapter.
        mAdapter = new OtherAdapter(getActivity(),mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The FileBean is captured as final so the dialog callback can use it after the
                // tap handler returns.
                final FileBean bean = (FileBean) mListView.getItemAtPosition(position);
                DialogManager.TwoDialog(getActivity(), "确定上传该文件？", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String msg) {
                        // Without a listener, confirming only dismisses the dialog.
                        if(mOnChooseFileListener!=null){
                            mOnChooseFileListener.onSuccess(bean);
                        }
                        dialog.dismiss();
                    }
                    @Override
                    public void eventCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    public interface OnChooseFileListener {
        void onSuccess(FileBean fb);
    }
    /**
     * Null is ignored, so an existing listener cannot be removed through this method.
     */
    public void setOnChooseFileListener(OnChooseFileListener listener) {

        if (listener != null) {
            mOnChooseFileListener = listener;
        }
    }
    /**
     * Replaces the adapter's list and logs the adapter. A call made before onActivityCreated is
     * silently skipped.
     */
    public void LoadData(List<FileBean> list){
        if(mAdapter !=null){
            LogUtil.showLogI(TAG,"mAdapter:"+mAdapter);
            mAdapter.setData(list);
        }
    }
}
