/*
 * Shows six border shapes (ellipse, square, polygon, heart, star, drop), marks the one saved under
 * "Dial_Theme_Btn_Border_Shape", and saves a new choice as soon as one is tapped. Positions 0 to 5
 * of Constant.borderShape pair with the six selector images in that order. init and onClick must
 * keep the same index-to-view pairing. After any pick, exactly one selector shows nic_selection
 * and the other five show nic_normal. Leaving by back sends a broadcast on the package's
 * ".USER_ACTION" action with the "Change_Btn_Border_Shape" flag and closes the screen.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

public class ChangeButtonShapeActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back, iv_done;
    protected ImageView iv_select_ellipse, iv_select_square, iv_select_polygon;
    protected ImageView iv_select_heart, iv_select_star, iv_select_drop;
    /**
     * Last shape picked in this session. It is written to preferences straight away and is not
     * read again after the click.
     */
    protected int border_shape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_button_shape);
        // Loads a native banner ad through Dialer_Manage_Ads_Class before the views are looked up.
        Dialer_Manage_Ads_Class.loadFbNativeBanner(this);
        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        iv_select_ellipse = findViewById(R.id.iv_select_ellipse);
        iv_select_square = findViewById(R.id.iv_select_square);
        iv_select_polygon = findViewById(R.id.iv_select_polygon);
        iv_select_heart = findViewById(R.id.iv_select_heart);
        iv_select_star = findViewById(R.id.iv_select_star);
        iv_select_drop = findViewById(R.id.iv_select_drop);

        // The flag reads true when never set, so a fresh install still tries to mark a selector.
        // When it is stored as false, no selector image is changed and all keep their layout
        // images.
        if (prefUtils.getBoolean("Change_Btn_Border_Shape", true)) {
            // With nothing stored, the value is R.drawable.ic_shape_ellipse_border. It marks a
            // selector only if that id is one of the Constant.borderShape entries.
            Integer lBorderShape = prefUtils.getInt("Dial_Theme_Btn_Border_Shape", R.drawable.ic_shape_ellipse_border);

            // Values are compared as decimal text, which for two ints matches comparing the
            // numbers: a stored 42 matches only an entry whose text is "42". A value matching none
            // of the six entries falls through every branch, and no selector changes.
            if (lBorderShape.toString().equals(Constant.borderShape.get(0).toString())) {
                // Each branch sets all six images, not only the chosen one, so a selector
                // highlighted by the layout cannot stay marked beside the saved one.
                iv_select_ellipse.setImageResource(R.drawable.nic_selection);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);

            } else if (lBorderShape.toString().equals(Constant.borderShape.get(1).toString())) {
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_selection);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);

            } else if (lBorderShape.toString().equals(Constant.borderShape.get(2).toString())) {
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_selection);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);

            } else if (lBorderShape.toString().equals(Constant.borderShape.get(3).toString())) {
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_selection);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);

            } else if (lBorderShape.toString().equals(Constant.borderShape.get(4).toString())) {
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_selection);
                iv_select_drop.setImageResource(R.drawable.nic_normal);

            } else if (lBorderShape.toString().equals(Constant.borderShape.get(5).toString())) {
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_selection);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow goes through onBackPressed below, so it sends the same broadcast as
            // the system back key.
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_select_ellipse:
                // A pick is stored immediately, with no separate confirm step, so the choice
                // persists however the screen is closed.
                border_shape = Constant.borderShape.get(0);
                prefUtils.putInt("Dial_Theme_Btn_Border_Shape", border_shape);
                // Setting the flag to true makes init mark the saved shape next time. With the
                // flag false, init skips marking entirely.
                prefUtils.putBoolean("Change_Btn_Border_Shape", true);
                // Same six-image reset as in init, so the marker moves in one step and matches
                // what init shows when the screen reopens.
                iv_select_ellipse.setImageResource(R.drawable.nic_selection);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);
                break;

            case R.id.iv_select_square:
                // Position 1 pairs with the square selector, matching the second branch in init.
                border_shape = Constant.borderShape.get(1);
                prefUtils.putInt("Dial_Theme_Btn_Border_Shape", border_shape);
                prefUtils.putBoolean("Change_Btn_Border_Shape", true);
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_selection);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);
                break;

            case R.id.iv_select_polygon:
                // Position 2 pairs with the polygon selector, matching the third branch in init.
                border_shape = Constant.borderShape.get(2);
                prefUtils.putInt("Dial_Theme_Btn_Border_Shape", border_shape);
                prefUtils.putBoolean("Change_Btn_Border_Shape", true);
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_selection);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);
                break;
            case R.id.iv_select_heart:
                // Position 3 pairs with the heart selector.
                border_shape = Constant.borderShape.get(3);
                prefUtils.putInt("Dial_Theme_Btn_Border_Shape", border_shape);
                prefUtils.putBoolean("Change_Btn_Border_Shape", true);
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_selection);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_normal);
                break;
            case R.id.iv_select_star:
                // Position 4 pairs with the star selector.
                border_shape = Constant.borderShape.get(4);
                prefUtils.putInt("Dial_Theme_Btn_Border_Shape", border_shape);
                prefUtils.putBoolean("Change_Btn_Border_Shape", true);
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_selection);
                iv_select_drop.setImageResource(R.drawable.nic_normal);
                break;
            case R.id.iv_select_drop:
                // Position 5 is the last index used, so Constant.borderShape needs at least six
                // entries for every selector to work.
                border_shape = Constant.borderShape.get(5);
                prefUtils.putInt("Dial_Theme_Btn_Border_Shape", border_shape);
                prefUtils.putBoolean("Change_Btn_Border_Shape", true);
                iv_select_ellipse.setImageResource(R.drawable.nic_normal);
                iv_select_square.setImageResource(R.drawable.nic_normal);
                iv_select_polygon.setImageResource(R.drawable.nic_normal);
                iv_select_heart.setImageResource(R.drawable.nic_normal);
                iv_select_star.setImageResource(R.drawable.nic_normal);
                iv_select_drop.setImageResource(R.drawable.nic_selection);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The change is announced every time, even when nothing was picked, because each pick has
        // already been saved. The method then finishes without calling the parent's back handling.
        Intent broadcastView = new Intent(getPackageName() + ".USER_ACTION");
        broadcastView.putExtra("Change_Btn_Border_Shape", true);
        sendBroadcast(broadcastView);
        finish();
    }
}
