/*
 * Renders each action tree cell in bold, with an icon looked up by the simple class name of the
 * node's user object, in blue when unselected and yellow when selected. The no-argument
 * constructor fills the icon map from classpath resources, while the other constructor uses a map
 * supplied by the caller.
 */
package org.peltaza.wrapper.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class sets the apropiate icon to the action tree cells.
 * 
 *
 */
public class ActionTreeCellRenderer extends DefaultTreeCellRenderer {

	private Map<String, ImageIcon> actionIconMap = null;
	
	public ActionTreeCellRenderer() {
		actionIconMap = new HashMap<String, ImageIcon>();
		
		// If any put throws, the puts after it are skipped, so the map keeps only the icons loaded
		// before the failure.
		try {
			actionIconMap.put("LoadPageAction", new ImageIcon(getClass().getResource("/jlfgr/treeIcons/load_page.gif")));
			actionIconMap.put("FollowLinkAction", new ImageIcon(getClass().getResource("/jlfgr/treeIcons/follow_link.gif")));
			actionIconMap.put("ExtractDataAction", new ImageIcon(getClass().getResource("/jlfgr/treeIcons/extract_data.gif")));
			actionIconMap.put("PushDataAction", new ImageIcon(getClass().getResource("/jlfgr/treeIcons/push_data.gif")));
			actionIconMap.put("FormAction", new ImageIcon(getClass().getResource("/jlfgr/treeIcons/form.gif")));
			actionIconMap.put("String", new ImageIcon(getClass().getResource("/jlfgr/treeIcons/default.gif")));
		} catch (NullPointerException e){
			e.printStackTrace();
		}
		
	}
	
	public ActionTreeCellRenderer(Map<String, ImageIcon> actionIconMap) {
		this.actionIconMap = actionIconMap;
	}

	
	@Override
	public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {

        super.getTreeCellRendererComponent(
                        tree, value, sel,
                        expanded, leaf, row,
                        hasFocus);

        // A user-object class with no map entry yields null, and the cell shows no icon.
        setIcon(getAssignedIcon(value));
        
        setFont(getFont().deriveFont(Font.BOLD));

        // The super call has just set selected from sel, so the colour follows the current row
        // state.
        if (!selected)
        	setForeground(Color.blue);
        else 
        	setForeground(Color.yellow);

        return this;
	}
	
	private ImageIcon getAssignedIcon(Object value){
		// The value must be a DefaultMutableTreeNode with a non-null user object, or this line and
		// the next throw.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		
		String actionName = node.getUserObject().getClass().getSimpleName(); 
		
		return actionIconMap.get(actionName);
	}
}
