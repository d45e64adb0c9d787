/*
 * Stand-in for the host platform's organisation configuration
 * (com.neusoft.unieap.config.OrgnizationConfig), which is not served by any registry. It holds the
 * Spring context that the organisation services (beans "userService", "unitService",
 * "stationService", "roleService") are taken from; whoever starts that context sets ctx.
 */
package com.neusoft.unieap.config;

import org.springframework.web.context.WebApplicationContext;

public class OrgnizationConfig {

	public static WebApplicationContext ctx;
}
