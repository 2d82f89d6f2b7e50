/*
 * Lists FileBean entries for the third tab as item_other_view rows, showing each file's name, size
 * text and a FileType icon chosen by path. setData swaps the list reference and triggers a redraw,
 * and a null list means no rows. Rows are recycled, and their ViewHolder is kept in the view tag
 * so child lookups happen once per inflated row.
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

public class OtherAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The list is kept by reference and may be null. Every method that reads it checks for null
     * first.
     */
    private List<FileBean> mData;

    public OtherAdapter(Context context, List<FileBean> data) {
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
        // Ids are just positions and do not follow a file when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder built. A recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_other_view, null);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.item_other_view_logo_iv);
            holder.mName = (TextView) convertView.findViewById(R.id.item_other_view_name_tv);
            holder.mSize = (TextView) convertView.findViewById(R.id.item_other_view_size_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mData != null) {
            FileBean bean = mData.get(position);

            // Only the file name is displayed, e.g. /sdcard/a/b.zip shows b.zip.
            File file = new File(bean.path);
            holder.mName.setText(file.getName());

            String sizeSting = TextUtil.getSizeSting(bean.size);
            holder.mSize.setText(sizeSting);
            // FileType maps the path to a drawable, which is set directly as the icon's
            // background.
            int resuorceId = FileType.getResuorceIdByPath(bean.path);
            holder.mLogo.setBackgroundResource(resuorceId);
        }
        return convertView;
    }

    /**
     * Replaces the backing list, which may be null for no rows, and asks the list view to refresh.
     */
    public void setData(List<FileBean> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's icon, name and size views so they are found only once.
     */
    class ViewHolder {
        ImageView mLogo;

        TextView mName;

        TextView mSize;

    }

}
