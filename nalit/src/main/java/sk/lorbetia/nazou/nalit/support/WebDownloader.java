package sk.lorbetia.nazou.nalit.support;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;

/**
 * Pomocná trieda pre stiahnutie obsahu web stranky v HTML do súboru - "klient"
 */
public class WebDownloader {
	/**
	 * Pomocny log4j logger
	 */
	private Logger log;
	/**
	 * Kontruktor
	 * @throws NalitException spadá sem nenájdenia log4j.properties 
	 */
	public WebDownloader() throws NalitException{
		try{
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.support.WebDownloader");
		}catch(Exception e){
			throw new PropertiesFileNotFoundException();
		}
	}
	/**
	 * Hlavna metoda pomocy, ktorej je uloheu stiahnut zdrojovy HTML kod z web stranky - vstup<url> vystup:<HTML kod> 
	 * @param link - linka na stranku
	 * @param outFile - cesta na vystupny subor, do ktoreho sa uloziZdrojovy kod
	 * @throws NalitException
	 * @see NalitException 
	 */
	public void getPage(String link,String outFile) throws NalitException{
		URL url;
		try{
			url=new URL(link);
		}
		catch(MalformedURLException e){
			log.error("MalformedURL: "+link);
			// Only the log keeps the link, since e is not passed to the thrown exception.
			throw new NalitException();
		}
		try{
			url.openConnection();
			InputStream urlStream = url.openStream();
			FileOutputStream byteFile=new FileOutputStream(outFile);
			// Bytes are copied unchanged in 1000-byte chunks, with no charset conversion. read
			// returns -1 only at the end of the stream.
			byte b[]=new byte[1000];
			int numRead = urlStream.read(b);
			while (numRead != -1) {
				byteFile.write(b,0,numRead);
				numRead = urlStream.read(b);
			}
		urlStream.close();
		byteFile.close();
		log.info("Download successfull: "+link);
		} 
		catch (UnknownHostException e) {
			// UnknownHostException and MalformedURLException extend IOException, so their catches
			// must come before the general one to compile.
			log.error("Unknown URL: "+link);
			throw new NalitException();
		}
		catch(MalformedURLException e){
			log.error("Invalid URL: "+link);
			throw new NalitException();
		}
		catch(IOException e){
			// Any other failure while reading the page or writing the file ends here with this
			// same message.
			log.error("400 Bad request: "+link);
			throw new NalitException();
		}
	}
	public static void main(String[] argv) throws Exception {
		new WebDownloader().getPage("http://www.sample-page.example","c:/b.htm");
	}
}
