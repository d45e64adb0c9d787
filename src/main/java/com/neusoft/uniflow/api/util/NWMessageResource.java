/*
 * Looks up localized messages by key in a shared static resource bundle and can fill {0}-style
 * placeholders. init must run before any getMessage call, or _bundle is still null.
 */
package com.neusoft.uniflow.api.util;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class NWMessageResource {
	private static ResourceBundle _bundle;

	private  static String _encode;
	
	
	public static final String MGMT_COMMON_NO_SPECIFY_ELEMENT  ="26901";
	public static final String MGMT_COMMON_DB_ERROR="26902";




	/**
	 * Replaces the bundle and encoding for every later caller.
	 */
	public static void init(Locale locale, String encode, String resName) 
	{
		_bundle = ResourceBundle.getBundle(resName, locale);
		_encode = encode;	
	}

	public static String getMessage(String key) 
	{
		return getMessage(key, (Object[])null);
	}

	public static String getMessage(String key, Object arg1) 
	{
		return getMessage(key, new Object[]{arg1});
	}

	public static String getMessage(String key, Object arg1, Object arg2) 
	{
		return getMessage(key, new Object[]{arg1, arg2});
	}

	public static String getMessage(String key, Object[] args) 
	{
		String s = null;
		try {
			// The trimmed value is encoded with _encode and then decoded with the platform default
			// charset; a missing key or an unknown encoding name ends as a RuntimeException.
			s = new String(_bundle.getString(String.valueOf(key)).trim().getBytes(_encode));
			// With arguments, "Item {0}" and "A" give "Item A"; without arguments the text comes
			// back unformatted, braces and quotes included.
			if (args != null)
				s = MessageFormat.format(s, args);
		} 
		catch (MissingResourceException missingresourceexception) 
		{
			throw new RuntimeException(missingresourceexception);
		} catch (UnsupportedEncodingException e) 
		{
			throw new RuntimeException(e);
		}
		if (s == null) {
			System.err.println(new StringBuffer("Missing resource in ExceptionMessages.properties, key = ").append(key).toString());
			s = new StringBuffer("#").append(key).toString();
		}
		return s;
	}
}
