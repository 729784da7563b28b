package org.peltaza.wrapper.core.context.subdocument;

import java.util.LinkedList;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.adaption.IAdaptable;
import org.peltaza.wrapper.core.context.subdocument.form.Form;

import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;
import sk.lorbetia.nazou.nalit.nalit_interface.Nalit;
import sk.lorbetia.nazou.nalit.nalit_interface.NalitImplementation;

/**
 * Trieda reprezentujuca podstrom dokumentu v retazcovej reprezentacii objekt
 * sklada sa z String substringu dokumentu a Stringu, kotory predstavuje
 * identifikator jazyka.
 * 
 */
public class LangStringSubDocument extends SubDocument implements IAdaptable {

	private static final long serialVersionUID = 1L;

	/** String predstavujuci substring dokumentu */
	private String subString;

	/** Premenna pre java wrapper na Nalit engine */
	private static Nalit nalit = null;

	/** String pre identifikaciu jazyka */
	private String langCode;

	/** Cesta k profilom Nalitu */
	private static final String pathToProfiles = "conf/nalitprofiles/dunning-2-profiles/";

	/** Kodovanie, ktore Nalit dostane na vstup */
	private static final String encoding = "String";

	/**
	 * @param sourceFilter -
	 *            pouzity filter na ziskanie tohto podstromu dokumentu
	 * @param subString -
	 *            textove udaje pozadovane za podstrom
	 * @throws DocumentException
	 */
	public LangStringSubDocument(Filter sourceFilter, String subString)
			throws DocumentException {

		super(sourceFilter);

		this.subString = subString;

		// Navazanie na NaLit API
		if (nalit == null) {
			try {
				nalit = new NalitImplementation();
			} catch (PropertiesFileNotFoundException pfexcp) {
				throw new DocumentException(
						"Unable to initialize Nalit in LangStringSubDocument - .properties file not found. "
								+ (pfexcp.getMessage() == null ? "" : pfexcp.getMessage()));
			} catch (NalitException inexcp) {
				throw new DocumentException(
						"Unable to initialize Nalit in LangStringSubDocument. "
								+ (inexcp.getMessage() == null ? "" : inexcp.getMessage()));
			}
		}

		// Zavolanie metody, ktora priradi jazyk dokumentu.
		LinkedList result = null;
		try {
			// Language identification runs in the constructor, so a failure here means no document
			// is created.
			result = nalit.identify(pathToProfiles, this.subString, encoding);
		} catch (NalitException ex) {
			throw new DocumentException(
					"Nalit unable to identify language in LangStringSubDocument. "
							+ (ex.getMessage() == null ? "" : ex.getMessage()));
		}

		// Ulozenie vysledku nalitu - kod jazyka je 2. prvok v liste.
		try {
			// The language code is the second element of the result. A result that is too short,
			// null or not a String is reported as a DocumentException.
			langCode = (String) result.get(1);
		} catch (Exception ex) {
			throw new DocumentException(
					"Unrecognized Nalit result in LangStringSubDocument. "
							+ (ex.getMessage() == null ? "" : ex.getMessage()));
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Besides the superclass check, the text and the language code must both match.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LangStringSubDocument other = (LangStringSubDocument) obj;
		if (subString == null) {
			if (other.subString != null) {
				return false;
			}
		} else if (!subString.equals(other.subString)) {
			return false;
		}
		if (langCode == null) {
			if (other.langCode != null) {
				return false;
			}
		} else if (!langCode.equals(other.langCode)) {
			return false;
		}
		return true;
	}

	/**
	 * Vracia nativny String reprezentacie podstromu vytvoreneho v konstruktore
	 * LangStringSubDocument
	 */
	public String getTextContent() throws DocumentException {
		return subString;
	}

	/**
	 * Metoda getLangCode vracia kod jazyka rozpoznany Nalitom pre dokument
	 * LangStringSubDocument
	 */
	public String getLangCode() {
		return langCode;
	}

	// Metoda nie je implementovana v tomto objekte
	@Override
	public Form getFormContent() throws DocumentException {
		throw new DocumentException(
				"getFormContent() not implemented in LangStringSubDocument");
	}

	// Tento dokument nie je formularom
	@Override
	public boolean isFormDocument() {
		return false;
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Adaptation is left to the platform's adapter manager, which returns null when no factory
		// can convert.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
