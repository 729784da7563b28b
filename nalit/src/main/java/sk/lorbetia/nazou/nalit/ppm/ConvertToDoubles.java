package sk.lorbetia.nazou.nalit.ppm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import sk.lorbetia.nazou.nalit.convert_encoding.LoadOrSaveObject;

/**
 * Converts the PPM model from fractions to double value between 0 and 1. 
 * This helps later.
 */

public class ConvertToDoubles {
	/**
	 * Expected layout: every element but the last maps a context key to an inner table of symbol
	 * -> Fraction, and the last element is a flat table of symbol -> Fraction.
	 */
	private LinkedList fractions;
	private LinkedList doubles;
	
	public ConvertToDoubles(LinkedList old){
		fractions = old;
		doubles = new LinkedList();
	}
	
	/**
	 * Each call appends to doubles without clearing it, so a second call repeats the whole list.
	 * An empty list throws NoSuchElementException at getLast.
	 */
	public void convert() {	
		// Stops one short of the end because the last element has only one level and is converted
		// separately below.
		for (int i=0; i<fractions.size()-1; i++){
			Hashtable act = (Hashtable) fractions.get(i);
			Hashtable newAct = new Hashtable(act.size());
		    Enumeration e = act.keys();
			while(e.hasMoreElements()){
				String actKey = (String) e.nextElement();
				Hashtable actTable = (Hashtable) act.get(actKey);
				//1st inner hashtable which represents one level
				Hashtable newActTable = new Hashtable(actTable.size());
				Enumeration eIn = actTable.keys();
				while(eIn.hasMoreElements()){
					String actValue = (String) eIn.nextElement();
					//2nd inner hashtable (values from first) which represents letter
					//and its number of occurences
					Fraction actNum = (Fraction) actTable.get(actValue);
					double actNumDoubleValue = actNum.doubleValue();
					// 2nd inner hashtable created
					newActTable.put(actValue, Double.valueOf(actNumDoubleValue));
				}
				//created again 1st inner hashtable
				newAct.put(actKey, newActTable);
			} //i-th element from the list with all models
			// Added at the same index as its source, so the levels keep their order.
			doubles.add(newAct);
		}
		
		//we have to process first level before importing
		Hashtable last = (Hashtable) fractions.getLast();
		Hashtable newLast = new Hashtable();
	    Enumeration e = last.keys();
		while(e.hasMoreElements()){
			String actKey = (String) e.nextElement();
			Fraction actValue = (Fraction) last.get(actKey);
			double actNumDoubleValue = actValue.doubleValue();
			newLast.put(actKey, new Double(actNumDoubleValue));
		}
		//import the first level
		doubles.add(newLast);
	}//convert()
	
	/**
	 * Saves the doubles PPM model into a file.
	 * @param fileName The file to which the PPM model will be stored.
	 */
	public void saveDoublesList(String fileName){
		// Saves whatever convert() has produced; before convert() this is an empty list.
		new LoadOrSaveObject().saveObject(fileName, doubles);
	}
	
	/**
	 * Hashtable enumeration order is unspecified and entries are appended with no separator, so
	 * this text is for inspection, not parsing.
	 */
	public String toString(){
		StringBuilder out = new StringBuilder();
		//go through all models except last
		for (int i=0; i<doubles.size()-1; i++){
			Hashtable act = (Hashtable) doubles.get(i);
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
					Double actNum = (Double) actTable.get(actValue);
					out.append(actKey +"->"+ actValue +"->"+ actNum);
				}
			}
			out.append("\n");
		}
		//last level
		Hashtable last = (Hashtable) doubles.getLast();
	    Enumeration e = last.keys();
		while(e.hasMoreElements()){
			String actKey = (String) e.nextElement();
			Double actValue = (Double) last.get(actKey);
			out.append(actKey +"->"+ actValue);
		}
		out.append("\n");
		return out.toString();
	}//toString()
}
