/*
 * Base for the definition tool's commands, carrying the header protocol they share. Subclasses
 * call execute, check isSessionTimeout, read input with readParam, query the ServerIO from
 * getServerIO and answer with writeResult and writeErrDesc. reloadProcDef and reloadRes pass
 * engine reloads through Notify.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.IEngineAdministration;
import com.neusoft.uniflow.engine.Notify;
import com.neusoft.uniflow.web.toollistener.DefaultCommand;
import com.neusoft.uniflow.web.toollistener.ServerIO.ServerIO;
import com.neusoft.uniflow.web.util.UniflowManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * DefaultCommand的扩展类
 * 本类是用于处理流程定义工具的专用Command的超类(Super-Class)
 * 包含为了与流程定义工具通讯的各种方法
 */
public abstract class NWDefaultCommand extends DefaultCommand {
	
	//检测Session是否超时
	protected boolean isSessionTimeout(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// This delegates to DefaultCommand and, on timeout, adds a Timeout header that carries the
		// inherited rtnCode.
		boolean timeout = super.isSessionTimeout(request, response);
		if (timeout) {
			//设置Session超时标记
			response.setHeader("Timeout",this.rtnCode);
	    }
		return timeout;
	}
	
	//从HttpServletRequest读客户端Application所传递的标准参数
	protected String readParam(HttpServletRequest request) {
		String param = request.getHeader("Param");
		String ret = param;
		try {
			if (param != null) {
				// The container decodes header bytes as ISO-8859-1. Re-encoding to those bytes and
				// decoding with the platform default charset restores multi-byte text. A missing
				// header returns null, and an encoding failure returns the header unchanged.
				ret = new String(param.getBytes("iso-8859-1"));
			}
		} catch (Exception e) {
			//if exception,ignore
		}
		
		return ret;
	}
	
	//对HttpServletResponse设置客户端Application所接受的标准结果
	protected void writeResult(HttpServletResponse response, String result) {
		String ret = result;
		try {
			
			if (result != null) {
				// This is the inverse of readParam: text is encoded in the platform default
				// charset, and each byte becomes one ISO-8859-1 char. Null skips the conversion.
				ret = new String(result.getBytes(),"iso-8859-1");
			}
		} catch (Exception e) {
			//if exception,ignore
		}
		response.setHeader("Result",ret);	
	}
	
	//对HttpServletResponse设置错误描述
	protected void writeErrDesc(HttpServletResponse response, String errDesc){
		String ret = errDesc;
		try {
			
			if (errDesc != null) {
				ret = new String(errDesc.getBytes(),"iso-8859-1");
			}
		} catch (Exception e) {
			//if exception,ignore
		}
		response.setHeader("Error",ret);
	}
	
	/**
	 * Does nothing, yet every command here calls it first.
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
	}

	protected void reloadProcDef(final String procID, final String verName) {
		// procID and verName are final so the anonymous Notify can capture them for its go
		// callback.
		Notify notify = new Notify() {
			public void go(IEngineAdministration admin) throws StorageException {
				admin.reloadDef(procID, verName);
			}
		};
		notify.start();		
	}
	
	protected void reloadRes() {
		Notify notify = new Notify() {
			public void go(IEngineAdministration admin) throws StorageException {
				admin.reloadRes();
			}			
		};
		notify.start();
	}
	
	protected ServerIO getServerIO() {
		return UniflowManager.getServerIO();
	}
}
