package com.neusoft.uniflow.engine;

import java.util.Date;

/**
 * What the administration reads of a running engine: its name, when it was started and its state
 * (one of the IEngineAdministration constants).
 */
public abstract class BusinessEngine
{
	protected String name;

	private Date startDate;

	private int state = IEngineAdministration.CREATED;

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}
}
