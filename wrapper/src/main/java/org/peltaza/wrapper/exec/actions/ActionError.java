/*
 * Pairs the action that failed with the exception it raised, so handlers and callers can report
 * both together.
 */
package org.peltaza.wrapper.exec.actions;

public class ActionError {
	private Action action;
	private ActionException exception;
	
	public ActionError(Action lAction, ActionException lException) {
		this.action = lAction;
		this.exception = lException;
	}
	
	public final Action getAction() {
		return action;
	}
	
	public final ActionException getException() {
		return exception;
	}
}
