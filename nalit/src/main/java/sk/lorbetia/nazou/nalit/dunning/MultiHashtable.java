package sk.lorbetia.nazou.nalit.dunning;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/** 
 * Hashtable in Hashtable, mapping key->postfix->int (containing num of occurence of postfix) 
 *
 */

public class MultiHashtable {
	/**
	 * Maps prefix String to an inner Hashtable of postfix String to Integer count. The raw types
	 * mean every reader casts on this layout.
	 */
	private Hashtable profile;
	private HashSet alphabet;
	
	public MultiHashtable(){
		profile = new Hashtable(2053);
		alphabet = new HashSet(91);		
	}
	
	Hashtable getProfile(){
		return profile;
	}
	
	/**
	 * Replaces the table as given and leaves the alphabet unchanged.
	 */
	void setProfile(Hashtable in){
		profile=in;
	}
		
	/** 
	 *  insert into profile the postfix to its num of occurence, if it is not in
	 *  set it to 1 else increment it 
	 */
	void insert(String key,String value){
		
		if (profile.get(key) == null){
			Hashtable inner = new Hashtable();
			inner.put(value, new Integer(1));
			profile.put(key,inner);
		}else{
			Hashtable inner = (Hashtable)profile.get(key);
			if (inner.get(value)==null){
				inner.put(value, new Integer(1));
			}else{	//+1
				int actNum = ((Integer)inner.get(value)).intValue();
				inner.put(value, new Integer((actNum+1)));
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder returnValue = new StringBuilder();
		Enumeration e = profile.keys(); 		
		while (e.hasMoreElements()){
			String actKey = (String) e.nextElement();
			Hashtable actTable = (Hashtable) profile.get(actKey);				
			
			Enumeration eIn = actTable.keys(); 		
			while (eIn.hasMoreElements()){
				String actValue = (String) eIn.nextElement();
				int actNum = ((Integer)actTable.get(actValue)).intValue();
				
				// Entries are joined with no separator, and one newline is added only at the very
				// end. The order is whatever Hashtable enumeration gives.
				returnValue.append(actKey+"->"+actValue+"->"+actNum);
			}
		}
		returnValue.append("\n");
		return returnValue.toString();
	}
	
	//insert into alphabet for computing totalCharacters(t)
	void addToAlphabet(String in){
		// HashSet drops duplicates, so the size is the number of distinct postfix strings.
		alphabet.add(in);
	}
	
	//returns number of distinct characters seen (t)
	int alphabetSize(){		
		return alphabet.size();
	}
}
