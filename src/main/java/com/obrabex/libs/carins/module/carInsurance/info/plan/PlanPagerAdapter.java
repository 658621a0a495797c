/*
 * Backs the plan pager with a fixed array of PlanFragments and a parallel title array.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

/**
 * The plan tabs: one PlanFragment per plan, titled in the same order.
 */
public class PlanPagerAdapter extends FragmentPagerAdapter {
    private final PlanFragment[] fragments;
    private final String[] titles;

    public PlanPagerAdapter(FragmentManager fm, PlanFragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The count comes from the fragments; titles only label them.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the titles get an empty title instead of an index error.
        return position < titles.length ? titles[position] : "";
    }
}
