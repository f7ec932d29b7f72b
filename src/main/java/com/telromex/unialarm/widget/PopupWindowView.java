/*
 * Shows a popup window anchored below a parent view, holding either a view the caller supplies or
 * a grid of items built from a list of maps. Every constructor passes its arguments to init, which
 * stores them in fields; initPopupWindow then reads those fields to build the grid and configure
 * the window. showPopupWindow works as a toggle: each call shows the window if it is hidden and
 * dismisses it if it is showing. The static overloads do the same for any PopupWindow, and can
 * also create one.
 */
package com.telromex.unialarm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.CommonInfoItemAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopupWindowView extends PopupWindow {
    private final static String TAG = "PopupWindowView";
    private Context context;
    private View parentView, contentView;
    /**
     * width and height always come from int arguments. xOffset and yOffset stay null when a
     * constructor without offsets is used, and then showPopupWindow() centers the popup
     * horizontally.
     */
    private Integer width, height, xOffset, yOffset;
    private GridView gridView;
    private Drawable backgroundDrawable;
    private List<Map<String, Object>> data;
    private AdapterView.OnItemClickListener onItemClickListener;
    private CommonInfoItemAdapter commonInfoItemAdapter;
    /**
     * Map key whose value the adapter shows as each item's title. When it is null or empty,
     * initPopupWindow picks one from the data.
     */
    private String keyOfItem;

    /**
     * 弹出气泡
     * @param context
     * @param parentView    参考PopupWindow#showAsDropDown(View, int, int)   数据
     * @param width         气泡宽度
     * @param height        气泡高度
     * @param backgroundDrawable    气泡背景
     * @param data          气泡中的数据
     */
    public PopupWindowView(Context context, View parentView, int width, int height, Drawable backgroundDrawable, List<Map<String, Object>> data ) {
        // The constructors differ only in which of contentView, offsets, key and listener they
        // pass. The ones they don't take reach init as null.
        super(context);
        init(context, parentView, null, width, height, null, null, backgroundDrawable, data, null, null );
    }
    public PopupWindowView(Context context, View parentView, int width, int height, Drawable backgroundDrawable, List<Map<String, Object>> data, String key ) {
        super(context);
        init(context, parentView, null, width, height, null, null, backgroundDrawable, data, key, null );
    }

    /**
     * 弹出气泡
     * @param context
     * @param parentView    参考PopupWindow#showAsDropDown(View, int, int)   数据
     * @param width         气泡宽度
     * @param height        气泡高度
     * @param xOffset
     * @param yOffset
     * @param backgroundDrawable    气泡背景
     * @param data          气泡中的数据
     * @param onItemClickListener   气泡中数据的点击监听
     */
    public PopupWindowView(Context context, View parentView, int width, int height, int xOffset, int yOffset, Drawable backgroundDrawable, List<Map<String, Object>> data, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        init(context, parentView, null, width, height, xOffset, yOffset, backgroundDrawable, data, null, onItemClickListener );
    }
    public PopupWindowView(Context context, View parentView, int width, int height, int xOffset, int yOffset, Drawable backgroundDrawable, List<Map<String, Object>> data, AdapterView.OnItemClickListener onItemClickListener, String key) {
        super(context);
        init(context, parentView, null, width, height, xOffset, yOffset, backgroundDrawable, data, key, onItemClickListener );
    }


    public PopupWindowView(Context context, View parentView, View contentView, int width, int height, Drawable backgroundDrawable, List<Map<String, Object>> data ) {
        super(context);
        init(context, parentView, contentView, width, height, null, null, backgroundDrawable, data, null, null );
    }

    public PopupWindowView(Context context, View parentView, View contentView, int width, int height, Drawable backgroundDrawable, List<Map<String, Object>> data, String key ) {
        super(context);
        init(context, parentView, contentView, width, height, null, null, backgroundDrawable, data, key, null );
    }

    public PopupWindowView(Context context, View parentView, View contentView, int width, int height, int xOffset, int yOffset, Drawable backgroundDrawable, List<Map<String, Object>> data, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        init(context, parentView, contentView, width, height, xOffset, yOffset, backgroundDrawable, data, null, onItemClickListener );
    }
    public PopupWindowView(Context context, View parentView, View contentView, int width, int height, int xOffset, int yOffset, Drawable backgroundDrawable, List<Map<String, Object>> data, AdapterView.OnItemClickListener onItemClickListener, String key) {
        super(context);
        init(context, parentView, contentView, width, height, xOffset, yOffset, backgroundDrawable, data, key, onItemClickListener );
    }

    /**
     * Centers the popup under parentView. For a 400 px anchor and a 200 px popup, xOffset is (400
     * - 200) / 2 = 100, and yOffset is 0. Unlike the longer overload, a null popupWindow comes
     * back as null, with no window created.
     */
    public static PopupWindow showPopupWindow(PopupWindow popupWindow, View parentView,View contentView, int width, int height,Drawable backgroundDrawable ) {
        if( popupWindow == null || parentView == null ) return popupWindow;
        int xOffset = (parentView.getWidth() - popupWindow.getWidth() )/2;  // 默认水平居中显示popupWindow
        return showPopupWindow(popupWindow, parentView,contentView, width, height,xOffset, 0 ,backgroundDrawable );
    }

    /**
     * On the first call with a null popupWindow, the window is only built and configured, not
     * shown. Later calls dismiss it if it is showing, or show it below parentView at the given
     * offsets if it is hidden. width, height and backgroundDrawable are used only when building,
     * so an existing window keeps its own.
     */
    public static PopupWindow showPopupWindow(PopupWindow popupWindow, View parentView,View contentView, int width, int height, int xOffset, int yOffset ,Drawable backgroundDrawable ) {
        if( parentView == null || contentView == null  ) return popupWindow;
        if( popupWindow == null ) { // 创建popupWindow
            // The final true makes the new window focusable.
            popupWindow = new PopupWindow(contentView , width, height, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        } else if (popupWindow.isShowing()) {   // popupWindow已经显示，则隐藏popupWindow
            popupWindow.dismiss();
        }else {     // popupWindow 已经创建但未显示，则显示
            popupWindow.showAsDropDown(parentView,xOffset, yOffset);
        }
        return popupWindow;
    }

    /**
     * Copies every argument into fields before initPopupWindow runs, because that method reads the
     * fields, not the parameters.
     */
    private void init(Context context, View parentView,View contentView, int width, int height, Integer xOffset, Integer yOffset, Drawable backgroundDrawable, List<Map<String, Object>> data, String key, AdapterView.OnItemClickListener onItemClickListener ) {
        this.context = context;
        this.parentView = parentView;
        this.contentView = contentView;
        this.width = width;
        this.height = height;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.data = data;
        this.keyOfItem = key;
        this.backgroundDrawable = backgroundDrawable;
        this.onItemClickListener = onItemClickListener;
        initPopupWindow();
    }

    private PopupWindow initPopupWindow() {
        // The grid layout is inflated only when no content view was supplied. With a caller's
        // view, gridView and the adapter stay null, so setData and setOnItemClickListener then
        // only store their argument.
        if(contentView == null  && context != null ) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_little_popwindow, null );
            gridView = (GridView) contentView.findViewById(R.id.grid_view);
            commonInfoItemAdapter = new CommonInfoItemAdapter(context, data, R.layout.layout_common_little_popwindow_item,null,null);
            // The outer loop does not stop after a match, so each map overwrites keyOfItem and the
            // last map decides. For [{name=a}, {title=b}] the key becomes title. Within one map,
            // the first non-empty key ends the scan; if a map has none, its last key is kept, and
            // an empty map leaves the previous choice.
            if( ( keyOfItem == null || keyOfItem.length() == 0 ) && data != null ) {
                for( Map<String, Object> info : data ) {
                    Iterator<String> iterator = info.keySet().iterator();
                    while( iterator.hasNext() ) {
                        keyOfItem = iterator.next();
                        if( keyOfItem != null && keyOfItem.length() > 0 ) break;
                    }
                }
            }
            commonInfoItemAdapter.setTitleTxtKey(keyOfItem);
            commonInfoItemAdapter.setTitleTxtResId(R.id.txt);
            gridView.setAdapter(commonInfoItemAdapter);
            gridView.setOnItemClickListener(onItemClickListener);
        }
        // This is skipped when context was null and no view was given, which leaves the window
        // without content. showPopupWindow() then returns without showing, because contentView is
        // null.
        if( contentView != null ) {
            setContentView(contentView);
            setWidth(width);
            setHeight(height);
            setTouchable(true);
            setOutsideTouchable(true);
            setFocusable(true);
            setBackgroundDrawable(backgroundDrawable);
        }
        return this;
    }

    public void setData(List<Map<String, Object>> data ) {
        this.data = data;
        if( commonInfoItemAdapter != null ) {
            // The adapter exists only when the grid was inflated, so with a caller's view the new
            // data is just kept in the field.
            commonInfoItemAdapter.setData(data);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if( gridView != null ) {
            gridView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Because this is passed in, the creation branch never runs, so each call switches between
     * showing and dismissing.
     */
    public PopupWindow showPopupWindow( ) {
        if( xOffset == null || yOffset == null ) {
            return showPopupWindow(this, parentView, contentView, width, height, backgroundDrawable);
        }else {
            return showPopupWindow(this, parentView,contentView, width, height, xOffset, yOffset , backgroundDrawable );
        }
    }

    public String getKeyOfItem() {
        return keyOfItem;
    }

    public void setKeyOfItem(String keyOfItem) {
        // Only stored here. The adapter's title key was set once in initPopupWindow and does not
        // follow this value.
        this.keyOfItem = keyOfItem;
    }

    public Integer getxOffset() {
        return xOffset;
    }

    public void setxOffset(Integer xOffset) {
        // Setting either offset to null makes the next showPopupWindow() fall back to horizontal
        // centering with yOffset 0.
        this.xOffset = xOffset;
    }

    public Integer getyOffset() {
        return yOffset;
    }

    public void setyOffset(Integer yOffset) {
        this.yOffset = yOffset;
    }
}
