package sk.lorbetia.nazou.nalit.ppm;

import java.util.Enumeration;
import java.util.Hashtable;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

/**
 * Methods from this class have to work together to create one full PPM model.
 * They are called by class CreatePPMmodel.
 * NOTE: This class can't be called only within a PPM class, because method
 * fillProfilesList from CreatePPMmodel has to call all of them.
 * The MultiHashtable class represents the one level PPM model.
 * Four methods from the MultiHashtable class are used - getTable(), setTable(), size() and insert()
 */

public class CreateHashFromFile {
	/**
	 * Each instance holds one level of the PPM model.
	 */
	MultiHashtable inProfile = new MultiHashtable();
	String encoding;
	
	public CreateHashFromFile(String encoding){
		this.encoding = encoding;
	}
	
    /**
     * Inputs the file into MultiHashtable, counting the occurences of sticking letters
     * and creatins 2D hashtables.
     * @param fileName The filename to be inputted.
     * @param chainSize The length of conditional chain of input characters.
     * @throws NalitException 
     */
	void inputFromFile(String fileName, int chainSize) throws NalitException {
	      ConvertEncoding ce = new ConvertEncoding();
		  String fileInString = ce.convertBytesToString(
		          ce.readBytes(fileName), encoding);
		  if (fileInString.length() < chainSize)
			  throw new NalitException();
		  // Same sliding window as the Dunning profile. Example: "abcd" with chainSize 2 counts
		  // ab->c and bc->d.
		  StringBuilder chain = new StringBuilder(fileInString.substring(0, chainSize));
		     
		  for (int i = chainSize; i < fileInString.length(); i++){
			  StringBuilder postfix = new StringBuilder();
		
			  postfix.append(fileInString.charAt(i));
			  insertChain(chain.toString(), postfix.toString());
				
			  chain.deleteCharAt(0);
			  chain.append(fileInString.charAt(i));
		  }
	 }//inputFromFile()
      
     /**
      * Adds escape character to the profile, or shortens the keys when
      * building a lower level.
      * @param in the n-1-th level of PPM model
      * @param myChainSize The size of conditional chain
      */
     void addEscapes(MultiHashtable in, int myChainSize){
         // This is the live table, so changes below act on it directly.
         Hashtable profile = inProfile.getTable();
         if (in == null){
             //for all first letters we add 1 to Esc
             Enumeration e = profile.keys();
             while(e.hasMoreElements()){
                 String actKey = (String) e.nextElement();
                 Hashtable actTable = (Hashtable) profile.get(actKey);
                 // Esc is set to 1, not incremented. Postfixes are single characters, so no
                 // counted postfix can be named "Esc".
                 actTable.put("Esc", Integer.valueOf(1));
                 profile.put(actKey, actTable);
                 }
          } else {
              // With a lower level given, keys lose their first character. A chain size of 0
              // leaves them unchanged.
              if (myChainSize >= 1){
                  deleteFirstChar(profile);
              }
          }
         //import of changes
         inProfile.setTable(profile);
     }// addEscapes()
     
     /**
      * Deletes the first character from profile. It actually deletes the index.
      * It iterates through the table keys, puts the new keys into other table and
      * then just amends all key values of profile.
      * @param profile The inner table of MultiHashtable
      */
     private void deleteFirstChar(Hashtable profile){ 
         //creating of indexes
         Hashtable temp = new Hashtable();
         
         Enumeration e = profile.keys();
         while(e.hasMoreElements()){
             String actKey = (String) e.nextElement();
             Hashtable actTable = (Hashtable) profile.get(actKey);
             profile.remove(actKey);
             // Shortened keys that collide are merged by insertKey, which adds up counts,
             // including Esc. Example: ab->{c:2} and xb->{c:1,d:1} become b->{c:3,d:1}.
             String newKey = actKey.substring(1);
             //after removal of 1st insert the new indices
             insertKey(temp, newKey, actTable);
         }
         //copy the temp table to ceiling one
         copyTables(temp, profile);
     }//deleteFirstChar()
     
     /**
      * Returns a copy of the Hashtable which represents one level of PPM model
      * @return the copy of the level table
      */
     Hashtable returnProfile(){
    	 // A shallow copy: the inner tables are shared with the live model. The capacity is sized
    	 // to twice the entry count plus one.
    	 Hashtable ret = new Hashtable(1+inProfile.size()*2);
    	 copyTables(inProfile.getTable(), ret);
    	 return ret;
     }//returnProfile()

     /**
      * Returns the MultiHashtable which represents one level of PPM model.
      * We use this method when we call it for MultiHashtable for n-1-th profile.
      * We get the raw MultiHashtable from this method and add escape chars with
      * help of addEscapes() method.
      * @return the MultiHashtable which represents one level of PPM model.
      */
     MultiHashtable returnMultiProfile(){
          // Returns the live object, not a copy.
          return inProfile;
     }//returnMultiProfile()

     /**
      * Inserts one postfix sticking to prefix. 
      * @param prefix - condition chain, which holds for the postfix with probability
      * in this PPM level specified by char num in prefix
      * @param postfix - the character which occurs 
      */
     private void insertChain(String prefix, String postfix){
    		inProfile.insert(prefix, postfix);
     }//insertChain()
     
     /**
      * Inserts keys into hashtables.
      * @param in - the inner hold "name"
      * @param key - actual key
      * @param values - values to be inserted 
      */
     private void insertKey (Hashtable in, String key, Hashtable values){
         //first, we check if our container contains demanded key 
         //if not - we have to create whole inner table
         if (in.get(key) != null){
             // The first inner table stored under a key is kept and has later tables added into
             // it, so that table changes in place.
             Hashtable actTable = (Hashtable) in.get(key);
             //get the inner key and value from our values Hashtable so we can insert it on demand
             Enumeration e = values.keys();
             while(e.hasMoreElements()){
                 String actInnerKeyFromValuesTable = (String) e.nextElement();
                 Object actInnerValueFromValuesTable = values.get(actInnerKeyFromValuesTable);
                 //if the key we want to insert does not exist - just add the whole stuff
                 //but if it exist - add 
                 if (actTable.get(actInnerKeyFromValuesTable) == null){
                     actTable.put(actInnerKeyFromValuesTable, actInnerValueFromValuesTable);
                     } else {
                         Object actualValue = actTable.get(actInnerKeyFromValuesTable);
                         // Counts are assumed to be Integer, and any other type fails the cast.
                         int actualValueInt = ((Integer) actualValue).intValue();
                         int actInnerValueFromValuesTableInt = ((Integer) actInnerValueFromValuesTable).intValue();
                         actTable.put(actInnerKeyFromValuesTable, 
                               Integer.valueOf(actualValueInt + actInnerValueFromValuesTableInt));
                         
                     }//else where the inner array property value exists
             }//while
             //we got the right key - just apply the changes to the container hashtable
             in.put(key, actTable);
         } else {
        	 // Stores the caller's table itself, without copying it.
        	 in.put(key, values);
         }//else where the whole property (key-value) does not exist
    }//insertKey()
     
      /**
       * Copies keys into table
       * @param one source from which we copy
       * @param two destination to which we copy
       */
     private void copyTables(Hashtable one, Hashtable two){
         // The destination is not cleared. Matching keys are overwritten and other keys stay. In
         // deleteFirstChar every key was removed first, so only the new keys remain.
         Enumeration e = one.keys();
         while(e.hasMoreElements()){
              Object oneKey = e.nextElement();
              Object oneValue = one.get(oneKey);
             two.put(oneKey, oneValue);
          }
  }//copyTables()
  
}//class CreateHashFromFile
