/*
 * Binds remote menus to grid cells that hold an icon and a title. Icons load by image name through
 * the owning RemoteMenuBaseActivity, with fw_default_menu as the fallback, and updateData swaps
 * the list and redraws.
 */
package com.landania.firefly.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;

import java.util.List;

public class RemoteMenuGridViewAdapter extends BaseAdapter {

    private static final String TAG = RemoteMenuGridViewAdapter.class.getName();
    private RemoteMenuBaseActivity mContext;
    private List<RemoteMenu> menus;
    private ResourceManager mResourceManager;
    private LayoutInflater mInflater;

    /**
     * 构造函数-绑定数据
     */
    public RemoteMenuGridViewAdapter(RemoteMenuBaseActivity context, List<RemoteMenu> mainMenuList) {
        this.mContext = context;
        this.menus = mainMenuList;
        mResourceManager = ResourceManager.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // menus must not be null, because size() is read directly.
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the menu.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout parameters on the root of the XML are not
            // applied.
            convertView = mInflater.inflate(mResourceManager.getLayoutId("fw_item_remote_menu_gridview"), null);
            holder.image = (ImageView) convertView.findViewById(mResourceManager.getId("bar_image"));
            holder.title = (TextView) convertView.findViewById(mResourceManager.getId("bar_title"));
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses its holder from the tag; the icon and title are set again
            // below.
            holder = (ViewHolder) convertView.getTag();
        }
        RemoteMenu data = menus.get(position);
        // For a null entry, the cell keeps whatever a recycled view last showed.
        if (data != null) {
            // 添加图标的显示 调用添加图片ICON的方法
            mContext.setImageCacheResource(holder.image, data.getImgName(), mResourceManager.getDrawableId("fw_default_menu"));
            holder.title.setText(data.getMenuName());
        }
        return convertView;
    }

    public void updateData(List<RemoteMenu> list) {
        // The new list replaces the old one by reference, and notifyDataSetChanged makes the grid
        // call getCount and getView again.
        this.menus = list;

        notifyDataSetChanged();

    }

    // 定义viewHolder的静态类
    static final class ViewHolder {
        ImageView image;
        TextView title;
    }

}
