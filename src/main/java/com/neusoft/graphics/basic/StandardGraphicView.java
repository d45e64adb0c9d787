package com.neusoft.graphics.basic;

import com.neusoft.graphics.action.Tool;
import com.neusoft.graphics.events.FigureSelectionListener;
import com.neusoft.graphics.gui.Figure;
import com.neusoft.graphics.gui.FigureEnumeration;
import com.neusoft.graphics.gui.Graphic;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.gui.GraphicView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;

/**
 * A view that paints its graphic through a transform, marks the selected figures and passes the
 * mouse, in graphic coordinates, to the editor's tool.
 */
public class StandardGraphicView extends JPanel implements GraphicView
{
	private static final int HANDLE = 3;

	private GraphicEditor editor;
	private Graphic graphic;
	private AffineTransform transform = new AffineTransform();
	private Vector selection = new Vector();
	private boolean adjusting;
	private EventListenerList listeners = new EventListenerList();

	public StandardGraphicView(GraphicEditor editor, int width, int height)
	{
		this.editor = editor;
		setBackground(Color.white);
		setPreferredSize(new Dimension(width, height));
		MouseInputAdapter mouse = new MouseInputAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				requestFocus();
				Point p = toGraphic(e);
				Tool tool = tool();
				if (tool != null)
					tool.mouseDown(e, p.x, p.y);
			}

			public void mouseDragged(MouseEvent e)
			{
				Point p = toGraphic(e);
				Tool tool = tool();
				if (tool != null)
					tool.mouseDrag(e, p.x, p.y);
			}

			public void mouseReleased(MouseEvent e)
			{
				Point p = toGraphic(e);
				Tool tool = tool();
				if (tool != null)
					tool.mouseUp(e, p.x, p.y);
			}

			public void mouseMoved(MouseEvent e)
			{
				Point p = toGraphic(e);
				Tool tool = tool();
				if (tool != null)
					tool.mouseMove(e, p.x, p.y);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private Tool tool()
	{
		return editor.tool();
	}

	private Point toGraphic(MouseEvent e)
	{
		try
		{
			Point2D p = transform.inverseTransform(e.getPoint(), null);
			return new Point((int) Math.floor(p.getX()), (int) Math.floor(p.getY()));
		}
		catch (NoninvertibleTransformException ex)
		{
			return e.getPoint();
		}
	}

	public GraphicEditor editor()
	{
		return editor;
	}

	public Graphic graphic()
	{
		return graphic;
	}

	public void setGraphic(Graphic graphic)
	{
		selection.clear();
		this.graphic = graphic;
		repairDamage();
	}

	public AffineTransform getTransform()
	{
		return new AffineTransform(transform);
	}

	public void setTransform(AffineTransform transform)
	{
		this.transform = new AffineTransform(transform);
		repairDamage();
	}

	/** Large enough for the transformed graphic, seen from the view's origin. */
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		if (graphic == null)
			return size;
		Rectangle bounds = transform.createTransformedShape(graphic.getBounds()).getBounds();
		return new Dimension(Math.max(size.width, bounds.x + bounds.width + HANDLE + 1),
			Math.max(size.height, bounds.y + bounds.height + HANDLE + 1));
	}

	public void addToSelection(Figure figure)
	{
		if (figure == null)
			selection.clear();
		else if (!selection.contains(figure))
			selection.add(figure);
		selectionChanged();
	}

	public void clearSelection()
	{
		selection.clear();
		selectionChanged();
	}

	public boolean isFigureSelected(Figure figure)
	{
		return figure != null && selection.contains(figure);
	}

	public int selectionCount()
	{
		return selection.size();
	}

	public FigureEnumeration selectionElements()
	{
		return new FigureEnumerator(selection);
	}

	public void setFigureSelectionAdjusting(boolean adjusting)
	{
		this.adjusting = adjusting;
	}

	public boolean isFigureSelectionAdjusting()
	{
		return adjusting;
	}

	public void addFigureSelectionListener(FigureSelectionListener listener)
	{
		listeners.add(FigureSelectionListener.class, listener);
	}

	public void removeFigureSelectionListener(FigureSelectionListener listener)
	{
		listeners.remove(FigureSelectionListener.class, listener);
	}

	private void selectionChanged()
	{
		repaint();
		if (adjusting)
			return;
		FigureSelectionListener[] list = listeners.getListeners(FigureSelectionListener.class);
		for (int i = list.length - 1; i >= 0; i--)
			list[i].figureSelectionChanged(this);
		editor.figureSelectionChanged(this);
	}

	public void repairDamage()
	{
		revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (graphic == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.transform(transform);
		graphic.draw(g2);
		g2.setColor(Color.blue);
		for (int i = 0; i < selection.size(); i++)
		{
			Rectangle box = ((Figure) selection.get(i)).getDisplayBox();
			int[] xs = {box.x, box.x + box.width};
			int[] ys = {box.y, box.y + box.height};
			for (int x = 0; x < 2; x++)
				for (int y = 0; y < 2; y++)
					g2.fillRect(xs[x] - HANDLE, ys[y] - HANDLE, 2 * HANDLE, 2 * HANDLE);
		}
		g2.dispose();
	}
}
