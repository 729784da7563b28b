/*
 * Runs a wrapper: a tree of actions starting at the first action, the output objects they fill,
 * and the writers that save those objects. The HTTP client and JRex HTML parser are transient, so
 * they are made in the constructor and again in readObject. setFirstAction must come before start,
 * which runs the first action, then sends every output object through every writer and flushes
 * them. Holders added here are handed each action before it runs, and learned contexts let a child
 * action inherit the context stored for its parent.
 */
package org.peltaza.wrapper.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.actions.ActionError;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.holder.Holder;
import org.peltaza.wrapper.core.holder.LogHolder;
import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.framework.writer.IOutputWriter;
import org.peltaza.wrapper.gui.WrapperProgramFrame;
import org.peltaza.wrapper.jrex.JRexParser;
import org.peltaza.wrapper.jrex.WrapperJRexException;
import org.peltaza.wrapper.jrex.WrapperJRexFactory;

public class WrapperProgram implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = Logger.getLogger("WrapperProgram");

	private transient WrapperProgramFrame wrapperProgramFrame = null;
	private Action firstAction = null;
	/**
	 * Contexts stored per action; registerAction hands a parent's stored context to each child
	 * registered under it.
	 */
	private Map<Action, Context> learnedMap;
	private List<IOutputWriter> outputWriters = new LinkedList<IOutputWriter>();
	private Map<String, DOMOutputObject> outputObjects = new HashMap<String, DOMOutputObject>();
	private transient HttpClient httpClient;
	private transient JRexParser htmlParser;
	private List<Holder> holders = new LinkedList<Holder>();
	
	static
    {
        PropertyConfigurator.configure("conf/log4j.properties");
    }

	public WrapperProgram(String lRootElementName) throws WrapperException {
		super();
		
		learnedMap = new HashMap<Action, Context>();		
		initHttpClientAndHtmlParser();
	}
	
	private void initHttpClientAndHtmlParser() throws WrapperException{
		httpClient = new HttpClient();
		try {
			htmlParser = WrapperJRexFactory.getInstance().createJRexParser();
		} catch (WrapperJRexException e) {
			e.printStackTrace();
			throw new WrapperException("Error in htmlParser initialization");
		}
	}
	
	// transient fields are not serialized, so they are recreated after deserialization
	private void readObject(ObjectInputStream in)  throws IOException, ClassNotFoundException, WrapperException{
		// Non-transient fields must be restored first; the client and parser are then rebuilt,
		// since they were not written.
		in.defaultReadObject();
		initHttpClientAndHtmlParser();
	}
	
	public void addOutputWriter(IOutputWriter outputWriter) {
		outputWriters.add(outputWriter);
	}

	public void addOutputObject(String identifier, DOMOutputObject outputObject) {
		outputObjects.put(identifier, outputObject);
	}
	
	/**
	 * The child keeps its current context when its parent has no stored context. The program
	 * back-reference set here is what Action.breakPoint and the HTTP client and parser getters
	 * rely on.
	 */
	public void registerAction(Action action) {
		if (action!=null) {
			if (action.getParentAction()!=null) {
				Context actionContext = getLearnedContext(action.getParentAction());
				if (actionContext != null) {
					action.setContext(actionContext);
				}
			}
			action.setWrapperProgram(this);
		}
	}
	
	public void setFirstAction(Action lfirstAction) {
		registerAction(lfirstAction);
		firstAction = lfirstAction;
	}

	public Integer start() throws WrapperException  {
		if (firstAction == null)
			throw new WrapperException("First action has not been set for this program", null);
		ActionError lastActionError = null;
		// A log holder is attached only for this run; the finally block detaches it even when an
		// action or writer throws, but it is flushed only when the run ends normally.
		LogHolder logHolder = new LogHolder();
		holders.add(logHolder);
		
		logger.trace("Wrapper program started");
	
		try {
		lastActionError = firstAction.execute();
		// An error from the first action stops the run before write and flush, so no output is
		// written.
		if (lastActionError != null) {
			// handle first action error
			throw new WrapperException("First action returned ActionError", lastActionError);
		}
		
	 	write();
	 	flush();
	 	
	 	logger.trace("Wrapper program finished");
	 	
		} finally {
	 	holders.remove(logHolder);
		}
	 	logHolder.flush();
	 	logHolder = null;
		
	 	return 0; 	
	}
	
	/**
	 * Every writer gets every output object, in the map's iteration order: two writers and three
	 * objects make six write calls. The first exception stops the remaining writers and is
	 * rethrown with only its message.
	 */
	public void write() throws WrapperException {
		Iterator outputIterator;
		String outputKey;
		for(IOutputWriter outputWriter: outputWriters){
			try {
				logger.trace("Writing output objects with " + outputWriter.getName());
				outputIterator = outputObjects.keySet().iterator();
				while (outputIterator.hasNext()) {
					outputKey = (String) outputIterator.next();
					outputWriter.write(outputObjects.get(outputKey));
				}
			} catch (Exception e) {
				throw new WrapperException(e.getMessage(), null);
			}
		}
		
	}
	
	public void flush() throws WrapperException{
		for(IOutputWriter outputWriter: outputWriters){
			try {
				logger.trace("Flushing output objects with " + outputWriter.getName());
				outputWriter.flush();
			} catch (Exception e) {
				throw new WrapperException(e.getMessage(), null);
			}
		}
	}
/**
 *	Getters and Setters
 * 
 * 
 */
	
	public List<Holder> getHolders() {
		return holders;
	}

	public void setHolder(Holder holder) {
		this.holders.add(holder);
	}

	public List<IOutputWriter> getOutputWriters() {
		return outputWriters;
	}
	
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public Action getFirstAction() {
		return firstAction;
	}

	public final JRexParser getHtmlParser() {
		return htmlParser;
	}

	public Context getLearnedContext(Action lookupAction) {
		return learnedMap.get(lookupAction); 
	}

	/**
	 * Returns the context that was stored for that action before, or null.
	 */
	public Context setLearnedContext(Action key, Context value) {
		return learnedMap.put(key, value);
	}
	
	public void setWrapperProgramFrame(WrapperProgramFrame wrapperProgramFrame) {
		this.wrapperProgramFrame = wrapperProgramFrame;
	}

	public WrapperProgramFrame getWrapperProgramFrame() {
		return wrapperProgramFrame;
	}
}
