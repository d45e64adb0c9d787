package com.neusoft.uniflow.transaction;

import com.neusoft.uniflow.common.StorageException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * TransactionException
 * 
 */
public class TransactionException extends StorageException
{

	/**
	 * Codes 10005 to 10009 double as keys into the Transaction_error bundle.
	 */
	public static final int TRANSACTION_ROLLBACK_ERR = 10005;

	public static final int TRANSACTION_COMMIT_ERR = 10006;

	public static final int TRANSACTION_BEGING_ERR = 10007;

	public static final int TRANSACTION_NOT_ACTIVE_TO_ROLLBACK = 10008;

	public static final int TRANSACTION_NOT_ACTIVE_TO_COMMIT = 10009;


	private static String gsResourceBundleName = "com.neusoft.uniflow.i18n.Transaction_error";

	private static ResourceBundle gsPRB;


	/**
         * Construct a new exception with a given errorCode.
         * 
         * @param errorCode -
         *            error code to identify this exception.
         */
	public TransactionException(int errorCode)
	{
		super(errorCode, getMessage(errorCode));
	}

	/**
         * Construct a new exception with a given errorCode and cause
         * 
         * @param errorCode -
         *            error code to identify this exception.
         *            
         * @param rootCause -
         *            exception, cause of this expection
         */
	public TransactionException(int errorCode, Throwable rootCause)
	{
		super(getMessage(errorCode), rootCause);
		// The (String, Throwable) super constructor carries no code, so it is set here.
		this.errorCode = errorCode;
	}

	protected TransactionException(String message, Throwable rootCause)
	{
		super(message, rootCause);
	}
	
	public TransactionException(Throwable rootCause)
	{
		super(rootCause);
	}

	private static String getMessage(int errorCode)
	{
		// The bundle is loaded on first lookup with the default locale. If the bundle itself is
		// absent, getBundle's MissingResourceException escapes the constructor, because only
		// getString below is guarded.
		if (gsPRB == null)
			gsPRB = ResourceBundle.getBundle(gsResourceBundleName, Locale.getDefault());

		try
		{
			// Keys are the decimal codes, so 10006 is looked up as "10006". An absent key yields
			// "#-1".
			return gsPRB.getString(String.valueOf(errorCode));
		}
		catch (MissingResourceException mrex)
		{
			// no message in the resource bundle for this error code
			return "#-1";
		}
	}

}
