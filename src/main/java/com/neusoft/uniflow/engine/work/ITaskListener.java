/*
 * Callbacks a WorkThread makes around one task: taskStarted before complete runs, then either
 * taskCompleted or taskException with the thrown exception.
 */
package com.neusoft.uniflow.engine.work;

import java.io.Serializable;

public interface ITaskListener extends Serializable{

	void taskStarted(ITask aTask);
	
	void taskCompleted(ITask aWork);

	void taskException(ITask aTask, Exception aException);

}
