/*
 * Lists bound video devices, each with a thumbnail, a name and a delete button whose visibility
 * follows the adapter's state. setState switches between NOR, which hides the delete buttons, and
 * any other value, which shows them, then redraws the list. Confirming the delete dialog hands the
 * device to the hosting AlarmHostPlayActivity's unBindVideo, so the context must be that activity.
 */
package com.telromex.unialarm.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.MyBaseAdaprer;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.AlarmHostPlayActivity;
import com.telromex.unialarm.entry.bean.BindVideoBean;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.PopWindowInstance;

import java.io.File;
import java.util.List;

public class VideoAdapter extends MyBaseAdaprer {
    private Context mContext;
    private List<BindVideoBean> datas;
    private LayoutInflater inflater;
    public static final int NOR  = 0;
    public static final int SEL  = 1;
    private int state = 0;
    private int[] imgs = new int[]{
            R.drawable.device_c1,
            R.drawable.device_c2,
            R.drawable.device_c2_2,
            R.drawable.device_c2c
    };
    public VideoAdapter(Context context, List<BindVideoBean> datas){
     super(datas,context);
        mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }
    public void setState(int state){
        this.state = state;
        notifyDataSetChanged();
    }
    public int getState(){
        return state;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View inflate;
        // Every branch inflates a new item_video_list row; the middle branch keeps the recycled
        // holder object but points its fields at the new row's views.
        if(convertView == null){
           holder = new ViewHolder();
            inflate = inflater.inflate(R.layout.item_video_list, null);
            holder.tv = (TextView)inflate.findViewById(R.id.tv_title);
            holder.iv = (ImageView)inflate.findViewById(R.id.iv_device);
            holder.tvDelete = (TextView)inflate.findViewById(R.id.tv_detele);
            inflate.setTag(holder);
        }else if(convertView.getTag() instanceof  ViewHolder){
            holder = (ViewHolder)convertView.getTag();
            inflate = inflater.inflate(R.layout.item_video_list, null);
            holder.tv = (TextView)inflate.findViewById(R.id.tv_title);
            holder.iv = (ImageView)inflate.findViewById(R.id.iv_device);
            holder.tvDelete = (TextView)inflate.findViewById(R.id.tv_detele);
            inflate.setTag(holder);
        }else {
            holder = new ViewHolder();
            inflate = inflater.inflate(R.layout.item_video_list, null);
            holder.tv = (TextView)inflate.findViewById(R.id.tv_title);
            holder.iv = (ImageView)inflate.findViewById(R.id.iv_device);
            holder.tvDelete = (TextView)inflate.findViewById(R.id.tv_detele);
            inflate.setTag(holder);
        }
        updateImage(datas.get(position),holder.iv);
        holder.tv.setText(datas.get(position).getVideoName());
        // The dialog is kept in the dialog field so both button callbacks can dismiss it; opening
        // another dialog replaces what the field holds.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = PopWindowInstance.getAlertDialog(mContext,
                        getMyText(R.string.shan_chu).toString(),
                        getMyText(R.string.ti_shi).toString(),
                        new PopWindowInstance.DialogClickListener() {
                            @Override
                            public void negative(int id) {
                                dialog.dismiss();
                            }

                            // The item is looked up by the captured position when the user
                            // confirms, not when the row was drawn.
                            @Override
                            public void positive(int id) {
                                ((AlarmHostPlayActivity)mContext).unBindVideo(datas.get(position));
                                dialog.dismiss();
                            }
                        },0);
                dialog.show();
            }
        });
        if(state == NOR){
            holder.tvDelete.setVisibility(View.GONE);
        }else {
            holder.tvDelete.setVisibility(View.VISIBLE);
        }
        return inflate;
    }
    class ViewHolder{
        TextView tv;
        TextView tvDelete;
        ImageView iv;
    }
    private AlertDialog dialog;
    /**
     * Uses a saved snapshot named after the device's video number, decoded through
     * ImageUtils.getBitmap at 200 by 200. When no file exists or decoding gives null, a random
     * stock device image is shown instead.
     */
    public void updateImage(BindVideoBean bean, ImageView view){
        if(view == null){
            return;
        }
        String home = "/sdcard/klx/device";
        String tpPath = home+"/"+bean.getVideoNo()+".jpg";
        File f = new File(tpPath);
        Bitmap bm = null;
        if(f.exists()){
            bm = ImageUtils.getBitmap(f, 200, 200);
        }
        if(view != null && bm != null){
            view.setImageBitmap(bm);
        }else {
            // Math.random() is below 1, so the index is 0, 1 or 2; for example 0.75 gives 2.25,
            // which casts to 2 and picks device_c2_2.
            int imgIndex = (int) (Math.random()*3);
            view.setImageResource(imgs[imgIndex]);
        }
    }
}
