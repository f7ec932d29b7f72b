/*
 * Binds a list of remote menus to list rows that carry an icon, a title and decorative lines.
 * getCount stores the item count, which getView then uses to choose which lines each row shows,
 * and selectPosition picks which row gets the blue right-hand marker. Each icon is loaded by name
 * through the owning RemoteMenuBaseActivity, falling back to the fw_default_menu drawable.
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

public class RemoeMenuListHaveImageAdapter extends BaseAdapter {
    private static final String TAG = RemoeMenuListHaveImageAdapter.class.getName();
    // 菜单集合
    private List<RemoteMenu> menus;

    private RemoteMenuBaseActivity mContext;

    private ResourceManager mResourceManager;

    private LayoutInflater mInflater;

    /**
     * Set by each getCount call and read in getView to find the last row, so getView relies on
     * getCount having run for the current list.
     */
    private int menuLength;

    /**
     * -1 matches no position, so no row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    /**
     * 构造函数-绑定数据
     */
    public RemoeMenuListHaveImageAdapter(RemoteMenuBaseActivity context, List<RemoteMenu> menus) {
        // The list is held by reference, not copied, so changes the caller makes to it show on the
        // next redraw.
        this.menus = menus;
        this.mContext = context;
        mResourceManager = ResourceManager.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        menuLength = menus.size();
        return menuLength;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the menu; callers that need the menu use
        // getRemoteMenus().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<RemoteMenu> getRemoteMenus() {
        return menus;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated without a parent, so the layout parameters on the root of the XML
            // are not applied.
            convertView = mInflater.inflate(mResourceManager.getLayoutId("fw_item_remote_menu_with_img"), null);
            holder.image = (ImageView) convertView.findViewById(mResourceManager.getId("item_image"));
            holder.title = (TextView) convertView.findViewById(mResourceManager.getId("itemtex"));
            holder.topLine = (ImageView) convertView.findViewById(mResourceManager.getId("top_line"));
            holder.bottomLine = (ImageView) convertView.findViewById(mResourceManager.getId("bottom_line"));
            holder.line = (ImageView) convertView.findViewById(mResourceManager.getId("line"));
            holder.listLinear = (ImageView) convertView.findViewById(mResourceManager.getId("list_linear"));       // 最右边蓝线
            convertView.setTag(holder);
        } else {
            // Reused rows keep their holder in the tag, so every visibility and background is set
            // again below instead of carrying over the previous row's state.
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == selectPosition)
            holder.listLinear.setBackgroundResource(mResourceManager.getDrawableId("right_narrow_blue"));
        else
            holder.listLinear.setBackgroundResource(mResourceManager.getDrawableId("right_narrow_black"));
        // Line layout by row: with three menus, row 0 shows the top and middle lines, row 1 only
        // the middle line, and row 2 only the bottom line; a single menu shows the top and bottom
        // lines but no middle line.
        if (menuLength != 1) {
            if (position == 0) {
                holder.topLine.setVisibility(View.VISIBLE);                                                                                        // ===============>上边线
                holder.line.setVisibility(View.VISIBLE);                                                                                           // ===============>左边中间线
                holder.bottomLine.setVisibility(View.GONE);                                                                                        // ===============>下边线
            } else if (position == menuLength - 1) {
                holder.topLine.setVisibility(View.GONE);                                                                                       // ===============>上边线
                holder.line.setVisibility(View.GONE);                                                                                          // ===============>左边中间线
                holder.bottomLine.setVisibility(View.VISIBLE);                                                                                 // ===============>下边线

            } else {
                holder.topLine.setVisibility(View.GONE);                                                                                       // ===============>上边线
                holder.line.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        RemoteMenu menu = menus.get(position);
        // A null menu entry leaves a reused row's old icon and title in place.
        if (menu != null) {
            // 添加图标的显示 调用添加图片ICON的方法
            mContext.setImageCacheResource(holder.image, menu.getImgName(), mResourceManager.getDrawableId("fw_default_menu"));
            holder.title.setText(menu.getMenuName());
        }
        return convertView;
    }

    public void setRemoteMenus(List<RemoteMenu> menus) {
        // Unlike updateData, this does not call notifyDataSetChanged, so the list is not redrawn
        // until something else triggers it.
        this.menus = menus;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void updateData(List<RemoteMenu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    // 定义viewHolder的静态类
    static final class ViewHolder {
        ImageView image;
        TextView title;
        ImageView topLine;
        ImageView bottomLine;
        ImageView line;
        ImageView listLinear;                 // 最右边蓝线
        
    }

}
