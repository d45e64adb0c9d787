/*
 * Reads and writes the business attribute table sys_bizdata and the category table sys_category
 * through the global session's persistence. Four static maps, shared by every instance, cache
 * per-category attribute lists, name-to-column maps, categories by id and view names by category
 * name. The cached lookups query only on a miss and keep the result for as long as the class is
 * loaded. Nothing here evicts an entry, so a cached result stays as first read even after rows are
 * changed or removed. The create methods return unsaved objects that persist themselves through
 * update.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.util.Util;

import java.util.HashMap;
import java.util.Vector;

public class NWBizMetaDataManagerImpl implements NWBizMetaDataManager {
    /**
     * Keyed by category name; each value is the Vector that openBizMetaDataListByCategory returns,
     * and every later caller receives that same object.
     */
    private static HashMap metaDataListMap ;
    /**
     * Keyed by category name; each value is a map from attribute name to column name.
     */
    private static HashMap bizNameAndColNameListMap;
    /**
     * Keyed by category id. A lookup that finds no row still puts null here, but a null value is
     * read as a miss, so that id is queried again on each call.
     */
    private static HashMap bizCategoryListMap;
    /**
     * Keyed by category name; one miss fills it with the view name of every category at once.
     */
    private static HashMap viewNameListMap;
    /**
     * Taken from the global session at construction; every query here, and every update of an
     * object this manager creates, goes through it.
     */
    private NWSessionImpl session;
    static {
        metaDataListMap = new HashMap();
        bizNameAndColNameListMap =  new HashMap();
        bizCategoryListMap = new HashMap();
        viewNameListMap = new HashMap();
    }
    public NWBizMetaDataManagerImpl() {
        session =  (NWSessionImpl)NWSessionFactoryUtil.getGlobalNWSession();
    }
    /**
     * 取得所有的业务属性
     * @exception NWException
     * @return Vector
     */
    public Vector openBizMetaDataList() throws NWException {
        Vector list;
        NWBizMetaDataImpl bmd;
        String sql =
            "SELECT b.id,b.name,b.colname,b.type,b.category,b.des FROM sys_bizdata b ORDER BY b.id";
        NWResultSet rs;
        list = new Vector();
        rs = session.getPersistence().executeQuery(sql);
        while (rs.next()) {
            bmd = new NWBizMetaDataImpl(session);
            bmd.setId(rs.getString(1));
            bmd.setName(rs.getString(2));
            bmd.setColumnName(rs.getString(3));
            bmd.setType(rs.getString(4));
            bmd.setCategory(rs.getString(5));
            bmd.setDesc(rs.getString(6));
            bmd.setIsNew(false);
            list.add(bmd);
        }
        return list;
    }
    /**
     * 取得所有的 BizMetaData 通过分类
     * @param category String
     * @return Vector
     */
    public Vector openBizMetaDataListByCategory(String category) throws NWException {
        // Null is rejected with error 20003 before the cache lookup. The other cached lookups in
        // this class accept null as a key.
        if (category == null) {
            throw new NWException(20003, "category");
        }
        // The cache is read outside any lock, so two first callers may both query. The later put
        // then replaces the earlier list.
        Vector list = (Vector) metaDataListMap.get(category);
        if(list != null) {
            return list;
        }
        list = new Vector();
        NWBizMetaDataImpl bmd;
        StringBuffer sql = new StringBuffer(160);
        sql.append("SELECT b.id,b.name,b.colname,b.type,b.category,b.des ");
        sql.append("FROM sys_bizdata b,sys_category c ");
        // The argument is a category name, matched against c.category; each attribute's category
        // id is joined to sys_category.id.
        sql.append("WHERE b.category =c.id AND c.category=");
        sql.append("?");
        sql.append(" ORDER BY b.id");
        NWResultSet rs;
        Object[] params = { category };
        rs = session.getPersistence().executeQuery(sql.toString(), params);
        while (rs.next()) {
            bmd = new NWBizMetaDataImpl(session);
            bmd.setId(rs.getString(1));
            bmd.setName(rs.getString(2));
            bmd.setColumnName(rs.getString(3));
            bmd.setType(rs.getString(4));
            bmd.setCategory(rs.getString(5));
            bmd.setDesc(rs.getString(6));
            bmd.setIsNew(false);
            list.add(bmd);
        }
        // The list is cached only after every row has been read, so an exception while reading
        // leaves nothing cached.
        synchronized(metaDataListMap) {
            metaDataListMap.put(category, list);
        }
        return list;
    }
    /**
     * 通过分类得到一系列的名字和字段
     * @param category String
     * @throws NWException
     * @return HashMap
     */
    public HashMap openBizNameAndColNameListByCategory(String category)
        throws NWException {
        // If two attributes in the category share a name, the later row in id order overwrites the
        // earlier column. So three rows with names a, a, b give a map of two entries, while the
        // attribute list has three.
        HashMap map = (HashMap) bizNameAndColNameListMap.get(category);
        if(map != null) {
            return map;
        }
         map = new HashMap();
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT b.name,b.colname ");
        sql.append("FROM sys_bizdata b,sys_category c ");
        sql.append("WHERE b.category = c.id AND c.category=");
        sql.append("?");
        sql.append(" ORDER BY b.id");
        Object[] params = { category };

        NWResultSet rs = session.getPersistence().executeQuery(sql.toString(), params);
        while (rs.next()) {
            map.put(rs.getString(1), rs.getString(2));
        }
        synchronized(bizNameAndColNameListMap) {
            bizNameAndColNameListMap.put(category,map);
        }
        return map;
    }
    /**
     * 取得 BizMetaData 通过ID
     * @param metaDataID String
     * @return NWBizMetaData
     */
    public NWBizMetaData getBizMetaData(String metaDataID) throws NWException {
        // Not cached; returns null when no row has the id.
        String sql =
                "SELECT b.id,b.name,b.colname,b.type,b.category,b.des FROM sys_bizdata b WHERE b.id =?";
        Object[] params = { metaDataID };
        NWBizMetaDataImpl bmd = null;
        NWResultSet rs;

        rs = session.getPersistence().executeQuery(sql, params);
        if (rs.next()) {
            bmd = new NWBizMetaDataImpl(session);
            bmd.setId(rs.getString(1));
            bmd.setName(rs.getString(2));
            bmd.setColumnName(rs.getString(3));
            bmd.setType(rs.getString(4));
            bmd.setCategory(rs.getString(5));
            bmd.setDesc(rs.getString(6));
            bmd.setIsNew(false);
        }
        return bmd;
    }
    /**
     * 取得 BizCategory 通过ID
     * @param categoryID String
     * @exception NWException
     * @return NWBizCategory
     */
    public NWBizCategory getBizCategory(String categoryID) throws NWException {
        NWBizCategory bizCategory = (NWBizCategory) bizCategoryListMap.get(
                categoryID);
        if(bizCategory != null) {
            return bizCategory;
        }
        StringBuffer sql = new StringBuffer(128);
        sql.append("SELECT id,category,viewname,des ");
        sql.append("FROM sys_category WHERE id =");
        sql.append("?");
        Object[] params = { categoryID };
        NWBizCategoryImpl bc = null;
        NWResultSet rs;
        rs = session.getPersistence().executeQuery(sql.toString(), params);
        if (rs.next()) {
            bc = new NWBizCategoryImpl(session);
            bc.setId(rs.getString(1));
            bc.setCategory(rs.getString(2));
            bc.setViewName(rs.getString(3));
            bc.setDesc(rs.getString(4));
            bc.setIsNew(false);
        }
        synchronized(bizCategoryListMap){
            bizCategoryListMap.put(categoryID, bc);
        }
        return bc;
    }
    /**
     * 取得所有的 BizCategory
     * @exception NWException
     * @return Vector
     */
    public Vector openBizCategoryList() throws NWException {
        // Not cached and has no ORDER BY, so the order is whatever the database returns.
        String sql =
            "SELECT id,category,viewname,des FROM sys_category";
        Vector list =
            new Vector();
        NWBizCategoryImpl bc = null;
        NWResultSet rs;
        rs = session.getPersistence().executeQuery(sql);
        while (rs.next()) {
            bc = new NWBizCategoryImpl(session);
            bc.setId(rs.getString(1));
            bc.setCategory(rs.getString(2));
            bc.setViewName(rs.getString(3));
            bc.setDesc(rs.getString(4));
            bc.setIsNew(false);
            list.add(bc);
        }
        return list;
    }
    /**
     * 得到某个分类下的 ViewName
     * @param category
     * @return String
     * @throws NWException
     */
    public String getBizViewNameByCategory(String category) throws NWException {
        // On a miss the whole sys_category table is loaded into the cache. A category still absent
        // afterwards returns null and repeats the full scan on each call.
        String viewName = (String) viewNameListMap.get(category);
        if(viewName != null){
            return viewName;
        }
        String sql =
                "SELECT category,viewname FROM sys_category";
        NWResultSet rs = session.getPersistence().executeQuery(sql);
        String rsCategory;
        while (rs.next()) {
            rsCategory = rs.getString(1);
            viewName = rs.getString(2);
            synchronized(viewNameListMap){
                viewNameListMap.put(rsCategory,viewName);
            }
        }
        return (String) viewNameListMap.get(category);
    }

    /**
     * 创建
     * @return NWBizMetaData
     */
    public NWBizMetaData createBizMetaData() {
        // Nothing is written yet; the generated id and the new flag make the first update an
        // INSERT.
        NWBizMetaDataImpl bmd= new NWBizMetaDataImpl(session);
        bmd.setId(Util.generateGUID());
        bmd.setIsNew(true);
        return bmd;
    }
    /**
     * 创建
     * @return NWBizCategory
     */
    public NWBizCategory createBizCategory() {
        NWBizCategoryImpl bc = new NWBizCategoryImpl(session);
        bc.setId(Util.generateGUID());
        bc.setIsNew(true);

        return bc;
    }
    /**
     * 删除Category个体
     * @param id String
     * @return int
     */
    public int removeBizCategory(String id) throws NWException {
        // Returns the affected row count, 0 when no row has the id, with no exception on 0.
        // bizCategoryListMap keeps any cached entry for that id.
        String sql =
                new StringBuffer("DELETE FROM sys_category WHERE id ='").append(quote(id)).append("'").toString();
        int count = session.getPersistence().executeUpdate(sql);

        return count;
    }

    /**
     * 删除Category集合
     * @return int
     */
    public int removeAllBizCategory() throws NWException {
        // Only sys_category is cleared; sys_bizdata rows and all caches are left as they are.
        String sql = "DELETE FROM sys_category";
        int count = session.getPersistence().executeUpdate(sql);
        return count;
    }

    /**
     * 删除个体
     * @param id String
     * @return int
     */
    public int removeBizMetaData(String id) throws NWException {
        // Returns the affected row count, 0 when no row matches; cached per-category lists keep
        // the attribute.
        String sql =
            new StringBuffer("DELETE FROM sys_bizdata WHERE id = '").append(quote(id)).append("'").toString();
        int count = session.getPersistence().executeUpdate(sql);
        return count;
    }

    /**
     * 删除集合
     * @return int
     */
    public int removeAllBizMetaData() throws NWException {
        String sql = "DELETE FROM sys_bizdata";
        int count = session.getPersistence().executeUpdate(sql);
        return count;
    }

    /**
     * 通过分类得到一系列的名字和字段
     * @param category String
     * @throws NWException
     * @return Object
     */
    public Object getNameAndColumnByCategory(String category) throws
            NWException {
        // Goes through the cached per-category list, so a null category raises error 20003 here as
        // well.
        Vector list = openBizMetaDataListByCategory(category);

        // The two arrays run in parallel: index i of names and of colnames comes from the same
        // attribute, in id order. With attributes (x, COL_X) and (y, COL_Y), names is [x, y] and
        // colnames is [COL_X, COL_Y].
        String[] names = new String[list.size()];
        String[] colnames = new String[list.size()];

        NameAndColumnBean bean = new NameAndColumnBeanImpl(list.size());

        for (int i = 0; i < list.size(); i++) {
            colnames[i] = ( ( (NWBizMetaData) list.elementAt(i)).getColumnName());
            names[i] = ( ( (NWBizMetaData) list.elementAt(i)).getName());
        }
        bean.setName(names);
        bean.setColNames(colnames);

        return bean;
    }

    /**
     * Doubles single quotes so the id fits inside the quoted literal of the DELETE statements.
     */
    private static String quote(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
