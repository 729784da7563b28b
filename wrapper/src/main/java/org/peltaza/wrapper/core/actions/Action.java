/*
 * Base type for the actions of a wrapper program, linked into a tree through parent and next
 * actions. execute first hands the action and its context to every holder of the program, then
 * runs the subclass's executeStep; an ActionException becomes an ActionError that ownErrorHandler
 * may pass on or swallow, while an error returned by the step, meaning a next action failed, is
 * passed up unless its message is PatternAction.NO_CHILD_DOCUMENTS. The program must be set before
 * execute or addNextAction, since both use it.
 */
package org.peltaza.wrapper.core.actions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.actions.errorhandler.ErrorHandler;
import org.peltaza.wrapper.core.actions.errorhandler.StopThrowErrorHandler;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.holder.Holder;
import org.peltaza.wrapper.jrex.JRexParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class Action implements Serializable {
	private String type;
	private String name;
	private transient Context context;
	private Action parentAction;
	protected List<Action> nextActions;
	private WrapperProgram program;
	/**
	 * ownErrorHandler judges this action's own exceptions; gotErrorHandler is for errors returned
	 * by next actions, as ExtractDataAction uses it.
	 */
	protected ErrorHandler ownErrorHandler;
	protected ErrorHandler gotErrorHandler;

	public Action(String lType) {
		super();
		this.type = lType;
		this.nextActions = new ArrayList<Action>();
		program = null;
		ownErrorHandler=new StopThrowErrorHandler();
		gotErrorHandler=new StopThrowErrorHandler();
	}

	/**
	 * Returns the error of a failed next action, or null; the step's own failures are thrown as
	 * ActionException.
	 */
	protected abstract ActionError executeStep() throws ActionException, WrapperException;
	public abstract Context executeWithContext(Context inputContext) throws ActionException;
	
	public ActionError execute() throws WrapperException{
		ActionError result = null;
		ActionError resultChildren = null;
		
		breakPoint();
		
		try {
			resultChildren = executeStep();
			if (resultChildren!=null) {
				if (resultChildren.getException().getMessage() == PatternAction.NO_CHILD_DOCUMENTS) {
					// if child actions failed due to the case that there are no further child documents return no error
					resultChildren = null;
				}
			}
		} catch (ActionException e) {
			ActionError currentActionError = new ActionError(this, e);
			if(currentActionError != null){
				result = handleError(ownErrorHandler, currentActionError);
			}
		}
		// either return result, which contains an error (if handleError didn't handle error)
		// or return the error caused by the children 
		return (result != null?result:resultChildren);				
	}
	
	final protected void breakPoint() throws WrapperException {
		if(this.program.getHolders().size() > 0){
	    	for(Holder holder : this.program.getHolders()){
	    		holder.hold(this, getContext(), null);
	    	}
		}
	}
	
	/**
	 * RETURN_ERROR passes the error on; RETURN_NOERROR and any other response give null, which
	 * callers treat as success.
	 */
	protected ActionError handleError(ErrorHandler errorHandler, ActionError actionError) throws WrapperException{
		ErrorHandler.ErrorResponse ErrResponse=errorHandler.handleError(actionError);
		
		if(ErrResponse == ErrorHandler.ErrorResponse.RETURN_ERROR){
			return actionError;
		} 
		else if(ErrResponse == ErrorHandler.ErrorResponse.RETURN_NOERROR){
			return null; 
		}	
		// or throw exception?	
		return null;
	}

	/**
	 * The parent link must be set before registerAction, which looks up this action's stored
	 * context for the child; this action's program must already be set.
	 */
	final public void addNextAction(Action action) {
		nextActions.add(action);
		action.setParentAction(this);
		program.registerAction(action);
	}

	final public String getType() {
		return type;
	}

	final public String getName() {
		return name;
	}

	public final void setName(String lName) {
		this.name = lName;
	}

	/**
	 * The context is transient, so it is null after deserialization until set again.
	 */
	public void setContext(Context lcontext) {
		this.context = lcontext;
	}

	public Context getContext() {
		return this.context;
	}

	public final List<Action> getNextActions() {
		return nextActions;
	}

	final public boolean hasNextActions() {
		if (nextActions.size() > 0)
			return true;
		return false;
	}

	final public WrapperProgram getProgram() {
		return program;
	}

	final public void setWrapperProgram(WrapperProgram lprogram) {
		this.program = lprogram;
	}
	protected final HttpClient getHttpClient() {
		return program.getHttpClient();
	}

	protected final JRexParser getHTMLParser() {
		return program.getHtmlParser();
	}
	
	public void removeAllNextActions() {
		this.nextActions.clear();
	}
	
	/**
	 * Before setName is called this gives "null (type)".
	 */
	public String toString() {
		return name + " (" + type + ")";
	}	
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public Node serializeAction(Document wrapperDocument){
		return null;
	}

	public Action getParentAction() {
		return parentAction;
	}

	public void setParentAction(Action parentAction) {
		this.parentAction = parentAction;
	}
}
