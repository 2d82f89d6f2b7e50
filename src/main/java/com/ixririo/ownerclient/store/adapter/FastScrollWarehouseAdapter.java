/*
 * BaseStoreAdapter with a SectionIndexer. sections holds the header row of each letter by section
 * index and grows through prepareSections, while count marks how many entries are valid; the two
 * lookup methods map between sections and rows using the positions recorded on each row.
 */
package com.ixririo.ownerclient.store.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.List;

/**
 * BaseStoreAdapter with a section index, so the list can fast-scroll by letter.
 */
public class FastScrollWarehouseAdapter extends BaseStoreAdapter implements SectionIndexer {

    private StoreItem[] sections = new StoreItem[0];
    /**
     * Valid length of sections; entries at count or beyond are ignored.
     */
    private int count;

    public FastScrollWarehouseAdapter(Context context, int resource, List<StoreItem> objects) {
        super(context, resource, objects);
    }

    @Override
    protected void prepareSections(int sectionsNumber) {
        // Keeps the sections already added when more stores come in.
        if (sectionsNumber > sections.length) {
            // copyOf keeps the earlier headers and pads the array with null.
            sections = Arrays.copyOf(sections, sectionsNumber);
        }
    }

    @Override
    protected void onSectionAdded(StoreItem section, int sectionPosition) {
        sections[sectionPosition] = section;
        // Adding section 4 makes count 5.
        count = sectionPosition + 1;
    }

    @Override
    public void clear() {
        super.clear();
        // The array itself is kept; the old entries simply fall outside count.
        count = 0;
    }

    @Override
    public StoreItem[] getSections() {
        return Arrays.copyOf(sections, count);
    }

    @Override
    public int getPositionForSection(int section) {
        if (count == 0) {
            return 0;
        }
        // Out-of-range sections are clamped: with 3 sections, asking for 5 returns the row of the
        // third header.
        return sections[Math.min(section, count - 1)].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (getCount() == 0) {
            return 0;
        }
        // Positions past the end are clamped to the last row.
        return getItem(Math.min(position, getCount() - 1)).sectionPosition;
    }
}
