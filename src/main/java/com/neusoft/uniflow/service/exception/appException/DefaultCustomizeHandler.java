/*
 * Default handler: stores the parsed cause text on the application message, then logs that message
 * through AppLogger with an engine event code chosen by descriptor type.
 */
package com.neusoft.uniflow.service.exception.appException;

import com.neusoft.uniflow.appmgr.AppLogger;
import com.neusoft.uniflow.appmgr.service.ApplicationMessage;
import com.neusoft.uniflow.service.exception.ExceptionDescriptorDetail;
import com.neusoft.uniflow.util.Util;

public class DefaultCustomizeHandler implements NWCustomizeAppExcHandler
{

    public void handleException(AppExceptionMessage message)
    {
        if (message != null)
        {
            // 50005 is used for every type except INT_LONGTIME_NORETURN, which switches to 50006.
            int engineEvent = 50005;
            if (message.getDescriptor().getType() == ExceptionDescriptorDetail.INT_LONGTIME_NORETURN)
            {
                engineEvent = 50006;
            }
            ApplicationMessage appMessage = message.getAppMessage();
            String errorCause = Util.parseExceptionCause(message.getException());
            // The message is changed before logging, so formatInfo sees the parsed cause.
            appMessage.setException(errorCause);
            AppLogger.getInstance().formatInfo(engineEvent, appMessage, null);
        }
    }

}
