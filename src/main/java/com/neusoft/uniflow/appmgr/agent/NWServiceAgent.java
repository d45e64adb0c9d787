/*
 * Calls a web service for a workflow activity and, for synchronous calls of invoke type 600,
 * writes the reply back into the instance's relevant data. invokeApplication loads the activity's
 * parameter definition and builds a WSInvokeInfo from it. It fills the input message by replacing
 * each simple leaf value, which holds a relevant-data definition ID, with the value found in the
 * map built by getRDMap. The output definition is parsed twice: one copy keeps the definition IDs
 * in its leaves, the other receives the reply. setReturnDataToRD walks both copies in step to
 * update that map before it is saved on the activity instance.
 */
package com.neusoft.uniflow.appmgr.agent;

import com.neusoft.uniflow.api.NWSession;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWActPara;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.appmgr.wsif.UniflowWSIFService;
import com.neusoft.uniflow.appmgr.wsif.UniflowWSIFServiceFactory;
import com.neusoft.uniflow.appmgr.wsif.WSInvokeInfo;
import com.neusoft.uniflow.appmgr.wsif.agent.IAgent;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.exception.EngineException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.IMessageElement;
import com.neusoft.uniflow.wsdl.message.MessageFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class wraps the operation of invoking webservice
 */
public class NWServiceAgent extends NWAppAgent {

	/**
	 * Only set and read through the accessors below; the invocation takes its class loader from
	 * the NWInvokeInfo instead.
	 */
	private ClassLoader classLoader;

	/**
	 * One service object shared by every agent, obtained once when the class loads; it picks the
	 * concrete IAgent for each call.
	 */
	private static UniflowWSIFService wsifService =
		UniflowWSIFServiceFactory.getInstance().getService();

	public NWServiceAgent() {
	}

	/**
	 * invoke webservice service
	 */
	public synchronized void invokeApplication(NWInvokeInfo info) throws InvokeException, NWException {

		try {
			NWActPara actPara = getActPara(session, info);

			WSInvokeInfo wsInvokeInfo = initWSInvokeInfo(info, actPara);

			IMessageData inputMessage = null;
			IMessageData outputDefMessage = null;
			IMessageData retDataMessage = null;

			// When no input data is defined the input message stays null, and setMessageDataFromRD
			// then throws EngineException, so defined input data is a precondition of every call.
			if (actPara.getInputData() != null) {
				inputMessage =
					MessageFactory.createMessageData(actPara.getInputData());
			}
			// Two message objects come from the same output definition: the reply is written into
			// retDataMessage, so the definition IDs held in the leaves of outputDefMessage stay
			// readable for the mapping step.
			if (actPara.getOutputData() != null) {
				outputDefMessage =
					MessageFactory.createMessageData(actPara.getOutputData());
				retDataMessage =
					MessageFactory.createMessageData(actPara.getOutputData());
			}

			//初始化环境变量数据
			HashMap rdID2Data = getRDMap(session, info.getInstID(), info.getInvokeType());

			//根据从环境变量获得的数据初始化输入 Message 的值
			setMessageDataFromRD(inputMessage, rdID2Data);

			wsInvokeInfo.setInputMessage(inputMessage);
			wsInvokeInfo.setOutputMessage(retDataMessage);

			//调用  webservice
			IAgent agent = wsifService.getProperAgent(wsInvokeInfo);
			// Set after the agent is chosen but before invoke, from the call info rather than from
			// this agent's classLoader field.
			wsInvokeInfo.setClassLoader(info.getClassLoader());
			agent.invoke(wsInvokeInfo);


			//远程应用的参数输出给环境变量（同步调用且为环节调用时）
			if ( info.getSynInvokeType() == 1 && info.getInvokeType() == 600){
					getLogger().debug("Output def is: \n" + outputDefMessage);
					getLogger().debug("Output value is: \n" + retDataMessage);
					//生成将输出 Message 转入环境变量的数据
					setReturnDataToRD(outputDefMessage, retDataMessage,rdID2Data);
					//将环境变量放入RelDataList结构
					Vector relDataList = new Vector();
					// Every map entry is saved, including those the reply did not touch, so
					// unchanged values are written back as they were read.
					Iterator it = rdID2Data.values().iterator();
					while(it.hasNext()){
						 NWRelDataInst relativeData = (NWRelDataInst)it.next();
						 relDataList.add(relativeData);
					 }
					//将relDataList保存到数据库
					NWActInst actInst = session.getActInst("",info.getInstID());
					// doComplete runs only when the activity's current state is 1; in any other
					// state the data is saved and the state is left alone.
					actInst.saveRelDataList(relDataList);
					//将远程应用的环节设置为结束状态
					if(actInst.getCurState() == 1)
									actInst.doComplete();
					
			}
			
		} catch (InvokeException e) {
			// Both exception kinds are logged at info level and rethrown unchanged; runtime
			// exceptions pass through without logging.
			getLogger().info("Invoke application error.", e);
			throw e;
		} catch (NWException e) {
			getLogger().info("Invoke interface error.", e);
			throw e;
		}
	}

