package org.peltaza.wrapper.framework.writer;

import java.io.PrintWriter;

import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.framework.DocumentStringWriter;
import org.w3c.dom.Element;

/**
 * A simple OutputWriter which writes to a PrintWriter.
 * To be used with decorators and a Facade.
 *
 */
class SimpleOutputWriter extends AbstractOutputWriter {
		
	/**
	 * The PrintWriter to be used for output
	 */
	PrintWriter writer;

	/**
	 * Takes a name and a PrintWriter object. 
	 * 
	 * @param name name of the writer.
	 * @param writer the PrintWriter to write to.
	 */
	public SimpleOutputWriter(String name, PrintWriter writer){
		super(name);
		this.writer = writer;
	}


	
	/* (non-Javadoc)
	 * @see org.peltaza.wrapper.framework.writer.AbstractOutputWriter#storeString(java.lang.String)
	 */
	@Override
	public void storeString(String str) throws Exception{
		this.writer.println(str);
	}

	/* (non-Javadoc)
	 * @see org.peltaza.wrapper.framework.writer.AbstractOutputWriter#storeOutputObject(org.peltaza.wrapper.core.output.DOMOutputObject)
	 */
	@Override
	public void storeOutputObject(DOMOutputObject outObj) throws Exception{
		this.writer.println(new DocumentStringWriter().getStringFromElement((Element) outObj.getRootNode()));
	}

	/**
	 * Flushes the stored strings to the underlying stream.
	 */
	@Override
	public void finalizeFlush() throws Exception {
		this.writer.flush();
	}
}
