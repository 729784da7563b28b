/*
 * Pairs an action with the ActionException it raised, so handlers and callers know which action
 * failed.
 */
package org.peltaza.wrapper.core.actions;

public class ActionError {	
	
	private Action action;
	
	private ActionException exception;

	public ActionError(Action lAction, ActionException lException) {
		super();
		action = lAction;
		exception = lException;
	}

	public final Action getAction() {
		return action;
	}

	public final ActionException getException() {
		return exception;
	}

}
