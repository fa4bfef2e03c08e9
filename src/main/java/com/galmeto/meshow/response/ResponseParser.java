/*
 * Base for the response parsers. parse fills the protected json field from a response string, and
 * the helper getters read from it or from any given JSONObject. Each getter returns a default of
 * 0, false or null when the key is absent or its value can't be converted, printing the stack
 * trace instead of throwing.
 */
package com.galmeto.meshow.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser
{
	/**
	 * Starts as an empty object, so the getters work before any parse. The subclasses' clear
	 * methods set it to null, after which the instance getters throw NullPointerException.
	 */
	protected JSONObject json = new JSONObject();

	protected ResponseParser()
	{
	}

	/**
	 * For example, {"n":"7"} gives 7, since org.json converts numeric strings, while {"n":"x"}
	 * gives 0.
	 */
	protected final int getInt(String key)
	{
		int res = 0;
		if (json.has(key))
		{
			try
			{
				res = json.getInt(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	protected final String getString(String key)
	{
		String res = null;
		if (json.has(key))
		{
			try
			{
				res = json.getString(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	protected final boolean getBoolean(String key)
	{
		boolean res = false;
		if (json.has(key))
		{
			try
			{
				res = json.getBoolean(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	protected final long getLong(String key)
	{
		long res = 0;
		if (json.has(key))
		{
			try
			{
				res = json.getLong(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Static form of getInt for nested objects such as array entries.
	 */
	protected static int optInt(JSONObject json, String key)
	{
		int res = 0;
		if (json.has(key))
		{
			try
			{
				res = json.getInt(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	protected static boolean optBoolean(JSONObject json, String key)
	{
		boolean res = false;
		if (json.has(key))
		{
			try
			{
				res = json.getBoolean(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	protected static String optString(JSONObject json, String key)
	{
		String res = null;
		if (json.has(key))
		{
			try
			{
				res = json.getString(key);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	protected static long optLong(JSONObject json, String key)
	{
		long res = 0;
		if (json.has(key))
		{
			try
			{
				res = json.getLong(key);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Subclasses return the response's TagCode as an int, or -1 when it can't be read.
	 */
	public abstract int parse(String jsonStr);
}
