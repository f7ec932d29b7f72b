package com.telromex.unialarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.telromex.unialarm.utils.toast.ToastFactory;

import java.util.List;

/**
 * Base of the app's list adapters: holds the rows, the context and an inflater, and gives the
 * app's strings and short messages; subclasses make the row views.
 */
public abstract class MyBaseAdaprer extends BaseAdapter {

    /**
     * May be null; getCount then reports no rows.
     */
    protected List<? extends Object> datas;
    protected Context mContext;
    protected LayoutInflater inflater;

    public MyBaseAdaprer(List<? extends Object> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; the caller refreshes the list.
     */
    public void setDatas(List<? extends Object> datas) {
        this.datas = datas;
    }

    /**
     * A string of the app's resources, as BaseActivity.getMyText gives it.
     */
    public CharSequence getMyText(int id) {
        return mContext.getResources().getText(id);
    }

    /**
     * Shows a short message, as BaseActivity.Toast does.
     */
    public void Toast(CharSequence str) {
        // str is turned into a String, so it must not be null.
        ToastFactory.getInstance(mContext).makeTextShow(str.toString(), 0L);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // position must lie within 0..getCount()-1.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are added or removed.
        return position;
    }
}
