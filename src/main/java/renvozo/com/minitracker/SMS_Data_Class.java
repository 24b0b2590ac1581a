/*
 * Holds one text message record, its type, phone number and body, as the plain value that DB
 * stores and loads and SMS_History lists.
 */
package renvozo.com.minitracker;

public class SMS_Data_Class
{
	private String type, message, number;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	// The row text of SMS_History's list.
	@Override public String toString()
	{
		// A null field prints as null through concatenation; type Send, number +123456789 and body
		// second give "Send +123456789\nsecond".
		return type + " " + number + "\n" + message;
	}
}
