/*
 * Renders a list of ClickTextBean entries as tappable text rows and turns taps into actions based
 * on each entry's clickType. getView binds a row and sets its color, then initEvent attaches a
 * listener. For type "1" the listener opens the entry's click value as a URI in a viewing
 * activity. For type "0" it sends the click value and desc through a synchronous local broadcast.
 * Any other type is shown in the plain color and ignored on tap.
 */
package chat.icloudsoft.userwebchatlib.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

import java.util.List;

public class SessionDetailClickAdapter extends BaseAdapter {

    private static final String TAG = SessionDetailClickAdapter.class.getSimpleName();

    /**
     * Backing data that every adapter call reads; the constructor keeps the caller's list itself,
     * so later changes to it show up after the adapter is notified.
     */
    private List<ClickTextBean> mList;
    private Context mContext;

    public SessionDetailClickAdapter(Context mContext, List<ClickTextBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an entry's id changes when items are inserted
        // or removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in, and its holder is cached in
        // the view's tag; a recycled row reuses that cached holder.
        ClickHolderView holder = new ClickHolderView();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_session_click_adapter_view, null);
            holder.mDescTv = (TextView) convertView.findViewById(R.id.item_session_click_adapter_view_desc_tv);
            holder.mLLContent = (LinearLayout) convertView.findViewById(R.id.item_session_click_adapter_view_content);
            convertView.setTag(holder);
        } else {
            holder = (ClickHolderView) convertView.getTag();
        }
        ClickTextBean bean = mList.get(position);
        holder.mDescTv.setText(bean.desc);
        // Types "0" and "1" are the actionable ones and get the link color, while null or any
        // other type gets back_color. The color is set in every branch because a recycled row may
        // still carry the previous entry's color.
        if (bean.clickType != null) {
            if (bean.clickType.equals("0") || bean.clickType.equals("1")) {
                holder.mDescTv.setTextColor(mContext.getResources().getColor(R.color.light_blue));
            } else {
                holder.mDescTv.setTextColor(mContext.getResources().getColor(R.color.back_color));
            }
        } else {
            holder.mDescTv.setTextColor(mContext.getResources().getColor(R.color.back_color));
        }
        // The listener is reattached on every bind, so a recycled row acts on its current entry
        // and not on the entry it was first built for.
        initEvent(holder.mDescTv, bean);
        return convertView;
    }

    private void initEvent(TextView view, final ClickTextBean bean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry without a type does nothing on tap.
                if (bean.clickType == null) {
                    return;
                }
                // "1": open the link in a browser
                if (bean.clickType.equals("1")) {
                    // Parsing and launching share one try block, so when no activity can view the
                    // URI the user sees a toast asking for a link that includes http, instead of a
                    // crash.
                    try {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(bean.click);
                        it.setData(uri);
                        SessionDetailClickAdapter.this.mContext.startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(SessionDetailClickAdapter.this.mContext, "请配置正确的请求链接，需包含http", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                // "0": send the click content as a message via local broadcast
                if (bean.clickType.equals("0")) {
                    Intent it = new Intent();
                    // Delivery is limited to the app's own package. The click value goes out as
                    // the message content and desc as its display text, and sendBroadcastSync runs
                    // the matching receivers before onClick returns.
                    it.setPackage(AppUtil.getAppPageName(ContextHelper.getContext()));
                    it.setAction(Constant.BROADCAST_RECEIVER_Click_MSG_ACTION_KEY);
                    it.putExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Content_key, bean.click);
                    it.putExtra(Constant.BROADCAST_RECEIVER_ClickMsg_Display_key, bean.desc);
                    sendLocalBroadcast(it);
                }
            }
        });
    }

    /**
     * Uses the context from ContextHelper instead of the adapter's context, so it can be called
     * without an adapter instance.
     */
    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).sendBroadcastSync(intent);
    }

    class ClickHolderView {
        TextView mDescTv;
        LinearLayout mLLContent;
    }
}
