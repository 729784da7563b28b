/*
 * Classifies the elements of a subdocument as positive or negative with a naive Bayes model
 * trained on labelled examples. The constructor builds the Weka dataset header from the attribute
 * names and types it is given. addExample adds a labelled row and marks the model stale. filter
 * walks every element in preorder and calls evaluateElement on each, which retrains the model only
 * when it is stale. At least one example must be added before filter or evaluateElement can
 * succeed.
 */
package org.peltaza.wrapper.core.actions.pattern.filter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.peltaza.wrapper.core.actions.pattern.learning.LearningException;
import org.peltaza.wrapper.core.context.subdocument.AttributeSubDocument;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayes;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.UnassignedClassException;
import weka.core.UnassignedDatasetException;
import weka.filters.unsupervised.attribute.StringToWordVector;

public class AttributeSelectionFilter implements Filter {

	  private static final long serialVersionUID = 1L;

	  /**
	   * Copied from the constructor's names with their order kept, and passed to normaliseExample
	   * so that examples and tested elements line up with the same attributes.
	   */
	  protected Set<String> knownAttributes;
	  
	  protected HashMap<String, String> knownAttributesTypes;
	  /** Classifier used in learning.*/
	  protected Classifier classifier; 

	  /** Learning Strategy - A set of available training instances */
	  protected Instances instances = null;

	  /** Filtr, ktory zmeni retazcove atributy na vektor slov */
	  protected StringToWordVector filter;
	  
	    /**
	     * Starts true because the empty dataset is never trained; evaluateElement rejects an empty
	     * dataset before it reaches the retraining step.
	     */
	    private boolean upToDate = true;
	  


	  public AttributeSelectionFilter(Set<String> attributesNames, HashMap<String, String> attributesTypes) {
	    this.knownAttributes = new LinkedHashSet<String>(attributesNames);
	    this.knownAttributesTypes = new HashMap<String, String>(attributesTypes);
	    classifier = new NaiveBayes();
	    filter = new StringToWordVector();
	    String nameOfDataset = "AttributeSelctionProblem";
        // 1. set up attributes
        FastVector attributes = new FastVector(attributesNames.size() + 1);
        // - numeric
        Iterator<String> i = attributesNames.iterator();
        // Only names whose type is not "String" become numeric attributes. For example, names a,
        // b, c typed Numeric, String, Numeric give the columns a, c and Class.
        while (i.hasNext()){
              String name = i.next();
              String type = "String";
              if (knownAttributes.contains(name)){
                  type = knownAttributesTypes.get(name);
              }
              if (type.compareTo("String") != 0){
            	  attributes.addElement(new Attribute(name));
              }
          }
        // - "class" attribute
        FastVector classValues = new FastVector(2);
        classValues.addElement("positive");
        classValues.addElement("negative");
        // The class attribute is appended last, so the class index set below is numAttributes - 1.
        // Its value index 0 is "positive" and 1 is "negative".
        attributes.addElement(new Attribute("Class", classValues));
        // 2. create Instances object
        instances = new Instances(nameOfDataset, attributes, 100);
        // Set class index
        instances.setClassIndex(instances.numAttributes() - 1);

	  }

