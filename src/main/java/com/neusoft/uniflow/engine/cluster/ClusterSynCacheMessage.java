/*
 * A serializable cluster message naming which cache to refresh: a process definition by ID and
 * version, resources, or timer memory. Cluster.receive deserializes it and calls handleMessage,
 * which binds the local engine and queues the message on the cluster pool. The pool later calls
 * complete, which reloads the matching cache and logs a StorageException instead of throwing it.
 */
package com.neusoft.uniflow.engine.cluster;

import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.work.ITask;

import java.io.Serializable;

/**
 * 集群内发现的同步缓存消息
 *
 */
public class ClusterSynCacheMessage implements Serializable,ITask{

	/**
	 * These are the cacheType codes. Any other value makes getContent return an empty string and
	 * complete do nothing.
	 */
	public static int SYN_DEF_CACHE = 0;
	public static int SYN_RES_CACHE	= 1;
	public static int SYN_TIMER_CACHE = 2;
	
	private int cacheType = SYN_DEF_CACHE;
	private String procDefID = "";
	private String version = "";
	
	/**
	 * Set only by handleMessage, so complete must run after handleMessage on the receiving node.
	 */
	private Engine engine;
	
	/**
	 * With this constructor, procDefID and version stay empty strings.
	 */
	public ClusterSynCacheMessage(int cacheType){
		this.cacheType = cacheType;
	}
	
	/**
	 * 使用构造方法进行过程刷新的处理
	 * 
	 */
	public  ClusterSynCacheMessage(String procDefID, String version){
		cacheType = SYN_DEF_CACHE;
		this.procDefID = procDefID;
		this.version = version;
	}
	
	public String getContent(){
		if(cacheType == SYN_DEF_CACHE){
		  return new StringBuffer("Synchronize def cache (proceDefID = ")
		               .append(procDefID)
		               .append(",version = ")
		               .append(version)
		               .append(")").
		               toString();
		}else if(cacheType == SYN_RES_CACHE){
			return "Synchronize res cache.";
		}else if(cacheType == SYN_TIMER_CACHE){
			return "Synchronize timer memory.";
		}else{
			return "";
		}
	}

	public void handleMessage(Cluster cluster){
		this.engine = cluster.getEngine();
		//加入线程池异步执行
		cluster.schedule(this);
	}

	public void complete(){
		  if(cacheType == SYN_DEF_CACHE){
              try {
				engine.reloadDef(procDefID,version);
			  } catch (StorageException ex) {
                engine.getLogger().error(new StringBuffer("Reload process error,")
								        .append(procDefID)
								        .append(">")
								        .append(version)
								        .toString(),ex);
			  }
		   }else if(cacheType == SYN_RES_CACHE){
    		  try {
				engine.reloadRes();
			  } catch (StorageException ex) {
				engine.getLogger().error("Reload resource error.",ex);
			  }
		   }else if(cacheType == SYN_TIMER_CACHE){
			  try {
				  engine.refreshTimerMemory();
			  } catch (StorageException ex) {
				  engine.getLogger().error("Refresh timer memory error.",ex);
			  }
		   }
	}
}
