package com.neusoft.uniflow.graphlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.Link;
import com.neusoft.uniflow.procdef.Graphic.NWProcGraphic;
import com.neusoft.uniflow.procdef.Node.NWProcLink;
import com.neusoft.uniflow.procdef.Node.NWProcNode;
import com.neusoft.uniflow.util.NWFigureProperties;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class NWProcHierarchicalLayoutTest
{
	static
	{
		System.setProperty("java.awt.headless", "true");
	}

	private final NWProcGraphic graphic = new NWProcGraphic();

	private Figure node(String id)
	{
		NWFigureProperties props = new NWFigureProperties();
		props.setValue("id", id);
		Figure node = new NWProcNode(props);
		graphic.add(node);
		return node;
	}

	private Link link(Figure from, Figure to)
	{
		Link link = new NWProcLink(new NWFigureProperties());
		link.setConnectStart(from);
		link.setConnectEnd(to);
		graphic.add(link);
		return link;
	}

	private static int top(Figure f)
	{
		return f.getDisplayBox().y;
	}

	private static Point center(Figure f)
	{
		Rectangle r = f.getDisplayBox();
		return new Point((int) r.getCenterX(), (int) r.getCenterY());
	}

	/** As LayoutCommand runs it: levels follow the transitions, nothing overlaps, long links bend. */
	@Test
	public void placesProcessInLevelsWithoutOverlaps()
	{
		// All nodes start on top of each other at (0, 0).
		Figure start = node("start");
		Figure a = node("a");
		Figure c = node("c");
		Figure b = node("b");
		Figure end = node("end");
		link(start, a);
		link(a, b);
		link(b, end);
		link(start, c);
		Link shortcut = link(c, end);
		Link back = link(b, a);
		Link longest = link(start, end);

		graphic.setLayout(new NWProcHierarchicalLayout(graphic));
		graphic.layout();

		assertTrue(top(start) < top(a));
		assertEquals(top(a), top(c));
		assertTrue(top(a) + a.getDisplayBox().height < top(b));
		assertTrue(top(b) + b.getDisplayBox().height < top(end));
		Figure[] nodes = {start, a, c, b, end};
		for (int i = 0; i < nodes.length; i++)
			for (int j = i + 1; j < nodes.length; j++)
				assertFalse(nodes[i].getID() + " overlaps " + nodes[j].getID(),
					nodes[i].getDisplayBox().intersects(nodes[j].getDisplayBox()));

		// One bend for each level a link crosses; the link that closes the loop still runs b to a.
		assertEquals(3, shortcut.getPoints().length);
		assertEquals(4, longest.getPoints().length);
		Point[] loop = back.getPoints();
		assertEquals(2, loop.length);
		assertEquals(center(b), loop[0]);
		assertEquals(center(a), loop[1]);
		// The bends lie between the levels' nodes, clear of every node.
		Point[] bends = longest.getPoints();
		for (int i = 1; i < bends.length - 1; i++)
			for (int j = 0; j < nodes.length; j++)
				assertFalse(nodes[j].getDisplayBox().contains(bends[i]));
	}
}
