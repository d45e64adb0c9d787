package com.neusoft.uniflow.category.adapter;

import com.neusoft.uniflow.category.adapter.abstrac.CategoryAbstract;

/**
 * A category as the designer's category commands pass it: made from the values of the category
 * entry's own category, and sent to the designer serialized.
 */
public class CategoryAdapter extends CategoryAbstract
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentID;
	private int type;
	private Object feature;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getParentID()
	{
		return parentID;
	}

	public void setParentID(String parentID)
	{
		this.parentID = parentID;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Object getCategoryFeature()
	{
		return feature;
	}

	public void setCategoryFeature(Object feature)
	{
		this.feature = feature;
	}
}
