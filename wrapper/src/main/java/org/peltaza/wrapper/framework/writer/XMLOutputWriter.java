package org.peltaza.wrapper.framework.writer;

import org.apache.xerces.dom.DocumentImpl;

import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This OutputWriter saves multiple outputObjects 
 * in a xml-file below a root element.
 * 
 * @see XSLTOutputWriterFacade
 *
 */
public class XMLOutputWriter extends OldAbstractOutputWriter implements IOutputWriter {

	// uses 4 spaces
	public static int DEFAULT_INDENT = 4;
	
	List<DOMOutputObject> objectList = new LinkedList<DOMOutputObject>();
	
	String fileName, rootElementName;
	
	/**
	 * Create a new handler for XML reports.
	 * 
	 * @param name name of the handler.
	 * @param fileName the name of the file to write the document to.
	 * @param rootElementName the root element name of the file
	 */
	public XMLOutputWriter(String name, String fileName, String rootElementName){
		super(name);
		
		this.fileName = fileName;
		this.rootElementName = rootElementName;
	}
	
	public void write(DOMOutputObject outObject) throws Exception {
		objectList.add(outObject.clone());
	}

	public void flush() throws Exception {
		OutputFormat format;
		FileOutputStream fOutStream;
		
		Document outDocument = new DocumentImpl();
		Node rootNode = outDocument.createElement(rootElementName);
		outDocument.appendChild(rootNode);
		
		// import all xml objects
		for(DOMOutputObject outObject: objectList){
			rootNode.appendChild(outDocument.importNode(outObject.getRootNode(), true));
		}
		
		// prepare format for xml output
		format = new OutputFormat();
		format.setIndent(DEFAULT_INDENT);
		
		// now write out the document; a failure keeps the objects and reaches the caller
		fOutStream = new FileOutputStream(fileName);
		try {
			XMLSerializer serializer = new XMLSerializer(fOutStream, format);
			serializer.serialize(outDocument);
		} finally {
			fOutStream.close();
		}
		
		// cleanup.
		cleanUp();
	}

	public void cleanUp() {
		objectList.clear();
	}

	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getRootElementName() {
		return rootElementName;
	}

	public void setRootElementName(String rootElementName) {
		this.rootElementName = rootElementName;
	}

	public List<DOMOutputObject> getObjectList() {
		return objectList;
	}

	
}
