package sk.lorbetia.nazou.nalit.ppm_identifying;

import java.util.Hashtable;
import java.util.LinkedList;

import sk.lorbetia.nazou.nalit.convert_encoding.LoadOrSaveObject;

/**
 * Trieda vyuzita vo vyhodnocovaci a nacitava iba konkretny profil linguisticteho
 * modelu - reprezentuje jeden uzol zo stromovej struktury v klase ProfileTree - obsahuje
 * v sebe list zluceny z hash tabuliek z podstromu v ktorom sa nachadza
 * @see ProfileTree
 * @see EvaluateFiles
 */
public class LoadProfileList {
/**
 * Obsahuje hash tabulky pre modely z dlzkami kontextov 0,1,2,...,modelLevel
 */
	private LinkedList profileList;
	/**
	 * Obsahuje najdlhsi kontext profilu
	 */
	private int modelLevel;
	/**
	 * Konstruktor - cita zo suboru postupne hash tabulky a uklada ich do <val>profileList</val>
	 * @param profileName - nazov suboru s profilom uzla
	 */
	public LoadProfileList(String profileName){
		profileList=readListFromFile(profileName);
		// The list holds one table per context length 0..modelLevel, so four stored tables give
		// modelLevel 3.
		modelLevel=profileList.size()-1;
	}
	/**
	 * Pomocna metoda, ktora prostrednictvom LoadOrSaveObject zo suboru nacita profil
	 * @param profileFile - nazov profilu
	 * @return list hash tabuliek profilu
	 * @see CreateProfileList
	 * @see LoadOrSaveObject
	 */
	private LinkedList readListFromFile(String profileFile){
		LoadOrSaveObject in=new LoadOrSaveObject();
		return (LinkedList)in.loadObject(profileFile);
	}
	/**
	 * Zo zadaneho kontextu vypocita pravdepodobnost vyskytu symbolu a vysledok ulozi
	 * do retList, ktory je navratovou hodnotou metody
	 * @param context - kontext urcitej dlzky, ak je dlhsi ako modelLevel, tak sa vezmu 
	 * znaky od konca
	 * @param phi - symbol ktoreho pravdepodobnost vyskytu v danom kontexte sa hlada
	 * @return list - obsahujuci pravdepodobnosti phi v danom kontexte pre hash tabulky profilu
	 * zacinajuc od najvacsieho sufixu kontextu, alebo null ak sa kontext v profile nenachadza
	 */
	public LinkedList computeProbability(String context, String phi){
		String in=context;
		// Only the last modelLevel characters are used. With modelLevel 3, "abcde" becomes "cde".
		// Shorter contexts stay as they are.
		if(in.length()>modelLevel)in=in.substring(in.length()-modelLevel);
		if(isThereContext(in))return getListOfDoubles(in,phi);
		else return null;
	}
	/**
	 * Pomocna metoda - overuje ci sa kontext nachadza v profile
	 * @param in - kontext
	 * @return true - ak sa kontext nachadza v najvacsej hash tabulke, inak false
	 */
	private boolean isThereContext(String in){
		// The first table holds the longest contexts. Only this table is checked, and the shorter
		// suffixes are then expected in the following tables.
		Hashtable highest=(Hashtable)profileList.getFirst();
		if(highest.get(in)==null)return false;
		else return true;
	}
	/**
	 * Pomocna metoda - na zaklade vstupneho kontextu vytvori list ziskanych pravdepodobnosti
	 * na vystup : ak je hladany znak symbol vo vsetkych kontextoch - vypise sa iba jeden zaznam
	 * ak uprednom sufixe kontextu sa symbol nenachadza - znamena to ze sa vypise minimalne esc.....
	 * @param in - kontext
	 * @param phi - hladany symbol
	 * @return retList - zoznam pravdepodobnosti symbolov vysktu
	 */
	private LinkedList getListOfDoubles(String in,String phi){
		LinkedList retList=new LinkedList();
		for(int i=0; i<profileList.size()-1;i++){
			Hashtable act=(Hashtable)profileList.get(i);
			// Every suffix of a context found in the first table must also be a key here.
			// Otherwise actInner is null and the next line fails.
			Hashtable actInner=(Hashtable)act.get(in);
			Double actValue=(Double)actInner.get(phi);
			// The first table that knows phi ends the list, so a hit in the first table yields a
			// one-element list.
			if(actValue!=null){
				retList.add(actValue);
				return retList;
			}
			actValue=(Double)actInner.get("Esc");
			retList.add(actValue);
			// Drop the oldest character so the next, shorter table is looked up with the matching
			// suffix, e.g. "cde" and then "de".
			in=in.substring(1);
		}
		// The last table is keyed directly by symbol, with no context level.
		Hashtable last=(Hashtable)profileList.getLast();
		Double actValue=(Double)last.get(phi);
		if(actValue!=null)retList.add(actValue);
		else{
			// A symbol unseen even here costs the escape plus the "Other" probability, so the list
			// ends with two values.
			retList.add((Double)last.get("Esc"));
			retList.add((Double)last.get("Other"));
		}
		return retList;
	}
	/**
	 * Metoda vypocita vsetky entropie danej Listovej zoskupiny - vo vsetkych 
	 * hash tabulkach hladaneho uzla a vrati sumu ich-log2Pi
	 * @param in - list hladanych pravd. v profile
	 * @return -log2 zo sucinu pravd. z listu in, 0 ak je list null
	 */
	public double getEntropy(LinkedList in){
		// A context missing from the profile adds zero bits.
		if(in==null)return 0;
		double pi=1;		
		for(int i=0; i<in.size();i++)pi*=(Double)in.get(i);
		double logConversion=java.lang.Math.log(2);
		// The result is in bits: the list 0.5, 0.25 multiplies to 0.125, giving 3.
		double log2Pi=(-1)*(java.lang.Math.log(pi)/logConversion);
		return log2Pi;
	}
	/**
	 * @return maximalna dlzka kontextu v profile
	 */
	public int profileListLevel(){
		return modelLevel;
	}
	/**
	 * Pomocna vypisovacia metoda
	 * @param in - list
	 */
	private void printRetList(LinkedList in){
		if(in!=null){
			for(int i=0; i<in.size();i++){
				System.out.println((Double)in.get(i));
			}		
		}else System.out.println("null");	
	}
}
