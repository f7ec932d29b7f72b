package com.telromex.unialarm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages the timed defence screens' fragments in their list order, as AcrossZoneAdapter does.
 */
public class TimerDenfenceAdapter extends AcrossZoneAdapter {

    /**
     * A separate name for the timed defence pager; the paging is AcrossZoneAdapter's.
     */
    public TimerDenfenceAdapter(FragmentManager fm, List<Fragment> frgs) {
        super(fm, frgs);
    }
}
