package org.peltaza.wrapper.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.peltaza.wrapper.core.actions.Action;

public class ActionTreeMouseAdapter extends MouseAdapter implements ActionListener {
	
	private ActionTreeImpl actionTree = null;
	private ActionTreePopupMenu popupMenu = null;
	private DefaultMutableTreeNode activeNode = null;
	
	public ActionTreeMouseAdapter(ActionTree actionTree) {
		this.actionTree = (ActionTreeImpl)actionTree;
		popupMenu = new ActionTreePopupMenu(this);
	}
	
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			ActionTreeImpl treeImpl = (ActionTreeImpl)e.getSource();
			TreePath treePath = treeImpl.getPathForLocation(e.getX(), e.getY());
			 
			if(treePath == null) {
			  return;
			}
			
			activeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			if ((activeNode != null) && (!activeNode.isRoot())) {
				treeImpl.setActiveNode(activeNode);
				
				Action action = (Action)activeNode.getUserObject();
				if(action.getClass().getSuperclass().getSimpleName().compareTo("PatternAction") == 0) {
					popupMenu.addFilterMenu();
				}
				else {
					popupMenu.removeFilterMenu();
				}
				
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	public void mousePressed(MouseEvent e) {
		// on Linux the popup trigger comes with the press
		if (e.isPopupTrigger()) {
			mouseReleased(e);
			return;
		}
		ActionTreeImpl treeImpl = (ActionTreeImpl)e.getSource();
		TreePath treePath = treeImpl.getPathForLocation(e.getX(), e.getY());
		if(treePath == null) {
			return;
		}

		activeNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		if ((activeNode != null) && (!activeNode.isRoot())) {	
			if (e.getClickCount() == 2)
					actionTree.editAction(activeNode);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		if ("EDIT".equals(e.getActionCommand())) {
			actionTree.editAction(activeNode);
		}
		else if ("REMOVE".equals(e.getActionCommand())) {
			actionTree.removeAction(activeNode);
		}
		else if ("REMOVE_REC".equals(e.getActionCommand())) {
			actionTree.recursiveRemoveAction(activeNode);
		}
		else if ("MOVE_UP".equals(e.getActionCommand())) {
			
		}
		else if ("MOVE_DOWN".equals(e.getActionCommand())) {
			
		}
		else if ("ADD_EXAMPLE".equals(e.getActionCommand())) {
			actionTree.addExample(activeNode);
		}
		else if ("VIEW_PATTERN".equals(e.getActionCommand())) {
			actionTree.viewPattern(activeNode);
		}
	}
}
