/*
 * Converts an XmlSubDocument into a StringSubDocument that holds the root element's flattened text
 * and the same source filter; any other input or target yields null.
 */
package org.peltaza.wrapper.core.adaption;

import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.subdocument.StringSubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;

/**
 * Adapatcia z XmlSubDocument na StringSubDocument.
 *
 */
public class StringXmlSubDocumentFactory implements IAdapterFactory {

	private static final Class[] types = new Class[] {StringSubDocument.class };

	public Class[] getAdapterList() {
		return types;
	}

	@Override
	public Object getAdapter(Object xmlSubDocument, Class clazz) {
		if (clazz == StringSubDocument.class && xmlSubDocument instanceof XmlSubDocument) {
			// DOM getTextContent concatenates all descendant text, dropping the element markup.
			String string = ((XmlSubDocument) xmlSubDocument).getSubDocumentRoot().getTextContent();
			Filter filter = ((XmlSubDocument) xmlSubDocument).getSourceFilter();
			return new StringSubDocument(filter, string);
		} else {
			return null;
		}
	}

}
