package com.neusoft.graphics.gui;

import com.neusoft.graphics.util.XMLInput;
import com.neusoft.graphics.util.XMLOutput;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * A thing drawn in a graphic. Its properties are its attributes.
 */
public interface Figure extends PropertyInfo
{
	String getID();

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	Rectangle getDisplayBox();

	void setDisplayBox(Rectangle box);

	/** The figure a link ending at (x, y) connects to: the figure itself, at its display box. */
	Figure connectorAt(int x, int y);

	boolean containsPoint(int x, int y);

	void draw(Graphics g);

	/** Writes the figure's content into the element XMLOutput has open for it. */
	void write(XMLOutput out) throws IOException;

	/** Reads the figure's content from the element XMLInput has open for it. */
	void read(XMLInput in) throws IOException;
}
