/*
 * Builds a Swing window menu over a desktop pane's internal frames, offering cascade, tile and
 * per-frame activation. A menu listener clears and rebuilds the items on every opening, so the
 * list always matches the frames present at that moment. Each frame gets a numbered check item
 * whose command brings it to the front, selects it and maximizes it. When more than ten frames
 * exist, only the first ten are listed and an extra item opens a modal dialog listing every frame.
 * The inner commands and the dialog all read frames through the enclosing menu's desktop field.
 */
package com.neusoft.graphics.action;

import com.neusoft.graphics.FWDesktopPane;
import com.neusoft.graphics.basic.AbstractCommand;
import com.neusoft.graphics.gui.GraphicEditor;
import com.neusoft.graphics.util.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends CommandMenu {
    protected FWDesktopPane desktop;
    private Command cascadeCommand;
    private Command tileCommand;
    /**
     * Holds the most recent overflow dialog; a rebuild with ten or fewer frames sets it back to
     * null.
     */
    private doMoreChildMenu overflowDialog = null;
    GraphicEditor editor;

    public WindowMenu(String name, FWDesktopPane desktop, GraphicEditor editor) {
        super(name);
        this.editor = editor;
        this.desktop = desktop;
        this.setMnemonic('w'); // 设置菜单Mnemonic
        cascadeCommand = new CascadeCommand(ResourceHandler
                .getResource("WINDOW_CASCADE"), editor); // 窗口层叠命令
        tileCommand =new TileCommand(ResourceHandler.getResource("WINDOW_TILE"),editor);
        // 每次展开菜单时按当前窗口重建菜单项
        this.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                // Clearing first is required because rebuildWindowItems only appends; without it
                // each opening would add another full copy of the items.
                WindowMenu.this.removeAll();
                WindowMenu.rebuildMenu(WindowMenu.this);
            }
        });
    }

    /*
     * 创建菜单项
     */
    private void rebuildWindowItems() {
        this.add(cascadeCommand,
                 "com/neusoft/graphics/images/win_cascade.gif",
                 new MenuShortcut(99));   
        //窗口排列命令
        this.add(tileCommand,
        		"com/neusoft/graphics/images/win_tile.gif",
        		new MenuShortcut(116));
        // The order returned here fixes both the numbering and which item starts checked.
        JInternalFrame[] frames = desktop.getAllFrames();
        if (frames.length > 0) {
            this.addSeparator();
        }
        for (int i = 0; i < frames.length; i++) {
            final ChildMenuItem item = new ChildMenuItem(frames[i]);
            // Only the first frame's item starts checked, whatever frame is actually selected.
            item.setState(i == 0);
            item.setIcon(frames[i].getFrameIcon());//窗口图标
            // Numbering is zero-based, so the first frame reads as "0. " followed by its title,
            // replacing the bare title set by ChildMenuItem.
            item.setText(i + ". " + item.getText());//窗口排列顺序和名字
            // The loop never passes i = 9 (it either ends at ten frames or breaks at index 9), so
            // every mnemonic is a single distinct digit 0 to 9.
            item.setMnemonic(new Integer(i).toString().charAt(0));//窗口选择菜单项
            // The command captures this iteration's item, so each menu entry activates its own
            // frame rather than the last one in the loop.
            this.addCheckItem(new AbstractCommand(item.getText(), editor,
                    false) {

                public void execute() {
                    JInternalFrame frame = item.getFrame();
                    frame.moveToFront();
                    try {
						frame.setSelected(true);
    	                frame.setMaximum(true);//设置窗口最大
                    	frame.setVisible(true);
					} catch (PropertyVetoException e) {
						e.printStackTrace();
					}
                }

                public boolean isExecutable() {
                    return true;
                }

            }, item);
            // 超过10个窗口时，其余窗口通过对话框选择
            if ((i == 9) && (frames.length > 10)) {
                this.add(new AbstractCommand(ResourceHandler
                        .getResource("MENU_OTHER_PROCESS_WINDOWS"), editor) {
                    public void execute() {
                        // A fresh dialog is built on each click, so its list reflects the frames
                        // open at click time rather than at menu build time.
                        overflowDialog = new doMoreChildMenu();
                        overflowDialog.show();
                    }
                }, 'O', "");

                break;
            }
            // Runs on every iteration while there are ten or fewer frames, dropping any dialog
            // reference left from an earlier, larger frame set.
            if ((frames.length <= 10) && (overflowDialog != null)) {
                overflowDialog = null;
            }
        }
    }

    /**
     * Static entry point used by the menu listener; it only delegates to the instance method.
     */
    static private void rebuildMenu(WindowMenu windowMenu) {
        windowMenu.rebuildWindowItems();
    }

    private final class CascadeCommand extends AbstractCommand {

        /**
         * 窗口层叠命令
         *
         * @param name String
         * @param editor GraphicEditor
         */
        CascadeCommand(String name, GraphicEditor editor) {
            super(name, editor);
        }

        public void execute() {
            desktop.cascadeFrames();//桌面添加窗口层叠
        }

        
        /**
         * 窗口层叠命令是否可执行
         * 
         * @return boolean
         */
        public boolean isExecutable() {
            // Reports executable only when the desktop holds at least one internal frame, since
            // cascading nothing has no effect.
            JInternalFrame[] frames = desktop
                                                            .getAllFrames();
            if (frames.length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    private final class TileCommand extends AbstractCommand{
    	TileCommand(String name, GraphicEditor editor) {
    		super(name,editor);
    	}
    	
//      窗口排列
    	public void execute(){
    		desktop.tileFrames();
    	}
    	
    	
    	/**
         * 窗口排列命令是否可执行
         * 
         * @return boolean
         */
        public boolean isExecutable() {
            // Same rule as cascade: tiling requires at least one frame on the desktop.
            JInternalFrame[] frames = desktop
                                                            .getAllFrames();
            if (frames.length > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Modal chooser listing the titles of all desktop frames; Open activates and maximizes the
     * chosen frame and closes the dialog, Cancel just closes it.
     */
    class doMoreChildMenu extends JDialog {
        protected JInternalFrame frame;
        private JPanel mainPanel = new JPanel();
        private JPanel centerPanel = new JPanel();
        private BorderLayout borderLayout = new BorderLayout();
        private JPanel buttonPanel = new JPanel();
        protected JLabel jLabel1 = new JLabel();
        protected JScrollPane jScrollPane1 = new JScrollPane();
        protected JList jList1 = new JList();
        protected JButton jButton1 = new JButton();
        protected JButton jButton2 = new JButton();
        private GridBagLayout mainLayout = new GridBagLayout();
        private GridBagLayout buttonLayout = new GridBagLayout();
        {
            initComponent();
            this.setSize(400, 260);//显示子项对话框大小
            this.setTitle(ResourceHandler
                    .getResource("DIALOG_CHOOSE_PROCESS_WINDOW_TITLE"));
            this
                    .setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // Being modal, show() blocks the menu command until the dialog is disposed.
            this.setModal(true);
            // A null parent centers the dialog on the screen.
            this.setLocationRelativeTo(null);
            this.setResizable(false);
        }
        public void initComponent() {
            mainPanel.setLayout(mainLayout);
            mainPanel.setPreferredSize(new Dimension(308,
                    200));//主面板大小
            mainPanel.setInputVerifier(null);
            centerPanel.setLayout(borderLayout);
            buttonPanel.setPreferredSize(new Dimension(10,
                    40));
            buttonPanel.setLayout(buttonLayout);
            jLabel1.setPreferredSize(new Dimension(34, 22));
            jLabel1.setText(ResourceHandler
                    .getResource("LABEL_ACTIVATE"));
            jButton1.setText(ResourceHandler
                    .getResource("BUTTON_OPEN"));
            jButton2.setText(ResourceHandler
                    .getResource("BUTTON_CANCEL"));
            jLabel1.setDisplayedMnemonic('A');
            jLabel1.setLabelFor(jList1);
            jButton1.setMnemonic('O');
            jScrollPane1.setOpaque(true);
            jScrollPane1.setPreferredSize(new Dimension(260,
                    100));//列表框大小

            this.getContentPane().add(mainPanel,
                    BorderLayout.CENTER);

            mainPanel.add(centerPanel,
                    new GridBagConstraints(0, 0, 1, 1, 1.0,
                            1.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH,
                            new Insets(4, 16, 4, 15), 30,
                            49));
            centerPanel.add(buttonPanel,
                    java.awt.BorderLayout.SOUTH);

            buttonPanel.add(jButton1,
                    new GridBagConstraints(0, 0, 1, 1, 0.0,
                            0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(8, 227, 7, 0), 10,
                            0));
            buttonPanel.add(jButton2,
                    new GridBagConstraints(1, 0, 1, 1, 0.0,
                            0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(8, 4, 7, 0), 10, 0));

            centerPanel.add(jLabel1,
                    java.awt.BorderLayout.NORTH);
            centerPanel.add(jScrollPane1,
                    java.awt.BorderLayout.CENTER);
            jScrollPane1.getViewport().add(jList1, null);
            // The frame array is taken once; list indices line up with it because the model is
            // filled from this same array in the same order.
            final JInternalFrame[] frames = desktop
                    .getAllFrames();
            jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {                                     
                    	try {
            				// With no selection the index is -1 and the array access throws; that
            				// case and a vetoed selection both land in the catch, which prints a
            				// message and leaves the dialog open.
            				frame = frames[jList1.getSelectedIndex()];
                        	frame.moveToFront();
                            frame.setSelected(true);
                            frame.setMaximum(true);
                            dispose();
            			} catch (Exception ex) {
            				System.out.println("error");
            			}
                }

      
            });

            // Pressing Enter anywhere in the dialog triggers Open.
            this.getRootPane().setDefaultButton(jButton1);

            jButton2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            DefaultListModel model = new DefaultListModel();
            model.clear();
            for (int i = 0; i < frames.length; i++) {
                model.addElement(frames[i].getTitle());
            }
            jList1.setModel(model);
            // Preselecting the first entry lets Open or Enter work without the user clicking the
            // list.
            jList1.setSelectedIndex(0);
        }

    }

    /**
     * Check item that keeps a reference to its internal frame, so the menu command can reach the
     * frame later without searching the desktop.
     */
    public class ChildMenuItem extends JCheckBoxMenuItem {
        private JInternalFrame frame;

        public ChildMenuItem(JInternalFrame frame) {
            super(frame.getTitle());
            this.frame = frame;
        }

        public JInternalFrame getFrame() {
            return frame;
        }

    }

}
