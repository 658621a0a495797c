/*
 * Pairs SourceAdapter's item access with a fixed array of section labels, leaving only getView to
 * subclasses. The section count is the array's length, and labels are read by direct index, so
 * positions must lie within it.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify;

import com.elrara.apps.vtr.main.tools.common.carbrand.customlist.source.IndexedSource;
import com.elrara.apps.vtr.main.tools.common.carbrand.customlist.source.SourceAdapter;

/**
 * Source adapter with a fixed array of section labels.
 */

public abstract class ClassifyAdapter extends SourceAdapter implements SectionedListAdapter {

    private String[] sections;

    public ClassifyAdapter(IndexedSource source, String[] sections) {
        super(source);
        this.sections = sections;
    }

    @Override
    public int getSectionCount() {
        return sections.length;
    }

    @Override
    public String getSectionLabel(int position) {
        return sections[position];
    }
}
