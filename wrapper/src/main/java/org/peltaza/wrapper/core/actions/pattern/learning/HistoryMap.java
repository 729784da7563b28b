/*
 * Keeps an ordered log of key/value pairs in two parallel lists, where the same index in Keys and
 * Values forms one entry and keys may repeat. add rejects a null or empty-string key with -1 and
 * otherwise returns the new entry count. Lookups and rollbacks act on the last occurrence of a
 * key.
 */
package org.peltaza.wrapper.core.actions.pattern.learning;

import java.util.LinkedList;
import java.util.List;

public class HistoryMap<Key, Value> {

	public HistoryMap() {
		
	}
	
	public int add(Key key, Value val) {
		if(key instanceof String)
			if(((String) key).isEmpty())
				return -1;
		if(key == null)
			return -1;
		
		Keys.add(key);		
		Values.add(val);

		assert Keys.size() == Values.size();
		
		return Keys.size();
	}
	
	/**
	 * A null key means the most recent value stored under any key.
	 */
	public Value getLastValue(Key key) {
		if(key == null) {
			if(Values.size()>0)
				return Values.get(Values.size()-1);
			else
				return null;
		}
		
		if(Keys.lastIndexOf(key) == -1)
			return null;
		
		assert Keys.size() == Values.size();
		
		return Values.get(Keys.lastIndexOf(key));		
	}
	
	/**
	 * Cuts the log back to just before the last occurrence of key, dropping that entry and
	 * everything after it. Keys [a, b, a, c] with rollBack(a) leave [a, b] and return 1, the
	 * remaining count of a. An unknown key returns -1 and changes nothing.
	 */
	public int rollBack(Key key) {
		int lastKeyIndex = Keys.lastIndexOf(key);
		int count = Keys.size();
		
		assert Values.size() == count;
		
		if(lastKeyIndex == -1)
			return -1;
		
		for(int i=count-1; i>=lastKeyIndex; i--) {
			Keys.remove(i);
			Values.remove(i);
		}
		
		return countOf(key);
	}
	
	protected int countOf(Key key) {
		int count = 0;
		int size = Keys.size();
		for(int i=0; i<size; i++) {
			if(Keys.get(i).equals(key)) 
				count++;
		}
		return count;
	}
	
	protected List<Value> Values = new LinkedList<Value>();
	protected List<Key> Keys = new LinkedList<Key>();

}
