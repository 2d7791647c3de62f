/*
 * Previews the dial-pad font and lists, in a two-column grid, the names getAssetsFont returns for
 * the "fonts" asset folder. The user can also pick the font colour from a popup. The preview
 * starts from the font named in "Dial_Theme_Font_Style". The colour is saved the moment it is
 * picked. Done only sends a broadcast on the package's ".USER_ACTION" action with the
 * "Broadcast_Btn_Font_Style" flag, then closes.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_adapter.ChangeDialerFontAdapter;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;

import java.util.ArrayList;

import top.defaults.colorpicker.ColorPickerPopup;

public class ChangeDialerFontActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back, iv_done, iv_change_color;
    /**
     * Static, so it can be reached without a reference to this activity, yet it holds a view of
     * the current screen.
     */
    public static TextView tv_display_font;
    private RecyclerView rv_font_style;
    protected ArrayList<String> fontStyleList = new ArrayList<>();
    protected ChangeDialerFontAdapter changeDialerFontAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dialer_font);
        Dialer_Manage_Ads_Class.loadFbNativeBanner(this);
        init();
        bindView();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        tv_display_font = findViewById(R.id.tv_display_font);
        iv_change_color = findViewById(R.id.iv_change_color);
        rv_font_style = findViewById(R.id.rv_font_style);
    }

    private void bindView() {
        // The stored file name is joined to the "fonts/" asset folder. Typeface.createFromAsset
        // throws when no such asset exists, so the stored name must match a file there.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + prefUtils.getString("Dial_Theme_Font_Style"));
        tv_display_font.setTypeface(typeface);
        setAdapter();
    }

    private void setAdapter() {
        fontStyleList = getAssetsFont("fonts");
        // With a null or empty list, the grid gets no layout manager or adapter and stays blank.
        if (fontStyleList != null && fontStyleList.size() > 0) {
            rv_font_style.setHasFixedSize(true);
            // Two columns scrolling vertically. setHasFixedSize tells RecyclerView that item
            // changes never alter its own size.
            rv_font_style.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
            changeDialerFontAdapter = new ChangeDialerFontAdapter(this, fontStyleList);
            rv_font_style.setAdapter(changeDialerFontAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_done:
                Intent broadcastView = new Intent(getPackageName() + ".USER_ACTION");
                broadcastView.putExtra("Broadcast_Btn_Font_Style", true);
                sendBroadcast(broadcastView);
                finish();
                break;
            case R.id.iv_change_color:
                // The popup opens at the saved font colour, or white when none is saved. A pick
                // recolours the preview and stores the colour at once, so leaving by back keeps it
                // too.
                new ColorPickerPopup.Builder(this)
                        .initialColor(prefUtils.getInt("Dial_Theme_Font_Color", Color.WHITE))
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
                                tv_display_font.setTextColor(color);
                                prefUtils.putInt("Dial_Theme_Font_Color", color);
                            }
                        });
                break;
        }
    }
}
