package org.peltaza.wrapper.gui;

import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.framework.Reflections;
import org.peltaza.wrapper.gui.actions.ActionDialog;
import org.peltaza.wrapper.gui.actions.learning.dom.JRexLearningController;
import org.peltaza.wrapper.gui.helpers.ErrorMessageBox;
import org.peltaza.wrapper.gui.pattern.PatternDialog;

public class ActionTreeImpl extends JTree implements ActionTree{
	
	private WrapperProgramFrame owner = null;
	private WrapperProgram program = null;
	
	public ActionTreeImpl(WrapperProgramFrame owner) {
		super();
		this.owner = owner;
		program = owner.getWrapperProgram();
		setDragEnabled(true);
		addMouseListener(new ActionTreeMouseAdapter(this));
		setCellRenderer(new ActionTreeCellRenderer());
		this.putClientProperty("JTree.lineStyle","None");
		buildTreeFromProgram();
	}
	
	public void buildTreeFromProgram() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Program");
		Action action = program.getFirstAction();
		if (action != null)
			root.add(buildActionNode(action));
		
		DefaultTreeModel model = new DefaultTreeModel(root);
		model.addTreeModelListener(new ActionTreeModelListener(owner));
		setModel(model);
		setActiveNode(root);
	}
	
	private DefaultMutableTreeNode buildActionNode(Action rootAction) {
		
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootAction);
		for(Action childAction : rootAction.getNextActions()) {
			DefaultMutableTreeNode childNode = null;
				
			if (childAction.hasNextActions())
				childNode = buildActionNode(childAction);
			else
				childNode = new DefaultMutableTreeNode(childAction);
			
			rootNode.add(childNode);
		}
		return rootNode;
	}
	
	public WrapperProgram getProgram() {
		return program;
	}

	public void setProgram(WrapperProgram program) {
		this.program = program;
		buildTreeFromProgram();
	}

	public MutableTreeNode getActiveNode() {
		MutableTreeNode currentNode = null;
		TreePath currentSelection = getSelectionPath();
		if (currentSelection != null)
			currentNode = (MutableTreeNode)currentSelection.getLastPathComponent();
		return currentNode;
	}
	
	public void setActiveNode(MutableTreeNode nodeToSelect) {
		TreePath treePath = new TreePath(((DefaultMutableTreeNode)nodeToSelect).getPath());
		setSelectionPath(treePath);
	}
	
	public Action getActiveAction() {
		Action activeAction = null;
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)getActiveNode();
		if (currentNode != null)
			activeAction = (Action)currentNode.getUserObject();
		return activeAction;
	}
	
	public void setActiveAction(String actionId) {
		DefaultMutableTreeNode firstActionNode = (DefaultMutableTreeNode)getFirstActionNode();
		if (firstActionNode != null)
			applySelection(firstActionNode, actionId);
	}
	
	private boolean applySelection(DefaultMutableTreeNode rootNode, String actionId) {
		Action rootAction = (Action)rootNode.getUserObject();
		if (rootAction.getName() == actionId || (actionId != null && actionId.equals(rootAction.getName()))) {
			setActiveNode(rootNode);
			return true;
		}
		else {
			DefaultMutableTreeNode childNode;
			Enumeration childNodes = rootNode.children();
			while(childNodes.hasMoreElements()) {
				childNode = (DefaultMutableTreeNode)childNodes.nextElement();
				if (applySelection(childNode, actionId))
					return true;
			}
		}
		return false;
	}
	
	public Action getFirstAction() {
		Action firstAction = null;
		DefaultMutableTreeNode firstActionNode = (DefaultMutableTreeNode)getFirstActionNode();
		if (firstActionNode != null)
			firstAction = (Action)firstActionNode.getUserObject();
		return firstAction;
	}
	
	public MutableTreeNode getFirstActionNode() {
		MutableTreeNode firstActionNode = null;
		MutableTreeNode rootNode = (MutableTreeNode)getModel().getRoot();
		if (rootNode != null) {
			try {
				firstActionNode = (MutableTreeNode) rootNode.getChildAt(0);
			}
			catch(ArrayIndexOutOfBoundsException ex) {
				firstActionNode = null;
			}
		}
		return firstActionNode;
	}
	
	@Override
	public DefaultTreeModel getModel() {
		return (DefaultTreeModel)super.getModel();
	}
	
	public boolean addChildAction(Action newAction) {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)getActiveNode();
		
		// If we aren't currently editing an action -- what the heck are we doing??
		if (currentNode == null)		
			return false;
		
		return addChildAction(newAction, currentNode);
	}
	
	private boolean addChildAction(Action newAction, DefaultMutableTreeNode currentNode) {
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newAction);
		
		if (currentNode.isRoot()) {
			getModel().insertNodeInto(newNode, currentNode, 0);
		}
		else {
			getModel().insertNodeInto(newNode, currentNode, currentNode.getChildCount());
		}

		// Make the new node the active node
		setSelectionPath(new TreePath(newNode.getPath()));
		
		return true;
	}
	
	public boolean registerAction(Action newAction) {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)getActiveNode();

		if (currentNode.isRoot()) {
			Action firstAction = program.getFirstAction();
			if (firstAction != null) // If there is a FirstAction set, we reject this Action to be registered.
				return false;
			// .Ok we set the FirstAction
			program.setFirstAction(newAction);
			
			// Initialize a new Context for the first action
			Context newContext = new Context();
			newAction.setContext(newContext);
		}
		else {
			Action currentAction = (Action)currentNode.getUserObject();
			currentAction.addNextAction(newAction);
		}
		return true;
	}
	
	public boolean addSiblingAction(Action newAction) {
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)getActiveNode();
		
		// If we aren't currently editing an action -- what the heck are we doing??
		if (currentNode == null)		
			return false;
		
		// Grab currentNode's parent
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)currentNode.getParent();
		if (parentNode == null)
			return false;
		
		// Parent is an action? Branching off the Program root node is not supported, so lets make sure we don't!
		if (parentNode.getUserObject() instanceof Action) {
			// registerAction made it a next action of the active action: hand it to the parent
			((Action)currentNode.getUserObject()).getNextActions().remove(newAction);
			((Action)parentNode.getUserObject()).addNextAction(newAction);
			return addChildAction(newAction, parentNode);
		}
		else
			return false;
	}
	
	public void editActiveAction() {
		DefaultMutableTreeNode activeNode = (DefaultMutableTreeNode)getActiveNode();
		if (activeNode == null)
			return;
		else
			editAction(activeNode);
	}
	
	public void editAction(DefaultMutableTreeNode node) {
		
		if (node.isRoot())
			return;
		
		Action action = (Action)node.getUserObject();
		String qActionDialogName = new StringBuilder("org.peltaza.wrapper.gui.actions.")
							.append(action.getClass().getSimpleName()).append("Dialog").toString();
		Class<?>[] actionTypes = {action.getClass()};
		Object[] actions = {action};

		Reflections reflections = new Reflections();
		try {
				ActionDialog actionDialog = (ActionDialog)reflections.createObject(qActionDialogName, actionTypes, actions);
				action = actionDialog.showDialog(); // Lets render it and get the updated user object

				// If the dialog was canceled we are done here...else lets do some magic! :D
				if (!actionDialog.isCanceled()) {
					node.setUserObject(action);
					getModel().nodeChanged(node);	
				}
			}
			catch(WrapperException ex) {
				ex.printStackTrace();
				ErrorMessageBox.show(this, ex);
			}
	}
	
	public void addActiveExample() {
		DefaultMutableTreeNode activeNode = (DefaultMutableTreeNode)getActiveNode();
		if (activeNode == null)
			return;
		else
			addExample(activeNode);
		
	}
	
	public void addExample(DefaultMutableTreeNode node) {
		
		if (node.isRoot())
			return;
		
		Action action = (Action)node.getUserObject();
		// open the learning window for the action's pattern, as the dialogs' example button does
		if (action instanceof PatternAction && ((PatternAction)action).getPattern() != null) {
			try {
				new JRexLearningController().learnPattern((PatternAction)action);
			}
			catch(Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Add example", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void viewActivePattern() {
		
		DefaultMutableTreeNode activeNode = (DefaultMutableTreeNode)getActiveNode();
		if (activeNode == null)
			return;
		else
			viewPattern(activeNode);
	}

	public void viewPattern(DefaultMutableTreeNode node) {
		if(node.getUserObject().getClass().getSuperclass().getSimpleName().compareTo("PatternAction") == 0) {
			PatternAction action = (PatternAction)node.getUserObject();
			
			PatternDialog patternDialog = new PatternDialog(action);
			patternDialog.showDialog();
			
					
			if(patternDialog.isImplemented() == false) {
				return;
			}
			
			if(patternDialog.isChecked()) {
				action.getPattern().getStrategy().setLearningHistory(patternDialog.getLearningHistory());
				Filter filter = action.getPattern().getStrategy().getActualFilter();
				action.getPattern().setFilter(filter);
			}
		}
	}
	
	public boolean removeActiveAction() {
		DefaultMutableTreeNode activeNode = (DefaultMutableTreeNode)getActiveNode();
		if (activeNode == null) {
			return false;
		}
		else {
			return removeAction(activeNode);
		}
	}
	
	public boolean removeAction(DefaultMutableTreeNode node) {
		Object action = node.getUserObject();
		if(node.getLevel() == 0 || node.getLevel() == 1) {  // sanity check, not allowed to delete the program
			return false;
		}
		else {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
			Action parentAction = (Action)parentNode.getUserObject();
			
			DefaultMutableTreeNode childNode = null;
			Action childAction = null;
			// Each move detaches the child from node, so always take the first remaining one
			while(node.getChildCount() > 0) {
				childNode = (DefaultMutableTreeNode)node.getChildAt(0);
				getModel().insertNodeInto(childNode, parentNode, parentNode.getChildCount()); //Move the node to the parent
				childAction = (Action)childNode.getUserObject();
				parentAction.addNextAction(childAction); //Move the action object to the parent
			}
			getModel().removeNodeFromParent(node);
			parentAction.getNextActions().remove(action);
			return true;
		}
	}
	
	/**
	 * removes the current selected action and all subsequent actions
	 */
	public boolean recursiveRemoveActiveAction() {
		DefaultMutableTreeNode activeNode = (DefaultMutableTreeNode)getActiveNode();
		if (activeNode == null)
			return false;
		else
			return recursiveRemoveAction(activeNode);

	}
	
	public boolean recursiveRemoveAction(DefaultMutableTreeNode node) {
		Object action = node.getUserObject();
		if(node.getLevel() == 0) {  // sanity check, not allowed to delete the program
			return false;
		}
		else if(node.getLevel() == 1) {
			//check if it is a first element so we have to set the first action in program to sth. else
			program.setFirstAction(null);
		}
		else {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			Object parentAction = parent.getUserObject();
			((Action)parentAction).getNextActions().remove(action);
		}
		getModel().removeNodeFromParent(node);
		clean((Action) action);
		return true;
	}

	private void clean(Action action) {
		if(action.hasNextActions()) {
			for(Action next:  action.getNextActions()) {
				clean(next);
			}
		}
		else {
			action = null;
		}
		
	}
	
	public void moveUpAction(DefaultMutableTreeNode node) {
		if(node.getLevel() == 0) {  // sanity check, the program root can't be moved
			return;
		}
		if(node.getLevel() == 1) {
			//only child of root -> move up doesn't make sense
			return;
		}
		
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		DefaultMutableTreeNode grantParent = (DefaultMutableTreeNode) parent.getParent();
		// the program follows the tree: the action takes its parent's place, the parent becomes its next action
		Action action = (Action) node.getUserObject();
		Action parentAction = (Action) parent.getUserObject();
		parentAction.getNextActions().remove(action);
		if (grantParent.getUserObject() instanceof Action) {
			((Action) grantParent.getUserObject()).getNextActions().remove(parentAction);
			((Action) grantParent.getUserObject()).addNextAction(action);
		}
		else {
			action.setParentAction(null);
			program.setFirstAction(action);
		}
		action.addNextAction(parentAction);
		getModel().removeNodeFromParent(node);
		getModel().insertNodeInto(node, grantParent, grantParent.getChildCount());
		getModel().removeNodeFromParent(parent);
		getModel().insertNodeInto(parent, node, node.getChildCount());
	}
	
	public void moveDownAction() {
		
	}
	
	public void moveUpAction() {
		
	}
	
	class ActionTreeModelListener implements TreeModelListener {
		private WrapperProgramFrame wrapperProgramFrame = null;
		
		@SuppressWarnings("unused")
		private ActionTreeModelListener() {
		}
		
		public ActionTreeModelListener(WrapperProgramFrame wrapperProgramFrame) {
			this.wrapperProgramFrame = wrapperProgramFrame;
		}
		
		public void treeNodesChanged(TreeModelEvent e) {
			if (!wrapperProgramFrame.isChanged())
				wrapperProgramFrame.setTitle(new StringBuilder(String.valueOf(wrapperProgramFrame.getTitle())).append("*").toString());
			wrapperProgramFrame.setChanged(true); 
		}

		public void treeNodesInserted(TreeModelEvent e) {
			if (!wrapperProgramFrame.isChanged())
				wrapperProgramFrame.setTitle(new StringBuilder(String.valueOf(wrapperProgramFrame.getTitle())).append("*").toString());
			wrapperProgramFrame.setChanged(true);
		}
		
		public void treeNodesRemoved(TreeModelEvent e) {
			if (!wrapperProgramFrame.isChanged())
				wrapperProgramFrame.setTitle(new StringBuilder(String.valueOf(wrapperProgramFrame.getTitle())).append("*").toString());
			wrapperProgramFrame.setChanged(true); 
		}
		
		public void treeStructureChanged(TreeModelEvent e) {
		}
	}
}
