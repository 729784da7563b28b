/*
 * Turns an XML program description into a chain of actions on a WrapperProgram. The file is parsed
 * and validated against an XML Schema. Each Action element becomes an object created by reflection
 * and configured through setters named by its child elements, recursively for nested values. Each
 * Transition element links a source action to a destination, and LoadWrapper runs these steps in
 * that order before storing the first action on the program.
 */
package org.peltaza.wrapper.framework;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.SchemaFactory;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.actions.errorhandler.ErrorHandler;
import org.peltaza.wrapper.exec.Variable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class WrapperLoader {
	
	/**
	 * Initialising this field also initialises Reflections, so loading WrapperLoader runs that
	 * class's log4j configuration.
	 */
	static Reflections reflections = new Reflections();
	
	Document LoadDocument(String fileName, String schemaFileName) throws WrapperException
	{
		Document doc = null;
		
		SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
		    // do not resolve external entities
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    // Attaching the schema makes the builder validate while it parses; a relative schema
		    // path resolves against the working directory.
		    dbf.setSchema(sf.newSchema(new File (schemaFileName)));
		    DocumentBuilder builder = dbf.newDocumentBuilder();
		    // a file that breaks the schema is refused
		    builder.setErrorHandler(new DefaultHandler() {
		    	// DefaultHandler.error does nothing, so without this rethrow recoverable
		    	// validation errors would pass and an invalid file would load; warnings are still
		    	// ignored.
		    	public void error(SAXParseException e) throws SAXException {
		    		throw e;
		    	}
		    });
		    doc = builder.parse(fileName);    
		} 
		catch (FactoryConfigurationError e)
		{
			throw new WrapperException ("Factory configuration error occured in WrapperLoader class. \n" + e.getMessage(), null);
		}
		catch (ParserConfigurationException e)
		{
			throw new WrapperException ("Parser configuration exception occured in WrapperLoader class. \n" + e.getMessage(), null);
		}
		catch (SAXException e)
		{
			throw new WrapperException ("File doesn't match XML schema. SAXException occured in WrapperLoader class. \n" + e.getMessage(), null);
		}
		catch (IOException e)
		{
			throw new WrapperException ("IOException occured in WrapperLoader class. \n" + e.getMessage(), null);
		}

		return doc;
	}
	
	/**
	 * Each element child in the list configures one setter. Its name attribute gives the setter
	 * suffix and its type attribute gives the class of the value; other nodes, such as whitespace
	 * text and comments, are skipped.
	 */
	void LoadAttributes (Object object, NodeList attributes) throws WrapperException
	{
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if(attributes.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			Object attribute;
			
			// Counts all child nodes, text included. A nested element surrounded by whitespace
			// gives three children and takes this branch, while an element holding only text has
			// one and takes the value branch.
			if (attributes.item(i).getChildNodes().getLength() > 1)
			{
				attribute = reflections.createObject(attributes.item(i).getAttributes().getNamedItem("type").getNodeValue());
				LoadAttributes(attribute, attributes.item(i).getChildNodes());
			}
			else
			{
				String textContent = attributes.item(i).getTextContent();
				if (textContent.length() != 0)
				{
					// Non-empty text goes to a one-String constructor; for example, type
					// java.lang.Integer with text 5 becomes new Integer("5").
					attribute = reflections.createObject(attributes.item(i).getAttributes().getNamedItem("type").getNodeValue(), new Class[] {String.class}, new Object[] {textContent});
				}
				else
				{
					attribute = reflections.createObject(attributes.item(i).getAttributes().getNamedItem("type").getNodeValue());
				}
			}
			
			try 
			{
				if (attribute.getClass().toString().contains("ErrorHandler"))
				{
					// The setter is looked up by the first interface declared directly on the
					// class, since getInterfaces omits inherited ones. A handler class declaring a
					// single interface is therefore matched by a setter taking that interface.
					reflections.invokeMethod(object, "set" + attributes.item(i).getAttributes().getNamedItem("name").getNodeValue(), new Class[] {attribute.getClass().getInterfaces()[0]}, new Object[] {(ErrorHandler)attribute});
				}
				else
				{
					// Other values use their own class; for example, name ObjectName with type
					// java.lang.String leads to setObjectName(String).
					reflections.invokeMethod(object, "set" + attributes.item(i).getAttributes().getNamedItem("name").getNodeValue(), new Class[] {attribute.getClass()}, new Object[] {attribute});
				}
				
			}
			catch (WrapperException e)
			{
				// Depends on Reflections putting NoSuchMethodException in its message. That error
				// is reworded to name the missing attribute, and all other failures pass through
				// unchanged.
				if (e.getMessage().contains("NoSuchMethodException"))
				{
					throw new WrapperException(object.getClass().getSimpleName() + " doesn't have attribute " + attributes.item(i).getAttributes().getNamedItem("name").getNodeValue() + ". \nNoSuchMethodException occured in WrapperLoader class.", null);
				}
				else
				{
					throw e;
				}
			}
		}
	}
	
	Map<String, Action> LoadActions (NodeList actions, WrapperProgram program) throws WrapperException 
	{
		Map<String, Action> Actions = new HashMap<String, Action>(); 

		for (int i = 0; i < actions.getLength(); i++)
		{
			String name = actions.item(i).getAttributes().getNamedItem("name").getNodeValue();
			String type = actions.item(i).getAttributes().getNamedItem("type").getNodeValue();
			
			// The class name comes from the type attribute; for example, type WriteObject loads
			// org.peltaza.wrapper.core.actions.WriteObjectAction, which needs a no-argument
			// constructor and must be an Action.
			Action action = (Action)reflections.createObject("org.peltaza.wrapper.core.actions." + type + "Action");
			action.setName(name);
			LoadAttributes(action, actions.item(i).getChildNodes());
			
			program.registerAction(action);
			
			// A repeated name registers both actions with the program, but the map keeps only the
			// later one, so transitions can reach only that one.
			Actions.put(name, action);
		}
		
		return Actions;
	}
	
	/**
	 * Walks Transition elements in document order and calls addNextAction on the source for each.
	 * It returns the first transition's source, or null when there are none. An unknown name
	 * throws after earlier transitions have already been linked.
	 */
	Action ChainActions (NodeList transitions, Map<String, Action> ActionsMap) throws WrapperException
	{
		Action firstAction = null;
		
		boolean first = true;
		for (int i = 0; i < transitions.getLength(); i++)
		{
			String src = transitions.item(i).getAttributes().getNamedItem("src").getNodeValue();
			String dst = transitions.item(i).getAttributes().getNamedItem("dst").getNodeValue();
			
			if (!ActionsMap.containsKey(src))
			{
				throw new WrapperException("Source action " + src + " was not found.", null);
			}

			if (!ActionsMap.containsKey(dst))
			{
				throw new WrapperException("Destination action " + dst + " was not found.", null);
			}
			
			Action srcAction = ActionsMap.get(src);
			Action dstAction = ActionsMap.get(dst);

			srcAction.addNextAction(dstAction);
			
			if (first)
			{
				firstAction = srcAction;
				first = false;
			}
		}
		
		return firstAction;
	}
	
	void LoadVariables(NodeList variables,  Map<String, Variable> variablesMap)
	{
		for (int i = 0; i < variables.getLength(); i++)
		{
			String name = variables.item(i).getAttributes().getNamedItem("name").getNodeValue();
			
			// Text content becomes the variable's value; a repeated name keeps the last one.
			Variable variable = new Variable(variables.item(i).getTextContent());
			
			variablesMap.put(name, variable);
		}
	}
	
	public Action LoadWrapper (String fileName, WrapperProgram program) throws WrapperException
	{
		Action firstAction = null;
		
		Document doc = LoadDocument(fileName, "wrapper.xsd");
		
		// Actions load before transitions because ChainActions finds both ends by the names
		// collected here.
		Map<String, Action> Actions = LoadActions (doc.getElementsByTagName("Action"), program);
		
		firstAction = ChainActions(doc.getElementsByTagName("Transition"), Actions);
		// a program without transitions starts with its first action
		if (firstAction == null)
			firstAction = Actions.get(((Element) doc.getElementsByTagName("Action").item(0)).getAttribute("name"));

		program.setFirstAction(firstAction);
		
		doc.getElementsByTagName("Property");
		
		return firstAction;
	}
}
