/*
 * Builds SQL for a category tree in bt_resource_category, whose rows are linked by rc_parent_id.
 * It also covers the links between categories and resources in bt_resource_category_map. Each
 * method returns a finished statement, with ids quoted through escape and the numeric type written
 * bare. Reads either walk the tree, roots first and then one level per openNextLevelCategoryList
 * call, or list the resources in one category. Those resource lists join the map with the table
 * for one resource kind: process, application, activity template or variable template.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.category.IResource;

/**
 * 与类别层次结构有关的数据对象持久化SQL实体对象
 */
public class CategoryPopulate {

    /**
     * 本方法向sql语句中填写数据,检验指定类别和资源中是否存在从属
     * SELECT 1 From bt_resource_category_map WHERE rcm_category_id=? 
     * AND rcm_resource_id=?
     */
    public static String selectResourceToCategory(String categoryID,
            IResource resource){ 
        // A row comes back only when the category and resource are already linked, so an empty
        // result means no link. resource must be non-null because getId is called on it.
        StringBuffer querySql = new StringBuffer();
        querySql.append("SELECT 1 From bt_resource_category_map WHERE ");
        querySql.append("rcm_category_id='");
        querySql.append(escape(categoryID));
        querySql.append("' AND ");
        querySql.append("rcm_resource_id='");
        querySql.append(escape(resource.getId()));
        querySql.append("'");
        return querySql.toString();
    }
    
