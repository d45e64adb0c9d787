/*
 * Declares two persistence operations for process definitions: saving a ProcessContentDocument,
 * and writing a Process with an orgSupport string.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.workflow.model.Process;
import com.neusoft.workflow.model.ProcessContentDocument;

public interface NWResourceManager {
	/**
	 * 保存流程
     *
	 */
	public void saveProcess(ProcessContentDocument procDoc) throws NWException;

	public void writeProcToServer(Process proc, String orgSupport) throws NWException;
}
