/*
 * Builds the app's popup windows and confirm dialogs through static factories. Each PopupWindow
 * factory inflates one layout with no parent and wraps it in a new PopupWindow, using either fixed
 * pixel sizes or wrap/match sizes. It then applies the shared window settings and returns the
 * window without showing it, so the caller positions it, fills its views, wires any extra clicks
 * and dismisses it. Most factories give the window an empty bitmap background and make it
 * focusable; some also set the defence_pop animation, preload WheelView adapters, label text or a
 * running loading animation. The only shared state is the builder and dialog pair that
 * getAlertDialog overwrites on every call.
 */
package com.telromex.unialarm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.Fqq801Adapter1;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.Fqq801Adapter2;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.Fqq801Adapter3;
import com.telromex.unialarm.activity.alarm_z801c.setting.adapter.SSAdapter;
import com.telromex.unialarm.adapter.DateTimeAdapter;
import com.telromex.unialarm.adapter.DateWeekAdapter;
import com.telromex.unialarm.adapter.DateZoneAdapter;
import com.telromex.unialarm.adapter.SelectionDeviceAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.widget.wheel.OnWheelScrollListener;
import com.telromex.unialarm.widget.wheel.WheelView;

import java.util.List;

/**
 * Every member is static, so callers never create an instance. Each factory call builds a new
 * window and view tree and keeps no reference to it.
 */
