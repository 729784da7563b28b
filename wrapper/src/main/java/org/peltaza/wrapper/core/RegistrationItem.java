package org.peltaza.wrapper.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Registration data for one class, with key-value sub items.
 * This class is meant to be instantiated multiple times
 * to have one instance for each kind of action, parser, etc.
 */
public class RegistrationItem {
    /**
     * Public, so entries can be put here directly without the duplicate check of addSubItem.
     */
    public HashMap<String,String> subItems;
    private String className;
    
    public RegistrationItem(String name) {
    	if(name == null || name.length() == 0)
    		throw new IllegalArgumentException("RegistrationItem - name missing");
    	className = name;
    	subItems = new HashMap<String,String>();
    }
 
    public String getClassName() {
        return className;
    }

	/**
	 * addSubItem
	 *
	 * @param key key of the new SubItem
	 * @param value value of the new SubItem
	 * @return 0 if the item was added, -1 if the key already exists
	 */
    public int addSubItem(String key, String value) {
    	// An existing key keeps its old value. A null value can be stored.
    	if(subItems.containsKey(key))
    		return -1;
    	subItems.put(key, value);
    	return 0;
    }

	/**
	 * removeSubItem
	 *
	 * @param key key of the remove Item
	 * @return 0 if the remove operation was successful, -1 if the key is unknown
	 */
    public int removeSubItem(String key) {
    	if(!subItems.containsKey(key))
    		return -1;
    	subItems.remove(key);
    	return 0;
    }

	/**
	 * getValue
	 *
	 * @param key key of the SubItem
	 * @return the value of the SubItem, or null if the key is unknown
	 */
    public String getValue(String key) {
    	// Gives null both for an unknown key and for a key stored with a null value.
    	if(!subItems.containsKey(key))
    		return null;
    	return subItems.get(key);
    }

	/**
	 * getKeys
	 *
	 * @return the keys of all SubItems
	 */
    public LinkedList<String> getKeys() {
    	// Keys come in HashMap order, which is unspecified. The list is a copy.
    	LinkedList<String> keys = new LinkedList<String>();
    	Iterator<String> iter = subItems.keySet().iterator();
    	while(iter.hasNext()) {
    		String key = iter.next();
    		keys.add(key);
    	}
    	return keys;
    }

    @Override
    public String toString() {
		// Gives null when no "Description" sub item has been added.
		return getValue("Description");
	}
}
