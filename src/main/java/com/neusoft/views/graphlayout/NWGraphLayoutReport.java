package com.neusoft.views.graphlayout;

import java.io.Serializable;

/**
 * The outcome of one layout run. Codes: 0 running, 1 empty model, 4 layout not needed, 5 done,
 * 6 stopped before the end, 8 started (while the start event is sent), 9 finished (while the
 * last step event is sent), 10 failed.
 */
public class NWGraphLayoutReport implements Serializable
{
	private int code;
	private int percentageComplete;
	private long startTime;
	private long endTime;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public int getPercentageComplete()
	{
		return percentageComplete;
	}

	public void setPercentageComplete(int percentage)
	{
		percentageComplete = percentage;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long time)
	{
		startTime = time;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long time)
	{
		endTime = time;
	}
}
