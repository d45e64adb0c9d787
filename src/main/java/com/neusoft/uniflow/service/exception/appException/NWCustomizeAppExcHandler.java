/*
 * Pluggable handler that GlobalExceptionHandler creates by class name and delegates to.
 */
package com.neusoft.uniflow.service.exception.appException;

public interface NWCustomizeAppExcHandler
{
    public void handleException(AppExceptionMessage message);
}
