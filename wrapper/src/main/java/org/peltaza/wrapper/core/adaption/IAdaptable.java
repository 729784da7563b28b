package org.peltaza.wrapper.core.adaption;

/**
 * Rozhranie, ktore deklaruje odpovidajuca trieda, ktora ma mozonst adaptovat
 *
 */
public interface IAdaptable {
	/**
	 * Lets an object supply an extension of the requested type itself.
	 */
	public Object getAdapter(Class adapter);
}
