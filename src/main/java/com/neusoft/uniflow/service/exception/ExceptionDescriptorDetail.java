/*
 * Type codes and messages for application-invocation failures; ExceptionDescriptor compares a type
 * against INT_LONGTIME_NORETURN to pick its text.
 */
package com.neusoft.uniflow.service.exception;

public class ExceptionDescriptorDetail
{
    public static int INT_LONGTIME_NORETURN = 0;
    public static int INT_THROW_EXCEPTION = 1;
    public static String LONGTIME_NORETURN = "Invoke an application , but not return ,please see log.";
    public static String THROW_EXCEPTION = "An exception was thrown while invoking an application, please see log for more information.";
}
