package com.telromex.unialarm.adapter;

import android.content.Context;

import com.telromex.unialarm.activity.alarm_z801b.setting.adapter.AlarmHostDefence80bAdapter;
import com.telromex.unialarm.entry.post.Para;

import java.util.List;

/**
 * The defence zone list of the alarm hosts: the same rows and switch as AlarmHostDefence80bAdapter,
 * whose switch taps reach the side-switch screens' putSwitch.
 */
public class AlarmHostDefenceAdapter extends AlarmHostDefence80bAdapter {

    /**
     * Adds nothing of its own; the rows, the switch and the data handling all come from
     * AlarmHostDefence80bAdapter.
     */
    public AlarmHostDefenceAdapter(Context mContext, List<Para> datas) {
        super(mContext, datas);
    }
}
