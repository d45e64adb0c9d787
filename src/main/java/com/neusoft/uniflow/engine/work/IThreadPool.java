/*
 * Pool contract used by the dispatch loop: waitForThread blocks until a thread can be lent,
 * returnThread takes it back after its task, and killAllThreads asks every thread to end.
 */
package com.neusoft.uniflow.engine.work;

import java.util.Set;

public interface IThreadPool {
	void returnThread(WorkThread aThread);

	WorkThread waitForThread();

	void setPoolSize(int aMin, int aMax);

	boolean isBusy();
	
	Set getWorkingThreads();
	
	void killAllThreads();
}
