/*
 * Feeds a wheel picker with three sound-level labels from string resources, so a chosen wheel
 * index maps directly into str.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.widget.wheel.AbstractWheelAdapter;

/**
 * 铃声选择 adapter
 * 
 */
public class SoundsSelAdapter extends AbstractWheelAdapter {
    /**
     * Public and static, so other code can turn a wheel index back into its resource ID.
     */
    public static int []str = {
    	R.string.di,
    	R.string.zhong,
    	R.string.gao,
    };
    
    Context context;
    
    public SoundsSelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemsCount() {
        return str.length;
    }
    
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
    	// A cached view from the wheel is reused as is, and only its text is reset for the new
    	// index.
    	if(cachedView == null){
			cachedView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
		}
		TextView tv = (TextView) cachedView.findViewById(R.id.text);
		tv.setText(context.getResources().getString(str[index]));
		return cachedView;
    }
}
