package com.neusoft.graphics.util;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the editor, from the bundle com/neusoft/graphics/util/resources; a key without a
 * text gives the key itself.
 */
public class ResourceHandler
{
	private static ResourceHandler instance;

	private ResourceBundle bundle;

	private ResourceHandler()
	{
		try
		{
			bundle = ResourceBundle.getBundle("com.neusoft.graphics.util.resources");
		}
		catch (MissingResourceException e)
		{
			bundle = null;
		}
	}

	public static synchronized ResourceHandler getInstance()
	{
		if (instance == null)
			instance = new ResourceHandler();
		return instance;
	}

	public static String getResource(String key)
	{
		ResourceBundle bundle = getInstance().bundle;
		try
		{
			return bundle == null ? key : bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/** Where the editor's documents are: the code base of the applet, or null. */
	public URL getDocumentBase()
	{
		return Iconkit.instance().getCodeBase();
	}
}
