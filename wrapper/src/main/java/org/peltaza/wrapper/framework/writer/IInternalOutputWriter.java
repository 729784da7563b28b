package org.peltaza.wrapper.framework.writer;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * These are the hooks the AbstractOutputWriterStub flush template calls: setUpFlush, then
 * storeOutputObject per object, then cleanUp, then finalizeFlush.
 */
interface IInternalOutputWriter extends IOutputWriter {
    /**
     * 
     * Returns the stored list of output objects
     * 
     * @return List of output objects
     */
    public Iterable<DOMOutputObject> getOutputObjects();

    /**
     * Stores a string permanently
     * 
     * @param str
     *            The string to store
     */
    public void storeString(String str) throws Exception;

    /**
     * Stores an output object permanently
     * 
     * @param outObj
     *            The output object to store
     */
    public void storeOutputObject(DOMOutputObject outObj) throws Exception;

    /**
     * Does any cleanup and variable state recovering after each flush operation
     */
    public void cleanUp();

    /**
     * Called once at the start of each flush, before any object is stored.
     */
    public void setUpFlush() throws Exception;

    /**
     * Called last in each flush, after cleanUp.
     */
    public void finalizeFlush() throws Exception;
}
