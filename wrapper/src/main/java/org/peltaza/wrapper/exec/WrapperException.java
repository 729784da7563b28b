package org.peltaza.wrapper.exec;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.peltaza.wrapper.exec.actions.ActionError;

/**
 * Exception of wrapper program
 * 
 */
public class WrapperException extends Exception {

	/**
	 * Serialization version
	 */
	private static final long serialVersionUID = 1L;

	static {
		// Runs once when this class is first loaded, before the logger field below. The path
		// resolves against the working directory.
		PropertyConfigurator.configure("conf/log4j.properties");
	}
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger("WrapperProgram");

	/**
	 * Action error that occurs in case of exception in body of the action
	 */
	private ActionError actionError = null;

	/**
	 * Constructor
	 * 
	 * @param message
	 * @param actionError
	 */
	public WrapperException(String message, ActionError actionError) {
		super(message);
		// May be null, and can be replaced later through the setter.
		this.actionError = actionError;
		// Every construction is logged at debug level. A null message prints as "null".
		logger.debug("WrapperException: " + message);
	}

	/**
	 * Get action error that occurs in case of exception in body of the action
	 * 
	 * @return action error
	 */
	public final ActionError getActionError() {
		return actionError;
	}

	/**
	 * Set action error that occurs in case of exception in body of the action
	 * 
	 * @param actionError
	 */
	public void setActionError(ActionError actionError) {
		this.actionError = actionError;
	}
}
