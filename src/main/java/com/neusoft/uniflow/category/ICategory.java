package com.neusoft.uniflow.category;

import java.io.Serializable;
import java.util.Collection;

/**
 * Defines the category information entity object
 */
public interface ICategory extends Serializable 
{
    /**
     * Get category ID
     */
    public String getId();

    /**
     * Set category ID
     */
    public void setId(String id);

    /**
     * Get category name
     */
    public String getName();

    /**
     * Set category name
     */
    public void setName(String name);

    /**
     * Get parent category's ID
     */
    public String getParentID();
    
    /**
     * Set parent category's ID
     */
    public void setParentID(String parentId);
	
	/**
	 * get type of category
	 */
	public int getType();
	
	/**
	 * set type of category
	 */
	public void setType(int type);

    /**
     * Get category feature, may be SQL fragment, XML document, image, etc.
     */
    public Object getCategoryFeature();

    /**
     * Set category feature
     */
    public void setCategoryFeature(Object feature);

    /**
     * Get all parent category
     */
    public Collection openParentCategories() throws Exception;

    /**
     * Open parent Category
     */
    public ICategory getParentCategory() throws Exception;
}
