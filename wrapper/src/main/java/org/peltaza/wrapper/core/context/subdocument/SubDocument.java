/*
 * Base type for processed fragments of a source document: it stores the filter that produced the
 * fragment and a positive/negative flag that starts as positive. Equality and hash codes depend
 * only on the runtime class and the filter. Adapters are looked up through Platform's
 * AdapterManager.
 */
package org.peltaza.wrapper.core.context.subdocument;

import java.io.Serializable;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.adaption.IAdaptable;
import org.peltaza.wrapper.core.context.subdocument.form.Form;

/**
 * Superclass pre vsetky triedy predstavujuce strojovo spracovatelny podstrom
 * dokumentu.
 * 
 * 
 */
public abstract class SubDocument implements Serializable, IAdaptable {
	
	// Filter, ktorym bol tento podstrom zo zdrojoveho dokumentu ziskany
	private Filter sourceFilter;

	/**
	 * Label flag; it starts true and changes only through setPositive.
	 */
	private boolean positive;

	public SubDocument(Filter sourceFilter) {
		this.sourceFilter = sourceFilter;
		this.positive = true;
	}

	public Filter getSourceFilter() {
		return sourceFilter;
	}

	public abstract boolean isFormDocument();

	public abstract Form getFormContent() throws DocumentException;

	/**
	 * Porovnanie SubDocument on base of sourceFilter.
	 * 
	 * @see SubDocument
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Two fragments of the same class with equal filters count as equal even when their
		// content differs; subclasses add checks for their own fields.
		SubDocument other = (SubDocument) obj;
		if (sourceFilter == null) {
			if (other.sourceFilter != null)
				return false;
		} else if (!sourceFilter.equals(other.sourceFilter))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses only the filter, so it stays consistent with equals.
		return sourceFilter == null ? 0 : sourceFilter.hashCode();
	}

	public boolean isPositive() {
		return positive;
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
	}
	
	/**
	 * AdapterManager looks factories up by this object's exact runtime class name, so a factory
	 * registered for a parent class is not found for a subclass.
	 */
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
