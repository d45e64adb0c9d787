/*
 * Holds one route between two activities of a process definition and writes it back to the
 * bt_transition table. Setters change only the fields in memory, and nothing reaches the database
 * until update() sends every field in one UPDATE keyed by id. Database access goes through the
 * session that the no-argument constructor takes from the global session factory.
 */
package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;

import java.io.Serializable;

/**
 * 流程中路由信息定义表實現
 */
public class NWTransitionImpl implements NWTransition,Serializable
{
    /**
     * The session is transient, so it is not serialized, and deserialization does not run the
     * constructor that sets it; update() depends on it.
     */
    private transient NWSessionImpl session;

	/**
	 * 路由的ID
	 */
	private String id = "";
	
	/**
	 * 路由的名称
	 */
	private String name = "";
	
	/**
	 * 路由的描述信息
	 */
	private String description = "";
	
	/**
	 * 路由的条件
	 */
	private String condition = "";
	
	/**
	 * 路由的优先级
	 */
	private int priority;
	
	/**
	 * 路由的发出点的活动ID
	 */
	private String prevActID = "";
	
	/**
	 * 路由的终点的活动ID
	 */
	private String nextActID = "";

	/**
	 * Route type code, TYPE_COMMON (0) or TYPE_DEFAULT (1); it stays 0, the common route, until
	 * setType is called.
	 */
	private int type ;
	
	private String position = "";

	public NWTransitionImpl() {
	    this.session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
	}
	/**
	 * 获取转移ID
	 * 
	 * @return 转移的内部ID
	 */
	public String getID()
    {
        return id;
    }

	/**
	 * 获取转移的名称
	 * 
	 * @return 转移名称
	 */
	public String getName()
    {
        return name;
    }

	/**
	 * 获取转移的描述
	 * 
	 * @return 转移的描述
	 */
	public String getDescription()    {
        //去除换行后的描述
        return description.replaceAll("\\r\\n","");
    }
	
	/**
	 * 获取转移的描述
	 * 
	 * @return 转移的描述
	 */
	public String getFormatDescription()    {
        // Returns the text with its line breaks kept, whereas getDescription deletes only CRLF
        // pairs: "a\r\nb" becomes "ab" there, but "a\nb" stays as it is.
        return description;
    }

	/**
	 * 获取转移的条件
	 * 
	 * @return 转移的条件
	 */
	public String getCondition()
    {
        return condition;
    }

	/**
	 * 获取路由的优先级
	 * 
	 * @return 路由的优先级
	 */
	public int getPriority()
    {
        return priority;
    }

	/**
	 * 获取路由的发出点
	 * 
	 * @return 路由的发出点
	 */
	public String getPrevActID()
    {
        return prevActID;
    }

	/**
	 * 获取路由的终点
	 * 
	 * @return 路由的终点
	 */
	public String getNextActID()
    {
        return nextActID;
    }
	
	/**
	 * 获取路由的类型
	 * 
	 * @return 路由的类型
	 */
	public int getType()
    {
        return type;
    }
	
	/**
	 * 获取界面的位置
	 * 
	 * @return 界面的位置
	 */
	public String getPosition()
	{
	    return position;
	}
	
	/**
	 * 设置路由的ID
	 * 
	 * @param transtionID 路由的ID
	 */
	public void setID(String transtionID)
	{
	    id = transtionID;
	}
	
	/**
	 * 设置路由的名称
	 * 
	 * @param name 路由的名称
	 */
	public void setName(String name)
	{
	    this.name = name;
	}
	
	/**
	 * 设置路由的描述
	 * 
	 * @param desc 路由的描述
	 */
	public void setDescription(String desc)
	{
	    description = desc;
	}
	
	/**
	 * 设置路由的条件
	 * 
	 * @param condition 路由的条件
	 */
	public void setCondition(String condition)
	{
	    // Null is stored as "", so update() always writes a string into route_condition; the other
	    // string setters store null as given.
	    if(condition == null){
	        this.condition = "";
	    }else{
	        this.condition = condition;
	    }
	}
	
	/**
	 * 设置路由的优先级
	 * 
	 * @param priority 路由的优先级
	 */
	public void setPriority(int priority)
	{
	    this.priority = priority;
	}
	
	/**
	 * 设置路由的起点的活动ID
	 * 
	 * @param preID 路由的起点
	 */
	public void setPrevActID(String preID)
	{
	    prevActID = preID;
	}
	
	/**
	 * 设置路由的终点的活动ID
	 * 
	 * @param nextID 路由的终点
	 */
	public void setNextActID(String nextID)
	{
	    nextActID = nextID;
	}
	
	/**
	 * 设置路由的类型
	 * 
	 * @param type 路由的类型
	 */
	public void setType(int type)
	{
	    this.type = type;
	}
	
	/**
	 * 设置界面的位置
	 * 
	 * @param position 界面的位置
	 */
	public void setPosition(String position)
	{
	    this.position = position;
	}
	
	/**
	 * 更新转移实例，包括实例的名称、描述等信息。该方法由内部方法调用更新转移实例为指定属性。
	 * 
	 * @exception NWException 转移不存在。
	 */
	public int update() throws NWException
	{
	    // Builds a single UPDATE for the whole row. Each string field passes through
	    // StringUtil.adaptStringForDB and sits inside single quotes, while priority and type are
	    // appended as bare numbers. The raw description is written, line breaks included, not the
	    // getDescription form.
	    StringBuffer sql = new StringBuffer();
	    sql.append("UPDATE bt_transition SET from_act_id='");
	    sql.append(StringUtil.adaptStringForDB(prevActID));
	    sql.append("',to_act_id='");
	    sql.append(StringUtil.adaptStringForDB(nextActID));
	    sql.append("',route_priority=");
	    sql.append(priority);
	    sql.append(",route_condition='");
	    sql.append(StringUtil.adaptStringForDB(condition));
	    sql.append("',trans_name='");
	    sql.append(StringUtil.adaptStringForDB(name));
	    sql.append("',trans_desc='");
	    sql.append(StringUtil.adaptStringForDB(description));
	    sql.append("',trans_type=");
	    sql.append(type);
	    sql.append(",trans_position='");
	    sql.append(StringUtil.adaptStringForDB(position));
	    sql.append("' WHERE trans_tmp_id='");
	    sql.append(StringUtil.adaptStringForDB(id));
	    sql.append("'");
	    int ret = session.getPersistence().executeUpdate(sql.toString());
	    // A count below 1 means no row has trans_tmp_id equal to id, and this is reported as
	    // NWException 30044 carrying that id; otherwise the number of updated rows is returned.
	    if (ret < 1)
	        throw new NWException(30044, id);
	    
	    return ret;
	}
}
