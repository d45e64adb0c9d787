/*
 * Runs as a thread that gets the engine administration object and passes it to go, which does
 * nothing here; exceptions are only printed.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.uniflow.common.StorageException;

public class Notify extends Thread {
	public Notify() {
	}
	public void run() {
		try {

			IEngineAdministration admin = EngineFactory.getEngineAdministration();
			if (admin != null) {
	    			go(admin);
			}
		}
		catch(Exception ex) {
			System.out.println(ex.getLocalizedMessage());
		}
	}
    public void go(IEngineAdministration engineAdmin)throws StorageException  {
    	
    }

}
