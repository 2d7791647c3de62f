/*
 * Applies saved theme preferences from prefUtils to a keypad preview. Each setting has its own
 * method: fill tint, border tint, background image or colour, font, and key shape. bindView runs
 * these once, and broadcastReceiver reruns the ones a broadcast names. Key presses append to the
 * EditText and may speak the digit or play a tone, and the call key places a call. Each
 * customization button stores a screen name in Constant.IdentityOfActivity and shows a fullscreen
 * ad; openScreenReceiver later launches the screen with that name and clears it.
 */
package com.example.myphotophonedailer.dialer_activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_trendingapp.Dialer_Manage_Ads_Class;
import com.example.myphotophonedailer.dialer_utils.Constant;

import java.util.Locale;

/**
 * Previews the dialer with the saved theme settings and acts as a working keypad.
 * broadcastReceiver reapplies the theme on ".USER_ACTION". openScreenReceiver opens the
 * customization screen chosen through the fullscreen ad flow.
 */
public class DialerSettingsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Border layer of each of the twelve keys, in the same 1-9, *, 0, # order as slybgid;
     * changeButtonBorder tints them and changeBoarderShape gives them shapes.
     */
    int[] slyborderid = {R.id.sly_border_one, R.id.sly_border_two, R.id.sly_border_three,
            R.id.sly_border_four, R.id.sly_border_five, R.id.sly_border_six,
            R.id.sly_border_seven, R.id.sly_border_eight, R.id.sly_border_nine,
            R.id.sly_border_star, R.id.sly_border_zero, R.id.sly_border_hash
    };

    /**
     * Fill layer of each key; these views take the clicks, which onClick maps to the character to
     * append.
     */
    int[] slybgid = {R.id.sly_bg_one, R.id.sly_bg_two, R.id.sly_bg_three,
            R.id.sly_bg_four, R.id.sly_bg_five, R.id.sly_bg_six,
            R.id.sly_bg_seven, R.id.sly_bg_eight, R.id.sly_bg_nine,
            R.id.sly_bg_star, R.id.sly_bg_zero, R.id.sly_bg_hash};

    /**
     * Thirteen labels that get the saved font and colour; stv_plus is among them although no key
     * id has a matching entry.
     */
    int[] stvnumberid = {R.id.stv_one, R.id.stv_two, R.id.stv_three,
            R.id.stv_four, R.id.stv_five, R.id.stv_six,
            R.id.stv_seven, R.id.stv_eight, R.id.stv_nine,
            R.id.stv_star, R.id.stv_zero, R.id.stv_plus, R.id.stv_hash};

    /**
     * Secondary labels on keys 1 to 9; they get the same font and colour as stvnumberid.
     */
    int[] stvalphabetid = {R.id.stv_alphabet_one, R.id.stv_alphabet_two, R.id.stv_alphabet_three,
            R.id.stv_alphabet_four, R.id.stv_alphabet_five, R.id.stv_alphabet_six,
            R.id.stv_alphabet_seven, R.id.stv_alphabet_eight, R.id.stv_alphabet_nine};

    protected ImageView iv_add_img, iv_change_font, iv_button, iv_shape, iv_sound, iv_widget, iv_back, siv_erase, siv_call;
    private ImageView siv_dial_bg;
    private EditText set_dial_screen;
    /**
     * Replaced on every spoken key press in showNumber and shut down in onDestroy.
     */
    private TextToSpeech textToSpeech;

    @Override
    public void onResume() {
        // The window ignores touches between onPause and onResume, for example while the
        // fullscreen ad covers it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(openScreenReceiver);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated into a window without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dialer_settings);
        // Registered once here and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        // The action only wakes openScreenReceiver. Which screen opens is decided by
        // Constant.IdentityOfActivity, not by the action.
        registerReceiver(openScreenReceiver, new IntentFilter(getPackageName() + ".AddBackgroundImgActivity"));
        registerReceiver(openScreenReceiver, new IntentFilter(getPackageName() + ".ChangeDialerFontActivity"));
        registerReceiver(openScreenReceiver, new IntentFilter(getPackageName() + ".ChangeButtonColorActivity"));
        registerReceiver(openScreenReceiver, new IntentFilter(getPackageName() + ".ChangeButtonShapeActivity"));
        registerReceiver(openScreenReceiver, new IntentFilter(getPackageName() + ".DialerSoundActivity"));
        registerReceiver(openScreenReceiver, new IntentFilter(getPackageName() + ".WidgetActivity"));

        // The rate dialog opens over the screen when isShowRate allows it; init and bindView run
        // either way.
        if (isShowRate(this, prefUtils)) {
            DialerRateAppDialog();
        }
        init();
        bindView();
    }

    private void init() {
        iv_add_img = findViewById(R.id.iv_add_img);
        iv_change_font = findViewById(R.id.iv_change_font);
        iv_button = findViewById(R.id.iv_button);
        iv_shape = findViewById(R.id.iv_shape);
        iv_sound = findViewById(R.id.iv_sound);
        iv_widget = findViewById(R.id.iv_widget);
        iv_back = findViewById(R.id.iv_back);

        set_dial_screen = findViewById(R.id.set_dial_screen);
        siv_dial_bg = findViewById(R.id.siv_dial_bg);

        siv_call = findViewById(R.id.siv_call);
        siv_erase = findViewById(R.id.siv_erase);

        // Only erase and call are wired here; the twelve key layers are wired in bindView.
        siv_erase.setOnClickListener(this);
        siv_call.setOnClickListener(this);
    }

    private void bindView() {

        // Each key gets both listeners: a click appends its character, and a long press does
        // something only on zero.
        for (int i : slybgid) {
            LinearLayout btn = findViewById(i);
            btn.setOnClickListener(this);
            btn.setOnLongClickListener(this);
        }
        // Tints set on a view stay with it and are applied to any background set later. The shapes
        // changeBoarderShape applies last therefore still show the saved colours.
        changeButtonBorder();
        changeBackgroundImage();
        changeButton();
        changeButtonFont();
        changeBoarderShape();
    }

    /**
     * Tints every key fill with the saved colour when the fill flag is on. Otherwise, or when no
     * colour is saved, it uses white_transparent.
     */
    private void changeButton() {
        if (prefUtils.getBoolean("Dial_Theme_Btn_Fill_Color", false)) {
            // One empty state set matches every state, so the tint is the same whether the key is
            // pressed or not.
            int[][] states = new int[][]{
                    new int[0]
            };

            int[] colors = {
                    prefUtils.getInt("Dial_Theme_Btn_Fill_Color_int", getResources().getColor(R.color.white_transparent)),
            };

            ColorStateList myList = new ColorStateList(states, colors);

            for (int i : slybgid) {
                LinearLayout btn = findViewById(i);
                btn.setBackgroundTintList(myList);
            }

        } else {
            int[][] states = new int[][]{
                    new int[0]
            };

            int[] colors = {
                    getResources().getColor(R.color.white_transparent),
            };

            ColorStateList myList = new ColorStateList(states, colors);

            for (int i : slybgid) {
                LinearLayout btn = findViewById(i);
                btn.setBackgroundTintList(myList);
            }
        }
    }

    private void changeButtonBorder() {
        // Unlike the fill flag, this one defaults to true, so with nothing saved the borders still
        // get the saved colour or white_transparent.
        if (prefUtils.getBoolean("Dial_Theme_Btn_Border", true)) {
            int[][] states = new int[][]{
                    new int[0]
            };

            int[] colors = {
                    prefUtils.getInt("Dial_Theme_Btn_Border_int", getResources().getColor(R.color.white_transparent)),
            };

            ColorStateList myList = new ColorStateList(states, colors);

            for (int i : slyborderid) {
                LinearLayout btn = findViewById(i);
                btn.setBackgroundTintList(myList);
            }
        } else {
            int[][] states = new int[][]{
                    new int[0]
            };

            int[] colors = {
                    getResources().getColor(R.color.white_transparent),
            };

            ColorStateList myList = new ColorStateList(states, colors);

            for (int i : slyborderid) {
                LinearLayout btn = findViewById(i);
                btn.setBackgroundTintList(myList);
            }
        }
    }

    /**
     * Picks the first match in priority order: saved image, then saved colour, then transparent.
     * Each branch returns once the view is set.
     */
    private void changeBackgroundImage() {
        if (prefUtils.getBoolean("Dial_Theme_Bg_Img", false)) {
            Bitmap bitmap = Constant.stringToBitmap(prefUtils.getString("Dial_Theme_Bg_Img_int"));
            siv_dial_bg.setImageBitmap(bitmap);
            siv_dial_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return;
        }

        if (prefUtils.getBoolean("Dial_Theme_Bg_Color", false)) {
            // A fixed 720x1280 bitmap filled with the colour; CENTER_CROP scales it to cover the
            // view. The default colour 0 is fully transparent.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(prefUtils.getInt("Dial_Theme_Bg_Color_int", 0));
            siv_dial_bg.setImageBitmap(bitmap);
            siv_dial_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.TRANSPARENT);
        siv_dial_bg.setImageBitmap(bitmap);
        siv_dial_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    private void changeButtonFont() {

        // The saved font name must name a file under assets/fonts; createFromAsset fails when the
        // asset cannot be found.
        Typeface typefaceHome = Typeface.createFromAsset(getAssets(), "fonts/" + prefUtils.getString("Dial_Theme_Font_Style"));

        // One colour for both the number labels and the secondary labels, white by default.
        int color = prefUtils.getInt("Dial_Theme_Font_Color", Color.WHITE);

        for (int i : stvnumberid) {
            TextView txt = findViewById(i);
            txt.setTextColor(color);
            txt.setTypeface(typefaceHome);
            set_dial_screen.setTypeface(typefaceHome);
        }

        for (int i : stvalphabetid) {
            TextView txt = findViewById(i);
            txt.setTextColor(color);
            txt.setTypeface(typefaceHome);
        }
    }

    /**
     * Border layers get the saved drawable id itself. The fill layers get the filled shape whose
     * index matches the saved id's position in Constant.borderShape: 0 ellipse, 1 square, 2
     * polygon, 3 heart, 4 star, 5 water drop.
     */
    private void changeBoarderShape() {
        if ((prefUtils.getInt("Dial_Theme_Btn_Border_Shape", R.drawable.ic_shape_ellipse_border)) != 0) {
            Integer shape = prefUtils.getInt("Dial_Theme_Btn_Border_Shape", R.drawable.ic_shape_ellipse_border);
            for (int i : slyborderid) {
                LinearLayout select_linear = findViewById(i);
                select_linear.setBackgroundResource(shape);
            }

            for (int i : slybgid) {
                LinearLayout select_shape_linear = findViewById(i);
                // The id and the list entry are compared as strings. If the saved id matches none
                // of the six, the fill backgrounds stay as they were.
                if (shape.toString().equals(Constant.borderShape.get(0).toString())) {
                    select_shape_linear.setBackgroundResource(R.drawable.ic_shape_ellipse);
                }

                if (shape.toString().equals(Constant.borderShape.get(1).toString())) {
                    select_shape_linear.setBackgroundResource(R.drawable.ic_shape_square);
                }

                if (shape.toString().equals(Constant.borderShape.get(2).toString())) {
                    select_shape_linear.setBackgroundResource(R.drawable.ic_shape_polygon);
                }

                if (shape.toString().equals(Constant.borderShape.get(3).toString())) {
                    select_shape_linear.setBackgroundResource(R.drawable.ic_shape_heart);
                }

                if (shape.toString().equals(Constant.borderShape.get(4).toString())) {
                    select_shape_linear.setBackgroundResource(R.drawable.ic_shape_star);
                }

                if (shape.toString().equals(Constant.borderShape.get(5).toString())) {
                    select_shape_linear.setBackgroundResource(R.drawable.ic_shape_water_drop);
                }
            }
        } else {
            // A saved 0 gives the borders the first listed shape and leaves the fill layers
            // untouched.
            for (int i : slyborderid) {
                LinearLayout select_linear = findViewById(i);
                select_linear.setBackgroundResource((Constant.borderShape.get(0)));
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_add_img:
                Constant.IdentityOfActivity = "AddBackgroundImgActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSettingsActivity.this);
                break;

            case R.id.iv_change_font:
                Constant.IdentityOfActivity = "ChangeDialerFontActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSettingsActivity.this);
                break;

            case R.id.iv_button:
                Constant.IdentityOfActivity = "ChangeButtonColorActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSettingsActivity.this);
                break;

            case R.id.iv_shape:
                Constant.IdentityOfActivity = "ChangeButtonShapeActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSettingsActivity.this);
                break;

            case R.id.iv_sound:
                Constant.IdentityOfActivity = "DialerSoundActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSettingsActivity.this);
                break;

            case R.id.iv_widget:
                Constant.IdentityOfActivity = "WidgetActivity";
                Dialer_Manage_Ads_Class.showFullscreenAd(DialerSettingsActivity.this);
                break;

            case R.id.sly_bg_one:
                showNumber("1");
                break;

            case R.id.sly_bg_two:
                showNumber("2");
                break;

            case R.id.sly_bg_three:
                showNumber("3");
                break;

            case R.id.sly_bg_four:
                showNumber("4");
                break;

            case R.id.sly_bg_five:
                showNumber("5");
                break;

            case R.id.sly_bg_six:
                showNumber("6");
                break;

            case R.id.sly_bg_seven:
                showNumber("7");
                break;

            case R.id.sly_bg_eight:
                showNumber("8");
                break;

            case R.id.sly_bg_nine:
                showNumber("9");
                break;

            case R.id.sly_bg_star:
                showNumber("*");
                break;

            case R.id.sly_bg_zero:
                showNumber("0");
                break;

            case R.id.sly_bg_hash:
                showNumber("#");
                break;

            case R.id.siv_erase:
                // Removes the last character and moves the cursor to the end; an empty field is
                // left as it is.
                if (set_dial_screen.getText().toString().length() >= 1) {
                    String backspace = set_dial_screen.getText().toString().substring(0, set_dial_screen.getText().toString().length() - 1);
                    set_dial_screen.setText(backspace);
                    set_dial_screen.setSelection(set_dial_screen.getText().toString().length());
                }
                break;

            case R.id.siv_call:
                // A blank or whitespace-only field shows the toast instead of dialling.
                if (set_dial_screen.getText().toString().trim().length() > 0) {
                    // ACTION_CALL needs the CALL_PHONE permission granted, or startActivity throws
                    // SecurityException, so without it the permission is asked for instead.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // fromParts encodes "#", which would otherwise start a URI fragment.
                        intent.setData(Uri.fromParts("tel", set_dial_screen.getText().toString(), null));
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Valid Number", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the zero key acts on a long press, appending "+". Returning true consumes the
        // press, so the click that would append "0" does not also fire.
        switch (v.getId()) {
            case R.id.sly_bg_zero:
                showNumber("+");
                break;
        }
        return true;
    }

    /**
     * The extras are checked in order and only the first true one is handled. Both background
     * flags rerun changeBackgroundImage, which picks image or colour from the preferences.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getBooleanExtra("Broadcast_Btn_Color", false)) {
                    changeButton();
                    changeButtonBorder();
                } else if (intent.getBooleanExtra("Broadcast_Btn_Bg_Img", false)) {
                    changeBackgroundImage();
                } else if (intent.getBooleanExtra("Broadcast_Btn_Bg_Color", false)) {
                    changeBackgroundImage();
                } else if (intent.getBooleanExtra("Broadcast_Btn_Font_Style", false)) {
                    changeButtonFont();
                }

                // Shapes are reapplied after any handled extra while this preference is true, its
                // default. Otherwise the new backgrounds set by changeBoarderShape would not show
                // after a colour change.
                if (prefUtils.getBoolean("Change_Btn_Border_Shape", true)) {
                    changeBoarderShape();
                }
            }
        }
    };

    BroadcastReceiver openScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Launches the screen stored by the last customization button, then clears the marker
            // so a later broadcast on any of the six actions does nothing until another button is
            // pressed. This screen is not finished, so going back from the opened screen returns
            // here.
            if (Constant.IdentityOfActivity.equals("AddBackgroundImgActivity")) {
                Intent in = new Intent(DialerSettingsActivity.this, AddBackgroundImgActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";

            } else if (Constant.IdentityOfActivity.equals("ChangeDialerFontActivity")) {
                Intent in = new Intent(DialerSettingsActivity.this, ChangeDialerFontActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";

            } else if (Constant.IdentityOfActivity.equals("ChangeButtonColorActivity")) {
                Intent in = new Intent(DialerSettingsActivity.this, ChangeButtonColorActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";

            } else if (Constant.IdentityOfActivity.equals("ChangeButtonShapeActivity")) {
                Intent in = new Intent(DialerSettingsActivity.this, ChangeButtonShapeActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";

            } else if (Constant.IdentityOfActivity.equals("DialerSoundActivity")) {
                Intent in = new Intent(DialerSettingsActivity.this, DialerSoundActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";

            } else if (Constant.IdentityOfActivity.equals("WidgetActivity")) {
                Intent in = new Intent(DialerSettingsActivity.this, WidgetActivity.class);
                startActivity(in);
                Constant.IdentityOfActivity = "";
            }
        }
    };

    /**
     * The character is always appended. Sound plays only when DialSound is on, and a spoken digit
     * takes precedence over the dial tone when both are enabled.
     */
    private void showNumber(final String val) {
        set_dial_screen.append(val);
        if (prefUtils.getBoolean("DialSound", false)) {
            if (prefUtils.getBoolean("PlayDialNumber", false)) {
                if (prefUtils.getBoolean("DialSound", false)) {
                    // A new TextToSpeech engine is created for every key press, and the one it
                    // replaces is shut down. The digit is spoken only after its asynchronous init
                    // succeeds.
                    if (textToSpeech != null) {
                        textToSpeech.shutdown();
                    }
                    textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                int result = textToSpeech.setLanguage(Locale.ENGLISH);
                                // When English data is missing or unsupported, only the toast
                                // appears and the digit is not spoken.
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Toast.makeText(getApplicationContext(), "This language is not supported!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Pitch 0.5 is half the normal pitch of 1.0; rate 1 is the
                                    // normal speed.
                                    textToSpeech.setPitch(0.5f);
                                    textToSpeech.setSpeechRate(1f);
                                    speakNumber(val);
                                }
                            }
                        }
                    });
                }
            } else if (prefUtils.getBoolean("PlayDialTone", false)) {
                Constant.playDialTune(DialerSettingsActivity.this);
            }
        }
    }

    /**
     * QUEUE_FLUSH drops any speech still queued, so quick presses say only the newest character.
     * API 21 and above uses the four-argument speak with no params and no utterance id; older
     * versions use the three-argument form.
     */
    private void speakNumber(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

}
