/*
 * Builds storage and database exceptions whose messages come from a resource bundle keyed by the
 * decimal error code. Every constructor that takes a code routes it through getMessage, which
 * turns the code into a string and looks it up in the bundle loaded once at class initialization.
 * The SQL constructors then append the statement, and optionally a comma-joined parameter list, to
 * that text before passing it to the superclass.
 */
package com.neusoft.uniflow.common;

import com.neusoft.uniflow.util.Util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Title: StorageException.java</p>
 * <p>Description: StorageException reports storage and database errors, with messages
 * taken from the Storage_error resource bundle.</p>
 */
public class StorageException extends NWException {
	private static String gsResourceBundleName = "com.neusoft.uniflow.i18n.Storage_error";
    /**
     * Resolved once with the JVM default locale when the class initializes; if the bundle cannot
     * be found, getBundle throws and the class fails to initialize.
     */
    private static ResourceBundle gsPRB = ResourceBundle.getBundle(gsResourceBundleName, Locale.getDefault());

    // 10000 series
    public final static int CLASS_NOT_FOUNT                 = 10001;	
    public final static int CONNECT_DATABASE_ERR			= 10002;	
    public final static int GET_DATABASE_INF_ERR			= 10003;	
    public final static int INVALID_DATABASE_TYPE           = 10004;    
    public final static int CREATE_STATEMENT_ERR			= 10008;	
    public final static int CLOSE_STATEMENT_ERR				= 10009;	
    public final static int EXECUTE_SQL_ERR					= 10010;	
    public final static int CLOSE_RESULT_ERR				= 10011;	
    public final static int RESULT_NEXT_ERR					= 10012;
    public final static int ROLLBACK_IN_CONCR_ERR           = 10110; 
    public final static int ROLLBACK_BEGIN_ERR              = 10111; 
    public final static int GET_PROC_DEF_NULL               = 10112;    
    public final static int CONNECT_ORG_DS_ERR		        = 10015;    
    public final static int RESULT_INVALID_COLUMN_INDEX	    = 10016;	

    // Database process series (20000)
    public final static int DB_BUSY_ERR                  	= 20000;
    public final static int DB_OPERATION_ERR             	= 20001;
    public final static int DB_ERR                       	= 20002;
    public final static int DB_INVALID_CONNECT_ERR       	= 20004;
    public final static int DB_GET_TRANS_CONNECTION_ERR  	= 20005;
    public final static int DB_TRANSACTION_TIMEOUT_ERR      = 20014;
    public final static int DB_INVALID_TYPE_ERR          	= 20015;

    public StorageException(int errorCode) {
        super(errorCode, getMessage(errorCode));
    }
	
    public StorageException(Throwable t) {
        super(t);
    }

    protected StorageException(String s, Throwable t) {
        super(s, t);
    }

	public StorageException(int errorCode, Throwable t){
		super(getMessage(errorCode), t);
		// The message-and-cause super call carries no code, so the inherited field is assigned
		// here.
		this.errorCode = errorCode;
	}
	
	/**
	 * The message takes the form <message>,SQL[<sql>],parameter[<p1>,<p2>...]; parameters {1, "a"}
	 * end in parameter[1,a].
	 */
	public StorageException(int errorCode, String sSql, Object[] oParam,
                                Throwable t) {
        super(new StringBuffer(
                String.valueOf(getMessage(errorCode))).append(",SQL[").
              append(sSql).append("],parameter[")
              .append(formatParam(oParam)).append("]")
              .toString(), t);
    }

    public StorageException(int errorCode, String sSql, Throwable t) {
        super(new StringBuffer(
                String.valueOf(getMessage( (errorCode)))).append(",SQL[").
              append(sSql).append("]")
              .toString(), t);
    }

    /**
     * The key text follows the resolved message after a CRLF line break.
     */
    public StorageException(int errorCode,String key){
	super(new StringBuffer(
  		String.valueOf(getMessage((errorCode)))).append("\r\n").append(key).toString());
    }
    /**
     * Joins the string forms of the parameters with commas; StringBuffer.append writes a null
     * element as "null".
     */
    private static String formatParam(Object[] oParam){
        String ret = "";
        for (int i = 0; i < oParam.length; i++) {
            ret = new StringBuffer(String.valueOf(ret)).
                  append(oParam[i]).append(",").toString();
        }
        // Drops the comma the loop leaves after the last element, so "1,a," becomes "1,a".
        if (!Util.isNullOrEmpty(ret)) ret = ret.substring(0, ret.length()-1);
        return ret;
    }
	private static String getMessage(int code){
		return getErrorMessage(String.valueOf(code));
	}

	private static String getErrorMessage(String key) throws MissingResourceException {
		try {
		   // For code 10002 the key is "10002" and the result is a fixed prefix ending in "[10002]
		   // " followed by the bundle text; a key with no bundle entry yields the literal "#-1"
		   // instead of throwing.
		   return new StringBuffer("UniEAP Workflow[").append(key).append("] ").append(gsPRB.getString(key)).toString();
		} catch (MissingResourceException mre) {
		   return "#-1";
		}
	}
}
