/*
 * Action step that copies a named output object from the program context into the program's output
 * document. It looks the object up by objectName, deep-clones its root node and appends the copy
 * under the output document's root element. A missing name fails the step with ActionException.
 */
package org.peltaza.wrapper.exec.actions;

import java.util.Arrays;
import java.util.List;

import org.peltaza.wrapper.exec.OutputObject;
import org.peltaza.wrapper.framework.writer.IOutputWriter;
import org.w3c.dom.Document;

public class WriteObject extends SimpleAction {
    
    /**
     * Key into the context's output objects; null until setObjectName is called.
     */
    String objectName = null;    
    
    private static final String[] SERIALIZABLEATTR = { "objectName" };
    
	public WriteObject() {
		super("WriteObject");
	}

	@Override
	public Integer executeStep() throws ActionException {
		if (!getProgramContext().getOutputObjects().containsKey(objectName)) throw  
			new ActionException("Output object " + objectName + " not found in context", null);
		
		OutputObject outObject = getProgramContext().getOutputObjects().get(objectName);
		Document outDocument = getProgram().getOutDocument();
		// Cloning leaves the object's own node where it is, since appending the original would
		// move it out of its current parent.
		outDocument.getDocumentElement().appendChild(outObject.getRootNode().cloneNode(true));
		
		// output writers are not invoked here
		for (IOutputWriter writer : getProgram().getOutputWriters()) {
		}
		
		return 0;
	}
	
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	
	public String getObjectName() {
		return this.objectName;
	}

    @Override
    public final List<String> getOwnSerializableAttr() {
        return Arrays.asList(SERIALIZABLEATTR);
    }
}
