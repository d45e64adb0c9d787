/*
 * Answers whether a role exists. The request parameter is used as the role id for
 * ServerIO.isRoleExist, and the boolean is written as the text true or false.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 判断角色是否存在
 */
public class RoleExistCommand extends NWDefaultCommand
{
    /**
     * 执行判断角色是否存在
     */
    public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException
    {
        super.execute(request, response);
        if (super.isSessionTimeout(request, response))
            return;
        String param = readParam(request);
        String roleID = param;
        ServerIO server = getServerIO();
        try
        {
            boolean exist = server.isRoleExist(roleID) ;
            writeResult(response, String.valueOf(exist)) ;
        }
        catch (Exception e)
        {
            e.printStackTrace() ;
            // An exception is reported as false with the localized message, so false alone does
            // not mean the role is absent.
            writeResult(response, "false") ;
            writeErrDesc(response, e.getLocalizedMessage()) ;
        }
    }
}
