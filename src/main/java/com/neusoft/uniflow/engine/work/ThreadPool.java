/*
 * Keeps WorkThreads in a free list and a working set under the pool's monitor, and makes new ones
 * through the subclass's createThread until the total reaches the maximum. waitForThread retries
 * borrowThread and waits while no thread can be lent; returnThread moves a thread back to the free
 * list and notifies that waiter. setPoolSize stores the bounds and pre-creates threads up to the
 * minimum.
 */
package com.neusoft.uniflow.engine.work;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public abstract class ThreadPool implements IThreadPool,
Serializable {

	/**
	 * These defaults apply until setPoolSize runs; a maximum of -1 removes the cap in canCreate.
	 */
	private int minPoolSize = 500;

	private int maxPoolSize = 500;

	private Collection freeThreads;

	private Set workingThreads;

	public ThreadPool() {
		freeThreads = new LinkedList();

		workingThreads = new HashSet();

	}

	public synchronized void killAllThreads() {
		for (Iterator freeIter = freeThreads.iterator(); freeIter.hasNext();) {
			((WorkThread) freeIter.next()).die();
		}
		for (Iterator workingIter = workingThreads.iterator(); workingIter
		.hasNext();) {
			((WorkThread) workingIter.next()).die();
		}

		workingThreads.clear();
	}

	public synchronized void returnThread(WorkThread aThread) {
		// Clearing the task makes the thread's own loop block again until its next schedule, and
		// zeroing the borrow time and overtime count starts the next loan fresh.
		aThread.clear();
		aThread.setStartTime(0);
		aThread.setOverTimeCount(0);
		workingThreads.remove(aThread);
		freeThreads.add(aThread);
		// Wakes a caller blocked in waitForThread, which then retries borrowThread and finds this
		// thread free.
		notify();
	}

	public synchronized WorkThread borrowThread() {
		WorkThread free = null;
		if (!freeThreads.isEmpty()) {
			free = (WorkThread) freeThreads.iterator().next();
			free.setOwner(this);
			freeThreads.remove(free);
			workingThreads.add(free);
		}

		if (free == null) {
			// try to create a new one
			if (canCreate()) {
				free = createThread(); // factory method
				if (free != null) {
					free.setOwner(this);
					workingThreads.add(free);
				}
			}
		}
		// record when the thread was borrowed
		if (free != null) {
			long startTime = System.currentTimeMillis();
			free.setStartTime(startTime);
		}
		return free;
	}

	protected abstract WorkThread createThread();

	public synchronized WorkThread waitForThread() {
		WorkThread thread = null;
		while ((thread = borrowThread()) == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return thread;
	}

	/**
	 * Answer whether the receiver can currently create a new thread.
	 */
	private boolean canCreate() {
		if (getMaxPoolSize() == -1) { // neverending
			return true;
		}
		// Example: with a maximum of 500, three free threads and 497 working make 500, so no new
		// thread is created.
		if (getTotalThreadsSize() < getMaxPoolSize()) {
			return true;
		}
		return false;
	}

	/**
	 * Answer the total number of threads ever created by the receiver and still
	 * existing
	 */
	private int getTotalThreadsSize() {
		return freeThreads.size() + workingThreads.size();
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public int getMinPoolSize() {
		return minPoolSize;
	}

	public synchronized void setPoolSize(int aMin, int aMax) {
		this.minPoolSize = aMin;
		this.maxPoolSize = aMax;

		if (getMinPoolSize() > 0) {
			// Example: setPoolSize(5, 10) on an empty pool adds five threads to the free list;
			// these have no owner until borrowThread lends them.
			while (getTotalThreadsSize() < getMinPoolSize()) {
				freeThreads.add(createThread());
			}
		}
	}

	public boolean isBusy() {
		// Example: with a maximum of 500, no free thread and 500 working gives true; with a
		// maximum of -1 the size test always holds, so busy then just means no thread is free.
		if( freeThreads.size() <= 0 && getTotalThreadsSize() >= maxPoolSize )return true;
		return false;
	}
	
	/**
	 * Returns the pool's own set, not a copy, so callers see threads join and leave it.
	 */
	public Set getWorkingThreads(){
		return workingThreads;
	}
}
