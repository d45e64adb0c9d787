package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * la classe CommonResourceInfo contient les proprietes caracteristique d'un
 * <code>CommonResourceInfo</code> et les methodes d'acces aux proprietes,par
 * exemple : &lt;resource
 * categoryClass="com.neusoft.UniFlow.resource.BDefaultResourceCategory"
 * />.
 */
public class CommonResourceInfo extends BaseInfo {

	/**
	 * the <code>CategoryClass</code> name.
	 */
	public static final String CATEGORY_CLASS = "categoryClass";

	/**
	 * the configured categoryClass value.
	 */
	private String categoryClass;

	/**
	 * create the element <code>CommonResourceInfo</code> and using it.
	 * @param element
	 */
	public void read(Element element) {
		// Requires a non-null element; a missing "resource" section fails here.
		setElement(element);
		setCategoryClassName(element.getAttribute(CATEGORY_CLASS));
	}

	/**
	 * writes the category class back to the element.
	 */
	public void write() {
		// Not called by CommonCfg.write(), so this runs only when invoked directly.
		getElement().setAttribute(CATEGORY_CLASS, getCategoryClassName());
	}

	/**
	 * gets the configured categoryClassName.
	 * 
	 * @return String
	 */
	public String getCategoryClassName() {
		return this.categoryClass;
	}

	/**
	 * sets the configured categoryClassName.
	 * 
	 * @param categoryClass
	 */
	public void setCategoryClassName(String categoryClass) {
		this.categoryClass = categoryClass;
	}
}
