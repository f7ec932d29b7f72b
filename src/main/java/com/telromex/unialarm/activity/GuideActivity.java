/*
 * Walks a first-run user through seven full-screen guide images in a ViewPager, with a row of dots
 * marking the current page. When the user keeps pulling past the last page, it opens MainActivity
 * if login data is saved, or LoginActivity otherwise, and then closes itself. onCreate builds the
 * page images and the dots together, so both lists have one entry per drawable in imgs.
 */
package com.telromex.unialarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.MainActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.utils.SharePreferenceData;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager vp;


    private List<ImageView> images;

    private int[] imgs = new int[]{
            R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5, R.drawable.guide_6, R.drawable.guide_7
    };

    /**
     * Index 0 is the unselected dot and index 1 the selected one.
     */
    private int[] imIndicate = new int[]{
            R.drawable.indication_nor, R.drawable.indication_sel
    };

    private LinearLayout indication;

    private List<ImageView> indications;

    /**
     * Set once navigation starts, so later scroll callbacks do nothing and the next screen is not
     * opened twice.
     */
    private boolean isGo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vp = (ViewPager) findViewById(R.id.vp);
        images = new ArrayList<>();
        indications = new ArrayList<>();
        indication = (LinearLayout) findViewById(R.id.indication);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imgs.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imgs[i]);
            images.add(imageView);
            ImageView indicationImg = new ImageView(this);
            // Each dot is a square whose side is the tab_btn_margin dimension, with a
            // gd_arrow_offset left margin as spacing.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) KlxSmartApplication.app.getResources().getDimension(R.dimen.tab_btn_margin), (int) KlxSmartApplication.app.getResources().getDimension(R.dimen.tab_btn_margin));
            params1.leftMargin=(int) KlxSmartApplication.app.getResources().getDimension(R.dimen.gd_arrow_offset);
            indicationImg.setLayoutParams(params1);
            // Only the first dot starts selected, matching the pager's initial page 0.
            if (i != 0) {
                indicationImg.setImageResource(imIndicate[0]);
            } else {
                indicationImg.setImageResource(imIndicate[1]);
            }
            indicationImg.setScaleType(ImageView.ScaleType.FIT_XY);
            indications.add(indicationImg);
            indication.addView(indicationImg);
        }
        vp.setAdapter(new GuidePageAdapter());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isGo) {
                    return;
                }
                // Index 6 is the last of the seven pages, and a callback there with zero offset
                // counts as a pull past the end. Any other callback resets the count. For example,
                // the first six such callbacks in a row return early, and the seventh opens the
                // next screen.
                if (position == 6 && positionOffset == 0 && positionOffsetPixels == 0) {
                    count++;
                    if (count < 7) {
                        return;
                    }
                    isGo = true;
                    // Saved login data decides which screen comes next.
                    if (SharePreferenceData.getLoginDate(GuideActivity.this) != null) {

                        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    return;
                }
                count = 0;
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights only the dot of the selected page.
                for (int i = 0; i < indications.size(); i++) {
                    if (i == position) {
                        indications.get(i).setImageResource(imIndicate[1]);
                    } else {
                        indications.get(i).setImageResource(imIndicate[0]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Number of consecutive end-of-pager callbacks seen by onPageScrolled.
     */
    private int count = 0;

    /**
     * Reuses the ImageViews built in onCreate instead of inflating pages. instantiateItem returns
     * the view itself, which is why isViewFromObject can compare by identity.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }
    }
}
