package com.neusoft.uniflow.appmgr.wsif.wsdl;

import com.neusoft.uniflow.common.NWException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Date;

/**
 * Represents the Key in which all WSDLs are cached in WSIF.
 * 
 */
public class WSDLEntity
{

	/**
	 * Logical identifier for the WSDL when the store type is a DB key (0).
	 */
	private String mKey;

	/**
	 * Directory portion of the path when the store type is file based (1).
	 */
	private String mLocation;

	/**
	 * Holds the file portion of the path (if we are file based).
	 */
	private String mFile;

	/**
	 * If the store type is URL based (2) the URL is stored here
	 */
	private URL mWebURL;

	/**
	 * Date when the document that was used to create this entity was
	 * last modified.
	 */
	private Date mModifiedDate;

	/**
	 * Storage type of the WSDL associated to this key:
	 * 0 for a DB key (the default), 1 for the file system, 2 for a URL
	 */
	private int mStoreType = 0;

	
	/**
	 * Leaves type 0 with a null key, so getLogicKey returns null.
	 */
	public WSDLEntity()
	{
		super();
	}
	
	/**
	 * Constructor for WSDLEntity.
	 * 
	 * @param aLogicKey the key to the WSDL
	 * @param aType the type of representation this key
	 *            represents (0 DB key, 1 file path, 2 URL)
	 * 
	 * @throws NWException if the type is URL based and the key is not a valid URL
	 */
	public WSDLEntity(String aLogicKey, int aType)
			throws NWException
	{
		super();
		
		// A type other than 0, 1 or 2 is stored but sets no field, so getLogicKey and getURL
		// return null.
		mStoreType = aType;

		if (mStoreType == 0)
		{
			mKey = aLogicKey;
		} else if (mStoreType == 1)
		{
			// The key is split at the last "/". For example, "dir/sub/a.wsdl" gives location
			// "dir/sub/" and file "a.wsdl". With no "/" the index is -1, so the location is "" and
			// the file is the whole key.
			int index = aLogicKey.lastIndexOf("/");
			mLocation = aLogicKey.substring(0, index + 1);
			mFile = aLogicKey.substring(index + 1);
		} else if (mStoreType == 2)
		{
			try
			{
				// A malformed URL is rethrown wrapped in NWException.
				mWebURL = new URL(aLogicKey);
			} catch (MalformedURLException e)
			{
				throw new NWException(e);
			}
		}
	}

	/**
	 * @return Returns the mKey.
	 */
	public String getDBKey()
	{
		return mKey;
	}

	/**
	 * @return Returns the mLocation.
	 */
	public String getLocation()
	{
		return mLocation;
	}

	/**
	 * @param aLocation The mLocation to set.
	 */
	public void setLocation(String aLocation)
	{
		// For file entities, changing the location changes what getLogicKey and getURL build.
		mLocation = aLocation;
	}

	/**
	 * @return Returns the mModifiedDate.
	 */
	public Date getModifiedDate()
	{
		return mModifiedDate;
	}

	/**
	 * @param aModifiedDate The mModifiedDate to set.
	 */
	public void setModifiedDate(Date aModifiedDate)
	{
		mModifiedDate = aModifiedDate;
	}

	/**
	 * @return Returns the mFile.
	 */
	public String getFile()
	{
		return mFile;
	}

	public String getLogicKey()
	{
		if (mStoreType == 0)
			return getDBKey();

		if (mStoreType == 1)
			return new StringBuffer().append(getLocation()).append(getFile())
					.toString();

		if (mStoreType == 2)
			return getWebURL().toString();

		return null;
	}

	/**
	 * Returns the WSDL type: 0 DB key, 1 file system, or 2 URL
	 */
	public int getType()
	{
		return mStoreType;
	}

	/**
	 * Note: Could return null if the WSDLEntity represents a DB key or if the
	 * file URL cannot be built. Call getType and make sure it is file or URL
	 * based before using this API.
	 */
	public URL getURL()
	{
		if (mStoreType == 1)
		{
			URI uri;
			try
			{

				// Characters illegal in a URI, such as spaces, make the URI constructor throw. The
				// exception is printed and null is returned.
				uri = new URI(new StringBuffer().append("file:/").append(
						getLocation()).append(getFile()).toString());
				return uri.toURL();
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		} else if (mStoreType == 2)
		{
			return getWebURL();
		}

		return null;
	}

	/**
	 * Method getWebURL.
	 * @return URL
	 */
	public URL getWebURL()
	{
		return mWebURL;
	}

}
