/*
 * Engine exceptions for errors about operators and roles. Their text comes from a separate bundle,
 * loaded once with the default locale when the class loads, which EngineException.init does not
 * reload. The code-and-text constructor formats its text here and then passes it as info to
 * EngineException, which looks the same code up again in the engine bundle.
 */
package com.neusoft.uniflow.engine.exception;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 此类所产生异常对象由人员组织相关引擎操作产生
 * <p>
 *
 */
 public class OperatorException extends EngineException
{
  /**
   * 	环节定义操作人员为空的异常代码
   */
  public static final int NO_UNIT_ERR = 10117;

  /**
   * 	流程参与者没有指定帐户的异常代码
   */
  public static final int NO_ACCOUNT_ERR = 10115;

  /**
   * 	流程参与者没有指定角色的异常代码
   */
  public static final int NO_ROLE_ERR = 10118;

  /**
   * 该用户没有上级主管的异常代码
   */
  public static int NO_SUPER_ROLE_ERR = 10119;

  /**
   * 环节操作人员为空，不需要启动环节时产生异常代码
   */
  public static final int NO_ACTIVITY_OPERATOR_ERR = 10120;
  
  /**
   * 节点变量指定接收者时为空或不是接收者引用代码异常
   */
  public static final int INVALID_SENDER_VARIABLE_VALUE=10121;
  
  
  private static String gsResourceBundleName ="com.neusoft.uniflow.i18n.Operator_Error";
  private static ResourceBundle gsPRB=ResourceBundle.getBundle(gsResourceBundleName, Locale.getDefault());

  public OperatorException(int errorcode,String instID)
  {
    // For code 10117 and id "x", this gives "UniEAP Workflow[10117] <engine text>,UniEAP
    // Workflow[10117] <operator text>,<x>".
    super(errorcode, format(errorcode, instID));
  }

  public OperatorException(Throwable rootCause)
  {
    super(rootCause);
  }

  public OperatorException(int errorcode, Throwable rootCause)
  {
    // This goes through the String-and-Throwable constructor, so errorCode is not assigned on this
    // path.
    super(OperatorException.getErrorMessage(String.valueOf(errorcode)), rootCause);
  }

  public OperatorException(String info, Throwable rootCause)
  {
    super(info, rootCause);
  }
  
  private static String getErrorMessage(String key)
    throws MissingResourceException
  {

    // A missing key is caught and returned as "#-1", so the declared exception never escapes.
    try {
      return "UniEAP Workflow[" + key + "] " + gsPRB.getString(key);
    }
    catch (MissingResourceException mre) {
      return "#-1";
    }
  }
  
  private static String format(int key, String info)
  {
    StringBuffer buf = new StringBuffer();

    buf.append(OperatorException.getErrorMessage(String.valueOf(key)));

    // Null or empty info leaves only the bundle text, with no angle brackets.
    if ((info != null) && (!(info.equals("")))) {
      buf.append(",<");
      buf.append(info);
      buf.append(">");
    }

    return buf.toString();
  }

}
