/*
 * Entry point for running tasks: schedule queues work, and start and stop control the dispatcher
 * that hands queued work to pooled threads.
 */
package com.neusoft.uniflow.engine.work;

import java.util.Set;

public interface IWorkManager {

	void schedule(ITask aWork);

	void start();

	void stop();

	boolean isBusy();
	
	Set getWorkThreads();
}
