package com.telromex.unialarm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the given fragments in their list order (the linked and unlinked zone tabs).
 */
public class AcrossZoneAdapter extends FragmentPagerAdapter {
    private List<Fragment> frgs;

    public AcrossZoneAdapter(FragmentManager fm, List<Fragment> frgs) {
        super(fm);
        // The list is held, not copied, so later changes the caller makes to it change what the
        // pager is given.
        this.frgs = frgs;
    }

    @Override
    public Fragment getItem(int position) {
        return frgs.get(position);
    }

    @Override
    public int getCount() {
        return frgs.size();
    }
}
