/*
 * Supplies one wheel item per entry of the sex_array string array, inflating a row only when the
 * wheel passes no cached view to reuse.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

public class DateSexAdapter extends AbstractWheelAdapter{
    Context context;
    /**
     * This array is static, so each new adapter replaces it for every instance and for any outside
     * code that reads DateSexAdapter.sexes.
     */
    public static String[] sexes;

    public DateSexAdapter(Context context) {
        this.context = context;
        sexes = context.getResources().getStringArray(R.array.sex_array);
    }

    @Override
    public int getItemsCount() {
        // The count follows whatever array the most recently built adapter loaded.
        return sexes.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(
                    R.layout.list_wheel_date_item, null);
        }
        TextView textView = (TextView) cachedView
                .findViewById(R.id.text);
        // index must be below sexes.length, or this throws ArrayIndexOutOfBoundsException.
        textView.setText(sexes[index]);
        return cachedView;
    }
}
