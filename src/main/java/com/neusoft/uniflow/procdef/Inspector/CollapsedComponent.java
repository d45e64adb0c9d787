/*
 * Shows a header (toggle icon, bold title, action drop-down) above one content component that is
 * hidden while collapsed. Pressing the icon both activates and toggles the panel, and pressing the
 * title only activates it. Among CollapsedComponents that share a parent, activating one
 * deactivates the others first, so at most one stays active. Each change of activation is reported
 * to registered ChangeListeners, and the header is then recoloured. Content is set with
 * setContent, because the public add methods are overridden to add nothing.
 */
package com.neusoft.uniflow.procdef.Inspector;

import com.neusoft.graphics.action.Command;
import com.neusoft.graphics.beans.ButtonComboBox;
import com.neusoft.graphics.util.Iconkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A component that can be collapsed to its title panel.
 */
public class CollapsedComponent extends JPanel {

  private JPanel headerPanel;
  private JPanel contentPanel;
  private ButtonComboBox actionBox;
  private JLabel iconLabel;
  private JLabel titleLabel;

  private boolean collapsed = false;
  private boolean active = false;

  /**
   * Listeners are called in the order added. A listener added twice is called twice.
   */
  private Vector activeListeners = new Vector();
  public static Color titleActiveColor = UIManager.getColor("InternalFrame.activeTitleForeground");
  public static Color titleInactiveColor = UIManager.getColor("InternalFrame.inactiveTitleBackground");

  /**
   * Loaded once when the class loads and shared by all instances.
   */
  public static ImageIcon expandedIcon =
      new ImageIcon(Iconkit.instance().loadImageResource("com/neusoft/graphics/images/expanded.gif"));
  public static ImageIcon collapsedIcon =
      new ImageIcon(Iconkit.instance().loadImageResource("com/neusoft/graphics/images/collapsed.gif"));

  public static final Border lineBorder = BorderFactory.createLineBorder(Color.black);

  public CollapsedComponent() {
    buildLayout();
  }

  private void buildLayout() {
    setLayout(new BorderLayout());

    initHeader();
    initContent();

    // Calls the inherited add so that the header and content really go into the layout.
    super.add(headerPanel, BorderLayout.NORTH);
    super.add(contentPanel, BorderLayout.CENTER);
  }

  private void initHeader() {
    headerPanel = new JPanel();
    headerPanel.setLayout(new BorderLayout(4, 0));
    headerPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));

    iconLabel = new JLabel(expandedIcon);
    iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    iconLabel.setOpaque(false);

    titleLabel = new JLabel("");
    titleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    final Font font = titleLabel.getFont();
    titleLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
    titleLabel.addMouseListener(
        new MouseAdapter() {
          public void mousePressed(MouseEvent e) {
            setActive(true);
          }
        }
    );
    iconLabel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (!isEnabled()) return;
        // Made opaque only while the button is held, as pressed feedback; mouseReleased clears it.
        iconLabel.setOpaque(true);
        iconLabel.repaint();
        setActive(true);
        // Activation comes before the toggle, so listeners hear about activation while the old
        // collapsed state still holds.
        setCollapsed(!isCollapsed());
      }

      public void mouseEntered(MouseEvent e) {
        if (!isEnabled()) return;
        iconLabel.setBorder(lineBorder);
      }

      public void mouseExited(MouseEvent e) {
        if (!iconLabel.isEnabled()) return;
        iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      }

      public void mouseReleased(MouseEvent e) {
        if (!isEnabled()) return;
        iconLabel.setOpaque(false);
        iconLabel.repaint();
      }
    });

    actionBox = new ButtonComboBox();

    headerPanel.add(iconLabel, BorderLayout.WEST);
    headerPanel.add(titleLabel, BorderLayout.CENTER);
    headerPanel.add(actionBox, BorderLayout.EAST);
  }

  private void initContent() {
    contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());
    // Starts visible, since collapsed is false at construction.
    contentPanel.setVisible(!collapsed);
  }

  public void setTitle(String text) {
    titleLabel.setText(text);
  }

  public void setContent(Component comp) {
    // Keeps exactly one content component, replacing any earlier one.
    contentPanel.removeAll();
    contentPanel.add(comp, BorderLayout.CENTER);
  }

  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
    contentPanel.setVisible(!this.collapsed);
    if (isCollapsed()) {
      iconLabel.setIcon(collapsedIcon);
    } else {
      iconLabel.setIcon(expandedIcon);
    }
    // Marks the layout invalid so that the hidden or shown content is laid out again on the next
    // validation.
    invalidate();
  }

  public boolean isCollapsed() {
    // A disabled component always reports expanded, whatever the stored flag says.
    if (collapsed && isEnabled()) {
      return true;
    } else {
      return false;
    }
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling also expands the panel, so its content stays visible while disabled.
    if (!enabled) setCollapsed(false);
    headerPanel.setEnabled(enabled);
  }

  public void setTitleBackground(Color newColor) {
    headerPanel.setBackground(newColor);
  }

  /**
   * The add method is overridden to disallow adding components directly to the panel.
   */
  public Component add(Component comp) {
    // Drops the component and returns null, so callers must use setContent instead.
    return null;
  }

  public Component add(Component comp, int index) {
    return null;
  }

  public Component add(Component comp, Object constraints, String text) {
    return null;
  }

  public Component add(String text, Component comp) {
    return null;
  }

  public void addExternalAction(Command cmd) {
    actionBox.addAction(cmd);
  }

  public void addExternalAction(Command cmd, String id) {
    actionBox.addAction(cmd, id);
  }

  public void setExternalButtonIcon(Icon icon) {
    actionBox.setIcon(icon);
  }

  public void setExternalButtonText(String text) {
    actionBox.setText(text);

  }

  public void setActive(boolean b) {
    // The early return stops repeated events, and it makes deactivating a sibling that is already
    // inactive do nothing.
    if (active == b) return;

    // :: deactivate other components
    if (b) {
      Container parent = getParent();
      if (parent != null) {
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
          // For example, with siblings A, B and C where B is active, A.setActive(true) fires B's
          // listeners for deactivation, C returns at once, and only then does A fire. No listener
          // ever sees two active siblings.
          if (comps[i] instanceof CollapsedComponent && !comps[i].equals(this))
            ((CollapsedComponent)comps[i]).setActive(false);
        }
      }
    }

    active = b;
    // Listeners run before the colours are refreshed, and the event's source is this component.
    fireActiveChanged(new ChangeEvent(this));
    refreshColors();
  }

  public boolean isActive() {
    return active;
  }

  private void refreshColors() {
    if (active) {
      // The active header uses the table selection colours, with the background brightened.
      headerPanel.setBackground(UIManager.getColor("Table.selectionBackground").brighter());
      titleLabel.setForeground(UIManager.getColor("Table.selectionForeground"));
    }
    else {
      // An inactive header takes the panel's own background, which replaces any colour set by
      // setTitleBackground.
      headerPanel.setBackground(getBackground());
      titleLabel.setForeground(UIManager.getColor("Table.foreground"));
    }

  }

  public void addActiveChangeListener(ChangeListener l) {
    if (activeListeners != null) activeListeners.add(l);
  }

  public void removeActiveChangeListener(ChangeListener l) {
    if (activeListeners != null) activeListeners.remove(l);
  }

  private void fireActiveChanged(ChangeEvent e) {
    if (activeListeners != null) {
      for (int i=0; i<activeListeners.size(); i++) {
        ((ChangeListener)activeListeners.get(i)).stateChanged(e);
      }
    }
  }


}
