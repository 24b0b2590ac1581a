/*
 * Reads the login identifier, password and phone number from the launching intent into static
 * fields, then puts a new Frag_Calls fragment over the whole window.
 */
package renvozo.com.minitracker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Act_Obj_Details_Tabs extends FragmentActivity
{
	/**
	 * Static, so each field holds the extras of the most recently created instance; an absent
	 * extra leaves the field null.
	 */
	public static String Identifier, Password, phoneNumber;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, which may restore a Frag_Calls that reads them.
		Identifier = getIntent().getStringExtra("Identifier");
		Password = getIntent().getStringExtra("Password");
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		super.onCreate(savedInstanceState);
		// replace runs on every onCreate, so after a restore the restored fragment is swapped for
		// a fresh one.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, Frag_Calls.newInstance(null, null)).commit();
	}
}
