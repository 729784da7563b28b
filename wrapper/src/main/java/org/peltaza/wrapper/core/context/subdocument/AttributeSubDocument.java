/*
 * Walks the element tree of an XML subdocument with a movable cursor and exposes features of the
 * element under the cursor as a name-to-value map. Each switch method moves the cursor and marks
 * the map stale, and the next read rebuilds it from the element's tag name, depth and index.
 * Calling setValue freezes the cursor so that values set by hand are not overwritten by browsing.
 * fillInstance, normaliseExample and the static helpers turn these maps into Weka instances.
 */
package org.peltaza.wrapper.core.context.subdocument;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.utils.NodeTreeBrowsing;
import org.w3c.dom.Element;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Dokument, ktory obsahuje (objekt)model pohladu na strom Xml dokumentu v kontexte.
 * Z toho stromu iterujeme na zaklade statusu a realizujeme hladanie pattern-ov
 * na specifickych mieste stromu.
 *
 */
public class AttributeSubDocument extends XmlSubDocument {
	
	private static final long serialVersionUID = 1L;
	
	// Hashmapa pre atributy
	private HashMap<String, Object> attributes;
	
	/**
	 * Holds a type label per attribute name, "String" or "Number"; only obtainAttributes writes
	 * it, and it is never cleared.
	 */
	private HashMap<String, String> attributesTypes;

	// Element, na ktorom sa nachadza iterator
	private Element currentElement;
	
	// Root element logickeho podstromu
	private Element logicalSubDocumentRoot;

	// Bude false, ak je potrebne atributy aktualneho elementu znova ziskat
	private boolean hashValid; 

	// Bude false, ak hodonta atributu je zadavana pred browsovanim
	private boolean browsingEnabled;
	
	public AttributeSubDocument(XPathFilter postFilter, Element subDocumentRoot)
			throws DocumentException {

		super(postFilter, subDocumentRoot);

		attributes = new HashMap<String, Object>();
		attributesTypes = new HashMap<String, String>();
		browsingEnabled = true;

		// With a filter, the logical root is the first node the filter's XPath expression selects
		// under subDocumentRoot. An expression that selects nothing gives null, and the initial
		// switch then leaves currentElement unset.
		if (postFilter != null) {
			// Vyhladanie najvyssieho elementu v subDocumentRoot v nami
			// obdrzanom xml subdokumente na zaklade postFilter
			
			XPathFactory xpathf = XPathFactory.newInstance();
			XPath xpath = xpathf.newXPath();

			try {
				logicalSubDocumentRoot = (Element) xpath.evaluate(postFilter
						.getExpression(), subDocumentRoot, XPathConstants.NODE);
			} catch (XPathExpressionException e) {
				// XPath errors are rewrapped so that callers only have to handle
				// DocumentException.
				throw new DocumentException(
						"AttributeSubDocument: Hladanie rootElementu: "
								+ e.getMessage());
			}
		} else {
			logicalSubDocumentRoot = subDocumentRoot;
		}

		// Prvotne nastavenie potrebnych atributov
		switchAndInvalidateHash(logicalSubDocumentRoot);
	}
	
	/**
	 * Reads rebuild the map lazily whenever the cursor has moved since the last rebuild.
	 */
	public final Object getValue(String name) {
		if (!hashValid)
			obtainAttributes();
		return attributes.get(name);
	}

	public final Set<String> getAttributes() {
		if (!hashValid)
			obtainAttributes();
		// Returns the live key set, so removals through it change this document's attributes;
		// normaliseExample relies on this.
		return attributes.keySet();
	}
	
	public final HashMap<String, String> getAttributesTypes() {
		if (!hashValid)
			obtainAttributes();
		return attributesTypes;
	}

	/**
	 * Browsing is disabled before anything else, so from here on every switch method returns false
	 * and the cursor stays put. The map is refreshed before the write so that the new value is not
	 * wiped by a later rebuild.
	 */
	public Object setValue(String name, Object value) {
		browsingEnabled = false;
		if (!hashValid)
			obtainAttributes();
		return setValueInternal(name, value);
	}
	
	// Element, na ktorom sa nachadza iterator
	public Element getCurrentElement() {
		return currentElement;
	}

	public boolean switchToRootElement() {
		return switchAndInvalidateHash(logicalSubDocumentRoot);
	}

	public boolean switchToParentElement() {

		// Climbing stops at the logical root rather than at the XML root, returning false.
		if (currentElement.isSameNode(logicalSubDocumentRoot))
			return false;
		Element parent = (Element) NodeTreeBrowsing
				.getParentElement(currentElement);
		return switchAndInvalidateHash(parent);
	}

	public boolean switchToNextSibling() {
		Element nextSibling = (Element) NodeTreeBrowsing
				.getNextSiblingElement(currentElement);
		return switchAndInvalidateHash(nextSibling);
	}

	public boolean switchToPreviousSibling() {
		Element prevSibling = (Element) NodeTreeBrowsing
				.getPreviousSiblingElement(currentElement);
		return switchAndInvalidateHash(prevSibling);
	}

	public boolean switchToFirstChild() {
		Element firstChild = (Element) NodeTreeBrowsing
				.getFirstChildElement(currentElement);
		return switchAndInvalidateHash(firstChild);
	}
	
