/*
 * Builds a white horizontal bar of equal-width tabs, each an icon above a label, and tracks which
 * one is selected. The two- and three-argument constructors read the tab count and names, then
 * register a layout listener. On the first layout pass the bar sizes itself from its own width,
 * creates the items and highlights curIndex. A click records the position, restyles every item
 * through setCurIndexTag, then notifies the registered listener. The one-argument constructor
 * skips init, so it reads no attributes and never builds tabs on its own.
 */
package com.telromex.unialarm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telromex.unialarm.R;
import com.telromex.unialarm.inter.TabBeOnClickListener;
import com.telromex.unialarm.widget.autoLayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyActivityTab extends AutoLinearLayout {
    /**
     * Number of tabs to build; it indexes names, imNors and imSel, so it must stay within their
     * lengths (three icons each).
     */
    private int tabs;
    private int curIndex = 0;
    private int width;
    private int height;
    private String[] names;
    /**
     * Filled in creation order, so list index equals tab position, which setCurIndexTag relies on.
     */
    private List<ImageView> ivs = new ArrayList<>();
    private List<TextView> tvs = new ArrayList<>();
    /**
     * Normal icons; imSel holds the selected icon at the same position.
     */
    private int[] imNors = new int[]{R.drawable.contact, R.drawable.keyboard, R.drawable.setting};
    private int[] imSel = new int[]{R.drawable.contact_p, R.drawable.keyboard_p, R.drawable.setting_p};
    public TabBeOnClickListener mTabBeOnClickListener = null;


    public MyActivityTab(Context context) {
        super(context);
    }

    public MyActivityTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyActivityTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(final Context mContext, AttributeSet attrs) {
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.MyActivityTab);
        // First attribute of the styleable, defaulting to a single tab when absent.
        tabs = arr.getInteger(0, 1);
        names = getResources().getStringArray(R.array.my_tabs);

        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(HORIZONTAL);

        ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // The listener stays registered and fires on every layout pass; this flag stops later
            // passes from appending a second set of items.
            boolean isFirstLayout = true;

            @Override
            public void onGlobalLayout() {
                // build the tabs once, after the first layout has given this view its width
                if (isFirstLayout) {
                    onDrawTab(mContext);
                    setCurIndexTag(curIndex);
                    isFirstLayout = false;
                }
            }
        });
    }

    public void onDrawTab(Context mContext) {
        // The cast requires the parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        width = this.getWidth();
        // Height is a sixth of the width, e.g. 1080 px wide gives 180 px; the same figures size
        // the icons later.
        height = width / 6;
        layoutParams.width = width;
        layoutParams.height = width / 6;
        this.setLayoutParams(layoutParams);

        for (int i = 0; i < tabs; i++) {
            createTabItem(mContext, names[i], imNors[i], i);
        }
    }

    public void setTabBeOnClickListener(TabBeOnClickListener mTabBeOnClickListener) {
        this.mTabBeOnClickListener = mTabBeOnClickListener;
    }

    private void createTabItem(Context context, String str, int img, final int pos) {
        LinearLayout layout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setHorizontalGravity(Gravity.NO_GRAVITY);

        layout.setPadding(getResources().getDimensionPixelSize(R.dimen.text_px_4), getResources().getDimensionPixelSize(R.dimen.text_px_4), getResources().getDimensionPixelSize(R.dimen.text_px_4), getResources().getDimensionPixelSize(R.dimen.text_px_4));

        ImageView iv = new ImageView(context);
        iv.setImageResource(img);
        // Icon box is width/7 by height/2.5, e.g. 154 x 72 px for a 1080 px bar; CENTER_INSIDE
        // keeps the drawable within it.
        LayoutParams ll = new LayoutParams(width / 7, (int) (height / 2.5));
        ll.setMargins(0, getResources().getDimensionPixelSize(R.dimen.text_px_10), 0, 0);
        ll.gravity = Gravity.CENTER_HORIZONTAL;
        iv.setLayoutParams(ll);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(iv);

        ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setMargins(0, (int) getResources().getDimension(R.dimen.text_px_10), 0, 0);
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setTextSize(getResources().getDimension(R.dimen.text_px_11));
        tv.setTextColor(getResources().getColor(R.color.gay_999999));
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(ll);
        layout.addView(tv);

        addView(layout);
        ivs.add(iv);
        tvs.add(tv);

        // The click handler updates the selection before notifying, so the listener sees the new
        // highlight already applied.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curIndex = pos;
                setCurIndexTag(curIndex);
                if (mTabBeOnClickListener != null) {
                    mTabBeOnClickListener.beClick(pos, layout);
                }
            }
        });
    }

    /**
     * Before the first layout the lists are empty and only the index is stored; an index outside
     * the built range leaves every tab unselected.
     */
    public void setCurIndexTag(int curIndex) {
        this.curIndex = curIndex;
        for (int i = 0; i < ivs.size(); i++) {
            if (i == curIndex) {
                ivs.get(i).setImageResource(imSel[i]);
                tvs.get(i).setTextColor(getResources().getColor(R.color.bule_5586));
            } else {
                ivs.get(i).setImageResource(imNors[i]);
                tvs.get(i).setTextColor(getResources().getColor(R.color.gray_5555));
            }
        }
    }
}
