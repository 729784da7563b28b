package sk.lorbetia.nazou.nalit.ppm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

/**
 * This class combines outer client with methods which actually process the
 * PPM model. It creates (aka fills up) LinkedList which holds all "PPM" profiles.
 * The profiles are Hashtables containing keyhashes with Hashtable values
 * with used character occurrence.
 */

public class CreatePPMmodel{
    /**
     * Order of entries: the table for modelLevel, then one per level down to 1, then the
     * single-character table last. Level 3 gives four entries.
     */
    private LinkedList profiles;
    private int modelLevel;
    
    public CreatePPMmodel(String inputFile, int level, String encoding)
        throws NalitException {
        profiles = new LinkedList();
        modelLevel = level;
        fillProfilesList(inputFile, encoding);
    }//CreatePPMmodel()
    
    /**
     * This returns the live list, not a copy.
     */
    public LinkedList returnProfiles(){
        return profiles;
    }//returnProfiles()
    
    private void fillProfilesList(String inputFile, String encoding)
        throws NalitException {
      
        CreateHashFromFile creator = new CreateHashFromFile(encoding);
        //first we always can add the first level - that is the #(c) and Esc
        creator.inputFromFile(inputFile, modelLevel);
        creator.addEscapes(null, modelLevel);
        profiles.add(creator.returnProfile());
                
        // With modelLevel 1 this loop does not run, and the list ends with two entries.
        for (int i=modelLevel-1; i > 0; i--){
             creator.addEscapes(creator.returnMultiProfile(), i);
           profiles.add(creator.returnProfile());
        }
        //after creating all one-char profiles we add their lowest elemental profile
        CreateLowestLevelHashFromFile lowLevelCreator = new CreateLowestLevelHashFromFile(inputFile, encoding);
        profiles.add(lowLevelCreator.returnProfile());
    }//fillProfilesList()
    
    public String toString(){
        StringBuilder out = new StringBuilder();
        //go through all models except last
        for (int i=0; i<profiles.size()-1; i++){
            MultiHashtable act = new MultiHashtable();
            act.setTable((Hashtable) profiles.get(i));
            out.append(act.toString());
        }
        //last level
        Hashtable last = (Hashtable) profiles.getLast();
        Enumeration e = last.keys();
        while(e.hasMoreElements()){
            String actKey = (String) e.nextElement();
            Integer actValue = (Integer) last.get(actKey);
            out.append(actKey +"->"+ actValue);
        }
        out.append("\n");
        return out.toString();
    }//toString()
    
    
}
