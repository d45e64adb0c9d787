/*
 * Base engine exception whose message is built from a numeric error code, looked up in a localized
 * resource bundle, with optional extra text appended. It can also log itself and its chain of root
 * causes. The static initializer loads the bundle and the event log with the default locale, and
 * init later replaces both for a chosen locale. The logger field is assigned only by init, so info
 * and logError must not run before init has been called.
 */
package com.neusoft.uniflow.engine.exception;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.log.EngineEventLog;
import com.neusoft.uniflow.engine.log.EngineLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 此类为引擎异常基础类，在系统中使用的异常类都须继承此类
 * <p>
 *
 */
public class EngineException extends NWException {

	/**
	 * Shared by every instance; init reloads it, so only messages formatted afterwards use the new
	 * locale.
	 */
	private static String gsResourceBundleName;

	private static ResourceBundle gsPRB;

	/**
	 * 引擎没有启动的异常代码。
	 */
	public static final int ENGINE_NOT_START = 10050;

	/**
	 * 流程没有创建权限的异常代码。
	 */
	public static final int PROCESS_NO_RIGHT_CREATE_ERR = 10101;

	/**
	 * 事件通知初始化异常代码。
	 */
	public static int INIT_EVENT_NOTIFIER_ERR = 10102;


	/**
	 * 流程实例无法回退到子流程来源工作项。
	 */
	public static int SUB_WORKITEM_ROLLBACK_ERR = 10113;

	/**
	 * 流程实例创建或启动时流程板健前置条件不能满足异常代码
	 */
	public static final int PRE_CONDITION_NOT_SATISFY = 10130;

	/**
	 * 流程实例结束时其下环节实例板健后置条件不能被满足异常代码
	 */
	public static final int POST_CONDITION_NOT_SATISFY = 10131;

	/**
	 * 流程实例未结束时删除出现异常代码
	 */
	public static final int PROC_INST_NOT_END = 10132;

	/**
	 * 环节实例存在活动工作项删除时产生异常代码
	 */
	public static final int HAS_ACTIVE_WORKITEM = 10133;

	/**
	 * 环节实例状态不是运行状态时产生异常代码
	 */
	public static final int ACTINST_STATE_IS_NOT_RUNNING = 10135;

	/**
	 * 发布无效流程模板异常
	 */
	public static final int INVALID_PROCESS_TMP = 10140;

	/**
	 * 发布流程模板因为无用户而终止
	 */
	public static final int INVALID_PROCESS_WITH_NOPERSON=10141;

	/**
	 * 流程模板需指定启动角色
	 */
	public static final int PROC_NEED_INIT_ROLE=10142;
	
	/**
	 * 回退目标环节不合适
	 */
	public static final int INVALID_ROLLBACK_TARGETACTINST = 10143;
	
	/**
	 * 节点关联的应用程序不存在
	 */
	public static final int NODE_APPLICATION_NOT_FOUND = 10144;

	/**
	 * 该工作项对应的活动事件定义为null
	 */
	public static final int GET_ACT_EVENT_DEF_NULL = 10116;
	
	/**
	 * 找不到工作项所在流程的环节实例
	 */
	public static final int GET_ACT_INST_NULL = 10108;
	
	/**
	 * 找不到工作项所在流程的环节定义
	 */
	public static final int GET_ACT_DEF_NULL = 10115;
	
	/**
	 * 找不到工作项所在流程的流程定义
	 */
	public static final int GET_PROC_DEF_NULL = 10112;
	
	/**
	 * 找不到工作项所在流程的流程实例 
	 */
	public static final int GET_PROC_INST_NULL = 10109;
	
	/**
	 * 找不到工作项所在流程的工作项实例
	 */
	public static final int GET_WI_INST_NULL = 10107;
	
	/**
	 * 找不到下一环节
	 */
	public static final int NO_NEXT_ACTS = 10150;
	
	/**
	 * 找不到相应的应用(具体环节按照该应用)
	 */
	public static final int APPLICATION_NOT_FOUND = 10151;

	/**
	 * 此值为true时才打印StackTrace信息
	 */
	public static boolean stackTraceOn = true;

	/**
	 * Kept apart from the cause passed to super. Only the Throwable-only constructor and
	 * setRootCause assign it, so getRootRootCause and logError ignore causes given to the other
	 * constructors.
	 */
	protected Throwable rootCause;

	private String info;

	/**
	 * Stays null until init runs; info and logError call it directly.
	 */
	private static EngineLogger logger;

	static { //initialize static params
		Locale locale = Locale.getDefault();
		gsResourceBundleName = "com.neusoft.uniflow.i18n.Engine_error";
		gsPRB = ResourceBundle.getBundle(gsResourceBundleName, locale);
		EngineEventLog.init(locale);
	} //end static{}

	/**
	 * Description: EngineException的构造函数。
	 * @param info 异常信息。
	 * @see EngineException#EngineException(int, String)
	 */
	public EngineException(String info) {
		super(info);
	}

	/**
	 * Description: EngineException的构造函数。
	 * @param errorcode 异常代码。
	 * @param info 异常信息。
	 * @see EngineException#EngineException(String)
	 */
	public EngineException(int errorcode, String info) {
		// The message becomes "UniEAP Workflow[code] bundle-text,info". For example, code 10050
		// with info "p1" gives "UniEAP Workflow[10050] <text>,p1", or "#-1,p1" when the bundle
		// lacks the key.
		super(EngineException.format(errorcode, info));
		this.errorCode = errorcode;
	}

