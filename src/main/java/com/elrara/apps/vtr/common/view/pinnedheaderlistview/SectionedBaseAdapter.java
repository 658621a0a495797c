/*
 * Flattens sections into one list in which each section takes one header row followed by
 * getCountForSection item rows. Subclasses supply the counts, the items and the views. The final
 * getCount, getItem, getItemId and getView turn a flat position into a section and a position in
 * it by two linear scans, and send header rows to getSectionHeaderView. Two view types keep the
 * list from recycling a header view as an item view or the other way round.
 */
package com.elrara.apps.vtr.common.view.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of sections: each section is one header row followed by its items. List positions are
 * mapped back to a section and a position in it (-1 on the header row).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * These type values must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 counts the header row; sections of 2 and 3 items give 3 + 4 = 7 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int positionInSection = getPositionInSectionForPosition(position);
        // Header rows have no item, so they give null here and -1 as their id.
        return positionInSection < 0 ? null : getItem(getSectionForPosition(position), positionInSection);
    }

    @Override
    public final long getItemId(int position) {
        int positionInSection = getPositionInSectionForPosition(position);
        return positionInSection < 0 ? -1 : getItemId(getSectionForPosition(position), positionInSection);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int positionInSection = getPositionInSectionForPosition(position);
        if (positionInSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, positionInSection, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }

    public int getSectionForPosition(int position) {
        int start = 0;
        // Each section covers start to end - 1, with its header at start. For sizes 2 and 3,
        // section 0 covers 0 to 2 and section 1 covers 3 to 6, so position 5 is in section 1.
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // Positions outside every section fall back to section 0. The method below gives them -1,
        // so they read as section 0's header.
        return 0;
    }

    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // The -1 skips the header: position 5 gives 5 - 3 - 1 = 1, the second item of
                // section 1, and position 3 gives -1, the header.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }
}
