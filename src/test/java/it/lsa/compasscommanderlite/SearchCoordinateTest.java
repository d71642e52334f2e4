/*
 * Checks SearchCoordinate's validation of typed decimal degrees on the button click. A pair in
 * range comes back with RESULT_OK. An out-of-range or unparsable latitude sets that field's error
 * and keeps the screen open.
 */
package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCoordinateTest {

	private SearchCoordinate search(String latitude, String longitude) {
		SearchCoordinate screen = Robolectric.setupActivity(SearchCoordinate.class);
		((TextView) screen.findViewById(R.id.latitudetxt)).setText(latitude);
		((TextView) screen.findViewById(R.id.longitudetxt)).setText(longitude);
		screen.findViewById(R.id.addressbtn).performClick();
		return screen;
	}

	@Test
	public void validPairIsReturned() {
		// A negative latitude and a longitude of 179.25 both pass and are returned unchanged.
		SearchCoordinate screen = search("-45.5", "179.25");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(-45.5, result.getDoubleExtra("latitude", 0), 0);
		assertEquals(179.25, result.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void outOfRangeLatitudeSetsErrorAndReturnsNothing() {
		// 95 is beyond the 90° latitude limit; the valid longitude gets no error, so each field is
		// judged on its own.
		SearchCoordinate screen = search("95", "9");
		assertEquals(screen.getString(R.string.coordinateError),
				((TextView) screen.findViewById(R.id.latitudetxt)).getError().toString());
		assertNull(((TextView) screen.findViewById(R.id.longitudetxt)).getError());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getResultIntent());
	}

	@Test
	public void loneSignSetsErrorInsteadOfCrashing() {
		// A lone minus sign does not parse as a number, and it gets the same error text as an
		// out-of-range value.
		SearchCoordinate screen = search("-", "9");
		assertEquals(screen.getString(R.string.coordinateError),
				((TextView) screen.findViewById(R.id.latitudetxt)).getError().toString());
		assertNull(((TextView) screen.findViewById(R.id.longitudetxt)).getError());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void emptyFieldDoesNothing() {
		// An empty latitude neither sets an error nor ends the screen.
		SearchCoordinate screen = search("", "9");
		assertNull(((TextView) screen.findViewById(R.id.latitudetxt)).getError());
		assertFalse(screen.isFinishing());
	}
}
