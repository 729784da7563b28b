package org.peltaza.wrapper.core.context.subdocument;

import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.adaption.IAdaptable;
import org.peltaza.wrapper.core.context.subdocument.form.Form;

/**
 * Trieda reprezentujuca podstrom dokumentu v retazcovej reprezentacii.
 * 
 */
public class StringSubDocument extends SubDocument implements IAdaptable, ISubDocumentWithText {

	private static final long serialVersionUID = 1L;

	/** String predstavujuci substring dokumentu */
	private String subString;

	/**
	 * @param sourceFilter -
	 *            pouzity filter na ziskanie tohto podstromu dokumentu
	 * @param subString -
	 *            textove udaje pozadovane za podstrom
	 */
	public StringSubDocument(Filter sourceFilter, String subString) {
		super(sourceFilter);
		this.subString = subString;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// The cast always succeeds here, because super.equals has already returned false for null
		// and for objects of another class.
		StringSubDocument other = (StringSubDocument) obj;
		// Two instances are equal only when their filters are equal and their texts are equal. A
		// null text equals only another null text.
		return subString == null ? other.subString == null : subString.equals(other.subString);
	}

	public String getTextContent() throws DocumentException {
		// Returns the text exactly as it was passed to the constructor, so it can be null.
		return subString;
	}

	// Metoda nie je implementovana v tomto objekte
	@Override
	public Form getFormContent() throws DocumentException {
		throw new DocumentException(
				"getFormContent() not implemented in StringSubDocument");
	}

	// Tento dokument nie je formularom
	@Override
	public boolean isFormDocument() {
		return false;
	}
}
