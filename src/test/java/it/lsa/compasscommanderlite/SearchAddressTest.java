/*
 * Runs SearchAddress against GeocoderStandIn: a query is typed, the button clicked and the worker
 * awaited through LocationInfoTest.awaitWorker. The tests then check the results list, the place a
 * tap returns, an empty query and a geocoder failure.
 */
package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GeocoderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressTest {

	@Before
	public void setUp() {
		GeocoderStandIn.reset();
	}

	private static void addPlace(String line, double latitude, double longitude) {
		Address place = new Address(Locale.ITALY);
		place.setAddressLine(0, line);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		GeocoderStandIn.addPlace(place);
	}

	private static SearchAddress search(String query) throws InterruptedException {
		SearchAddress screen = Robolectric.setupActivity(SearchAddress.class);
		((TextView) screen.findViewById(R.id.addresstxt)).setText(query);
		screen.findViewById(R.id.addressbtn).performClick();
		LocationInfoTest.awaitWorker();
		return screen;
	}

	@Test
	public void matchesFillListAndTapReturnsThatPlace() throws Exception {
		addPlace("Piazza del Duomo, Firenze", 43.77, 11.25);
		addPlace("Colosseo, Roma", 41.89, 12.49);
		addPlace("Piazza del Duomo, Milano", 45.46, 9.19);
		// duomo matches two of the three places ignoring case, in the order they were added:
		// Firenze at position 0, Milano at 1.
		SearchAddress screen = search("duomo");
		ListView list = screen.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Each list item is the address line followed by one space.
		assertEquals("Piazza del Duomo, Milano ", list.getAdapter().getItem(1));

		// A tap on position 1 returns Milano's coordinates with RESULT_OK, in the latitude and
		// longitude extras that Main reads.
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(45.46, result.getDoubleExtra("latitude", 0), 0);
		assertEquals(9.19, result.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void emptyFieldStartsNoSearch() throws Exception {
		search("");
		// No progress dialog means no worker was started for the empty field, and awaitWorker
		// returned at once.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void geocoderFailureShowsToast() throws Exception {
		GeocoderStandIn.setFailing(true);
		SearchAddress screen = search("duomo");
		assertEquals(screen.getString(R.string.nogeolocationtxt), ShadowToast.getTextOfLatestToast());
	}
}
