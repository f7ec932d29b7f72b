/*
 * Shows a placeholder in place of a content view, switching between loading, network-error,
 * no-data and hidden states. init inflates the placeholder, looks up its parts, adds it and
 * applies the starting loading state. setErrorType toggles the placeholder's pieces. It shows the
 * view given to setMainView only when hidden and hides it in the other handled states. It then
 * passes the state on to the inner BounceScrollView, which also receives the refresh listener.
 */
package com.telromex.unialarm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telromex.unialarm.R;

public class MyEmptyView extends LinearLayout {

    public static final int NETWORK_ERROR = 1; // 加载出错
    public static final int NETWORK_LOADING = 2; // 加载中...
    public static final int NODATA = 3; // 加载无数据...
    public static final int HIDE_LAYOUT = 4; // 隐藏布局..

    /**
     * Starts as loading, which init applies right away.
     */
    private int mState = NETWORK_LOADING;
    private View rootView;
    private View dataView;
    private TextView tvEmpty;
    private ImageView ivEmpty;
    private View progress;
    private View netErrView;
    private View mainView;
    private BounceScrollView bs;


    public MyEmptyView(Context context) {
        super(context);
        init(context);
    }

    public MyEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the root's layout_ attributes are dropped and addView gives
        // it default LinearLayout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.include_layout_empty, null);
        dataView = rootView.findViewById(R.id.rr_data);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        ivEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        progress = rootView.findViewById(R.id.progress);
        netErrView = rootView.findViewById(R.id.rr_net_err);
        bs = (BounceScrollView) rootView.findViewById(R.id.bs);
        this.addView(rootView);
        // Must follow every lookup, since the switch touches each of those views.
        setErrorType(mState);
    }

    public void setOnrefreshListener(BounceScrollView.OnRefreshListener listener) {
        bs.setOnrefreshListener(listener);
    }

    public int getmState() {
        return mState;
    }

    /**
     * mainView is skipped while null; setMainView alone does not apply the current state, it takes
     * effect on the next call here.
     */
    public void setErrorType(int mState) {
        this.mState = mState;
        switch (this.mState) {
            case NODATA:
                rootView.setVisibility(VISIBLE);
                dataView.setVisibility(View.VISIBLE);
                progress.setVisibility(GONE);
                // Resets text and image each time, replacing any image set through
                // setImageResources.
                tvEmpty.setText(getResources().getText(R.string.article));
                ivEmpty.setImageResource(R.drawable.alarmrecord_nodata);
                netErrView.setVisibility(GONE);
                if (mainView != null)
                    mainView.setVisibility(GONE);
                break;

            case HIDE_LAYOUT:
                rootView.setVisibility(GONE);
                if (mainView != null)
                    mainView.setVisibility(VISIBLE);
                break;

            case NETWORK_LOADING:
                rootView.setVisibility(VISIBLE);
                dataView.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                netErrView.setVisibility(GONE);
                if (mainView != null)
                    mainView.setVisibility(GONE);
                break;

            // State 0 falls through into the network-error branch, so it shows the same error
            // panel.
            case 0:
                rootView.setVisibility(VISIBLE);
            case NETWORK_ERROR:
                rootView.setVisibility(VISIBLE);
                dataView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                netErrView.setVisibility(View.VISIBLE);

                if (mainView != null)
                    mainView.setVisibility(GONE);
                break;

            // Unknown values change no visibility, yet are still stored and forwarded to bs.
            default:
                break;
        }

        bs.setState(mState);
    }

    public void setMainView(View view) {
        mainView = view;
    }

    public void setImageResources(int id){
        ivEmpty.setImageResource(id);
    }
}
