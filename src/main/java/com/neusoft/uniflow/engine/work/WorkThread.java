/*
 * A pooled worker that loops waiting on its own monitor for a task, runs it through complete with
 * listener callbacks, and then hands itself back to its owning pool. schedule sets the task and
 * wakes the loop; die clears the loop flag and wakes it so the loop can end. The thread starts
 * itself in the constructor, so a new instance at once begins waiting for work.
 */
package com.neusoft.uniflow.engine.work;

import java.io.Serializable;

public class WorkThread extends Thread
implements Serializable {
public WorkThread(
		String aName)		{
	super(aName);
	start();
}
private boolean keepGoing = true;

private IThreadPool owner;

private ITask task;

private ITaskListener listener;

/**
 * Set by the pool when the thread is lent and reset to 0 when it is returned, like overTimeCount.
 */
private long startTime = 0;

private int overTimeCount = 0;

public void clear() {
	setTask(null);
	setListener(null);
	setOwner(null);
}

public ITask getTask() {
	return task;
}

public synchronized void schedule(ITask aWork, ITaskListener listener) {
	setTask(aWork);
	setListener(listener);
	notify();
}

private void fireStarted() {
	if (getListener() != null) {
		getListener().taskStarted(getTask());
	}
}

public ITaskListener getListener() {
	return listener;
}

private void fireComplete() {
	if (getListener() != null) {
		getListener().taskCompleted(getTask());
	}
}

private void fireException(Exception aException) {
	if (getListener() != null) {
		getListener().taskException(getTask(), aException);
	}
}

public void setTask(ITask aWork) {
	task = aWork;
}

private synchronized void waitForWork() { 
	// Checked while holding the monitor that schedule also takes, so a task set before this call
	// is not missed; an interrupt just returns to the loop.
	if (getTask() == null) { 
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}
}

public void run() {
	while (keepGoing) {
		waitForWork();
		// The task is still null when die wakes an idle thread, so nothing runs and the loop then
		// sees the cleared flag.
		if (getTask() != null) {
			fireStarted();
			try {
				getTask().complete();
				fireComplete();
			} catch (Exception e) { 
				fireException(e);
			} finally {	
				// Runs whether complete succeeded or threw; returnThread then clears the task so
				// the next waitForWork blocks.
				getOwner().returnThread(this);
			}
			
		}
	}
}

private IThreadPool getOwner() {
	return owner;
}

public void setOwner(IThreadPool aPool) {
	owner = aPool;
}
public synchronized void die() {
	keepGoing = false;
	notify();
}

public void setListener(ITaskListener listener) {
	this.listener = listener;
}


public long getStartTime() {
	return startTime;
}

public void setStartTime(long startTime) {
	this.startTime = startTime;
}

public int getOverTimeCount() {
	return overTimeCount;
}

public void setOverTimeCount(int overTimeCount) {
	this.overTimeCount = overTimeCount;
}

}
