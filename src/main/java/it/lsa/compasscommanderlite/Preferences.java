/*
 * Settings screen that loads its preferences from XML, builds the zoom level choices in code and
 * keeps each list's summary showing its stored value. Summaries are filled in onResume by
 * getPreferencevalue and then kept current by onSharedPreferenceChanged, which is registered only
 * between onResume and onPause. Tapping the destination contact preference opens the contact
 * picker, and onActivityResult writes the chosen display name to the default shared preferences.
 */
package it.lsa.compasscommanderlite;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;

public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The four list fields are set in onCreate and read by both summary methods, which works
	 * because onCreate always runs before onResume.
	 */
	private ListPreference zoomlist;
	private ListPreference coordinateformatlist;
	private ListPreference UTMformat;
	private ListPreference measureSystem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		zoomlist = (ListPreference) findPreference(Constants.ZOOM_LEVEL);
		// generate the list of zoom levels from 0 to 20
		String[] csentries = new String[21];
		String[] csentriesvalues = new String[21];
		// Labels and stored values stay in step by index: for i = 7 the label is the livellotxt
		// string followed by 7, and the stored value is "7".
		for (int i = 0; i < 21; i++) {
			csentries[i] = new String(getString(R.string.livellotxt) + i);
			csentriesvalues[i] = new String(String.valueOf(i));
		}
		zoomlist.setEntries(csentries);
		zoomlist.setEntryValues(csentriesvalues);
		// The same default is the fallback used when the summary is read back.
		zoomlist.setDefaultValue(String.valueOf(Constants.DEFAULT_ZOOM));

		coordinateformatlist = (ListPreference) findPreference(Constants.COORDINATES_FORMAT);

		UTMformat = (ListPreference) findPreference(Constants.KEY_UTMMGRS);
		
		measureSystem = (ListPreference) findPreference(Constants.KEY_MEASURE_SYSTEM);

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The destination contact is picked from the contacts; onActivityResult stores its name.
		if (Constants.DESTINATION_CONTACT_ID.equals(preference.getKey())) {
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 0 is handled. The display name from the returned row is stored under
		// Constants.DESTINATION_CONTACT_ID.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				ContentResolver cr = getContentResolver();
				Uri uri = data.getData();
				Cursor cur = cr.query(uri, null, null, null, null);
				// Only the first row of the returned contact is read; an empty cursor stores
				// nothing but is still closed below.
				if (cur.getCount() > 0) {
					if (cur.moveToNext()) {
						String name = cur
								.getString(cur
										.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME));

						// get saved settings
						SharedPreferences settings = PreferenceManager
								.getDefaultSharedPreferences(this);
						// The name goes to the same default store that getPreferencevalue reads
						// when the screen resumes.
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(Constants.DESTINATION_CONTACT_ID, name);
						editor.commit();
					}
				}
				cur.close();
			}
		}

	}

	@Override
	protected void onResume() {
		// Summaries are reloaded here because changes made while the screen was paused reach no
		// listener.
		getPreferencevalue();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	private void getPreferencevalue() {
		// set the value of summary with value selected for preferences
		// get saved settings
		String newvalueset = null;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The zoom summary shows the raw stored number, for example "12", not the label built in
		// onCreate.
		zoomlist.setSummary(settings.getString(Constants.ZOOM_LEVEL, String.valueOf(Constants.DEFAULT_ZOOM)));
		String newValue = settings.getString(Constants.COORDINATES_FORMAT, "D");
		// Codes D, M and S map to their labels; any other stored code leaves newvalueset null,
		// which clears the summary.
		if (newValue.equals("D"))
			newvalueset = getString(R.string.formatogradi);
		if (newValue.equals("M"))
			newvalueset = getString(R.string.formatominuti);
		if (newValue.equals("S"))
			newvalueset = getString(R.string.formatosecondi);
		coordinateformatlist.setSummary(newvalueset);
		// The UTM/MGRS choice is shown exactly as stored, defaulting to "UTM", with no translation
		// to a label.
		UTMformat.setSummary(settings.getString(Constants.KEY_UTMMGRS, "UTM"));
		
		// Measuring System
		newValue = settings.getString(Constants.KEY_MEASURE_SYSTEM, "MT");
		if(newValue.equals("MT")){
			newvalueset=getString(R.string.metrictxt);
		}
		if (newValue.equals("IM")){
			newvalueset=getString(R.string.imperialtxt);
		}
		measureSystem.setSummary(newvalueset);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// this called whenever the value change
		String newVal;
		String newvalueset = null;
		// Each branch rereads only the changed key with the same default as getPreferencevalue, so
		// both paths show the same summary for the same stored value.
		if (key.equals(Constants.ZOOM_LEVEL)) {
			newVal=sharedPreferences.getString(key, String.valueOf(Constants.DEFAULT_ZOOM));
			zoomlist.setSummary(newVal);
		}
		if (key.equals(Constants.COORDINATES_FORMAT)) {
			newVal=sharedPreferences.getString(key, "D");
			if (newVal.equals("D"))
				newvalueset = getString(R.string.formatogradi);
			if (newVal.equals("M"))
				newvalueset = getString(R.string.formatominuti);
			if (newVal.equals("S"))
				newvalueset = getString(R.string.formatosecondi);
			coordinateformatlist.setSummary(newvalueset);
		}
		
		if (key.equals(Constants.KEY_MEASURE_SYSTEM)) {
			newVal=sharedPreferences.getString(key, "MT");
			if(newVal.equals("MT")){
				newvalueset=getString(R.string.metrictxt);
			}
			if (newVal.equals("IM")){
				newvalueset=getString(R.string.imperialtxt);
			}
			measureSystem.setSummary(newvalueset);
		}

		if (key.equals(Constants.KEY_UTMMGRS)) {
			UTMformat.setSummary(sharedPreferences.getString(key, "UTM"));
		}
	}

}
