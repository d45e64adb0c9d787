package com.neusoft.uniflow.util;

import com.neusoft.graphics.gui.PropertyInfo;

/**
 * Property info whose properties are NWProperty objects, with a type and a level each.
 */
public interface NWPropertyInfo extends PropertyInfo
{
	/** The property's level (1 reserved, 2 application, 3 user), or 0 when there is no such property. */
	int getLevel(String name);

	/** The property's type (see NWProperty), or 1 (string) when there is no such property. */
	int getType(String name);

	Object getAttribute(String name);
}
