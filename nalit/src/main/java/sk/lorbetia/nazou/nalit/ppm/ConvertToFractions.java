package sk.lorbetia.nazou.nalit.ppm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * The ConvertToFractions class helps perform fractions between n and t+1
 * when they are created as integers occurences. It implements SimplePPMC.
 */
public class ConvertToFractions{
	private LinkedList oldList;
	private LinkedList fractionList;
    
    /**
     * The list is kept, not copied. convert() reads it as nested tables of Integer counts that end
     * with one flat table.
     */
    public ConvertToFractions(LinkedList old){
        oldList = old;
        fractionList = new LinkedList();
    }
    
    /**
     * Getter
     * @return fractionList
     */
    public LinkedList returnFractionList(){
    	return fractionList;
    }
    
    /**
     * Converts the PPM hashtable model implemented with help of LinkedList into
     * LinkedList of Hashtables again. Resp. said the Integers values which 
     * represent character occurrence for each Table, they are turned into fractions
     * which represent the probability of specific character occurrence. 
     * Here we have to use the PPMC algorithm, that is why we have two methods - for
     * all levels except the 1st one and another method for the 1st level.
     */
    public void convert(){
       	// The last level must be converted after the others so it ends up as the final element,
       	// the position toString and ConvertToDoubles read it from.
       	convertAllExceptLast();
        convertLast();
    }//convert()
    
    /**
     * Converts all levels except first to fractions
     */
    private void convertAllExceptLast(){
        // The final element is flat, so it is left for convertLast().
        for (int i=0; i<oldList.size()-1; i++){
            Hashtable act = (Hashtable) oldList.get(i);
            Hashtable convertedTable = new Hashtable();
            Enumeration e = act.keys();
            while(e.hasMoreElements()){
                String actKey = (String) e.nextElement();
                //1st inner hashtable which represents one level
                Hashtable actTable = (Hashtable) act.get(actKey);
                Hashtable newTable = convertInnerTable(actTable);
                convertedTable.put(actKey, newTable);
            }//we have the actual level converted
            fractionList.add(convertedTable);
        }//for all tables except last
    }//convertAllExceptLast()
    
    /**
     * Converts the level except last
     * @param actTable inner level datastructure
     * @return the table with fractions
     */
    private Hashtable convertInnerTable(Hashtable actTable){
        int countPhi; // counter of occurence of specific symbol
        //how many distinct characters with actTable.size()-1 discounting
        //these which have 0 on front
        
        Fraction actFraction;
        Hashtable newTable = new Hashtable(actTable.size());
        // t is the entry count less one, leaving out one non-symbol entry in each inner table.
        int t = actTable.size()-1;
        // n totals the counts of every key except "Esc" and "Other".
        int n = getN(actTable);
        
        Enumeration e = actTable.keys();
        while(e.hasMoreElements()){
            String phi = (String) e.nextElement();
            countPhi = ((Integer) actTable.get(phi)).intValue();
            actFraction = PPMC(n, t, phi, countPhi);
            newTable.put(phi, actFraction);
        }
        return newTable;
    }//convertInnerTable()
    
    /**
     * Implements the simple PPMC algorithm which returns Fraction based on 
     * these supplied variables
     */
    private Fraction PPMC(int n, int t, String phi, int countPhi){
        // Symbols and "Esc" share the denominator n+t. For example, counts a=3 and b=1 plus an Esc
        // entry give n=4 and t=2, so a=3/6, b=1/6 and Esc=2/6. "Other" gets 1/countPhi instead, so
        // a zero count there gives a zero denominator.
        if (phi == "Esc"){
            return new Fraction(t, n+t);
        } else if (phi == "Other"){
            return new Fraction(1, countPhi);
        } else {
            return new Fraction(countPhi, n+t);
        }
    }//PPMC()
    
    /**
     * Every value is unboxed as an Integer, so each key must map to an Integer count.
     */
    private int getN(Hashtable actTable){
        int n=0; // how many different c with count of occurence in context
        //we have to go through all conditional probabilities
        Enumeration e = actTable.keys();
        while(e.hasMoreElements()){
            String actKey = (String) e.nextElement();
            if (actKey != "Esc" && actKey != "Other"){
                int actValue = ((Integer)actTable.get(actKey)).intValue();
                n = n + actValue;
            }
        }
        return n;
    }//getN()
    
    /**
     * Converts the last element (in our case Hashtable) of List with hashtables (PPM model).
     */
    private void convertLast(){
        int countPhi; // counter of occurence of specific symbol
        
        Fraction actFraction;
        Hashtable actTable = (Hashtable) oldList.getLast();
        Hashtable newTable = new Hashtable(actTable.size());
        // The last level holds two non-symbol entries, so t subtracts two instead of one.
        int t = actTable.size()-2;
        int n = getN(actTable);
        
        Enumeration e = actTable.keys();
        while(e.hasMoreElements()){
            String phi = (String) e.nextElement();
            countPhi = ((Integer) actTable.get(phi)).intValue();
            actFraction = PPMC(n, t, phi, countPhi);
            newTable.put(phi, actFraction);
        }
        
        fractionList.add(newTable);
    }//convertLast()
    
   
    public String toString(){
        StringBuilder out = new StringBuilder();

        //go through all models except last
        for (int i=0; i<fractionList.size()-1; i++){
            Hashtable act = (Hashtable) fractionList.get(i);
            Enumeration e = act.keys();
            while(e.hasMoreElements()){
                String actKey = (String) e.nextElement();
                //1st inner hashtable which represents one level
                Hashtable actTable = (Hashtable) act.get(actKey);
                Enumeration eIn = actTable.keys();
                while(eIn.hasMoreElements()){
                    String actValue = (String) eIn.nextElement();
                    //2nd inner hashtable (values from first) which represents letter
                    //and its number of occurences
                    Fraction actNum = (Fraction) actTable.get(actValue);
                    out.append(actKey +"->"+ actValue +"->"+ actNum.upValue() +"/"+ actNum.downValue());
                }
            }
            out.append("\n");
        }
        //last level
        Hashtable last = (Hashtable) fractionList.getLast();
        Enumeration e = last.keys();
        while(e.hasMoreElements()){
            String actKey = (String) e.nextElement();
            Fraction actValue = (Fraction) last.get(actKey);
            out.append(actKey +"->"+ actValue.upValue() +"/"+ actValue.downValue());
        }
        out.append("\n");
        return out.toString();
    }//toString()
}//ConvertToFractions()
