/*
 * Base for actions that do one step and then pass control to their first child. execute runs
 * executeStep and sends a failure to ownErrorHandler. It then runs the child and sends any error
 * the child returns to gotErrorHandler. Each handler's answer decides whether the error is
 * returned, dropped, or processing continues. Both handlers default to StopThrowErrorHandler.
 */
package org.peltaza.wrapper.exec.actions;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.actions.errorhandler.ErrorHandler;
import org.peltaza.wrapper.exec.actions.errorhandler.StopThrowErrorHandler;

public abstract class SimpleAction extends Action{
	private ErrorHandler ownErrorHandler = new StopThrowErrorHandler();
	private ErrorHandler gotErrorHandler = new StopThrowErrorHandler();
	private static final String[] SERIALIZABLEATTR = {"ownErrorHandler", "gotErrorHandler"};
	
	public SimpleAction(String lType) 
	{
		super(lType);
	}
	
	protected abstract Integer executeStep() throws ActionException;
	
	private ActionError callNextAction() throws WrapperException 
	{
		if(this.getNextActions().size() > 0)
			return this.getNextActions().firstElement().execute();
		return null;
	}

	public final ActionError execute() throws WrapperException 
	{
		this.breakPoint();
		try
		{
			this.executeStep();
		} 
		catch (ActionException e)
		{
			ActionError actionError = new ActionError(this, e);
			ErrorHandler.ErrorResponse res=this.ownErrorHandler.handleError(actionError);
			// RETURN_ERROR returns the error and RETURN_NOERROR returns null, and both skip the
			// child; any other answer goes on to the child as if the step had succeeded.
			if(res == ErrorHandler.ErrorResponse.RETURN_ERROR)
				return actionError;
			else if(res == ErrorHandler.ErrorResponse.RETURN_NOERROR)
				return null;
		}
		ActionError gotError=this.callNextAction();
		if(gotError != null)
		{
		
			ErrorHandler.ErrorResponse res = this.gotErrorHandler.handleError(gotError);
			// The same two answers apply to the child's error; any other answer ends with null.
			if(res == ErrorHandler.ErrorResponse.RETURN_ERROR)
				return gotError;
			else if(res == ErrorHandler.ErrorResponse.RETURN_NOERROR)
				return null;
		}
		return null;
	}
	
	public abstract List<String> getOwnSerializableAttr();
	
	public final List<String> getSerializableAttr()
	{
		// Handler attribute names come first, followed by the subclass's own list.
		LinkedList<String> attrs=new LinkedList<String>(Arrays.asList(SERIALIZABLEATTR));
		attrs.addAll( getOwnSerializableAttr());
		return attrs;
	}
	
	public final ErrorHandler getOwnErrorHandler() {
		return this.ownErrorHandler;
	}
	
	public final void setOwnErrorHandler(ErrorHandler lErrorHandler) {
		this.ownErrorHandler = lErrorHandler;
	}
	
	
	public final ErrorHandler getGotErrorHandler() {
		return this.gotErrorHandler;
	}
	
	public final void setGotErrorHandler(ErrorHandler lErrorHandler) {
		this.gotErrorHandler = lErrorHandler;
	}
	
}
