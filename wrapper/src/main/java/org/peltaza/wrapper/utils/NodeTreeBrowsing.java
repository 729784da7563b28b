/*
 * Static helpers for walking a W3C DOM tree while skipping any node that is not an element. The
 * parent, sibling and child helpers follow the raw node links until they reach an element node or
 * run out, returning null in that case. getPreorderNextNode gives document-order traversal across
 * the whole tree; getPreorderNextElement filters that traversal to elements, and
 * getSubTreeElementsCount limits it to one subtree.
 */
package org.peltaza.wrapper.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NodeTreeBrowsing {
    
    /**
     * Returns the nearest element ancestor; for the root element the parent is the Document node,
     * which is not an element, so the result is null.
     */
    public static Node getParentElement(Node currentNode) {
        Node parentNode = currentNode;
        
        do {
            parentNode = parentNode.getParentNode();
        
        } while (parentNode != null && parentNode.getNodeType() != Node.ELEMENT_NODE);

        return parentNode;
    }

    /**
     * The first step moves before any test, so the result is never currentNode itself, even when
     * it is an element.
     */
    public static Node getNextSiblingElement(Node currentNode) {
        Node nextSiblingNode = currentNode;
        
        do {
            nextSiblingNode = nextSiblingNode.getNextSibling();
        
        } while (nextSiblingNode != null 
                && nextSiblingNode.getNodeType() != Node.ELEMENT_NODE);

        return nextSiblingNode;        
    }

    public static Node getPreviousSiblingElement(Node currentNode) {
        
        Node previousSiblingNode = currentNode;
        
        do {
            previousSiblingNode = previousSiblingNode.getPreviousSibling();
        
        } while (previousSiblingNode != null 
                && previousSiblingNode.getNodeType() != Node.ELEMENT_NODE);

        return previousSiblingNode;     
    }
    
    /**
     * Scans the children of currentNode rather than its siblings, returning null when it has no
     * element child.
     */
    public static Node getFirstChildElement(Node currentNode) {
    
        Node firstChildNode = currentNode.getFirstChild();
        
        while (firstChildNode != null 
                && firstChildNode.getNodeType() != Node.ELEMENT_NODE) {
            firstChildNode = firstChildNode.getNextSibling();
        }
        
        return firstChildNode;
    }

    /**
     * Counts parent links up to a node with no parent, so in a document holding html then body,
     * body has depth 2: body to html to the Document node.
     */
    public static int getElementDepth(Node currentNode) {
        return getElementDepth(currentNode, 0);
    }

    private static int getElementDepth(Node currentNode, int depth) {

        if (currentNode.getParentNode() == null) {
            return depth;
        }

        // recursive process
        return getElementDepth(currentNode.getParentNode(), ++depth);
    }

    /**
     * Returns a one-based position among preceding siblings with the same node name; for example,
     * the third li after two li siblings gives 3, and siblings with other names, text nodes
     * included, are not counted.
     */
    public static int getElementIndex(Node currentNode) {

        int depth = 1;
        Node siblingNode = currentNode.getPreviousSibling();
 
        while (siblingNode != null) {
 
            if (siblingNode.getNodeName().compareTo(currentNode.getNodeName()) == 0)
                depth++;
            siblingNode = siblingNode.getPreviousSibling();
         }
        return depth;
    }

    /**
     * Document-order successor: the first child if there is one, else the next sibling, else the
     * next sibling of the nearest ancestor that has one, and null after the last node.
     */
    public static Node getPreorderNextNode(Node currentNode) {
    
        Node nextNode = null;
    
        if(currentNode.hasChildNodes()) { 
            return currentNode.getFirstChild();
        }
        
        if ((nextNode = currentNode.getNextSibling()) != null) {
            return nextNode;
        } 
        
        Node parentNode   = null;
        Node tmpRoot      = currentNode;
        
        // climb up until an ancestor with a next sibling is found
        while ((parentNode = tmpRoot.getParentNode()) != null 
                && (nextNode = parentNode.getNextSibling()) == null) {
            tmpRoot = parentNode;
        }
        
        return nextNode;    
    }

    /**
     * Repeats preorder steps until an element appears; the cast never fails because the loop ends
     * only on null or an element node.
     */
    public static Element getPreorderNextElement(Node currentNode) {
        Node nextNode = currentNode;
        
        do {
            nextNode = getPreorderNextNode(nextNode);
        
        } while (nextNode != null && nextNode.getNodeType() != Node.ELEMENT_NODE);
       
        return (Element)nextNode;
    }
    
    /**
     * Counts rootNode when it is an element plus every element descendant; for a containing b and
     * c, followed by sibling d, with rootNode a, it counts a, b and c, stops at d and returns 3.
     */
    public static int getSubTreeElementsCount(Node rootNode) {
    
        Node nextNode  = rootNode;
        int elementCount = 0;
        
        if (rootNode instanceof Element) {
            elementCount++;
        }
        
        // count only the elements inside the subtree of rootNode
        while ((nextNode = getPreorderNextElement(nextNode)) != null
                && (rootNode.compareDocumentPosition(nextNode) & Node.DOCUMENT_POSITION_CONTAINED_BY) != 0) {
            elementCount++;
        }
        
        return elementCount;
    }
}
