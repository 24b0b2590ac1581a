/*
 * Robolectric tests that drive the Frag_Calls screen through Act_Obj_Details_Tabs. Each test
 * starts the activity with login extras, edits fields and clicks buttons, then checks the composed
 * text, toasts, started intents, messages sent through the shadowed SmsManager and rows read back
 * from DB. Send outcomes are simulated by firing the captured sent PendingIntent and idling the
 * main looper, so storing and toasting are checked only after that step. The assertions on row
 * counts rely on each test starting with an empty message table.
 */
package renvozo.com.minitracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Frag_CallsTest
{
	/**
	 * DB(app) opens the same database file the screen writes to, so stored rows can be read back
	 * directly.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ActivityController<Act_Obj_Details_Tabs> controller;
	Act_Obj_Details_Tabs activity;

	/**
	 * Fixed identifier ID1 and password pw make every composed command read "ID1 pw <command>";
	 * setup() runs create, start and resume, so the fragment's views exist on return, and a second
	 * call replaces controller and activity.
	 */
	void start(String number)
	{
		Intent i = new Intent(app, Act_Obj_Details_Tabs.class).putExtra("Identifier", "ID1").putExtra("Password", "pw");
		if (number != null)
		{
			i.putExtra("phoneNumber", number);
		}
		controller = Robolectric.buildActivity(Act_Obj_Details_Tabs.class, i).setup();
		activity = controller.get();
	}

	EditText field(int id)
	{
		return (EditText) activity.findViewById(id);
	}

	void click(int id)
	{
		activity.findViewById(id).performClick();
	}

	ShadowSmsManager.TextSmsParams lastSent()
	{
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/**
	 * Delivers the result code through the captured intent, then idles the main looper so the work
	 * it triggers runs before the next assertion.
	 */
	void sendResult(PendingIntent sentIntent, int code) throws Exception
	{
		sentIntent.send(code);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void sendResult(int code) throws Exception
	{
		sendResult(lastSent().getSentIntent(), code);
	}

	@Test public void openShowsNumberAndResetsTypedOneOnPauseAndResume()
	{
		start("123456789");
		assertEquals("123456789", field(R.id.SMS_ContactNumber_ET).getText().toString());
		field(R.id.SMS_ContactNumber_ET).setText("555");
		// Pausing and resuming puts the intent's number back, discarding the typed 555.
		controller.pause().resume();
		assertEquals("123456789", field(R.id.SMS_ContactNumber_ET).getText().toString());
	}

	@Test public void openWithStoredNullOrNoNumber()
	{
		// The literal text "null" shows N/A, while an absent extra shows an empty field.
		start("null");
		assertEquals("N/A", field(R.id.SMS_ContactNumber_ET).getText().toString());
		start(null);
		assertEquals("", field(R.id.SMS_ContactNumber_ET).getText().toString());
	}

	@Test public void commandButtonsComposeCommands()
	{
		start("123456789");
		// ids and commands are parallel arrays; each click replaces the message text rather than
		// appending to it.
		int[] ids = {R.id.SMS_GetPosition_btn, R.id.SMS_GetInfo_btn, R.id.SMS_glink, R.id.SMS_getVer_btn, R.id.SMS_modemStatus_btn, R.id.SMS_dltRecords_btn};
		String[] commands = {"getgps", "getinfo", "ggps", "getver", "getstatus", "deleterecords"};
		for (int n = 0; n < ids.length; n++)
		{
			click(ids[n]);
			assertEquals("ID1 pw " + commands[n], field(R.id.SMS_Text_view).getText().toString());
		}
	}

	@Test public void commandButtonsNeedALongerNumber()
	{
		// A six-digit number is rejected: the text keeps "old" and the Enter_Number toast appears,
		// while nine digits are accepted above.
		start("123456");
		field(R.id.SMS_Text_view).setText("old");
		click(R.id.SMS_GetPosition_btn);
		assertEquals("old", field(R.id.SMS_Text_view).getText().toString());
		assertEquals(app.getString(R.string.Enter_Number), ShadowToast.getTextOfLatestToast());
	}

	@Test public void callStartsCallWithOnePlus()
	{
		start("123456789");
		click(R.id.CALL_btn);
		// A number without a leading + gets one added, one already starting with + is kept as is,
		// and a six-digit number starts no activity.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+123456789", call.getData().toString());
		field(R.id.SMS_ContactNumber_ET).setText("+123456789");
		click(R.id.CALL_btn);
		assertEquals("tel:+123456789", shadowOf(activity).getNextStartedActivity().getData().toString());
		field(R.id.SMS_ContactNumber_ET).setText("123456");
		click(R.id.CALL_btn);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test public void sendStoresMessageWhenSent() throws Exception
	{
		start("123456789");
		click(R.id.SMS_GetInfo_btn);
		click(R.id.SMS_Send_btn);
		ShadowSmsManager.TextSmsParams sent = lastSent();
		// The send destination gets the same + prefix as a call.
		assertEquals("+123456789", sent.getDestinationAddress());
		assertEquals("ID1 pw getinfo", sent.getText());
		// Only this OK result makes the screen toast Sms_sent, clear the text and store a row of
		// type Send.
		sendResult(Activity.RESULT_OK);
		assertEquals(app.getString(R.string.Sms_sent), ShadowToast.getTextOfLatestToast());
		assertEquals("", field(R.id.SMS_Text_view).getText().toString());
		List<SMS_Data_Class> stored = new DB(app).getAllSMS();
		assertEquals(1, stored.size());
		assertEquals("Send", stored.get(0).getType());
		assertEquals("+123456789", stored.get(0).getNumber());
		assertEquals("ID1 pw getinfo", stored.get(0).getMessage());
	}

	@Test public void eachSendResultStoresItsOwnMessage() throws Exception
	{
		start("123456789");
		field(R.id.SMS_Text_view).setText("first");
		click(R.id.SMS_Send_btn);
		PendingIntent first = lastSent().getSentIntent();
		field(R.id.SMS_Text_view).setText("second");
		click(R.id.SMS_Send_btn);
		// Both sends happen before either result arrives, yet the rows hold first then second, so
		// each result must store the text of its own send, not the field's current text.
		sendResult(first, Activity.RESULT_OK);
		sendResult(Activity.RESULT_OK);
		List<SMS_Data_Class> stored = new DB(app).getAllSMS();
		assertEquals(2, stored.size());
		assertEquals("first", stored.get(0).getMessage());
		assertEquals("second", stored.get(1).getMessage());
	}

	@Test public void sendResultAfterScreenClosedIsStored() throws Exception
	{
		start("123456789");
		field(R.id.SMS_Text_view).setText("hello");
		click(R.id.SMS_Send_btn);
		// The activity is destroyed before the result arrives, and the message must still be
		// stored.
		controller.pause().stop().destroy();
		sendResult(Activity.RESULT_OK);
		assertEquals("hello", new DB(app).getAllSMS().get(0).getMessage());
	}

	@Test public void sendFailureKeepsTextAndStoresNothing() throws Exception
	{
		start("123456789");
		field(R.id.SMS_Text_view).setText("hello");
		click(R.id.SMS_Send_btn);
		// A failure code toasts Not_sent, keeps the typed text and stores no row.
		sendResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(app.getString(R.string.Not_sent), ShadowToast.getTextOfLatestToast());
		assertEquals("hello", field(R.id.SMS_Text_view).getText().toString());
		assertTrue(new DB(app).getAllSMS().isEmpty());
	}

	@Test public void sendNeedsMessageAndLongerNumber()
	{
		// SmsManager.getDefault() outlives a test, so nothing sent means its last send stays the same.
		Object before = lastSent();
		start("123456789");
		// The first send has a valid number but no text; the second has text but a six-digit
		// number; each one toasts and neither sends.
		click(R.id.SMS_Send_btn);
		field(R.id.SMS_ContactNumber_ET).setText("123456");
		field(R.id.SMS_Text_view).setText("hello");
		click(R.id.SMS_Send_btn);
		assertSame(before, lastSent());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.Enter_Number), ShadowToast.getTextOfLatestToast());
	}

	@Test public void historyListsSentMessages() throws Exception
	{
		start("123456789");
		for (String text : new String[]{"first", "second"})
		{
			field(R.id.SMS_Text_view).setText(text);
			click(R.id.SMS_Send_btn);
			sendResult(Activity.RESULT_OK);
		}
		// The mailbox click's started intent opens a separately built SMS_History on the same
		// database; item 1 is the second message because rows come back oldest first.
		click(R.id.SMS_mailbox);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		ListView list = (ListView) Robolectric.buildActivity(SMS_History.class, opened).setup().get().findViewById(R.id.LVSMS);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Send +123456789\nsecond", list.getAdapter().getItem(1).toString());
	}
}
