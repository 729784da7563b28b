/*
 * Marks subdocuments that can return their link content as a string, and may fail with
 * DocumentException.
 */
package org.peltaza.wrapper.core.context.subdocument;

public interface ISubDocumentWithLinks {
	
	public String getLinkContent() throws DocumentException;
}
