/*
 * Builds a multi-line description of a location: latitude and longitude formatted per the user's
 * saved preference, then a street address. getLocationInfo tries the device Geocoder first. If
 * that throws, it falls back to getAddressFromWeb, which queries an HTTP geocoding service and
 * parses its JSON reply. If both fail, it appends a localized no-info message, so the coordinate
 * lines are always present.
 */
package it.lsa.compasscommanderlite;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationUtils {
	
	public static String getLocationInfo(Context context, Location location) {
		StringBuffer locationInfoBuffer = new StringBuffer();
		// When the preference has never been set, "D" is used as the coordinates format.
		String coordinatesFormat = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.COORDINATES_FORMAT, "D");
		
		locationInfoBuffer.append(StringUtils.getLatitudeString(location.getLatitude(), coordinatesFormat));
		locationInfoBuffer.append("\n");
		locationInfoBuffer.append(StringUtils.getLongitudeString(location.getLongitude(),coordinatesFormat));
		locationInfoBuffer.append("\n");
		
		Geocoder geocoder = new Geocoder(context);
		try {
			// An empty result list makes get(0) throw, which sends control to the web fallback
			// just like a geocoder failure would.
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			Address address = addresses.get(0);
			// getMaxAddressLineIndex is an inclusive index, hence <=; it is -1 when there are no
			// lines, so the loop is skipped.
			for (int i=0; i<=address.getMaxAddressLineIndex(); i++) {
				locationInfoBuffer.append(address.getAddressLine(i));
				locationInfoBuffer.append("\n");
			}
			// The country goes last with no trailing newline.
			locationInfoBuffer.append(address.getCountryName());

		} catch (Exception ex) {
			// Fall back to the web geocoding service when the local geocoder fails
			try {
				locationInfoBuffer.append(getAddressFromWeb(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
			} catch (Exception exg) {
				// Reached only when both lookups fail, so the result still holds the coordinate
				// lines.
				locationInfoBuffer.append(context.getString(R.string.nolocationinfo));
				exg.printStackTrace();
			}
		}
		
		return locationInfoBuffer.toString();
	}
	
	private static String getAddressFromWeb(String lat, String lng) throws Exception {
		
		String latlng = lat+","+lng;

        // The base URL can be overridden through the geocoding.url system property; latitude and
        // longitude are joined by a comma.
        HttpGet httpGet = new HttpGet(System.getProperty("geocoding.url", "https://maps.google.com/maps/api/geocode/json") + "?latlng="+latlng+"&ka&sensor=false");
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

		response = client.execute(httpGet);
		HttpEntity entity = response.getEntity();
        int stat = response.getStatusLine().getStatusCode();
        // A non-200 status is turned into an exception carrying the reason phrase, which the
        // caller catches.
        if (stat != HttpStatus.SC_OK) {
        	throw new Exception(response.getStatusLine().getReasonPhrase());
        } else {	        	
			String jsonTxt = FileUtils.getResourceContent(entity.getContent());
			Log.d(LocationUtils.class.getName(), jsonTxt);
	        JSONObject jsonObject = new JSONObject(jsonTxt);
	        
	        String status = jsonObject.getString("status");

	        if (status.equals("OK")){
	        	
	        	Map addrMap = new HashMap();
	        	
	        	// Only the first result's components are read.
	        	JSONArray array = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONArray("address_components");
	        	for (int i=0;i<array.length();i++) {
	        		JSONObject obj = array.getJSONObject(i);
					addrMap.put(obj.getString("types"), obj.getString("long_name"));
	        	}
	        	
	            JSONArray results = (JSONArray) jsonObject.get("results");
	            String formattedAddress = results.getJSONObject(0).getString("formatted_address");
	            
	    		// Each comma-separated piece of the formatted address is trimmed and appended; the
	    		// length check keeps a newline from preceding the first piece.
	    		String[] addressComponents = formattedAddress.split(",");
	    		for (String addressComponent: addressComponents) {
	    			if (!addressComponent.equals(addrMap.get("street_number")) && !addressComponent.equals("route") && stringBuilder.length() > 0)
	    				stringBuilder.append("\n");
	    			stringBuilder.append(addressComponent.trim());
	    		}
	        } else {
	        	// getString throws if error_message is absent, so either way the caller receives
	        	// an exception.
	        	String message = jsonObject.getString("error_message");
	        	throw new Exception(message);
	        }
        }
		return stringBuilder.toString();	
	}	
}
