package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.GeocoderStandIn;
import stubs.GeocodingServer;

@RunWith(RobolectricTestRunner.class)
public class LocationInfoTest {

	/**
	 * 45.5 and 9.25 in the S format: 0.5° is 30' and 0.25° is 15', with no seconds left over.
	 */
	private static final String COORDINATES = "45° 30' 0\" N\n9° 15' 0\" E\n";
	private HttpServer web;

	/** Waits until the screen's worker thread has handed its result to the main looper. */
	static void awaitWorker() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
		// the worker's posted result can run and close the progress dialog; with no dialog, or one
		// already closed, it returns at once.
		for (int i = 0; i < 1000 && progress != null && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void setUp() throws Exception {
		GeocoderStandIn.reset();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constants.COORDINATES_FORMAT, "S").commit();
		// Port 0 lets the system pick a free port, which is read back for the property below.
		web = GeocodingServer.start(0);
		System.setProperty("geocoding.url", "http://127.0.0.1:" + web.getAddress().getPort() + "/geocode");
	}

	@After
	public void tearDown() {
		// Both the server and the system property outlive the test, so both are undone here.
		web.stop(0);
		System.clearProperty("geocoding.url");
	}

	private static String info(Location location) throws InterruptedException {
		LocationInfo screen = Robolectric.buildActivity(LocationInfo.class,
				new Intent().putExtra("location", location)).setup().get();
		awaitWorker();
		return ((TextView) screen.findViewById(R.id.locationInfoTxt)).getText().toString();
	}

	private static Location location() {
		Location location = new Location("gps");
		location.setLatitude(45.5);
		location.setLongitude(9.25);
		return location;
	}

	@Test
	public void noLocationShowsNoLocationText() throws Exception {
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nolocation), info(null));
	}

	@Test
	public void deviceGeocoderAddressFollowsCoordinates() throws Exception {
		Address address = new Address(Locale.ITALY);
		address.setAddressLine(0, "Via Roma 1");
		address.setAddressLine(1, "20121 Milano");
		address.setCountryName("Italia");
		address.setLatitude(45.46);
		address.setLongitude(9.19);
		GeocoderStandIn.addPlace(address);
		// Each address line and the country name follow the coordinates on a line of its own.
		assertEquals(COORDINATES + "Via Roma 1\n20121 Milano\nItalia", info(location()));
	}

	@Test
	public void webAddressWhenDeviceHasNone() throws Exception {
		// With no device places, the text comes from GeocodingServer, whose lines carry the
		// queried coordinates.
		assertEquals(COORDINATES + "Stand-in Road 45.5\n9.25 Stand-in Town\nStand-in Land", info(location()));
	}

	@Test
	public void noLocationInfoWhenWebServiceUnreachable() throws Exception {
		// With the server stopped and no device places, the screen shows the nolocationinfo text
		// after the coordinates.
		web.stop(0);
		assertEquals(COORDINATES + RuntimeEnvironment.getApplication().getString(R.string.nolocationinfo),
				info(location()));
	}
}
