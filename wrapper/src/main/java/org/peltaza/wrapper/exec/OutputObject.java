/*
 * Builds one named XML fragment inside a caller-supplied document from slash-separated paths.
 * setPathValue creates the path step by step through createPath and writes text or a copied node
 * at its end, while getPathValue reads back with XPath relative to the root. A plain name reuses
 * the first matching child, "name+" always appends a new element, "name-" replaces all same-named
 * children, and a final "@name" addresses an attribute.
 */
package org.peltaza.wrapper.exec;

import java.util.StringTokenizer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.peltaza.wrapper.exec.actions.ActionException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The class OutputObject represents DOM tree constructed during wrapping.
 * 
 *
 */
public class OutputObject implements Cloneable {

	protected String name;
	protected Node rootNode;
	protected Document outDocument;


	/**
	 * The root element is created by the document but not inserted into it; a name that is not a
	 * valid XML name makes createElement throw.
	 */
	public OutputObject(String name, Document outDocument) {
		this.name = name;
		this.outDocument = outDocument;
		rootNode = outDocument.createElement(name);

	}

	public void setPathValue(String path, String value) throws ActionException {
		Node where = createPath(path);
		if(where.getNodeType() == Node.ATTRIBUTE_NODE) 
			where.setNodeValue(value);
		else if(where.getNodeType() == Node.ELEMENT_NODE)
			where.setTextContent(value);
		else 
			throw new ActionException("Unknown node type",null);
	}

	/**
	 * The value is deep-cloned and adopted into the output document, so the caller's node stays
	 * where it is; only the first existing child of the target is removed, and a null value just
	 * clears that child.
	 */
	public void setPathValue(String path, Node value) throws ActionException {

		Node where = createPath(path);
		if (where.getNodeType() == Node.ATTRIBUTE_NODE)
			throw new ActionException("Can't append node to attribute node", null);
		else if (where.getNodeType() == Node.ELEMENT_NODE) {
			if(where.hasChildNodes())
				where.removeChild(where.getFirstChild());
			if(value!=null)
				where.appendChild( outDocument.adoptNode(value.cloneNode(true)));
		}
		else
			throw new ActionException("Unknown node type",null);
	}

