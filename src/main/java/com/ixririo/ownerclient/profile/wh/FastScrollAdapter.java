/*
 * Extends GroupAdapter into a SectionIndexer for fast scrolling. GroupAdapter sizes the array
 * through prepareSections, then fills it with header rows through onSectionAdded while it builds
 * the list. The two lookups map a section to its header's list position, and a row to its section.
 */
package com.ixririo.ownerclient.profile.wh;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.List;

public class FastScrollAdapter extends GroupAdapter implements SectionIndexer {
  private WarehouseItem[] sections;

  public FastScrollAdapter(Context context, int textViewResourceId, List<WarehouseItem> objects) {
    super(context, textViewResourceId, objects);
  }

  /**
   * Called by GroupAdapter before any header is added. It replaces the array, so earlier headers
   * are dropped from the index.
   */
  protected void prepareSections(int sectionsNumber) {
    sections = new WarehouseItem[sectionsNumber];
  }

  protected void onSectionAdded(WarehouseItem section, int sectionPosition) {
    sections[sectionPosition] = section;
  }

  public WarehouseItem[] getSections() {
    return sections;
  }

  public int getPositionForSection(int position) {
    // Positions past the end are clamped to the last section; for 3 sections, position 5 reads
    // index 2.
    if(position >= sections.length){
      position = sections.length - 1;
    }
    return sections[position].listPosition;
  }

  public int getSectionForPosition(int position) {
    // Clamped the same way; with 10 rows, position 12 reads row 9 and returns that row's
    // sectionPosition.
    if(position >= getCount()){
      position = getCount()-1;
    }
    return getItem(position).sectionPosition;
  }
}
