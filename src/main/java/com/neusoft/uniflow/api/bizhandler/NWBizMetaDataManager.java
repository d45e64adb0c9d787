package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.common.NWException;

import java.util.HashMap;
import java.util.Vector;

/**
 * <p>业务属性及业务分类的管理器</p>
 */
public interface NWBizMetaDataManager {

    /**
     * 取得所有的业务属性
     * @exception NWException
     * @return Vector
     */
    public Vector openBizMetaDataList() throws NWException;
    /**
     * 取得所有的 BizMetaData 通过分类
     * @param category String
     * @return Vector
     */
    public Vector openBizMetaDataListByCategory(String category)
        throws NWException;
    /**
     * 通过分类得到一系列的名字和字段
     * @param category String
     * @throws NWException
     * @return HashMap
     */
    public HashMap openBizNameAndColNameListByCategory(String category)
        throws NWException;
    /**
     * 通过分类得到一系列的名字和字段
     * @param category String
     * @throws NWException
     * @return Object
     */
    public Object getNameAndColumnByCategory(String category)
        throws NWException;
    /**
     * 取得 BizMetaData 通过ID
     * @param id String
     * @return NWBizMetaData
     */
    public NWBizMetaData getBizMetaData(String id) throws NWException;
    /**
     * 取得 BizCategory 通过ID
     * @param id String
     * @return NWBizCategory
     */
    public NWBizCategory getBizCategory(String id) throws NWException;
    /**
     * 取得所有的 BizCategory
     * @return Vector
     */
    public Vector openBizCategoryList() throws NWException;
    /**
    * 得到某个分类下的 ViewName
    * @param category
    * @throws NWException
    * @return String
    */
    public String getBizViewNameByCategory(String category)
        throws NWException;
    /**
     * 创建
     * @return NWBizMetaData
     */
    public NWBizMetaData createBizMetaData();
    /**
     * 创建
     * @return NWBizCategory
     */
    public NWBizCategory createBizCategory();
    /**
     * 删除个体
     * @param id String
     * @return int
     */
    public int removeBizMetaData(String id) throws NWException;
    /**
     * 删除集合
     * @return int
     */
    public int removeAllBizMetaData() throws NWException;
    /**
     * 删除个体Category
     * @param id String
     * @return int
     */
    public int removeBizCategory(String id) throws NWException;
    /**
     * 删除集合Category
     * @return int
     */
    public int removeAllBizCategory() throws NWException;
}
