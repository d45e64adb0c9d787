package com.neusoft.uniflow.category.adapter;

import com.neusoft.uniflow.category.adapter.abstrac.ResourceAbstract;

/**
 * A resource (a process, an application...) named by its ID, as the designer's commands hand it to
 * the category entry to bind it to a category or to unbind it.
 */
public class ResourceAdapter extends ResourceAbstract
{
	private static final long serialVersionUID = 1L;

	private String id;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
