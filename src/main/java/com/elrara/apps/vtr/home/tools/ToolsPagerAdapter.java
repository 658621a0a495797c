/*
 * Splits the tool list into pages of eight and builds one PlaceHolderFragment per page up front in
 * the constructor; the pager then reads them by position. Each page gets a subList view of the
 * caller's list, which newInstance copies into the fragment's arguments.
 */
package com.elrara.apps.vtr.home.tools;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.elrara.apps.vtr.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ToolsPagerAdapter extends FragmentPagerAdapter {

    private final static String TAG = ToolsPagerAdapter.class.getSimpleName();

    private List<ToolsItemEntity> items = new ArrayList<>();

    private List<BaseFragment> fragments = new ArrayList<>();

    public ToolsPagerAdapter(FragmentManager fm, List<ToolsItemEntity> tools) {
        super(fm);
        items = tools;
        final int pageSize = 8;

        int total = items.size();
        // Rounds up: 17 tools give ceil(17 / 8.0) = 3 pages holding 8, 8 and 1. Zero tools give no
        // pages.
        int pages = (int) Math.ceil(total / (double) pageSize);

        for (int i = 0; i < pages; i++) {
            List<ToolsItemEntity> data = pageSlice(i, pages);
            PlaceHolderFragment fragment = PlaceHolderFragment.newInstance(data);
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * The fragment manager keeps pages by this id, so each adapter's pages get their own: with
     * the position alone, a later tool list would be shown in the pages of the list before it.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }


    private List<ToolsItemEntity> pageSlice(int index, int pages) {
        int pageSize = 8;

        List<ToolsItemEntity> data;
        // Only the last page can be short, so it ends at the list size. With 17 tools, page index
        // 2 spans subList(16, 17), which is just index 16.
        if (index == pages - 1) {
            data = items.subList(index * pageSize, items.size());
        } else {
            data = items.subList(index * pageSize, index * pageSize + pageSize);
        }
        return data;
    }
}
