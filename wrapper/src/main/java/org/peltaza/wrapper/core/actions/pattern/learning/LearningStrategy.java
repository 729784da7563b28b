/*
 * Base for strategies that build a Filter step by step from labelled example sub-documents and can
 * undo steps. Each example passes through prepareExample, is rejected if null or already learned,
 * is marked positive or negative, and then goes to the subclass hook. A non-null filter from the
 * hook is recorded against the example in learningHistory, while null leaves the history
 * untouched. The current filter is the value of the newest history entry, so removing entries
 * restores an earlier filter.
 */
package org.peltaza.wrapper.core.actions.pattern.learning;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

/**
 * Rovnako ako Filter je aj pouzivana implementacia LearningStrategy
 * trieda serializovatelna. Je preto dolezité aby jej atributy boli 
 * korektne nastavene (transient) v zavislosti od Filtra.
 * 
 * TBD: Pridat bloky try catch co sa deje pri LearningStrategy.deserialize
 */
public abstract class LearningStrategy implements Serializable {

	public LearningStrategy() {
		learningHistory = new LinkedHashMap<SubDocument, Filter>();
	}

	/**
	 * Only non-null results are stored, so an example whose hook returns null is not remembered.
	 * It can be submitted again without the "already learned" error, and the caller gets the
	 * unchanged current filter.
	 */
	public Filter addNegativeExample(SubDocument example)
			throws LearningException {
		example = prepareExample(example, null);
		if (example == null) {
			throw new LearningException("Example cannot be to null");
		}
		if (learningHistory.containsKey(example)) {
			throw new LearningException("Example already learned");
		}
		example.setPositive(false);
		Filter newFilter = addNegativeExampleInternal(example);
		if (newFilter != null) {
			learningHistory.put(example, newFilter);
			return newFilter;
		}
		return getActualFilter();
	}

	public Filter addPositiveExample(SubDocument example)
			throws LearningException {
		example = prepareExample(example, null);
		if (example == null) {
			throw new LearningException("Example cannot be to null");
		}
		if (learningHistory.containsKey(example)) {
			throw new LearningException("Example already learned");
		}
		example.setPositive(true);
		Filter newFilter = addPositiveExampleInternal(example);
		if (newFilter != null) {
			learningHistory.put(example, newFilter);
			return newFilter;
		}
		return getActualFilter();
	}

	/**
	 * Labels the example through the subclass isPositive check against the context, then delegates
	 * to the matching add method, which prepares the example again with a null context.
	 */
	public Filter addExample(SubDocument example, Context context)
			throws LearningException {
		prepareExample(example, context);
		if (isPositive(example, context)) {
			return addPositiveExample(example);
		} else {
			return addNegativeExample(example);
		}
	}


	protected abstract SubDocument prepareExample(SubDocument example,
			Context context) throws LearningException;

	protected abstract boolean isPositive(SubDocument example, Context context)
			throws LearningException;


	// adaptuje filter
	protected abstract Filter addNegativeExampleInternal(SubDocument example)
			throws LearningException;

	// upraví existujuci filter
	protected abstract Filter addPositiveExampleInternal(SubDocument example)
			throws LearningException;

	// vráti filter, ktorý vytvoril tento subdocument v historii, prípadne null
	public Filter getFilterCreatedByExample(SubDocument example) {
		return learningHistory.get(example);
	}

	/**
	 * Relies on the map's insertion order to remove fromExample and every entry learned after it.
	 * With history A, B, C, rolling back from B leaves only A and returns A's filter. If
	 * fromExample is absent, nothing is removed.
	 */
	public Filter rollbackLearning(SubDocument fromExample)
			throws LearningException {
		boolean removing = false;
		Iterator<SubDocument> iter = learningHistory.keySet().iterator();
		while (iter.hasNext()) {
			SubDocument example = iter.next();
			if (example.equals(fromExample)) {
				removing = true;
			}
			if (removing) {
				iter.remove();
			}
		}
		return getActualFilter();
	}

	public LinkedHashMap<SubDocument, Filter> getLearningHistory() {
		return learningHistory;
	}

	public void setLearningHistory(LinkedHashMap<SubDocument, Filter> history) {
		learningHistory = history;
	}

	/**
	 * Copies the values to reach the last one, the filter from the most recently learned example
	 * still in history. Returns null when the history is empty.
	 */
	public Filter getActualFilter() {
		if (learningHistory.values() == null) {
			return null;
		}
		if (learningHistory.values().size() == 0) {
			return null;
		}
		return new LinkedList<Filter>(learningHistory.values()).getLast();
	}
	
	public abstract boolean isCompatibleFilter(Filter actualFilter);
	
	/**
	 * Example-to-filter map kept in learning order. setLearningHistory replaces it wholesale and
	 * getLearningHistory hands out this same instance.
	 */
	protected LinkedHashMap<SubDocument, Filter> learningHistory = null;

}
