/*
 * Abstract fragment base: subclasses supply their view through initFragmentView and can hook setup
 * and resume through initDataFragment and ResumeFragment. In onActivityCreated, it registers a
 * connectivity-change receiver on the activity before running initDataFragment, and onDestroy
 * unregisters it. It also keeps at most one non-cancelable progress dialog and shows toasts
 * through ContextHelper's context.
 */
package chat.icloudsoft.userwebchatlib.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";


    public static int i = 0;
    ProgressDialog mProgressDialog;
    public View mRootView;
    ConnectionChangeReceiver myReceiver;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass's view is stored in mRootView so subclasses can reach it after creation.
        mRootView = initFragmentView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered before initDataFragment, so subclass setup runs with it
        // already active.
        registerReceiver(getActivity());
        initDataFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering for a fragment that never reached onActivityCreated.
        if (myReceiver != null) unregisterReceiver(getActivity());
    }

    /**
     * Walks up the parent chain to the outermost fragment. The fragment must be nested, because a
     * null first parent would throw.
     */
    protected Fragment getRootFragment() {
        Fragment parentFragment = getParentFragment();
        while (parentFragment.getParentFragment() != null)
            parentFragment = parentFragment.getParentFragment();
        return parentFragment;
    }

    public abstract View initFragmentView();

    public void initDataFragment() {
    }

    public void showDialog(String msg) {
        // While a dialog is showing, later calls are ignored and the message is not updated.
        // closeDialog resets the field so the next call shows a fresh dialog.
        if (null == mProgressDialog){
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }
    public void closeDialog() {
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        // Cleared even when no dialog was showing, which keeps showDialog's null check consistent.
        mProgressDialog = null;
    }
    public void showToast(String str) {
        Toast.makeText(ContextHelper.getContext(), str, Toast.LENGTH_SHORT).show();
    }

    private void registerReceiver(Context context){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        context.registerReceiver(myReceiver, filter);
    }
    private void unregisterReceiver(Context context){
        context.unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeFragment();
    }

    /**
     * An empty hook that runs on every onResume after the framework call. Subclasses override it
     * as needed.
     */
    protected void ResumeFragment() {

    }
}
