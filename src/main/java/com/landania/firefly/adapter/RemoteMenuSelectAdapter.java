/*
 * Adapter that shows a list of RemoteMenu entries as rows with an icon, a name, a description and
 * a checkbox. Clicking a row's checkbox container flips both the checkbox and the entry's
 * isChecked field, so the list passed in holds the user's selection. The list can be replaced
 * through setRemoteMenus, which does not refresh the view, or through updateData, which does.
 * selectPosition is only stored and returned by its accessors.
 */
package com.landania.firefly.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.landania.firefly.activity.RemoteMenuBaseActivity;
import com.landania.firefly.remoteui.RemoteMenu;
import com.landania.firefly.resource.ResourceManager;

import java.util.List;

public class RemoteMenuSelectAdapter extends BaseAdapter {

    List<RemoteMenu> menus;
    private LayoutInflater mInflater;
    private RemoteMenuBaseActivity mContext;
    private static final String TAG = RemoteMenuSelectAdapter.class.getName();
    /**
     * Starts at -1 and changes only through setSelectPosition; getView never reads it.
     */
    private int selectPosition = -1;
    ResourceManager mResourceManager;
    
    /**
     * Overwritten with the list size on every getCount call.
     */
    private int menuLength;

    public RemoteMenuSelectAdapter(RemoteMenuBaseActivity context, List<RemoteMenu> menus) {
        this.menus = menus;
        this.mContext = context;
        // Layouts and view ids are looked up by resource name through this manager instead of R
        // constants.
        mResourceManager = ResourceManager.getInstance(this.mContext);
        mInflater = LayoutInflater.from(mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        menuLength = menus.size();
        return menuLength;
    }

    /**
     * 获取所有数据
     */
    public List<RemoteMenu> getData() {
        return menus;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the row index, not the RemoteMenu itself.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when there is no recycled view to reuse; inflating with a
            // null parent means the root layout params are not applied.
            convertView = mInflater.inflate(mResourceManager.getLayoutId("fw_item_remote_menu_select"), null);
            holder.iconView = (ImageView) convertView.findViewById(mResourceManager.getId("fw_iv_menu_icon"));
            holder.nameView = (TextView) convertView.findViewById(mResourceManager.getId("fw_tv_menu_name"));
            holder.descView = (TextView) convertView.findViewById(mResourceManager.getId("fw_tv_desc"));
            holder.checkBox = (CheckBox) convertView.findViewById(mResourceManager.getId("fw_cb_select"));
            holder.checkContainer = (ViewGroup) convertView.findViewById(mResourceManager.getId("fw_rl_checkbox"));
            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RemoteMenu remote = menus.get(position);
        // A null entry skips binding and listener setup.
        if (remote != null) {
            mContext.setImageCacheResource(holder.iconView, remote.getImgName());
            holder.nameView.setText(remote.getMenuName());
            holder.descView.setText(remote.getMenuDesc());
            // The checked state comes from the model on every bind, so a recycled row shows this
            // entry's state rather than the previous one's.
            holder.checkBox.setChecked(remote.isChecked);

            // 勾选由外层容器的点击切换
            holder.checkBox.setClickable(false);
            // The listener is set again on each bind so the captured position matches the row now
            // using this view.
            holder.checkContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checkbox is found inside the clicked container v, which is the row's
                    // checkbox area.
                    CheckBox cb = (CheckBox) v.findViewById(mResourceManager.getId("fw_cb_select"));
                    boolean isChecked = !cb.isChecked();
                    cb.setChecked(isChecked);
                    // The entry is read from the current list at click time, so after
                    // setRemoteMenus the list that was swapped in is updated.
                    RemoteMenu menu = menus.get(position);
                    if (menu != null) {
                        menu.isChecked = isChecked;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Only swaps the list; the view is not redrawn until notifyDataSetChanged is called.
     */
    public void setRemoteMenus(List<RemoteMenu> menus) {
        this.menus = menus;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void updateData(List<RemoteMenu> menus) {
        this.menus = menus;
        this.notifyDataSetChanged();
    }

    static final class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        CheckBox checkBox;
        ViewGroup checkContainer;
    }
}
