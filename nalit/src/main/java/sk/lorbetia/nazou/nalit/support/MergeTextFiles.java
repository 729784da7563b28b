package sk.lorbetia.nazou.nalit.support;

import java.io.File;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;

/**
 * Pomocna nástrojová trieda - merguje textove subory v zadanom adresari
 */
public class MergeTextFiles {
	/**
	 * Pomocny log4j logger
	 */
	private Logger log;
	/**
	 * Kontruktor
	 * @throws NalitException - PropertiesFileNotFoundException
	 * @see NalitException
	 */
	public MergeTextFiles() throws NalitException{
		try{
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.support.MergeTextFiles");
		}catch(Exception e){
			throw new PropertiesFileNotFoundException();
		}
	}
	/**
	 * Metoda spoji textove subory v zadanej zlozey - najprv nacita 
	 * subory a ulozi ich do StringBuildra odkial vypise do vytvoreneho suboru
	 * ( ine kodovani vsatkeho suboru je mozne znormalozovat )
	 * @param inDir - vstupny adresar
	 * @param totalSize - po prekroceni tohto poctu nacitanych bytov sa dalsie subory uz necitaju
	 * @param whereToSave - vystupny subor
	 * @param inEnc Kodovanie vstupnych suborov
	 * @param outEnc Kodovanie vystupneho suboru 
	 * @throws NalitException
	 */
	public void merge(String inDir,int totalSize, String whereToSave, String inEnc,String outEnc) throws NalitException{	
		File dir=new File(inDir);
		// list() gives null when inDir is not a readable directory. Its order is not guaranteed,
		// so the merge order can vary.
		String files[]=dir.list();
		ConvertEncoding c=new ConvertEncoding();
		int actSize=0;
		StringBuilder outFile=new StringBuilder();
		for(int i=0; i<files.length;i++){
			// No separator is inserted between the directory and the name, so inDir must end with
			// one.
			byte actInBytes[]=c.readBytes(inDir+files[i]);
			outFile.append(c.convertBytesToString(actInBytes,inEnc));
			actSize+=actInBytes.length;
			// The limit counts input bytes and is checked after appending, so the file that
			// crosses it is still merged. With totalSize 100 and two 60-byte files, both are
			// written.
			if(actSize>totalSize)break;
		}
		byte out[]=c.convertFromStringToBytes(outFile.toString(),outEnc);
		c.writeBytes(out,whereToSave);
		log.info("Merge succesful - from:"+inDir+" to:"+whereToSave);		 
	}
}
