/*
 * Reports the outcome of an SMS send by reading the result code set on this broadcast and showing
 * a short toast with the matching message.
 */
package it.lsa.compasscommanderlite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

public class SMSNotification extends BroadcastReceiver {

	/**
	 * The receiver never checks the intent action, so this name matters only where the receiver is
	 * registered or the broadcast is sent.
	 */
	public static final String SENT = "SMS_SENT";

	@Override
	public void onReceive(Context context, Intent intent) {

		// getResultCode gives the result set for this broadcast, not anything in the intent; codes
		// other than the five listed show nothing.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			// sended ok
			Toast.makeText(context, context.getString(R.string.smssent),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			// operation fail
			Toast.makeText(context,
					context.getString(R.string.genericfailure),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			// Radio off
			Toast.makeText(context, context.getString(R.string.radiooff),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			// Pdu null
			Toast.makeText(context,
					context.getString(R.string.pdunull),
					Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			// no service
			Toast.makeText(context,
					context.getString(R.string.noservice),
					Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
