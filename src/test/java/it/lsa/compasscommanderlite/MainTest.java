/*
 * Runs Main under Robolectric with a shadow orientation sensor, and feeds it sensor events, GPS
 * fixes and search results. The compass arrow is checked by counting the paths a draw onto a
 * bitmap canvas records. The menu test walks the items in their declared order.
 */
package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private SensorManager sensorManager;
	private Sensor orientation;
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Added before the activity is built, so getDefaultSensor in onResume finds it and events
		// sent to the shadow manager reach Main.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensorManager).addSensor(orientation);
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	static void simulateLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A real fix time matters because onLocationChanged hands it to GeomagneticField.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		// Idling the main looper runs the delivery of the fix to Main before this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pathsDrawn(View view) {
		// The shadow canvas records each drawPath call, so the count tells which shapes the view
		// drew.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getPathPaintHistoryCount();
	}

	@Test
	public void orientationEventReachesPitchAndRoll() {
		// The values are azimuth 90, pitch 10 and roll -20; pitch and roll are read back from
		// InclinationView.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 10, -20 }).build());
		InclinationView ladder = (InclinationView) main.findViewById(R.id.inclination);
		assertEquals(10, ladder.getPitch(), 0);
		assertEquals(-20, ladder.getRoll(), 0);
	}

	@Test
	public void ladderShowsOnlyWhilePitchSettingIsOn() {
		InclinationView ladder = (InclinationView) main.findViewById(R.id.inclination);
		// KEY_PITCH is unset here, so Main's false default hides the ladder.
		assertFalse(ladder.isShow());
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(Constants.KEY_PITCH, true).commit();
		// Pausing and resuming reruns onResume, the only place Main reads the setting.
		controller.pause().resume();
		assertTrue(ladder.isShow());
	}

	@Test
	public void arrowPointsAtChosenTargetOnceLocationIsKnown() {
		Compass compass = (Compass) main.findViewById(R.id.compass);
		// A fix but no target yet: pointToTarget returns early and the arrow stays hidden.
		simulateLocation(45.0, 9.0);
		// dial ticks and top indicator only
		assertEquals(2, pathsDrawn(compass));

		// The search screen itself never runs; its intent is answered below with RESULT_OK and the
		// two extras that onActivityResult reads.
		shadowOf(main).clickMenuItem(R.id.searchcoordinate);
		Intent search = shadowOf(main).getNextStartedActivity();
		// a target to the west: bearingTo is negative there
		shadowOf(main).receiveResult(search, Activity.RESULT_OK,
				new Intent().putExtra("latitude", 45.0).putExtra("longitude", 8.0));
		// the arrow and its border as well
		assertEquals(4, pathsDrawn(compass));
	}

	@Test
	public void menuItemsStartTheirScreens() {
		simulateLocation(45.5, 9.25);
		// A fresh RoboMenu inflated from R.menu.main, so getItem(i) follows the declared order of
		// the items.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		Class<?>[] screens = { SearchAddress.class, SearchCoordinate.class, LocationInfo.class, Preferences.class };
		// getNextStartedActivity consumes each started intent, so every iteration sees only the
		// one its click started.
		for (int i = 0; i < screens.length; i++) {
			shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The fifth item, send position, starts no activity and is checked by its id only.
		assertEquals(R.id.sendposition, menu.getItem(4).getItemId());
		// The fix from simulateLocation reaches LocationInfo as the location extra.
		shadowOf(main).clickMenuItem(R.id.locationinfo);
		assertEquals(45.5, ((Location) shadowOf(main).getNextStartedActivity().getParcelableExtra("location")).getLatitude(), 0);
	}
}
