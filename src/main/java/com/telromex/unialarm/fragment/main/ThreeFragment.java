/*
 * Device tab placeholder: it inflates the home layout and loads no data. When the title is set up
 * it hides the back button, sets the title text, and, if the base class has an empty view,
 * switches that view to its no-data state.
 */
package com.telromex.unialarm.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telromex.unialarm.R;
import com.telromex.unialarm.fragment.BaseFragment;
import com.telromex.unialarm.widget.MyEmptyView;

public class ThreeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_home, null);
		return rootView ;
	}

	@Override
	public void iniTitle() {
		super.iniTitle();
		btnBack.setVisibility(View.GONE);
		tvTitle.setText("设备");
		if(mEmptyView!=null)
			mEmptyView.setErrorType(MyEmptyView.NODATA);
	}
}
