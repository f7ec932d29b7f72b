/*
 * Binds remote menus to text-only list rows with decorative lines and a right-hand marker, which
 * is blue for selectPosition and black otherwise. getCount caches the item count in menuLength,
 * and getView uses it to decide which lines a row shows. updateData replaces the list and redraws,
 * while setRemoteMenus only replaces it.
 */
package com.landania.firefly.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;

import java.util.List;

public class RemoteMenuListNoImageAdapter extends BaseAdapter {
    // 菜单集合
    private List<RemoteMenu> remoteMenus;

    private Activity ctx;

    private ResourceManager mResourceManager;

    private LayoutInflater mInflater;

    /**
     * -1 leaves every row's marker black.
     */
    private int selectPosition = -1;

    /**
     * Written by getCount and read by getView to find the last row.
     */
    private int menuLength;

    /**
     * 构造函数-绑定数据
     */
    public RemoteMenuListNoImageAdapter( Activity ctx,List<RemoteMenu> remoteMenus) {
        // ctx is used only here, to get the ResourceManager and the inflater.
        this.remoteMenus = remoteMenus;
        this.ctx = ctx;
        mResourceManager = ResourceManager.getInstance(ctx);
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        menuLength = remoteMenus.size();
        return menuLength;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; getRemoteMenus gives access to the menus.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<RemoteMenu> getRemoteMenus() {
        return remoteMenus;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mResourceManager.getLayoutId("fw_item_remote_menu_without_img"), null);
            holder.title = (TextView) convertView.findViewById(mResourceManager.getId("itemtex"));
            holder.topLine = (LinearLayout) convertView.findViewById(mResourceManager.getId("top_line"));
            holder.bottomLine = (LinearLayout) convertView.findViewById(mResourceManager.getId("bottom_line"));
            holder.line = (LinearLayout) convertView.findViewById(mResourceManager.getId("line"));
            holder.listLinear = (LinearLayout) convertView.findViewById(mResourceManager.getId("list_linear"));
            holder.desc = (TextView) convertView.findViewById(mResourceManager.getId("itemdesc"));
            convertView.setTag(holder);
        } else {
            // Recycled rows keep their holder in the tag; the marker, the lines and the title are
            // all reset below for the new position.
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectPosition == position)
            holder.listLinear.setBackgroundResource(mResourceManager.getDrawableId("fw_right_narrow_blue"));
        else
            holder.listLinear.setBackgroundResource(mResourceManager.getDrawableId("fw_right_narrow_black"));
        // Unlike the image adapter, there is no single-item case: with one menu, row 0 matches the
        // first branch and shows the top and middle lines but not the bottom one. With four menus,
        // rows 1 and 2 show only the middle line and row 3 only the bottom line.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        } else if (position == menuLength - 1) {
            holder.topLine.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);

        } else {
            holder.topLine.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Every entry must be non-null, because getMenuName is called without a check.
        holder.title.setText(remoteMenus.get(position).getMenuName());

        return convertView;
    }

    public void setRemoteMenus(List<RemoteMenu> remoteMenus) {
        // There is no notifyDataSetChanged here, so the caller must trigger a redraw.
        this.remoteMenus = remoteMenus;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void updateData(List<RemoteMenu> list) {
        this.remoteMenus = list;
        notifyDataSetChanged();
    }

    // 定义viewHolder的静态类
    static final class ViewHolder {
        
        TextView desc;
        TextView title;
        LinearLayout topLine;
        LinearLayout bottomLine;
        LinearLayout line;
        LinearLayout listLinear;
    }

}
