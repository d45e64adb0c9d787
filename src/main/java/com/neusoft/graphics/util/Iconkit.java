package com.neusoft.graphics.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * Loads and caches the images of the editor. The one made last is the instance; made with an
 * applet, images and files are also looked up beside the applet's code.
 */
public class Iconkit
{
	private static final int PLACEHOLDER_SIZE = 16;

	private static Iconkit instance;

	private Component component;
	private Hashtable images = new Hashtable();

	public Iconkit(Component component)
	{
		this.component = component;
		instance = this;
	}

	public static Iconkit instance()
	{
		if (instance == null)
			new Iconkit(null);
		return instance;
	}

	/** The code base of the applet the kit was made with, or null. */
	public URL getCodeBase()
	{
		try
		{
			return component instanceof Applet ? ((Applet) component).getCodeBase() : null;
		}
		catch (RuntimeException e)
		{
			// An applet that is not started yet has no stub to ask.
			return null;
		}
	}

	/** The image at the path; an image that cannot be found or read gives a blank placeholder. */
	public Image loadImageResource(String path)
	{
		Image image = (Image) images.get(path);
		if (image == null)
		{
			URL url = findURL(getCodeBase(), Iconkit.class, path);
			try
			{
				image = url == null ? null : ImageIO.read(url);
			}
			catch (Exception e)
			{
				image = null;
			}
			if (image == null)
				image = new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_ARGB);
			images.put(path, image);
		}
		return image;
	}

	/**
	 * Finds a resource: on the class path (the name taken from its root), as a file, or else
	 * relative to the base URL. Null when none of these applies.
	 */
	public static URL findURL(URL base, Class clazz, String name)
	{
		URL url = clazz.getResource(name.startsWith("/") ? name : "/" + name);
		if (url != null)
			return url;
		File file = new File(name);
		try
		{
			if (file.exists())
				return file.toURI().toURL();
			return base == null ? null : new URL(base, name);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}
}
