/*
 * Marks subdocuments that can return their text content as a string, and may fail with
 * DocumentException.
 */
package org.peltaza.wrapper.core.context.subdocument;

public interface ISubDocumentWithText {

	public String getTextContent() throws DocumentException;
}
