/*
 * Supplies the two pages of the alarm host control pager: the top fragment at position 0 and the
 * bottom one at any other position. Both are built once in the constructor and get the same device
 * bundle and finish listener.
 */
package com.telromex.unialarm.activity.alarm_host.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telromex.unialarm.activity.alarm_host.AlarmHostControlActivity;
import com.telromex.unialarm.entry.bean.DeviceBean;

import java.util.Locale;

public class DummyAdapter extends FragmentPagerAdapter {
    private ControlTopFragment mCTF;
    private ControlBottomFragment mCBF;

    public DummyAdapter(FragmentManager fm, AlarmHostControlActivity.ViewPageFinishActivity vpf, DeviceBean bean) {
        super(fm);
        mCTF = new ControlTopFragment();
        // One Bundle instance is shared by both fragments, and each reads the DeviceBean under
        // "device".
        Bundle bundle=new Bundle();
        bundle.putSerializable("device", bean);
        mCTF.setArguments(bundle);
        mCTF.setFinishListener(vpf);

        mCBF = new ControlBottomFragment();
        mCBF.setArguments(bundle);
        mCBF.setFinishListener(vpf);

    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return mCTF;
        else return mCBF;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale.getDefault();
        // Titles are fixed labels, and positions other than 0 and 1 get null.
        switch (position) {
            case 0:
                return "PAGE 1";
            case 1:
                return "PAGE 2";
        }
        return null;
    }
}
