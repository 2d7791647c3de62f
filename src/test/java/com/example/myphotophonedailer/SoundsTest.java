/*
 * Tests the three sound preferences: the DialSound master switch, PlayDialTone and PlayDialNumber.
 * They are set either through the sound screen's switches or by writing the preferences directly.
 * Key presses on the settings screen's pad (ids sly_bg_) and on the dialer (ids ly_bg_) must then
 * play a tone or speak the digit. Robolectric's shadows record the tones played through
 * ToneGenerator and the text spoken through TextToSpeech. spoken() completes an engine's init
 * before reading what it spoke.
 */
package com.example.myphotophonedailer;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;

import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSoundActivity;
import com.example.myphotophonedailer.dialer_activity.PhoneDialerActivity;
import com.virani.socialshare.ViraniPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SoundsTest extends AppTestBase {

    /** Which switches the sound screen shows on: Sound, tone, spoken digit, as "1" or "0". */
    private static String shownOn(DialerSoundActivity sound) {
        // Produces one character per switch, in the order of the array. For example, "110" means
        // sound on, tone on and digit off.
        StringBuilder on = new StringBuilder();
        for (int id : new int[]{R.id.iv_sounds, R.id.iv_play_tone_tapped, R.id.iv_play_number_tapped}) {
            ImageView icon = sound.findViewById(id);
            on.append(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.nic_on ? "1" : "0");
        }
        return on.toString();
    }

    /** The text the last speech engine spoke, once the engine reports it is ready. */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Null when no engine has been made, which the tests read as nothing spoken.
        if (tts == null) {
            return null;
        }
        // The shadow engine does not call its init listener itself, so a successful init is
        // reported here. The tests expect the digit in the last spoken text only after this step.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void soundSwitchesKeepTheirStatesAndToneAndDigitExcludeEachOther() {
        DialerSettingsActivity settings = openSettings();
        DialerSoundActivity sound = openFromSettings(settings, R.id.iv_sound, DialerSoundActivity.class);
        assertEquals("000", shownOn(sound));
        sound.findViewById(R.id.rl_sounds).performClick();
        sound.findViewById(R.id.rl_play_tone_tapped).performClick();
        assertEquals("110", shownOn(sound));
        // Tone and digit exclude each other: turning the digit on turns the tone off ("110"
        // becomes "101"), and the next step shows the reverse.
        sound.findViewById(R.id.rl_play_number_tapped).performClick();
        assertEquals("101", shownOn(sound));
        sound.findViewById(R.id.rl_play_tone_tapped).performClick();
        assertEquals("110", shownOn(sound));

        // A freshly opened screen still shows "110", so the states are kept outside the activity.
        DialerSoundActivity again = openFromSettings(settings, R.id.iv_sound, DialerSoundActivity.class);
        assertEquals("110", shownOn(again));
        again.findViewById(R.id.rl_play_tone_tapped).performClick();
        again.findViewById(R.id.rl_sounds).performClick();
        assertEquals("000", shownOn(again));
    }

    @Test
    public void keyPressPlaysTheToneOrSpeaksTheDigit() {
        // English is declared available so the engine's language check passes. Without it,
        // soundMasterSwitchGatesTheDialPadTab sees the "not supported" toast and nothing is
        // spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        DialerSettingsActivity settings = openSettings();
        DialerSoundActivity sound = openFromSettings(settings, R.id.iv_sound, DialerSoundActivity.class);
        sound.findViewById(R.id.rl_sounds).performClick();
        sound.findViewById(R.id.rl_play_tone_tapped).performClick();
        settings.findViewById(R.id.sly_bg_five).performClick();
        // With the tone chosen, the key plays exactly one tone and speaks nothing. After switching
        // to the digit, "7" is spoken and the tone count stays at 1.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertNull(spoken());

        sound.findViewById(R.id.rl_play_number_tapped).performClick();
        settings.findViewById(R.id.sly_bg_seven).performClick();
        assertEquals("7", spoken());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void soundMasterSwitchGatesTheDialPadTab() {
        ViraniPrefUtils prefs = new ViraniPrefUtils(app);
        // The preferences are written directly. While DialSound is off, neither the tone nor the
        // digit plays, even though their own flags are on.
        prefs.putBoolean("PlayDialTone", true);
        PhoneDialerActivity dialer = openDialer();
        dialer.findViewById(R.id.ly_bg_one).performClick();
        prefs.putBoolean("PlayDialTone", false);
        prefs.putBoolean("PlayDialNumber", true);
        dialer.findViewById(R.id.ly_bg_two).performClick();
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertNull(spoken());

        // With the master switch on but English not yet available, the key gives the language
        // toast instead of speech.
        prefs.putBoolean("DialSound", true);
        dialer.findViewById(R.id.ly_bg_three).performClick();
        assertNull(spoken());
        assertEquals("This language is not supported!", ShadowToast.getTextOfLatestToast());
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        dialer.findViewById(R.id.ly_bg_four).performClick();
        assertEquals("4", spoken());
        prefs.putBoolean("PlayDialNumber", false);
        prefs.putBoolean("PlayDialTone", true);
        dialer.findViewById(R.id.ly_bg_five).performClick();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    /** Two keys spoken on the pad: the second press shuts the first engine down, leaving shuts the second. */
    private static void speakTwoKeysThenLeave(ActivityController<? extends Activity> pad, String keyPrefix) {
        Activity screen = pad.get();
        // Key ids are looked up by name, such as "sly_bg_one" or "ly_bg_one", so one helper serves
        // both screens.
        screen.findViewById(screen.getResources().getIdentifier(keyPrefix + "one", "id", screen.getPackageName())).performClick();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        screen.findViewById(screen.getResources().getIdentifier(keyPrefix + "two", "id", screen.getPackageName())).performClick();
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(first).isShutdown());
        assertFalse(shadowOf(second).isShutdown());
        pad.destroy();
        assertTrue(shadowOf(second).isShutdown());
    }

    @Test
    public void spokenDigitsKeepOneSpeechEngineAtATime() {
        ViraniPrefUtils prefs = new ViraniPrefUtils(app);
        prefs.putBoolean("DialSound", true);
        prefs.putBoolean("PlayDialNumber", true);
        allowEverything();
        // The settings screen's pad uses the sly_bg_ prefix and the dialer uses ly_bg_.
        speakTwoKeysThenLeave(Robolectric.buildActivity(DialerSettingsActivity.class).setup(), "sly_bg_");
        speakTwoKeysThenLeave(Robolectric.buildActivity(PhoneDialerActivity.class).setup(), "ly_bg_");
    }
}
