/*
 * Turns an exception type code into a log description. INT_LONGTIME_NORETURN gets the no-return
 * text, and any other code, including unknown ones, gets the thrown-exception text.
 */
package com.neusoft.uniflow.service.exception;

public class ExceptionDescriptor
{
    private int type;
    private String description;

    public ExceptionDescriptor(int type)
    {
        this.type = type;
        if (type == ExceptionDescriptorDetail.INT_LONGTIME_NORETURN)
        {
            description = ExceptionDescriptorDetail.LONGTIME_NORETURN;
        } else
        {
            description = ExceptionDescriptorDetail.THROW_EXCEPTION;
        }
    }

    public int getType()
    {
        return type;
    }

    public String getDescription()
    {
        return description;
    }
}
