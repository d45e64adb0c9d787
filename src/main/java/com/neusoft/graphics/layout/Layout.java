package com.neusoft.graphics.layout;

/**
 * Arranges the figures of a graphic.
 */
public interface Layout
{
	void layout();
}
