/*
 * Checks the three customisation screens reached from dialer settings: font and text colour, key
 * fill and border colours, and key shape. Each is changed and the screen left, then key one is
 * read on the settings pad, the floating pad and the dial-pad tab. Drawables and fonts are
 * compared through Robolectric shadows: the resource id a drawable was made from and the family
 * name of a typeface. Colour pickers are driven with touch events borrowed from
 * FloatingDialpadTest, and the picked colour is read back from the picker, not predicted. idle is
 * called between steps so posted work has run before each assertion.
 */
package com.example.myphotophonedailer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myphotophonedailer.dialer_activity.ChangeButtonColorActivity;
import com.example.myphotophonedailer.dialer_activity.ChangeButtonShapeActivity;
import com.example.myphotophonedailer.dialer_activity.ChangeDialerFontActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.PhoneDialerActivity;
import com.example.myphotophonedailer.dialer_utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import top.defaults.colorpicker.ColorPickerView;

import static com.example.myphotophonedailer.FloatingDialpadTest.idle;
import static com.example.myphotophonedailer.FloatingDialpadTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomiseTest extends AppTestBase {

    static int resOf(Drawable drawable) {
        // The resource id the shadow recorded when the drawable was inflated; it fails on
        // drawables not built from a resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int resOf(View image) {
        return resOf(((ImageView) image).getDrawable());
    }

    private static String fontOf(View text) {
        // The family name is the font's asset path, such as "fonts/Aller_Std_Rg_0.ttf".
        return shadowOf(((TextView) text).getTypeface()).getFontDescription().getFamilyName();
    }

    /** Drags on the colour picker popup and presses its Done; the colour picked. */
    private static int pickInPopup(float x, float y) {
        // Runs the posted work of the preceding click, so the dialog it shows exists before it is
        // fetched.
        idle();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is taken to be the first child of the dialog's content view.
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) shadowOf(popup).getView()).getChildAt(0);
        touch(picker, MotionEvent.ACTION_DOWN, x, y);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The colour is read after Done, so it is whatever the touch landed on.
        return picker.getColor();
    }

    /** Key one of each dial pad (settings screen, floating pad, dial pad tab): its digit, fill and border. */
    private View[][] keysOne(DialerSettingsActivity settings) {
        // Both pads are opened after the change is saved, so they are built with the new value.
        View floating = FloatingDialpadTest.openPad(settings).mView;
        PhoneDialerActivity dialer = openDialer();
        return new View[][]{
                {settings.findViewById(R.id.stv_one), settings.findViewById(R.id.sly_bg_one), settings.findViewById(R.id.sly_border_one)},
                {floating.findViewById(R.id.ftv_one), floating.findViewById(R.id.fly_bg_one), floating.findViewById(R.id.fly_border_one)},
                {dialer.findViewById(R.id.tv_one), dialer.findViewById(R.id.ly_bg_one), dialer.findViewById(R.id.ly_border_one)}};
    }

    @Test
    public void fontScreenSavesTheFontAndColourTheDialPadsShow() {
        DialerSettingsActivity settings = openSettings();
        ChangeDialerFontActivity screen = openFromSettings(settings, R.id.iv_change_font, ChangeDialerFontActivity.class);
        RecyclerView fonts = screen.findViewById(R.id.rv_font_style);
        idle();
        // Three fonts, the first marked selected when the screen opens.
        assertEquals(3, fonts.getChildCount());
        assertEquals("fonts/Aller_Std_Rg_0.ttf", fontOf(fonts.getChildAt(0)));
        assertEquals(R.drawable.selected_font_style, resOf(fonts.getChildAt(0).getBackground()));

        fonts.getChildAt(2).performClick();
        idle();
        String font = fontOf(fonts.getChildAt(2));
        // Selecting the third font takes the selected background from the first.
        assertEquals(R.drawable.unselected_font_style, resOf(fonts.getChildAt(0).getBackground()));
        assertEquals(R.drawable.selected_font_style, resOf(fonts.getChildAt(2).getBackground()));
        assertEquals(font, fontOf(screen.findViewById(R.id.tv_display_font)));
        screen.findViewById(R.id.iv_change_color).performClick();
        int colour = pickInPopup(60, 40);
        assertEquals(colour, ((TextView) screen.findViewById(R.id.tv_display_font)).getCurrentTextColor());
        screen.findViewById(R.id.iv_done).performClick();
        idle();

        for (View[] key : keysOne(settings)) {
            assertEquals(font, fontOf(key[0]));
            assertEquals(colour, ((TextView) key[0]).getCurrentTextColor());
        }
    }

    @Test
    public void buttonColourScreenTintsTheKeysOnDone() {
        DialerSettingsActivity settings = openSettings();
        ChangeButtonColorActivity screen = openFromSettings(settings, R.id.iv_button, ChangeButtonColorActivity.class);
        // Both switches must be on: the fill switch for the inline picker, the border switch to
        // show the border picker row.
        screen.findViewById(R.id.iv_fill_color).performClick();
        screen.findViewById(R.id.iv_border_color).performClick();
        ColorPickerView picker = screen.findViewById(R.id.cp_view);
        // A press then a drag; the fill colour is read straight from the inline picker.
        touch(picker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(picker, MotionEvent.ACTION_MOVE, 150, 60);
        int fill = picker.getColor();
        screen.findViewById(R.id.iv_border_color_picker).performClick();
        int border = pickInPopup(20, 30);
        // Two different touch points, so the fill and border colours must differ, or the later
        // checks could not tell them apart.
        assertNotEquals(fill, border);
        screen.findViewById(R.id.iv_done).performClick();
        idle();

        for (View[] key : keysOne(settings)) {
            assertEquals(fill, key[1].getBackgroundTintList().getDefaultColor());
            assertEquals(border, key[2].getBackgroundTintList().getDefaultColor());
        }
    }

    @Test
    public void shapeScreenSavesThePickAndLeavingShapesTheKeys() {
        DialerSettingsActivity settings = openSettings();
        ChangeButtonShapeActivity screen = openFromSettings(settings, R.id.iv_shape, ChangeButtonShapeActivity.class);
        assertEquals(R.drawable.nic_selection, resOf(screen.findViewById(R.id.iv_select_ellipse)));
        screen.findViewById(R.id.iv_select_star).performClick();
        assertEquals(R.drawable.nic_normal, resOf(screen.findViewById(R.id.iv_select_ellipse)));
        assertEquals(R.drawable.nic_selection, resOf(screen.findViewById(R.id.iv_select_star)));
        // The screen has no Done; leaving with back applies the star shape.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        idle();

        for (View[] key : keysOne(settings)) {
            assertEquals(R.drawable.ic_shape_star, resOf(key[1].getBackground()));
            assertEquals(R.drawable.ic_shape_star_border, resOf(key[2].getBackground()));
        }
        // Reopening still marks the star as selected, so the choice was stored and not only held
        // by the closed screen.
        ChangeButtonShapeActivity again = openFromSettings(settings, R.id.iv_shape, ChangeButtonShapeActivity.class);
        assertEquals(R.drawable.nic_selection, resOf(again.findViewById(R.id.iv_select_star)));
        assertEquals(R.drawable.nic_normal, resOf(again.findViewById(R.id.iv_select_ellipse)));
    }

    @Test
    public void eachBorderShapeGivesTheKeysItsFillShape() {
        int[] picks = {R.id.iv_select_ellipse, R.id.iv_select_square, R.id.iv_select_polygon,
                R.id.iv_select_heart, R.id.iv_select_star, R.id.iv_select_drop};
        int[] fills = {R.drawable.ic_shape_ellipse, R.drawable.ic_shape_square, R.drawable.ic_shape_polygon,
                R.drawable.ic_shape_heart, R.drawable.ic_shape_star, R.drawable.ic_shape_water_drop};
        DialerSettingsActivity settings = openSettings();
        // Runs from last to first, so the first pick, the drop, differs from the ellipse selected
        // by default, and every later pick differs from the one before.
        for (int i = picks.length - 1; i >= 0; i--) {
            ChangeButtonShapeActivity screen = openFromSettings(settings, R.id.iv_shape, ChangeButtonShapeActivity.class);
            screen.findViewById(picks[i]).performClick();
            screen.onBackPressed();
            idle();
            assertEquals(fills[i], resOf(settings.findViewById(R.id.sly_bg_one).getBackground()));
            // The border drawable comes from Constant.borderShape at the same index, so that list
            // must follow the order of picks.
            assertEquals((int) Constant.borderShape.get(i), resOf(settings.findViewById(R.id.sly_border_one).getBackground()));
        }
    }

    @Test
    public void colourSwitchesStartOffTurnOnAtTheFirstTapAndDefaultToTheKeysColour() {
        DialerSettingsActivity settings = openSettings();
        ChangeButtonColorActivity screen = openFromSettings(settings, R.id.iv_button, ChangeButtonColorActivity.class);
        View fill = screen.findViewById(R.id.iv_fill_color), border = screen.findViewById(R.id.iv_border_color);
        View borderRow = screen.findViewById(R.id.rl_border_color_picker);
        // Both switches start off and the border picker row is hidden.
        assertEquals(R.drawable.nic_off, resOf(fill));
        assertEquals(R.drawable.nic_off, resOf(border));
        assertEquals(View.GONE, borderRow.getVisibility());

        fill.performClick();
        border.performClick();
        assertEquals(R.drawable.nic_on, resOf(fill));
        assertEquals(R.drawable.nic_on, resOf(border));
        assertEquals(View.VISIBLE, borderRow.getVisibility());
        // A second tap turns the border off again and hides its row.
        border.performClick();
        assertEquals(R.drawable.nic_off, resOf(border));
        assertEquals(View.GONE, borderRow.getVisibility());
        screen.findViewById(R.id.iv_done).performClick();
        idle();
        // The fill was switched on but no colour picked, so keys take the white_transparent
        // colour.
        int keysColour = settings.getColor(R.color.white_transparent);
        assertEquals(keysColour, settings.findViewById(R.id.sly_bg_one).getBackgroundTintList().getDefaultColor());

        ChangeButtonColorActivity again = openFromSettings(settings, R.id.iv_button, ChangeButtonColorActivity.class);
        // Reopening shows the saved switch states: fill on, border off.
        assertEquals(R.drawable.nic_on, resOf(again.findViewById(R.id.iv_fill_color)));
        assertEquals(R.drawable.nic_off, resOf(again.findViewById(R.id.iv_border_color)));
    }
}
