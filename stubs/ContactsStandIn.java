/*
 * Answers a contact uri by its trailing id and any other uri by matching the first selection
 * argument to the display name. It ignores the selection text and sort order, where the platform
 * contacts provider applies both.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the contacts provider, which Robolectric lacks (register it with
 * Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY)). It holds
 * the contacts that a caller adds and answers a contact's own uri by its id, and the phone list by
 * the display name given as selection argument, with the columns asked.
 */
public class ContactsStandIn extends ContentProvider {

	private static final String[] COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Phone.NUMBER };
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Returns the contact's uri, as the contact picker hands it back. */
	public Uri addContact(String name, String number) {
		contacts.add(new String[] { String.valueOf(contacts.size() + 1), name, number });
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, contacts.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		boolean byId = uri.getPathSegments().get(0).equals("contacts");
		for (String[] contact : contacts) {
			if (byId ? contact[0].equals(uri.getLastPathSegment())
					: selectionArgs == null || contact[1].equals(selectionArgs[0])) {
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : columns) {
					int i = Arrays.asList(COLUMNS).indexOf(column);
					row.add(i < 0 ? null : contact[i]);
				}
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
