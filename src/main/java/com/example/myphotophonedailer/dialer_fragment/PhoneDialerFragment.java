/*
 * A phone dialer screen: each keypad tap appends a character to the dial field, and depending on
 * saved preferences it either speaks the character with text-to-speech or plays a tone. The erase
 * button removes the last character, and the call button places a call with ACTION_CALL once the
 * CALL_PHONE permission is granted. Button fill, border colour and shape, font and background are
 * read from ViraniPrefUtils keys when the view is created. They are applied again whenever a
 * broadcast with action packageName + ".USER_ACTION" arrives. The receiver lives from onCreate to
 * onDestroy, and the theme methods use the view field that is set in onCreateView.
 */
package com.example.myphotophonedailer.dialer_fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.myphotophonedailer.R;
import com.example.myphotophonedailer.dialer_utils.Constant;
import com.virani.socialshare.ViraniPrefUtils;

import java.util.Locale;

public class PhoneDialerFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private EditText et_dial_screen;
    private ImageView iv_dial_bg, iv_call, iv_erase;
    private View view;
    private ViraniPrefUtils prefUtils;
    private TextToSpeech textToSpeech;
    /**
     * Border layouts in keypad order one to nine, then star, zero, hash (12 ids), tinted and
     * shaped by changeButtonBorder and changeBorderShape.
     */
    int[] lyborderid = {R.id.ly_border_one, R.id.ly_border_two, R.id.ly_border_three, R.id.ly_border_four, R.id.ly_border_five, R.id.ly_border_six,
            R.id.ly_border_seven, R.id.ly_border_eight, R.id.ly_border_nine, R.id.ly_border_star, R.id.ly_border_zero, R.id.ly_border_hash};

    /**
     * Tappable fill layouts in the same order as lyborderid; onClick maps each id to its
     * character, and the zero key also takes a long press.
     */
    int[] lybgid = {R.id.ly_bg_one, R.id.ly_bg_two, R.id.ly_bg_three, R.id.ly_bg_four, R.id.ly_bg_five, R.id.ly_bg_six,
            R.id.ly_bg_seven, R.id.ly_bg_eight, R.id.ly_bg_nine, R.id.ly_bg_star, R.id.ly_bg_zero, R.id.ly_bg_hash};

    /**
     * Key label ids (13 entries, including tv_plus); changeButtonFont gives each one the saved
     * colour and typeface.
     */
    int[] tvnumberid = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six,
            R.id.tv_seven, R.id.tv_eight, R.id.tv_nine, R.id.tv_star, R.id.tv_zero, R.id.tv_plus, R.id.tv_hash};

    /**
     * Letter labels for keys one to nine only; they get the same colour and typeface as the number
     * labels.
     */
    int[] tvalphabetid = {R.id.tv_alphabet_one, R.id.tv_alphabet_two, R.id.tv_alphabet_three, R.id.tv_alphabet_four, R.id.tv_alphabet_five, R.id.tv_alphabet_six,
            R.id.tv_alphabet_seven, R.id.tv_alphabet_eight, R.id.tv_alphabet_nine};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_phone_dialer, container, false);
        // prefUtils must exist before bindView, because every theme method reads preferences
        // through it.
        prefUtils = new ViraniPrefUtils(getActivity());
        // init must run before bindView, since changeBackgroundImage uses iv_dial_bg and
        // changeButtonFont uses et_dial_screen.
        init(view);
        bindView(view);
        return view;
    }

    private void init(View view) {
        et_dial_screen = view.findViewById(R.id.et_dial_screen);
        iv_dial_bg = view.findViewById(R.id.iv_dial_bg);
        iv_call = view.findViewById(R.id.iv_call);
        iv_erase = view.findViewById(R.id.iv_erase);

        iv_erase.setOnClickListener(this);
        iv_call.setOnClickListener(this);
    }

    private void bindView(View view) {
        for (int id : lybgid) {
            LinearLayout linearLayout = view.findViewById(id);
            linearLayout.setOnClickListener(this);
            linearLayout.setOnLongClickListener(this);
        }

        // The border tint is set before changeBorderShape swaps the background drawable; the view
        // keeps its tint list and applies it to the new shape.
        changeButtonBorder();
        changeBackgroundImage();
        changeButton();
        changeButtonFont();
        changeBorderShape();
    }

    private void changeButton() {
        // A ColorStateList with one empty state set matches every state, so the same fill tint
        // shows whether the key is pressed or not.
        if (prefUtils.getBoolean("Dial_Theme_Btn_Fill_Color", false)) {
            ColorStateList stateList = new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{prefUtils.getInt("Dial_Theme_Btn_Fill_Color_int", getResources().getColor(R.color.white_transparent))});

            for (int id : lybgid) {
                LinearLayout linearLayout = view.findViewById(id);
                linearLayout.setBackgroundTintList(stateList);
            }
        } else {
            // With fill colouring off, the keys fall back to the white_transparent resource colour
            // rather than keeping an earlier tint.
            ColorStateList stateList = new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{getResources().getColor(R.color.white_transparent)});

            for (int id : lybgid) {
                LinearLayout linearLayout = view.findViewById(id);
                linearLayout.setBackgroundTintList(stateList);
            }
        }
    }

    private void changeButtonBorder() {
        // The default here is true, so the border colour is applied unless the flag was saved as
        // false; the colour itself defaults to white_transparent.
        if (prefUtils.getBoolean("Dial_Theme_Btn_Border", true)) {
            ColorStateList stateList = new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{prefUtils.getInt("Dial_Theme_Btn_Border_int", getResources().getColor(R.color.white_transparent))});

            for (int id : lyborderid) {
                LinearLayout linearLayout = view.findViewById(id);
                linearLayout.setBackgroundTintList(stateList);
            }
        } else {
            ColorStateList stateList = new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{getResources().getColor(R.color.white_transparent)});

            for (int id : lyborderid) {
                LinearLayout linearLayout = view.findViewById(id);
                linearLayout.setBackgroundTintList(stateList);
            }
        }
    }

    private void changeBackgroundImage() {
        // The saved image wins over the saved colour, and the colour wins over the transparent
        // fallback; each branch replaces the previous bitmap.
        if (prefUtils.getBoolean("Dial_Theme_Bg_Img", false)) {
            Bitmap bitmap = Constant.stringToBitmap(prefUtils.getString("Dial_Theme_Bg_Img_int"));
            iv_dial_bg.setImageBitmap(bitmap);
            iv_dial_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (prefUtils.getBoolean("Dial_Theme_Bg_Color", false)) {
            // A solid 720×1280 ARGB_8888 bitmap takes 720 × 1280 × 4 = 3,686,400 bytes, and
            // CENTER_CROP scales it to cover the view.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The default colour 0 has alpha 0, so a missing saved colour draws the same fully
            // transparent fill as the else branch.
            canvas.drawColor(prefUtils.getInt("Dial_Theme_Bg_Color_int", 0));
            iv_dial_bg.setImageBitmap(bitmap);
            iv_dial_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            iv_dial_bg.setImageBitmap(bitmap);
            iv_dial_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void changeButtonFont() {
        String fontName = prefUtils.getString("Dial_Theme_Font_Style");
        // The saved name is a file under assets/fonts; for example, a saved "abc.ttf" loads
        // "fonts/abc.ttf".
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontName);
        // Only the key labels get the font colour (default white); the dial field gets the
        // typeface but keeps its own text colour.
        int fontColor = prefUtils.getInt("Dial_Theme_Font_Color", Color.WHITE);
        for (int id : tvnumberid) {
            TextView textView = view.findViewById(id);
            textView.setTextColor(fontColor);
            textView.setTypeface(typeface);
            et_dial_screen.setTypeface(typeface);
        }
        for (int id : tvalphabetid) {
            TextView textView = view.findViewById(id);
            textView.setTextColor(fontColor);
            textView.setTypeface(typeface);
        }
    }

    private void changeBorderShape() {
        // The preference holds a drawable resource id, and the ellipse border is the default; a
        // stored 0 takes the else branch.
        if (prefUtils.getInt("Dial_Theme_Btn_Border_Shape", R.drawable.ic_shape_ellipse_border) != 0) {
            // Boxing the id to Integer allows the toString comparisons below, which compare
            // decimal text and so behave like numeric equality.
            Integer shape = prefUtils.getInt("Dial_Theme_Btn_Border_Shape", R.drawable.ic_shape_ellipse_border);
            for (int id : lyborderid) {
                LinearLayout linearLayout = view.findViewById(id);
                linearLayout.setBackgroundResource(shape);
            }

            // Fill shape matches the selected border shape
            for (int id : lybgid) {
                // Entries 0 to 5 of Constant.borderShape pair in order with ellipse, square,
                // polygon, heart, star and water-drop fills. If the stored id matches none of
                // them, the fill layouts keep their current background.
                LinearLayout linearLayout = view.findViewById(id);
                if (shape.toString().equals(Constant.borderShape.get(0).toString())) {
                    linearLayout.setBackgroundResource(R.drawable.ic_shape_ellipse);
                }
                if (shape.toString().equals(Constant.borderShape.get(1).toString())) {
                    linearLayout.setBackgroundResource(R.drawable.ic_shape_square);
                }
                if (shape.toString().equals(Constant.borderShape.get(2).toString())) {
                    linearLayout.setBackgroundResource(R.drawable.ic_shape_polygon);
                }
                if (shape.toString().equals(Constant.borderShape.get(3).toString())) {
                    linearLayout.setBackgroundResource(R.drawable.ic_shape_heart);
                }
                if (shape.toString().equals(Constant.borderShape.get(4).toString())) {
                    linearLayout.setBackgroundResource(R.drawable.ic_shape_star);
                }
                if (shape.toString().equals(Constant.borderShape.get(5).toString())) {
                    linearLayout.setBackgroundResource(R.drawable.ic_shape_water_drop);
                }
            }
        } else {
            for (int id : lyborderid) {
                LinearLayout linearLayout = view.findViewById(id);
                // Only the borders are reset to the first listed shape; the fill layouts are left
                // as they were.
                linearLayout.setBackgroundResource(Constant.borderShape.get(0));
            }
        }

    }

    private void speakNumber(String number) {
        // API 21 and up use the speak overload with a Bundle and an utterance id; older versions
        // use the HashMap form. QUEUE_FLUSH drops any speech still playing, so quick taps speak
        // only the latest key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(number, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(number, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void showNumber(final String val) {
        // The character is appended before any sound check, so the field updates even when all
        // sound settings are off.
        et_dial_screen.append(val);
        if (prefUtils.getBoolean("DialSound", false)) {
            // Speech takes precedence: the tone plays only when DialSound is on, PlayDialNumber is
            // off and PlayDialTone is on.
            if (prefUtils.getBoolean("PlayDialNumber", false)) {
                if (prefUtils.getBoolean("DialSound", false)) {
                    // The engine starts asynchronously, so speaking waits for onInit. val is final
                    // so the listener can use it. The engine it replaces is shut down.
                    if (textToSpeech != null) {
                        textToSpeech.shutdown();
                    }
                    textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                // setLanguage reports whether English data can be used; on missing
                                // or unsupported data a toast is shown and nothing is spoken.
                                int result = textToSpeech.setLanguage(Locale.ENGLISH);

                                if (result == TextToSpeech.LANG_MISSING_DATA ||
                                        result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Toast.makeText(getActivity(), "This language is not supported!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A pitch of 0.5 is half the normal pitch of 1.0; the speech
                                    // rate of 1.0 is normal speed.
                                    textToSpeech.setPitch(0.5f);
                                    textToSpeech.setSpeechRate(1.0f);
                                    speakNumber(val);
                                }
                            }
                        }

                    });
                }
            } else if (prefUtils.getBoolean("PlayDialTone", false)) {
                Constant.playDialTune(getActivity());
            }
        }
    }

    /**
     * No arguments bundle is set; all configuration comes from preferences at view creation.
     */
    public static PhoneDialerFragment newInstance() {
        return new PhoneDialerFragment();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, covering the twelve fill layouts plus erase and call; other ids
        // fall through without effect.
        switch (v.getId()) {
            case R.id.ly_bg_one:
                showNumber("1");
                break;
            case R.id.ly_bg_two:
                showNumber("2");
                break;
            case R.id.ly_bg_three:
                showNumber("3");
                break;
            case R.id.ly_bg_four:
                showNumber("4");
                break;
            case R.id.ly_bg_five:
                showNumber("5");
                break;
            case R.id.ly_bg_six:
                showNumber("6");
                break;
            case R.id.ly_bg_seven:
                showNumber("7");
                break;
            case R.id.ly_bg_eight:
                showNumber("8");
                break;
            case R.id.ly_bg_nine:
                showNumber("9");
                break;
            case R.id.ly_bg_star:
                showNumber("*");
                break;
            case R.id.ly_bg_hash:
                showNumber("#");
                break;
            case R.id.ly_bg_zero:
                showNumber("0");
                break;
            case R.id.iv_erase:
                // An empty field is left alone. Otherwise the last character is dropped, for
                // example "123" becomes "12".
                if (et_dial_screen.getText().toString().length() >= 1) {
                    String s = et_dial_screen.getText().toString().substring(0, et_dial_screen.getText().toString().length() - 1);
                    et_dial_screen.setText(s);
                    // setText moves the cursor to the start, so it is placed back at the end for
                    // the next append.
                    et_dial_screen.setSelection(et_dial_screen.getText().toString().length());
                }
                break;
            case R.id.iv_call:
                // trim makes a field holding only spaces count as empty, which shows the toast
                // instead of dialing.
                if (et_dial_screen.getText().toString().trim().length() > 0) {
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission,
                    // which is asked for when it is missing.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // fromParts encodes "#", which would otherwise start a URI fragment.
                        intent.setData(Uri.fromParts("tel", et_dial_screen.getText().toString(), null));
                        startActivity(intent);
                    } else {
                        // Request code 10 identifies this request in the permission result
                        // delivered to the activity.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 10);
                    }
                } else
                    Toast.makeText(getActivity(), "Enter Valid Number", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the zero key reacts, adding "+", which gives international prefixes a key without a
        // separate button.
        if (v.getId() == R.id.ly_bg_zero) {
            showNumber("+");
        }
        // Returning true for every view consumes the long press, so releasing it does not also run
        // onClick and append "0".
        return true;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the first true extra among colour, background image, background colour and
                // font is handled, because the checks are chained with else-if.
                if (intent.getBooleanExtra("Broadcast_Btn_Color", false)) {
                    // A colour change re-applies both the fill tint and the border tint, since one
                    // broadcast covers both settings.
                    changeButton();
                    changeButtonBorder();
                } else if (intent.getBooleanExtra("Broadcast_Btn_Bg_Img", false)) {
                    changeBackgroundImage();
                } else if (intent.getBooleanExtra("Broadcast_Btn_Bg_Color", false)) {
                    changeBackgroundImage();
                } else if (intent.getBooleanExtra("Broadcast_Btn_Font_Style", false)) {
                    changeButtonFont();
                }
                // Shape is re-applied on every non-null broadcast while Change_Btn_Border_Shape is
                // true (default true), whichever extra was sent.
                if (prefUtils.getBoolean("Change_Btn_Border_Shape", true)) {
                    changeBorderShape();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action name is built from the package name, so the receiver matches only broadcasts
        // using this app's ".USER_ACTION" action string.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".USER_ACTION"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so theme broadcasts stop
        // once the fragment is destroyed.
        getActivity().unregisterReceiver(broadcastReceiver);
        if (textToSpeech != null) {
            // Shutting down releases the engine from the last keypress; the field is null if no
            // key was ever spoken.
            textToSpeech.shutdown();
        }
    }
}
