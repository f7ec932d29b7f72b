/*
 * Binds a list of TokenImg records to rows that show a local image file, a caption of device
 * number and short date, and a play icon. Rows are recycled through a ViewHolder stored in each
 * view's tag, so getView refreshes every field on each bind. setDatas swaps in new records and
 * redraws, and getDatas returns whichever list the adapter currently holds.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.entry.db.TokenImg;
import com.telromex.unialarm.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicsAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private Context mContext;
    private List<TokenImg> imgs;
    private LayoutInflater inflater;

    /**
     * The image loader and its display options come from the shared KlxSmartApplication instance
     * rather than being built here.
     */
    public PicsAdapter(Context context, List<TokenImg> imgs){
        this.mContext = context;
        this.imgs = imgs;
        imageLoader = KlxSmartApplication.app.getImageLoader();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused only when its tag is this adapter's ViewHolder;
        // otherwise a new row is inflated and tagged.
        View resultView = convertView;
        ViewHolder holder = null;
        final TokenImg img = imgs.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            resultView = inflater.inflate(R.layout.item_pics,
                    null);
            holder.iv = (ImageView) resultView.findViewById(R.id.iv);
            holder.tvInfo = (TextView) resultView.findViewById(R.id.tv_info);
            holder.ivPlay = (ImageView) resultView.findViewById(R.id.iv_play);
            resultView.setTag(holder);
        } else {
            // A convertView tagged with some other object is not reused, because its child views
            // may not match item_pics.
            if (convertView.getTag() instanceof ViewHolder){
                holder = (ViewHolder) convertView.getTag();
            }else{
                holder = new ViewHolder();
                resultView = inflater.inflate(R.layout.item_pics,
                        null);
                holder.iv = (ImageView) resultView.findViewById(R.id.iv);
                holder.tvInfo = (TextView) resultView.findViewById(R.id.tv_info);
                holder.ivPlay = (ImageView) resultView.findViewById(R.id.iv_play);
                resultView.setTag(holder);
            }
        }
        String time = TimeUtils.getStringDateShort2(img.getAdd_time());
        SystemLog.out("---------------img="+img.toString());
        imageLoader.displayImage("file://" + img.getImg_name(), holder.iv,KlxSmartApplication.app.getOptions());
        holder.tvInfo.setText(img.getDevice_no()+" "+ time);

        // The play icon is set on every bind, since a recycled row keeps whatever visibility it
        // had before. Only a type of exactly "1" shows it; null or any other value hides it.
        if (img.getType() != null){
            if (img.getType().equals("1")){
                holder.ivPlay.setVisibility(View.VISIBLE);
            }else{
                holder.ivPlay.setVisibility(View.GONE);
            }
        }else{
            holder.ivPlay.setVisibility(View.GONE);
        }

        return resultView;
    }

    /**
     * If a list already exists, its contents are replaced in place so every holder of that
     * reference sees the new data; the passed list is not kept. The same list object passed in is
     * kept as it is.
     */
    public void setDatas(List<TokenImg>  imgs){
        if (this.imgs != null && this.imgs != imgs){
            this.imgs.clear();
            this.imgs.addAll(imgs);
        }else{
            this.imgs = imgs;
        }
        notifyDataSetChanged();
    }

    public  List<TokenImg>  getDatas(){
        return  imgs;
    }


    /**
     * Caches the row's three child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView iv;
        TextView tvInfo;
        ImageView ivPlay;
    }

}
