package org.peltaza.wrapper.gui;

import org.peltaza.wrapper.core.actions.Action;

/**
 * Abstraction of a hierarchical structure of actions. 
 * 
 *
 */
public interface ActionTree {	
	
	/**
	 * Get the currently active node. 
	 */
	public Action getActiveAction();
	
	/**
	 * Sets the active action to the action with the given id.
	 */
	public void setActiveAction(String actionItemID);
	
	/**
	 * Get the first action.
	 */
	public Action getFirstAction();
	
	/**
	 * Add a action to as child to the active action and sets it to
	 * the new active action
	 * 
	 * CallingOrder: registerAction(action);
	 */
	public boolean addChildAction(Action action);
	
	/**
	 * Add a action as sibling to the active action and sets it to
	 * the new active action.
	 * 
	 * CallingOrder: registerAction(action);
	 */
	public boolean addSiblingAction(Action action);
	
	
	/**
	 * Remove the current node and his children.
	 */
	public boolean removeActiveAction();
	
	/**
	 * Moves the node up on the same level if the node isn't at the top of the level.
	 */
	public void moveUpAction();
	
	/**
	 * Moves the node down on the same level if the node isn't at the lowest part of the level.
	 */
	public void moveDownAction();
	
	
	/**
	 * This method maps the name of an action to his object.
	 * 
	 * May be used internally.
	 */
	public boolean registerAction(Action action);
	
}
