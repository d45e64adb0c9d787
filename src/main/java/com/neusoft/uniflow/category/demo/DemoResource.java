/*
 * Holds a resource's id, name and feature, and looks up the categories the resource is mapped to.
 * The lookup joins the resource-category map table to the category table on the category id and
 * filters by this resource's id. toString returns the name, so a resource displays by name.
 */
package com.neusoft.uniflow.category.demo;

import com.neusoft.uniflow.category.IResource;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.util.Collection;
import java.util.Vector;

public class DemoResource implements IResource
{
	private String id;
	private String name;
	private Object feature;

	public DemoResource()
	{
	}

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return this.name;
	}

	public Object getResourceFeature()
	{
		return this.feature;
	}

	public void setResourceFeature(Object feature)
	{
		this.feature = feature;
	}

    public Collection getCategories() throws Exception
	{
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT rc_id,rc_name,rc_description,rc_parent_id FROM ");
		sql.append("bt_resource_category_map a,bt_resource_category b ");
		sql.append("WHERE a.rcm_category_id = b.rc_id ");
		sql.append("AND a.rcm_resource_id='");
		// escape quotes so the id cannot break out of the SQL literal
		sql.append(id == null ? null : id.replace("'", "''"));
		sql.append("'");
		IPersistence persistence = WorkFlowContext.getInstance().getPersistence();
		NWResultSet rs = persistence.executeQuery(sql.toString());
		Vector categoryList = new Vector(); 
		// The four selected columns become the id, name, feature and parent id of each
		// DemoCategory. The type is not selected and keeps its default of 0. No matching rows
		// yields an empty Vector, not null.
		while(rs.next())
		{
			DemoCategory category = new DemoCategory();
			category.setId(rs.getString(1));
			category.setName(rs.getString(2));
			category.setCategoryFeature(rs.getString(3));
			category.setParentID(rs.getString(4));
			categoryList.add(category);
		}
		return categoryList;
	}
}
