/*
 * A panel with a title bar in the north slot and a content panel in the center slot. The title bar
 * holds a label, an iconify button and a close button. Iconifying saves the current bounds, hides
 * the content and shrinks the panel to 200x28; restoring brings back the saved width and height.
 * toFront raises the panel within the layered pane of its enclosing JFrame or JApplet.
 * TitleBarPanel reads this panel's title color and title bar through the static package accessors
 * at the end.
 */
package com.neusoft.graphics.basic;

import com.neusoft.graphics.util.Iconkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 这是一个自定义的Panel，拥有一个标题，显示在顶部。
 * 你也可以给标题指定特殊的颜色和图标。
 * 有两个按钮在右上角，第一个最小化/恢复按钮，第二为关闭按钮。
 * 另外，这个Panel也可以通过鼠标拖动的方式来移动位置。
 *
 */
public class TitledPanel extends JPanel
{
	//图标可以从程序目录中找到
	protected static String IMAGES = "com/neusoft/graphics/images/";

	//图标属性
	private static Icon closeIcon = UIManager.getIcon("InternalFrame.closeIcon");
	/**
	 * Each pressed icon is the same UIManager icon as its normal one, so pressing a button does
	 * not change its image.
	 */
	private static Icon pressedCloseIcon = UIManager.getIcon("InternalFrame.closeIcon");
	private static Icon maximizeIcon = UIManager.getIcon("InternalFrame.maximizeIcon");
	private static Icon pressedMaximizeIcon = UIManager.getIcon("InternalFrame.maximizeIcon");
	private static Icon iconifyIcon = UIManager.getIcon("InternalFrame.iconifyIcon");
	private static Icon pressedIconifyIcon = UIManager.getIcon("InternalFrame.iconifyIcon");

	//标题的颜色
	private static Color activeTitleBackground = UIManager.getColor("InternalFrame.activeTitleBackground");
	/**
	 * Every instance starts with the look-and-feel's active title background, read once when the
	 * class loads; setTitleColor replaces it for one panel only.
	 */
	private Color titleColor = activeTitleBackground;

	//标题文字
	protected String m_title;

	//标题标签
	protected JLabel m_titleLabel;

	//最小化
	protected boolean m_iconified;

	//收缩前保存的bounds
	private Rectangle savedBounds;

	//标题栏Panel
	private JPanel titleBar;

	//含有控件的内容Panel
	private JPanel content;

	//按钮Panel，用于放置标题栏右侧的按钮
	private JPanel buttonPanel;

	//关闭按钮
	private InnerFrameButton closeButton;

	//最小化按钮
	private InnerFrameButton iconifyButton;

	/**
	 * Defaults to a 200 by 300 panel.
	 */
	public TitledPanel(String title)
	{
		this(title, 200, 300);
	}

	/**
	 * 构造方法
	 *
	 * @param title 标题标签
	 */
	public TitledPanel(String title, int width, int height)
	{
		// The title must be stored before initTitleBar runs, because the label is built from
		// m_title.
		m_title = title;

		//创建布局管理器
		setLayout(new BorderLayout());

        //创建边框
		setBorder(new TitledPanelBorder());

		//初始化标题栏
		initTitleBar();

		//创建内容面板
		content = createContentPanel();

		//调整尺寸
		setSize(width, height);

		//保存Bound
		savedBounds = getBounds();

		// titleBar and content must already exist at this point. savedBounds holds the initial
		// size, for example 200x300, so restoring before any iconify still has a size.
		add(titleBar, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);

		//注册鼠标事件
		addMouseListener(new PanelDragListener(this));
		addMouseMotionListener(new PanelDragListener(this));
	}

	/**
	 * 显示方法
	 */
	public void show(int x, int y)
	{
		// Only a hidden panel is positioned, so calling show on a visible panel neither moves it
		// nor brings it forward.
		if (!isVisible())
		{
			setVisible(true);
			setLocation(x, y);
		}
	}

	/**
	 * 隐藏方法
	 */
	public void close()
	{
		Component parent = getParent();
		// The panel is only hidden. It stays in its parent and can be shown again with show.
		setVisible(false);
	}

	/**
	 * 收缩/还原Panel
	 */
	public void setIconified(boolean isIconified)
	{
		m_iconified = isIconified;
		if (isIconified)
		{
			// The bounds are saved before shrinking so the restore branch can return to the
			// earlier width and height.
			savedBounds = getBounds();
			content.setVisible(false);
			// x and y are kept, so the collapsed bar stays where it was. Its width is always 200,
			// whatever the earlier width was.
			setBounds(getX(), getY(), 200, 28);
			iconifyButton.setIcon(maximizeIcon);
			iconifyButton.setPressedIcon(pressedMaximizeIcon);
		}
		else
		{
			content.setVisible(true);
			// The current position is used, so a panel dragged while collapsed reopens at its new
			// location with its old size.
			setBounds(getX(), getY(), savedBounds.width, savedBounds.height);
			iconifyButton.setIcon(iconifyIcon);
			iconifyButton.setPressedIcon(pressedIconifyIcon);
		}
	}

	/**
	 * 是否收缩
	 */
	public boolean isIconified()
	{
		return m_iconified;
	}

