/*
 * Wraps one DOM element selected by an XPath filter and reads it as a link, as a holder of text,
 * or as an HTML form. evaluateXPath runs further expressions from that element. getLinkContent and
 * getFormContent resolve href or action against the owning document's base URI. getFormContent
 * builds a Form from the method attribute and the input descendants, checking each input against
 * the IInputType registered in Input for its type name.
 */
package org.peltaza.wrapper.core.context.subdocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.adaption.IAdaptable;
import org.peltaza.wrapper.core.context.subdocument.form.Form;
import org.peltaza.wrapper.core.context.subdocument.form.IInputType;
import org.peltaza.wrapper.core.context.subdocument.form.Input;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlSubDocument extends SubDocument implements IAdaptable, ISubDocumentWithLinks, ISubDocumentWithText {

    private static final long serialVersionUID = 1L;
    /**
     * Element from which every query and every link, text and form lookup starts; equals also
     * compares it.
     */
    protected Element subDocumentRoot;

    public XmlSubDocument(XPathFilter sourceFilter, Element subDocumentRoot) {
        super(sourceFilter);
        this.subDocumentRoot = subDocumentRoot;
    }

    /**
     * Compiles the expression on every call and evaluates it with the sub-document root as context
     * node, so relative paths start at this element. Results are copied into a new list. A null
     * expression is rejected before compiling, and Jaxen errors become FilterException.
     */
    public List<Node> evaluateXPath(String expression) throws FilterException {
        if (expression == null) {
            throw new FilterException("Expression cannot be to null");
        }
        List<Node> nodes = new ArrayList<Node>();
        DOMXPath xpath;
        try {
            xpath = new DOMXPath(expression);
            nodes.addAll(xpath.selectNodes(this.subDocumentRoot));
            return nodes;
        } catch (JaxenException e) {
            throw new FilterException("XPathError: " + e.getCause().getMessage(), e);
        }

    }

    public Element getSubDocumentRoot() {
        return this.subDocumentRoot;
    }

    /**
     * Only an element named exactly uppercase A qualifies; the name comparison is case-sensitive.
     */
    private boolean isLinkDocument() {
        if (this.subDocumentRoot.getNodeName().equals("A") && this.subDocumentRoot.getAttribute("href") != null) {
            return true;
        }
        return false;

    }

    /**
     * A relative href is resolved against the owning document's base URI. Both URIException and
     * any NullPointerException raised while building the URIs surface as the same
     * DocumentException.
     */
    public String getLinkContent() throws DocumentException {
        if (isLinkDocument() == false)
            throw new DocumentException("Tag doesnt seems to be valid <A> tag");
        String actualUri = this.subDocumentRoot.getOwnerDocument().getBaseURI();
        String linkUri = this.subDocumentRoot.getAttribute("href");
        URI newUri;
        try {
            // resolve the link against the base URI of the owning document
            newUri = new URI(new URI(actualUri, true), linkUri, true);
            return newUri.toString();
        } catch (URIException e) {
            throw new DocumentException("Could not create valid URI", e);

        } catch (NullPointerException e) {
            throw new DocumentException("Could not create valid URI", e);

        }
    }

    /**
     * Scans direct children only, and the last text node found wins. For example, an element whose
     * only child is another element yields null.
     */
    private String getText() {
        NodeList childNodes = this.subDocumentRoot.getChildNodes();
        String textContent = null;
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.TEXT_NODE) {
                textContent = childNode.getTextContent();
            }
        }
        return textContent;
    }

    /**
     * Turns getText's null into a DocumentException; an element with a text child that has no
     * characters still returns an empty string.
     */
    public String getTextContent() throws DocumentException {
        String textContent = getText();
        if (textContent == null) {
            throw new DocumentException("Tag doesnt seems to be text tag");
        } else {
            return textContent;
        }

    }

    @Override
    public boolean isFormDocument() {
        if (this.subDocumentRoot.getNodeName().equals("FORM") && this.subDocumentRoot.getAttribute("action") != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the URL from the resolved action, then the method, then the inputs; an unsupported
     * method aborts the whole form.
     */
    @Override
    public Form getFormContent() throws DocumentException {
        if (isFormDocument() == false)
            throw new DocumentException("Tag doesnt seems to be valid <FORM> tag");
        Form form = new Form();
        try {
            // resolve the action against the base URI of the owning document, as links are
            form.setUrl(new URI(new URI(this.subDocumentRoot.getOwnerDocument().getBaseURI(), true),
                    this.subDocumentRoot.getAttribute("action"), true).toString());
        } catch (URIException e) {
            throw new DocumentException("Could not create valid URI", e);
        }
        form.setMethod(getFormMethod());
        form.setInputs(getInputParameters());
        return form;
    }

    /**
     * Takes input elements from all descendants in document order. A missing type attribute falls
     * back to text, and the type is looked up in the Input registry.
     */
    private List<Input> getInputParameters() throws DocumentException {
        NodeList inputElements = this.subDocumentRoot.getElementsByTagName("input");
        List<Input> inputs = new ArrayList<Input>();
        for (int i = 0; i < inputElements.getLength(); i++) {
            if (inputElements.item(i) instanceof Element) {
                Element inputElement = (Element) inputElements.item(i);
                Input input = new Input();

                IInputType type = Input.getInputTypeForTypeName(
                        (inputElement.hasAttribute("type") ? inputElement.getAttribute("type") : "text"));
                input.setType(type);

                // A null map means a required attribute is missing; the break keeps the inputs
                // parsed so far and drops every later one.
                Map<String, String> requiredAttributes = getRequiredInputAttributes(type, inputElement);
                if (requiredAttributes == null) {
                    // stop parsing at the first input missing a required attribute
                    break;
                }
                // Optional attributes are added to the same map as the required ones, with a null
                // value when the element lacks them.
                input.setAttributes(requiredAttributes);
                for (String attributeName : type.getOptionalAttributes()) {
                    input.getAttributes().put(attributeName, getAttributeValue(inputElement, attributeName));
                }

                inputs.add(input);

            }
        }

        return inputs;
    }

    /**
     * All-or-nothing: this returns null as soon as one required attribute is absent.
     */
    private Map<String, String> getRequiredInputAttributes(IInputType type, Element inputElement) {
        Map<String, String> attributes = new HashMap<String, String>();
        for (String attributeName : type.getRequiredAttributes()) {
            String attributeValue = getAttributeValue(inputElement, attributeName);
            if (attributeValue == null)
                return null;
            attributes.put(attributeName, attributeValue);
        }
        return attributes;

    }

    /**
     * Returns null only when the attribute is absent; if getAttribute gives null, the attribute
     * name is used instead.
     */
    private String getAttributeValue(Element input, String attributeName) {
        String attributeValue = null;
        if (input.hasAttribute(attributeName)) {
            attributeValue = input.getAttribute(attributeName);
            if (attributeValue == null) {
                attributeValue = attributeName;
            }
        }
        return attributeValue;
    }

    /**
     * The value is lowercased first, so POST gives post; an empty value defaults to get, and any
     * other value, such as put, raises DocumentException.
     */
    private String getFormMethod() throws DocumentException {
        String method = this.subDocumentRoot.getAttribute("method").toLowerCase();
        if (method.equals("")) {
            return "get";
        }
        if (method.equals("get") || method.equals("post")) {
            return method;
        } else {
            throw new DocumentException(method + " is not supported");
        }

    }

    /**
     * Equal when the superclass check passes, the runtime classes match, and both roots are null
     * or Element.equals holds.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        XmlSubDocument other = (XmlSubDocument) obj;
        if (this.subDocumentRoot == null) {
            if (other.subDocumentRoot != null)
                return false;
        } else if (!this.subDocumentRoot.equals(other.subDocumentRoot))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return ((XPathFilter) getSourceFilter()).getExpression();
    }

}
