/*
 * Works the same way as the APK list: a ListView of FileBean entries where a tap opens a
 * confirm-upload dialog, and confirming passes the entry to OnChooseFileListener.onSuccess. The
 * adapter exists only from onActivityCreated on, so LoadData has an effect only after that point.
 * Calls must go in this order: setOnChooseFileListener, then the view lifecycle, then LoadData.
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
import chat.icloudsoft.userwebchatlib.ui.file.adapter.DocAdapter;
import chat.icloudsoft.userwebchatlib.widget.DialogEventCallBack;
import chat.icloudsoft.userwebchatlib.widget.DialogManager;

import java.util.List;

public class DocFragment extends Fragment {
    ListView mListView;
    private static String TAG = "DocFragment";
    private DocAdapter mAdapter;
    private OnChooseFileListener mOnChooseFileListener;
    private List<FileBean> mData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_doc_layout, null);
        mListView = (ListView) rootView.findViewById(R.id.fragment_doc_layout_listview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built once the activity exists, and LoadData later fills it through
        // setData.
        mAdapter = new DocAdapter(getActivity(),mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter at the tapped position and cast to FileBean.
                final FileBean bean= (FileBean) mListView.getItemAtPosition(position);
                DialogManager.TwoDialog(getActivity(), "确定上传该文件？", new DialogEventCallBack() {
                    @Override
                    public void eventOk(Dialog dialog, String msg) {
                        // setOnChooseFileListener must already have been called with a listener
                        // before the user can confirm here.
                        mOnChooseFileListener.onSuccess(bean);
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

    /**
     * Has no effect until onActivityCreated has created the adapter.
     */
    public void LoadData(List<FileBean> list){
        if(mAdapter !=null){
            mAdapter.setData(list);
        }
    }



    public interface OnChooseFileListener{
        void onSuccess(FileBean fb);
    }
    /**
     * A null argument leaves the current listener in place.
     */
    public void setOnChooseFileListener(OnChooseFileListener listener){
        if(listener!=null){
            mOnChooseFileListener =listener;
        }
    }

}
