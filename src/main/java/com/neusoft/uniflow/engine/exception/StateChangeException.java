/*
 * Exceptions for a state transition that is not allowed, on a process, activity or work item
 * instance. The message gives the error, the old and new states and the instance id, each state
 * shown by its own text from a dedicated bundle loaded with the default locale. None of the
 * constructors stores errorCode.
 */
package com.neusoft.uniflow.engine.exception;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 此类异常用于描述各种类型实例状态转换异常，具体包括
 * <BR></BR><BR></BR>
 * PROCESS_STATE_ERR 流程实例状态转换异常<BR></BR>
 * ACTIVITY_STATE_ERR 环节实例状态转换异常<BR></BR>
 * WORKITEM_STATE_ERR 工作项实例状态转换异常<BR></BR>
 * <p>
 *
 */
public class StateChangeException extends EngineException
{
  /**
   * 流程实例状态转换异常代码
   */
  public static final int PROCESS_STATE_ERR = 10102;

  /**
   *  环节实例状态转换异常代码
   */
  public static final int ACTIVITY_STATE_ERR = 10103;

  /**
   *  工作项实例状态转换异常代码
   */
  public static final int WORKITEM_STATE_ERR = 10104;

  private static String gsResourceBundleName = "com.neusoft.uniflow.i18n.StateChange_Error";

  private static ResourceBundle gsPRB=ResourceBundle.getBundle(gsResourceBundleName, Locale.getDefault());

  /**
   * No cause is attached, and errorCode stays unset, because the single-String super constructor
   * is used.
   */
  public StateChangeException(int errorcode, int oldState, int newState, String instID)
  {
    super(StateChangeException.format(errorcode, oldState, newState, instID));
  }

  public StateChangeException(Throwable rootCause)
  {
    super(rootCause);
    setRootCause(rootCause);
    setInfo(rootCause.getLocalizedMessage());
  }

  protected StateChangeException(String info, Throwable rootCause)
  {
    super(info, rootCause);
  }

  public StateChangeException(int errorcode, Throwable rootCause)
  {
    super(StateChangeException.format(errorcode), rootCause);
  }

  /**
   * Unlike its sibling classes, this returns the bare text without the "UniEAP Workflow[...]"
   * prefix, because the format methods add the prefix themselves.
   */
  private static String getErrorMessage(String key)
    throws MissingResourceException
  {

    try {
      return gsPRB.getString(key);
    }
    catch (MissingResourceException mre) {
      return "#-1";
    }
  }

  private static String format(int errorcode, int oldState, int newState, String instID) {

    // State numbers and the words "old" and "new" are keys in the same bundle. Code 10103 moving
    // from state 1 to 2 on id "a" gives "UniEAP Workflow[10103] <t>,<old><<s1>><new><<s2>>,id<a>",
    // and any missing key shows as "#-1".
    String ret =  "UniEAP Workflow[" + errorcode + "] " + getErrorMessage(String.valueOf(errorcode)) + ",";
    ret += getErrorMessage("old") + "<" + getErrorMessage(String.valueOf(oldState)) + ">";
    ret += getErrorMessage("new") + "<" + getErrorMessage(String.valueOf(newState)) + ">,";
    ret += "id<" + instID + ">";

    return ret;
  }

  private static String format(int key) {

    // Gives the prefixed code text with no state or id detail, for use with a wrapped cause.
    return "UniEAP Workflow[" + key + "] " + StateChangeException.getErrorMessage(String.valueOf(key));
  }

}
