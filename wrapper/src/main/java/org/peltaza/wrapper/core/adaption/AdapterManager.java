package org.peltaza.wrapper.core.adaption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Rozhrani pro spravu adapteru u jednotlivych objektu. Adaptery (rozsireni objektu)
 * jsou zaregistrovany pod nazvem tridy.
 * @see IAdapterFactory
 *
 */
public class AdapterManager {
	/**
	 * Hashmapa databaze adapteru:<br>
	 * Kluc: nazov triedy<br>
	 * Hodnota: zoznam adapterov kompatibilnych s touto triedou (implementacia IAdapterFactory)
	 *
	 */
	private HashMap<String, List<IAdapterFactory>> factories = new HashMap<String, List<IAdapterFactory>>();
	/**
	 * zisti, ci factory dokaze adaptovat 'adaptable' (reprezentuje triedu) na triedu 'adapter'   
	 * @param adaptable    
	 * @param adapter 
	 * @return adapter, ak uspesne katalogovany, inak null
	 * @see IAdapterFactory
	 */
	public Object getAdapter(Object adaptable, Class adapter) {
		// If type is unknown, return null
		List<IAdapterFactory> list = factories.get(adaptable.getClass().getName());
		// Lookup uses the exact runtime class name, so a subclass of a registered class finds no
		// factories.
		if (list != null) {
			for (IAdapterFactory factory : list) {
                for (int i = 0; i < factory.getAdapterList().length; i++) {
                	// Types are compared by identity. The first factory listing the type wins, and
                	// its result is returned even if null, without trying later factories.
                	if (factory.getAdapterList()[i] == adapter) {
                		return factory.getAdapter(adaptable, adapter);
                	}
                }
			}
		}
		return null;
	}

	/**
	 * Same matching as getAdapter, but no factory is called, so true does not promise a non-null
	 * adapter.
	 */
	public boolean hasAdapter(Object adaptable, Class adapter) {
		// If type is unknown, return false
		List<IAdapterFactory> list = factories.get(adaptable.getClass().getName());
		if (list != null) {
			for (IAdapterFactory factory : list) {
                for (int i = 0; i < factory.getAdapterList().length; i++) {
                	if (factory.getAdapterList()[i] == adapter) {
                		return true;
                	}
                }
			}
		}
		return false;
	}

	
	/**
	 * Zaregistruje factory na konretnu triedu
	 * @param factory adaptacna trieda
	 * @param adaptable nazov triedy, pre ktoru je urcena factory
	 */
	public void registerAdapters(IAdapterFactory factory, Class adaptable) {
		// Registering the same factory twice stores it twice. Each unregister call then removes
		// only one occurrence.
		List<IAdapterFactory> list = factories.get(adaptable.getName());
		if (list == null) {
			list = new ArrayList<IAdapterFactory>();
			factories.put(adaptable.getName(), list);
		}
		list.add(factory);
	}
	/**
	 * Odstrani adaptery rozsirenia.
	 * @param factory adaptacna trieda
	 */
	public void unregisterAdapters(IAdapterFactory factory) {
		// Lists left empty stay in the map, which hasAdapter and getAdapter treat as no match.
		for (Iterator iterator = factories.values().iterator(); iterator.hasNext();) {
			((List)iterator.next()).remove(factory);
		}
	}
	/**
	 * Odstrani adaptery rozsirenia.
	 * @param factory adaptacna trieda
	 * @param adaptable nazov triedy, pre ktoru je urcena factory
	 */
	public void unregisterAdapters(IAdapterFactory factory, Class adaptable) {
		List<IAdapterFactory> list = factories.get(adaptable.getName());
		if (list != null)
			list.remove(factory);
	}

}
