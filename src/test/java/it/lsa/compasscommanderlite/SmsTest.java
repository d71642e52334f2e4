package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsStandIn;
import stubs.SmsServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		SmsServiceStandIn.install();
		// the framework keeps one SmsManager, and its shadow, from test to test
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	@After
	public void tearDown() {
		SmsServiceStandIn.uninstall();
	}

	private static ShadowSmsManager.TextMultipartParams sendPosition() {
		Main main = Robolectric.setupActivity(Main.class);
		// The fix comes after setup because Main listens only from onResume on; -9.25 lies west of
		// Greenwich.
		MainTest.simulateLocation(45.5, -9.25);
		shadowOf(main).clickMenuItem(R.id.sendposition);
		// Null when nothing was sent, since setUp cleared the shadow's record.
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	private void send(PendingIntent sent, int resultCode) throws Exception {
		sent.send(resultCode);
		// Idling the main looper delivers the broadcast to the receiver before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedContactGetsThePosition() throws Exception {
		// Registered under the contacts authority, so both the picker lookup and Main's query on
		// Phone.CONTENT_URI reach it.
		ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		// Bruno is added first, so sending to Anna shows the lookup picks by name and not by row
		// order.
		contacts.addContact("Bruno", "+390611111");
		Uri anna = contacts.addContact("Anna", "+390622222");
		Preferences settings = Robolectric.setupActivity(Preferences.class);
		// Clicking the destination preference starts a contact picker, which is answered below
		// with Anna's contact uri.
		settings.findPreference(Constants.DESTINATION_CONTACT_ID).performClick(settings.getPreferenceScreen());
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(anna));
		// The preference stores the display name read from that uri, which Main later matches by
		// name.
		assertEquals("Anna", PreferenceManager.getDefaultSharedPreferences(context)
				.getString(Constants.DESTINATION_CONTACT_ID, null));

		ShadowSmsManager.TextMultipartParams sms = sendPosition();
		assertEquals("+390622222", sms.getDestinationAddress());
		// The default D format gives 45.5° N and 9.25° W; the parts are joined because the text
		// may be split.
		assertEquals("45.5° N\n9.25° W", String.join("", sms.getParts()));
		// Firing the first sent-intent with RESULT_OK makes the receiver show the smssent toast.
		send(sms.getSentIntents().get(0), Activity.RESULT_OK);
		assertEquals(context.getString(R.string.smssent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingSentWithoutContact() {
		// With no contact stored, Main shows nocontact and never reaches the SmsManager.
		assertNull(sendPosition());
		assertEquals(context.getString(R.string.nocontact), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachResultCodeShowsItsToast() throws Exception {
		// The same broadcast that Main attaches to its send is built here directly, so the
		// receiver is tested without sending any SMS.
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, new Intent(SMSNotification.SENT), 0);
		int[] codes = { SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_RADIO_OFF,
				SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_NO_SERVICE };
		int[] texts = { R.string.genericfailure, R.string.radiooff, R.string.pdunull, R.string.noservice };
		for (int i = 0; i < codes.length; i++) {
			send(sent, codes[i]);
			assertEquals(context.getString(texts[i]), ShadowToast.getTextOfLatestToast());
		}
	}
}
