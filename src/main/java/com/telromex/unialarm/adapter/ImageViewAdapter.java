/*
 * Pages a ViewPager through a fixed list of GestureImageView objects. The view at a position is
 * added to the container and serves as its own page key, which isViewFromObject compares by
 * identity. No views are created here, so the same instance is removed and added again as pages
 * leave and return.
 */
package com.telromex.unialarm.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telromex.unialarm.widget.gesImageView.GestureImageView;

import java.util.List;

public class ImageViewAdapter extends PagerAdapter {
    private List<GestureImageView> views;
    public ImageViewAdapter(List<GestureImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
