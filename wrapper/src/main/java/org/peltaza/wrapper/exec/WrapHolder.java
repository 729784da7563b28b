/*
 * An interactive console breakpoint Holder. hold pauses on listed actions and then loops over a
 * menu that can print the context's documents, output objects, variables or the output document,
 * save that document to a file, exit the JVM, or continue. The document and output-object submenus
 * number map entries in iteration order and walk the map again to find the chosen entry. All input
 * goes through readKey, which reuses one reader and turns an empty line or end of input into "C".
 */
package org.peltaza.wrapper.exec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.peltaza.wrapper.exec.actions.Action;
import org.peltaza.wrapper.framework.DocumentFileWriter;
import org.peltaza.wrapper.framework.DocumentStringWriter;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WrapHolder implements Holder{
	private BufferedReader keyboard;
	/**
	 * Action names to stop at, matched against Action.getName(); while it is empty, every action
	 * stops.
	 */
	Vector<String> breakPointActions = new Vector<String>();	
	
	public void hold(Action action, Context context, Document outDocument){
		if(!isBreakPoint(action)) return;
		System.out.println("\nAction: " + action.toString());
		for(;;){
			System.out.print("Enter:\n A - Abort\n C - Continue\n D - Print Documents\n U - Print Output Document\n S - Save Output Document\n O - Print Output Objects\n V - Print Variables\n");
			// readKey uppercases the line, so lowercase keys work too, and it turns an empty line
			// into "C", so there is always a first character.
			int key = readKey().charAt(0);
			// Any other key is ignored and the menu is printed again.
			if(key == 'A' || key == 'C' || key == 'D' || key == 'U' || key == 'S' || key == 'O' || key == 'V') {
				switch(key){
				case 'A':
					System.exit(0);
					break;
				case 'D':
					if(context.getDocuments().size() > 0)
						printDocuments((HashMap<String, Element>)context.getDocuments());
					else
						System.out.println("There are no documents yet.\n");
					break;
				case 'O':
					if(context.getOutputObjects().size() > 0)
						printOutputObjects((HashMap<String, OutputObject>)context.getOutputObjects());
					else
						System.out.println("There are no output objects yet.\n");
					break;
				case 'U':
					System.out.println("\nOutput Document:");
					DocumentStringWriter dsw = new DocumentStringWriter();					
					String string = dsw.getStringFromDocument(outDocument);
					System.out.println(string);
					break;
				case 'S':
					System.out.println("\nEnter file name:");
					// Case is kept for file names, but an empty line still becomes "C" and is used
					// as the name.
					String fileName = readKey(false);
					DocumentFileWriter dw = new DocumentFileWriter(fileName);
					dw.write(outDocument);
					System.out.println("Output Document was saved.\n");
					break;
				case 'V':
					if(context.getVariables().size() > 0)
						printVariables((HashMap<String, Variable>)context.getVariables());
					else
						System.out.println("There are no variables yet.\n");
					break;
				}
				// The switch has no case for 'C'; leaving the menu loop is handled here instead.
				if(key == 'C')
					return;
			}			
		}
	
	}

	
	void printDocuments(HashMap<String, Element> documents){		
		System.out.println("\nActual documents:");
		Iterator<Map.Entry<String, Element>> documentIterator = documents.entrySet().iterator();
		int i = 1;
		while(documentIterator.hasNext()){
			Map.Entry<String, Element> documentEntry = documentIterator.next();
			System.out.println(i + ". " + documentEntry.getKey() );
			i++;
		}
		int documentNumber;
		String input;
		// The outer loop prints one chosen document per pass and ends when the user enters C.
		do{
			System.out.println("\nEnter:\n number - print document contents\n C - Continue\n A - Abort\n");
			// The choice is reset on each pass, so a C entered after an earlier choice does not
			// print that document again.
			documentNumber = new Integer(0);
			// Reads until the input starts with C or A, or is a number from 1 to the map size;
			// with three documents, "5" is read again and "2" selects the second entry.
			for(;;){			
				input = readKey();				
				if(input.matches("\\d{1,}")) documentNumber = new Integer(input);
				if(input.charAt(0) == 'C' || input.charAt(0) == 'A') break;				
				if (!(documentNumber < 1 || documentNumber > documents.size())) break; 
			}
			if(input.charAt(0) == 'A') System.exit(0);
			if(documentNumber > 0){
				documentIterator = documents.entrySet().iterator();
				i = 1;
				while(documentIterator.hasNext()){
					Map.Entry<String, Element> documentEntry = documentIterator.next();
					if(i==documentNumber){
						System.out.println(documentEntry.getKey());
						// A temporary document is built with a placeholder root, and the
						// deep-imported element replaces that root, because DocumentStringWriter
						// prints a whole document.
						DOMImplementation domImpl = new DOMImplementationImpl();
						Document doc = domImpl.createDocument(null, "root", null);
						Node node = doc.importNode(documentEntry.getValue(), true);
						doc.replaceChild(node, doc.getDocumentElement()) ;
						DocumentStringWriter dsw = new DocumentStringWriter();
						String documentString = dsw.getStringFromDocument(doc);
						System.out.println(documentString);
					}
					i++;
				}
			}			
		} while(input.charAt(0) != 'C');
	}
	
	
	/**
	 * Uses the same selection loop as printDocuments, but prints the chosen object's root node as
	 * an element.
	 */
	void printOutputObjects(HashMap<String, OutputObject> outputObjects){		
		System.out.println("\nActual output objects:");
		Iterator<Map.Entry<String, OutputObject>> outputObjectIterator = outputObjects.entrySet().iterator();
		int i = 1;
		while(outputObjectIterator.hasNext()){
			Map.Entry<String, OutputObject> outputObjectEntry = outputObjectIterator.next();
			System.out.println(i+". "+outputObjectEntry.getKey());
			i++;
		}
		int outObjNumber;
		String input;
		do{
			System.out.println("\nEnter:\n number - print output object contents\n C - Continue\n A - Abort\n");
			outObjNumber = new Integer(0);
			for(;;){
				input = readKey();
				if(input.matches("\\d{1,}")) outObjNumber = new Integer(input);
				if(input.charAt(0) == 'C' || input.charAt(0) == 'A') break;
				if(!(outObjNumber < 1 || outObjNumber > outputObjects.size())) break;
			}
			if(input.charAt(0) == 'A') System.exit(0);
			if(outObjNumber > 0){
				outputObjectIterator = outputObjects.entrySet().iterator();
				i = 1;
				while(outputObjectIterator.hasNext()){
					Map.Entry<String, OutputObject> outputObjectEntry = outputObjectIterator.next();
					if(i == outObjNumber){
						System.out.println(outputObjectEntry.getKey());
						printElement((Element)outputObjectEntry.getValue().getRootNode());						
					}
					i++;
				}
			}
		} while(input.charAt(0) != 'C');
	}	

	
	void printVariables(HashMap<String, Variable> variables){		
		System.out.println("\nVariables:");
		Iterator<Map.Entry<String, Variable>> variableIterator = variables.entrySet().iterator();
		while(variableIterator.hasNext()){
			Map.Entry<String, Variable> variableEntry = variableIterator.next();
			// Prints expanded values, resolved against the same map, not the raw text.
			System.out.println(variableEntry.getKey()+"="+variableEntry.getValue().getString(variables));
		}
	}
	
	
	void printElement(Element element){
		DocumentStringWriter dsw = new DocumentStringWriter();
		String string = dsw.getStringFromElement(element);
		System.out.println(string);
	};
	
	
	String readKey(){
		return readKey(true);
	}
	
	/**
	 * Passing false keeps the typed case, as the save prompt needs.
	 */
	String readKey(boolean upperCase){
	 // one reader for all keys, so that lines it has read ahead are not lost
	 if (keyboard == null) {
		InputStreamReader unbuffered = new InputStreamReader(System.in);
		keyboard = new BufferedReader(unbuffered);
	 }
	 String line = null;
	 try {
		line = keyboard.readLine();
		if(line == null) line=""; // end of input continues
		if(upperCase) line=line.toUpperCase();
		// This runs after the case change, so an empty line gives "C" in both modes.
		if(line.length()==0) line="C";
	} catch (IOException e) {		
		e.printStackTrace();
	}
	return line;
	}
	
	
	void addBreakPoint(String actionName){
		breakPointActions.add(actionName);
	}
	
	/**
	 * Scans the list in a linear pass; when the list is empty, the method returns true for every
	 * action.
	 */
	private boolean isBreakPoint(Action action){
		if(breakPointActions.size() > 0){
			for(int i=0; i<breakPointActions.size(); i++)
				if(breakPointActions.get(i).equals(action.getName())) 
					return true;
			return false;
		} 
		return true;
	}
}
