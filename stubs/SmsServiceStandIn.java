package stubs;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stand-in for the phone's SMS service ("isms"), which Robolectric lacks: with it the real
 * SmsManager.divideMessage runs. Robolectric's SmsManager shadow records what is sent.
 */
public class SmsServiceStandIn {

	public static void install() {
		TelephonyManager.disableServiceHandleCaching();
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public int getPreferredSmsSubscription() {
				// This subscription id is fixed, while the real service reports the device's
				// chosen default.
				return 1;
			}
		});
	}

	public static void uninstall() {
		TelephonyManager.enableServiceHandleCaching();
	}
}
