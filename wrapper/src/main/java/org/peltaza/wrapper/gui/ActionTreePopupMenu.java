package org.peltaza.wrapper.gui;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu for the action tree. Every item sends its action command to the one listener given
 * to the constructor. The two filter items sit last and can be removed and re-added.
 */
public class ActionTreePopupMenu extends JPopupMenu {
	
	/**
	 * True exactly while exampleItem and patternItem are in the menu. Both methods below rely on
	 * this flag to stay idempotent.
	 */
	private boolean addFilter = false; // Indicates whether we already added this menu entry or not
	private ActionListener menuListener;
	private JMenuItem exampleItem;
	private JMenuItem patternItem;
	
    public ActionTreePopupMenu(ActionListener listener) {
        menuListener = listener;
        JMenuItem menuItem;
 
        menuItem = new JMenuItem("Edit");
        menuItem.setActionCommand("EDIT");
        menuItem.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Edit16.gif")));
        menuItem.addActionListener(listener);
        add(menuItem);
        addSeparator();
        menuItem = new JMenuItem("Remove");
        menuItem.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Remove16.gif")));
        menuItem.setActionCommand("REMOVE");
        menuItem.addActionListener(listener);
        add(menuItem);
        menuItem = new JMenuItem("Remove recursive");
        menuItem.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Delete16.gif")));
        menuItem.setActionCommand("REMOVE_REC");
        menuItem.addActionListener(listener);
        add(menuItem);
        
        addFilterMenu();
    }
    
    /**
     * Appends at the end, after "Remove recursive". Each re-add builds fresh items.
     */
    public void addFilterMenu() {
    	if(addFilter == false) {  // We don't want to add these menu items twice
    		exampleItem = new JMenuItem("Add Example");
            exampleItem.setActionCommand("ADD_EXAMPLE");
            exampleItem.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Edit16.gif")));
            exampleItem.addActionListener(menuListener);
            add(exampleItem);
            
            patternItem = new JMenuItem("View Pattern");
            patternItem.setActionCommand("VIEW_PATTERN");
            patternItem.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New16.gif")));
            patternItem.addActionListener(menuListener);
            add(patternItem);
            
            addFilter = true;
        }
	}
    
    /**
     * Does nothing if the filter items are not present.
     */
    public void removeFilterMenu() {
    	if(addFilter == true) {
        	remove(exampleItem);
        	remove(patternItem);
        	addFilter = false;
    	}
	}
    
}
