package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.engine.variable.XMLVariable;

import java.io.Serializable;
import java.util.Date;

/*
*Title:      关联数据实例对象接口
*Description:定义关联数据实例对象接口
 */

public interface NWRelDataInst extends Cloneable {
  
  /**
   * 返回数据所在的上下文的id:包括流程实例Id,活动实例Id,工作项实例Id
   * @return 数据所在的上下文的id
   */
  public String getInstanceID();

  /**
   * 获得数据类型
   * @return 数据类型
   */
  public int getType();

  /**
   * 获得数据名称
   * @return 数据名称
   */
  public String getName();

  /**
   * 获得字符型数据值
   * @return 字符型数据值
   */
  public String getValue();
  
  /**
   * 获得数据Merge类型
   * @return  数据Merge类型
   */  
  public int getMergeType() ;
  
  /**
   * 获得数据值
   * 
   * @return 对象型数据值
   */
  public java.io.Serializable getObjectValue() ;
  
  /**
   * 获得应用程序名称
   * @return 应用程序名称
   */
  public String getApplication();
  
  /**
   * 用XML格式获得所有类型的变量值  
   * @return XMLVariable
   * @throws NWException
   */
  public XMLVariable getXmlObject() throws NWException;
  
  /**
   * 指定应用程序名称
   * @param application 应用程序名称
   */
  public void setApplication(String application);

  /**
   * 设置数据所在上下文的id:流程实例Id,活动实例Id,工作项目实例Id
   * @param instanceID 数据所在上下文的id
   */
  public void setInstanceID(String instanceID);

  /**
   * 设置数据类型
   * @param type 数据类型
   */
  public void setType(int type);

  /**
   * 设置属性的名称
   * @param name 属性的名称
   */
  public void setName(String name);

  /**
   * 设置基本数据值
   * @param value 字符型数据值
   */
  public void setValue(String value);

  /**
   * 设置某种类型的变量值
   * @param object
   * @throws NWException
   */
  public void setObject(Object object) throws NWException;
  
  /**
   * 设置数据合并选项
   * @param mergeType 数据合并选项
   */
  public void setMergeType(int mergeType);
  
  /**
   * 设置对象型实际数据值
   * @param objData 对象型实际数据值
   */
  public void setObjectValue(java.io.Serializable objData);
  
  /**
   * 获得对象型数据值
   * @return 对象型数据值
   */
  public Object getObject() throws NWException;
  
  /**
   * 获得字符型数据
   * @return 字符型数据值
   * @throws NWException
   */
  public String getString() throws NWException;
  
  /**
   * 获得整型数据
   * @return 整型数据值
   * @throws NWException
   */
  public int getInt() throws NWException;
  
  /**
   * 获得双精度浮点型数据
   * @return 双精度浮点型数据值
   * @throws NWException
   */
  public double getDouble() throws NWException;
  
  /**
   * 获得日期型数据
   * @throws NWException
   * @return Date
   */
  public Date getDate() throws NWException;
  
  /**
	 * 克隆方法
	 * @return Object 
	 * @throws CloneNotSupportedException
	 */
public Object clone() throws CloneNotSupportedException;
}
