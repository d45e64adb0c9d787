package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * la classe BaseInfo est la classe de base pour les parties d'un fichier de
 * configuration. Par exemple <code>CommonDBInfo</code> et autres parties qui
 * doivent herite la classe BaseInfo. Elle definit les acces des parties
 * (lecture et ecriture) et elle contient :
 * <ul>
 * <li>element <code>Element</code> : l'element XML de cette partie.
 * </li>
 * </ul>
 */
public abstract class BaseInfo extends Base {
	/**
	 * l'element XML de cette partie.
	 */
	private Element element = null;

	/**
	 * cette methode est utilisee pour lire les valeurs depuis l'element.
	 * 
	 * @param element
	 */
	public abstract void read(Element element);

	/**
	 * this method is used to write the values back to the element.
	 */
	public abstract void write();

	/**
	 * gets the <code>Element</code> value.
	 * 
	 * @return Element
	 */
	public Element getElement() {
		// Null until read(Element) has run; write() in subclasses depends on it being set.
		return element;
	}

	/**
	 * sets the <code>Element</code> value.
	 * 
	 * @param element
	 */
	public void setElement(Element element) {
		// Subclasses call this first in read(Element) so that a later write() updates the same DOM
		// node that belongs to the owning document.
		this.element = element;
	}
}
