/*
 * Stores an instance's variable values as a JSON array of [name, value] pairs and merges them with
 * NWRelDataInst objects. updateVariableJson writes one variable into that JSON. openRDListFromJson
 * overlays the JSON values onto a list of global variables. insertProcDataIfNotExist adds a
 * process instance variable through NWRelDataManager only when none with that name exists yet.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.util.Util;

import java.util.Vector;

import net.sf.json.JSONArray;

public abstract class VariableUtil {
	/**
	 * 从数据库结果中更新变量
	 * @param variablesJson
	 * @param relData
	 * @param instanceID
	 * @return
	 */
	public static String updateVariableJson(String variablesJson, NWRelDataInst relData, String instanceID) {
		// A null relData returns the input JSON unchanged and leaves the instance ID unset.
		if (relData == null) {
			return variablesJson;
		}
		
		// This changes the caller's relData object as well as the JSON.
		relData.setInstanceID(instanceID);
		JSONArray jsonVariables = null;
		
		if (!Util.isNullOrEmpty(variablesJson)) {
			boolean matched = false;
			jsonVariables = JSONArray.fromObject(variablesJson);
			// Every pair whose first element equals the name is updated, not just the first one.
			// For example, ["amount","5"] becomes ["amount","7"]: discard(1) removes the old value
			// and add appends the new one.
			for (int i = 0; i < jsonVariables.size(); i++) {
				JSONArray variable = jsonVariables.getJSONArray(i);
				String k = variable.getString(0);
				if (k.equals(relData.getName())) {
					variable.discard(1);
					variable.add(relData.getValue());
					matched  = true;
				}
			}
			
			// If no pair has that name, a new pair is appended to the end of the array.
			if (!matched) {
				JSONArray variable = new JSONArray();
				variable.add(relData.getName());
				variable.add(relData.getValue());
				jsonVariables.add(variable);
			}
		} else {
			// A null or empty input starts a new single-pair array, such as [["amount","7"]].
			jsonVariables = new JSONArray();
			JSONArray variable = new JSONArray();
			variable.add(relData.getName());
			variable.add(relData.getValue());
			jsonVariables.add(variable);
		}
		
		return jsonVariables.toString();
	}
	
	/**
	 * 取得变量数组
	 * @param variablesJson
	 * @param globalDatas
	 * @param instanceID
	 * @return
	 */
	public static Vector openRDListFromJson(String variablesJson, Vector globalDatas, String instanceID) {
		// With no JSON, the given Vector is returned as it is, with only each element's instance
		// ID set. The same objects are changed in place.
		if (Util.isNullOrEmpty(variablesJson)) {
			for (int j = 0; j < globalDatas.size(); j++) {
				NWRelDataInst data = (NWRelDataInst) globalDatas.get(j);
				data.setInstanceID(instanceID);
			}
			return globalDatas;
		} else {
			JSONArray jsonVariables = JSONArray.fromObject(variablesJson);
			for (int j = 0; j < globalDatas.size(); j++) {
				NWRelDataInst data = (NWRelDataInst) globalDatas.get(j);
				data.setInstanceID(instanceID);
				// Every pair is checked against every variable, so if a key repeats, the last
				// matching pair's value wins. getString(1) requires each pair to have a second
				// element.
				for (int i = 0; i < jsonVariables.size(); i++) {
					JSONArray k = jsonVariables.getJSONArray(i);
					String key = k.getString(0);
					String value = k.getString(1);
					
					if (data.getName().equals(key)) {
						data.setValue(value);
					}
				}
			}
			return globalDatas;
		}
	}
	
	public static void insertProcDataIfNotExist(NWRelDataInst relData, String instanceID) throws Exception {
		if (relData == null) {
			return;
		}
		
		NWRelDataManager reldataManager = new NWRelDataManager();
		NWRelDataInst globalData = reldataManager.getProcInstRelData(instanceID, relData.getName());
		relData.setInstanceID(instanceID);
		// An existing record with this name is left untouched, and its value is not overwritten.
		if(globalData == null)
			reldataManager.insertProcInstData(relData);
	}
}
