/*
 * Groups bound video devices by zone for an expandable list, with keys setting the zone order and
 * maps giving each zone's devices. Group rows and each child's zone label show the name from
 * zoneNameCash when one is present, otherwise the fang_qu text followed by the key. Child rows
 * show a per-user snapshot, the device name and a delete button that state shows or hides.
 * Confirming delete passes the device to AlarmHostPlayActivity.unBindVideo, so the context must be
 * that activity.
 */
package com.telromex.unialarm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.AlarmHostPlayActivity;
import com.telromex.unialarm.entry.bean.BindVideoBean;
import com.telromex.unialarm.utils.ImageUtils;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.SharePreferenceData;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class VideoExpandAdapter extends BaseExpandableListAdapter {

    public static final int NOR  = 0;
    public static final int SEL  = 1;
    private int state = 0;
    private int[] imgs = new int[]{
            R.drawable.device_c1,
            R.drawable.device_c2,
            R.drawable.device_c2_2,
            R.drawable.device_c2c
    };
    /**
     * Every entry of keys needs a list in this map, because the count and lookup methods use the
     * result without a null check.
     */
    private HashMap<String, List<BindVideoBean>> maps;
    /**
     * Display names per zone key; keys missing here fall back to a generated label.
     */
    private HashMap<String, String> zoneNameCash;
    private List<String> keys;
    private LayoutInflater inflater;
    private Context mContext;
    public VideoExpandAdapter(List<String> keys, HashMap<String, List<BindVideoBean>> maps, Context context, HashMap<String, String> zoneNameCash){
        inflater = LayoutInflater.from(context);
        this.keys = keys;
        this.maps = maps;
        mContext = context;
        this.zoneNameCash = zoneNameCash;
    }
    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return maps.get(keys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return maps.get(keys.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return maps.get(keys.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group row is inflated fresh on each call and convertView is ignored.
        View inflate = inflater.inflate(R.layout.item_video_list_groub, null);
        TextView tv = (TextView)inflate.findViewById(R.id.tv);
        if(zoneNameCash.containsKey(keys.get(groupPosition))){
            tv.setText(zoneNameCash.get(keys.get(groupPosition)));
        }else {
            // Example: with key "3" and no cached name, the label is the fang_qu text directly
            // followed by 3.
            tv.setText(getMyText(R.string.fang_qu)+keys.get(groupPosition));
        }
        return inflate;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View inflate;
        // Every branch inflates a new item_video_list row and tags it with a holder for its four
        // views, so convertView is never reused as a view.
        if(convertView == null){
            holder = new ViewHolder();
            inflate = inflater.inflate(R.layout.item_video_list, null);
            holder.tv = (TextView)inflate.findViewById(R.id.tv_title);
            holder.iv = (ImageView)inflate.findViewById(R.id.iv_device);
            holder.tvDelete = (TextView)inflate.findViewById(R.id.tv_detele);
            holder.tvZone = (TextView)inflate.findViewById(R.id.tv_zone);
            inflate.setTag(holder);
        }else if(convertView.getTag() instanceof VideoAdapter.ViewHolder){
            holder = (ViewHolder)convertView.getTag();
            inflate = inflater.inflate(R.layout.item_video_list, null);
            holder.tv = (TextView)inflate.findViewById(R.id.tv_title);
            holder.iv = (ImageView)inflate.findViewById(R.id.iv_device);
            holder.tvDelete = (TextView)inflate.findViewById(R.id.tv_detele);
            holder.tvZone = (TextView)inflate.findViewById(R.id.tv_zone);
            inflate.setTag(holder);
        }else {
            holder = new ViewHolder();
            inflate = inflater.inflate(R.layout.item_video_list, null);
            holder.tv = (TextView)inflate.findViewById(R.id.tv_title);
            holder.iv = (ImageView)inflate.findViewById(R.id.iv_device);
            holder.tvDelete = (TextView)inflate.findViewById(R.id.tv_detele);
            holder.tvZone = (TextView)inflate.findViewById(R.id.tv_zone);
            inflate.setTag(holder);
        }
        // The bean is captured as final so the delete dialog later unbinds the device shown in
        // this row.
        final BindVideoBean bean = maps.get(keys.get(groupPosition)).get(childPosition);
        updateImage2(bean,holder.iv);
        holder.tv.setText(bean.getVideoName());
        // The dialog is kept in the shared dialog field so both callbacks can dismiss it.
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

                            @Override
                            public void positive(int id) {
                                ((AlarmHostPlayActivity)mContext).unBindVideo(bean);
                                dialog.dismiss();
                            }
                        },0);
                dialog.show();
            }
        });
        if(zoneNameCash.containsKey(keys.get(groupPosition))){
            holder.tvZone.setText(zoneNameCash.get(keys.get(groupPosition)));
        }else {
            holder.tvZone.setText(getMyText(R.string.fang_qu)+keys.get(groupPosition));
        }
        // NOR hides the delete button, while SEL or any other value shows it.
        if(state == NOR){
            holder.tvDelete.setVisibility(View.GONE);
        }else {
            holder.tvDelete.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    class ViewHolder{
        TextView tv;
        TextView tvDelete,tvZone;
        ImageView iv;
    }
    /**
     * Changing the state redraws the visible children, so delete buttons appear or disappear at
     * once.
     */
    public void setState(int state){
        this.state = state;
        notifyDataSetChanged();
    }
    public int getState(){
        return state;
    }

    /**
     * Returns at once when no login data is stored. Otherwise it looks for a snapshot at
     * tempHead/<userID>/<videoNo>.jpg, decodes it at 200 by 200 and sets it as the view's
     * background rather than its image; with no file or no bitmap, the default contact picture is
     * used.
     */
    public void updateImage2(BindVideoBean bean, ImageView view){
        if(SharePreferenceData.getJWLoginDate(KlxSmartApplication.app)==null)
            return;
        String home = "/sdcard/screenshot/tempHead";

        if(!(view == null || SharePreferenceData.getJWLoginDate(KlxSmartApplication.app)==null)){
            String tpPath = home+"/"+SharePreferenceData.getJWLoginDate(KlxSmartApplication.app).getUserID()+"/"+bean.getVideoNo()+".jpg";
            File f = new File(tpPath);
            Bitmap bm = null;
            if(f.exists()){
                bm = ImageUtils.getBitmap(f, 200, 200);
            }
            if(view != null && bm != null) {
                // setBackground exists only from API 16, so below Jelly Bean a found bitmap leaves
                // the background unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(new BitmapDrawable(bm));
                }
            }else {
                view.setBackgroundResource(R.drawable.contact_list_defaultpic);
            }
        }
    }
    private AlertDialog dialog;
    /**
     * Uses the same lookup as VideoAdapter.updateImage: a snapshot named by video number in the
     * klx device folder, otherwise a random stock image with index 0, 1 or 2.
     */
    public void updateImage(BindVideoBean bean,ImageView view){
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
            int imgIndex = (int) (Math.random()*3);
            view.setImageResource(imgs[imgIndex]);
        }
    }
    /**
     * Reads strings through the application object, so it does not depend on mContext.
     */
    public CharSequence getMyText(int  id){
        return KlxSmartApplication.app.getResources().getText(id);
    }
    /**
     * mContext must be an Activity. An alpha of exactly 1 clears FLAG_DIM_BEHIND, any other value
     * sets it, and then the attributes are applied.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if(bgAlpha == 1){
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity)mContext).getWindow().setAttributes(lp);
    }
}
