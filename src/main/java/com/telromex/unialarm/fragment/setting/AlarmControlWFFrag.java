/*
 * Shows a settings screen by inflating the fragment_alarm_control_ws layout and returning it as
 * the fragment's root view, with no listeners, data loading or state of its own.
 */
package com.telromex.unialarm.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telromex.unialarm.R;
import com.telromex.unialarm.fragment.BaseFragment;

public class AlarmControlWFFrag extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alarm_control_ws,container,false);

        return rootView;


    }
}
