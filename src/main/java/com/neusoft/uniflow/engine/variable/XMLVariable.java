/*
 * Holds the parsed content of an XML-typed variable: an ordered list of participant operators, an
 * ordered list of sub-process keys, and a map from each key to that sub-process's variable map.
 * VariableUtil fills it when parsing and reads the two lists when serializing, and toString
 * delegates to that serializer.
 */
package com.neusoft.uniflow.engine.variable;

import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.util.VariableUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * @function 定义xml变量对象
 */

public class XMLVariable {
	private Vector parti=new Vector(); //变量数据
	
	private Vector subProcessKey=new Vector(); //变量Map的key
	private HashMap subProcVarMap=new HashMap(); //子流程自定义变量的map， key值为子流程业务key
	
	public void addParticipant(int type,String id,int action,String departID,String bizKey){
		// The given id and type are copied into the entity, ID, origin and actor fields alike, so
		// the participant starts as its own origin and actor.
		Operator partiEntity=new Operator();
		partiEntity.setEntityType(type);
		partiEntity.setEntityID(id);
		partiEntity.setActionType(action);
		partiEntity.setBusinessKey(bizKey);
		partiEntity.setDepartID(departID);	
        partiEntity.setID(id);
        partiEntity.setType(type);
        partiEntity.setOriginID(id);
        partiEntity.setOriginType(type);	
        partiEntity.setActorID(id);
        partiEntity.setActorType(type);        		
		
		parti.add(partiEntity);
	}
	
	public void clearParticipant(){
		parti.clear();
	}	
	
	public void addSubProcess(String bizKey,HashMap variableMap){
		// Keys are appended even when already present, and the map is stored only if it is
		// non-null and non-empty.
		subProcessKey.add(bizKey);
		if(variableMap!=null&&!variableMap.isEmpty()) subProcVarMap.put(bizKey, variableMap);
	}	
	
	/**
	 * 将xmlObject对象转为xml的字符串内容
	 * @return
	 */
	public String toString() {
		return VariableUtil.xmlObjectToString(this);
	}	
	
	/**
	 * The getters return the live collections, so changes made by callers alter this object.
	 */
	public Vector getParti() {
		return parti;
	}


	public Vector getSubProcessKey() {
		return subProcessKey;
	}


	public HashMap getSubProcVarMap() {
		return subProcVarMap;
	}

}
