/*
 * Shows a list of file entries and, when the user taps one and confirms in a two-button dialog,
 * hands that FileBean to a registered OnChooseFileListener. The list view is found in
 * onCreateView; the adapter and click handling are only set up in onActivityCreated. Because of
 * that order, LoadData does nothing until onActivityCreated has run, and the caller must supply
 * data again afterwards. A tap goes from the list, to the confirmation dialog, to the listener's
 * onSuccess.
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
import chat.icloudsoft.userwebchatlib.ui.file.adapter.ApkAdapter;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;

import java.util.List;

public class ApkFragment extends Fragment {
    ListView mListView;
    private static String TAG = "ApkFragment";
    ApkAdapter mAdapter;
    private List<FileBean> mData;
    private OnChooseFileListener mOnChooseFileListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View rootView = View.inflate(getActivity(), R.layout.fragment_apk_layout, null);
        mListView = (ListView) rootView.findViewById(R.id.fragment_apk_layout_listview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, not in onCreateView, which is why LoadData has to check
        // mAdapter for null.
        mAdapter = new ApkAdapter(getActivity(),mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter by position, and the cast relies on the adapter
                // returning FileBean items.
                final FileBean bean = (FileBean) mListView.getItemAtPosition(position);
                DialogManager.TwoDialog(getActivity(), "确定上传该文件？", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String msg) {
                        // If no listener is set, confirming only closes the dialog.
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
        LogUtil.showLogI(TAG,"data"+TAG);
    }
    /**
     * Swaps the adapter's data. A call made before onActivityCreated is dropped without notice.
     */
    public void LoadData(List<FileBean> list){
        if(mAdapter !=null){
            LogUtil.showLogI(TAG,"mAdapter:"+mAdapter);
            mAdapter.setData(list);
        }
    }



    public interface OnChooseFileListener{
        void onSuccess(FileBean fb);
    }
    /**
     * A null listener is ignored, so a listener that has been set cannot be cleared through this
     * method.
     */
    public void setOnChooseFileListener(OnChooseFileListener listener){
        if(listener!=null){
            mOnChooseFileListener =listener;
        }
    }
}
