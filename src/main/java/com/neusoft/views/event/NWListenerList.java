package com.neusoft.views.event;

import java.io.Serializable;

/**
 * A list of listeners. Adding or removing replaces the array, so an array returned by
 * getListenerList stays unchanged while it is walked.
 */
public class NWListenerList implements Serializable
{
	private Object[] listeners = new Object[0];

	public synchronized void add(Object listener)
	{
		Object[] list = new Object[listeners.length + 1];
		System.arraycopy(listeners, 0, list, 0, listeners.length);
		list[listeners.length] = listener;
		listeners = list;
	}

	public synchronized void remove(Object listener)
	{
		for (int i = listeners.length - 1; i >= 0; i--)
		{
			if (listeners[i] == listener)
			{
				Object[] list = new Object[listeners.length - 1];
				System.arraycopy(listeners, 0, list, 0, i);
				System.arraycopy(listeners, i + 1, list, i, listeners.length - i - 1);
				listeners = list;
				return;
			}
		}
	}

	public int getListenerCount()
	{
		return listeners.length;
	}

	public Object[] getListenerList()
	{
		return listeners;
	}
}
