package com.neusoft.uniflow.service.cfg;

/**
 * <p>
 * Description: 此类为timer.xml中archiver部分服务的管理类。
 * </p>
 */
public class TimerArchiveInfo extends ServiceBaseInfo {

}
