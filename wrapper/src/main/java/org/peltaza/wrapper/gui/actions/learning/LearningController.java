/*
 * Contract for starting interactive learning of a pattern action's pattern, reporting failures as
 * learning or filter exceptions.
 */
package org.peltaza.wrapper.gui.actions.learning;

import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningException;

public interface LearningController {

	public void learnPattern(PatternAction action) throws LearningException,
			FilterException;

}
