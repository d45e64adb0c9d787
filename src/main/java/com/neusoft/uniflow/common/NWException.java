/*
 * Carries an integer error code and a message taken from a resource bundle entry keyed by that
 * code, optionally filled in by MessageFormat and prefixed with the code. Constructors that take a
 * code or a cause call getRootCause, which caches the deepest cause; getMessage and the
 * printStackTrace overloads add that cause's text. The bundle and locale are static, shared by all
 * instances, and the bundle is loaded once on first lookup.
 */
package com.neusoft.uniflow.common;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class NWException extends Exception implements IExceptionConstants {
	
	protected int errorCode;
    
    private String info;
    
    private Throwable rootCause = null;

    /**
     * Walks getCause() to the last link and stores it; A caused by B caused by C gives C, and with
     * no cause it stays null.
     */
    public Throwable getRootCause() {
        Throwable cause = getCause();
        while (cause != null && cause != rootCause) {
            rootCause = cause;
            cause = cause.getCause();
        }
        return rootCause;
    }
	
	/**
	 *构造函数
	 */
	public NWException(String info) {
		super(info);
        setInfo(info);
	}
    
    /**
     *构造函数
     */
    public NWException(String info,Throwable e) {
        super(info,e);
        setInfo(info);
        getRootCause();
    }
    
    /**
     *构造函数
     */
    protected NWException(int errorCode, String info) {
    	// The localized text and info are joined with no separator, and info is not stored, so
    	// getInfo returns null for this constructor.
    	super(new StringBuffer().append( getLocalizedMessage(errorCode,null)).append(info).toString());
    	this.errorCode = errorCode;
        getRootCause();
    }
    
	/**
	 *构造函数
	 */
	public NWException(int errorCode){
		super(getLocalizedMessage(errorCode,null));
		this.errorCode = errorCode;
        getRootCause();
	}
	
    /**
     *构造函数
     */
    public NWException(int errorCode,Object param){
        this(null,errorCode,new Object[]{param});
        getRootCause();
    }
    
    /**
     *构造函数
     */
    public NWException(int errorCode,Object param1,Object param2){
        this(null,errorCode,new Object[]{param1,param2});
        getRootCause();
    }  
    
    /**
     *构造函数
     */
    public NWException(Throwable cause, int errorCode) {
        // Null params skip MessageFormat, so any {0}-style placeholders in the bundle text stay
        // literal.
        this(cause,errorCode,(Object[])null);
        getRootCause();
    }
    
    /**
     *构造函数
     */
    public NWException(Throwable cause) {
        super(cause);
        getRootCause();
    }
    
    /**
     *构造函数
     */
    public NWException(Throwable cause, int errorCode,
        Object param1) {
        this(cause,errorCode,new Object[]{param1});
        getRootCause();
    }
    
    /**
     *构造函数
     */
    public NWException(Throwable cause, int errorCode,
        Object param1, Object param2) {
        this(cause,errorCode,new Object[]{param1,param2});
        getRootCause();
    }

    /**
     *构造函数
     */
    public NWException(Throwable cause, int errorCode,
        Object[] params) {
        super(getLocalizedMessage(errorCode,params),cause);
        this.errorCode = errorCode;
        getRootCause();
    }
    
	public int getMsgID() {
		return errorCode;
	}
    
    /**
     * Appends a newline and the root cause's message; String.valueOf turns a null own message into
     * "null".
     */
    public String getMessage() {
        String message = super.getMessage();
        if(rootCause != null) {
            message = new StringBuffer(String.valueOf(message)).append("\n").append(rootCause.getMessage()).toString();
        }
        return message;
    }
	
	private static String getLocalizedMessage(int errorCode, Object[] objects) {
		String message = getMessage(errorCode);
		if(objects!= null) {
			message = MessageFormat.format(message,objects);
		}         
        // Code 12 with no bundle key "12" ends as "[ErrorID = 12]#-1" after the fixed prefix.
        message = new StringBuffer("UniEAP Workflow [ErrorID = ").append(errorCode).append("]").append(message).toString();
        return message;
	}
    
    public void printStackTrace() {
        // Prints only this exception's message, not its own stack frames, then the root cause's
        // full trace after a "Caused by:" line.
        System.err.println(super.getMessage());
        if (rootCause != null) {
            System.err.println("Caused by:");
            rootCause.printStackTrace();
        }
    }
    
    public void printStackTrace(PrintStream ps) {
        ps.println(super.getMessage());
        if (rootCause != null) {
            ps.println("Caused by:");
            rootCause.printStackTrace(ps);
        }
    }
    
    public void printStackTrace(PrintWriter pw) {
        pw.println(super.getMessage());
        if (rootCause != null) {
            pw.println("Caused by:");
            rootCause.printStackTrace(pw);
        }        
    }
    private static String getMessage(int errorCode) {
    	// The bundle is cached after the first load, so setLocale only matters before that; with
    	// no locale set, the default is captured then.
    	if(gsPRB == null){
    		if(locale == null){
    			locale = Locale.getDefault();
    		}     
    		gsPRB = ResourceBundle.getBundle(gsResourceBundleName,locale);
    	}
    	try {
    		return gsPRB.getString(String.valueOf(errorCode));
    	} catch (MissingResourceException mre) {
    		// A missing key yields the marker "#-1" instead of an exception.
    		return "#-1";
    	}
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    
	private static Locale locale = null;
	private static String gsResourceBundleName = "com.neusoft.uniflow.i18n.Common_error";
	private static ResourceBundle gsPRB = null;
    
    public static void setLocale(Locale l){
        locale = l;
    }
    
}
