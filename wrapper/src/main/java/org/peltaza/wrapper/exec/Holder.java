package org.peltaza.wrapper.exec;

import org.peltaza.wrapper.exec.actions.Action;
import org.w3c.dom.Document;

/**
 * The Holder class defines simple interfaces that have to implement the classes
 * that want to hold actions.
 * 
 *
 */
public interface Holder {
	/**
	 * Holds the action.
	 * @param action Action object that is held.
	 * @param context Context in which ocurred execution of the action object.
	 * @param outDocument The output XML document
	 * @throws WrapperException If an exception is thrown during call of this method
	 */
	public void hold(Action action, Context context, Document outDocument) throws WrapperException;
}
