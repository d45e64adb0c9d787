/*
 * Exceptions for transition conditions that cannot be parsed. The message is the code's text from
 * a dedicated bundle, loaded once with the default locale, optionally followed by the condition.
 * Both public constructors reach EngineException's String-and-Throwable constructor, so errorCode
 * is never set.
 */
package com.neusoft.uniflow.engine.exception;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 此类所产生异常对象用于处理转移条件规则因非法语句而无法解析而产生的异常
 * 
 *
 */

public class ParseConditionException extends EngineException
{
  /**
   * 转移条件规则语句没有解析标识符
   */
  public static final int PARSE_CONDITION_ERR = 10122;
  
  private static String gsResourceBundleName = "com.neusoft.uniflow.i18n.ParseCondition_Error";
  private static ResourceBundle gsPRB=ResourceBundle.getBundle(ParseConditionException.gsResourceBundleName, Locale.getDefault());
  
  public ParseConditionException(int errorCode, Throwable e)
  {
    // Only the looked-up text is used here; no condition is appended.
    super(ParseConditionException.getErrorMessage(String.valueOf(errorCode)), e);
  }

  public ParseConditionException(int errorCode, String condition, Throwable e)
  {
    super(ParseConditionException.format(errorCode, condition), e);
  }
  
  protected ParseConditionException(String info, Throwable e)
  {
    super(info, e);
  }
  
  private static String getErrorMessage(String key)
    throws MissingResourceException
  {
    try {
      return "UniEAP Workflow[" + key + "] " + gsPRB.getString(key);
    }
    catch (MissingResourceException mre) {
      return "#-1";
    }
  }
  
  private static String format(int errorCode, String condition)
  {
    // The condition is always appended, even when it is null. Code 10122 with condition "a>" gives
    // "UniEAP Workflow[10122] <text>,condition[a>]", and a null condition gives "condition[null]".
    String ret =  ParseConditionException.getErrorMessage(String.valueOf(errorCode)) + ",condition[" + condition + "]";
    return ret;
  }
}
