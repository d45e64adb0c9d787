/*
 * Serializable field holder behind NWParam, created by NWActTempletImpl.createSubprocParam or
 * filled per row in openSubprocParamList. Variable ids start empty and direction starts at 0, the
 * PARAM_DIRECTION_IN value.
 */
package com.neusoft.uniflow.api.def;

import java.io.Serializable;

public class NWParamImpl  implements NWParam,Serializable
{
	private static final long serialVersionUID = -1188814221169264014L;

	private int	direction;

	private String var1ID = "";

	private String var2ID = "";

	public NWParamImpl()
	{
	}

	public int getDirection()
	{
		return direction;
	}

	public String getVar1ID()
	{
		return var1ID;
	}

	public String getVar2ID()
	{
		return var2ID;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public void setVar1ID(String var1ID)
	{
		this.var1ID = var1ID;
	}

	public void setVar2ID(String var2ID)
	{
		this.var2ID = var2ID;
	}
}
