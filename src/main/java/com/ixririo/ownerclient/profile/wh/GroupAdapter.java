/*
 * Turns WarehouseData maps into one flat list: a SECTION header row for each map key, followed by
 * that key's warehouse rows. Every row records its sectionPosition and listPosition. Before adding
 * headers it calls the hooks prepareSections and onSectionAdded, which do nothing here and are
 * filled in by FastScrollAdapter. Views are inflated per row type, with their holders kept in the
 * view tag. Headers are reported as pinned to GroupListView.
 */
package com.ixririo.ownerclient.profile.wh;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.GroupListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @ClassName GroupAdapter
 * @Description 显示GroupListView布局的区(section)
 *
 *              GroupListView要想使用好必须要对其Adapter进行处理，使之满足 01. 可以支持按section显示数据
 *              02. 自动满足section分组流水显示 03. 可以配置固定显示部分
 *
 *              项目类型：1 为分组标题，0 为仓库条目
 */
public class GroupAdapter extends ArrayAdapter<WarehouseItem>
                              implements GroupListView.GroupDataUpdater {

  private final int mResourceId;
  /**
   * -1 means traversalMap runs on its own: it resizes sections and numbers them from 0. A value of
   * 0 or more means updateDataSet is driving it, and numbering carries on from the previous map.
   */
  private int mSectionOffset = -1;

  /**
   *
   * @param context
   *        上下文
   * @param textViewResourceId
   *        按区分组显示的Item布局
   * @param objects
   *        初始数据项
   */
  public GroupAdapter(Context context, int textViewResourceId, List<WarehouseItem> objects) {
    super(context, textViewResourceId, objects);
    mResourceId = textViewResourceId;
  }

  /**
   * Reads only the first DataBean's map, so the data list must not be empty. Its listPosition
   * counter starts at 0 whatever the adapter already holds, so positions match adapter indices
   * only if the adapter was empty.
   */
  public void generateDataSet(WarehouseData data) {
    List<WarehouseData.DataBean> dataBeanList = data.getData();
    for (int i = 0; i < dataBeanList.size(); i ++) {
      Log.i("GroupAdapter", "-------i=" + i + " --databean: " + dataBeanList.get(i));
    }
    Map<String, List<?>> listMap = dataBeanList.get(0).convertToMap();

    int size = listMap.size();
    Iterator<String> iterator = listMap.keySet().iterator();

    this.prepareSections(size);

    String curr;
    // These counters run across all keys, so each header gets the next sectionPosition and
    // listPosition, and its rows follow on from it.
    int sectionPosition = 0, listPosition = 0;
    while(iterator.hasNext()){
      curr = iterator.next();
      // For keys A with 2 warehouses and B with 1: A's header is at list 0 and its rows at 1 and
      // 2, all section 0; B's header is at 3 and its row at 4, section 1.
      WarehouseItem section = new WarehouseItem(WarehouseItem.SECTION, curr);
      section.sectionPosition = sectionPosition;
      section.listPosition = listPosition++;
      onSectionAdded(section, sectionPosition);
      add(section);

      List<?> itemList = listMap.get(curr);

      for(int i=0;i<itemList.size();i++){
        WarehouseItem warehouseItem = new WarehouseItem(WarehouseItem.ITEM);
        warehouseItem.setWarehouseData(((WarehouseData.WarehouseBean) itemList.get(i)));
        warehouseItem.sectionPosition = sectionPosition;
        warehouseItem.listPosition = listPosition++;
        add(warehouseItem);
      }
      sectionPosition++;
    }
  }

  /**
   * Counts the keys of every map first, so the section array is sized once for all of them.
   */
  public void updateDataSet(WarehouseData data) {
    List<WarehouseData.DataBean> dataBeanList = data.getData();
    int size = dataBeanList.size();
    int sectionCount = 0;
    for (int i = 0; i < size; i ++) {
      sectionCount += dataBeanList.get(i).convertToMap().size();
    }

    // Sizes the sections for the key count of all maps; traversalMap numbers its sections on from
    // the previous map instead of re-sizing them.
    this.prepareSections(sectionCount);
    // Switches traversalMap into continuation mode; resetting to -1 afterwards lets later direct
    // calls resize again.
    mSectionOffset = 0;

    for (int i = 0; i < size; i ++) {
      traversalMap(dataBeanList.get(i).convertToMap());
    }
    mSectionOffset = -1;

  }

  protected void traversalMap(Map<String, List<?>> map) {
    int size = map.size();
    Iterator<String> iterator = map.keySet().iterator();

    // List positions follow on from rows already in the adapter; with 5 rows present, the first
    // new header gets 5.
    int sectionPosition = mSectionOffset, listPosition = getCount();
    if (sectionPosition < 0) {
      this.prepareSections(size);
      sectionPosition = 0;
    }

    String curr;
    while(iterator.hasNext()){
      curr = iterator.next();
      WarehouseItem section = new WarehouseItem(WarehouseItem.SECTION, curr);
      section.sectionPosition = sectionPosition;
      section.listPosition = listPosition++;
      onSectionAdded(section, sectionPosition);
      add(section);

      List<?> itemList = map.get(curr);

      for(int i=0;i<itemList.size();i++){
        WarehouseItem warehouseItem = new WarehouseItem(WarehouseItem.ITEM);
        warehouseItem.setWarehouseData(((WarehouseData.WarehouseBean) itemList.get(i)));
        warehouseItem.sectionPosition = sectionPosition;
        warehouseItem.listPosition = listPosition++;
        add(warehouseItem);
      }
      sectionPosition++;
    }
    // In continuation mode this stores the next free section index. After a first map with 2 keys,
    // the next map starts at section 2.
    if (mSectionOffset >= 0) {
      mSectionOffset = sectionPosition;
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    // A recycled view is reused as it is. getItemViewType and getViewTypeCount let ListView hand
    // back only views of the same row type.
    if(convertView==null){
      view = newView(getContext(), position, parent);
    }else{
      view = convertView;
    }
    bindView(view, getContext(), position);
    return view;
  }

  protected void prepareSections(int sectionsNumber) {

  }

  protected void onSectionAdded(WarehouseItem itemData, int sectionPosition) {

  }

  private void bindView(View view, Context context, int position) {
    WarehouseItem item = getItem(position);
    Log.i("GroupAdapter", "------bindView---item.type: " + item.type);
    // Warehouse rows read the name and address into the ViewHolder stored on the view.
    if(item.type != WarehouseItem.SECTION) {
      ViewHolder viewHolder = (ViewHolder)view.getTag();
      if( viewHolder == null ) {
        setViewHolder(view);
      }

      WarehouseData.WarehouseBean cityBean = item.getWarehouseData();
      viewHolder.warehouseNameView.setText(cityBean.getName());
      viewHolder.warehouseAddrView.setText(cityBean.getAddress());
      } else {
      GroupViewHolder groupViewHolder = (GroupViewHolder)view.getTag();
      groupViewHolder.groupView.setText(item.text);
      // Headers are not clickable or focusable, so taps on them do not act as row selections.
      view.setClickable(false);
      view.setFocusable(false);
    }
  }

  private View newView(Context context, int position, ViewGroup root) {
    View view;
    int type = getItem(position).type;
    // Headers always use the group layout; all other rows use the layout passed to the
    // constructor.
    int layoutId = type == WarehouseItem.SECTION ? R.layout.warehou_group_view : mResourceId;
    LayoutInflater inflater = LayoutInflater.from(context);
    view = inflater.inflate(layoutId, root, false);
    if( layoutId == R.layout.warehou_group_view ) {
      setGroupViewHolder(view);
    } else {
      setViewHolder(view);
    }

    return view;
  }

  private void setViewHolder(View view) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.warehouseNameView = view.findViewById(R.id.tv_warehouse_name);
    viewHolder.warehouseAddrView = view.findViewById(R.id.tv_warehouse_address);

    view.setTag(viewHolder);
  }

  private void setGroupViewHolder(View view) {
    GroupViewHolder groupViewHolder = new GroupViewHolder();
    groupViewHolder.groupView = view.findViewById(R.id.tv_warehouse_group_bar);
    view.setTag(groupViewHolder);
  }

  @Override
  public int getItemViewType(int position) {
    WarehouseItem item = getItem(position);
    return item.type;
  }

  /**
   * Casts the reply to WarehouseData and appends it through updateDataSet.
   */
  public void updateDataset(CommData listRankData) {
    updateDataSet((WarehouseData)listRankData);
  }

  @Override
  public boolean isItemViewTypePinned(int viewType) {
    // Only headers are pinned, which lets GroupListView keep the current group bar visible.
    return viewType == WarehouseItem.SECTION;
  }

  @Override
  public int getViewTypeCount() {
    // Two view types match the SECTION and ITEM values returned by getItemViewType.
    return 2;
  }

  /**
   * Holders cache the looked-up text views in the view tag, so binding skips findViewById.
   */
  private static class GroupViewHolder {
    TextView groupView;
  }

  private static class ViewHolder {
    TextView warehouseNameView;
    TextView warehouseAddrView;
  }
}