    /**
     * 本方法向sql语名中填写数据用以资源与类别中建立从从属
     * INSERT INTO bt_resource_category_map(rcm_id,
     * rcm_category_id,rcm_resource_id) VALUES(?,?,?)
     */
    public static String insertResourceToCategory(String id,String categoryID,IResource resource){
        // The caller supplies the map row's own key. Inserting the same category and resource pair
        // twice is not prevented here; selectResourceToCategory can test for it first.
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO bt_resource_category_map(rcm_id,");
        sql.append("rcm_category_id,rcm_resource_id) ");
        sql.append("VALUES('");
        sql.append(escape(id));
        sql.append("','");
        sql.append(escape(categoryID));
        sql.append("','");
        sql.append(escape(resource.getId()));
        sql.append("')");
        
        return sql.toString();
    }
    
    /**
     * 打开最高层类别列表
     */
    public static String openAbsoluteRootCategoryList(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rc_id,rc_name,rc_description,rc_type ");
        sql.append("From bt_resource_category WHERE ");
        // A root is a row whose parent is NULL or an empty string. No parentheses are needed
        // because this OR is the only condition.
        sql.append("rc_parent_id IS NULL OR rc_parent_id = ''");
        return sql.toString();
    }
    /**   
     * 打开指定类型的最高层次的从属表
     */   
    public static String openAbsoluteRootCategoryList(int type){    
        StringBuffer sql = new StringBuffer();   
        sql.append("SELECT rc_id,rc_name,rc_description,rc_type ");    
        sql.append("From bt_resource_category ");   
        sql.append("WHERE rc_type=");   
        sql.append(type);   
        // The parentheses keep rc_type applied to both root tests. Without them, rows with an
        // empty parent of any type would match.
        sql.append(" AND (rc_parent_id IS NULL OR rc_parent_id='')");   
        return sql.toString();   
    }   
    
    /**
     * 以指定ID打开同名类别中的下一层级列表
     */
    public static String openNextLevelCategoryList(String categoryID){
        // Returns only direct children, so deeper levels need one call per child id.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rc_id,rc_name,rc_description,");
        sql.append("rc_parent_id,rc_type ");
        sql.append("From bt_resource_category WHERE rc_parent_id='");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }
    /**
     * 在类别中打开流程资源列表（流程定义）
     */
    public static String openProcResListFromCategory(String categoryID){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT a.rcm_resource_id");
        sql.append(",b.proc_name,b.proctemp_version_name ");
        sql.append("FROM bt_resource_category_map a,bt_process b ");
        sql.append("WHERE a.rcm_resource_id = b.proc_tmp_id ");
        // Only active-version rows of bt_process are joined, so the other versions of a process
        // definition are left out.
        sql.append("AND b.is_active_version=1 ");
        sql.append("AND a.rcm_category_id='");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }
    /**
     * 在类别中打开应用资源列表（应用定义）
     */
    public static String openAppResListFromCategory(String categoryID){
        // This is an inner join like the other resource lists, so a map row whose resource id has
        // no row in the joined table is dropped.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT a.rcm_resource_id,b.app_name ");
        sql.append("FROM bt_resource_category_map a,bt_application b ");
        sql.append("WHERE a.rcm_resource_id = b.app_id ");
        sql.append("AND a.rcm_category_id='");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }
    /**
     * 在类别中打开活动模板资源列表
     */
    public static String openActTmpResListFromCategory(String categoryID){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT a.rcm_resource_id,b.act_name ");
        sql.append("FROM bt_resource_category_map a,bt_act_templet b ");
        sql.append("WHERE a.rcm_resource_id = b.act_templet_id ");
        sql.append("AND a.rcm_category_id='");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }
    /**
     * 在类别中打开数据资源列表
     */
    public static String openVarResListFromCategory(String categoryID){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT a.rcm_resource_id,b.rdata_name ");
        sql.append("FROM bt_resource_category_map a,bt_variable_templet b ");
        sql.append("WHERE a.rcm_resource_id = b.rdata_id ");
        sql.append("AND a.rcm_category_id='");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }
    
    /**
     * 删除资源所有从属关系（批量）
     */
    public static String removeAllResMap(IResource resource){
        // Removes the resource's links to every category at once; the category rows themselves
        // stay.
        StringBuffer sql = new StringBuffer("DELETE FROM bt_resource_category_map ");
        sql.append("WHERE ");
        sql.append("rcm_resource_id = '");
        sql.append(escape(resource.getId()));
        sql.append("'");
        return sql.toString();
    }
    

    /**
     * 删除指定类别和资源间的从属关系
     */
    public static String removeResMapByCateID(String categoryID,IResource resource){
        StringBuffer sql = new StringBuffer();
        sql.append("DELETE FROM bt_resource_category_map ");
        sql.append("WHERE rcm_category_id = '");
        sql.append(escape(categoryID));
        sql.append("' AND rcm_resource_id = '");
        sql.append(escape(resource.getId()));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 依照指定ID将新类别cate插入到同名类别树的指定层级中
     */
    public static String addCategory(String parentCategoryID,ICategory category){

        // rc_description is filled from getCategoryFeature(), and rc_type is written unquoted. A
        // null parent id is written as the text 'null', which neither root query treats as a root,
        // so a root category needs an empty parent id.
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO bt_resource_category(rc_id,rc_name,");
        sql.append("rc_description,rc_parent_id,rc_type) VALUES('");
        sql.append(escape(category.getId()));
        sql.append("','");
        sql.append(escape(category.getName()));
        sql.append("','");
        sql.append(escape(category.getCategoryFeature()));
        sql.append("','");
        sql.append(escape(parentCategoryID));
        sql.append("',");
        sql.append(category.getType());     
        sql.append(")");
        return sql.toString();
    }
    
    /**
     * 删除指定ID的类别（不包括下级）
     */
    public static String removeCategory(String categoryID){     
        // Child categories keep their rc_parent_id, and map rows linking resources to this
        // category are left in place.
        StringBuffer sql = new StringBuffer("DELETE FROM bt_resource_category ");
        sql.append("WHERE rc_id = '");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }

    /**
     * 获取指定ID的类别
     */
    public static String getCategory(String categoryID){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT rc_id,rc_name,rc_description,");
        sql.append("rc_parent_id,rc_type ");
        sql.append("From bt_resource_category WHERE rc_id='");
        sql.append(escape(categoryID));
        sql.append("'");
        return sql.toString();
    }

    public static String updateCategory(ICategory category){
        StringBuffer sql = new StringBuffer();
        // Only rc_name changes, while description, parent and type stay as stored.
        sql.append("update bt_resource_category set rc_name = '");
        sql.append(escape(category.getName()));        
        sql.append("' where rc_id='");
        sql.append(escape(category.getId()));        
        sql.append("'");
        return sql.toString();
    }
    
    public static String removeApplication(String appId) {     
        // Removes only the bt_application row, and any links to this app id in
        // bt_resource_category_map remain.
        StringBuffer sql = new StringBuffer("DELETE FROM bt_application ");
        sql.append("WHERE app_id = '");
        sql.append(escape(appId));
        sql.append("'");
        return sql.toString();
    }

    /**
     * Null stays null, which StringBuffer appends as the text null, so a null id is written as
     * 'null' inside the quotes.
     */
    private static String escape(Object value) {
        return value == null ? null : NWHandlerUtil.replaceString(value.toString());
    }
}
