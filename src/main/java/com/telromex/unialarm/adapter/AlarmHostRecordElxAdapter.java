package com.telromex.unialarm.adapter;

import android.content.Context;

import com.telromex.unialarm.entry.bean.RecordMessage;

import java.util.HashMap;
import java.util.List;

/**
 * An alarm host's alarm records grouped by date, the same rows as MyDeviceMsgAdapter; a record can
 * be clicked to open it.
 */
public class AlarmHostRecordElxAdapter extends MyDeviceMsgAdapter {

    /**
     * Passes its arguments on unchanged; the rows and record clicks are MyDeviceMsgAdapter's own.
     */
    public AlarmHostRecordElxAdapter(Context mContext, HashMap<String, List<RecordMessage>> maps, List<String> order) {
        super(mContext, maps, order);
    }
}
