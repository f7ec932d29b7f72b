package com.telromex.unialarm.adapter;

import android.content.Context;

/**
 * The F01 chart's list of values to show, one text row each, as SpinnerSelectionAdapter lists
 * them.
 */
public class F01ListAdapter extends SpinnerSelectionAdapter {

    /**
     * Passes items on unchanged; the display is SpinnerSelectionAdapter's.
     */
    public F01ListAdapter(Context context, String[] items) {
        super(context, items);
    }
}
