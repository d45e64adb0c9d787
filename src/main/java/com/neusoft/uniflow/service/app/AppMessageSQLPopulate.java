/*
 * Builds an application-message SQL populator by passing the given persistence to
 * BusinessObjectSQLPopulate's constructor.
 */
package com.neusoft.uniflow.service.app;

import com.neusoft.uniflow.engine.persist.data.BusinessObjectSQLPopulate;
import com.neusoft.uniflow.persistence.IPersistence;

public class AppMessageSQLPopulate extends BusinessObjectSQLPopulate {

	public AppMessageSQLPopulate( IPersistence persist ){
		super( persist );
	}

}
