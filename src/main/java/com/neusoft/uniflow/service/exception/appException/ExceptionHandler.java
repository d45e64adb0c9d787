/*
 * Contract that AppHandlerExecutor calls once per handler for each failure.
 */
package com.neusoft.uniflow.service.exception.appException;

public interface ExceptionHandler
{
    public void execute(AppExceptionMessage message);
}
