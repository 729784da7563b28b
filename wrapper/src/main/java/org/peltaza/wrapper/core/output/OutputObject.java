package org.peltaza.wrapper.core.output;

import java.io.Serializable;

import org.peltaza.wrapper.core.actions.ActionException;

/**
 * Serializable, so an implementation's non-transient fields must be serializable for default
 * serialization to succeed.
 */
public interface OutputObject extends Serializable {

    /**
     * Method sets value of node on given path in resulting Document.
     * 
     * @param path Relative path where should node be (relative to rootNode created by Constructor of OutputObject).
     * @param value Value to set.
     * @throws ActionException Thrown when the value can not be set.
     */
    public void setPathValue(String path, String value) throws ActionException;

    /**
     * Method for OutputObject which is prepared for writing to defined outputs.
     * 
     * @param path Relative path where should node be (relative to rootNode created by Constructor of OutputObject).
     * @throws ActionException when the output can not be written.
     */
    public void notify(String path) throws ActionException;

    /**
     * Get name of OutputObject.
     * 
     * @return Name of OutputObject which must to be unique per program.
     */
    public String getPath();

}
