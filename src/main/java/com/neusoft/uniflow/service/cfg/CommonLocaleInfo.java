package com.neusoft.uniflow.service.cfg;

import org.w3c.dom.Element;

/**
 * la classe CommonLocaleInfo contient les proprietes caracteristique d'un
 * <code>CommonLocaleInfo</code> et les methodes d'acces aux proprietes.
 */
public class CommonLocaleInfo extends BaseInfo {

	/**
	 * the local name of <code>CommonLocaleInfo</code>.
	 */
	static final String PATH_LOCALE = "uniflow.locale";

	/**
	 * the local begain value of <code>CommonLocaleInfo</code>.
	 */
	public static final String LOCALE = "locale";

	/**
	 * the local country value of <code>CommonLocaleInfo</code>.
	 */
	public static final String LOCALE_COUNTRY = "country";

	/**
	 * the local language value of <code>CommonLocaleInfo</code>.
	 */
	public static final String LOCALE_LANGUAGE = "language";

	/**
	 * the local encoding value of <code>CommonLocaleInfo</code>.
	 */
	public static final String LOCALE_ENCODING = "encoding";

	/**
	 * the country value of <code>CommonLocaleInfo</code>.
	 */
	private String country = "";

	/**
	 * the language value of <code>CommonLocaleInfo</code>.
	 */
	private String language = "";

	/**
	 * the encode value of <code>CommonLocaleInfo</code>.
	 */
	private String encoding = "";

	/**
	 * gets the country value of <code>CommonLocaleInfo</code>.
	 * 
	 * @return String
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * sets the country value of <code>CommonLocaleInfo</code>.
	 * 
	 * @param country
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * gets the encoding value of <code>CommonLocaleInfo</code>.
	 * 
	 * @return String
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * sets the encoding value of <code>CommonLocaleInfo</code>.
	 * 
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * gets the language value of <code>CommonLocaleInfo</code>.
	 * 
	 * @return String
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * sets the language value of <code>CommonLocaleInfo</code>.
	 * 
	 * @param language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * create the element <code>LocaleInfo</code> and using it.
	 */
	public void read(Element element) {
		// Requires a non-null element; a missing "locale" section fails here.
		setElement(element);
		// A missing attribute is read as an empty string, so the fields never become null from
		// this read.
		setCountry(element.getAttribute(LOCALE_COUNTRY));
		setLanguage(element.getAttribute(LOCALE_LANGUAGE));
		setEncoding(element.getAttribute(LOCALE_ENCODING));
	}

	/**
	 * All three attributes are written, creating any that were absent.
	 */
	public void write() {
		getElement().setAttribute(LOCALE_COUNTRY, getCountry());
		getElement().setAttribute(LOCALE_LANGUAGE, getLanguage());
		getElement().setAttribute(LOCALE_ENCODING, getEncoding());
	}
}