	/**
	 * Description: EngineException的构造函数。
	 * @param errorcode 异常代码。
	 * @param rootCause 异常根本原因。
	 * @see EngineException#EngineException(Throwable rootCause)
	 */
	public EngineException(int errorcode, Throwable rootCause) {
		// The message comes from the code alone; nothing from the cause text is added.
		super(EngineException.getMessage(errorcode), rootCause);
		this.errorCode = errorcode;
	}

	/**
	 * Description: EngineException的构造函数。
	 * @param rootCause 异常根本原因。
	 * @see EngineException#EngineException(int, Throwable)
	 */
	public EngineException(Throwable rootCause) {
		// The argument must be non-null, because its localized message is read just below to fill
		// info.
		super(rootCause);
		this.setRootCause(rootCause);
		this.setInfo(rootCause.getLocalizedMessage());
	}

	/**
	 * Description: EngineException的构造函数。
	 * @param info 异常信息。
	 * @param rootCause 异常根本原因。
	 */
	protected EngineException(String info, Throwable rootCause) {
		// Uses the text exactly as given, with no bundle lookup, and leaves errorCode unset; the
		// subclasses pass in text they have already formatted.
		super(info, rootCause);
	}

	/**
	 * Description: EngineException的构造函数。
	 * @param errorcode 异常代码。
	 * @param info 异常信息。
	 * @param rootCause 异常根本原因。
	 */
	public EngineException(int errorcode, String info, Throwable rootCause) {
		super(EngineException.format(errorcode, info), rootCause);
		this.errorCode = errorcode;
	}

	/**
	 * Description: 返回最深层异常。
	 * @return 最深层异常。
	 */
	public Throwable getRootRootCause() {
		// Follows rootCause through nested EngineExceptions. If A's root cause is B and B's is an
		// IOException, the result is the IOException. If B has no root cause, the result is B.
		if (this.getRootCause() == null)
			return this;
		else
			if (this.getRootCause() instanceof EngineException) {
				return ((EngineException) this.getRootCause()).getRootRootCause();
			}
			else {
				return this.getRootCause();
			}
	}

	/**
	 * Description: 返回异常根本原因。
	 * @return 异常根本原因。
	 */
	public Throwable getRootCause() {
		return rootCause;
	}

	/**
	 * Description: 设置异常根本原因。
	 * @param rootCause 待设置的异常根本原因。
	 */
	public void setRootCause(Throwable rootCause) {
		this.rootCause = rootCause;
	}

	/**
	 * Description: 设置是否打印StackTrace信息。
	 * @param flag 此值为true时才打印StackTrace信息。
	 * @see EngineException#stackTraceOn() 
	 */
	public static void setStackTraceOn(boolean flag) {
		EngineException.stackTraceOn = flag;
	}

	/**
	 * Description: 初始化引擎。
	 * @param logger 引擎日志输入端。
	 * @param locale 本地化。
	 */
	public static void init(EngineLogger logger, Locale locale) {
		// Already built exceptions keep their text; only later lookups use the new bundle.
		EngineException.logger = logger;
		gsResourceBundleName = "com.neusoft.uniflow.i18n.Engine_error";
		gsPRB = ResourceBundle.getBundle(gsResourceBundleName, locale);
		EngineEventLog.init(locale);
	}

	/**
	 * Description: 返回是否打印StackTrace信息的标志。
	 * @return 此值为true时才打印StackTrace信息。
	 * @see EngineException#setStackTraceOn(boolean)
	 */
	public static boolean stackTraceOn() {
		return EngineException.stackTraceOn;
	}

	/**
	 * Description: 将有关信息以info级别输出到logger。
	 * @param infoCode 信息代码。
	 * @param info 有关信息。
	 */
	public static void info(int infoCode, String info) {
		// Writes the event description looked up by code, then the given text in square brackets.
		String description = EngineEventLog.getDescription(infoCode);
		logger.info(description + "[" + info + "]");

	} //end info()

	/**
	 * Description：将有关异常信息以error级别输出到日志工具
	 */
	public void logError() {
		// Each level logs its own message, but a stack trace is printed only at the deepest level,
		// so a whole chain yields at most one trace.
		logger.error(this.getLocalizedMessage());
		if (this.getRootCause() == null) {
			if (EngineException.stackTraceOn()) {
				// The trace is printed into an in-memory buffer so it can be passed to the logger
				// as one string.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(bos);

				this.printStackTrace(ps);
				logger.error(bos.toString());
			}
		}

		else {
			// Recursing here logs each nested EngineException's message in order down the chain.
			if (this.getRootCause() instanceof EngineException) {
				((EngineException) this.getRootCause()).logError();
			}
			else {
				logger.error(this.getRootCause().getLocalizedMessage());
				if (EngineException.stackTraceOn()) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(bos);

					this.getRootCause().printStackTrace(ps);
					logger.error(bos.toString());
				}
			}
		}
	} //logError()

	public String getInfo() {
		return this.info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	private static String getMessage(int key) {

		try {
			// The code is used both as the displayed number and, in decimal form, as the bundle
			// key.
			return "UniEAP Workflow[" + key + "] "
					+ gsPRB.getString(String.valueOf(key));
		} catch (MissingResourceException mre) {
			// A missing key yields "#-1" with no prefix, so the message no longer shows the code.
			return "#-1";
		}
	}

	private static String format(int key, String info) {

		StringBuffer buf = new StringBuffer();
		
		buf.append(getMessage(key));
		
		// Null or empty info adds neither the comma nor any text.
		if ((info != null) && (!info.equals(""))) {
			buf.append(",");
			buf.append(info);
		}
		return buf.toString();
	}
}
