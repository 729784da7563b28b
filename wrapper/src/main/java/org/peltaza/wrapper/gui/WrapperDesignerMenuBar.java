/*
 * Builds the designer's menu bar of six menus (File, Edit, Action, Window, Tools, Help). Each menu
 * is created lazily by its getter and filled by create methods that hand WidgetGenerator a label,
 * an optional classpath icon, an action command string, an optional Ctrl accelerator and the
 * owning WrapperDesigner as listener. The owner therefore receives every command except About and
 * tells items apart by their command strings. The Window menu also keeps a title-keyed map so
 * per-window entries can be added and removed at run time; that map exists only after
 * getWindowMenu has run, which the constructor ensures.
 */
package org.peltaza.wrapper.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.peltaza.wrapper.gui.helpers.WidgetGenerator;

public class WrapperDesignerMenuBar extends JMenuBar {

	/**
	 * Receives the action events of every item except About; it is set in the constructor before
	 * any menu is built, since each create method reads it.
	 */
	private WrapperDesigner owner = null;
	
	/* Components */
	private JMenu fileMenu = null;
	private JMenu editMenu = null;
	private JMenu actionMenu = null;
	private JMenu windowMenu = null;
	/**
	 * Maps a window title to its entry in the Window menu. It stays null until getWindowMenu runs,
	 * and addWindowMenuItem uses it to reject duplicate titles.
	 */
	private Map<String,JMenuItem> windowMenuItemMap = null;
	private JMenu toolsMenu = null;
	private JMenu helpMenu = null;
	
	/**
	 * Private, so outside code cannot create a menu bar without an owner; this constructor builds
	 * no menus.
	 */
	@SuppressWarnings("unused")
	private WrapperDesignerMenuBar() {}
	
	public WrapperDesignerMenuBar(WrapperDesigner owner) {
		// Assigned before the menus are added because the create methods pass owner as the
		// listener; the add order below sets the left-to-right order of the menus.
		this.owner = owner;
		
		/* Add the menus to the menubar */
		add(getFileMenu());
		add(getEditMenu());
		add(getActionMenu());
		add(getWindowMenu());
		add(getToolsMenu());
		add(getHelpMenu());
	}
	
	/* MENUS */
	
	public JMenu getFileMenu() {
		// The first call builds the menu and later calls return the same instance, so the
		// constructor's call is the one that fills it.
		if (fileMenu == null) {
			fileMenu = new JMenu("File");
			
			fileMenu.add(createNewMenuItem());
			fileMenu.add(createOpenMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(createSaveMenuItem());
			fileMenu.add(createSaveAsMenuItem());
			fileMenu.add(createSaveAllMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(createCloseMenuItem());
			fileMenu.add(createCloseAllMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(createExitMenuItem());
		}
		return fileMenu;
	}
	
	/**
	 * Each create method returns a new item on every call; a second call yields a separate item
	 * that is in no menu.
	 */
	public JMenuItem createNewMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New16.gif")); 
		// The third argument true makes the Ctrl+N accelerator fire on key release rather than key
		// press; the other accelerators use the same form.
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("New", /* Name */
											  i, /* Icon */ 
											  "NEW_CMD", /* Action command */
											  ks, /* Accelerator */
											  owner); /* Listener */
	}
	
	public JMenuItem createOpenMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Open16.gif")); 
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("Open...", i, "OPEN_CMD", ks, owner);
	}
	
	public JMenuItem createSaveMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Save16.gif")); 
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("Save", i, "SAVE_CMD", ks, owner);
	}
		
