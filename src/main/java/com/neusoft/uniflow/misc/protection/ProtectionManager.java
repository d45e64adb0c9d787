package com.neusoft.uniflow.misc.protection;

import com.neusoft.uniflow.log.ILogger;

/**
 * 管理对License文件的校验。ProtectionManager的实例是唯一的，
 * 调用checkLicense方法时对License文件进行校验，
 * 校验结果可通过isChecked读取。
 * 
 */
public class ProtectionManager {
	/** license校验支持对象. */
    private ProtectionSupport ps = new ProtectionSupport();
    
	/** ProtectionManager实例. */
    private static ProtectionManager instance = null;
    
    /** 录入模板数据的限制. */
	private int templateCount = 100000;
	
	/**
	 * Stays false until checkLicense runs and then holds only the result of the latest check.
	 */
	private boolean isChecked = false;
    
    /**
     * Instances are made only through getInstance.
     */
    private ProtectionManager()
    {
    	// For singleton, make the constructor private.
    }
    
    /**
     * 返回ProtectionManager的唯一的实例.
     * 如果实例不存在,创建实例.
     * @return ProtectionManager 唯一的实例.
     */
    public static ProtectionManager getInstance()
    {
    	//如果实例不存在,创建实例
        if( null == instance )
            instance = new ProtectionManager();
        
        // The null check and creation are not synchronized, so the first call should come from a
        // single thread.
        return instance;
    }

    /**
     * 设置license文件夹的位置.
     * @param licenseFolder license文件夹的位置.
     */
	public void setLicenseFolder(String licenseFolder) {
		// Settings go to the shared ProtectionSupport and take effect at the next checkLicense
		// call.
		ps.setLicenseFolder(licenseFolder);
	}

	/**
	 * 设置日志记录器.
	 * @param logger 日志记录器.
	 */
	public void setLicenseLogger(ILogger logger) {
		// 设置日志记录器.
		ps.setLogger(logger);
	}

	/**
	 * 开始对license进行校验.
	 * 校验结果保存在isChecked中并返回.
	 */
	public boolean checkLicense() {
		// 开始校验license状态
		isChecked = ps.checkLicense();
		// The result is both stored and returned, so later callers can read it through isChecked
		// without checking again.
		return isChecked;
	}
	
	
	public ProtectionSupport getProtectionSupport() {
		return ps;
	}

	/**
	 * Fixed at 100000 by its field initializer; nothing shown changes it.
	 */
	public int getTemplateCount() {
		return templateCount;
	}
	
	public boolean isChecked(){
		return isChecked;
	}
    
    // ------------ Constants for Protection Status. ----------------------

    /** license状态：初始 */
    public static final int LIC_STATE_UNKNOWN = 1;
    /** license状态：合法 */
    public static final int LIC_STATE_OK = 2;
    /** license状态：过期 */
    public static final int LIC_STATE_EXPIRED = 3;
    /** license状态：版本不匹配 */
    public static final int LIC_STATE_VERSION_NOT_MATCH = 4;
    /** license状态：未激活 */
    public static final int LIC_STATE_NOT_ACTIVATED = 5;
    /** license状态：非法(授权信息或锁定信息错误) */
    public static final int LIC_STATE_LOCK_VIOLATED = 6;


}
