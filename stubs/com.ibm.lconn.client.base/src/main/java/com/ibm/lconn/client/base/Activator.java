// Stand-in for the social client base plug-in's activator: its message strings, read from messages.properties.
package com.ibm.lconn.client.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Activator
{
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.ibm.lconn.client.base.messages");

	/** @return the message for key, or key itself when there is none */
	public static String getResourceString(String key)
	{
		try
		{
			return MESSAGES.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}
}
