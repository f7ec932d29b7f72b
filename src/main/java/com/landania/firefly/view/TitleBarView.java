/*
 * RelativeLayout title bar that inflates a layout looked up by name through ResourceManager and
 * offers setters for a back button, a title and two right-hand text buttons. Every constructor
 * calls initView first, which caches the child views that all setters use. Only the two-argument
 * constructor reads XML attributes, applying the title and background and installing the default
 * back handler that finishes the host Activity. Right buttons become visible whenever their text
 * is set and can be hidden again through their visibility setters.
 */
package com.landania.firefly.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.CMBCLog;

/**
 * Title bar with a back button, a title and up to two right-hand buttons.
 */
public class TitleBarView extends RelativeLayout {
    /**
     * Passing this as drawableId to setBack leaves the back button's background unchanged.
     */
    public static final int BTN_IS_NULL = 0;
    /**
     * Passing this to setBack clears the back button's background so only its text shows.
     */
    public static final int BTN_ONLY_TEXT = -1;

    private static final String TAG="TitleBarView";
    /**
     * Used by the default back action, which casts it to Activity.
     */
    Context mContext;
    private TextView mTvTitle;
    private TextView mTvRight;
    private TextView mTvRight2;

    /**
     * mLlBack receives the back click listener while mTvBack inside it carries the back text and
     * background; mTitleBar takes the bar's background.
     */
    private ViewGroup mLlBack,mTitleBar;
    private TextView mTvBack;
    private ResourceManager mResourceManager;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public  TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        // The styleable array and its indices are resolved by name at run time through
        // ResourceManager.
        TypedArray a = context.obtainStyledAttributes(attrs,mResourceManager.getStyleableArray("fw_TitleBarView"));
        String titleName = a.getString(mResourceManager.getStyleable("fw_TitleBarView_fw_titleName"));
        Drawable drawable = a.getDrawable(mResourceManager.getStyleable("fw_TitleBarView_fw_background"));

        // A missing fw_background attribute gives null here, which the setBackground override
        // turns into the fw_titlebar_bg color.
        setBackground(drawable);
        setTitle(titleName);

        // No text, BTN_IS_NULL and no listener: installs the default finish handler without
        // changing the back button's look.
        setBack(null, BTN_IS_NULL, null);

