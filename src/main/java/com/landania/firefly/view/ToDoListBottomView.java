/*
 * Shows a full-width bar pinned to the bottom of the screen in its own TYPE_SYSTEM_ALERT window,
 * added straight to the WindowManager instead of into an Activity layout. show builds and adds the
 * window only when mRoot is null, and dismiss removes it and clears mRoot so the next show
 * inflates a fresh view. The bar neither takes key focus nor blocks touches outside it. Clicks on
 * the back, disagree and agree containers all arrive in onClick, which tells them apart by
 * reference.
 */
package com.landania.firefly.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.landania.firefly.resource.ResourceManager;

/**
 * Bottom bar with back, disagree and agree buttons shown in a system window.
 */
public class ToDoListBottomView implements View.OnClickListener {

    private static final String TAG="ToDoListBottomView";
    private Context mContext;
    private View mRoot;

    private ViewGroup mBackView,mDisagreeView,mAgreeView;

    //reference to Window Manager
    private WindowManager mWindowManager = null;

    public ToDoListBottomView(Context context) {
        // The application context keeps the inflated views and window from holding the caller's
        // Activity.
        mContext = context.getApplicationContext();
        mWindowManager =  (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(){
        // mRoot doubles as the showing flag, so repeated show calls add only one window.
        if(mRoot == null){
            createView();
        }
    }

    public void dismiss(){
        // Clearing mRoot after removal makes a second dismiss do nothing.
        if(mRoot != null) {
            mWindowManager.removeView(mRoot);
            mRoot = null;
        }
    }

    private void createView(){
        ResourceManager res = ResourceManager.getInstance(mContext);
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the window size and position come from params below, not
        // from the layout file.
        mRoot = layoutInflater.inflate(res.getLayoutId("fw_view_to_do_list_bottom"), null);

        mBackView =(ViewGroup) mRoot.findViewById(res.getId("ll_back"));
        mDisagreeView =(ViewGroup) mRoot.findViewById(res.getId("ll_disagree"));
        mAgreeView =(ViewGroup) mRoot.findViewById(res.getId("ll_agree"));

        mBackView.setOnClickListener(this);
        mDisagreeView.setOnClickListener(this);
        mAgreeView.setOnClickListener(this);

        // get  WindowManager.LayoutParams to add to WindowManager
        WindowManager windowManager =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ALERT windows require the SYSTEM_ALERT_WINDOW permission.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the bar reach windows behind it, and NOT_FOCUSABLE
        // leaves key input with them.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With WRAP_CONTENT height, bottom gravity pins the bar to the bottom edge.
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        //add view to WindowManager
        windowManager.addView(mRoot,params);
    }

    @Override
    public void onClick(View v)
    {
        if(v.equals(mBackView)){

        }else if(v.equals(mDisagreeView)){

        }else if(v.equals(mAgreeView)){

        }
    }
}
