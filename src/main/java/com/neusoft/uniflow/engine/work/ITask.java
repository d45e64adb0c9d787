/*
 * A unit of work run by a WorkThread; any exception thrown by complete is passed to the thread's
 * listener rather than propagated.
 */
package com.neusoft.uniflow.engine.work;

import java.io.Serializable;

public interface ITask extends Serializable {
	public void complete()  throws Exception ;
}
