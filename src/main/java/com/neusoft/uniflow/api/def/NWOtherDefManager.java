/*
 * Loads the action parameter record for an activity template from bt_act_para, selecting by
 * template id and invoke type with a hand-built SQL string run through the session's persistence.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;

public class NWOtherDefManager{
	private NWSessionImpl session;
	public NWOtherDefManager(NWSessionImpl session) {
		this.session = session;
	}
	
	public NWActPara getActPara(String acttempID, int invokeType)
			throws StorageException, NWException {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT act_tmp_id,service_id,service_port,service_op_name,op_input_name,op_output_name,invoke_type,input_message_data,output_message_data ");
		sql.append("FROM bt_act_para WHERE act_tmp_id='");
		// 转义单引号，防止SQL注入
		sql.append(acttempID == null ? null : acttempID.replace("'", "''"));
		sql.append("' AND invoke_type=");
		sql.append(invokeType);

		// An empty NWActParaImpl is returned, not null, when no row matches; only the first row is
		// copied.
		NWActParaImpl actpara = new NWActParaImpl();
		NWResultSet rs = session.getPersistence().executeQuery(sql.toString());
		if (rs.next()) {
			WorkflowObjectInitializer.initNWActPara(actpara, rs);
		}
		return actpara;
	}
}
