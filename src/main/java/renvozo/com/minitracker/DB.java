/*
 * Keeps a local SQLite log of text messages in one table: insertSMS adds a row from an
 * SMS_Data_Class and getAllSMS reads every row back, oldest first, as new objects.
 */
package renvozo.com.minitracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DB extends SQLiteOpenHelper
{
	public DB(Context context)
	{
		// Database version 1; onCreate below runs only when the database file does not yet exist.
		super(context, "minitracker.db", null, 1);
	}

	@Override public void onCreate(SQLiteDatabase db)
	{
		// The AUTOINCREMENT _id gives each row a rising key, which getAllSMS sorts by to return
		// rows in insertion order.
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, number TEXT, message TEXT)");
	}

	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void insertSMS(SMS_Data_Class sms)
	{
		ContentValues values = new ContentValues();
		values.put("type", sms.getType());
		values.put("number", sms.getNumber());
		values.put("message", sms.getMessage());
		getWritableDatabase().insert("sms", null, values);
	}

	public List<SMS_Data_Class> getAllSMS()
	{
		List<SMS_Data_Class> list = new ArrayList<SMS_Data_Class>();
		// Columns are read by position, so index 0 to 2 follows this projection order: type,
		// number, message.
		Cursor c = getReadableDatabase().query("sms", new String[]{"type", "number", "message"}, null, null, null, null, "_id");
		while (c.moveToNext())
		{
			SMS_Data_Class sms = new SMS_Data_Class();
			sms.setType(c.getString(0));
			sms.setNumber(c.getString(1));
			sms.setMessage(c.getString(2));
			list.add(sms);
		}
		// An empty table skips the loop and yields an empty list, never null.
		c.close();
		return list;
	}
}
