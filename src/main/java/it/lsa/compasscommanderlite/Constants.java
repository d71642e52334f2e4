/*
 * Shared constants: a default zoom level, a radius, a default SMS timer value, and the string keys
 * that settings are looked up by.
 */
package it.lsa.compasscommanderlite;

public class Constants {

	public static final int DEFAULT_ZOOM 				= 17;

    public static final String KEY_PREFFILE 			= "Key_preffile";
    public static final String KEY_UTMMGRS 				= "key_UTMMGRS";
    public static final String KEY_PITCH 				= "key_pitchnroll";
    public static final String KEY_MEASURE_SYSTEM		= "Measuting_System";
    public static final String COORDINATES_FORMAT		= "Coordinates_format";
	public static final String ZOOM_LEVEL				= "Zoom_level";
	public static final String KEY_SATELLITE			= "Key_satellite";
	public static final String KEY_TERRENO				= "Key_terreno";
	public static final String SEND_SMS_TIMER 			= "Send_SMS_Timer";
	public static final String AUTO_SEND_SMS 			= "Auto_send_SMS";
	public static final String DESTINATION_CONTACT_ID	= "Destination_Contact_ID";
	public static final String SHOW_COMPASS				= "Show_compass";
	public static final int RADIUS = 100;
	
	/**
	 * Held as a String, so code that reads it must parse it to a number before using it as a timer
	 * value.
	 */
	public static final String DEFAULT_SEND_SMS_TIMER_VALUE = "5";
	

}
