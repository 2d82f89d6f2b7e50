/*
 * Turns a list of FileBean entries into rows of item_apk_view. Each row shows the file's name, its
 * formatted size and an icon that Picasso loads from the file itself, with the apk placeholder
 * shown until the load finishes. The list is held by reference and can be swapped through setData,
 * which redraws the list. A null list shows no rows. Each row keeps its child views in a
 * ViewHolder stored as the row's tag.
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
import chat.icloudsoft.userwebchatlib.utils.TextUtil;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ApkAdapter extends BaseAdapter {
    /**
     * The list passed in is kept as is and not copied. Null is allowed, and the count, item and
     * view methods treat it as empty.
     */
    private List<FileBean> mData;
    private Context mContext;
    public ApkAdapter(Context context, List<FileBean> data) {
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
        // The id is just the position, so the same id can point to a different file after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is inflated. A recycled row brings its holder
        // back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_apk_view, null);
            holder.mLogo = (ImageView) convertView.findViewById(R.id.item_apk_view_logo_iv);
            holder.mName = (TextView) convertView.findViewById(R.id.item_apk_view_name_tv);
            holder.mSize = (TextView) convertView.findViewById(R.id.item_apk_view_size_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mData != null) {
            FileBean bean = mData.get(position);
            // Only the last path segment is shown, e.g. /sdcard/Download/app.apk shows app.apk.
            File file = new File(bean.path);
            holder.mName.setText(file.getName());
            String sizeSting = TextUtil.getSizeSting(bean.size);
            holder.mSize.setText(sizeSting);
            // The image loads asynchronously into a recycled ImageView, and the placeholder covers
            // the gap.
            Picasso.with(mContext)
                    .load(file)
                    .placeholder(R.drawable.type_apk)
                    .into(holder.mLogo);
        }
        return convertView;
    }

    /**
     * Replaces the list reference and redraws the rows. Passing null empties the list.
     */
    public void setData(List<FileBean> datas) {
        mData = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView mLogo;

        TextView mName;

        TextView mSize;

    }
}
