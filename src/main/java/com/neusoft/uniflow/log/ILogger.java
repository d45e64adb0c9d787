/*
 * Declares a logging facade with five levels, each taking a message with or without a throwable,
 * plus six checks that report whether a level is enabled.
 */
package com.neusoft.uniflow.log;

/**
 * 日志输出对象定义
 */
public interface ILogger {
    public void warn(String message);

    public void warn(String message,Throwable e);

    public void debug(String message);

    public void debug(String message,Throwable e);

    public void info(String message);

    public void info(String message,Throwable e);

    public void error(String message);

    public void error(String message,Throwable e);

    public void fatal(String message);

    public void fatal(String message,Throwable e);

    /**
     * These checks let callers skip building a costly message when the level is switched off.
     */
    public boolean isDebugEnabled();

    public boolean isErrorEnabled();

    public boolean isFatalEnabled();

    public boolean isInfoEnabled();

    public boolean isTraceEnabled();

    public boolean isWarnEnabled();
}
