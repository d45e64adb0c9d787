/*
 * Builds the handler chain for AppHandlerExecutor: a new list that holds only the
 * GlobalExceptionHandler singleton.
 */
package com.neusoft.uniflow.service.exception.appException;

import java.util.ArrayList;

public class HandlerStrategy
{
    public static ArrayList getHandlers()
    {
        ArrayList handlerList = new ArrayList();
        handlerList.add(GlobalExceptionHandler.getInstance());

        return handlerList;
    }
}
