/*
 * Shows the current page of a GridViewGroup as a row of dot images, drawn in windows of six pages.
 * bindScrollViewGroup takes the page count from the group's child count and draws dots for its
 * current screen index. It then hands the group a PageControlScreenListener built on this view,
 * for later screen changes. generatePageControl rebuilds every dot from scratch on each call from
 * count and the online and offline drawable ids, so those must be set before it runs.
 */
package com.landania.firefly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 分页指示器（Page Control）由若干个小点（dots）组成，当前页对应的小点使用 online 图片，
 * 其余小点使用 offline 图片。
 * 
 * 使用方式：
 * GridViewGroup sv=(GridViewGroup) findViewById(R.id.scrollviewgroup);
 * PageControlView pageControl=(PageControlView) findViewById(R.id.page_controller);
 *  // 绑定scollviewgroup和page control
 *  pageControl.bindScrollViewGroup(sv);
 */
public class PageControlView extends LinearLayout {

    protected static final String TAG = "PageControlView";

    private Context context;
    private int count;

    private int online;
    private int offline;

    public PageControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageControlView(Context context) {
        super(context);
        init(context);
    }
    /**
     * 重新生成小点
     * 
     * @param currentIndex
     *            当前页面的索引值，从0开始
     */
    final void generatePageControl(int currentIndex) {
        // 先全部删除
        removeAllViews();

        // 如果只有一页，则不显示下面部分
        if (count <= 1) {
            return;
        }
        // 为了方便计算，当前的页数应该从1开始
        int page = currentIndex + 1;
        // 当前页在第几屏显示
        int screenId = page % 6 == 0 ? page / 6 - 1 : page / 6;
        // 得到第1个小点的索引基数
        int dotIndexBase = screenId * 6;
        // Only a negative index makes this negative: currentIndex -1 gives page 0, 0 % 6 == 0 so
        // screenId is -1, and the base of -6 is clamped to 0. By contrast, currentIndex 6 gives
        // page 7, screenId 1 and base 6.
        if (dotIndexBase < 0) {
            dotIndexBase = 0;
        }
        // 每屏最多显示6个小点，前后还有更多页时各多加一个小点
        if (page > 6) {
            // A page above 6 means the window starts at base 6 or more, so this extra leading dot
            // marks the earlier pages.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(offline);
            addView(imageView);
        }
        for (int i = 0; i < 6; i++) {
            int position = dotIndexBase + i + 1;

            if (position > count || count < 2)
                break;

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(position == page ? online : offline);
            addView(imageView);
        }
        // Extra trailing dot when pages lie past this window, e.g. count 14 with base 6.
        if (count > dotIndexBase + 6) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(offline);
            addView(imageView);
        }
    }

    private void init(Context context) {
        this.context = context;
        online = android.R.drawable.presence_online;
        offline = android.R.drawable.presence_invisible;
    }

    /**
     * 绑定GridViewGroup，生成小点并监听页面切换
     * 
     * @param sv
     */
    public void bindScrollViewGroup(GridViewGroup sv) {
        this.count = sv.getChildCount();

        generatePageControl(sv.getCurrentScreenIndex());

        sv.setOnScreenChangeListener(new PageControlScreenListener(this));
    }

    public void setDrawableId(int onlineId, int offlineId) {
        // -1 keeps the current id; a change shows only at the next generatePageControl call.
        if (onlineId != -1)
            online = onlineId;
        if (offlineId != -1)
            offline = offlineId;
    }

}
