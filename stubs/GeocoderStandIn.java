/*
 * Matches names by case-insensitive substring and points by squared degree distance over a static
 * list. It makes no range check, where the platform Geocoder throws IllegalArgumentException for a
 * latitude outside -90..90.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device geocoder, for runs under Robolectric (applied to every run through
 * robolectric.properties). It answers from the places that a caller adds, and throws IOException,
 * as a device without a geocoding backend does, while failing is set.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

	private static final List<Address> places = new ArrayList<Address>();
	private static boolean failing;

	public static void addPlace(Address place) {
		places.add(place);
	}

	public static void setFailing(boolean fail) {
		failing = fail;
	}

	/** Robolectric calls no resetter of a shadow named in robolectric.properties: tests call this. */
	public static void reset() {
		places.clear();
		failing = false;
	}

	/** The places whose address lines or feature name contain the name, ignoring case. */
	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
		checkFailing();
		List<Address> found = new ArrayList<Address>();
		String wanted = name.toLowerCase();
		for (Address place : places) {
			StringBuilder text = new StringBuilder(String.valueOf(place.getFeatureName()));
			for (int i = 0; i <= place.getMaxAddressLineIndex(); i++) {
				text.append('\n').append(place.getAddressLine(i));
			}
			if (found.size() < maxResults && text.toString().toLowerCase().contains(wanted)) {
				found.add(place);
			}
		}
		return found;
	}

	/** The places nearest to the point, nearest first. */
	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults)
			throws IOException {
		checkFailing();
		List<Address> sorted = new ArrayList<Address>(places);
		sorted.sort(Comparator.comparingDouble((Address a) -> Math.pow(a.getLatitude() - latitude, 2)
				+ Math.pow(a.getLongitude() - longitude, 2)));
		return sorted.subList(0, Math.min(maxResults, sorted.size()));
	}

	private static void checkFailing() throws IOException {
		if (failing) {
			throw new IOException("no geocoding backend");
		}
	}
}
