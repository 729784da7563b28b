package org.peltaza.wrapper.framework.writer;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * A write may only hold the object, as the buffering decorator does, so callers must call flush to
 * have stored objects persisted.
 */
public interface IOutputWriter {
    /**
     * Writes an output object
     * 
     * @param outObject
     *            The output object to write
     */
    public void write(DOMOutputObject outObject) throws Exception;

    /**
     * Brings the writer into a consistent state and flushes all stored objects.
     */
    public void flush() throws Exception;

    /**
     * Retrieves the name of the output writer for key indentification
     * 
     * @return Name of the writer
     */
    public String getName();

    /**
     * Sets the name of the writer. Name can be used for key identifications.
     * 
     * @param name
     *            Name of the writer
     */
    public void setName(String name);
}
