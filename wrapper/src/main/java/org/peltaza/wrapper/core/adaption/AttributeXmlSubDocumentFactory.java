/*
 * Converts an XmlSubDocument into an AttributeSubDocument for the adapter mechanism.
 * AdapterManager first checks this factory's getAdapterList for the requested class, then calls
 * getAdapter, which builds the new document from the source's filter and root element.
 */
package org.peltaza.wrapper.core.adaption;

import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.context.subdocument.AttributeSubDocument;
import org.peltaza.wrapper.core.context.subdocument.DocumentException;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;

/**
 * Adaptacia z XmlSubDocument na AttributeSubDocument.
 *
 */
public class AttributeXmlSubDocumentFactory implements IAdapterFactory {

	/**
	 * The single target type this factory reports; AdapterManager compares the requested class
	 * against it by identity.
	 */
	private static final Class[] types = new Class[] {AttributeSubDocument.class };

	public Class[] getAdapterList() {
		return types;
	}

	@Override
	public Object getAdapter(Object adaptedDocument, Class targetClass) {
		// Both the input's type and the requested target are checked again here, so a mismatched
		// call returns null instead of building anything.
		if (adaptedDocument instanceof XmlSubDocument && targetClass == AttributeSubDocument.class) {
			XmlSubDocument xmlSubDocument = (XmlSubDocument) adaptedDocument;
			AttributeSubDocument attributeSubDocument;
			try {
				attributeSubDocument = new AttributeSubDocument(
						(XPathFilter)xmlSubDocument.getSourceFilter(),
						xmlSubDocument.getSubDocumentRoot());
			} catch (DocumentException e) {
				// TODO Popracovat s vynimkou poriadne
				e.printStackTrace();
				// A failure while building, such as a bad XPath expression, is printed and turned
				// into null, the same result as an unsupported request.
				return null;
			}
			return attributeSubDocument;
		} else {
			return null;
		}
	}

}
