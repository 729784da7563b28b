package org.peltaza.wrapper.core.actions;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.context.subdocument.DocumentException;
import org.peltaza.wrapper.core.context.subdocument.ISubDocumentWithText;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.core.output.OutputObject;
import org.peltaza.wrapper.core.output.RelativeOutputObject;

/**
 * Stores the text of each matched subdocument in an output object as a numbered element. This is a
 * leaf action and may not have children.
 */
public class PushDataAction extends PatternAction {

  private static final long serialVersionUID = 1L;
  
  private String outputObjectPath = null;
  private String outputObjectIdentifier = null;
  private int outputObjectIndex = 0;
  private String outputObjectParent = null;

  /**
   * Constructor
   *
   */
  public PushDataAction() {
    super("PushData");
  }

  public void setOutputObjectPath(String outputObjectPath) { this.outputObjectPath = outputObjectPath; }
  public void setOutputObjectIdentifier(String outputObjectIdentifier) { this.outputObjectIdentifier = outputObjectIdentifier; }
  
  public String getOutputObjectPath() { return outputObjectPath; }
  public String getOutputObjectIdentifier() { return outputObjectIdentifier; }
  /**
   * Constructor
   * 
   * @param identifier    output object identifier
   * @param path          output object path
   */
  public PushDataAction(String lType, String identifier, String path) {
    super(lType);
    outputObjectPath = path;
    outputObjectIdentifier = identifier;
  }
  
  /**
   * Execute with one subdocument
   * 
   * @param subDocument
   * @throws ActionException
   */
  protected ActionError executeStepWithSubDocument(SubDocument subDocument) throws ActionException, WrapperException  {
    // Only text-bearing subdocuments can be pushed.
    if (subDocument instanceof ISubDocumentWithText == false) {
      throw new ActionException("Push data action could not write content of not string document: " + subDocument.getClass(), null);
    }
      
    // add index to path
    outputObjectIndex++;
    
    // Get output object by identifier
    OutputObject outputObject = this.getContext().getOutputObject(outputObjectIdentifier);
    // If no output object exists for this identifier
    if (outputObject == null) {
      // add new empty one 
      outputObject = new DOMOutputObject(outputObjectIdentifier,(new DOMImplementationImpl()).createDocument(null, null, null),this.getProgram());
      // Unlike ExtractDataAction, the new document is created without a root element.
      this.getContext().putOutputObject(outputObjectIdentifier, outputObject);
      outputObjectIndex = 1;
    }
    // if outputObject exists for this identifier
    else {
      // if this push is for other path than last one, reset count == 1
      if (outputObjectParent != null && outputObject.getPath().compareTo(outputObjectParent) != 0) {
        // The index restarts when this output object's path differs from the previous call's.
        outputObjectIndex = 1;
        
      }
      outputObjectParent = outputObject.getPath();
    }
      
    // create path for data
    outputObject = new RelativeOutputObject(outputObject,outputObjectPath + "[" + new Integer(outputObjectIndex).toString() + "]");
    // put small data to output object
    try {
      // An empty relative path writes the text to the numbered element itself.
      outputObject.setPathValue("",((ISubDocumentWithText)subDocument).getTextContent());
    } catch (DocumentException e) {
      throw new ActionException("Could not find text in current subdocument",e);
    }
    
    // should be no next actions for push data action
    if (this.nextActions.size() != 0) {
      // Checked after the write, so the value is already stored when this throws.
      throw new ActionException("Push data action could not have next action", null);
    }
    
    return null;
    
  }
}
