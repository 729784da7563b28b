package org.peltaza.wrapper.exec;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The class Context is a class that represent a data that one WrapperProgram needs 
 *
 */
public class Context implements Cloneable {
	/**
	 * Each map is keyed by name, and the getters return these live maps, so changes made through
	 * them change this context directly.
	 */
	Map<String, Element> documents;
	Map<String, OutputObject> outputObjects;
	Map<String, Variable> variables;

	public Context() {
		documents = new HashMap<String, Element>();
		outputObjects = new HashMap<String, OutputObject>();
		variables = new HashMap<String, Variable>();
	}

	/**
	 * Returns the map of XML documents.
	 * @return documents map of XML documents
	 */
	public Map<String, Element> getDocuments() {
		return documents;
	}

	/**
	 * Returns the map of outputs objects.
	 * @return outputObjects map of outputs objects
	 */
	public Map<String, OutputObject> getOutputObjects() {
		return outputObjects;
	}

	/**
	 * Return the map of variables.
	 * @return variables map of variables
	 */
	public Map<String, Variable> getVariables() {
		return variables;
	}
	
	/**
	 * Implement the clone method.
	 */
	public Object clone() {
		Context newContext = null;
		try {
			newContext = (Context)super.clone();
			// the clone gets its own maps so the original stays untouched
			newContext.documents = new HashMap<String, Element>();
			newContext.outputObjects = new HashMap<String, OutputObject>();
			newContext.variables = new HashMap<String, Variable>();
						
			Set<String> keySet = documents.keySet();
			for(String key : keySet) {
				Element elm = documents.get(key);
				// Documents are deep-copied with cloneNode(true), so edits to a cloned DOM tree
				// never show in the source context.
				Element elmClone = (Element)elm.cloneNode(true);				
				newContext.documents.put(key, elmClone);
			}
			
			keySet = outputObjects.keySet();
			for(String key : keySet) {
				OutputObject outObj = outputObjects.get(key);
				// OutputObject.clone copies the root node tree but keeps the same output Document,
				// so both copies still create nodes in one document.
				OutputObject outObjClone = (OutputObject)outObj.clone();				
				newContext.outputObjects.put(key, outObjClone);
			}
			
			keySet = variables.keySet();
			for(String key : keySet) {
				// Variables are not cloned; the original and the clone hold the same Variable
				// objects.
				newContext.variables.put(key, variables.get(key));
			}
			
			return newContext;
		} catch (CloneNotSupportedException e) {			
			e.printStackTrace();
		}
		return newContext;
	}

}
