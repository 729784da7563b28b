package org.peltaza.wrapper.core.output;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.actions.ActionException;
import org.peltaza.wrapper.framework.writer.IOutputWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Class for collecting data or another results during execution of Wrapper program. Object generates DOM Document with
 * tree of structured data.
 */
public class DOMOutputObject implements OutputObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private Document outDocument;
    private Node rootNode;

    private WrapperProgram program;

    /**
     * Constructor for OutputObject.
     * 
     * @param name Name of OutputObject (name must be unique for Wrapper program).
     * @param outDocument Document which collects resulting data.
     * @param program Object for which is OutputObject.
     */
    public DOMOutputObject(String name, Document outDocument, WrapperProgram program) {
        this.name = name;
        this.outDocument = outDocument;
        // The root element is created by the document but never appended to it. The collected data
        // lives under rootNode.
        this.rootNode = outDocument.createElement(name);
        this.program = program;
    }

    /**
     * Constructor for OutputObject.
     * 
     * @param name Name of OutputObject (name must be unique for Wrapper program).
     * @param outDocument Document which collects resulting data.
     */
    public DOMOutputObject(String name, Document outDocument) {
        // The program stays null, so setPathValue does not register this object anywhere.
        this.name = name;
        this.outDocument = outDocument;
        this.rootNode = outDocument.createElement(name);
    }

    /**
     * Method writes this OutputObject to the output writers of the program if the given path exists in the resulting
     * Document, and starts a new resulting Document after each write.
     * 
     * @param path Relative path where should node be (relative to rootNode created by Constructor of OutputObject).
     * @throws ActionException Thrown when the output object can not be written.
     */
    public void notify(String path) throws ActionException {
        // The writers run only when the path matches a node under the root. Every writer receives
        // this object, and afterwards a fresh document and an empty root replace the old ones. If
        // a writer throws, the remaining writers are skipped and the document is kept.
        if (getPath(path) != null) {
            for (IOutputWriter writer : program.getOutputWriters()) {
                try {
                    writer.write(this);
                } catch (Exception e) {
                    throw new ActionException("Can not write output object", e);
                }
            }
            // The new document has no document element, and the new root is again left unattached.
            this.outDocument = (new DOMImplementationImpl()).createDocument(null, null, null);
            this.rootNode = outDocument.createElement(name);
        }
    }

    /**
     * Method for removing nodes that are in resulting Document of OutputObject.
     */
    public void removeNodes() {

        Node currChild = rootNode.getFirstChild();
        while (currChild != null) {
            // The next sibling is read before the removal, because removeChild clears the removed
            // node's sibling links.
            Node nextChild = currChild.getNextSibling();
            rootNode.removeChild(currChild);
            currChild = nextChild;
        }

    }

    /**
     * Method finds node in resulting Document that already exists.
     * 
     * @param path Path to find node in resulting Document.
     * @return True if path to node exists else false.
     */
    public boolean findPath(String path) {

        // Empty segments are skipped, so "a//b" is the same as "a/b", and an empty path returns
        // true. Unlike getPath, the first segment must match the root's own name, as in "out/item"
        // for a root named "out".
        StringTokenizer st = new StringTokenizer(path, "/");
        LinkedList<Node> currentNodes = new LinkedList<Node>();

        currentNodes.add(rootNode);
        short nodeType = Node.ELEMENT_NODE;
        String findNode;
        Node currentNode;

        while (st.hasMoreTokens()) {
            findNode = st.nextToken();

            // Only the first matching element at each level is followed; its same-name siblings
            // are never tried.
            currentNode = compareNodes(currentNodes, findNode, nodeType);

            currentNodes = new LinkedList<Node>();

            if (currentNode == null) {
                return false;

            }

            Node currChild = currentNode.getFirstChild();
            while (currChild != null) {
                currentNodes.add(currChild);
                currChild = currChild.getNextSibling();
            }

        }
        return true;
    }

    /**
     * Method compares nodes with given path that is divided by subNodes.
     * 
     * @param nodes Nodes in actual child of nodes.
     * @param findNode Node name to find in nodes.
     * @param nodeType Type of node.
     * @return First matching node or null if none matches.
     */
    public Node compareNodes(LinkedList<Node> nodes, String findNode, short nodeType) {
        for (Node node : nodes) {
            if (nodeType == node.getNodeType() && (node.getNodeName().equals(findNode))) {
                return node;
            }

        }
        return null;

    }

    /**
     * Get name of OutputObject.
     * 
     * @return Name of OutputObject.
     */
    public String getPath() {
        // Returns the name of the output object, not a node path.
        return name;
    }

    /**
     * Method sets value of node on given path, creating the path if it does not exist.
     * 
     * @param path Relative path to node in resulting Document.
     * @param value Value to set.
     * @throws ActionException Thrown when node type is not valid.
     */
    public void setPathValue(String path, String value) throws ActionException {

        // createPath never returns null, because missing steps are created. For an element,
        // setTextContent replaces all of its children.
        Node where = createPath(path);

        if (where.getNodeType() == Node.ATTRIBUTE_NODE) {
            where.setNodeValue(value);

        }

        else if (where.getNodeType() == Node.ELEMENT_NODE) {
            where.setTextContent(value);
        }

        else {
            throw new ActionException("Unknown node type", null);
        }

        if (program != null) {
            // The object is registered under its name again on every call.
            program.addOutputObject(name, this);
        }
    }

    /**
     * Creates path in DOM if doesnt exist.
     * 
     * @param path Relative path of node which should be in document.
     * @return Node with given path.
     */
    private Node createPath(String path) throws ActionException {

        // The path needs at least one non-empty segment; otherwise nextToken throws
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer(path, "/");
        return createPath(st, rootNode);

    }

    /**
     * Creates path in DOM if doesnt exist.
     * 
     * @param stringTokenizer path inicialized stringtokenizer
     * @param currNode starting node.
     * @return Node with given path.
     */
    private Node createPath(StringTokenizer stringTokenizer, Node currNode) throws ActionException {

        String nodeFullName = stringTokenizer.nextToken();

        // A segment such as "item[2]" yields the name "item" and the index 2; without brackets the
        // index is 1. An index that is not an integer throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(nodeFullName, "[");
        String nodeName = null;
        int nodeIndex = 1; // say wich occurence of node is it, by default it is the 1 st node
        while (st.hasMoreElements()) {

            nodeName = st.nextToken();
            if (st.hasMoreTokens()) {
                String index = st.nextToken();
                // Drops the last character, which is taken to be the closing "]".
                index = index.substring(0, index.length() - 1);
                nodeIndex = new Integer(index);
            }
        }

        Node newNode = null;

        try {
            newNode = createSubNode(currNode, nodeName, nodeIndex);
        } catch (ActionException ae) {
            throw ae;
        }

        if (stringTokenizer.hasMoreElements()) {
            return (createPath(stringTokenizer, newNode));
        } else {
            return newNode;
        }

    }

    /**
     * Adds subnode with given name to actual node if doesnt exists
     * 
     * @param actualNode node to add sub if missing
     * @param nodeName name of subnode
     * @param nodeIndex which occurence of node it is
     * @return newly created node if doenst exist or subnode if exist
     */
    private Node createSubNode(Node actualNode, String nodeName, int nodeIndex) throws ActionException {
        Node nextNode;

        if (nodeName.startsWith("@")) { // an attribute step names an attribute of the actual element
            // An "@id" step reads or creates an attribute on the current node, and any index is
            // ignored. The current node must be an element.
            nextNode = actualNode.getAttributes().getNamedItem(nodeName.substring(1));
            if (nextNode == null) {
                nextNode = outDocument.createAttribute(nodeName.substring(1));
                actualNode.getAttributes().setNamedItem(nextNode);
            }
            return nextNode;
        }

        try {
            nextNode = findSubNode(nodeName, actualNode, Node.ELEMENT_NODE, nodeIndex);
        } catch (ActionException ae) {
            throw ae;
        }

        if (nextNode == null) { // if node doesnt exist create new one
            // A missing element is appended once, whatever the index. Asking for "item[3]" when
            // one "item" exists appends a second "item", not a third.
            nextNode = outDocument.createElement(nodeName);
            actualNode.appendChild(nextNode);
        }

        return nextNode;

    }

    /**
     * Method find subnode which is between childs of Node where
     * 
     * @param name name of node to find
     * @param where parent node where to search
     * @param nodeType type of child Node
     * @param nodeIndex which occurence of node it is
     * @return the nodeIndex-th child node of given type and name, or null if there is none
     */

    protected Node findSubNode(String name, Node where, short nodeType, int nodeIndex) throws ActionException {

        if (where.getNodeType() != Node.ELEMENT_NODE) {
            // An attribute step followed by a further step ends up here, because attributes cannot
            // have children.
            throw new ActionException("Parent node is not element node", null);
        }
        Node currChild = where.getFirstChild();

        // Counting is 1-based and covers only siblings of the same type and name.
        int indexCount = 1;
        while (currChild != null) {
            if (nodeType == currChild.getNodeType() && currChild.getNodeName().equals(name)) {
                if (indexCount == nodeIndex) {
                    return currChild;
                }
                indexCount++;
            }
            currChild = currChild.getNextSibling();
        }
        return null;
    }

    public String getPathValue(String path) throws ActionException {

        Node where = getPath(path);

        // A missing node is an error here, but a node that is neither an attribute nor an element,
        // such as a text node, gives null.
        if (where == null) {
            throw new ActionException("Requested node path does not exist", null);
        }

        if (where.getNodeType() == Node.ATTRIBUTE_NODE) {
            return where.getNodeValue();
        }

        else if (where.getNodeType() == Node.ELEMENT_NODE) {
            return where.getTextContent();
        }

        return null;
    }

    /**
     * Method finds node in resulting Document by XPath expression relative to the root node.
     * 
     * @param path Relative path to node in resulting Document.
     * @return Node for given path in resulting Document, or null if it does not exist.
     * @throws ActionException Thrown when the path is not a valid XPath expression.
     */
    public Node getPath(String path) throws ActionException {
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();

        Node node = null;
        try {
            // The path is XPath evaluated with rootNode as the context node, so "item/@id" is
            // relative to the root. The first match in document order is returned, or null when
            // nothing matches.
            node = (Node) xpath.evaluate(path, rootNode, XPathConstants.NODE);

        } catch (XPathExpressionException e) {
            throw new ActionException(e.getMessage(), e);
        }
        return node;
    }

    /**
     * Method return root node of resulting Document. Each OutputObject may be represented by node with its name.
     * 
     * @return Root node of resulting Document for OutputObject.
     */

    public Node getRootNode() {
        return rootNode;
    }

    @Override
    public DOMOutputObject clone() {
        // The copy shares the document and the program. Its own root is a deep copy, so changes to
        // its tree do not reach the original.
        DOMOutputObject newOutputObject = new DOMOutputObject(name, outDocument, program);
        newOutputObject.rootNode = rootNode.cloneNode(true);
        return newOutputObject;
    }

}
