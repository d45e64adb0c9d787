package com.neusoft.uniflow.category.adapter.abstrac;

import com.neusoft.uniflow.category.IResource;

import java.util.Collection;

/**
 * Every getter returns null and every setter discards its argument. getCategories declares no
 * checked exception, so a subclass override cannot add throws Exception.
 */
public abstract class ResourceAbstract implements IResource
{
    /**
     * Get resource ID
     * @return String
     */
    public String getId()
    {
        return null;
    }

    /**
     * Set resource ID
     */
    public void setId(String id)
    {
    }

    /**
     * Get resource name
     */
    public String getName()
    {
        return null;
    }

    /**
     * Set resource name
     */
    public void setName(String name)
    {
    }

    /**
     * Get resource feature
     */
    public Object getResourceFeature()
    {
        return null;
    }

    /**
     * Set resource feature
     */
    public void setResourceFeature(Object feature)
    {
    }

    /**
     * Get corresponding category and get all categories which current resource belongs to, useful when switch in between
     * @return Collection All parent category, Collection object consists of Category object.
     */
    public Collection getCategories()
    {
        return null;
    }

}
