/*
 * One variable of an event, with a name and a numeric or string type code, saved by update().
 */
package com.neusoft.uniflow.api.res;

import com.neusoft.uniflow.common.NWException;

public interface NWEventVar {

	public static final int EVENTVAR_TYPE_NUMERIC = 0;
	public static final int EVENTVAR_TYPE_STRING = 1;

	public String getID() ;
	public String getName() ;
	public int getType();
	public void setName(String name);
	public void setType(int type);
	public int update() throws NWException ;

}
