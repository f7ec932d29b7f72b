/*
 * Fills a grid of device recordings, where each DeviceRecord gives a cell with a labelled time,
 * size and date and a thumbnail. Thumbnails come from a TokenImg list fetched once in the
 * constructor through DataManager for the given token. The record at position n uses the n-th
 * TokenImg. Positions beyond that list, and entries whose image file is missing or cannot be
 * decoded, get a drawable picked at random.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.db.DataManager;
import com.telromex.unialarm.entry.bean.DeviceRecord;
import com.telromex.unialarm.entry.db.TokenImg;
import com.telromex.unialarm.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class GridRecordAdapter extends BaseAdapter{

    private Context mContext;
    private List<DeviceRecord> data;
    private LayoutInflater inflater;
    /**
     * Matched to records by index only, not by any field of DeviceRecord.
     */
    private List<TokenImg> tokens;

    /**
     * Fallback pictures; the random pick uses indexes 0 to 2.
     */
    private int[] imgs = {R.drawable.device_c1,
            R.drawable.device_c2,
            R.drawable.device_c2_2,
            R.drawable.device_c2c,
    };


    public GridRecordAdapter(Context mContext, List<DeviceRecord> data, String token){
        this.data = data;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.tokens = DataManager.findTokenImage(token,mContext);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceRecord item = data.get(position);
        ViewHolder vh;
        if(convertView == null) {
            vh=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_grid_record,null);
            vh.iv= (ImageView) convertView.findViewById(R.id.iv);
            vh.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            vh.tvSize= (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(vh);

        } else {
            // A recycled view keeps only its holder object. A fresh layout is inflated anyway and
            // the holder is repointed at the new children, so the view returned is always newly
            // inflated.
            if(convertView.getTag() instanceof  ViewHolder) {
                vh= (ViewHolder) convertView.getTag();
            } else {

                vh = new ViewHolder();
            }
            convertView = inflater.inflate(R.layout.item_grid_record, null);
            vh.iv= (ImageView) convertView.findViewById(R.id.iv);
            vh.tvDate= (TextView) convertView.findViewById(R.id.tv_date);
            vh.tvTime= (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvSize= (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(vh);
        }

        // Each label is a string resource plus ":" plus the value, so label L and time T give
        // "L:T".
        vh.tvTime.setText(mContext.getResources().getString(R.string.time)+":"+item.getTime());

        vh.tvSize.setText(mContext.getResources().getString(R.string.size)+":"+item.getSize());

        vh.tvDate.setText(mContext.getResources().getString(R.string.date)+":"+item.getDate());

        // Only positions that have a TokenImg try an image file; the rest go straight to a random
        // drawable.
        if(position < tokens.size()) {
            TokenImg token = tokens.get(position);
            updateImage(token,vh.iv);
        } else {
            // Math.random() is below 1.0, so the product is below 3.0 and the cast yields 0, 1 or
            // 2; for example, 0.8 gives 2.
            int imgIndex = (int) (Math.random() * 3.0);
            vh.iv.setImageResource(imgs[imgIndex]);
        }
        return convertView;
    }

    /**
     * Decodes the image at the token's img_name path through ImageUtils.getBitmap with 200, 200.
     * It falls back to a random drawable when the file is absent or the result is null, so a
     * fallback cell may show a different picture each time it is drawn.
     */
    public void updateImage(TokenImg bean,ImageView iv){
        if(iv==null){
            return;
        }
        Bitmap bp=null;
        File file=new File(bean.getImg_name());
        if(file.exists()){
            bp= ImageUtils.getBitmap(file,200,200);
        }

        if(iv!=null&&bp!=null){
            iv.setImageBitmap(bp);
        }else{
            int imgIndex=(int)(Math.random()*3.0);
            iv.setImageResource(imgs[imgIndex]);
        }
    }

    class ViewHolder {
        TextView tvSize,tvTime,tvDate;
        ImageView iv;
    }


}
