/*
 * Bounded first-in-first-out hand-off between producers calling add and a consumer calling
 * getTask, guarded by this object's monitor. add waits while the list holds bufferSize items and
 * getTask waits while it is empty; each side calls notify after changing the list so a waiter on
 * the other side can go on.
 */
package com.neusoft.uniflow.engine.work;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BlockingQueue implements Serializable{

	private List mQueue = new LinkedList();

	private int bufferSize;

	public BlockingQueue(int bufferSize) {
		if (bufferSize < 0) {
			this.bufferSize = Integer.MAX_VALUE; //a negative size means an unbounded buffer
		} else {
			this.bufferSize = bufferSize;
		}
	}

	public synchronized void add(Object aObject) {
		if (mQueue.size() == bufferSize) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mQueue.add(aObject);
		notify();
	}

	public synchronized Object getTask() {
		while (mQueue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				break; // WorkManager.stop interrupts the wait to end the dispatch thread
			}
		}
		// Taking the head means items leave in the order add appended them.
		Object message = mQueue.remove(0);
		notify();
		return message;
	}
}
