/*
 * Lets the user pick the dial-pad button fill colour on an inline colour wheel and the border
 * colour in a popup, and turn fill and border on or off. onCreate runs init before bindView
 * because bindView reads the saved state into the views that init looks up. The two on/off
 * switches write their preferences as soon as they are tapped. Both colours live only in fields
 * until Done stores them and sends a broadcast on the package's ".USER_ACTION" action with the
 * "Broadcast_Btn_Color" flag.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.myphotophonedailer.R;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerPopup;
import top.defaults.colorpicker.ColorPickerView;

public class ChangeButtonColorActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back, iv_done, iv_border_color_picker;
    private ColorPickerView cp_view;
    protected int selectedColor;
    /**
     * Working fill colour. It is written to "Dial_Theme_Btn_Fill_Color_int" only when Done is
     * tapped.
     */
    private int dial_btn_fill_color;
    /**
     * Working border colour. The border popup opens at this value, and a pick from the popup
     * replaces it.
     */
    private int dial_btn_border_color;
    private ImageView iv_fill_color, iv_border_color;
    private RelativeLayout rl_border_color_picker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_button_color);
        init();
        bindView();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        cp_view = findViewById(R.id.cp_view);
        iv_fill_color = findViewById(R.id.iv_fill_color);
        iv_border_color = findViewById(R.id.iv_border_color);
        rl_border_color_picker = findViewById(R.id.rl_border_color_picker);
        iv_border_color_picker = findViewById(R.id.iv_border_color_picker);
    }

    private void bindView() {

        // Fill and border share one default, so on a first run with nothing saved both start at
        // white_transparent.
        selectedColor = prefUtils.getInt("Dial_Theme_Btn_Fill_Color_int", getResources().getColor(R.color.white_transparent));
        dial_btn_fill_color = prefUtils.getInt("Dial_Theme_Btn_Fill_Color_int", getResources().getColor(R.color.white_transparent));
        dial_btn_border_color = prefUtils.getInt("Dial_Theme_Btn_Border_int", getResources().getColor(R.color.white_transparent));


        // Both switches count as off when never set. The border switch also shows or hides the row
        // that opens the border popup, so that row is hidden while the border is off.
        if (prefUtils.getBoolean("Dial_Theme_Btn_Fill_Color", false)) {
            iv_fill_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
        } else {
            iv_fill_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
        }

        if (prefUtils.getBoolean("Dial_Theme_Btn_Border", false)) {
            iv_border_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
            rl_border_color_picker.setVisibility(View.VISIBLE);
        } else {
            iv_border_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
            rl_border_color_picker.setVisibility(View.GONE);
        }

        // The wheel starts at the saved fill colour rather than at any colour the layout defines.
        cp_view.setInitialColor(dial_btn_fill_color);
        cp_view.subscribe(new ColorObserver() {

            @Override
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                selectedColor = color;

                // Only changes made by the user's own touch replace the working fill colour.
                // Colours the wheel reports on its own leave it unchanged.
                if (fromUser) {

                    dial_btn_fill_color = color;
                }
            }
        });
        // Reloads the stored fill colour after subscribing, so the working value equals the saved
        // preference when binding ends.
        dial_btn_fill_color = prefUtils.getInt("Dial_Theme_Btn_Fill_Color_int", getResources().getColor(R.color.white_transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_done:
                Intent broadcastView = new Intent(getPackageName() + ".USER_ACTION");
                broadcastView.putExtra("Broadcast_Btn_Color", true);
                sendBroadcast(broadcastView);

                // Nothing else in this class writes the two colours. Leaving by back keeps the old
                // stored colours, while any switch taps stay saved.
                prefUtils.putInt("Dial_Theme_Btn_Border_int", dial_btn_border_color);
                prefUtils.putInt("Dial_Theme_Btn_Fill_Color_int", dial_btn_fill_color);
                finish();
                break;
            case R.id.iv_fill_color:
                // Each tap flips the stored flag and swaps the icon between nic_on and nic_off.
                // The stored flag, not the icon, decides the next state.
                if (prefUtils.getBoolean("Dial_Theme_Btn_Fill_Color", false)) {
                    prefUtils.putBoolean("Dial_Theme_Btn_Fill_Color", false);
                    iv_fill_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                } else {
                    prefUtils.putBoolean("Dial_Theme_Btn_Fill_Color", true);
                    iv_fill_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
                }
                break;
            case R.id.iv_border_color:
                if (prefUtils.getBoolean("Dial_Theme_Btn_Border", false)) {
                    prefUtils.putBoolean("Dial_Theme_Btn_Border", false);
                    iv_border_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                    rl_border_color_picker.setVisibility(View.GONE);
                } else {
                    prefUtils.putBoolean("Dial_Theme_Btn_Border", true);
                    iv_border_color.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
                    rl_border_color_picker.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_border_color_picker:
                // Alpha and brightness sliders are enabled, so the border colour can be partly
                // transparent. The observer only sets the working field, so nothing is stored
                // until Done.
                new ColorPickerPopup.Builder(this)
                        .initialColor(dial_btn_border_color)
                        .enableBrightness(true)
                        .enableAlpha(true)
                        .okTitle("Done")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(false)
                        .build()
                        .show(v, new ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {
                                dial_btn_border_color = color;
                            }
                        });
                break;
        }
    }
}
