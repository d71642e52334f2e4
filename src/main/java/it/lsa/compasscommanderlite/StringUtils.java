/*
 * Formats a latitude or longitude as unsigned text in degrees, in degrees and minutes, or in
 * degrees, minutes and seconds, with the sign carried by a hemisphere letter.
 */
package it.lsa.compasscommanderlite;

import android.location.Location;

public class StringUtils {

	public static String getLatitudeString(double lat, String formatSetting) {
		String txt;
		if (lat >= 0)
			txt = " N";
		else
			txt = " S";
		return (getFormatString(lat, formatSetting) + txt);
	}

	public static String getLongitudeString(double lon, String formatSetting) {
		String txt;
		if (lon >= 0)
			txt = " E";
		else
			txt = " W";
		return (getFormatString(lon, formatSetting) + txt);
	}

	private static String getFormatString(double value, String format) {
		
		String valueTxt="";
		if (format.equals("D")) {
			valueTxt = Location.convert(Math.abs(value),Location.FORMAT_DEGREES) + "°";
		}
		if (format.equals("M")) {
			// Location.convert joins its fields with colons; for -12.5 in format M it yields
			// "12:30", so the latitude text is "12° 30' S".
			String[] firstSplit = Location.convert(Math.abs(value),Location.FORMAT_MINUTES).split(":");
			valueTxt = firstSplit[0]+ "° "+ firstSplit[1] + "'";
		}
		if (format.equals("S")) {
			String[] firstSplit = Location.convert(Math.abs(value),Location.FORMAT_SECONDS).split(":");
			valueTxt = firstSplit[0]+ "° "+ firstSplit[1] + "' "+firstSplit[2] +"\"";
		}
		// An unknown format returns an empty string, leaving only the hemisphere suffix.
		return valueTxt;
	}

}
