package com.neusoft.graphics.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.Link;
import com.neusoft.uniflow.procdef.Graphic.NWProcGraphic;
import com.neusoft.uniflow.procdef.Node.NWProcLink;
import com.neusoft.uniflow.procdef.Node.NWProcNode;
import com.neusoft.uniflow.util.NWFigureProperties;
import com.neusoft.uniflow.util.NWProperty;
import com.neusoft.uniflow.util.NWPropertyInfo;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLStorageFormatTest
{
	static
	{
		System.setProperty("java.awt.headless", "true");
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static NWFigureProperties props(String id)
	{
		NWFigureProperties props = new NWFigureProperties();
		props.setProperty("id", new NWProperty("id", "ID", id, 1, true, false, true, "String", 1, -1));
		return props;
	}

	/** A stored process graph reads back with its typed properties, boxes, link points and ends. */
	@Test
	public void storedGraphicReadsBackTheSame() throws Exception
	{
		NWFigureProperties processProps = props("p1");
		processProps.setProperty("limit", new NWProperty("limit", "Limit <days>", new Integer(3), 2, false, true, false, "String", 2, 5));
		NWProcGraphic graphic = new NWProcGraphic(processProps);
		NWFigureProperties first = props("a1");
		first.setProperty("name", new NWProperty("name", "Name", "Check & \"sign\"\nnow", 1, false, true, false, "String", 1, 40));
		first.setProperty("color", new NWProperty("color", "Color", new Color(0x12AB34), 7, false, true, false, "color", 3, -1));
		first.setProperty("auto", new NWProperty("auto", "Auto", Boolean.TRUE, 6, false, true, false, "boolean", 1, -1));
		first.setProperty("note", new NWProperty("note", "Note", null, 1, false, false, false, "String", 3, -1));
		NWProcNode a = new NWProcNode(first);
		a.setDisplayBox(new Rectangle(10, 20, 80, 40));
		NWProcNode b = new NWProcNode(props("a2"));
		b.setDisplayBox(new Rectangle(10, 120, 80, 40));
		NWFigureProperties linkProps = props("t1");
		linkProps.setValue("from", "a1");
		linkProps.setValue("to", "a2");
		NWProcLink link = new NWProcLink(linkProps);
		link.setConnectStart(a);
		link.setConnectEnd(b);
		link.setPoints(new Point[] {new Point(50, 40), new Point(70, 90), new Point(50, 140)});
		graphic.add(a);
		graphic.add(link);
		graphic.add(b);

		XMLStorageFormat format = new XMLStorageFormat();
		String name = format.store(new File(folder.getRoot(), "chart").getPath(), graphic);
		assertEquals(new File(folder.getRoot(), "chart.xml").getPath(), name);
		Graphic read = format.restore(null, name);

		assertEquals(NWProcGraphic.class, read.getClass());
		assertSameProperties(graphic, (NWPropertyInfo) read);
		FigureEnumeration figures = read.figures();
		Figure readA = figures.nextFigure();
		Link readLink = (Link) figures.nextFigure();
		Figure readB = figures.nextFigure();
		assertSameProperties(a, (NWPropertyInfo) readA);
		assertSameProperties(link, (NWPropertyInfo) readLink);
		assertEquals(new Rectangle(10, 20, 80, 40), readA.getDisplayBox());
		assertEquals(new Rectangle(10, 120, 80, 40), readB.getDisplayBox());
		assertArrayEquals(link.getPoints(), readLink.getPoints());
		assertSame(readA, readLink.getStartFigure());
		assertSame(readB, readLink.getEndFigure());
	}

	private static void assertSameProperties(NWPropertyInfo expected, NWPropertyInfo actual)
	{
		String[] names = expected.getPropertyNames();
		assertArrayEquals(names, actual.getPropertyNames());
		for (int i = 0; i < names.length; i++)
		{
			NWProperty e = (NWProperty) expected.getProperty(names[i]);
			NWProperty a = (NWProperty) actual.getProperty(names[i]);
			assertEquals(names[i], e.getValue(), a.getValue());
			assertEquals(e.getDisplayName(), a.getDisplayName());
			assertEquals(e.getType(), a.getType());
			assertEquals(e.isReadOnly(), a.isReadOnly());
			assertEquals(e.isVisible(), a.isVisible());
			assertEquals(e.isRequired(), a.isRequired());
			assertEquals(e.getRendererClass(), a.getRendererClass());
			assertEquals(e.getLevel(), a.getLevel());
			assertEquals(e.getMaxLen(), a.getMaxLen());
		}
	}

	@Test
	public void restoreRefusesOtherExtension() throws Exception
	{
		assertNull(new XMLStorageFormat().restore(null, new File(folder.getRoot(), "chart.txt").getPath()));
	}
}
