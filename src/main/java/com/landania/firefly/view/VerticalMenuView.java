/*
 * Shows a list of strings as a menu in a full-screen TYPE_SYSTEM_ALERT window added straight to
 * the WindowManager. show builds the window only while mView is null: it inflates the layout,
 * attaches an adapter over the caller's list and the item click listener, and adds the view. A
 * touch outside the list's drawing rectangle dismisses the window, and dismiss removes it and
 * clears mView so a later show builds it again. The adapter inflates one row per item and reuses
 * recycled rows through a holder kept in each row's tag.
 */
package com.landania.firefly.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landania.firefly.resource.ResourceManager;

import java.util.ArrayList;

/**
 * Menu pop up shown in a system window
 */
public class VerticalMenuView {




    ListView mListView;
    //reference to Window Manager
    private WindowManager mWindowManager = null;
    private Context mContext;
    private View mView;
    /**
     * The adapter reads this same list, but nothing here calls notifyDataSetChanged after it
     * changes.
     */
    private ArrayList<String> mMenuItems;
    private VerticalMenuViewAdapter mAdapter;

    private ResourceManager mResourceManager;


    /**
     * Read only when show builds the window, so it must be set before show; a listener set while
     * the menu is visible takes effect after the next dismiss and show.
     */
    private AdapterView.OnItemClickListener  mItemClickListener ;



    /**
     * constructor
     * @param context ->Context
     * @param datas ->ArrayList<String>
     */
    public VerticalMenuView(Context context,ArrayList<String> datas){
        mContext = context;
        mMenuItems = datas;
        mWindowManager =  (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mResourceManager = ResourceManager.getInstance(mContext);
    }

    /***
     * dismiss menu pop up
     */
    public void dismiss(){
        // Clearing mView makes a second dismiss do nothing and lets show rebuild the window.
        if(mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.mItemClickListener = listener;
    }

    public void show(){

        if(mView == null){
            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = layoutInflater.inflate(mResourceManager.getLayoutId("fw_vertical_menu_view"),null);
            mListView =(ListView) mView.findViewById(mResourceManager.getId("lv_vertical_menu"));
            mAdapter = new VerticalMenuViewAdapter(mContext,mMenuItems);
            mListView.setAdapter(mAdapter);

            if(mItemClickListener != null){
                mListView.setOnItemClickListener(mItemClickListener);
            }

            // touching outside the list dismisses the menu
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch coordinates are relative to mView.
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    final Rect listRect = new Rect();
                    // The drawing rectangle is in the list's own coordinates, starting at its
                    // scroll offset.
                    mListView.getDrawingRect(listRect);

                    if(!listRect.contains(x,y)){
                        dismiss();
                    }
                    // Returns false in both cases, so the touch is not marked as handled.
                    return false;
                }
            });


            // set LayoutParams to be added to WIndowManager
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The window fills the screen, so touches outside the list still land in it and reach
            // the listener above; NOT_FOCUSABLE sends key input to the window behind.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.LEFT | Gravity.TOP;
            //add view to WindowManager
            mWindowManager.addView(mView,params);


        }
    }


    /**
     * Caches the row's TextView in the row's tag so recycled rows skip findViewById.
     */
    static final class  MenuItemHolder{
        TextView mNameView;
    }


    /**
     * An inner class, so getView can use the enclosing mResourceManager to find the row layout and
     * id by name.
     */
    private class VerticalMenuViewAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mInflater;

        private ArrayList<String> mData;



        /**
         * constructor with params
         *
         * @param p_context
         * @param data menu item names
         */

        public VerticalMenuViewAdapter(Context p_context,ArrayList<String> data)
        {

            mContext = p_context.getApplicationContext();
            mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = data;


        }

        @Override
        public int getCount() {
            // A null list shows as an empty menu.
            return mData == null?0:mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null?null:mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;
            View contentView;
            if(convertView == null){
                holder = new MenuItemHolder();
                contentView =mInflater.inflate(mResourceManager.getLayoutId("fw_vertical_menu_item"),null);
                holder.mNameView = (TextView) contentView.findViewById(mResourceManager.getId("fw_tv_menu_name"));
                contentView.setTag(holder);
            }else{
                holder = (MenuItemHolder) convertView.getTag();
                contentView = convertView;
            }
            // Text is set only when position lies inside the list.
            if(mData != null && mData.size() > position){

                String content =mData.get(position);
                holder.mNameView.setText(content);
            }

            return contentView;
        }
    }
}
