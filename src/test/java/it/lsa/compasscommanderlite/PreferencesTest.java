/*
 * Checks that the Preferences screen shows each stored code as a readable summary, both when it
 * opens and after a change while open, and that the zoom list holds the levels 0 to 20.
 */
package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private static String summary(Preferences screen, String key) {
		return screen.findPreference(key).getSummary().toString();
	}

	@Test
	public void storedCodesShowTheirSummaries() {
		// M and IM map to string resources, while MGRS is shown exactly as stored.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constants.COORDINATES_FORMAT, "M").putString(Constants.KEY_MEASURE_SYSTEM, "IM")
				.putString(Constants.KEY_UTMMGRS, "MGRS").commit();
		Preferences screen = Robolectric.setupActivity(Preferences.class);
		assertEquals(screen.getString(R.string.formatominuti), summary(screen, Constants.COORDINATES_FORMAT));
		assertEquals(screen.getString(R.string.imperialtxt), summary(screen, Constants.KEY_MEASURE_SYSTEM));
		assertEquals("MGRS", summary(screen, Constants.KEY_UTMMGRS));
		// ZOOM_LEVEL is never written, so 17 is the screen's default.
		assertEquals("17", summary(screen, Constants.ZOOM_LEVEL));
	}

	@Test
	public void changeWhileOpenUpdatesSummary() {
		Preferences screen = Robolectric.setupActivity(Preferences.class);
		// With no format stored, the summary is the degrees text.
		assertEquals(screen.getString(R.string.formatogradi), summary(screen, Constants.COORDINATES_FORMAT));
		// The summary follows a commit made straight to SharedPreferences, with no click on the
		// preference.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString(Constants.COORDINATES_FORMAT, "S").commit();
		assertEquals(screen.getString(R.string.formatosecondi), summary(screen, Constants.COORDINATES_FORMAT));
	}

	@Test
	public void zoomListOffersLevelsZeroToTwenty() {
		ListPreference zoom = (ListPreference) Robolectric.setupActivity(Preferences.class).findPreference(Constants.ZOOM_LEVEL);
		// 21 values, 0 through 20 inclusive.
		assertEquals(21, zoom.getEntryValues().length);
		assertEquals("0", zoom.getEntryValues()[0]);
		assertEquals("20", zoom.getEntryValues()[20]);
		assertEquals("Level 20", zoom.getEntries()[20]);
	}
}
