/*
 * Runs queued tasks on pooled threads: schedule puts a task on a BlockingQueue, and one dispatch
 * thread, started by start, takes a thread from the pool and then the next task and hands the task
 * to that thread. The pool comes from the subclass's createThreadPool during construction. stop
 * clears the loop flag, interrupts the dispatcher and asks every pooled thread to die.
 */
package com.neusoft.uniflow.engine.work;

import com.neusoft.uniflow.appmgr.work.task.InvokeAppTask;
import com.neusoft.uniflow.appmgr.work.task.TaskListener;

import java.io.Serializable;
import java.util.Set;

public abstract class WorkManager implements IWorkManager, Runnable,
		Serializable {

	private IThreadPool threadPool;
	private BlockingQueue queue;
	private boolean keepGoing = false;
	private Thread dispatchThread;
	private ITaskListener listener;
	
	public WorkManager(int messageBufferSize) {
		// The thread is only created here; nothing is dispatched until start runs it.
		dispatchThread = new Thread(this,"WorkManager-DispatchThread");
		threadPool = this.createThreadPool();
		queue = new BlockingQueue(messageBufferSize);
		listener = TaskListener.getInstance();
	}
// request start message dispatch thread
	public void start() {
		//Already started
		if(keepGoing){
			return;
		}
		this.keepGoing = true;
		dispatchThread.start();
	}

	public abstract IThreadPool createThreadPool();

	public WorkManager(int aMinPoolSize, int aMaxPoolSize, int messageBufferSize) {
		this(messageBufferSize);
		// Example: (-2, -5, 100) becomes a minimum of 0 and a maximum of 0, and (5, 2, 100) raises
		// the maximum to 5, so the pool never gets a maximum below its minimum.
		if (aMinPoolSize < 0) {
			aMinPoolSize = 0;
		}
		if (aMaxPoolSize < aMinPoolSize) {
			aMaxPoolSize = aMinPoolSize;
		}
		this.setThreadPoolSize(aMinPoolSize, aMaxPoolSize);
	}

	public void setThreadPoolSize(int aMin, int aMax) {
		threadPool.setPoolSize(aMin, aMax);
	}

	public void run() {
		try{
			while (keepGoing) {
				// Taking a thread before a task means that when the pool is exhausted the
				// dispatcher stops dequeuing, so tasks pile up and schedule blocks once the buffer
				// is full.
				WorkThread thread = threadPool.waitForThread();
				ITask queuedWork = (ITask)queue.getTask();
				// Only InvokeAppTask work gets the shared listener; any other task runs with no
				// callbacks.
				if( queuedWork instanceof  InvokeAppTask ){
					thread.schedule(queuedWork, listener);
				}else{
					thread.schedule(queuedWork, null);
				}
			}
		}catch(Exception e){
			// An exception here ends the dispatch loop for good; only its stack trace is printed.
			e.printStackTrace();
		}
	}

	public void schedule(ITask aWork) {
		this.addWorkToQueue(aWork);
	}

	private void addWorkToQueue(ITask aWork) {
			queue.add(aWork);
	}

	public void stop() {
		//Already stopped		
		if(!keepGoing){
			return;
		}
		this.keepGoing = false;
		if( dispatchThread != null && dispatchThread.isAlive() ){
			dispatchThread.interrupt();
		}	
		// Threads busy with a task finish it before their loop sees the cleared flag.
		threadPool.killAllThreads();
	}

	public boolean isBusy() {
		return threadPool.isBusy();
	}

	protected IThreadPool getThreadPool() {
		return this.threadPool;
	}

	public Set getWorkThreads(){
		return threadPool.getWorkingThreads();
	}
}
