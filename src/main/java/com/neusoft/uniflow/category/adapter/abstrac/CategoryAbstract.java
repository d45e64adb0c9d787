package com.neusoft.uniflow.category.adapter.abstrac;

import com.neusoft.uniflow.category.ICategory;

import java.util.Collection;

/**
 * This base class lets adapters override only what they need. Every getter here returns null and
 * every setter discards its argument. getType and setType are not defined here, so a concrete
 * subclass must always implement them.
 */
public abstract class CategoryAbstract implements ICategory
{

    /**
     * Get category feature, may be SQL fragment, XML document, image, etc.
     * 
     * @return Object
     */
    public Object getCategoryFeature()
    {
        return null;
    }
    /**
     * Get category ID
     */
    public String getId()
    {
        return null;
    }

    /**
     * Get category name
     */
    public String getName()
    {
        return null;
    }

    /**
     * Open parent Category
     * @return ICategory ICategory object
     */
    public ICategory getParentCategory() throws Exception
    {
        return null;
    }
    /**
     * Get all parent category
     */
    public Collection openParentCategories()throws Exception
    {
        return null;
    }

    /**
     * Set category feature
     * @param obj Object Category feature
     */
    public void setCategoryFeature(Object obj)
    {
    }

    /**
     * Set category ID
     * @param id String
     */
    public void setId(String id)
    {
    }

    /**
     * Set category name
     * @param name String
     */
    public void setName(String name)
    {
    }

    /**
     * Get parent category's ID
     */
    public String getParentID()
    {
        return null;
    }

    /**
     * Set parent category's ID
     */
    public void setParentID(String parentID)
    {
    }
}
