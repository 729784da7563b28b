package org.peltaza.wrapper.core.holder;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.context.Context;
import org.w3c.dom.Document;

/**
 * Receives each action with its context and program document; LogHolder uses only the action, to
 * count it.
 */
public interface Holder {

    /**
     * Method accepts the passed action, context and wrapper program document.
     * 
     * @param action executed action
     * @param context current context
     * @param document wrapper program document
     * @throws WrapperException
     */
    public void hold(Action action, Context context, Document document) throws WrapperException;

}
