/*
 * Two-tab screen that holds the dialer and contacts fragments in a ViewPager, with tab headers
 * that follow the current page. bindView wires the pager. Tapping a header calls setCurrentItem,
 * and the listener's onPageSelected then recolors the headers through dialerTab or contactTab, so
 * header taps and swipes go through the same path. onCreate may first show the rate dialog and
 * calls readAllContacts once the views are bound. bindView also asks for overlay permission on API
 * 23 and later when it is missing.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_fragment.PhoneContactFragment;
import com.example.myphotophonedailer.dialer_fragment.PhoneDialerFragment;

public class PhoneDialerActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back;
    protected LinearLayout ly_dialer, ly_contact;

    private TextView tv_dialer, tv_contact;
    private View view_dialer, view_contact;

    protected PhoneDialerPagerAdapter phoneDialerPagerAdapter;

    private ViewPager viewPager;

    /**
     * Fixed two-page adapter: position 0 is the dialer and position 1 the contacts. ViewPager only
     * asks for positions below getCount, so the trailing null return is not requested.
     */
    private class PhoneDialerPagerAdapter extends FragmentPagerAdapter {

        private PhoneDialerPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return PhoneDialerFragment.newInstance();
                case 1:
                    return PhoneContactFragment.newInstance();
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_dialer);
        if (isShowRate(PhoneDialerActivity.this, prefUtils)) {
            DialerRateAppDialog();
        }
        init();
        bindView();
        readAllContacts(this);
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        ly_dialer = findViewById(R.id.ly_dialer);
        tv_dialer = findViewById(R.id.tv_dialer);
        view_dialer = findViewById(R.id.view_dialer);
        ly_contact = findViewById(R.id.ly_contact);
        tv_contact = findViewById(R.id.tv_contact);
        view_contact = findViewById(R.id.view_contact);
        viewPager = findViewById(R.id.viewPager);
    }

    private void bindView() {

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed. The
        // other fragment stays at most started, so its onResume runs only when it becomes the
        // current page.
        phoneDialerPagerAdapter = new PhoneDialerPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(phoneDialerPagerAdapter);
        viewPager.setCurrentItem(0, true);
        viewPager.setPageTransformer(true, new ZoomOutFragmentTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swipes and header taps both change the current page, so this one place keeps the
                // header styling in step for both.
                switch (i) {
                    case 0:
                        dialerTab();
                        break;
                    case 1:
                        contactTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The same overlay check the home screen's settings entry uses: it opens this package's
        // overlay settings page with request code 102.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PhoneDialerActivity.this)) {
            String packageName = getPackageName();
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            startActivityForResult(intent, 102);
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ly_dialer:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.ly_contact:
                viewPager.setCurrentItem(1, true);
                break;

        }
    }

    /**
     * Zoom-out page animation. position is the page's offset from the centre in page widths: 0 is
     * fully in view, -1 and 1 are one page to either side. Pages further out than that are hidden
     * with alpha 0.
     */
    private class ZoomOutFragmentTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0f);
            } else if (position <= 1) {
                // Scale shrinks linearly with distance but never below 0.85. Example with a
                // 1000x2000 page at position 0.1: scale is 0.9, vertMargin is 100 and horzMargin
                // is 50, so translationX is -50 + 50 = 0. Alpha is 0.5 + (0.05/0.15)*0.5, about
                // 0.67.
                float scaleFactor =
                        Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Pages on the left, with negative position, get the opposite shift to pages on
                // the right, so both sides move by the same amount in mirror image.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // Alpha follows scale linearly: a scale of 0.85 gives 0.5 and a scale of 1 gives
                // 1.
                view.setAlpha(MIN_ALPHA +
                        (((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)) * (1 - MIN_ALPHA)));
            } else { // (1,+Infinity]
                view.setAlpha(0f);
            }
        }
    }

    /**
     * Marks the dialer tab selected: its label takes tab_selected and its underline view is shown.
     * The contacts label gets tab_unselected, and its underline is removed from the layout with
     * GONE. contactTab is the mirror image of this.
     */
    public void dialerTab() {
        tv_dialer.setTextColor(getResources().getColor(R.color.tab_selected));
        tv_contact.setTextColor(getResources().getColor(R.color.tab_unselected));
        view_dialer.setVisibility(View.VISIBLE);
        view_contact.setVisibility(View.GONE);
    }

    public void contactTab() {
        tv_dialer.setTextColor(getResources().getColor(R.color.tab_unselected));
        tv_contact.setTextColor(getResources().getColor(R.color.tab_selected));
        view_dialer.setVisibility(View.GONE);
        view_contact.setVisibility(View.VISIBLE);
    }
}
