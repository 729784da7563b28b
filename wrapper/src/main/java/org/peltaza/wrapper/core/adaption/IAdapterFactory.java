/*
 * Contract for the factories that AdapterManager consults: getAdapterList names the target
 * classes, and getAdapter performs the conversion.
 */
package org.peltaza.wrapper.core.adaption;

/**
 * Rozhranie pre adaptacnu factory.
 *
 */
public interface IAdapterFactory {
	
	public Object getAdapter(Object adaptableObject, Class adapterType);
	public Class[] getAdapterList();

}
