package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.VariablePopulate;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;

import java.io.Serializable;

/**
 * 流程定义中的关联数据(bt_proc_reldata)，也用作变量模板。
 */
public class NWRelDataImpl implements NWRelData, Serializable {

	private transient NWSessionImpl session;

	private String id = "";

	private String name = "";

	private int type;

	private int mergeType;

	private String defaultValue = "";

	private String description = "";

	private String application = "";

	public NWRelDataImpl() {
		this.session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getMergeType() {
		return mergeType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String value) {
		this.application = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMergeType(int mergeType) {
		this.mergeType = mergeType;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	/**
	 * 按ID改写关联数据的全部属性；没有该ID的记录时抛出30030。
	 */
	public int update() throws NWException {
		int ret = session.getPersistence().executeUpdate(VariablePopulate.updateVariable(this));
		if (ret < 1)
			throw new NWException(30030, id);
		return ret;
	}
}
