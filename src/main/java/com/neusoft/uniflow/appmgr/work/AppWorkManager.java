/*
 * Keeps one work manager per message-queue name, each sized from the application thread pool
 * configuration. getWorkManager creates a manager the first time a name is asked for and reuses it
 * after that. The constructor derives the pool name from the queue name and reads its thread
 * limits from AppmgrCfg.
 */
package com.neusoft.uniflow.appmgr.work;

import com.neusoft.uniflow.engine.work.IThreadPool;
import com.neusoft.uniflow.engine.work.IWorkManager;
import com.neusoft.uniflow.engine.work.ThreadPool;
import com.neusoft.uniflow.engine.work.WorkManager;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.AppThreadPoolInfo;
import com.neusoft.uniflow.service.cfg.AppmgrCfg;

import java.util.HashMap;
import java.util.Map;

//事件线程管理器
public class AppWorkManager extends WorkManager {
	// 序列化ID
	private static final long serialVersionUID = 1L;
	//字符串为收到的消息列表对应的消息队列协调器名,IWorkManager为消息队列协调器
	private static Map workManagerMap = new HashMap();
	
	/**
	 * Synchronized so two callers cannot create two managers for one name; messageBufferSize takes
	 * effect only on the call that first creates that name's manager.
	 */
	public synchronized static IWorkManager getWorkManager(String name,
			int messageBufferSize) {
		IWorkManager workManager = (IWorkManager) workManagerMap.get(name);
			if(workManager == null){
				workManager = new AppWorkManager(name, messageBufferSize);
				workManagerMap.put(name, workManager);
			}
		return workManager;
	}
	private AppWorkManager(String name, int messageBufferSize) {
		super(messageBufferSize);
		
		((AppThreadPool) getThreadPool()).setName(name);// 设置线程池名称
		
		// The name must contain '#', and the text after it must be a key in getAppThreadPools().
		String workManagerName = name.split("#")[1];//AppMessage#manager1中的manager1
		AppmgrCfg appcfg = WorkFlowContext.getInstance().getConfiguration()
				.getAppMgrCfg();

		Map poolMap = appcfg.getAppThreadPools();//获取应用线程池配置名称和配置信息的映射	

		AppThreadPoolInfo poolInfo = (AppThreadPoolInfo) poolMap
				.get(workManagerName);//根据线程池名称获取线程池配置信息

		int minPoolSize = poolInfo.getMinThreadCount();//配置文件中设置的线程池的最小线程数
		int maxPoolSize = poolInfo.getMaxThreadCount();//配置文件中设置线程池的最大线程数

		// Clamping example: min -2 and max 5 give 0 and 5; min 4 and max 2 give 4 and 4.
		if (minPoolSize < 0)
			minPoolSize = 0;
		if (maxPoolSize < minPoolSize)
			maxPoolSize = minPoolSize;

		setThreadPoolSize(minPoolSize, maxPoolSize);
	}

	/**
	 * Supplies an AppThreadPool, the type the constructor casts to when it sets the pool's name.
	 */
	public IThreadPool createThreadPool() {
		ThreadPool pool = new AppThreadPool();
		return pool;
	}
}