	/**
	 * Looks up the activity definition by definition ID with 0 as the second argument, then asks
	 * it for the parameters of this invoke type, so one definition can carry different parameters
	 * per invoke type.
	 */
	private NWActPara getActPara(NWSession session, NWInvokeInfo info) throws NWException {
		NWActDef actDef = session.getActDef(info.getDefID(),0);

		return actDef.getActPara(info.getDefID(), info.getInvokeType());
	}

	/**
	 * WSDL text and its storage type come from the call info; port, operation and message names
	 * come from the activity parameters. The caller sets the messages and class loader later.
	 */
	private WSInvokeInfo initWSInvokeInfo(NWInvokeInfo info, NWActPara actPara) throws NWException {
		WSInvokeInfo wsInvokeInfo = new WSInvokeInfo();

		wsInvokeInfo.setWSDL(info.getWSDL());
		wsInvokeInfo.setWSDLType(info.getWSDLStoreType());

		wsInvokeInfo.setPortName(actPara.getServicePort());
		wsInvokeInfo.setOperationName(actPara.getServiceOpName());

		wsInvokeInfo.setInputName(actPara.getOpInputName());
		wsInvokeInfo.setOutputName(actPara.getOpOutputName());

		return wsInvokeInfo;
	}
	//根据环节实例或流程实例ID初始化环境变量
	private HashMap getRDMap(NWSession session, String actInstID, int invokeType) throws NWException {
		StringBuffer strbuf = new StringBuffer(512);
		// Joins relevant-data definitions to instance data by name and by process template ID and
		// version, so each row pairs a definition ID (column 1) with that data's current value in
		// the instance.
		strbuf.append("SELECT r.rdata_id,d.instance_id,d.name,d.data,d.type ");
		// Invoke type 602 reads process-instance data, where the ID is a process instance ID;
		// every other type reads the data of the activity's process, then the activity's own values
		// (kept with the activity instance) below.
		if(invokeType == 602){
			strbuf.append("from bt_proc_reldata r,rt_procinst_data d,");
			strbuf.append("rt_processinstance p ");
			// The ID is embedded as a quoted SQL literal, so it is passed through escapeSql first.
			strbuf.append("WHERE d.instance_id='").append(escapeSql(actInstID));
			strbuf.append("' AND d.instance_id=p.proc_instance_id ");

		}else{
			strbuf.append("FROM bt_proc_reldata r,rt_procinst_data d,");
			strbuf.append("rt_processinstance p,rt_actinst a ");
			strbuf.append("WHERE a.activity_ins_id='");
			strbuf.append(escapeSql(actInstID));
			strbuf.append("' AND d.instance_id=a.proc_instance_id ");
			strbuf.append("AND a.proc_instance_id=p.proc_instance_id ");
		}

		strbuf.append("AND r.rdata_name=d.name and p.templet_id=r.proc_tmp_id");

		strbuf.append( " AND p.proctemp_version_name = r.proctemp_version_name");

		NWResultSet rs =
			getPersistence().executeQuery(strbuf.toString());

		//Hashmap 中放的emvID←→emvInst的对应
		HashMap map = new HashMap();
		// For types other than 602 the activity instance's own relevant-data list is loaded; an
		// entry with the same name replaces the process-level row, so activity values take
		// precedence, and with duplicate names the last match in the list wins.
		Vector actDatas = invokeType == 602 ? new Vector() : session.getActInst("", actInstID).openRelDataList();
		while (rs.next()) {
			String defID = rs.getString(1);

			NWRelDataInst rd = session.newRelDataInst();
			rd.setInstanceID(rs.getString(2));
			rd.setName(rs.getString(3));
		
			String value=rs.getString(4);
			// Only the text after the first character of the data column becomes the value.
			rd.setValue(value.substring(1));
			rd.setType(rs.getInt(5));
			for (int i = 0; i < actDatas.size(); i++)
				if (((NWRelDataInst) actDatas.get(i)).getName().equals(rd.getName()))
					rd = (NWRelDataInst) actDatas.get(i);
			// Keyed by definition ID; if two rows share a definition ID, the later row overwrites
			// the earlier one.
			map.put(defID, rd);
		}

		return map;
	}

	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside the quoted literal, for example ab'c
		// becomes ab''c.
		return value == null ? null : value.replace("'", "''");
	}

	/* 
	 * @see NWAppAgent#terminateApp(java.lang.String)
	 */
	public void terminateApp(String strInstanceID) throws Exception {

	}

	/* 
	 * @see NWAppAgent#requestAppStatus(java.lang.String)
	 */
	public int requestAppStatus(String strInstanceID) throws Exception {

		return 0;
	}

	/* 
	 * @see NWAppAgent#invokeApplication(com.neusoft.uniflow.api.NWSession, java.lang.String, java.lang.String, int)
	 */
	public int invokeApplication(NWSession objSession, String strURL, String strInstanceID, int iType)
		throws Exception {

		return 0;
	}

	//根据EnvData结构，从HashMap中获得所需的数据值，放入action的输入参数数据结构IMessageData
	private void setMessageDataFromRD(IMessageData aMapMessage, HashMap rdID2Data)
		throws EngineException {
		if (aMapMessage == null) {
			throw new EngineException("Message mapper is null,please set mapper correctly.");
		}
		// Only top-level parts are iterated here; nested elements are reached through the
		// recursion in setMessageElementValue.
		Map map=aMapMessage.getParts();
		Iterator it=map.values().iterator();
		IMessageElement messageElement;
		while(it.hasNext()){
			messageElement=(IMessageElement)it.next();
			setMessageElementValue(messageElement,rdID2Data);
		}
	}
	//根据IMessageElement结构及环境变量数据设置元素的值
	//故IMessageElement可能含有子元素，此时递归处理
	private void setMessageElementValue(IMessageElement messageElement, HashMap rdID2Data) {
		// Complex elements are walked depth-first and only leaves change: a leaf holding RD1 gets
		// the value of map entry RD1.
		if (messageElement.isComplexType()) {
			Map map=messageElement.getElements();
			Iterator it=map.values().iterator();
			IMessageElement element;
			while(it.hasNext()){
				element = (IMessageElement)it.next();
				setMessageElementValue(element,rdID2Data);
			}
		} else {
			String value= getRDValue(rdID2Data,messageElement.getSimpleValue());
			messageElement.setSimpleValue(value);
		}
	}

	//从RDmap中得到匹配的DefinitionID的strValue
	private String getRDValue(HashMap rdID2Data, String aDefID) {
		// A null map, an empty ID or an ID with no entry all yield the empty string, so an
		// unmatched leaf is blanked rather than keeping its ID.
		String value="";
		if (rdID2Data == null || Util.isNullOrEmpty(aDefID) ){
			return value;
		}
		NWRelDataInst relDataInst=(NWRelDataInst)rdID2Data.get(aDefID);
		if (relDataInst==null){
		}else
			value=relDataInst.getValue();
		return value;
	}

	private IPersistence getPersistence() throws NWException {
		return WorkFlowContext.getInstance().getPersistence();
	}

