/*
 * Loads process-instance log records from log_procinst through the global session's persistence
 * layer. getProcLog builds one query for an instance ID and maps the first row into an
 * NWProcLogImpl via convertRStoPI. It turns storage failures and missing rows into distinct
 * NWException codes. openProcLogIDList returns the IDs of top-level instances, either all of them
 * or one page.
 */
package com.neusoft.uniflow.api.loghandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;

import java.util.Vector;

public class NWProcLogManager {
	/**
	 * The session is fetched once when the manager is created and is handed to every NWProcLogImpl
	 * it builds, which use it for their own later queries.
	 */
	NWSessionImpl session = (NWSessionImpl)NWSessionFactoryUtil.getGlobalNWSession();
	public NWProcLog getProcLog(String personID, String procInstID) throws NWException{
		// 转义单引号，防止SQL注入
		String escapedProcInstID = procInstID == null ? null : procInstID.replace("'", "''");
		// The 26 columns must stay in the order that convertRStoPI reads them by position.
		String selectSql = new StringBuffer()
				.append("SELECT proc_instance_id,parent_procinc_id,parent_actinc_id,templet_id,templet_name,name,")
				.append("builder,monitors,limit_time,whenovertime,priority,description,category,current_state,start_time,")
				.append("creater_id,complete_time,type,duptmp,pre_condition,post_condition,overtime_count,")
				.append("overtime_app_id,conditionflag,ext_prop,")
				.append("proctemp_version_name ")
				.append("FROM log_procinst WHERE proc_instance_id='").append(escapedProcInstID).append("'").toString();

		NWProcLogImpl logProcInst = null;
		try{
			NWResultSet rs  = session.getPersistence().executeQuery(selectSql);
			// Only the first row is mapped; any further rows for the same ID are ignored.
			if (rs.next()){
				logProcInst = convertRStoPI(personID, rs);
			}
		}
		catch(StorageException e){
			// A storage failure becomes code 21002 with the caller's original, unescaped ID.
			throw new NWException(e, 21002, procInstID);
		}
		// No matching row gives NWException 21003, so this method never returns null.
		if(logProcInst != null){
			return logProcInst;
		}
		else{
			throw new NWException(21003, procInstID);
		}
	}

	/**
	 * Copies columns 1 to 26 by position into the public fields. ext_prop is parsed into
	 * extProperties here, while the raw extProp string is left null.
	 */
	private NWProcLogImpl convertRStoPI(String personID, NWResultSet rs) throws StorageException{
		NWProcLogImpl procInst = new NWProcLogImpl(session, personID);
		procInst.procInstID     = rs.getString(1);
		procInst.superProcInstID= rs.getString(2);
		procInst.superActInstID = rs.getString(3);
		procInst.procDefID      = rs.getString(4);
		procInst.procDefName    = rs.getString(5);
		procInst.name           = rs.getString(6);
		procInst.builderName    = rs.getString(7);
		procInst.haveMonitor    = rs.getInt(8);
		procInst.limitTime      = rs.getInt(9);
		procInst.overtimeAction = rs.getInt(10);
		procInst.priority       = rs.getInt(11);
		procInst.description    = rs.getString(12);
		procInst.category       = rs.getString(13);
		procInst.curState       = rs.getInt(14);
		procInst.startTime      = rs.getDate(15);
		procInst.creatorID      = rs.getString(16);
		procInst.completeTime   = rs.getDate(17);
		procInst.type           = rs.getInt(18);
		procInst.isDupTmp		= rs.getInt(19);
		procInst.preCondition   = rs.getString(20);
		procInst.postCondition  = rs.getString(21);
		procInst.overtimeCount  = rs.getInt(22);
		procInst.overtimeAppDefID = rs.getString(23);
		procInst.conditionFlag  = rs.getInt(24);
		procInst.extProperties  = NWHandlerUtil.parseExtProp(rs.getString(25));
		procInst.versionName	= rs.getString(26);
		return procInst;
	}


	/**
	 * Lists only top-level instances (no parent: the engine stores '', which Oracle keeps as NULL).
	 * A count of -1 returns all rows unpaged;
	 * otherwise rows are paged from offset and ordered by start_time.
	 */
	public Vector openProcLogIDList(int offset,int count) throws NWException{
		Vector procInstIDList = new Vector();

		String strSql = "select proc_instance_id from log_procinst where (parent_procinc_id is NULL or parent_procinc_id='')";
		try {
			NWResultSet rs = null;
			// Only exactly -1 skips paging; every other count, including 0, goes to the paged call
			// with the offset and start_time ordering.
			if(count == -1){
				rs = session.getPersistence().executeQuery(strSql);
			}
			else{
				rs = session.getPersistence().executeQuery(strSql, offset, count, "start_time", true);
			}
			while(rs.next()){
				procInstIDList.addElement(rs.getString(1));
			}
		}
		catch (StorageException e) {
			// Any storage failure from either branch becomes NWException 21001.
			throw new NWException(e, 21001);
		}
		return procInstIDList;
	}
}
