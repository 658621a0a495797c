package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify;

import android.widget.ListAdapter;

/**
 * ListAdapter that also provides section labels.
 */

public interface SectionedListAdapter extends ListAdapter {
    /**
     * 
     * @return the number of Section
     */
    public int getSectionCount();

    /**
     * get label of the section at the given position
     * 
     * @param position
     * @return section label.
     */
    public String getSectionLabel(int position);
}
