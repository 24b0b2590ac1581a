/*
 * Lists every message stored in DB, oldest first, loading them once when the screen is created.
 */
package renvozo.com.minitracker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SMS_History extends Activity
{
	ListView LVSMS;
	ArrayAdapter<SMS_Data_Class> adapter;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms__history);
		LVSMS = (ListView) findViewById(R.id.LVSMS);
		// Rows are read only here, so messages stored while this screen is open appear only when
		// it is created again; each row shows the record's toString text.
		adapter = new ArrayAdapter<SMS_Data_Class>(this, android.R.layout.simple_list_item_1, new DB(this).getAllSMS());
		LVSMS.setAdapter(adapter);
	}
}
