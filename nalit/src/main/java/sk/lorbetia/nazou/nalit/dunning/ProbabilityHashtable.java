package sk.lorbetia.nazou.nalit.dunning;

import java.util.Enumeration;
import java.util.Hashtable;

import sk.lorbetia.nazou.nalit.convert_encoding.LoadOrSaveObject;

/** 
*	This class converts data from MultiHashtables to 
*	log probabilities stored in Hashtable mapping key->postfix->probability
*/

public class ProbabilityHashtable {
	Hashtable profileP;
	int alphabet;
	
	/**
	 * in maps key to (postfix to Integer count). alphabet is the number of possible postfixes and
	 * must be positive.
	 */
	public ProbabilityHashtable(int alphabet, Hashtable in) {
		this.alphabet=alphabet;
		profileP = new Hashtable(in.size()*2+1);
		convertFromMultihashToProbabilityHash(in);			
	}

	/** 
	* 	for each key count sum for all postfixes in current key
	*	and compute the smoothed log probability of each postfix
	*/
	private void convertFromMultihashToProbabilityHash(Hashtable in){
		Enumeration e = in.keys(); 		
		while (e.hasMoreElements()){
			String actKey = (String) e.nextElement();
			Hashtable actTable = (Hashtable) in.get(actKey);			
			
			//get sum in current key
			int sumInKey = 0;
			// Needs a first pass because every probability depends on the key's total count.
			Enumeration eIn = actTable.keys(); 		
			while (eIn.hasMoreElements()){				
				String actValue = (String) eIn.nextElement();
				int actNum = ((Integer)actTable.get(actValue)).intValue();
				
				sumInKey += actNum;
			}
			
			//count probabilities
			Hashtable newTable = new Hashtable();
			eIn = actTable.keys();
			while (eIn.hasMoreElements()){				
				String actValue = (String) eIn.nextElement();
				int actNum = ((Integer)actTable.get(actValue)).intValue();
				
				// Add-one smoothing. With count 3, sum 10 and alphabet 30 this gives log(4/40),
				// about -2.30.
				double actProb = ( ((double)(actNum+1))/(sumInKey+alphabet) );
				actProb=Math.log(actProb);
				
				newTable.put(actValue, new Double(actProb));
			}
			
			//put probability to be a other char as in existing content of the key
			double actProb = ( ((double)(1)) /(sumInKey+alphabet) );
			actProb=Math.log(actProb);
			newTable.put("Other", new Double(actProb));
			
			profileP.put(actKey, newTable);
		}
		
		//first unused chain or totaly unused char(ie. 'ľ')
		double forAllOther = ((double)1)/alphabet;
		// The top-level "Other" is a Double, not a table, so readers must check the key before
		// casting.
		profileP.put("Other", new Double(Math.log(forAllOther)));
	}
	
	@Override
	public String toString() {
		StringBuilder out= new StringBuilder();
		Enumeration e = profileP.keys(); 		
		while (e.hasMoreElements()){
			String actKey = (String) e.nextElement();
			if (actKey=="Other"){
				double actValue = ((Double)profileP.get(actKey)).doubleValue();
				out.append(actKey+"-> "+actValue);			
			} else {
			
				Hashtable actTable = (Hashtable) profileP.get(actKey);				
			
				Enumeration eIn = actTable.keys(); 		
				while (eIn.hasMoreElements()){
					String actValue = (String) eIn.nextElement();
					double actNum = ((Double)actTable.get(actValue)).doubleValue();
				
					out.append(actKey+"-> "+actValue+"-> "+actNum);
				}			 
			}
		}
		out.append("\n");
		return out.toString();
	}
	
	
	//saves ProbabilityHashtables/multihashtable to a file fName
	void saveHashtable(String fName){
		new LoadOrSaveObject().saveObject(fName,profileP);
	}
}
