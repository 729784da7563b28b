package org.peltaza.wrapper.core.output;

import org.peltaza.wrapper.core.actions.ActionException;

/**
 * Wrapper class keeps pointer to the structure independing OutputObject and it add structure path for each structure
 * access.
 */
public class RelativeOutputObject implements OutputObject {

    /**
     * Changing this stops previously serialized instances from being read.
     */
    private static final long serialVersionUID = 1L;
    private OutputObject parentOutputObject;
    private String relativePath;

    /**
     * Returns only this object's prefix, not the parent's path.
     */
    public String getPath() {
        return relativePath;

    }

    /**
     * Constructor for RelativeOutputObject.
     * 
     * @param parentOutputObject Pointer for structure independing OutputObject.
     * @param relativePath Prefix for setting paths for output structure.
     */
    public RelativeOutputObject(OutputObject parentOutputObject, String relativePath) {
        this.parentOutputObject = parentOutputObject;
        this.relativePath = relativePath;
    }

    @Override
    public void setPathValue(String path, String value) throws ActionException {
        // Prefix gets a leading slash: "item" with "/name" gives "/item/name", but "name" without
        // a slash gives "/itemname".
        parentOutputObject.setPathValue("/" + relativePath + path, value);
    }

    @Override
    public void notify(String path) throws ActionException {
        parentOutputObject.notify("/" + relativePath + path);
    }

    /**
     * Method for getting structure dependent OutputObject.
     * 
     * @return Parent Object to RelativeOutputObject.
     */
    public OutputObject getParent() {
        return parentOutputObject;
    }
}
