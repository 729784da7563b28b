package sk.lorbetia.nazou.nalit.ppm;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * MultiHashtable is in the form outerkey (one char sometimes called "prefix")
 * and then hashtable containing all used characters from this prefix sticking 
 * to the prefix and the occurence for each character.
 */

public class MultiHashtable{
	Hashtable profile;

	/**
	 * Constructor
	 */
	public MultiHashtable(){
		profile = new Hashtable(2053);
	}
	
	 Hashtable getTable(){
		 return profile;
	 }
	 
	 /**
	  * Replaces the table outright. Later inserts expect it to hold String keys mapped to inner
	  * tables of Integer counts.
	  */
	 void setTable(Hashtable in){
		 profile = in;
	 }
	 
	 
	 int size(){
		 return profile.size();
	 }
	 
	 /**
	  * Counts how often value follows key: the first sighting stores 1 and each later one adds 1.
	  * Hashtable rejects null, so a null key or value throws NullPointerException.
	  */
	 public void insert(String key, String value){
	   
	   //first, we check if our container contains demanded key 
	   //if not - we have to create whole inner table
	   if (profile.get(key) == null){
	       Hashtable inner = new Hashtable();
	       inner.put(value, Integer.valueOf(1));
	     //then we insert the newly created table with array property into the mother one
	       profile.put(key, inner);
	         } else {
	            Hashtable inner = (Hashtable) profile.get(key);
	            if (inner.get(value) == null){
	               inner.put(value, Integer.valueOf(1));
	            } else {
	        	 int actNum = ((Integer) inner.get(value)).intValue();
	        	 inner.put(value, Integer.valueOf(actNum+1));
	          }//inner if
	        
	    }//outsider if
	}//insert()
	 
	 /**
	  * Order follows Hashtable enumeration and entries run together with no separator; a single
	  * newline ends the whole dump.
	  */
	 public String toString(){
		 StringBuilder returnValue = new StringBuilder();
		 Enumeration e = profile.keys();
         while(e.hasMoreElements()){
             String actKey = (String) e.nextElement();
             //1st inner hashtable which represents one level
             Hashtable actTable = (Hashtable) profile.get(actKey);
             Enumeration eIn = actTable.keys();
             while(eIn.hasMoreElements()){
            	 String actValue = (String) eIn.nextElement();
                 //2nd inner hashtable (values from first) which represents letter
                 //and its number of occurences
                 int actNum = ((Integer) actTable.get(actValue)).intValue();
                 returnValue.append(actKey +"->"+ actValue +"->"+ actNum);
             }
         }
         returnValue.append("\n");
         return returnValue.toString();
	 }//toString()
}//class MultiHashtable