/*************以下为将调用过程的输出转入环境变量的方法代码****************/
	/** 
	 * 遍历输出定义对象和输出数据对象，修改与输出数据定义对象ID对应的环境变量的值
	 * */
	public void setReturnDataToRD(IMessageData aDefMessage, IMessageData aDataMessage,HashMap aRelativeData) {
		Map parts=aDefMessage.getParts();
		Iterator it=parts.values().iterator();
		IMessageElement defElement;
		IMessageElement dataElement;
		while(it.hasNext()){
			defElement=(IMessageElement)it.next();
			// Reply parts are matched to definition parts by name.
			dataElement = aDataMessage.getPart(defElement.getName());
			setRDDataFromElement(defElement, dataElement, aRelativeData);
		}
	}

	/** 将输出数据转换为环节变量的strValue*/
	public void setRDDataFromElement(IMessageElement aDefElement,IMessageElement aDataElement,HashMap aRelativeData){
		// In a leaf, the definition's simple value is the target definition ID and the reply's
		// simple value is the new value. Children are looked up by name in the reply's parent, so
		// the reply must mirror the definition's structure.
		if (aDefElement.isComplexType()){
			Map map=aDefElement.getElements();
			Iterator it=map.values().iterator();
			IMessageElement defElement;
			IMessageElement dataElement;
			while(it.hasNext()){
				defElement = (IMessageElement)it.next();
				dataElement=aDataElement.getMessageElement(defElement.getName());
				setRDDataFromElement(defElement, dataElement, aRelativeData);
			}
		}else
			//设置环节变量的strValue
			setRDValue(aRelativeData, aDefElement.getSimpleValue(), aDataElement.getSimpleValue());
	}
	
	//在RDmap中找到匹配的DefinitionID,设其strValue为aValue
	private void setRDValue(HashMap aRelativeData,String aID,String aValue){
		NWRelDataInst relativeData;
		// A null map or an empty ID is ignored; any other ID is looked up as a key of the map
		// built by getRDMap and that entry's value is replaced.
		if (aRelativeData == null ||  Util.isNullOrEmpty(aID) )
			return;
		relativeData=(NWRelDataInst)aRelativeData.get(aID);
		relativeData.setValue(aValue);
	}
	
	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
