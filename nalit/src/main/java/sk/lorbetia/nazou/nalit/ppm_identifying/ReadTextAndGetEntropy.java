package sk.lorbetia.nazou.nalit.ppm_identifying;

import java.util.LinkedList;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

/**
 * Tato konecna trieda vyuzivajuca LoadProfileList spocita celkovu entropiu 
 * nazaj prechadzaneho textu (testText) na zaklade predcitaneho profile
 * @see CreateTextPPM
 */
public class ReadTextAndGetEntropy {
	/**
	 * Premena, ktora sluzi na privolavanie metod pre spocitanie entropie
	 */
	private LoadProfileList profile;
	/**
	 * Maximalna dlzka kontextu
	 */
	private int modelLevel;
	/**
	 * Hodnota sumu entropii daneho textu 
	 */
	private double textEntropy;
	/**
	 * Kodovanie testoveho textu
	 */
	private String encoding;
	
	/**
	 * Kontruktor vyhladajuci vsetky nenulove hash tabulky pre dany text 
	 * @param testText - vstupny subor
	 * @param inProfile - profile danej kategorierencie
	 * @param encoding - kodovanie vstupneho suboru
	 * @throws NalitException
	 * @see LoadProfileList 
	 */
	public ReadTextAndGetEntropy(String testText, LoadProfileList inProfile, String encoding) throws NalitException{
		profile=inProfile;
		modelLevel=profile.profileListLevel();
		textEntropy=0;
		this.encoding=encoding;
		// The whole entropy is computed here, so returnTotalEntropy only returns the stored sum.
		readText(testText);
	}
	/**
	 * Vrati celkovu enropiu textu 
	 * @return entropia textu vypoctovaneho na zaklade jeho kodovania a pravdepodobnosti ulozenych v profiloch 
	 */
	public double returnTotalEntropy(){
		return textEntropy;
	}
	/**
	 * Cita text a na zaklade tochto updatuje svoj vnutorny stav
	 * @param testText - subor ktory sa hlada
	 * @throws NalitException
	 */
	private void readText(String testText) throws NalitException{
		ConvertEncoding ce=new ConvertEncoding();
		String fileInString=ce.convertBytesToString(ce.readBytes(testText),encoding);
		StringBuilder prefix;
		StringBuilder postfix;
		//inicializcia kontextu veryfikovaneho textu
		prefix=new StringBuilder(fileInString.substring(0,modelLevel));
		for(int i=modelLevel; i<fileInString.length();i++){
			postfix=new StringBuilder();
			postfix.append(fileInString.charAt(i));
			textEntropy+=getEntropy(prefix.toString(),postfix.toString());
			// The prefix stays exactly modelLevel long. With modelLevel 2 and "abcd", c is scored
			// after "ab", then d after "bc". deleteCharAt needs a non-empty prefix, so modelLevel
			// must be at least 1.
			prefix.deleteCharAt(0);
			prefix.append(fileInString.charAt(i));
		}
	}
	/**
	 * Vrati entropiu pre prefix postfix v tejto kategorii - vypocet z List-u
	 * @param prefix - prefix
	 * @param postfix - postfix
	 * @return entropia v danej kategorii pre prefix - postfix znak
	 */
	private double getEntropy(String prefix, String postfix){
		LinkedList actListForPostfix=profile.computeProbability(prefix,postfix);
		return profile.getEntropy(actListForPostfix);				
	}
}
