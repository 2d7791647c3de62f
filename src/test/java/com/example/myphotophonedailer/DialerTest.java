/*
 * Tests typing and calling on two dial pads, the dial-pad tab and the settings screen, plus tab
 * switching in PhoneDialerActivity, the contacts tab and contact details screen, and
 * BaseActivity.readAllContacts. Key views are found by name, prefix plus key word, through
 * getIdentifier, so both pads share one routine as long as their ids follow the same pattern. The
 * call permission is denied and then granted through the shadow application, to cover both
 * branches of the call button. Contacts are added through the contacts field before the screens
 * read them.
 */
package com.example.myphotophonedailer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.myphotophonedailer.dialer_activity.BaseActivity;
import com.example.myphotophonedailer.dialer_activity.ContactDetailsActivity;
import com.example.myphotophonedailer.dialer_activity.DialerSettingsActivity;
import com.example.myphotophonedailer.dialer_activity.PhoneDialerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialerTest extends AppTestBase {
    /**
     * Tapped in this order, the keys type "123456789*0#".
     */
    private static final String[] KEYS = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "star", "zero", "hash"};

    /** The view is shown, with a height, and ends within its window. */
    static void assertWhollyShown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Also requires the bottom edge to lie within the root view's height, so the view is not
        // cut off below.
        assertTrue(view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    /**
     * Taps every key of a dial pad and long-presses its zero, erases, calls without and then with
     * the call permission, then erases all and calls again.
     */
    private static void dialAndCall(Activity screen, String keyPrefix, int field, int erase, int call) {
        for (String key : KEYS) {
            // Builds ids such as "ly_bg_" + "one" into R.id.ly_bg_one; a missing name yields id 0
            // and the click fails.
            screen.findViewById(screen.getResources().getIdentifier(keyPrefix + key, "id", screen.getPackageName())).performClick();
        }
        // A long press on zero adds "+", giving the 13 characters checked next.
        screen.findViewById(screen.getResources().getIdentifier(keyPrefix + "zero", "id", screen.getPackageName())).performLongClick();
        TextView typed = screen.findViewById(field);
        assertEquals("123456789*0#+", typed.getText().toString());
        assertWhollyShown(typed);
        assertWhollyShown(screen.findViewById(erase));
        assertWhollyShown(screen.findViewById(call));
        // Erase removes only the last character, the "+".
        screen.findViewById(erase).performClick();
        assertEquals("123456789*0#", typed.getText().toString());

        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Denied, the call button asks for the permission and does not start a call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The typed number is the call URI's scheme-specific part.
        assertEquals("123456789*0#", dial.getData().getSchemeSpecificPart());

        // Twelve erases clear all twelve remaining characters.
        for (int i = 0; i < 12; i++) {
            screen.findViewById(erase).performClick();
        }
        screen.findViewById(call).performClick();
        // An empty field shows this toast and starts nothing.
        assertEquals("Enter Valid Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void dialPadTabTypesErasesAndCalls() {
        PhoneDialerActivity dialer = openDialer();
        dialAndCall(dialer, "ly_bg_", R.id.et_dial_screen, R.id.iv_erase, R.id.iv_call);
    }

    @Test
    public void settingsDialPadTypesErasesAndCalls() {
        DialerSettingsActivity settings = openSettings();
        dialAndCall(settings, "sly_bg_", R.id.set_dial_screen, R.id.siv_erase, R.id.siv_call);
    }

    private static void assertTab(PhoneDialerActivity dialer, int page) {
        ViewPager pager = dialer.findViewById(R.id.viewPager);
        assertEquals(page, pager.getCurrentItem());
        int selected = dialer.getResources().getColor(R.color.tab_selected);
        // Only the current tab's title has the selected colour, and only its underline is visible.
        assertEquals(page == 0, ((TextView) dialer.findViewById(R.id.tv_dialer)).getCurrentTextColor() == selected);
        assertEquals(page == 1, ((TextView) dialer.findViewById(R.id.tv_contact)).getCurrentTextColor() == selected);
        assertEquals(page == 0, dialer.findViewById(R.id.view_dialer).getVisibility() == View.VISIBLE);
        assertEquals(page == 1, dialer.findViewById(R.id.view_contact).getVisibility() == View.VISIBLE);
    }

    /** A finger dragged across the pager, from fromX to toX of its width. */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        // All events share one down time; ten moves 20 ms apart split the distance evenly, and the
        // up comes at 220 ms. From 0.9 to 0.1 of the width the finger moves left, so the pager
        // goes to the next page.
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // With fromX 0.9 and toX 0.1, step 5 is at 0.9 - 0.8*5/10 = 0.5 of the width.
            float x = pager.getWidth() * (fromX + (toX - fromX) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, pager.getWidth() * toX, y, 0));
    }

    @Test
    public void swipeAndHeadersSwitchTabs() {
        PhoneDialerActivity dialer = openDialer();
        assertTab(dialer, 0);
        swipe(dialer.findViewById(R.id.viewPager), 0.9f, 0.1f);
        assertTab(dialer, 1);
        dialer.findViewById(R.id.ly_dialer).performClick();
        assertTab(dialer, 0);
        dialer.findViewById(R.id.ly_contact).performClick();
        assertTab(dialer, 1);
    }

    @Test
    public void contactsTabListsContactsAndOpensTheirDetails() {
        // Ann and a nameless 777 are listed; Nobody has no number and is left out, so two rows
        // appear, and the nameless contact shows its number as its name.
        long ann = contacts.addContact("Ann", "555 0101", null);
        contacts.addContact("", "777", null);
        contacts.addContact("Nobody", "", null);
        PhoneDialerActivity dialer = openDialer();
        dialer.findViewById(R.id.ly_contact).performClick();
        ListView list = dialer.findViewById(R.id.contact_list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("777\n777\nAnn\n555 0101\n", shownTexts(list));
        List<BroadcastReceiver> listening = shadowOf(app).getReceiversForIntent(new Intent(app.getPackageName() + ".USER_ACTION"));
        // No receiver appears twice among those for the USER_ACTION broadcast, so a set of them is
        // as large as the list.
        assertEquals(new HashSet<>(listening).size(), listening.size());

        list.getChildAt(1).performClick();
        ContactDetailsActivity details = follow(dialer, ContactDetailsActivity.class);
        assertTrue(shownTexts(details.getWindow().getDecorView()).contains("Ann\n555 0101\n"));
        details.findViewById(R.id.iv_info_call).performClick();
        details.findViewById(R.id.iv_info_msg).performClick();
        details.findViewById(R.id.iv_info_edit).performClick();
        // The intents come back in reverse of the clicks: edit, the last click, is read first.
        Intent edit = shadowOf(details).getNextStartedActivity();
        Intent message = shadowOf(details).getNextStartedActivity();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // trim drops any whitespace around the number in the call URI.
        assertEquals("555 0101", call.getData().getSchemeSpecificPart().trim());
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals(Uri.parse("smsto:555 0101"), message.getData());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit URI carries the contact id returned by addContact.
        assertEquals(Uri.parse("content://com.android.contacts/contacts/" + ann), edit.getData());

        // A details screen opened only with name and number extras, for a number not in the
        // contacts; its edit button starts nothing.
        Activity unsaved = open(new Intent(app, ContactDetailsActivity.class).putExtra("name", "Ann").putExtra("number", "555 0199"));
        unsaved.findViewById(R.id.iv_info_edit).performClick();
        assertNull(shadowOf(unsaved).getNextStartedActivity());
    }

    private List<Intent> refreshes() {
        // Keeps only broadcasts whose Broadcast_Refresh_Contact_List extra is true.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getBooleanExtra("Broadcast_Refresh_Contact_List", false)).collect(Collectors.toList());
    }

    @Test
    public void readAllContactsKeepsNumberedRowsAndRefreshesOnlyWhenItFoundSome() {
        // A contact with no number alone: the list stays empty and no refresh is broadcast.
        contacts.addContact("Nobody", "", null);
        PhoneDialerActivity dialer = openDialer();
        assertTrue(BaseActivity.contactList.isEmpty());
        assertTrue(refreshes().isEmpty());

        contacts.addContact("Bob", "123", null);
        // Called directly after adding Bob: one entry, one refresh broadcast, and the list view
        // shows Bob.
        BaseActivity.readAllContacts(dialer);
        assertEquals(1, BaseActivity.contactList.size());
        assertEquals("Bob", BaseActivity.contactList.get(0).getContact_name());
        assertEquals(1, refreshes().size());
        ListView list = dialer.findViewById(R.id.contact_list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Bob\n123\n", shownTexts(list));
    }
}
