package com.neusoft.uniflow.web.toollistener.FileIO;

import com.neusoft.workflow.globaldatamodel.GlobalDatas;
import com.neusoft.workflow.globaldatamodel.GlobalDatasDocument;
import com.neusoft.workflow.model.GlobalApplications;
import com.neusoft.workflow.model.GlobalApplicationsDocument;
import com.neusoft.workflow.model.ProcessContentDocument;

import java.io.InputStream;

/**
 * Reads the process model documents the designer posts (process, application list, variable
 * templates). A stream that is no such document fails with the parser's exception.
 */
public class UWBPIO {

	private static UWBPIO instance = new UWBPIO();

	private UWBPIO() {
	}

	public static UWBPIO getInstance() {
		return instance;
	}

	public com.neusoft.workflow.model.Process readProcFromStream(InputStream in) throws Exception {
		return ProcessContentDocument.Factory.parse(in).getProcessContent().getProcess();
	}

	public GlobalApplications readProgListFromStream(InputStream in) throws Exception {
		return GlobalApplicationsDocument.Factory.parse(in).getGlobalApplications();
	}

	public GlobalDatas readDataListFromStream(InputStream in) throws Exception {
		return GlobalDatasDocument.Factory.parse(in).getGlobalDatas();
	}
}