	private Node getPath(String path) throws ActionException {

		// Instantiate an XPathFactory.
		XPathFactory factory = XPathFactory.newInstance();

		// Use the XPathFactory to create a new XPath object
		XPath xpath = factory.newXPath();
		Node node=null;		
		try {
			// The XPath is evaluated with the root element as context, and NODE yields only the
			// first match in document order, or null.
			node = (Node) xpath.evaluate(path, rootNode, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			throw new ActionException(e.getMessage(),e);
		}

		return node;
	}

	public String getPathValue(String path) throws ActionException {		
		Node where = getPath(path);
		if(where == null) throw new ActionException("Requested node path does not exist", null);
		if(where.getNodeType() == Node.ATTRIBUTE_NODE) 
			return where.getNodeValue();
		else if(where.getNodeType() == Node.ELEMENT_NODE)
			return where.getTextContent();
		else 
			throw new ActionException("Unknown node type",null);

	}


	private Node createAttributeNode(Node actualNode, String attrName) throws ActionException {

		Node nextNode = null;
		nextNode = findSubNode(attrName, actualNode, Node.ATTRIBUTE_NODE);
		if (nextNode == null) {
			nextNode = outDocument.createAttribute(attrName);
			// setNamedItem attaches the new attribute to the element, replacing any attribute of
			// the same name; the parent is an element because findSubNode rejects anything else
			// first.
			actualNode.getAttributes().setNamedItem(nextNode);
		}
		return nextNode;

	}

	private Node createSubNode(Node actualNode, String nodeName) throws ActionException {

		Node nextNode = null;
		nextNode = findSubNode(nodeName, actualNode, Node.ELEMENT_NODE);
		if (nextNode == null) {
			nextNode = outDocument.createElement(nodeName);
			actualNode.appendChild(nextNode);
		}
		return nextNode;

	}

	private Node createNewSubNode(Node actualNode, String nodeName) throws ActionException {

		Node nextNode = null;

		nextNode = outDocument.createElement(nodeName);
		actualNode.appendChild(nextNode);

		return nextNode;

	}

	private Node replaceSubNode(Node actualNode, String nodeName) throws ActionException {

		Node nextNode = null;
		nextNode = findSubNode(nodeName, actualNode, Node.ELEMENT_NODE);

		// Removes same-named element children one at a time, restarting the search after each
		// removal, then appends a single fresh one; other children keep their order.
		while (nextNode != null) {
			actualNode.removeChild(nextNode);
			nextNode = findSubNode(nodeName, actualNode, Node.ELEMENT_NODE);
		}

		nextNode = outDocument.createElement(nodeName);
		actualNode.appendChild(nextNode);

		return nextNode;

	}

	/**
	 * Consumes one token per call and recurses into the node it produced; StringTokenizer drops
	 * empty tokens, so "a//b" acts like "a/b".
	 */
	private Node createPath(StringTokenizer stringTokenizer, Node currNode) throws ActionException {

		String nodeName = stringTokenizer.nextToken();
		Node newNode=null;

		if (nodeName.charAt(0) == '@') {
			// An attribute must be the last step, so "@id/x" throws.
			if (stringTokenizer.hasMoreElements()) // attribute don't have subschildren
				throw new ActionException("Attribute can not have more children",null);
			nodeName = nodeName.substring(1);
			return createAttributeNode(currNode, nodeName);
		}

		// Example: path "row+/cell" appends a new row on each call and then creates a cell inside
		// it.
		if (nodeName.charAt(nodeName.length() - 1) == '+') { // append new node 
			nodeName = nodeName.substring(0, nodeName.length() - 1);
			newNode = createNewSubNode(currNode, nodeName);
		} else {
			if (nodeName.charAt(nodeName.length() - 1) == '-') {  // replace node 
				nodeName = nodeName.substring(0, nodeName.length() - 1);
				newNode = replaceSubNode(currNode, nodeName);
			} else {
				newNode = createSubNode(currNode, nodeName);
			}
		}

		if (stringTokenizer.hasMoreElements())
			return createPath(stringTokenizer,newNode);
		else
			return newNode;

	}

	protected Node createPath(String path) throws ActionException {

		StringTokenizer st = new StringTokenizer(path,"/");
		return createPath(st,rootNode);

	}

	/**
	 * Returns a sub-node.
	 * @param name the name of the sub-node
	 * @param where the node that is searching for sub-node
	 * @param nodeType the type of node
	 * @return the founded node if sub-node exist, returns null otherwise
	 */
	protected Node findSubNode(String name, Node where, short nodeType) throws ActionException {
		if(where.getNodeType()!=Node.ELEMENT_NODE) throw new ActionException("Parent node is not element node", null);
		Node nextNode = null;
		Node currChild = where.getFirstChild();
		while (currChild != null) {
			if (nodeType == currChild.getNodeType()) {
				if (currChild.getNodeName().equals(name)) {
					nextNode = currChild;
					break;
				}
			}
			currChild = currChild.getNextSibling();
		}

		return nextNode;
	}

	public Object clone() {

		OutputObject newOutputObject = null;
		try {
			newOutputObject = (OutputObject)super.clone();
			newOutputObject.name = name;
			newOutputObject.outDocument = outDocument;
			// Object.clone copies the fields and only the root is deep-copied, so edits to the
			// clone's tree do not reach the original's, while both still share the document.
			newOutputObject.rootNode = rootNode.cloneNode(true);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return newOutputObject;
	}

	public String getName() {
		return name;
	}

	public Node getRootNode() {
		return rootNode;
	}
	
	/**
	 * Later createPath and getPath calls start from this node, and new nodes are still created by
	 * outDocument.
	 */
	public void setRootNode(Node rootNode){
		this.rootNode = rootNode;
	}

	public Document getOutDocument() {
		return outDocument;
	}

}
