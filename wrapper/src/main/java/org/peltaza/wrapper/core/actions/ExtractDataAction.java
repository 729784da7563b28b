/*
 * For each matched sub-document, finds or creates the DOM output object named by
 * outputObjectIdentifier in the context, then runs each next action in a new child context whose
 * output object is a RelativeOutputObject at outputObjectPath[n], with n numbering the matches
 * under the same parent output object.
 */
package org.peltaza.wrapper.core.actions;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.core.output.OutputObject;
import org.peltaza.wrapper.core.output.RelativeOutputObject;
import org.w3c.dom.Document;

public class ExtractDataAction extends PatternAction {

	private static final long serialVersionUID = 1L;
	private String outputObjectPath;
	private String outputObjectIdentifier;
	/**
	 * One-based match counter kept across calls on this instance.
	 */
	private int outputObjectIndex;
	private String outputObjectParent;
	
	public ExtractDataAction() {
		super("Extract");
		
		outputObjectPath      = null;
		outputObjectIdentifier    = null;
		outputObjectIndex     = 0;
		outputObjectParent    = null;
	}

	public ExtractDataAction (String lType, String outputObjectIdentifier, String lOutputObjectPath) {
		super(lType);
		outputObjectPath      = lOutputObjectPath;
		this.outputObjectIdentifier    = outputObjectIdentifier;
	}

	public void setOutputObjectPath(String outputObjectPath) {
		this.outputObjectPath = outputObjectPath;
	}
	
	public void setOutputObjectIdentifier(String outputObjectIdentifier) {
		this.outputObjectIdentifier = outputObjectIdentifier;
	}
	
	public String getOutputObjectPath() {
		return outputObjectPath;
	}
	
	public String getOutputObjectIdentifier() {
		return outputObjectIdentifier;
	}

	@Override
	protected ActionError executeStepWithSubDocument(SubDocument subDocument)
	throws ActionException, WrapperException {
		ActionError error;
		OutputObject outputObject;
		// Counting happens before the checks below: while the parent path stays the same,
		// successive matches with path "item" give item[2], item[3] and so on after item[1]; a
		// changed parent path or a newly created output object restarts at item[1].
		outputObjectIndex++;
		ActionError handledError;
		
		// try to retrieve output object by (virtual) context
		outputObject = getContext().getOutputObject(outputObjectIdentifier);
		if (outputObject == null) {
			// no output object in the context yet, create it
			Document givenDoc = new DOMImplementationImpl().createDocument(null, outputObjectIdentifier, null);
			outputObject = new DOMOutputObject(outputObjectIdentifier, givenDoc, getProgram());
			// Stored in this action's own context so later matches reuse it instead of making a
			// new document.
			getContext().putOutputObject(outputObjectIdentifier, outputObject);
			outputObjectParent = outputObjectIdentifier;
			outputObjectIndex = 1;
		} else {
			if (outputObjectParent!=null && outputObject.getPath().compareTo(outputObjectParent)!=0) {
				// a new parent was found and the actual ouput object differs to the parent,
				// so a new context with the output object was reached
				outputObjectIndex=1;
			}
			outputObjectParent = outputObject.getPath();	
		}
	
		outputObject = new RelativeOutputObject(outputObject, outputObjectPath+"["+new Integer(outputObjectIndex).toString()+"]");
			
		for (Action action : nextActions) {
			// Each next action gets its own context built from this one, carrying the relative
			// output object and the current sub-document as variable "subDocument".
			Context context = new Context(getContext());
			context.putOutputObject(outputObjectIdentifier, outputObject);
			context.setVariable("subDocument", subDocument);
			action.setContext(context);
			
			error = action.execute();
			if (error != null) {
				// A null result from gotErrorHandler lets the remaining next actions run; a
				// non-null one stops them and is returned.
				handledError=handleError(gotErrorHandler, error);
				if(handledError != null)
				return handledError;
			}
		}		
		return null;	
	}
}
