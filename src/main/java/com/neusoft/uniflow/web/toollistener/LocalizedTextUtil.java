package com.neusoft.uniflow.web.toollistener;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of a message class in the user's language: the message keys are the constants of the
 * class, the texts come from the resource bundle of the same name. A key without a text is
 * returned as it is.
 */
public class LocalizedTextUtil {

	private String bundleName;

	private LocalizedTextUtil(String bundleName) {
		this.bundleName = bundleName;
	}

	public static LocalizedTextUtil getLocalizedTextUtil(Class messageClass) {
		return new LocalizedTextUtil(messageClass.getName());
	}

	public String findText(String key, Locale locale) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale);
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		} catch (ClassCastException e) {
			// the message class itself is found under the bundle's name, and it is no bundle
			return key;
		}
	}
}
