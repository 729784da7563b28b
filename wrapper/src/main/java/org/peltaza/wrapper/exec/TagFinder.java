package org.peltaza.wrapper.exec;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.xerces.impl.xpath.regex.RegularExpression;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.jaxen.JaxenException;
import org.peltaza.wrapper.core.actions.pattern.Pattern;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningStrategy;
import org.peltaza.wrapper.core.actions.pattern.learning.RepeatingXPathExampleLearningStrategy;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.exec.actions.ActionException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents all needed information for getting right parts of DOM tree.
 * 
 *
 */
public class TagFinder {
	private String inDocument;
	private String xPathExp;
	private String regExp;
	private Pattern pattern;

	/**
	 * Names of the properties that are serialized for a TagFinder.
	 */
	private static final String[] SERIALIZABLEATTR = {"inDocument","regExp","xPathExp","pattern"};
	
	/**
	 * Create a new TagFinder with specified context document and regExp. The XPath expression has to
	 * be set after creating new object.
	 * @param lInDocument The context document in which the right some node will be found.
	 * @param lRegExp The regExp expression used during finding the right node.
	 */
	public TagFinder(String lInDocument, String lRegExp) {
		this.inDocument = lInDocument;
		this.regExp = lRegExp;
		// No XPath filter is set here. It has to come from setXPathExp before searching.
		this.pattern = new Pattern(new RepeatingXPathExampleLearningStrategy());
	}
	
	/**
	 * Creates a new TagFinder with specified context document, XPath expression and 
	 * regExp.
	 * @param lInDocument The context document in which the right some node will be found.
	 * @param xpathExpression The XPath expression used during finding the right node.
	 * @param lRegExp The regExp expression used during finding the right node.
	 * @throws FilterException Throws if the XPath expression is invalid
	 */
	public TagFinder(String lInDocument, String xpathExpression, String lRegExp) throws FilterException{
		this.inDocument = lInDocument;
		this.regExp = lRegExp;
		this.pattern = new Pattern(new RepeatingXPathExampleLearningStrategy());
		// An invalid expression throws from the XPathFilter constructor, so the caller never gets
		// a finder back.
		this.pattern.resetActualFilter(new XPathFilter(xpathExpression));
	}

	public TagFinder() {
		// Searches the document stored as "MainDocument", and with a null regExp no regex
		// filtering is done.
		this.inDocument = "MainDocument";
		this.regExp = null;
		this.pattern = new Pattern(new RepeatingXPathExampleLearningStrategy());
	}
	
	public TagFinder(LearningStrategy learningStrategy) {
		this.inDocument = "MainDocument";
		this.regExp = null;
		this.pattern = new Pattern(learningStrategy);
	}
		
	/**
	 * Sets the context document in which it will be found the right some node.
	 * @param lInDocument The id of the context document.
	 */
	final public void setInDocument(String lInDocument) {
		this.inDocument = lInDocument;
	}
	
	/**
	 * Sets the XPath expression used during finding the right node
	 * @param xPathExp The XPath expression
	 * @throws FilterException Throws if the XPath expression is invalid
	 */
	final public void setXPathExp(String xPathExp) throws FilterException {
		// The expression is kept only in the pattern's filter, replacing any earlier one.
		// getXPathExp reads it back from there.
		pattern.resetActualFilter(new XPathFilter(xPathExp));
	}
	
	/**
	 * Sets the regExp expression used during finding the right node
	 * @param regExp The regExp expression
	 */
	final public void setRegExp(String regExp) {
		this.regExp = regExp;
	}
	
	public String getInDocument() {
		return this.inDocument;
	}
	
	public String getXPathExp() {
		// Assumes the pattern's filter is an XPathFilter. Returns "" rather than null when no
		// filter is set.
		XPathFilter filter = (XPathFilter) pattern.getFilter();
		if(filter != null) {
			return filter.getExpression();
		}
		return "";
	}
	
	public String getRegExp() {
		return this.regExp;
	}
	
	
	/**
	 * Process the finding of all matching nodes in the specified context
	 * @param context The context in which it will be done the finding
	 * @return The matching DOM tree nodes in the specified context
	 * @throws ActionException If the context document is not found in the 
	 * specified context
	 * @throws IOException If some internal error occurs during finding process
	 */
	public List<Node> findNodes(Context context) throws ActionException, IOException {
		
		// Checked first so that a missing document id becomes an ActionException that names it.
		if(!context.getDocuments().containsKey(inDocument))
			throw new ActionException("Document " + inDocument + " not found in context",null);
	
		List<SubDocument> subdocuments = null;
		try {
			subdocuments = pattern.applyOn(new XmlSubDocument(null, context.getDocuments().get(inDocument)));
		} catch (FilterException e) {
			// Uses the cause's message when there is one, otherwise the FilterException's own.
			throw new ActionException("XPathError: "+(e.getCause() == null ? e.getMessage() : e.getCause().getMessage()), e);
		}
		
		List<Node> nodes = new LinkedList<Node>();
		if(subdocuments != null) {
			for(SubDocument document : subdocuments) {
				// Only XmlSubDocument results give DOM nodes. Other kinds are skipped, and the
				// pattern's order is kept.
				if(document instanceof XmlSubDocument) {
					XmlSubDocument xmlSubDocument = (XmlSubDocument)document;
					nodes.add(xmlSubDocument.getSubDocumentRoot());
				}
			}
		}
		
		// With a null regExp every node found by the pattern is returned.
		if(regExp!=null) {
		
			nodes = filterNodesWithRE(nodes, regExp);
		}

		return nodes;
	}

	private List<Node> filterNodesWithRE(List<Node> nodes, String regExp) throws IOException {

		List<Node> matchedNodes = new LinkedList<Node>();
		
		for(Node node : nodes) {

			// A fresh writer and serializer for each node, so one node's markup never includes the
			// text of earlier nodes.
			OutputFormat format = new OutputFormat();
			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);

			String nodeSerialized;
			// Attribute and text nodes are matched on their plain value. Any other node must be an
			// Element, or the cast throws ClassCastException.
			if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
				nodeSerialized = node.getNodeValue();
			} else if (node.getNodeType() == Node.TEXT_NODE) {
				nodeSerialized = node.getTextContent();
			} else {
				serial.serialize((Element) node);
				nodeSerialized = stringOut.toString();
			}
			RegularExpression regexp = new RegularExpression(regExp);
			if(regexp.matches(nodeSerialized)) {
				matchedNodes.add(node);
			}
		}
		return matchedNodes;
	}

	/**
	 * Process the finding first matching node in the specified context
	 * @param context The context in which it will be done the finding
	 * @return The first right DOM tree node in the specified context or null 
	 * if the wanted node does not exists
	 * @throws ActionException If the context document is not found in the 
	 * specified context
	 * @throws JaxenException If some internal error occurs during finding process
	 * @throws IOException If some internal error occurs during finding process
	 */
	public Node findNode(Context context) throws ActionException, JaxenException, IOException {
		
		// Same search as findNodes, including the regex step. Returns the first node, or null when
		// nothing matched.
		List<Node> nodes = findNodes(context);
		if (nodes.size() > 0) {
			return nodes.get(0);
		} else {
			return null;
		}
	}
	
	public static final List<String> getSerializableAttr() {		
		return Arrays.asList(SERIALIZABLEATTR);
	}

	public Pattern getPattern() {
		return pattern;
	}
}
