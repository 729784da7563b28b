package org.peltaza.wrapper.core.actions.errorhandler;

import java.io.Serializable;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.ActionError;

/**
 * Predstavlja rozhranie pre vytvorenie handlera, ktory spracuje chybu vzniknutu pri operacii v akcii.
 */
public interface ErrorHandler extends Serializable {

	/**
	 * Vysledok spracovania chyby
	 */
	public enum ErrorResponse {
		/** Zahodenie chyby a pokracovanie v zlucovaci */
		IGNORE_CONTINUE,
		/** Vratenie chyby ako vysledok */
		RETURN_ERROR,
		/** Vratenie prazdneho vysledku */
		RETURN_NOERROR
	}
	
	/**
	 * Spracuje chybu vzniknutu v operacii v akcii.
	 * @param error Chyba, ktora vznikla.
	 * @return Spracovanie chyby.
	 * @throws WrapperException Chyba nastala pri spracovani chyby.
	 */
	public ErrorResponse handleError(ActionError error) throws WrapperException;
}