	  public List<SubDocument> filter(SubDocument subDocument) throws FilterException {
	    if (subDocument == null) {
	      throw new FilterException("Could not filter null document.");
	    }
	    
	    AttributeSubDocument attributeSubDocument = null;
	    // A subdocument that is not already attribute-based is converted through getAdapter. The
	    // filter fails if no adapter is available.
	    if (!(subDocument instanceof AttributeSubDocument)){
	        Object adapted = subDocument.getAdapter(AttributeSubDocument.class);
	        if (adapted == null){
	              FilterException e = new FilterException("AttributeSelectionFilter: Filtered subDocument adaptation failed");
	              e.printStackTrace();
	              throw e;
	        }
	        attributeSubDocument = (AttributeSubDocument) adapted;
	    }
	    else{
	        attributeSubDocument  = (AttributeSubDocument) subDocument;
	    }
	    LinkedList<SubDocument> resultSubDocuments = new LinkedList<SubDocument>();
	    // A subdocument with no root element gives null, not an empty list.
	    if (!attributeSubDocument.switchToRootElement())
	      return null;
	    
	    // The do-while tests the root element itself before moving the cursor. Each accepted
	    // element is wrapped as a new XmlSubDocument whose filter is null.
	    do{
	        try{
	            if (evaluateElement(attributeSubDocument))
	              resultSubDocuments.add(new XmlSubDocument(null, attributeSubDocument.getCurrentElement()));
	        }
	        catch (LearningException le){
	            FilterException e = new FilterException("AttributeSelectionFilter: Example can not be evaluated by classifier");
	            e.printStackTrace();
	            throw e;
	        }

	    }while (attributeSubDocument.switchToPreorderNextElement());
	    return resultSubDocuments;
	  }

	  /**
	   * Adds example instance into set of instances used for learning
	   * @param example SubDocument that will be used in learning.
	   */
	  public void addExample(AttributeSubDocument example)  throws FilterException {
	    // The example is normalised against the known attribute set before it fills a row of the
	    // training dataset.
	    example.normaliseExample(knownAttributes);
	    // vrati Instance od triedy Instances
	    Instance instance = example.fillInstance(instances);
	    if (example.isPositive()){
	        try{
	            instance.setClassValue("positive");
	        }
	        catch (UnassignedClassException ue){
	        	FilterException fe = new FilterException("AttributeSelectionFilter: Class is not assigned in Classifier");
	        	fe.printStackTrace();
	        	throw fe;
	        }
	        catch (UnassignedDatasetException e){
	            FilterException fe = new FilterException("AttributeSelectionFilter: Data set is not assigned");
	            fe.printStackTrace();
	            throw fe;
	        }
	    }
	    else{
	        instance.setClassValue("negative");
	    }

	    instances.add(instance);
	    // The classifier is now behind the data, so the next evaluateElement rebuilds it once
	    // before classifying.
	    upToDate = false;
	  }

	  /**
	   * @param example
	   * @return true if subDocument's element meets the filter, else false
	   * @throws LearningException 
	   */
	public boolean evaluateElement(AttributeSubDocument example)
			throws LearningException {
		// evaluateElement works on the subdocument's current element, which is the element that
		// filter's cursor points to at the time of the call.
		example.normaliseExample(knownAttributes);
		// vrati prazdny Instances data set
		Instances testset = instances.stringFreeStructure();
		// vyplni vytvoreni instance pridana do data setu
		Instance instance = example.fillInstance(testset);

		// A dataset with no instances cannot be trained, so classification stops here with an
		// error.
		if (instances.numInstances() == 0) {
			LearningException le = new LearningException(
					"AttributeSelectionFilter: Classificator is not trained yet");
			le.printStackTrace();
			throw le;
		}
    // Retraining on the full dataset happens only after new examples arrive. Several filter calls
    // with no addExample between them reuse one model.
    if (!upToDate) {
			Instances filteredInstances = null;
			try {
				classifier.buildClassifier(instances);
			} catch (Exception e) {
				LearningException le = new LearningException(
						"AttributeSelectionFilter: Classificator can not be trained",
						e.getCause());
				le.printStackTrace();
				throw le;
			}
			upToDate = true;
		}

		try {
			// classifyInstance returns the index of the predicted class value. For example, 1.0
			// maps to "negative" through classAttribute().value(1), so the element is rejected.
			double predicted = classifier.classifyInstance(instance);
			double[] pred = new double[2];
			pred = classifier.distributionForInstance(instance);
			String classInstance = instances.classAttribute().value(
					(int) predicted);
			if (classInstance.compareTo("positive") != 0) {
				return false;
			}
		}
		
		catch (Exception e) {
			LearningException le = new LearningException(
					"AttributeSelectionFilter: Cannot Classify an Instance",
					e.getCause());
			le.printStackTrace();
			throw le;
		}
		return true;
	}

}
