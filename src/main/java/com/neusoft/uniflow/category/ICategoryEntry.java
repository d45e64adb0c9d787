package com.neusoft.uniflow.category;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Defines resource category search API
 * Through this class, you can create category tree
 */
public interface ICategoryEntry extends Cloneable
{

	/**
	 * These are the resource type codes for the type argument of openAbsoluteRootCategoryList and
	 * the resourceType argument of openResourceListFromCategory. Fields in an interface are
	 * implicitly public, static and final, so these values can never be reassigned even though
	 * final is not written. Implementations compare against these ints, so renumbering them
	 * changes which resources every caller gets.
	 */
	public static int PROCESS  = 0;
	public static int APPLICATION = 1;
	public static int VARIABLE = 2;
	/**
	 * Any new code must not reuse 0 to 3.
	 */
	public static int ACTTEMPLET = 3; 

    /**
     * Initializes the entry
     */
    public void init() throws Exception;

    /**
     * Pass in user account, and if need, let it be determined according to special method if the user has access right
     * @param userAccount User account
     * @param request current request
     */
    public void initPrivilege(String userAccount,HttpServletRequest request) throws Exception;

    /**
     * Open Category tree root list
     */
    public Vector openAbsoluteRootCategoryList() throws Exception;

    /**
     * Open Category tree root list for a resource type
     * @param type resource type
     */
	public Vector openAbsoluteRootCategoryList(int type) throws Exception;
	
    /**
     * Open next level category list from current category ID
     */
    public Vector openNextLevelCategoryList(String currCategoryID) throws Exception;

    /**
     * Open resource list under one category
     * @param currCategoryID Current category ID
     * @param resourceType current resource type
     */
    public Vector openResourceListFromCategory(String currCategoryID, int resourceType) throws Exception;

    /**
     * Map current category to one resource
     * @param currCategoryID Current category ID
     * @param rc IResource object
     * @return true on success, false on failure
     */
    public boolean addResourceToCategory(String currCategoryID, IResource rc) throws Exception;

    /**
     * Remove resource from category
     * @param currCategoryID Current category
     * @param rc current resource
     * @param include_all remove the resource from all categories
     * @return true on success, false on failure
     */
    public boolean removeResourceFromCategory(String currCategoryID, IResource rc, boolean include_all) throws Exception;

    /**
     * Get resource information
     * @param resourceID
     * @return IResource
     */
    public IResource getResource(String resourceID) throws Exception;

    /**
     * Get category information
     * @param categoryID
     * @return ICategory
     */
    public ICategory getCategory(String categoryID) throws Exception;

	 /**
	  * add category
	  * @param parentCategoryID
	  * @param ICategory
	  * @return true success// false failed
	  */
	 public boolean addCategory(String parentCategoryID,ICategory ICategory) throws Exception;

	 /**
	  * remove category
	  * @param categoryID
	  * @return true success// false failed
	  */
	 public boolean removeCategory(String categoryID)throws Exception;

	 /**
	   * update category
	  * @param ICategory
	  * @return number of updated rows
	  */
	 public int updateCategory(ICategory ICategory)throws Exception;
	 
     /**
     * clone functionality
     */
    public Object clone();

}
