package sk.lorbetia.nazou.nalit.support;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;

/**
 * HiwaParser obsahuje iba verejny konstruktor,
 * v ktorom moze pouzivatel zadat vstupne ulozenie zdrojoveho HTML kodu
 */
public class HiwaParser {
	/**
	 * log4j logger - logovanie v HiwaParser
	 */
	private Logger log;
	/**
	 * Vstupny subor (HTML)
	 */
	private String in;
	/**
	 * Vystupny subor(textovy subor z in)
	 */
	private String out;
	/**
	 * Kodovanie zdrojoveho suboru 
	 */
	private String sourceEnc;
	/**
	 * Kodovanie suboru, v ktorom je ulozeny parsovany web stranky
	 */
	private String destEnc;
	/**
	 * Pomocny string s parsovanym textom, ktory 
	 * doplna metoda handleText z triedy TextFromHtml
	 * @see TextFromHtml
	 */
	protected StringBuilder parsedText;
	/**
	 * Kontruktor - inizializuje vstupy/vystupy tejto triedy
	 * @param inFile vstupny subor (HTML)
	 * @param outFile vystupny subor  
	 * @param inEncoding kodovanie vstupneho suboru
	 * @param outEncoding kodovanie vystupneho suboru
	 * @throws NalitException
	 */
	public HiwaParser(String inFile, String outFile, String inEncoding, String outEncoding) throws NalitException{
		// Any failure to set up the logger is reported as PropertiesFileNotFoundException.
		try{
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.support.HiwaParser");
		}catch(Exception e){
			throw new PropertiesFileNotFoundException();
		}
		// TextFromHtml gets this instance and, per the field comment, fills parsedText, so the
		// builder must exist before parsing starts.
		parsedText=new StringBuilder();
		in=inFile;
		out=outFile;
		sourceEnc=inEncoding;
		destEnc=outEncoding;
		try{
			Reader r=new InputStreamReader(new FileInputStream(in),sourceEnc);
			ParserDelegator parser=new ParserDelegator();
			HTMLEditorKit.ParserCallback callback=new TextFromHtml(this);
			try {
				// The last argument, true, makes the parser ignore charset declarations inside the
				// page. The reader already decodes with sourceEnc.
				parser.parse(r,callback,true);
			} finally {
				// The reader is closed even when parsing throws.
				r.close();
			}
			// Output is written only after the whole page is parsed. Any failure here, including
			// the write, becomes a NalitException with the input file logged.
			writeParsedStringToFile(parsedText.toString());
			log.info("parsing:"+inFile+" to:"+outFile);
		}catch(Exception e){
			log.error("Parsing Error:"+inFile);
			throw new NalitException();
		}
	}
	
	/**
	 * Pomocna metoda - vypise parsovany HTML kod do suboru
	 * @param parsedText - texotva reprezentacia HTML suboru
	 */
	private void writeParsedStringToFile(String parsedText) throws NalitException {
		ConvertEncoding save=new ConvertEncoding();
		// The text is converted to destEnc bytes before it is saved, so the output encoding can
		// differ from the input one.
		byte[] bytesToSave=save.convertFromStringToBytes(parsedText,destEnc);
		save.writeBytes(bytesToSave,out);
	}
}
