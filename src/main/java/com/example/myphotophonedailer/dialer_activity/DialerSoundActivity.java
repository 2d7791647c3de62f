package com.example.myphotophonedailer.dialer_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;

/**
 * Settings screen for three stored sound switches. "DialSound" is the master switch that
 * FloatingDialpadActivity.speakNumber checks first. onClick keeps "PlayDialTone" and
 * "PlayDialNumber" mutually exclusive.
 */
public class DialerSoundActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView iv_back;
    protected RelativeLayout rl_sounds;
    private ImageView iv_sounds;
    protected RelativeLayout rl_play_tone_tapped;
    private ImageView iv_play_tone_tapped;
    protected RelativeLayout rl_play_number_tapped;
    private ImageView iv_play_number_tapped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer_sound);

        Dialer_Manage_Ads_Class.loadFbNative(this);

        init();
        bindView();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        rl_sounds = findViewById(R.id.rl_sounds);
        iv_sounds = findViewById(R.id.iv_sounds);
        rl_play_tone_tapped = findViewById(R.id.rl_play_tone_tapped);
        iv_play_tone_tapped = findViewById(R.id.iv_play_tone_tapped);
        rl_play_number_tapped = findViewById(R.id.rl_play_number_tapped);
        iv_play_number_tapped = findViewById(R.id.iv_play_number_tapped);
    }

    /***********************************************************************
     * bindView set values on views
     **********************************************************************/
    private void bindView() {

        // All three flags default to false, so on first run every icon shows off. Icons are
        // redrawn from storage on each create.
        if (prefUtils.getBoolean("DialSound", false)) {
            iv_sounds.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
        } else {
            iv_sounds.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
        }
        if(prefUtils.getBoolean("PlayDialTone", false)) {
            iv_play_tone_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
        } else {
            iv_play_tone_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
        }
        if (prefUtils.getBoolean("PlayDialNumber", false)) {
            iv_play_number_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
        } else {
            iv_play_number_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.rl_sounds:
                // The icon and the stored flag are flipped together, so the screen keeps matching
                // storage.
                if (prefUtils.getBoolean("DialSound", false)) {
                    iv_sounds.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                    prefUtils.putBoolean("DialSound", false);
                } else {
                    iv_sounds.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
                    prefUtils.putBoolean("DialSound", true);
                }
                break;

            case R.id.rl_play_tone_tapped:
                // Either mode clears the other before toggling itself, so at most one of tone and
                // spoken digit is ever stored as true.
                prefUtils.putBoolean("PlayDialNumber", false);
                iv_play_number_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                if (prefUtils.getBoolean("PlayDialTone", false)) {
                    iv_play_tone_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                    prefUtils.putBoolean("PlayDialTone", false);
                } else {
                    iv_play_tone_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
                    prefUtils.putBoolean("PlayDialTone", true);
                }
                break;

            case R.id.rl_play_number_tapped:
                // Mirror of the tone case: choosing spoken digits first turns the tone flag and
                // icon off.
                prefUtils.putBoolean("PlayDialTone", false);
                iv_play_tone_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                if (prefUtils.getBoolean("PlayDialNumber", false)) {
                    iv_play_number_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_off));
                    prefUtils.putBoolean("PlayDialNumber", false);
                } else {
                    iv_play_number_tapped.setImageDrawable(getResources().getDrawable(R.drawable.nic_on));
                    prefUtils.putBoolean("PlayDialNumber", true);
                }
                break;
        }
    }

}
