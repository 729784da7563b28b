/*
 * Learns an AttributeSelectionFilter from attribute-bearing sub-documents and rebuilds it from
 * scratch for every positive or negative example. prepareExample turns each incoming example into
 * an AttributeSubDocument, so the history keys stored through addPositiveExample or
 * addNegativeExample have that type. teachFilter gathers those stored examples plus the new one.
 * It seeds a filter with the attribute names and types AttributeSubDocument reports for them, then
 * feeds it each example in learning order. registerClass publishes the strategy under the
 * "LearningStrategies" category.
 */
package org.peltaza.wrapper.core.actions.pattern.learning;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.pattern.filter.AttributeSelectionFilter;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.AttributeSubDocument;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

/**
 * Strategia sluzi na výber atributov z AttributeSubDocument
 * 
 */

public class AttributeSelectionLearningStrategy extends XpathLearningStrategy {
	private static final long serialVersionUID = 1L;

	public static void registerClass() {
		RegistrationItem regItem = new RegistrationItem(
				"AttributeSelectionLearningStrategy");
		regItem.addSubItem("Description", "Attribute Selection Strategy");
		Platform.register("LearningStrategies", regItem);
	}

	@Override
	protected Filter addNegativeExampleInternal(SubDocument example)
			throws LearningException {
		return teachFilter(example);
	}

	@Override
	protected Filter addPositiveExampleInternal(SubDocument example)
			throws LearningException {
		return teachFilter(example);
	}
	
	/**
	 * Positive and negative examples both come here. The base class sets the positive flag before
	 * this call, so the label travels on the example itself. The new example is not yet a history
	 * key, because the base class stores it only after this returns, so collectExamples appends it
	 * explicitly. A FilterException from any example aborts learning and is rethrown as a
	 * LearningException that carries only its message.
	 */
	protected Filter teachFilter(SubDocument currentExample)
			throws LearningException {
		AttributeSubDocument currentExampleWithAttributes = adaptIfNeeded(currentExample);
		List<AttributeSubDocument> examples = collectExamples(currentExampleWithAttributes);
		Set<String> attributesNames = AttributeSubDocument.getAttributesOfSubdocuments(examples);
		HashMap<String, String> attributesTypes = 
				AttributeSubDocument.getAttributesTypesOfSubdocuments(examples);
		
		//Inicializácia pomocou zozbieranych atributov 
		AttributeSelectionFilter newFilter = new AttributeSelectionFilter(attributesNames, attributesTypes);		
		
		Iterator<AttributeSubDocument> iter = examples.iterator();
		while(iter.hasNext()) {
			try {
				newFilter.addExample(iter.next());
			} catch (FilterException fe) {
				LearningException le = 
						new LearningException(fe.getMessage());
				le.printStackTrace();
				throw le;
			}				
		}
		
		return newFilter;
	}
	
	/**
	 * Lists the history keys in learning order and appends the new example last. With A and B
	 * already learned and C arriving, the result is [A, B, C]. The cast requires every key to be
	 * an AttributeSubDocument, which prepareExample ensures for keys added through the base class.
	 */
	protected List<AttributeSubDocument> 
			collectExamples(AttributeSubDocument newExample) {
		LinkedList<AttributeSubDocument> collectedExamples = 
				new LinkedList<AttributeSubDocument>();		
		Iterator<SubDocument> iter = 
				learningHistory.keySet().iterator(); 
		while(iter.hasNext()) {
			collectedExamples.add((AttributeSubDocument)iter.next());		
		}
		collectedExamples.add(newExample);
		return collectedExamples;
	}

	/**
	 * Replaces the inherited pass-through, so the base class checks for duplicates and stores the
	 * adapted AttributeSubDocument rather than the raw example.
	 */
	@Override
	protected SubDocument prepareExample(SubDocument example, Context context)
			throws LearningException {
		return adaptIfNeeded(example);
	}

	/**
	 * Returns the example itself when it already is an AttributeSubDocument. Otherwise it asks the
	 * example for an adapter and throws a LearningException when none is offered.
	 */
	protected AttributeSubDocument adaptIfNeeded(SubDocument currentExample)
			throws LearningException {
		AttributeSubDocument currentExampleWithAttributes = null;		
		//Transformacia na AttributeSubDocument ak nie je
		if(!(currentExample instanceof AttributeSubDocument)) {
			Object adaptable = currentExample.
				getAdapter(AttributeSubDocument.class);
			if(adaptable == null) {
				LearningException e = new LearningException(
							"AttributeSelectionLearningStrategy: Nepodarila sa adapcia prikladu");
				e.printStackTrace();
				throw e;
			}
			currentExampleWithAttributes = (AttributeSubDocument)adaptable;
		}
		else {
			currentExampleWithAttributes = 
				(AttributeSubDocument)currentExample;			
		}
		return currentExampleWithAttributes;
	}
}
