package standin;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Plain stand-in for the phone's contacts provider (part of the device, which Robolectric lacks),
 * for the authority "com.android.contacts". It answers the two queries the app makes from the
 * contacts a run adds: the phone rows (Phone.CONTENT_URI, in the order of the sort key, the name)
 * and PhoneLookup by number. A contact's lookup key is its id.
 * Register it with Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
 */
public class ContactsProvider extends ReadOnlyProvider {
    private final List<String[]> contacts = new ArrayList<>();

    /** Adds a contact with one number; photoUri may be null. Returns its id. */
    public long addContact(String name, String number, String photoUri) {
        contacts.add(new String[]{name, number, photoUri});
        return contacts.size();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
        if (!lookup && !uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            if (!lookup || PhoneNumberUtils.compare(contacts.get(i)[1], uri.getLastPathSegment())) {
                ids.add(i);
            }
        }
        ids.sort(Comparator.comparing(i -> contacts.get(i)[0]));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i : ids) {
            String[] contact = contacts.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case ContactsContract.Contacts.DISPLAY_NAME:
                        row[c] = contact[0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        row[c] = contact[1];
                        break;
                    case ContactsContract.Contacts.PHOTO_URI:
                        row[c] = contact[2];
                        break;
                    case ContactsContract.Contacts.PHOTO_ID:
                        row[c] = 0L;
                        break;
                    default: // _ID, LOOKUP_KEY
                        row[c] = String.valueOf(i + 1);
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}
