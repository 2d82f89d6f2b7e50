/*
 * Shows a static second attachment page. It only inflates its layout and adds no click handling or
 * state.
 */
package chat.icloudsoft.userwebchatlib.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.icloudsoft.userwebchatlib.R;

public class AttachmentTwoFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the container's layout params are not applied to the root view.
        return View.inflate(getActivity(), R.layout.attachment_two_view_pager_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
