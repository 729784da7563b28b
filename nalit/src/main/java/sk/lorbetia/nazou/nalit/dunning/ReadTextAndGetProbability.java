/*
 * Scores a text against a character chain profile that maps each prefix to a table of postfix log
 * probabilities. Each prefix also has an "Other" entry, and the profile has a top-level "Other"
 * value. The score is the sum of the log probabilities of each character given the chainSize
 * characters before it. The first constructor scores the text at once. The second only loads a
 * saved profile, so its result() stays 0.
 */
package sk.lorbetia.nazou.nalit.dunning;

import java.util.Hashtable;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.convert_encoding.LoadOrSaveObject;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

public class ReadTextAndGetProbability {
	private Hashtable profile;
	private double textProbability;
	private String encoding;
	
	public ReadTextAndGetProbability(Hashtable in, String testText, int chainSize, String encoding)throws NalitException{
		profile=in;
		textProbability=0;
		this.encoding=encoding;
		readText(testText, chainSize);
	}
	
	public ReadTextAndGetProbability(String profileFile) {
		// If the profile file cannot be loaded, loadObject returns null and profile is left null.
		profile = readProfile(profileFile);
		textProbability=0;
	}
	
	public Hashtable getProfile() {
		return profile;
	}
	
	public double result(){
		return textProbability;
	}
	
	//encoding "String" means testText is the text itself, otherwise it is a file name
	private void readText(String testText, int chainSize) throws NalitException {
		String fileInString= new String();
		// The literal encoding name "String" switches from reading a file to scoring the argument
		// text directly.
		if (!encoding.equals("String")){
			ConvertEncoding ce = new ConvertEncoding();
			fileInString = ce.convertBytesToString(ce.readBytes(testText),encoding);
		} else {
			fileInString=testText;
		}
		// a text shorter than one chain can not be compared, as identify refuses a short string
		if (fileInString.length() < chainSize)
			throw new NalitException();
		
		// The window slides one character at a time: with chainSize 2 and text "abcd", the lookups
		// are ("ab","c") and ("bc","d"), so a text of length n gives n - chainSize terms.
		StringBuilder prefix = new StringBuilder(fileInString.substring(0,chainSize));
		for (int i=chainSize; i<fileInString.length(); i++){
			StringBuilder postfix = new StringBuilder();
			postfix.append(fileInString.charAt(i));
			
			// Adding logs is the same as multiplying the probabilities, so the result is the log
			// of the whole text's probability under the profile.
			getActProbability(prefix.toString(),postfix.toString());
			
			//shift
			prefix.deleteCharAt(0);
			prefix.append(fileInString.charAt(i));
		}
	}
		
	private Hashtable readProfile(String profileFile) {
		LoadOrSaveObject in = new LoadOrSaveObject();
		return (Hashtable) in.loadObject(profileFile);
	}

	private void getActProbability(String prefix, String postfix){
		Hashtable inTable = (Hashtable)profile.get(prefix);
		if (inTable!=null){
			Double inValue = (Double)inTable.get(postfix);
			if (inValue!=null){
				textProbability += inValue.doubleValue();
			} else {
				// A known prefix with an unseen next character uses that prefix's smoothed "Other"
				// value, 1/(sum + alphabet) in log form.
				textProbability += ((Double)inTable.get("Other")).doubleValue();
			}
		} else {
			// An unseen prefix falls back to the top-level "Other", the log of 1/alphabet; this
			// entry is a Double, not a table.
			textProbability += ((Double) profile.get("Other")).doubleValue();
		} 		
	}
	
}
