/*
 * Stand-in for the host platform's organisation configuration
 * (com.neusoft.unieap.config.OrgnizationConfig), which is not served by any registry. It holds the
 * Spring context that the organisation services (beans "userService", "unitService",
 * "stationService", "roleService") are taken from. On the platform, the platform's start makes
 * that context; here it is made at once, and all four beans are one in-memory
 * MemoryOrgnizationService, filled by its caller with the add methods.
 */
package com.neusoft.unieap.config;

import com.neusoft.unieap.service.orgnization.service.MemoryOrgnizationService;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class OrgnizationConfig {

	public static WebApplicationContext ctx = createContext();

	private static WebApplicationContext createContext() {
		MemoryOrgnizationService service = new MemoryOrgnizationService();
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		String[] beans = { "userService", "unitService", "stationService", "roleService" };
		for (int i = 0; i < beans.length; i++)
			context.getBeanFactory().registerSingleton(beans[i], service);
		context.refresh();
		return context;
	}
}
