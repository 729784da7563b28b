/*
 * Saves any object to a named file with Java serialization and reads it back, logging each outcome
 * through the logger the constructor sets up. Failures are logged and not passed on: saveObject
 * returns silently and loadObject returns null, so callers must check the loaded value themselves.
 */
package sk.lorbetia.nazou.nalit.convert_encoding;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;

public class LoadOrSaveObject {
	private Logger log;	
	public LoadOrSaveObject(){
		try {
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.dunning.LoadOrSaveObject");
		} catch (IOException e) {
			//log stays null, program will work until someone tries to log something
			//then NullPointerException is thrown
		}
	}
	
	//saves object to the fname
	public void saveObject(String fname,Object data){		
			try {
				FileOutputStream fos = new FileOutputStream(fname);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				// Closing the ObjectOutputStream also closes the FileOutputStream beneath it,
				// which flushes the serialized bytes to disk.
				oos.close();
				log.debug("Object saved successfully to file:"+fname);
			}catch (FileNotFoundException e){
				log.error("File not found:"+fname);
			} catch (IOException e) {
				log.error("IOException:"+fname);
			} 
	}
	
	//loads object from the fname
	public Object loadObject(String fname){		
		try {
			FileInputStream fis = new FileInputStream(fname);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The object comes back as whatever type was written, so the caller must cast it;
			// ReadTextAndGetProbability casts it to Hashtable.
			Object o = ois.readObject();
			ois.close();
			log.debug("Object loaded successfully from:"+fname);
			return o;
		} catch (FileNotFoundException e){
			log.error("File not found:"+fname);
		} catch (IOException e) {
			log.error("IOException:"+fname);
		} catch (ClassNotFoundException e) {
			log.error("ClassNotFoundException:"+e);
		} 
		
		// Reached after any caught failure, so a missing file, a read error and an unknown class
		// all give the same null.
		return null;
	}
}
