package com.neusoft.graphics.gui;

import java.util.Enumeration;

public interface FigureEnumeration extends Enumeration
{
	Figure nextFigure();
}
