package com.neusoft.uniflow.category;

import java.io.Serializable;
import java.util.Collection;

/**
 * Defines ressource category basic object
 */
public interface IResource extends Serializable 
{
    /**
     * Get resourcet ID
     */
    public String getId();

    /**
     * Set resource ID
     */
    public void setId(String id);

    /**
     * Get resource name
     */
    public String getName();

    /**
     * Set resource name
     */
    public void setName(String name);

	/**
     * Get resource feature
     */
    public Object getResourceFeature();

    /**
     * Set resource feature
     */
    public void setResourceFeature(Object name);

    /**
     * toString
     */
	public String toString();

    /**
     * Get corresponding category and get all categories which current resource belongs to, useful when switch in between
     * @return Collection All parent category, Collection object consists of Category object.
     */
    public Collection getCategories() throws Exception;
}
