package com.telromex.unialarm.adapter;

import android.content.Context;

/**
 * Wheel of the hours or minutes of a time, from start to end: the same numbers as
 * DateNumericAdapter.
 */
public class DateTimeAdapter extends DateNumericAdapter {

    /**
     * Only a name for the time wheels; the behaviour is DateNumericAdapter's, unchanged.
     */
    public DateTimeAdapter(Context context, int start, int end) {
        super(context, start, end);
    }
}
