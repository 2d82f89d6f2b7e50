/*
 * Shows a list of document FileBean entries as item_doc_view rows, each with a file name, a
 * formatted size and a type icon. The icon is a drawable that FileType picks from the path. The
 * list is held by reference, setData replaces it and redraws, and a null list gives zero rows.
 * Recycled rows reuse the ViewHolder kept in their tag.
 */
package chat.icloudsoft.userwebchatlib.ui.file.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.bean.FileBean;
import chat.icloudsoft.userwebchatlib.utils.FileType;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;

import java.io.File;
import java.util.List;

public class DocAdapter extends BaseAdapter {
    /**
     * The caller's list is stored directly, not copied. Null stands for no rows in the count, item
     * and view methods.
     */
    private List<FileBean> mData;
    private Context mContext;


    public DocAdapter(Context context, List<FileBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when rows move or the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its views looked up only for brand new rows. Reused rows read
        // their holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_doc_view, null);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.item_doc_view_logo_iv);
            holder.mName = (TextView) convertView.findViewById(R.id.item_doc_view_name_tv);
            holder.mSize = (TextView) convertView.findViewById(R.id.item_doc_view_size_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mData != null) {
            FileBean bean = mData.get(position);

            // The name column shows only the last segment of the path, e.g. /docs/report.pdf gives
            // report.pdf.
            File file = new File(bean.path);
            holder.mName.setText(file.getName());

            String sizeSting = TextUtil.getSizeSting(bean.size);
            holder.mSize.setText(sizeSting);
            // The icon is set synchronously as a background resource chosen by FileType from the
            // path.
            int resuorceId = FileType.getResuorceIdByPath(bean.path);
            holder.mLogo.setBackgroundResource(resuorceId);
        }
        return convertView;
    }

    /**
     * Swaps in a new list, or null for none, and tells the attached view to rebuild its rows.
     */
    public void setData(List<FileBean> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of a row so scrolling does not repeat findViewById.
     */
    class ViewHolder {
        ImageView mLogo;

        TextView mName;

        TextView mSize;

    }
}
