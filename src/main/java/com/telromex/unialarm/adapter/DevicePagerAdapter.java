/*
 * Pages through a fixed list of prebuilt views: each page attaches the view at its position to the
 * container, and destroying the page detaches that same view. The view itself is the page key,
 * which isViewFromObject matches by identity.
 */
package com.telromex.unialarm.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DevicePagerAdapter extends PagerAdapter {

    private List<View> views;

    public DevicePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view that already has a parent cannot be added, so each view in the list must be
        // detached when the page is created.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
