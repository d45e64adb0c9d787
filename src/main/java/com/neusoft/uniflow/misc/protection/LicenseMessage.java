package com.neusoft.uniflow.misc.protection;

/**
 * 一些有用的常数.
 * 
 */
public class LicenseMessage {
	/** 表示license过期的消息. */
	public static final String LICENSE_EXPIRED = "LICENSE_EXPIRED";

	/** 表示license的信息. */
	public static final String LICENSE_VALID_INFO = "LICENSE_VALID_INFO";

	/** 表示缺少license文件. */
	public static final String LICENSE_MISSING = "LICENSE_MISSING";

	/** 表示使用期限的消息. */
	public static final String LICENSE_EFFECTIVE_DURATION = "LICENSE_EFFECTIVE_DURATION";
}
