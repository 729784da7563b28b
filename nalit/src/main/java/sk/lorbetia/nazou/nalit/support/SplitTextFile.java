package sk.lorbetia.nazou.nalit.support;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;

/**
 * Rozdeli textovy subor na menšie podla kritérií
 */
public class SplitTextFile {
	/**
	 * Pomocný log4j logger
	 */
	private Logger log;
	/**
	 * Kontruktor
	 * @throws NalitException - PropertiesFileNotFoundException
	 */
	public SplitTextFile() throws NalitException{
		try{
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.support.SplitTextFile");
		}catch(Exception e){
			throw new PropertiesFileNotFoundException();
		}
	}
	/**
	 * Metóda pre rozdelenie obsahu súboru na menšie subory
	 * @param inFile vstupny subor
	 * @param outDir vystupny adresar obsahujuci zozkupene subory
	 * @param splitSize pocet znakov, podla ktorych sa súbory rozdelia
	 * @throws NalitException
	 */
	public void split(String inFile, String outDir, int splitSize) throws NalitException{
		try{
			File in=new File(inFile);
			String inFileName=in.getName();
			BufferedReader b=new BufferedReader(new FileReader(in));
			// The file count comes from the length in bytes, while the loop below counts
			// characters from a reader in the platform's default encoding. With multi-byte
			// characters the last files may get fewer characters or none.
			int howManyFiles=(int)in.length();
			// This rounds up: 30 bytes with splitSize 10 give 3 files, and 31 give 4, the last
			// holding one character.
			howManyFiles= (int)Math.ceil((double)howManyFiles/(double)splitSize);
			for(int j=0; j<howManyFiles;j++){
				// outDir is joined as-is, so it must end with a separator. Names are the index, a
				// dash and the input name, such as "0-big.txt".
				String outFileName=outDir+j+"-"+inFileName;
				PrintWriter p=new PrintWriter(new BufferedWriter(new FileWriter(outFileName)));
				int c;
				// Once input runs out, read() returns -1 and the remaining passes write nothing.
				for(int i=0; i<splitSize;i++)if((c=b.read())>=0){
					p.write(c);
				}
				p.close();
			}
			b.close();
			log.info("Split succesful from: "+inFile+" to: "+outDir);
		}catch(Exception e){
			log.error("Input/output error:"+e);
			throw new NalitException();
		}	
	}
	/**
	 * Metóda pre rozdelenie obsahu súboru na menšie subory - pretazena metoda pre obmedzenie poctu vystupnych suborov
	 * @param inFile vstupny subor
	 * @param outDir vystupny adresar obsahujuci zozkupene subory
	 * @param splitSize pocet znakov, podla ktorych sa súbory rozdelia
	 * @param howMany - obmedzovac poctu vystupnych suborov
	 * @throws NalitException
	 */
	public void split(String inFile, String outDir, int splitSize, int howMany) throws NalitException{
		try{
			File in=new File(inFile);
			String inFileName=in.getName();
			BufferedReader b=new BufferedReader(new FileReader(in));
			int howManyFiles=(int)in.length();
			howManyFiles= (int)Math.ceil((double)howManyFiles/(double)splitSize);
			// This stops after howMany files even if input remains. The rest of the file is left
			// unread.
			for(int j=0; j<howManyFiles && j<howMany;j++){
				String outFileName=outDir+j+"-"+inFileName;
				PrintWriter p=new PrintWriter(new BufferedWriter(new FileWriter(outFileName)));
				int c;
				for(int i=0; i<splitSize;i++)if((c=b.read())>=0){
					p.write(c);
				}
				p.close();
			}
			b.close();
			log.info("Split succesful from: "+inFile+" to: "+outDir);
		}catch(Exception e){
			log.error("Input/output error:"+e);
			throw new NalitException();
		}
	}
}
