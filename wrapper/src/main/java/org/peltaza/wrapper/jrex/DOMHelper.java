/*
 * Caches, for one DOM document, each node's element children and each element's parent. It uses
 * those caches to turn an element into a positional path such as /html[1]/body[1]/div[2], and to
 * resolve such a path back to a node. createDOM must run first: it empties both maps and refills
 * them from the document node down, so nodes of an earlier document are no longer found. Positions
 * are 1-based and count only same-named element siblings.
 */
package org.peltaza.wrapper.jrex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMHelper {
	private Document document;
	/**
	 * Holds the document node and every element, each mapped to its element children in document
	 * order; text and other non-element children are left out.
	 */
	private Map<Node,List<Node>> childrenCache = new HashMap<Node, List<Node>>();	
	/**
	 * Maps each element to its parent; the document node has no entry, and that is what ends the
	 * upward walk in createXpath.
	 */
	private Map<Node,Node> parentCache = new HashMap<Node, Node>();
	
	public void createDOM(Document document){
		this.parentCache.clear();
		this.childrenCache.clear();
		
		this.document = document;
		addChildren(document);
	}
	
	public List<Node> getChildNodes(Node node){
		return childrenCache.get(node);
	}
	
	public Node getParent(Node node){
		return parentCache.get(node);
	}
	
	private void addChildren(Node node){
		NodeList nodesChildren = node.getChildNodes();
		List<Node> children = new ArrayList<Node>();
		for (int i=0; nodesChildren != null && i < nodesChildren.getLength(); i++){
			Node childNode = nodesChildren.item(i);
			if (childNode instanceof Element){
				children.add(childNode);
				parentCache.put(childNode, node);
				
				addChildren((Element)childNode);
			}
		}
		childrenCache.put(node, children);
	}
	
	/**
	 * Walks up through the parent cache, putting /name[position] in front for each element until
	 * the document node is reached, so the root element is the first step; an element absent from
	 * the cache yields an empty string.
	 */
	public String createXpath(Node element) throws WrapperJRexException {
		if (element == null) {
			throw new IllegalArgumentException("Node cannot be null.");
		}
		String nodeName = null;
		String xpath = "";
		Node currentNode = element;
		Node parentNode = getParent(currentNode);

		while (parentNode != null) {
			// get node name
			nodeName = currentNode.getNodeName();

			// get position of current node related to parent
			int childPos = getChildNodePosition(parentNode, currentNode);

			xpath = "/" + nodeName + (childPos == 0 ? "" : "[" + childPos + "]")
					+ xpath;

			// continue with parent node
			currentNode = parentNode;
			parentNode = getParent(currentNode);
		}

		return xpath;
	}
	
	/**
	 * Splitting on / leaves an empty first segment for a leading slash, which is skipped. Every
	 * other segment is read as name or name[n], with n defaulting to 1, and resolved from the
	 * document node downward. Example: /html[1]/body[1]/div[2] selects the second div child of
	 * body.
	 */
	public Node evaluateXpath(String xpath) throws WrapperJRexException{
		String[] nodeNames = xpath.split("/");
		
		Node element = document;
		for (int i = 0; i < nodeNames.length; i++){
			if (!nodeNames[i].equals("")){
				int poziciaStartIndex = nodeNames[i].lastIndexOf("[");
				String nodeName = nodeNames[i];
				int pozicia = 1;
				if (poziciaStartIndex != -1){
					nodeName = nodeNames[i].substring(0, poziciaStartIndex);
					int endIndex = nodeNames[i].lastIndexOf("]");
					String poziciaString = nodeNames[i].substring(poziciaStartIndex + 1, endIndex);
					pozicia = Integer.valueOf(poziciaString);
				}
				element =	getChildOnPosition(element, nodeName, pozicia);
			}
		}
		
		return element;
	}
	
	/**
	 * Counts the same-named element siblings before node, starting at 1, so the first match yields
	 * 1; throws if node is not among parent's cached children.
	 */
	private int getChildNodePosition(Node parent, Node node) throws WrapperJRexException {
		if (parent == null) {
			throw new IllegalArgumentException("Parent node cannot be null.");
		}

		int counter = 1;

		String nodeName = node.getNodeName();

		for (Node child: getChildNodes(parent)) {
			if (child.equals(node))
				return counter;

			// element
			if (child.getNodeName().equals(nodeName)
					&& child.getNodeType() == Element.ELEMENT_NODE)
				counter++;
		}

		throw new WrapperJRexException("Child node not found");
	}
	
	private Node getChildOnPosition(Node node,  String childName, int pozicia) throws WrapperJRexException {
		// an earlier step missing in this page gives no node
		if (getChildNodes(node) == null)
			return null;
		for (Node childNode : getChildNodes(node)) {
			if (childNode.getNodeName().equals(childName) 
					&& childNode.getNodeType() == Element.ELEMENT_NODE){
				if (pozicia == 1){
					return childNode;
				}
				pozicia--;
			}
		}
		return null;
	}
}
