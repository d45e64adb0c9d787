/*
 * Defines a related-data (variable) definition: integer codes for its data type and its merge
 * rule, getters and setters for its fields, and update(), which saves the changed attributes and
 * returns an int result.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.common.NWException;

// 关联数据接口
public interface NWRelData {
	// 定义关联数据的数据类型
	public static final int	RELDATA_TYPE_UNKNOWN			= -1;
	public static final int	RELDATA_TYPE_NUMERIC			=  0;
	public static final int RELDATA_TYPE_STRING				=  1;
	public static final int RELDATA_TYPE_OBJECT				=  2;
	/**
	 * INTEGER has the same value as NUMERIC, 0, so a stored type code cannot tell the two apart.
	 */
	public static final int RELDATA_TYPE_INTEGER			=  RELDATA_TYPE_NUMERIC;
	public static final int RELDATA_TYPE_DOUBLE				=  3;
	public static final int RELDATA_TYPE_DATE				=  4;
	/**
	 * XML jumps to 10, and the codes 5 to 9 have no constant in this interface.
	 */
	public static final int RELDATA_TYPE_XML                =  10;
	// 定义关联数据的合并规则
	public static final int	RELDATA_MERGERULE_SELECT		= 0;
	/**
	 * Merge rules are coded 0 for select and 1 for append.
	 */
	public static final int	RELDATA_MERGERULE_APPEND		= 1;

	// 获取关联数据的ID
	public String getID();
	// 获取关联数据的名称
	public String getName();
	// 获取关联数据的数据类型
	public int getType();
	// 获取关联数据的合并方式
	public int getMergeType();
	// 获取关联数据的默认值
	public String getDefaultValue();
	// 获取关联数据的描述
	public String getDescription();
	// 获取关联数据的值
	public String getApplication();
	// 设置关联数据的值
	public void setApplication(String value);
	// 设置关联数据的名称
	public void setName(String name);
	// 设置关联数据的数据类型
	public void setType(int type);
	// 设置关联数据的合并方式
	public void setMergeType(int mergeType);
	// 设置关联数据的默认值
	public void setDefaultValue(String defaultValue);
	// 设置关联数据的描述
	public void setDescription(String desc);
    /**
     * 更新关联数据实例，包括实例的名称、数据类型、描述等信息。该方法由内部方法调用
     * 更新关联数据实例为指定属性。
     *
     * @return 被更新的关联数据实例ID。
     *
     * @exception NWException  关联数据定义不存在，错误代码-1308
     * @exception NWException 更新关联数据定义失败，引起该异常的原因是由数据库引起的，因此该异常的错误代码有很多种。一般的，应该通过异常自身的错误描述信息来辨别具体的错误。
     */
	public int update() throws NWException;
}
