/*
 * Base for actions that first select sub-documents from the context's "subDocument" with an
 * optional Pattern and then process each match in order through executeStepWithSubDocument.
 * Without a pattern, the sub-document itself is the single match.
 */
package org.peltaza.wrapper.core.actions;

import java.util.ArrayList;
import java.util.List;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.pattern.Pattern;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

public abstract class PatternAction extends Action {

	private Pattern pattern;
	/**
	 * Message of the error returned for an empty match; FollowLinkAction compares against it to
	 * end its loop without an error.
	 */
	public static String NO_CHILD_DOCUMENTS =  "No child documents filtered.";

	public PatternAction(String lType) {
		super(lType);
	}

	protected ActionError executeStep() throws ActionException, WrapperException {
		List<SubDocument> subDocuments = applyPattern(getContext());
		if (subDocuments != null) {
			// An empty match list is an error carrying NO_CHILD_DOCUMENTS, while a null list from
			// the pattern means nothing to do and returns no error.
			if (subDocuments.size() == 0) {
				return new ActionError(this, new ActionException(NO_CHILD_DOCUMENTS));
			} else {
				for (SubDocument subDocument : subDocuments) {
					ActionError error = executeStepWithSubDocument(subDocument);
					// The first error stops processing of the remaining matches.
					if (error != null) {
						return error;
					}
				}
			}
		}
		return null;
	}


	public Context executeWithContext(Context context)
	throws ActionException{
		List<SubDocument> subDocuments = applyPattern(context);
		Context newContext = new Context(context);
		// Only the first match is passed on; with no matches the new context is left as built from
		// the input.
		if (subDocuments != null && subDocuments.size() > 0) {
			newContext.setVariable("subDocument", subDocuments.get(0));
		}
		return newContext;
	}


	protected abstract ActionError executeStepWithSubDocument(SubDocument subDocument)
	throws ActionException, WrapperException;

	private List<SubDocument> applyPattern(Context context) throws ActionException{
		SubDocument subDocument = (SubDocument) context.getVariable("subDocument");
		if (subDocument == null) {
			// A missing subDocument is always an error, even when no pattern is set.
			throw new ActionException("No subdocument in context", null);
		}
		List<SubDocument> subDocuments = null;
		if (pattern == null) {
			subDocuments = new ArrayList<SubDocument>();
			subDocuments.add(subDocument);
		} else {
			try {
				subDocuments = pattern.applyOn(subDocument);
			} catch (FilterException e) {
				throw new ActionException("Error while applying pattern",e);
			}
		}
		return subDocuments;
	}


	public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

}
