package sk.lorbetia.nazou.nalit.ppm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;

/**
* Creates the lowest level of PPM model
*/

public class CreateLowestLevelHashFromFile{
    private Logger log;

  /**
   * Keys are one-character strings mapped to Integer counts, plus the keys "Other" and "Esc" added
   * after reading. No single character can clash with those names.
   */
  Hashtable profile;
  HashSet alphabet;
  
  /**
   * Constructor
   */
   public CreateLowestLevelHashFromFile(String fileName, String encoding){
       try {
           log = Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.ppm.CreateLowestLevelHashFromFile");
       } catch (IOException e) {
       }
       profile = new Hashtable();
       alphabet = new HashSet();
       // The whole file is read and counted here, so the profile is complete once the constructor
       // returns.
       inputFromFile(fileName, encoding);
   }
   
    /**
     * Inputs the file into the profile, counting the occurrences of single characters
     * and adding the Other and Esc entries.
     * @param fileName The filename to be inputted.
     * @param encoding The encoding of the file, as for the higher levels.
     */
    void inputFromFile(String fileName, String encoding){
        try {
            File inputFile = new File(fileName);
            InputStreamReader in = new InputStreamReader(new FileInputStream(inputFile), encoding);
            
            int ch;
            // read() returns one UTF-16 unit, so a character outside the Basic Multilingual Plane
            // is counted as two separate surrogate entries.
            while ((ch = in.read()) != -1) {
                StringBuilder oneChar = new StringBuilder();
                oneChar.append((char) ch);
                addToProfile(oneChar.toString());
            }
            // "Other" is the number of distinct characters. "Esc" is taken after "Other" is added,
            // so the minus one leaves the same number: "abca" gives a=2, b=1, c=1, Other=3, Esc=3.
            profile.put("Other", new Integer(alphabet.size()));
            profile.put("Esc", new Integer(profile.size()-1));
            in.close();
            
        } catch (FileNotFoundException e) {
            // On a read error the counts gathered so far stay, but "Other" and "Esc" are never
            // added.
            log.error("File not found:"+fileName);
        } catch (IOException e) {
            log.error("IOException:"+fileName);
        }
    }//inputFromFile()
    
    /**
     * The set ignores repeats, so alphabet.size() is the number of distinct characters seen.
     */
    void addToProfile(String in){
        alphabet.add(in);
        if (profile.get(in) == null){
            profile.put(in, new Integer(1));
        } else {
            int count = ((Integer) profile.get(in)).intValue();
            profile.put(in, new Integer(count+1));
        }
    }
    
    void copyTables(Hashtable one, Hashtable two){
        Enumeration e = one.keys();
        while(e.hasMoreElements()){
             Object oneKey = e.nextElement();
             Object oneValue = one.get(oneKey);
            two.put(oneKey, oneValue);
         }
    }//copyTables()
    
     /**
      * Returns the Hashtable which represents last level of PPM model
      * @return a copy of the lowest level table
      */
     Hashtable returnProfile(){
         // Capacity 1+2n for n entries. Keys and values are shared with the profile, but the table
         // itself is new.
         Hashtable ret = new Hashtable(1+profile.size()*2);
         copyTables(profile, ret);
         return ret;
     }//returnProfile()
    
}
