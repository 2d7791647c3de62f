/*
 * Lets the user pick a background image from three pager tabs: built-in images, Unsplash images
 * and device gallery buckets. bindView fills BgImagePagerAdapter with one fragment per tab. Page
 * index 0, 1, 2 is the shared key between the adapter's order, the scroll listener that recolours
 * the tab headers and the click handler that jumps to a page. ZoomOutFragmentTransformer scales
 * and fades pages as they slide.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_fragment.DefaultImageFragment;
import com.example.myphotophonedailer.dialer_fragment.GalleryBucketFragment;
import com.example.myphotophonedailer.dialer_fragment.UnsplashImgFragment;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;

import java.util.ArrayList;
import java.util.List;

public class AddBackgroundImgActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back;
    protected BgImagePagerAdapter bgImagePagerAdapter;
    protected LinearLayout ly_default, ly_gallery, ly_unsplash;
    /**
     * Holds the most recently created instance, set in onCreate.
     */
    public static AddBackgroundImgActivity addBackgroundImgActivity;
    private ViewPager viewPager;
    private TextView tv_default, tv_gallery, tv_unsplash;
    private View view_default, view_gallery, view_unsplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        addBackgroundImgActivity = this;
        Dialer_Manage_Ads_Class.loadFbNativeBanner(this);
        init();
        bindView();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        ly_default = findViewById(R.id.ly_default);
        tv_default = findViewById(R.id.tv_default);
        view_default = findViewById(R.id.view_default);
        ly_unsplash = findViewById(R.id.ly_unsplash);
        tv_unsplash = findViewById(R.id.tv_unsplash);
        view_unsplash = findViewById(R.id.view_unsplash);
        ly_gallery = findViewById(R.id.ly_gallery);
        tv_gallery = findViewById(R.id.tv_gallery);
        view_gallery = findViewById(R.id.view_gallery);
        viewPager = findViewById(R.id.viewPager);

    }

    private void bindView() {
        // With three pages, a limit of two on each side keeps all three fragments created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        bgImagePagerAdapter = new BgImagePagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page indices (default 0, Unsplash 1, gallery 2),
        // which the scroll switch and onClick rely on. All three are added before setAdapter, so
        // getCount is 3 when the pager first reads it.
        bgImagePagerAdapter.addFragment(new DefaultImageFragment());
        bgImagePagerAdapter.addFragment(new UnsplashImgFragment());
        bgImagePagerAdapter.addFragment(new GalleryBucketFragment());
        viewPager.setAdapter(bgImagePagerAdapter);
        viewPager.setCurrentItem(0, true);
        viewPager.setPageTransformer(true, new ZoomOutFragmentTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // i is the index of the leftmost visible page. Dragging from page 0 toward 1 keeps
                // the default tab highlighted until page 1 settles, while dragging back from 1
                // toward 0 switches to default at once.
                switch (i) {
                    case 0:
                        defaultTab();
                        break;
                    case 1:
                        unsplashTab();
                        break;
                    case 2:
                        galleryTab();
                        break;
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * Each tab method colours its own label as selected and the other two as unselected, and shows
     * only its own underline view.
     */
    public void defaultTab() {
        tv_default.setTextColor(getResources().getColor(R.color.tab_selected));
        tv_unsplash.setTextColor(getResources().getColor(R.color.tab_unselected));
        tv_gallery.setTextColor(getResources().getColor(R.color.tab_unselected));
        view_default.setVisibility(View.VISIBLE);
        view_unsplash.setVisibility(View.GONE);
        view_gallery.setVisibility(View.GONE);
    }

    public void unsplashTab() {
        tv_default.setTextColor(getResources().getColor(R.color.tab_unselected));
        tv_unsplash.setTextColor(getResources().getColor(R.color.tab_selected));
        tv_gallery.setTextColor(getResources().getColor(R.color.tab_unselected));
        view_default.setVisibility(View.GONE);
        view_unsplash.setVisibility(View.VISIBLE);
        view_gallery.setVisibility(View.GONE);
    }

    public void galleryTab() {
        tv_default.setTextColor(getResources().getColor(R.color.tab_unselected));
        tv_unsplash.setTextColor(getResources().getColor(R.color.tab_unselected));
        tv_gallery.setTextColor(getResources().getColor(R.color.tab_selected));
        view_default.setVisibility(View.GONE);
        view_unsplash.setVisibility(View.GONE);
        view_gallery.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Maps a clicked view id to a page index and scrolls there with animation; ids not listed
        // do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ly_default:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.ly_unsplash:
                viewPager.setCurrentItem(1, true);
                break;

            case R.id.ly_gallery:
                viewPager.setCurrentItem(2, true);
                break;

        }
    }

    /**
     * Holds the fragment instances itself, and getItem returns the stored object for a position
     * rather than creating a new one.
     */
    public class BgImagePagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> bg_fragmentList = new ArrayList<>();

        public BgImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return bg_fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return bg_fragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            bg_fragmentList.add(fragment);
        }
    }

    public class ZoomOutFragmentTransformer implements ViewPager.PageTransformer {
        /**
         * Pages shrink to no less than 85% size and fade to no less than 50% opacity.
         */
        private float MIN_SCALE = 0.85f;
        private float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            // position is the page's offset from the centre in page widths: 0 is centred, and -1
            // and 1 are one full page off to either side. Anything further out is hidden.
            if (position < -1.0f) {
                view.setAlpha(0.0f);
            } else if (position <= 1.0f) {
                // Example: at position 0.1 the scale is 0.9; at 0.15 or beyond it stays at 0.85.
                float scaleFactor = Math.max(this.MIN_SCALE, 1.0f - Math.abs(position));
                float vertMargin = (pageHeight * (1.0f - scaleFactor)) / 2.0f;
                float horzMargin = (pageWidth * (1.0f - scaleFactor)) / 2.0f;
                // Pulls the shrunken page back toward the centre. With a 1080 by 1920 page at
                // scale 0.85, horzMargin is 81 and vertMargin is 144, so a left page shifts by 9
                // and a right page by -9.
                if (position < 0.0f) {
                    view.setTranslationX(horzMargin - (vertMargin / 2.0f));
                } else {
                    view.setTranslationX((-horzMargin) + (vertMargin / 2.0f));
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // Maps scale 0.85..1 linearly onto alpha 0.5..1; at scale 0.9, alpha is
                // (0.05/0.15)*0.5+0.5, about 0.67.
                view.setAlpha(((scaleFactor - this.MIN_SCALE) / (1.0f - this.MIN_SCALE) * (1.0f - this.MIN_ALPHA)) + this.MIN_ALPHA);
            } else {
                view.setAlpha(0.0f);
            }
        }
    }


}
