/*
 * Hosts a vertically paged set of device pages inside a pull-to-refresh layout for the device
 * passed in the "data" extra. A pull broadcasts DEVICE_STATE_UPDATE, and pages reach back through
 * the ViewPageFinishActivity callback handed to the adapter, either to stop the spinner or to
 * close the activity. The page transformer shrinks and fades neighbouring pages and turns pulling
 * on or off as pages move.
 */
package com.telromex.unialarm.activity.alarm_host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.fragment.DummyAdapter;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.widget.SwipeRefreshLayout.SwipeRefreshLayout;
import com.telromex.unialarm.widget.VerticalViewPager;

public class AlarmHostControlActivity extends BaseActivity {
    //刷新监控状态
    public static final String DEVICE_STATE_UPDATE="AlarmHostControlActivity.DEVICE_STATE_UPDATE";
    public static final String DEVICE_STATE_CHANGE="AlarmHostControlActivity.DEVICE_STATE_CHANGE";
    private static final float MIN_ALPHA = 0.75f;
    private static final float MIN_SCALE = 0.75f;
    private SwipeRefreshLayout sr;
    private VerticalViewPager vvp;
    private DeviceBean device;
    /**
     * Message 0 finishes the activity, and other codes are ignored; the Handler is built during
     * construction, so finish runs on the thread that owns its looper.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                default:
                    break;
            }
        }};

    /**
     * Callback the adapter receives so pages can end the activity or stop the refresh spinner
     * without holding the activity itself.
     */
    public interface  ViewPageFinishActivity{
        void finish();
        //停止下拉刷新
        void updateDate();
    }

    private ViewPageFinishActivity vfa=new ViewPageFinishActivity() {
        @Override
        public void finish(){
            // Goes through mHandler instead of calling finish directly, so the activity closes
            // from a posted message rather than inside the caller's stack.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void updateDate() {
            // Clears the spinner started by the pull in onCreate; until this is called the layout
            // stays in its refreshing state.
            sr.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_control);
        sr= (SwipeRefreshLayout) findViewById(R.id.srl);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Intent intent = new Intent();
                intent.setAction(DEVICE_STATE_UPDATE);
                // Only announces the request; the spinner keeps turning until something calls
                // updateDate on vfa.
                sendBroadcast(intent);
            }
        });


        // Read before the adapter is built because the same DeviceBean is handed to it.
        device= (DeviceBean) getIntent().getSerializableExtra("data");
        vvp= (VerticalViewPager) findViewById(R.id.vvp);
        DummyAdapter adapter=new DummyAdapter(getSupportFragmentManager(),vfa,device);
        vvp.setAdapter(adapter);

        vvp.setPageTransformer(true, new ViewPager.PageTransformer(){
            @Override
            public void transformPage(View page, float position) {
                int pageWidth=page.getWidth();
                int pageHeight=page.getHeight();
                if(position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                    page.setAlpha(0);
                }else if(position <= 1) { // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // Pages before the current one (negative position) move down and pages after
                    // it move up; with height 1000, width 500 and scale 0.9, vertMargin 50 and
                    // horzMargin 25 give a shift of 37.5.
                    if(position < 0) {
                    page.setTranslationY(vertMargin - horzMargin / 2);
                    }else{
                        page.setTranslationY(-vertMargin + horzMargin / 2);
                    }
                    // Scale the page down (between MIN_SCALE and 1)
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                    // Fade the page relative to its size.
                    page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
                                / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }else { // (1,+Infinity]
                // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
                // Pulling is allowed only when a page sits exactly one step off, and is blocked
                // while a page is at a negative position; other values leave the last setting as
                // it was.
                if(position==1){
                    sr.setIsCanRfresh(true);
                }else if(position<0){
                    sr.setIsCanRfresh(false);
                }
            }
        });

    }
}
