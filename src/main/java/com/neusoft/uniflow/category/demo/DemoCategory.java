/*
 * Holds one category's id, name, parent id, integer type and feature object in plain fields,
 * filled in by the category entry and resource queries. The two parent-navigation methods return
 * null instead of walking the tree, so callers climb the hierarchy through getParentID.
 */
package com.neusoft.uniflow.category.demo;

import com.neusoft.uniflow.category.ICategory;

import java.util.Collection;

public class DemoCategory implements ICategory
{
	private String id;
	private String name;
	private String parentId;
	private int type; 
	private Object feature;

	public DemoCategory()
	{
	}

	public String getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Object getCategoryFeature()
	{
		return this.feature;
	}

	public void setCategoryFeature(Object feature)
	{
		this.feature = feature;
	}
    
    /**
     * No lookup happens here; a parent has to be found through getParentID and the entry's
     * getCategory.
     */
    public Collection openParentCategories()throws Exception
	{
		return null;
	}

	public ICategory getParentCategory() throws Exception
	{
		return null;
	}

	public String getParentID()
	{
		return parentId;
	}
	
	public void setParentID(String parentID)
	{
	    parentId = parentID;	
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
    
}