	public JMenuItem createSaveAsMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/SaveAs16.gif")); 
		// Passes null as accelerator, so Save as has no keyboard shortcut; Save All below is the
		// same.
		return WidgetGenerator.createMenuItem("Save as...", i, "SAVE_AS_CMD", null, owner);
	}
	
	public JMenuItem createSaveAllMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/SaveAll16.gif")); 
		return WidgetGenerator.createMenuItem("Save All", i, "SAVE_ALL_CMD", null, owner);
	}
	
	public JMenuItem createCloseMenuItem() {
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, true);
		// Passes null as icon, so Close, Close All and Exit show text only.
		return WidgetGenerator.createMenuItem("Close", null, "CLOSE_CMD", ks, owner);
	}
		
	public JMenuItem createCloseAllMenuItem() {
		return WidgetGenerator.createMenuItem("Close All", null, "CLOSE_ALL_CMD", null, owner);
	}
		
	public JMenuItem createExitMenuItem() {
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("Exit", null, "EXIT_CMD", ks, owner);
	}
		
	//-----------------------------------------------------------------------------------------------------------------------------------------//
	
	public JMenu getEditMenu() {
		if (editMenu == null) {
			editMenu = new JMenu("Edit");
			
			editMenu.add(createCutMenuItem());
			editMenu.add(createCopyMenuItem());
			editMenu.add(createPasteMenuItem());
		}
		return editMenu;
	}
	
	public JMenuItem createCutMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Cut16.gif")); 
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("Cut", i, "CUT_CMD", ks, owner);
	}
	
	public JMenuItem createCopyMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Copy16.gif")); 
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("Copy", i, "COPY_CMD", ks, owner);
	}
	
	public JMenuItem createPasteMenuItem(){
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Paste16.gif")); 
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, true);
		return WidgetGenerator.createMenuItem("Paste", i, "PASTE_CMD", ks, owner);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------//

	public JMenu getActionMenu() {
		if (actionMenu == null) {
			actionMenu = new JMenu("Action");
			actionMenu.add(createEditMenuItem());
			actionMenu.add(createRemoveMenuItem());
			actionMenu.add(createRemoveRecMenuItem());
			actionMenu.add(createExampleMenuItem());
			actionMenu.add(createPatternMenuItem());
		}
		return actionMenu;
	}
	
	/**
	 * Unlike the File and Edit items, the Action items are private, so only getActionMenu can
	 * build them.
	 */
	private JMenuItem createEditMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Edit16.gif")); 
		return WidgetGenerator.createMenuItem("Edit", i, "EDIT_ACTION", null, owner);
	}
	
	private JMenuItem createRemoveMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Remove16.gif")); 
		return WidgetGenerator.createMenuItem("Remove", i, "REMOVE_ACTION", null, owner);
	}
	
	private JMenuItem createRemoveRecMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Delete16.gif")); 
		return WidgetGenerator.createMenuItem("Remove recursive", i, "REMOVE_REC_ACTION", null, owner);
	}
	
	private JMenuItem createExampleMenuItem() {
		// Reuses the Edit icon, and View Pattern below reuses the New icon; only the label and
		// command tell these items apart.
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Edit16.gif")); 
		return WidgetGenerator.createMenuItem("Add Example", i, "ADD_EXAMPLE", null, owner);
	}

	private JMenuItem createPatternMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New16.gif")); 
		return WidgetGenerator.createMenuItem("View Pattern", i, "VIEW_PATTERN", null, owner);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------//
	
	public JMenu getWindowMenu() {
		if (windowMenu == null) {
			windowMenu = new JMenu("Window");
			// The map is created together with the menu, so addWindowMenuItem and
			// removeWindowMenuItem need getWindowMenu to have run first, or they throw
			// NullPointerException on the null map.
			windowMenuItemMap = new HashMap<String,JMenuItem>();
			
			windowMenu.add(createMinimizeMenuItem());
			windowMenu.add(createMaximizeMenuItem());
			windowMenu.add(createCascadeMenuItem());
			// The separator ends the fixed items; entries from addWindowMenuItem are appended
			// after it in call order.
			windowMenu.addSeparator();
		}
		return windowMenu;
	}
	private JMenuItem createMinimizeMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Minimize16.gif"));
		return WidgetGenerator.createMenuItem("Minimize", i, "MINIMIZE_CMD", null, owner);
	}
	private JMenuItem createMaximizeMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Maximize16.gif")); 
		return WidgetGenerator.createMenuItem("Maximize", i, "MAXIMIZE_CMD", null, owner);
	}
	private JMenuItem createCascadeMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Cascade16.gif")); 
		return WidgetGenerator.createMenuItem("Cascade", i, "CASCADE_CMD", null, owner);		
	}
	/**
	 * Returns false and changes nothing when the title is already present, so each title has at
	 * most one entry; adding "a" twice yields true, then false, with a single item shown.
	 */
	public boolean  addWindowMenuItem(String title) {
		JMenuItem windowMenuItem = windowMenuItemMap.get(title);
		if (windowMenuItem != null) {
			return false;
		}
		windowMenuItem = new JMenuItem(title);
		// Every window entry shares this one command, so the owner cannot tell from the command
		// alone which window was picked.
		windowMenuItem.setActionCommand("CHNG_WIN_CMD");
		windowMenuItem.addActionListener(owner);
		// The map and the menu are updated together so that the map keeps matching the menu's
		// window entries.
		windowMenuItemMap.put(title,windowMenuItem);
		windowMenu.add(windowMenuItem);
		return true;
	}
	/**
	 * Returns false for an unknown title; otherwise it drops the entry from both the map and the
	 * menu, so a later add of that title succeeds.
	 */
	public boolean removeWindowMenuItem(String title) {
		JMenuItem windowMenuItem = windowMenuItemMap.get(title);
		if (windowMenuItem == null) {
			return false;
		}
		windowMenuItemMap.remove(title);
		windowMenu.remove(windowMenuItem);
		return true;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------//

	public JMenu getToolsMenu() {
		if (toolsMenu == null) {
			toolsMenu = new JMenu("Tools");
			
			toolsMenu.add(createInterpretMenuItem());
			toolsMenu.add(createConsoleMenuItem());
			toolsMenu.addSeparator();
			toolsMenu.add(createOptionsMenuItem());

		}			
		return toolsMenu;
	}
	
	/**
	 * Uses the same INTERPRET_CMD command as the tool bar's Run button.
	 */
	private JMenuItem createInterpretMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Interpret16.gif")); 
		return WidgetGenerator.createMenuItem("Interpret", i, "INTERPRET_CMD", null, owner);
	}
	
	private JMenuItem createConsoleMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/development/Host16.gif")); 
		return WidgetGenerator.createMenuItem("Console", i, "CONSOLE_CMD", null, owner);
	}
	
	private JMenuItem createOptionsMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Preferences16.gif"));
		return WidgetGenerator.createMenuItem("Options...", i, "OPTIONS_CMD", null, owner);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------------------//

	@Override
	public JMenu getHelpMenu() {
		// Overrides JMenuBar.getHelpMenu, so callers holding a plain JMenuBar reference get this
		// lazily built menu.
		if (helpMenu == null) {
			helpMenu = new JMenu("Help");
			helpMenu.add(createAboutMenuItem());
		}
		return helpMenu;
	}
	
	public JMenuItem createAboutMenuItem() {
		Icon i = new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/About16.gif")); 		
		// The About item carries no action command and uses its own listener instead of owner, so
		// the owner never sees it; the dialog is shown with a null parent.
		return WidgetGenerator.createMenuItem("About...", i, null, null, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(null, "WrapperDesigner v1.0", "About", JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

}
