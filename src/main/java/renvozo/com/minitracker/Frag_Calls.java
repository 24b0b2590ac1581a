/*
 * A fragment for messaging or calling a tracked object's phone number. The command buttons put the
 * identifier and password, copied in onCreate from static fields of Act_Obj_Details_Tabs, plus one
 * keyword into the message field. Pressing Send hands that text to sendSMS. sendSMS adds a leading
 * '+' to the number, listens for the one sent result and, on success, stores the message through
 * DB and clears the field. The number field is refilled from Act_Obj_Details_Tabs.phoneNumber when
 * the view is built and again on every pause and resume.
 */
package renvozo.com.minitracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Frag_Calls extends Fragment
{
	/**
	 * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private AlertDialog progressDialog;
	static boolean _isAlarmVisibleToUser;
	/**
	 * Mirrors the last value passed to setUserVisibleHint and starts false in the constructor.
	 */
	boolean _isVisibleToUser;
	EditText messageNumber;
	EditText messageText;
	/**
	 * Holds the text of the latest sendSMS call, which is the text handed to SmsManager.
	 */
	String message_Text;
	Button SMS_Send_btn, SMS_GetVer_btn, SMS_GetPosition_btn, SMS_GetInfo_btn, SMS_GoogleLink_btn, SMS_ModemStatus_btn, SMS_OldRecord_btn,
			CALL_btn;
	TextView SMS_getContact_TV;
	/**
	 * Copied once in onCreate and placed at the front of every command text. Later changes to the
	 * static fields are not seen until the fragment is created again.
	 */
	String _identifier, _password;
	/**
	 * mySMS and db are replaced by each successful send result in sendSMS.
	 */
	SMS_Data_Class mySMS;
	DB db;
	Button SMS_mailbox;
	ListView LVSMS;
	ArrayAdapter<SMS_Data_Class> adapter;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 *
	 * @return A new instance of fragment Frag_Calls.
	 */
	public static Frag_Calls newInstance(String param1, String param2)
	{
		Frag_Calls fragment = new Frag_Calls();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android rebuilds fragments through this public no-argument constructor, so arguments travel
	 * in the Bundle set by newInstance.
	 */
	public Frag_Calls()
	{
		_isVisibleToUser = false;
		// Required empty public constructor
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		this._identifier = Act_Obj_Details_Tabs.Identifier;
		this._password = Act_Obj_Details_Tabs.Password;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.fragment_frag__io__elements, container, false);
		messageText = (EditText) rootView.findViewById(R.id.SMS_Text_view);
		messageNumber = (EditText) rootView.findViewById(R.id.SMS_ContactNumber_ET);
		SMS_mailbox = (Button) rootView.findViewById(R.id.SMS_mailbox);
		SMS_mailbox.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Intent i = new Intent(getActivity().getApplicationContext(), SMS_History.class);
				getActivity().startActivity(i);
			}
		});

		// If phoneNumber is the literal text "null", the field shows "N/A". Any exception, such as
		// a NullPointerException when phoneNumber itself is null, leaves the field empty.
		try
		{
			if (Act_Obj_Details_Tabs.phoneNumber.contentEquals("null"))
			{

				messageNumber.setText("N/A");
			}
			else
			{
				messageNumber.setText(Act_Obj_Details_Tabs.phoneNumber.toString());
			}
		}
		catch (Exception e)
		{
			messageNumber.setText("");
		}

		//		SMS GET POSITION
		SMS_GetPosition_btn = (Button) rootView.findViewById(R.id.SMS_GetPosition_btn);
		SMS_GetPosition_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The number must be longer than six characters, so "1234567" passes and "123456"
				// shows the Enter_Number toast. The button only fills the message field and does
				// not send. With identifier A and password B the text becomes "A B getgps".
				if (messageNumber.getText().length() > 6)
				{
					messageText.setText(_identifier + " " + _password + " getgps");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//		SMS GET INFO
		SMS_GetInfo_btn = (Button) rootView.findViewById(R.id.SMS_GetInfo_btn);
		// Uses the same pattern as the other command buttons. Only the keyword changes, here
		// "getinfo".
		SMS_GetInfo_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (messageNumber.getText().length() > 6)
				{
					messageText.setText(_identifier + " " + _password + " getinfo");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//		SMS GOOGLE LINK
		SMS_GoogleLink_btn = (Button) rootView.findViewById(R.id.SMS_glink);
		// Same check as above, with the keyword "ggps".
		SMS_GoogleLink_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (messageNumber.getText().length() > 6)
				{
					messageText.setText(_identifier + " " + _password + " ggps");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//		SMS GETVER
		SMS_GetVer_btn = (Button) rootView.findViewById(R.id.SMS_getVer_btn);
		// Same check as above, with the keyword "getver".
		SMS_GetVer_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (messageNumber.getText().length() > 6)
				{
					messageText.setText(_identifier + " " + _password + " getver");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//		SMS MODEM STATUS
		SMS_ModemStatus_btn = (Button) rootView.findViewById(R.id.SMS_modemStatus_btn);
		// Same check as above, with the keyword "getstatus".
		SMS_ModemStatus_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (messageNumber.getText().length() > 6)
				{
					messageText.setText(_identifier + " " + _password + " getstatus");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		//		SMS DELETE RECORDS
		SMS_OldRecord_btn = (Button) rootView.findViewById(R.id.SMS_dltRecords_btn);
		// Same check as above, with the keyword "deleterecords".
		SMS_OldRecord_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (messageNumber.getText().length() > 6)
				{
					messageText.setText(_identifier + " " + _password + " deleterecords");
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		SMS_Send_btn = (Button) rootView.findViewById(R.id.SMS_Send_btn);
		SMS_Send_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Needs both a number longer than six characters and a non-empty text. A blank
				// message also gets the Enter_Number toast.
				if (messageNumber.getText().length() > 6 && messageText.getText().length() > 0)
				{
					sendSMS(messageText.getText().toString());
				}
				else
				{
					Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.Enter_Number), Toast.LENGTH_SHORT).show();
				}
			}
		});

		CALL_btn = (Button) rootView.findViewById(R.id.CALL_btn);
		CALL_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A number of six characters or fewer does nothing, with no toast. A number like
				// "12345678" is dialled as "tel:+12345678", and one starting with '+' is used as
				// typed.
				if (messageNumber.getText().length() > 6)
				{
					String number = messageNumber.getText().toString();
					// This placeholder is replaced in both branches below.
					Intent intent = new Intent();
					if (String.valueOf(number.charAt(0)).contentEquals("+"))
					{
						intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + messageNumber.getText().toString()));
					}
					else
					{
						number = "+" + number;
						intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					}
					// ACTION_CALL starts the call directly instead of opening the dialer for
					// confirmation.
					startActivity(intent);
				}
			}
		});

		return rootView;
	}

	@Override public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		_isVisibleToUser = isVisibleToUser;
	}

	/**
	 * The number field must not be empty, because charAt(0) throws on an empty string. The click
	 * handler makes sure it holds more than six characters.
	 */
	public void sendSMS(final String message)
	{
		final String final_messageNumber;
		String number = messageNumber.getText().toString();
		if (!String.valueOf(number.charAt(0)).contentEquals("+"))
		{
			number = "+" + number;
		}
		final_messageNumber = number;
		message_Text = message;
		// Each send gets its own action, so it has its own PendingIntent and only its own
		// receiver hears its result.
		String SENT = "SMS_SENT" + System.nanoTime();
		// Request code 0 is shared by every send. The per-send action in SENT is what keeps each
		// PendingIntent separate.
		PendingIntent sentPI = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, new Intent(SENT), PendingIntent.FLAG_UPDATE_CURRENT);
		// The receiver is registered before the message is handed to SmsManager, so the sent
		// result cannot arrive before anyone listens for it. It is registered on the application,
		// so a result that arrives after the screen is closed is still handled.
		getActivity().getApplicationContext().registerReceiver(new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				// one receiver per sent message
				context.unregisterReceiver(this);
				// SmsManager sets the result code of the sent broadcast. RESULT_OK means the
				// message left the device, and any other code is reported as not sent.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
					{
						// add the sent message to the SMS history
						db = new DB(context.getApplicationContext());
						mySMS = new SMS_Data_Class();
						mySMS.setType("Send");
						mySMS.setMessage(message);
						mySMS.setNumber(final_messageNumber);
						db.insertSMS(mySMS);
						Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.Sms_sent), Toast.LENGTH_SHORT).show();
						// The message field is cleared only on success, so after a failure the
						// text stays for another try.
						messageText.setText("");
						break;
					}
					default:
					{
						Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.Not_sent), Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}, new IntentFilter(SENT));
		// The delivery PendingIntent is null, so only the sending outcome is reported, never
		// whether the message was delivered.
		SmsManager mng = SmsManager.getDefault();
		mng.sendTextMessage(final_messageNumber, null, message_Text, sentPI, null);
	}

	@Override public void onPause()
	{
		try{
			// Resets the number from the shared static field, which discards any number the user
			// typed on this screen.
			if (Act_Obj_Details_Tabs.phoneNumber.contentEquals("null"))
			{

				messageNumber.setText("N/A");
			}
			else
			{
				messageNumber.setText(Act_Obj_Details_Tabs.phoneNumber.toString());
			}
		}catch(Exception e){
			messageNumber.setText("");
		}

		super.onPause();
	}

	@Override public void onResume()
	{
		try{
			// The same reset runs on resume, so returning to the tab always shows the tracked
			// object's current number.
			if (Act_Obj_Details_Tabs.phoneNumber.contentEquals("null"))
			{

				messageNumber.setText("N/A");
			}
			else
			{
				messageNumber.setText(Act_Obj_Details_Tabs.phoneNumber.toString());
			}
		}catch(Exception e){
			messageNumber.setText("");
		}
		super.onResume();
	}
}