public class PopWindowInstance
{
    /**
     * Overwritten by each getAlertDialog call. After a call it holds the builder for the latest
     * dialog, bound to that call's context.
     */
    public static AlertDialog.Builder builder;
    /**
     * The dialog built by the most recent getAlertDialog call, kept in a static field. A second
     * call replaces it, so code reading this field sees only the newest dialog.
     */
    public static AlertDialog mDialog;
    /**
     * Button callback shared by createTextWindow and getAlertDialog. pos echoes a caller-chosen
     * value: getAlertDialog passes back the pos it was given, while createTextWindow always passes
     * 0.
     */
    public interface  DialogClickListener{
        void positive(int pos);
        void negative(int pos);
    }
    /**
     * Full-width edit popup that slides with the defence_pop animation. The height wraps the
     * layout.
     */
    public static  PopupWindow createEditF01(Context mContext){
        // With a null root the inflater drops the layout root's own layout_width and
        // layout_height, so the window's size comes only from the constructor arguments below.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_f01, null);
        // MATCH_PARENT makes the window as wide as its host window, and WRAP_CONTENT sizes the
        // height to the measured layout.
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        // A BitmapDrawable built from a null Bitmap draws nothing, but it gives the window a
        // non-null background drawable, which PopupWindow relies on to handle touches outside the
        // content.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        // A focusable popup takes input focus from the activity, so EditTexts inside it can
        // receive typing and the back key reaches the popup first.
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Uses the same layout as createZone but sets no background, focus or animation, returning the
     * window exactly as constructed.
     */
    public static  PopupWindow createCodeType(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_device_type_select, null);
        return new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Same layout as createCodeType, with the empty background and focus added, so the two behave
     * differently on outside touches and key input.
     */
    public static  PopupWindow createZone(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_device_type_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Full-width wheel-selection popup with the slide animation. The wheels inside
     * pop_wheels_select are left without adapters, so the caller must fill them.
     */
    public static  PopupWindow chooseAddress(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_wheels_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * mContext is cast to Activity before use, so passing an application or service context throws
     * ClassCastException here, before anything is inflated.
     */
    public static   PopupWindow createTransmit(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_transimt, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Full-width popup with the slide animation, otherwise identical in settings to createEditF01.
     */
    public static  PopupWindow createPosAv29(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_pos_av29, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Single-wheel picker whose rows come from DateWeekAdapter. The wheel is looked up by id
     * wv_one, so the layout must contain a WheelView with that id.
     */
    public static  PopupWindow createWeekSelect(Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_week_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        // The explicit cast requires the wv_one view to be a WheelView; any other view type there
        // throws ClassCastException.
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new DateWeekAdapter(mContext));
        // Cyclic mode lets scrolling past the last row wrap around to the first, and past the
        // first back to the last.
        mTimeView1.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * Same structure as createWeekSelect, but the wheel shows DateZoneAdapter rows inside
     * pop_utc_select.
     */
    public static  PopupWindow createUTCSelect(Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_utc_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new DateZoneAdapter(mContext));
        mTimeView1.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * Reuses the pop_utc_select layout with its single wv_one wheel, filled by Fqq801Adapter1 and
     * wrapping cyclically.
     */
    public static  PopupWindow createSelect801z_1(Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_utc_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new Fqq801Adapter1(mContext));
        mTimeView1.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * Two-wheel picker from pop_utc_select2. Each wheel gets its own SSAdapter over its own array,
     * so the two arrays may differ in length; for example, 3 and 10 names give a 3-row left wheel
     * and a 10-row right wheel.
     */
    public static  PopupWindow createSelectKeyOtherTwo(Context mContext, String [] itemNames, String [] itemNames2 , OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_utc_select2, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new SSAdapter(mContext, itemNames));
        mTimeView1.setCyclic(true);
        WheelView mTimeView2 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_two);
        mTimeView2.setViewAdapter(new SSAdapter(mContext, itemNames2));
        mTimeView2.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * One-wheel version of createSelectKeyOtherTwo: the wheel lists itemNames through SSAdapter
     * and wraps cyclically.
     */
    public static  PopupWindow createSelectKeyOther(Context mContext, String [] itemNames, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_utc_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new SSAdapter(mContext, itemNames));
        mTimeView1.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * Builds a panel of eight zone labels. It fills only their text; it sets no click handlers and
     * no wheel adapters.
     */
    public static  PopupWindow createSelectOperatorZones(final Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_zones_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        // The eight TextViews are looked up by ids tv_dec1 to tv_dec8, so the layout must define
        // all eight, or setText below throws NullPointerException.
        TextView tv_dec1 = mPopupWindow.getContentView().findViewById(R.id.tv_dec1);
        TextView tv_dec2 = mPopupWindow.getContentView().findViewById(R.id.tv_dec2);
        TextView tv_dec3 = mPopupWindow.getContentView().findViewById(R.id.tv_dec3);
        TextView tv_dec4 = mPopupWindow.getContentView().findViewById(R.id.tv_dec4);
        TextView tv_dec5 = mPopupWindow.getContentView().findViewById(R.id.tv_dec5);
        TextView tv_dec6 = mPopupWindow.getContentView().findViewById(R.id.tv_dec6);
        TextView tv_dec7 = mPopupWindow.getContentView().findViewById(R.id.tv_dec7);
        TextView tv_dec8 = mPopupWindow.getContentView().findViewById(R.id.tv_dec8);
        // Each label is the fen_qu text from application-wide resources followed by a two-digit
        // suffix, so the sixth label reads that text plus "06". The text comes from
        // KlxSmartApplication.app rather than mContext, so it follows the application's resource
        // configuration.
        tv_dec1.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"01");
        tv_dec2.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"02");
        tv_dec3.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"03");
        tv_dec4.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"04");
        tv_dec5.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"05");
        tv_dec6.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"06");
        tv_dec7.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"07");
        tv_dec8.setText(KlxSmartApplication.app.getResources().getText(R.string.fen_qu)+"08");
        return mPopupWindow;
    }
    /**
     * Single cyclic wheel in pop_utc_select, filled by Fqq801Adapter2.
     */
    public static  PopupWindow createSelect801z_2(Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_utc_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new Fqq801Adapter2(mContext));
        mTimeView1.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * Single cyclic wheel in pop_utc_select, filled by Fqq801Adapter3.
     */
    public static  PopupWindow createSelect801z_3(Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_utc_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        mTimeView1.setViewAdapter(new Fqq801Adapter3(mContext));
        mTimeView1.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * title is shown as the title text. A null title shows an empty title.
     */
    public static  PopupWindow createWheelselect(Context mContext,
                                                 String title,
                                                 OnWheelScrollListener listener){
        // Inflates pop_wheel_select without setting any adapter, so the caller must populate its
        // wheels.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_wheel_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        TextView tvTitle = mPopupWindow.getContentView().findViewById(R.id.title);
        tvTitle.setText(title);
        return mPopupWindow;
    }
    /**
     * Hour-and-minute picker. It is the only wheel factory here that registers the passed listener
     * on its wheels.
     */
    public static  PopupWindow createTimeDenfenceWindow(Context mContext, OnWheelScrollListener listener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_defence_time_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        WheelView mTimeView1 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_one);
        // The hour wheel gets a DateTimeAdapter over 0 to 23, and the minute wheel below gets one
        // over 0 to 59.
        mTimeView1.setViewAdapter(new DateTimeAdapter(mContext,0,23));
        WheelView mTimeView2 =  (WheelView)mPopupWindow.getContentView().findViewById(R.id.wv_two);
        mTimeView2.setViewAdapter(new DateTimeAdapter(mContext,0,59));
        // One listener instance is added to both wheels, so it receives scroll events from the
        // hour and the minute wheel alike.
        mTimeView1.addScrollingListener(listener);
        mTimeView2.addScrollingListener(listener);
        // Both wheels wrap, so scrolling past 23 returns to 0 on the hour wheel and past 59
        // returns to 0 on the minute wheel.
        mTimeView1.setCyclic(true);
        mTimeView2.setCyclic(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_wifi_select. The caller sets up its contents.
     */
    public static PopupWindow createSelectWifi(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_wifi_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_zone_selection. The caller sets up its contents.
     */
    public static PopupWindow createSelectZone(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_zone_selection, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Sets focus but no background drawable, unlike most wrap-sized factories here.
     */
    public static PopupWindow createUpdateLoadingWindow(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_update_loading, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_mode_change, with the empty background.
     */
    public static PopupWindow createSeletionMode(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_mode_change, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_port_change, with the empty background.
     */
    public static PopupWindow createPortSelect(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_port_change, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Input popup with a title, a hinted EditText and two buttons. The buttons only forward to the
     * listener; neither handler dismisses the window, so the listener must do that.
     */
    public static PopupWindow createTextWindow(Context mContext,
                                               String title,
                                               String hint,
                                               final DialogClickListener onDialogClickListener){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_alert_window, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        TextView tvTitle = mPopupWindow.getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        EditText etContent = mPopupWindow.getContentView().findViewById(R.id.et_content);
        etContent.setHint(hint);
        // The handler calls positive(0) with no null check, so a null onDialogClickListener makes
        // a click on btn_ensure throw NullPointerException.
        mPopupWindow.getContentView().findViewById(R.id.btn_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogClickListener.positive(0);
            }
        });
        // Cancel reports negative(0) through the same listener. The typed text is not passed
        // along, so callers read et_content from the content view themselves.
        mPopupWindow.getContentView().findViewById(R.id.btn_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogClickListener.negative(0);
            }
        });
        return mPopupWindow;
    }
    /**
     * Requires an Activity context because of the cast. The window wraps dialog_input and is
     * focusable, so its fields can take keyboard input.
     */
    public static PopupWindow createInputPw(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Same setup as createInputPw, but it inflates pop_input_858_pass_word.
     */
    public static PopupWindow createInputPw858(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_input_858_pass_word, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }

    /**
     * Device picker whose ListView lv is filled immediately from mList through
     * SelectionDeviceAdapter. The list is passed straight to the adapter here, so later changes to
     * the same list object are seen only when the adapter is refreshed.
     */
    public static PopupWindow createVideoList(Context mContext, List<DeviceBean> mList){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_add_video_list, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        ListView lv = mView.findViewById(R.id.lv);
        lv.setAdapter(new SelectionDeviceAdapter(mContext,mList));
        return mPopupWindow;
    }
    /**
     * Focusable progress popup with no background drawable set.
     */
    public static PopupWindow createUpdateProgressDialog(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_down_progress, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Same layout as createUpdateProgressDialog, but the window is explicitly non-focusable and
     * ignores outside touches.
     */
    public static PopupWindow createUpdateProgressDialog2(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_down_progress, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        // Not focusable, so input focus stays with the activity underneath while the progress
        // shows.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        return mPopupWindow;
    }

    /**
     * Update notice whose body is either the given content or a default string.
     */
    public static PopupWindow createUpdateAlertDialog(Context mContext,String content){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_update, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        TextView tvContent = mView.findViewById(R.id.tv_content);
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the default
        // update text from application resources instead.
        if(TextUtils.isEmpty(content)){
            tvContent.setText(KlxSmartApplication.app.getResources().getString(R.string.nin_hao_dang_qian_cheng_xu));
        }else {
            tvContent.setText(content);
        }

        return mPopupWindow;
    }
    /**
     * Also inflates pop_update, but it does not cast the context or call ConstantDisMet.init, so
     * any Context works.
     */
    public static PopupWindow createUpdateAlertDialog2(Context mContext,String update){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_update, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        TextView tvContent = mView.findViewById(R.id.tv_content);
        // The body is always set to the same default resource string used by
        // createUpdateAlertDialog.
        tvContent.setText(KlxSmartApplication.app.getResources().getString(R.string.nin_hao_dang_qian_cheng_xu));
        return mPopupWindow;
    }
    /**
     * Fixed-size popup whose pixel size comes from dimension resources rather than from wrap/match
     * constants.
     */
    public static PopupWindow createPopReceiverPhone(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.receiver_layout, null);
        // The int cast binds to getDimension before the multiplication, so the fraction is dropped
        // first: a 40.5px item height gives 40 * 4 = 160 rather than 162. The factor 4 sets the
        // height to four item heights.
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height)*4;
        // The width is a single dimension converted to whole pixels.
        int width= (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_width2);
        PopupWindow mPopupWindow = new PopupWindow(mView, width, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Same as createPopReceiverPhone except for its layout and a height of six item heights; a
     * 40px item gives 240px.
     */
    public static PopupWindow createPopReceiverPhone801z(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.receiver_layout_801z, null);
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height)*6;
        int width= (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_width2);
        PopupWindow mPopupWindow = new PopupWindow(mView, width, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * The height is again six truncated item heights, but the width wraps the content instead of
     * using a dimension.
     */
    public static PopupWindow createPopReceiverPhone858(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.receiver_layout_858, null);
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height)*6;
        PopupWindow mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Six item heights tall, with the width taken from the p2p_monitor_bar_width dimension.
     */
    public static PopupWindow createPopReceiverPhone1189(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.receiver_layout_1189, null);
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height)*6;
        PopupWindow mPopupWindow = new PopupWindow(mView, (int)mContext.getResources().getDimension(R.dimen.p2p_monitor_bar_width), height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Same sizing as createPopReceiverPhone1189, but it inflates receiver_layout_1799.
     */
    public static PopupWindow createPopReceiverPhone1779(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.receiver_layout_1799, null);
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height)*6;
        PopupWindow mPopupWindow = new PopupWindow(mView, (int)mContext.getResources().getDimension(R.dimen.p2p_monitor_bar_width), height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Fixed-size list of seven rows, using p2p_control_top_item_height1 and
     * p2p_control_top_item_width3.
     */
    public static PopupWindow createUserCode(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_user_code_selecion, null);
        // The same truncate-then-multiply order applies: a 30.7px row gives 30 * 7 = 210px.
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height1)*7;
        int width= (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_width3);
        PopupWindow mPopupWindow = new PopupWindow(mView, width, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Full-width time picker with the slide animation. Its wheels get no adapters here.
     */
    public static PopupWindow createTimeWindow(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_time_selecter, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Loading popup whose spinner starts animating as soon as it is built, before the caller shows
     * it.
     */
    public static PopupWindow msgLoadingWindow(Context mContext){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_loading_899, null);
        PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        ImageView mImg = view.findViewById(R.id.iv2);
        // The drawable of iv2 is cast to AnimationDrawable, so the layout must give that ImageView
        // a frame animation; any other drawable throws ClassCastException, and a missing drawable
        // throws NullPointerException on the next line.
        AnimationDrawable ad = (AnimationDrawable) mImg.getDrawable();
        // Frames advance from this call on, so the spinner is already running when the window
        // appears.
        ad.start();
        return mPopupWindow;
    }
    /**
     * Same as msgLoadingWindow, but it inflates pop_loading.
     */
    public static PopupWindow createLoadingWindow(Context mContext){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_loading, null);
        PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        ImageView mImg = view.findViewById(R.id.iv2);
        AnimationDrawable ad = (AnimationDrawable) mImg.getDrawable();
        ad.start();
        return mPopupWindow;
    }
    /**
     * Like createLoadingWindow, but with no background drawable and no focus, so the activity
     * keeps input focus while it shows.
     */
    public static PopupWindow createLoadingWindow2(Context mContext){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_loading, null);
        PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView mImg = view.findViewById(R.id.iv2);
        AnimationDrawable ad = (AnimationDrawable) mImg.getDrawable();
        ad.start();
        return mPopupWindow;
    }

    /**
     * The width is the caller's value in pixels and the height wraps the content.
     */
    public static PopupWindow createPopSelectDeviceForPic(Context mContext,int width){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_device_for_pic, null);
        PopupWindow mPopupWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_timer_select.
     */
    public static PopupWindow createPopSelectTimer(Context mContext){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_timer_select, null);
        PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_timer_select_2.
     */
    public static PopupWindow createPopSelectTimer2(Context mContext){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_timer_select_2, null);
        PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Despite the name, this inflates pop_unlink_alarm, using the same wrap-sized, focusable
     * setup.
     */
    public static PopupWindow createPopSelectTimer3(Context mContext){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_unlink_alarm, null);
        PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Builds exactly the same window as createPopSelectDeviceForPic, with the same layout and
     * caller-given width.
     */
    public static PopupWindow createPopSelectTimeForPic(Context mContext,int width){
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_device_for_pic, null);
        PopupWindow mPopupWindow = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_select_device_type.
     */
    public static PopupWindow createPopSelectDevice(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_device_type, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }

    /**
     * Fixed-size popup three item heights tall; a 40px item gives 120px. The width comes from
     * p2p_control_top_item_width.
     */
    public static PopupWindow createPopdefinition(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.definition_layout, null);
        int height = (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_height)*3;
        int width= (int)mContext.getResources().getDimension(R.dimen.p2p_control_top_item_width);
        PopupWindow mPopupWindow = new PopupWindow(mView, width, height);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Requires an Activity context. It is a focusable wrap-sized window, so its edit field can
     * receive input.
     */
    public static PopupWindow createPopEditText(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_text, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized popup with the slide animation; it needs an Activity context because of the cast.
     */
    public static PopupWindow createPopDefence(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_defence, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Same settings as createPopDefence, but it inflates pop_alarm_select.
     */
    public static PopupWindow createPopAlarmStateSelect(Context mContext){
        ConstantDisMet.init((Activity)mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_alarm_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.defence_pop);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_setting_device.
     */
    public static PopupWindow createPopSettingOption(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_setting_device, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_setting_alarm_device.
     */
    public static PopupWindow createPopSettingAlarmOption(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_setting_alarm_device, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_setting_share_device.
     */
    public static PopupWindow createPopShareSettingOption(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_setting_share_device, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around popwindow_alarm_more_option.
     */
    public static PopupWindow createPopAlarmHostOption(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_alarm_more_option, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around popwindow_add_option.
     */
    public static PopupWindow createPopAddOption(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_add_option, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Generic factory: any layout id becomes a full-width, wrap-height, focusable popup with the
     * empty background. An id that is not a layout makes inflate throw.
     */
    public static PopupWindow createPop(Context mContext,int resId){
        View mView = LayoutInflater.from(mContext).inflate(resId, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    public static void cleanPopupWindow (){
    }
    /**
     * Builds, but does not show, a two-button confirmation dialog; the caller must call show().
     * The pos argument is captured and returned unchanged to whichever listener method fires, so
     * one listener can serve several rows.
     */
    public static AlertDialog getAlertDialog(Context context, String message, String title, final DialogClickListener dialogClickListener,final int pos){
        // Each call replaces the static builder, so only the latest dialog's builder stays
        // reachable through this class.
        builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        // Button labels come from the passed context's resources, so they follow that context's
        // configuration.
        builder.setNegativeButton(context.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Unlike createTextWindow, a null listener is allowed here: the button then just
                // closes the dialog with no callback.
                if(null != dialogClickListener)dialogClickListener.negative(pos);
            }
        });
        builder.setPositiveButton(context.getResources().getText(R.string.ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The positive button mirrors the negative one, forwarding the captured pos to
                // positive.
                if(null!= dialogClickListener)dialogClickListener.positive(pos);
            }
        });
        // The created dialog is stored in mDialog as well as returned, so a second call replaces
        // the stored reference even while the first dialog may still be open.
        mDialog = builder.create();
       return mDialog;
    }
    /**
     * Wrap-sized, focusable popup around pop_language_selection.
     */
    public static PopupWindow createLanguageSelect(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_language_selection, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_where_select.
     */
    public static PopupWindow createSelectWhere(Context mContext){
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_where_select, null);
        PopupWindow mPopupWindow = new PopupWindow(mView,LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
    /**
     * Wrap-sized, focusable popup around pop_device_link_seletion, with the empty background like
     * the other option menus.
     */
    public static PopupWindow createDeviceWayOption(Context mContext) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_device_link_seletion, null);
        PopupWindow mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }
}
