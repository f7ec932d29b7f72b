package com.telromex.unialarm.widget.autoLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: the LinearLayouts and RelativeLayouts of its layouts are inflated as
 * their Auto versions, so px lengths follow the screen width.
 */
public class AutoLayoutActivity extends FragmentActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("LinearLayout".equals(name)) {
            return new AutoLinearLayout(context, attrs);
        }
        if ("RelativeLayout".equals(name)) {
            return new AutoRelativeLayout(context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }
}
