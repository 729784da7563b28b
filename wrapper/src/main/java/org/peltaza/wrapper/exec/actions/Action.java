/*
 * Base of an executable tree of actions. Each node holds a type string, an optional name, an
 * ordered list of child actions and the program it belongs to. The protected helpers give
 * subclasses the program's context, HTTP client and HTML parser. A subclass implements execute,
 * which in the subclasses here calls breakPoint first and then runs its children, and it lists its
 * attribute names for serializeAction. setWrapperProgram must be called before execute or any
 * helper, since every helper reads the program field.
 */
package org.peltaza.wrapper.exec.actions;

import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.httpclient.HttpClient;
import org.peltaza.wrapper.exec.Context;
import org.peltaza.wrapper.exec.Holder;
import org.peltaza.wrapper.exec.TagFinder;
import org.peltaza.wrapper.exec.Variable;
import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.WrapperProgram;
import org.peltaza.wrapper.framework.Reflections;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class Action {
	private String type; //typ triedy
	private String name;
	/**
	 * Children in insertion order; the looping and simple subclasses run only the first element,
	 * while the all-branches subclass runs each one in turn.
	 */
	private Vector<Action> nextActions; 
	private WrapperProgram program; 

	protected Action(String lType) //konstruktor
	{
		type = lType;
		nextActions = new Vector<Action>();
		program = null;
	}

	public abstract ActionError execute() throws WrapperException;

	public final void addNextAction(Action nextAction) {
		nextActions.add(nextAction);
	}

	public final String getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the vector itself, so changes a caller makes to it alter this action's chain.
	 */
	public final Vector<Action> getNextActions() {
		return nextActions;
	}

	public final boolean hasNextActions() {
		if (nextActions.size() > 0) {
			return true;
		}
		return false;
	}
	
	public final WrapperProgram getProgram() {
		return program;
	}

	public final void setWrapperProgram(WrapperProgram lprogram) {
		this.program = lprogram;
	}

	/**
	 * Passes this action, the current context and the output document to every registered holder,
	 * in list order, before the action does its own work.
	 */
	protected final void breakPoint() throws WrapperException {
		if (program.getHolders().size() > 0) {
			for (Holder holder : program.getHolders()) {
				holder.hold(this, program.getContext(), program.getOutDocument());
			}
		}
	}
	
	protected final String evaluateStringParam(Variable variable) {
		return variable.getString(program.getContext().getVariables());
	}
	
	protected final Context getProgramContext() {
		return program.getContext();
	}
	
	protected final HttpClient getHttpClient() {
		return program.getHttpClient();
	}
	
	protected final DocumentBuilder getHTMLParser() {
		return program.getHtmlParser();
	}

	public Element serializeAction(Document wrapperDocument) {
		Element element = wrapperDocument.createElement("Action");

		element.setAttribute("name", name);
		element.setAttribute("type", type);

		// Each listed name has its first letter upper-cased, so "tagFinder" becomes "TagFinder"; a
		// null element from serializeAttribute adds no child.
		for (String attribute : getSerializableAttr()) {
			attribute=attribute.substring(0, 1).toUpperCase()+attribute.substring(1);
			Element attributeElement = serializeAttribute(wrapperDocument,this,attribute);
			if (attributeElement != null) {
				element.appendChild(attributeElement);
			}
		}

		return element;
	}
	
	
	Element serializeAttribute(Document wrapperDocument, Object object, String name) {
		Reflections rffct=new Reflections();
		Object data=null;
		return null;
	}
	
	
	public abstract List<String> getSerializableAttr();
	
	@Override
	public String toString() {
		return name + " (" + type + ")";
	}

	public void removeAllNextActions() {
		nextActions.clear();
	}

	/**
	 * The base returns null; subclasses that search a page return the tag finder they search with.
	 */
	public TagFinder getLocation() {
		return null;
	}
}
