package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.common.NWException;

/**
 * 流程中路由信息定义表
 *
 */
public interface NWTransition {
	
	/** 路由类型  普通路由 **/
	public static final int 	TYPE_COMMON  = 0;
	
	/** 路由类型  默认路由 **/
	public static final int 	TYPE_DEFAULT = 1;
	
	/**
	 * 获取转移ID
	 * 
	 * @return 转移的内部ID。
	 */
	public String getID();

	/**
	 * 获取转移的名称
	 * 
	 * @return 转移名称。
	 */
	public String getName();

	/**
	 * 获取转移的描述信息（去除换行）
	 * 
	 * @return 转移的描述信息。
	 */
	public String getDescription();
	
	/**
	 * 返回保留原有换行的描述
	 * @return
	 */
	public String getFormatDescription();

	/**
	 * 获取转移过程的条件控制表达式
	 * 
	 * @return 转移过程的条件控制表达式。
	 */
	public String getCondition();

	/**
	 * 获取转移的优先级
	 * 
	 * @return 转移的优先级。
	 */
	public int getPriority();

	/**
	 * 获取转移动作的出发点ID
	 * 
	 * @return 转移动作的出发点ID。
	 */
	public String getPrevActID();

	/**
	 * 获取转移到达的活动节点ID
	 * 
	 * @return 转移到达的活动节点ID。
	 */
	public String getNextActID();
	
	/**
	 * 获取路由类型
	 * 
	 * @return 路由类型
	 */
	public int getType();	
	
	/**
	 * 获取界面的位置
	 * 
	 * @return 位置
	 */
	public String getPosition();	
	
	/**
	 * 设置转移的名称
	 * 
	 * @param name 转移的名称
	 */
	public void setName(String name);
	
	/**
	 * 设置转移的描述信息
	 * 
	 * @param desc  转移的描述信息
	 */
	public void setDescription(String desc);
	
	/**
	 * 设置转移的条件表达式
	 * 
	 * @param condition  转移的条件
	 */
	public void setCondition(String condition);
	
	/**
	 * 设置转移的优先级
	 * 
	 * @param priority  转移的优先级
	 */
	public void setPriority(int priority);
	
	/**
	 * 设置开始的活动的ID
	 * 
	 * @param prevID 开始的活动ID
	 */
	public void setPrevActID(String prevID);
	
	/**
	 * 设置结束的活动的ID
	 * 
	 * @param nextID  结束的活动ID
	 */
	public void setNextActID(String nextID);
	
	/**
	 * 设置路由的类型
	 * 
	 * @param type 路由的类型
	 */
	public void setType(int type);
	
	/**
	 * 设置界面的位置
	 * 
	 * @param position 位置
	 */
	public void setPosition(String position);
	
	/**
	 * 更新转移实例，包括实例的名称、描述等信息。该方法由内部方法调用更新转移实例为指定属性。
	 * 
	 * @exception NWException 转移不存在。
	 */
	public int update() throws NWException;
}
