/*
 * Converts an XmlSubDocument into a LangStringSubDocument, whose constructor runs language
 * identification on the text. The result keeps the source document's filter, and any other input
 * or target yields null.
 */
package org.peltaza.wrapper.core.adaption;

import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.subdocument.DocumentException;
import org.peltaza.wrapper.core.context.subdocument.LangStringSubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;

/**
 * Adaptacia z XmlSubDocument na LangStringSubDocument.
 *
 */
public class LangStringXmlSubDocumentFactory implements IAdapterFactory {

	private static final Class[] types = new Class[] {LangStringSubDocument.class };

	public Class[] getAdapterList() {
		return types;
	}

	@Override
	public Object getAdapter(Object xmlSubDocument, Class clazz) {
		if (clazz == LangStringSubDocument.class && xmlSubDocument instanceof XmlSubDocument) {
			// On a DOM element, getTextContent joins the text of all descendant nodes, so the
			// markup is dropped and only text reaches language detection.
			String string = ((XmlSubDocument) xmlSubDocument).getSubDocumentRoot().getTextContent();
			Filter filter = ((XmlSubDocument) xmlSubDocument).getSourceFilter();
			LangStringSubDocument langStringSubDocument = null;
			try {
				langStringSubDocument = new LangStringSubDocument(filter, string);
			} catch (DocumentException de) {
				// On failure the error is written to standard error, and langStringSubDocument
				// stays null, which is what gets returned.
				String errMsg = "Unable to create LangStringSubDocument in LangStringXmlSubDocumentFactory.getAdapter. "
						+ (de.getMessage() == null ? "" : de.getMessage());
				System.err.println(errMsg);
				de.printStackTrace();
			}
			return langStringSubDocument;
		} else {
			return null;
		}
	}

}
