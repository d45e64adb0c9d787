/*
 * A callback that takes a GroupMessage and may signal failure by throwing NWException.
 */
package com.neusoft.uniflow.group;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.group.entity.GroupMessage;

public interface GroupMessageListener{
	
	public void onMessage(GroupMessage aMessage)
		throws NWException;
}
