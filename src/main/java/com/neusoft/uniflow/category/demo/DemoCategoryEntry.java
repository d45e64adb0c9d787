/*
 * Serves the category tree and the resource-to-category mappings from the workflow database. Each
 * method asks CategoryPopulate for an SQL string and runs it through the persistence object. Query
 * results are mapped onto DemoCategory or DemoResource beans by column position, and update row
 * counts are turned into booleans. The persistence object is set only by init, so init must run
 * before any query or update method. The user account and request handed to initPrivilege are only
 * stored and exposed through the getters and setters.
 */
package com.neusoft.uniflow.category.demo;

import com.neusoft.uniflow.api.data.CategoryPopulate;
import com.neusoft.uniflow.category.ICategory;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.category.IResource;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.util.Util;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class DemoCategoryEntry implements ICategoryEntry
{
	/**
	 * Null until init runs, and every query and update method dereferences it.
	 */
	private IPersistence persistence;
	private String userAccount; // userid
	private HttpServletRequest request;
    /**
     * Obtains the persistence object from the workflow context
     */
    public void init() throws Exception
	{
		persistence = WorkFlowContext.getInstance().getPersistence();
	}

    /**
     * Pass in user account, and if need, let it be determined according to special method if the user has access right
     * @param userAccount User account
     * @param request current request
     */
	public void initPrivilege(String userAccount,HttpServletRequest request) throws Exception
	{
		this.userAccount = userAccount;
        this.request  = request;
	}

    /**
     * Checks for an existing mapping first, so adding a resource already in the category returns
     * true without a second insert. Otherwise a new GUID becomes the mapping row's id, and success
     * means exactly one inserted row; zero rows yields false.
     */
    public boolean addResourceToCategory(String currCategoryID, IResource rc) throws Exception
	{
		String id = "";
		String sql = CategoryPopulate.selectResourceToCategory(currCategoryID,rc);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next())
		{
			return true;
		}
		else
		{
			id = Util.generateGUID();
			sql = CategoryPopulate.insertResourceToCategory(id,currCategoryID,rc);
			int ret = persistence.executeUpdate(sql);
			if (ret == 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

    /**
     * Root rows carry four columns in the order id, name, feature, type, with no parent column, so
     * parentID stays null on these beans.
     */
    public Vector openAbsoluteRootCategoryList() throws Exception
	{
		Vector categoryList = new Vector();
		String sql = CategoryPopulate.openAbsoluteRootCategoryList();
		NWResultSet rs = persistence.executeQuery(sql);
		while(rs.next())
		{
			DemoCategory category = new DemoCategory();
			category.setId(rs.getString(1));
			category.setName(rs.getString(2));
			category.setCategoryFeature(rs.getString(3));
			category.setType(rs.getInt(4));
			categoryList.add(category);
		}
		return categoryList;		
	}

    /**
     * Uses the same column layout as the untyped root list; only the SQL is narrowed by the given
     * resource type.
     */
    public Vector openAbsoluteRootCategoryList(int type) throws Exception
	{
		Vector categoryList = new Vector();
		String sql = CategoryPopulate.openAbsoluteRootCategoryList(type);
		NWResultSet rs = persistence.executeQuery(sql);
		while(rs.next())
		{
			DemoCategory category = new DemoCategory();
			category.setId(rs.getString(1));
			category.setName(rs.getString(2));
			category.setCategoryFeature(rs.getString(3));
			category.setType(rs.getInt(4));

			categoryList.add(category);
		}
		return categoryList;		
	}

	
	/**
	 * Child rows have five columns, with the parent id in column 4 and the type in column 5, one
	 * more than the root queries.
	 */
	public Vector openNextLevelCategoryList(String currCategoryID) throws Exception
	{
		Vector categoryList = new Vector();
		String sql = CategoryPopulate.openNextLevelCategoryList(currCategoryID);
		NWResultSet rs = persistence.executeQuery(sql);
		while(rs.next())
		{
			DemoCategory category = new DemoCategory();
			category.setId(rs.getString(1));
			category.setName(rs.getString(2));
			category.setCategoryFeature(rs.getString(3));
			category.setParentID(rs.getString(4));
			category.setType(rs.getInt(5));
			categoryList.add(category);
		}
		return categoryList;		
	}
	
	
    /**
     * The resource type picks which CategoryPopulate query runs, one for each of the constants
     * PROCESS, APPLICATION, ACTTEMPLET and VARIABLE.
     */
    public Vector openResourceListFromCategory(String currCategoryID,int resourceType) throws Exception
	{
		Vector resourceList = new Vector();
		String sql = "";
		switch(resourceType)
		{
			case (ICategoryEntry.PROCESS):
			{
				sql = CategoryPopulate.openProcResListFromCategory(currCategoryID);
				break;
			}	
			case (ICategoryEntry.APPLICATION):
			{
				sql = CategoryPopulate.openAppResListFromCategory(currCategoryID);
				break;
			}
			case (ICategoryEntry.ACTTEMPLET):
			{
				sql = CategoryPopulate.openActTmpResListFromCategory(currCategoryID);
				break;
			}
			case (ICategoryEntry.VARIABLE):
			{
				sql = CategoryPopulate.openVarResListFromCategory(currCategoryID);
				break;
			}
		}
        NWResultSet rs = persistence.executeQuery(sql);
		while(rs.next())
		{
			DemoResource resource = new DemoResource();
			resource.setId(rs.getString(1));
			resource.setName(rs.getString(2));
			// Only process rows read a third column as the feature; for the other types the
			// feature stays null.
			if (resourceType == ICategoryEntry.PROCESS)
				resource.setResourceFeature(rs.getString(3));
			resourceList.add(resource);	
		}
		return resourceList;
	}

    /**
     * remove mapping from resource to category
     * @param currCategoryID current category
     * @param rc current resource adapter
     * @param all if true, remove the resource mapping to all categories
     */
    public boolean removeResourceFromCategory(String currCategoryID,IResource rc,boolean all)  throws Exception
	{
		
		String sql = "";
		if(all)
		{
			//all true,remove all mapping from res_id to category
			sql = CategoryPopulate.removeAllResMap(rc);
		}
		else
		{
			//only remove specific mapping from res_id to category
			sql = CategoryPopulate.removeResMapByCateID(currCategoryID,rc);
		}
		
		int ret = persistence.executeUpdate(sql);
		// Removing from all categories succeeds if any rows went, for example a resource in three
		// categories yields 3. Removing a single mapping must delete exactly one row.
		if  (all ? ret > 0 : ret == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	 /**
	   * add category
	   * @param parentCategoryID
	   * @param category
	   * @return true : success
	   * @return false : failed
	   */
	  public boolean addCategory(String parentCategoryID,ICategory category)throws Exception
	  {
	  	 String sql = CategoryPopulate.addCategory(parentCategoryID,category); 
	  	 int ret = persistence.executeUpdate(sql);
		  // One inserted row means success; any other count returns false.
		  if  (ret == 1)
		  {
			  return true;
		  }
		  else
		  {
			  return false;
		  }
	  } 
	  
	 /**
	  * remove category
	  * @param categoryID
	  * @return true success, false failed
	  */
	 public boolean removeCategory(String categoryID)throws Exception
	 {
	 	 String sql = CategoryPopulate.removeCategory(categoryID);
		 int ret = persistence.executeUpdate(sql);
		  if  (ret == 1)
		  {
			  return true;
		  }
		  else
		  {
			  return false;
		  }
	 }
    /**
     * Get resource information
     * @param rcID resource ID
     * @return IResource
     */
	public IResource getResource(String rcID) throws Exception
	{
		// Builds the bean from the id alone, without a database read, so name and feature are
		// null.
		IResource resource = new DemoResource();
		resource.setId(rcID);
		return resource;
	}

    /**
     * Get category information
     * @param cID category ID
     * @return ICategory
     */
	public ICategory getCategory(String cID) throws Exception
	{
		 // Stays null when no row matches the id, and that null is what callers receive.
		 ICategory category = null;
		 String sql = CategoryPopulate.getCategory(cID);
		 NWResultSet rs = persistence.executeQuery(sql);
		 if(rs.next())
		 {
			 category = new DemoCategory();
			 // Uses the same five-column layout as openNextLevelCategoryList.
			 category.setId(rs.getString(1));
		   	 category.setName(rs.getString(2));
		   	 category.setCategoryFeature(rs.getString(3));
		   	 category.setParentID(rs.getString(4));
		   	 category.setType(rs.getInt(5));
		 }
		 return category;
	}
	
	/**
	 * update category
	 * @param category
	 * @return number of updated rows
	 */ 
	public int updateCategory(ICategory category) throws Exception
	{ 
    	
    // Returns the raw affected-row count instead of a boolean, so 0 means no category matched.
    return persistence.executeUpdate(CategoryPopulate.updateCategory(category).toString());
  }
	
	/**
	 * get HttpServletRequest
	 */
	public HttpServletRequest getRequest() 
	{
		return request;
	}

	/**
	 * set HttpServletRequest
	 */
	public void setRequest(HttpServletRequest request) 
	{
		this.request = request;
	}
	
	public String getUserAccount()
	{
		return userAccount;
	}
	
	public void setUserAccount(String userAccount)
	{
		this.userAccount = userAccount;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the copy shares this entry's persistence object,
	 * request and account. If cloning fails, the stack trace is printed and null is returned.
	 */
	public Object clone()
	{
		ICategoryEntry categoryEntry = null;
		
		try 
		{
			categoryEntry = (ICategoryEntry)super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		
		return categoryEntry;
	}
}
