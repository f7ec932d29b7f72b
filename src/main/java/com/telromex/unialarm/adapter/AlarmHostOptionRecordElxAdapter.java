package com.telromex.unialarm.adapter;

import android.content.Context;

import com.telromex.unialarm.entry.bean.RecordMessage;

import java.util.HashMap;
import java.util.List;

/**
 * An alarm host's operation records grouped by date, the same rows as MsgExpandAdapter (device,
 * source, event, date and time, zone).
 */
public class AlarmHostOptionRecordElxAdapter extends MsgExpandAdapter {

    /**
     * All behaviour comes from MsgExpandAdapter; the arguments are passed on unchanged.
     */
    public AlarmHostOptionRecordElxAdapter(Context context, HashMap<String, List<RecordMessage>> maps, List<String> orders) {
        super(context, maps, orders);
    }
}
