/*
 * Implements ILogger over a log4j Logger: each level method calls Logger.log with the matching
 * Priority, passing a null throwable in the one-argument forms, and each enabled-check asks
 * isEnabledFor. The name a subclass returns from getLoggerClassName serves both as the log4j
 * logger name and as the wrapper class name log4j uses to locate the caller.
 */
package com.neusoft.uniflow.log;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Logger.log4j的简单包装
 */
public abstract class WorkflowLogger implements ILogger {

    /**
     * Stays null until getLogger first runs, then is reused for every later call.
     */
    private Logger logger4j;

    /**
     * log4j skips stack frames up to this class when it records the calling location, so this one
     * name affects both logger lookup and location info.
     */
    protected abstract String getLoggerClassName();

    public void warn(String message) {
        getLogger().log(getLoggerClassName(), Priority.WARN, message, null);
    }

    public void warn(String message, Throwable t) {
        getLogger().log(getLoggerClassName(), Priority.WARN, message, t);
    }

    public void debug(String message) {
        getLogger().log(getLoggerClassName(), Priority.DEBUG, message, null);
    }

    public void debug(String message, Throwable t) {
        getLogger().log(getLoggerClassName(), Priority.DEBUG, message, t);
    }

    public void info(String message) {
        getLogger().log(getLoggerClassName(), Priority.INFO, message, null);
    }

    public void info(String message, Throwable t) {
        getLogger().log(getLoggerClassName(), Priority.INFO, message, t);
    }

    public void error(String message) {
        getLogger().log(getLoggerClassName(), Priority.ERROR, message, null);
    }

    public void error(String message, Throwable t) {
        getLogger().log(getLoggerClassName(), Priority.ERROR, message, t);
    }

    public void fatal(String message) {
        getLogger().log(getLoggerClassName(), Priority.FATAL, message, null);
    }

    public void fatal(String message, Throwable t) {
        getLogger().log(getLoggerClassName(), Priority.FATAL, message, t);
    }

    public boolean isDebugEnabled() {
        return getLogger().isEnabledFor(Priority.DEBUG);
    }

    public boolean isErrorEnabled() {
        return getLogger().isEnabledFor(Priority.ERROR);
    }

    public boolean isFatalEnabled() {
        return getLogger().isEnabledFor(Priority.FATAL);
    }

    public boolean isInfoEnabled() {
        return getLogger().isEnabledFor(Priority.INFO);
    }

    public boolean isTraceEnabled() {
        return getLogger().isEnabledFor(Priority.WARN);
    }

    public boolean isWarnEnabled() {
        return getLogger().isEnabledFor(Priority.WARN);
    }

    /**
     * Lookup is unsynchronized, so two threads racing on the first call may both fetch the logger
     * for the same name.
     */
    protected Logger getLogger() {
        if (logger4j == null) {
            logger4j = Logger.getLogger(getLoggerClassName());
        }

        return logger4j;
    }

}
