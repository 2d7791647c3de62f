/*
 * Robolectric tests for the floating dial pad feature, from the settings screen's widget page to
 * the overlay icon and the pad it opens. A tap on the Floating Dialpad row starts
 * DialpadWidgetService and flips the "FloatingDialpad" preference, which widgetOn reads back.
 * startWidget builds that service from the intent the tap recorded. openPad goes one step further:
 * it taps the service's icon and opens the FloatingDialpadActivity the service started. Both
 * helpers are package-visible statics, so other test classes can reach the pad the same way.
 */
package com.example.myphotophonedailer;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.FloatingDialpadActivity;
import com.example.myphotophonedailer.dialer_activity.HowToAddWidgetActivity;
import com.example.myphotophonedailer.dialer_activity.WidgetActivity;
import com.example.myphotophonedailer.dialer_service.DialpadWidgetService;
import com.virani.socialshare.ViraniPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatingDialpadTest extends AppTestBase {

    /**
     * Runs every task queued on the main looper. The tests call it after close and destroy, before
     * they check the effects of those steps.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an event whose down time, event time and meta state are all 0, then dispatches it
     * straight to the view, so the view's own touch handling sees it.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The settings' widget screen with its Floating Dialpad row tapped, and the service the tap starts. */
    static ServiceController<DialpadWidgetService> startWidget(DialerSettingsActivity settings) {
        WidgetActivity widget = openFromSettings(settings, R.id.iv_widget, WidgetActivity.class);
        widget.findViewById(R.id.rl_floating_dialpad).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records a started service, so the recorded intent is used to build and
        // create the service by hand, then deliver one start command with flags 0 and startId 1.
        return Robolectric.buildService(DialpadWidgetService.class, started).create().startCommand(0, 1);
    }

    /** A tap on the widget's icon, and the floating dial pad it opens. */
    static FloatingDialpadActivity openPad(DialerSettingsActivity settings) {
        DialpadWidgetService service = startWidget(settings).get();
        View icon = service.mView.findViewById(R.id.rl_container);
        // A down and an up at the same point, with no move between them, count as a tap rather
        // than a drag, so the icon starts the pad.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        return (FloatingDialpadActivity) open(shadowOf(service).getNextStartedActivity());
    }

    /**
     * Reads the preference the row toggles, with false when it has never been written.
     */
    private boolean widgetOn() {
        return new ViraniPrefUtils(app).getBoolean("FloatingDialpad", false);
    }

    @Test
    public void floatingDialpadRowSwitchesTheServiceAndItsIcon() {
        WidgetActivity widget = openFromSettings(openSettings(), R.id.iv_widget, WidgetActivity.class);
        View row = widget.findViewById(R.id.rl_floating_dialpad);

        // The first click turns the widget on: it starts the service, stores true and shows
        // nic_on. The second click below reverses all three.
        row.performClick();
        assertEquals(DialpadWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(widgetOn());
        assertEquals(R.drawable.nic_on, CustomiseTest.resOf(widget.findViewById(R.id.iv_floating_dialpad)));

        row.performClick();
        assertEquals(DialpadWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(widgetOn());
        assertEquals(R.drawable.nic_off, CustomiseTest.resOf(widget.findViewById(R.id.iv_floating_dialpad)));
    }

    @Test
    public void iconOpensThePadThatTypesErasesCallsAndCloses() {
        DialerSettingsActivity settings = openSettings();
        FloatingDialpadActivity pad = openPad(settings);
        View view = pad.mView;
        TextView screen = view.findViewById(R.id.tv_dial_screen);
        // The pad's view stays attached while its activity is already finishing, so the dial pad
        // lives on in a window after the activity ends.
        assertTrue(view.isAttachedToWindow());
        assertTrue(pad.isFinishing());

        view.findViewById(R.id.fly_bg_one).performClick();
        view.findViewById(R.id.fly_bg_two).performClick();
        // A long click on zero types "+", which is why the screen then reads "12+9".
        view.findViewById(R.id.fly_bg_zero).performLongClick();
        view.findViewById(R.id.fly_bg_nine).performClick();
        assertEquals("12+9", screen.getText().toString());
        DialerTest.assertWhollyShown(screen);
        // Erase drops only the last character, "9", and hash then appends "#", which makes the
        // number that is later called "12+#".
        view.findViewById(R.id.fiv_erase).performClick();
        view.findViewById(R.id.fly_bg_hash).performClick();

        // With CALL_PHONE denied, the call button asks for that permission and starts no
        // ACTION_CALL. After the permission is granted, the same click places the call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.fiv_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(pad).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(pad).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.fiv_call).performClick();
        Intent call = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("12+#", call.getData().getSchemeSpecificPart());

        // A long press on erase clears the whole number. A call with an empty number then only
        // shows a toast and starts nothing.
        view.findViewById(R.id.fiv_erase).performLongClick();
        assertEquals("", screen.getText().toString());
        view.findViewById(R.id.fiv_call).performClick();
        assertEquals("Enter number First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());

        // Holds on to the last speech engine before closing, because the close must shut down both
        // it and the pad's own tts.
        TextToSpeech digits = ShadowTextToSpeech.getLastTextToSpeechInstance();
        view.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(view.isAttachedToWindow());
        assertTrue(shadowOf(pad.tts).isShutdown() && shadowOf(digits).isShutdown());
    }

    @Test
    public void howToAddWidgetOpensFromTheWidgetScreenAndBackLeaves() {
        WidgetActivity widget = openFromSettings(openSettings(), R.id.iv_widget, WidgetActivity.class);
        widget.findViewById(R.id.rl_add_widget).performClick();
        HowToAddWidgetActivity howTo = follow(widget, HowToAddWidgetActivity.class);
        assertTrue(shownTexts(howTo.getWindow().getDecorView()).contains(howTo.getString(R.string.how_to_add_widget)));

        howTo.findViewById(R.id.iv_back).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void iconOverOtherAppsOpensThePadOnATapButNotOnADrag() {
        DialpadWidgetService service = startWidget(openSettings()).get();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.mView.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        View icon = service.mView.findViewById(R.id.rl_container);

        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        touch(icon, MotionEvent.ACTION_UP, 109, 91);
        assertEquals(FloatingDialpadActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        touch(icon, MotionEvent.ACTION_MOVE, 110, 100);
        touch(icon, MotionEvent.ACTION_UP, 110, 100);
        assertEquals(10, params.x);
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        touch(icon, MotionEvent.ACTION_UP, 100, 90);
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void iconCloseStopsTheWidgetWhileADestroyWithTheFlagOnRestartsIt() {
        startWidget(openSettings()).destroy();
        idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(DialpadWidgetService.class.getName(), restarted.getComponent().getClassName());

        ServiceController<DialpadWidgetService> again = Robolectric.buildService(DialpadWidgetService.class, restarted).create();
        again.get().mView.findViewById(R.id.iv_close).performClick();
        assertFalse(widgetOn());
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
        again.destroy();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pullingThePadDownStretchesItAndReleaseRestoresItsHeight() {
        View main = openPad(openSettings()).mView.findViewById(R.id.rl_main);
        int height = main.getHeight();
        float top = main.getY();

        touch(main, MotionEvent.ACTION_DOWN, 5, 5);
        touch(main, MotionEvent.ACTION_MOVE, 5, 55);
        assertEquals(top + 50, main.getY(), 0);
        assertEquals(height - 50, main.getLayoutParams().height);
        touch(main, MotionEvent.ACTION_UP, 5, 55);
        assertEquals(height, main.getLayoutParams().height);
    }
}