        // The TypedArray must not be read after recycle.
        a.recycle();
    }
    /**
     * Like the one-argument constructor this ignores attrs, so no title, background or back click
     * handler is set until a setter is called.
     */
    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Until this has run mTitleBar is null, and the setBackground override then passes the
     * drawable to this layout itself.
     */
    private View initView(Context context) {
        mContext = context;
        mResourceManager = ResourceManager.getInstance(context);
        // With this view as root the layout is attached here and this view is returned, so the
        // lookups below search its children.
        View root = inflate(context, mResourceManager.getLayoutId("fw_view_titlebar"), this);

        mTitleBar = (ViewGroup)findViewById(mResourceManager.getId("titlebar_root"));

        mLlBack = (ViewGroup)findViewById(mResourceManager.getId("ll_back"));

        mTvBack = (TextView)findViewById(mResourceManager.getId("btn_back"));
        mTvTitle = (TextView) findViewById(mResourceManager.getId("tv_title"));
        //need for marquee        
        mTvTitle.setSelected(true);

        mTvRight = (TextView) findViewById(mResourceManager.getId("btn_right"));
        mTvRight2 = (TextView) findViewById(mResourceManager.getId("btn_right_2"));
        return root;
    }

    /**
     * @return the title text, or null if there is no title view
     */
    public String getTitleName()
    {
        if (mTvTitle == null)
            return null;

        return mTvTitle.getText().toString();
    }

    /**
     * default back button
     */
    public void setBack (int drawableId)
    {
        // Passes no listener, so the default finish handler is reinstalled and replaces any
        // listener set earlier; the same holds for the String and int overload below.
        setBack(null, drawableId, null);
    }

    /**
     * default back button
     */
    public void setBack (View.OnClickListener listener)
    {
        // drawableId 0 equals BTN_IS_NULL, so only the click handler changes.
        setBack(null, 0, listener);
    }

    /**
     * default back button
     */
    public void setBack (String content, int drawableId)
    {
        setBack(content, drawableId, null);
    }

    /**
     * set back button, return to previous activity when clicking on this button if listener is empty
     * @param content button content
     * @param drawableId button icon
     * @param listener clicking event listener
     */
    public void setBack (String content, int drawableId, View.OnClickListener listener)
    {
        if (content != null)
            mTvBack.setText(content);

        // -1 clears the background, 0 leaves it, and any other value is applied as a drawable
        // resource id.
        if (drawableId == BTN_ONLY_TEXT) //only text no background
        {
            mTvBack.setBackground(null);
        }
        else if (drawableId != BTN_IS_NULL)
            mTvBack.setBackgroundResource(drawableId);

        // With no listener a click finishes mContext as an Activity; a non-Activity context makes
        // the cast throw, and that exception is only logged.
        if (listener == null)
            listener = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        ((Activity) mContext).finish();
                    }
                    catch (Exception e)
                    {
                        CMBCLog.e(TAG, e.getMessage(), e);
                    }
                }
            };

        mLlBack.setOnClickListener(listener);
    }

    public void setBackOnlyText(String content, View.OnClickListener listener)
    {
        // A null content changes nothing at all, neither the background nor the listener.
        if (content != null)
            setBack(content, BTN_ONLY_TEXT, listener);
    }

    /**
     * 设置返回按钮显示或隐藏
     */
    public void setBackVisibility(boolean isShow)
    {
        mLlBack.setVisibility(isShow? VISIBLE : GONE);

    }

    /**
     * @param drawableId background resource, ignored when 0
     */
    public void setBackground(int drawableId)
    {
        if(drawableId != 0){
            mTitleBar.setBackgroundResource(drawableId);
        }
    }

    @Override
    public void setBackground(Drawable drawable){
        // While mTitleBar is null the drawable goes to this layout; afterwards a null drawable
        // restores the fw_titlebar_bg color instead of clearing the bar's background.
        if(mTitleBar == null){
            super.setBackground(drawable);
        }else if(drawable == null){
            mTitleBar.setBackgroundColor(getResources().getColor(mResourceManager.getColorId("fw_titlebar_bg")));
        }else{
            mTitleBar.setBackground(drawable);
        }
    }

    public void setRight2Btn(String content, int drawableId)
    {
        setRight2Btn(content, drawableId, null);
    }

    public void setRight2Btn(String content, View.OnClickListener listener)
    {
        setRight2Btn(content, 0, listener);
    }

    /**
     * @param content button text
     * @param drawableId background resource, ignored when 0
     * @param listener click listener, ignored when null
     */
    public void setRight2Btn(String content, int drawableId, View.OnClickListener listener)
    {
        // Text is set even when null and the button is made visible on every call, so hiding it
        // again needs setRight2BtnVisibility(false).
        mTvRight2.setText(content);
        if (drawableId != 0)
            mTvRight2.setBackgroundResource(drawableId);
        mTvRight2.setVisibility(VISIBLE);

        // A null listener keeps whatever click listener was set before.
        if (listener != null)
            mTvRight2.setOnClickListener(listener);
    }

    public void setRight2BtnVisibility(boolean vis)
    {
        mTvRight2.setVisibility(vis ? VISIBLE : GONE);
    }

    public void setRightBtn(String content, int drawableId)
    {
        setRightBtn(content, drawableId, null);
    }

    public void setRightBtn(String content, View.OnClickListener listener)
    {
        setRightBtn(content, 0, listener);
    }

    /**
     * @param content button text
     * @param drawableId background resource, ignored when 0
     * @param listener click listener, ignored when null
     */
    public void setRightBtn(String content, int drawableId, View.OnClickListener listener)
    {
        // Same rules as setRight2Btn: always shown, 0 keeps the background, null keeps the
        // listener.
        mTvRight.setText(content);
        if (drawableId != 0)
            mTvRight.setBackgroundResource(drawableId);
        mTvRight.setVisibility(VISIBLE);

        if (listener != null)
            mTvRight.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(boolean vis)
    {
        mTvRight.setVisibility(vis ? VISIBLE : GONE);
    }

    /**
     * set titlebar text with resource id
     */
    public void setTitle(int resId)
    {
        // 0 is treated as no resource and leaves the title unchanged.
        if (resId != 0)
            mTvTitle.setText(resId);
    }

    /**
     * set titlebar text with string
     * @param title
     */
    public void setTitle(String title)
    {
        // A null title shows as empty text.
        mTvTitle.setText(title);
    }
}
