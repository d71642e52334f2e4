/*
 * Keeps the compass and pitch ladder in step with the orientation sensor and GPS. onResume
 * registers for both and onPause releases them, so events arrive only while the screen is in
 * front. Each orientation event sends azimuth to Compass and pitch and roll to InclinationView.
 * Each fix stores currentLocation, sets the magnetic declination and re-aims the arrow. A new fix
 * or a new target from a search screen both call pointToTarget, which acts only once both are
 * known. The menu also opens the other screens and texts the last fix by SMS.
 */
package it.lsa.compasscommanderlite;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Launcher: the compass rose and the pitch ladder follow the orientation sensor, and the compass
 * arrow points from the current location to the target chosen in the search screens.
 */
public class Main extends Activity implements SensorEventListener, LocationListener {

	private Compass compass;
	private InclinationView inclination;
	private SensorManager sensorManager;
	private LocationManager locationManager;
	/**
	 * Last GPS fix, null until the first arrives; pointToTarget and sendPosition check for null,
	 * while the location info screen receives it as is.
	 */
	private Location currentLocation;
	/**
	 * Null until a search screen returns RESULT_OK; it is kept across fixes, so every new fix
	 * re-aims the arrow at it.
	 */
	private Location target;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		compass = (Compass) findViewById(R.id.compass);
		inclination = (InclinationView) findViewById(R.id.inclination);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	}

	@Override
	protected void onResume() {
		// Read on every resume, so a change made in the settings screen shows on return; the
		// ladder is hidden when the setting was never stored.
		inclination.setShow(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.KEY_PITCH, false));
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		// Fixes come at most about once per 1000 ms, with no minimum distance between them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pairs with the registrations in onResume, so no sensor or location events reach the
		// activity while it is paused.
		sensorManager.unregisterListener(this);
		locationManager.removeUpdates(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Orientation events carry azimuth, pitch and roll in degrees as values 0, 1 and 2.
		compass.setOrientation(event.values[0]);
		inclination.setPitch(event.values[1]);
		inclination.setRoll(event.values[2]);
		compass.invalidate();
		inclination.invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		currentLocation = location;
		// GeomagneticField takes the fix time in milliseconds; its declination is the angle
		// between magnetic and true north, east positive.
		compass.setDeclination(new GeomagneticField((float) location.getLatitude(),
				(float) location.getLongitude(), (float) location.getAltitude(),
				location.getTime()).getDeclination());
		pointToTarget();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * bearingTo gives -180..180, while Compass hides the arrow for -1 or less, hence 0..360.
	 */
	private void pointToTarget() {
		if (currentLocation != null && target != null) {
			// Example: a target due west gives a bearing of -90, and (-90 + 360) % 360 = 270; a
			// bearing of 90 stays 90.
			compass.setDirectionValue((currentLocation.bearingTo(target) + 360) % 360);
			compass.invalidate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both search screens return the chosen place as "latitude" and "longitude".
		if (resultCode == RESULT_OK) {
			target = new Location("target");
			target.setLatitude(data.getDoubleExtra("latitude", 0));
			target.setLongitude(data.getDoubleExtra("longitude", 0));
			pointToTarget();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.searchaddress:
			// Both searches use request code 0; onActivityResult does not look at the code because
			// both screens return the same extras.
			startActivityForResult(new Intent(this, SearchAddress.class), 0);
			return true;
		case R.id.searchcoordinate:
			startActivityForResult(new Intent(this, SearchCoordinate.class), 0);
			return true;
		case R.id.locationinfo:
			startActivity(new Intent(this, LocationInfo.class).putExtra("location", currentLocation));
			return true;
		case R.id.settings:
			startActivity(new Intent(this, Preferences.class));
			return true;
		case R.id.sendposition:
			sendPosition();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the current latitude and longitude lines to the number of the destination contact.
	 */
	private void sendPosition() {
		if (currentLocation == null) {
			Toast.makeText(this, getString(R.string.nolocation), Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored value is a display name, matched exactly, so two contacts with that name give
		// whichever phone row the provider returns first.
		String name = settings.getString(Constants.DESTINATION_CONTACT_ID, null);
		Cursor cur = name == null ? null : getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER }, Phone.DISPLAY_NAME + " = ?", new String[] { name }, null);
		String number = null;
		if (cur != null) {
			if (cur.moveToFirst()) {
				number = cur.getString(0);
			}
			cur.close();
		}
		if (number == null) {
			Toast.makeText(this, getString(R.string.nocontact), Toast.LENGTH_SHORT).show();
			return;
		}
		// Format code D, which prints as 45.5° N, is used when no format is stored.
		String coordinatesFormat = settings.getString(Constants.COORDINATES_FORMAT, "D");
		String text = StringUtils.getLatitudeString(currentLocation.getLatitude(), coordinatesFormat) + "\n"
				+ StringUtils.getLongitudeString(currentLocation.getLongitude(), coordinatesFormat);
		SmsManager sms = SmsManager.getDefault();
		// Text longer than one SMS is split into parts, and the multipart send takes one
		// sent-intent per part, hence parts.size() below.
		ArrayList<String> parts = sms.divideMessage(text);
		PendingIntent sent = PendingIntent.getBroadcast(this, 0, new Intent(SMSNotification.SENT), 0);
		sms.sendMultipartTextMessage(number, null, parts, IntentUtils.getPendingIntent(sent, parts.size()), null);
	}
}