	// Modifikuje interny ukazovatel browse aktualneho elementu v strome na
	// nasledujuci element v tomto strome
	public boolean switchToPreorderNextElement() {
		Element next = NodeTreeBrowsing.getPreorderNextElement(currentElement);
		return switchAndInvalidateHash(next);
	}
	
	// Presun na element v strome a zneplatnenie ziskanych atributov
	protected boolean switchAndInvalidateHash(Element newNode) {
		// A null target, meaning no such neighbour, or frozen browsing leaves both the cursor and
		// the map untouched and returns false.
		if ((newNode != null) && (browsingEnabled == true)) {
			currentElement = newNode;
			hashValid = false;
			return true;
		}
		return false;
	}

	// Priame prirazenie hodnoty pre atribut
	protected Object setValueInternal(String name, Object value) {
		return attributes.put(name, value);
	}
	
	// Ziskanie atributov aktualneho elementu
	protected void obtainAttributes() {
		// Clearing drops values set through setValue or normaliseExample as well as the previous
		// element's features.
		attributes.clear();

		//
		// PREMENNE ATRIBUTY
		//
		setValueInternal("Name", currentElement.getTagName());
		attributesTypes.put("Name", "String");
		// Depth and Index are boxed as Double so that fillInstance's Number branch can cast them.
		setValueInternal("Depth", new Double(NodeTreeBrowsing
				.getElementDepth(currentElement)));
		attributesTypes.put("Depth", "Number");
		setValueInternal("Index", new Double(NodeTreeBrowsing
				.getElementIndex(currentElement)));
		attributesTypes.put("Index", "Number");
		hashValid = true;
	}
	
	public Instance fillInstance(Instances data) {
		// Weka's Instance(int) starts with every value missing, sized one slot above the attribute
		// count. Each value is matched to a dataset column by name through data.attribute.
		Instance newInstance = new Instance(attributes.size() + 1);
		newInstance.setDataset(data);
		
		// Uses the map as it stands and does not refresh a stale hash first.
		Iterator attributeIterator = attributes.keySet().iterator();
		while (attributeIterator.hasNext()) {
			String key = (String) attributeIterator.next();
			Object value = attributes.get(key);
			Attribute att = data.attribute(key);

			// Among strings only the "!missing" marker is handled; other strings, such as the Name
			// tag, are not written and keep their missing value. Numbers are written as doubles.
			if (value.getClass().getSimpleName().compareTo("String") == 0) {
				String strValue = (String) value;
				if (strValue.compareTo("!missing") == 0) {
					newInstance.setMissing(att);
				}
			} else if (value.getClass().getSuperclass().getSimpleName().compareTo(
					"Number") == 0) {
				Double doubleVal = (Double) value;
				newInstance.setValue(att, doubleVal.doubleValue());
			}
		}
		
		return newInstance;
	}
	
	// Metoda doplni do atributov tohto dokumentu chybajuce predane atributy
	// a odstrani atributy, ktore medzi predanymi nie su
	public void normaliseExample(Collection<String> attributesNames) {
		// getAttributes refreshes the map first if it is stale, so the markers added below are not
		// cleared by a later read.
		Set<String> attributesOfExample = getAttributes();

		Iterator<String> iter = attributesNames.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (!attributesOfExample.contains(key)) {
				// The "!missing" marker is added for each wanted name the document lacks;
				// fillInstance later turns it into a missing value.
				setValueInternal(key, "!missing");
			}
		}
		
		attributesOfExample = getAttributes();
		Iterator<String> iter1 = attributesOfExample.iterator();
		while (iter1.hasNext()) {
			String key = iter1.next();
			if (!attributesNames.contains(key)) {
				// Removing through the key set iterator deletes the entry from attributes itself.
				// Example: wanted {Name, Color} with present {Name, Depth, Index} leaves Name and
				// Color="!missing".
				iter1.remove();
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Beyond the parent's checks, two documents match only if their attribute maps are equal;
		// the maps are compared as stored, without a refresh.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		AttributeSubDocument castObj = (AttributeSubDocument) obj;
		if (!attributes.equals(castObj.attributes))
			return false;

		return true;
	}
	
	// Metoda pre zistenie mnoziny atributov danej mnoziny dokumentov
	public static Set<String> getAttributesOfSubdocuments(Collection<AttributeSubDocument> examples) {
		// LinkedHashSet keeps the names in first-seen order across the examples, without
		// duplicates.
		Set<String> allAttributes = new LinkedHashSet<String>();
		Iterator<AttributeSubDocument> iter = examples.iterator();
		while (iter.hasNext()) {
			AttributeSubDocument example = iter.next();
			allAttributes.addAll(example.getAttributes());
		}
		return allAttributes;
	}
	
	public static HashMap<String, String> getAttributesTypesOfSubdocuments(Collection<AttributeSubDocument> examples) {
		HashMap<String, String> allAttributesTypes = new HashMap<String, String>();
		Iterator<AttributeSubDocument> iter = examples.iterator();
		while (iter.hasNext()) {
			AttributeSubDocument example = iter.next();
			// When examples disagree on a name's type, the later example's type wins.
			allAttributesTypes.putAll(example.getAttributesTypes());
		}
		return allAttributesTypes;
	}
}