	/**
	 * 获得首选大小
	 */
	public Dimension getPreferredSize()
	{
		// Delegates to the title bar, which reports 200x20. Layouts that honour preferred or
		// minimum size therefore allot only title-bar size, and the full size comes from setSize
		// or setBounds.
		return titleBar.getPreferredSize();
	}

	/**
	 * 获得最小尺寸
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * 获取标题栏的高度
	 */
	public int getTitleBarHeight()
	{
		// Matches the 20 pixels hard-coded in TitleBarPanel's fill and preferred size.
		return 20;
	}

	/**
	 * 设置标题image
	 */
	public void setTitleIcon(Icon icon)
	{
		m_titleLabel.setIcon(icon);
	}

	/**
	 * 指定路径，载入image设置为标题image
	 */
	public void setTitleIcon(String path)
	{
		// The path is loaded as a resource through Iconkit, for example IMAGES plus a file name.
		m_titleLabel.setIcon(new ImageIcon(Iconkit.instance().loadImageResource(path)));
	}

	/**
	 * 设置标题颜色
	 */
	public void setTitleColor(Color titleColor)
	{
		this.titleColor = titleColor;
		// Only the title bar is repainted, since the title color is used only by its gradient
		// fill.
		titleBar.repaint();
	}

	/**
	 * 获得标题颜色
	 */
	public Color getTitleColor()
	{
		return titleColor;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		titleBar = new TitleBarPanel(this);
		titleBar.setLayout(new BorderLayout());
		titleBar.setOpaque(true);
		m_titleLabel = new JLabel(m_title);
		m_titleLabel.setAlignmentX(0.5F);
		m_titleLabel.setForeground(UIManager.getColor("InternalFrame.inactiveTitleForeground"));

		closeButton = new InnerFrameButton(closeIcon);
		closeButton.setPressedIcon(pressedCloseIcon);
		closeButton.setFocusPainted(false);
		// Calls the overridable close, so subclasses that override close also get their cleanup
		// when the button is clicked.
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				close();
			}
		});

		iconifyButton = new InnerFrameButton(iconifyIcon);
		iconifyButton.setPressedIcon(pressedIconifyIcon);
		iconifyButton.setFocusPainted(false);
		iconifyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Toggles the state; setIconified swaps the button's icon each time.
				setIconified(!isIconified());
			}
		});

		// The iconify button is added first, so it sits to the left of the close button.
		buttonPanel = new JPanel(new GridLayout(1, 2, 2, 0)); // 1 row, 2 col, 2 px horziontal gaps between items.
		buttonPanel.setOpaque(false);
		// 加入ICONIFY
		buttonPanel.add(iconifyButton);
		// 加入关闭按钮
		buttonPanel.add(closeButton);
		// 建立空边
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

			titleBar.add(m_titleLabel, BorderLayout.CENTER);
			// 加入buttonPanel到右侧
			titleBar.add(buttonPanel, BorderLayout.EAST);

			//处理鼠标拖动
			TitleBarDragListener titleBarDragListener = new TitleBarDragListener(this);
			// One listener instance receives both the press and the motion events from the title
			// bar.
			titleBar.addMouseListener(titleBarDragListener);
		titleBar.addMouseMotionListener(titleBarDragListener);
	}

	/**
	 * 返回内容Panel
	 */
	public JComponent getContent()
	{
		return content;
	}

	/**
	 * 创建内容Panel
	 */
	private JPanel createContentPanel()
	{
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		return jp;
	}

	/**
	 * 将一个组件加入到内容panel的指定位置
	 *
	 * @param cmpt  要加入的组件
	 * @param where 区域坐标
	 */
	public void addToContent(Component cmpt, Object where)
	{
		// The content panel uses BorderLayout, so where should be a BorderLayout constraint such
		// as BorderLayout.CENTER.
		content.add(cmpt, where);
	}

	/**
	 * 将Panel置前
	 */
	public void toFront()
	{
		// Climbs the parent chain to the nearest JFrame. From that frame's content pane it climbs
		// to the JLayeredPane and moves this panel to the front of its layer.
		Component parent = getParent();

		while (!(parent instanceof JFrame) && parent != null)
			parent = parent.getParent();

		if (parent != null)
		{
			parent = ((JFrame) parent).getContentPane();
			while (!(parent instanceof JLayeredPane))
				parent = parent.getParent();
			if (parent != null)
				((JLayeredPane) parent).moveToFront(this);
		}

		// parent is null here only when no JFrame ancestor was found, and the same search is then
		// repeated for a JApplet using its layered pane.
		if (parent == null)
		{
			parent = getParent();
			while (!(parent instanceof JApplet) && parent != null)
				parent = parent.getParent();
			if (parent != null)
			{
				JLayeredPane pane = ((JApplet) parent).getLayeredPane();
				if (pane != null)
					pane.moveToFront(this);
			}
		}
	}

	/**
	 * 获得指定Panel的标题颜色
	 */
	static Color titleColorOf(TitledPanel panel)
	{
		// Package-level static access lets TitleBarPanel read these private fields while it
		// paints.
		return panel.titleColor;
	}

	/**
	 * 获得指定Panel的标题栏
	 */
	static JPanel titleBarOf(TitledPanel panel)
	{
		return panel.titleBar;
	}
}
