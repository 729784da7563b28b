package sk.lorbetia.nazou.nalit.convert_encoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

/**
 * The four-argument constructor does the whole conversion (file to String to file) and throws
 * NalitException at the first step that fails. The no-argument constructor only prepares the
 * logger for callers who use the helper methods.
 */
public class ConvertEncoding {
	private Logger log;
	
	public ConvertEncoding(String inputFile, String inputEncoding, String outputFile, String outputEncoding) throws NalitException {
		try {
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.convertEncoding.ConvertEncoding");
		} catch (IOException e) {
			//log stays null, program will work until someone tries to log something
			//then NullPointerException is thrown
		}
		
		//read file and check for possible errors
		byte[] in = readBytes(inputFile);
		if (in == null) {
			log.error("No bytes came from input file:"+inputFile);
			throw new NalitException();
		}
		
		//convert to String and check for possible errors
		String inUnicode = convertBytesToString(in, inputEncoding);
		if (inUnicode == null) {
			log.error("Error converting byte array to String, input file:"+inputFile+" encoding:"+inputEncoding);
			throw new NalitException();
		}
		
		//converts from unicode to output encoding and check for possible errors
		byte[] out = convertFromStringToBytes(inUnicode,outputEncoding);
		if (out == null){
			log.error("Error converting String to array, file:"+inputFile+" encoding:"+inputEncoding);
			throw new NalitException();
		}
		
		//writes to output file (outputFile)
		writeBytes(out,outputFile);
		
		//if all is ok, returns nothing and writes action to log
		log.info("Conversion successful from:"+inputFile+" to:"+outputFile);	
	}
	
	public ConvertEncoding() {
		try {
			log=Log4JConfig.initLogger("sk.lorbetia.nazou.nalit.convertEncoding.ConvertEncoding");
		} catch (IOException e) {
			//log stays null, program will work until someone tries to log something
			//then NullPointerException is thrown
		}		
	}
	
	// reads as many bytes as its size from specified file
	public byte[] readBytes(String fileName) {
		try {
			File inputFile = new File(fileName);
			// The stream is opened before the length is read, so a missing file goes to the
			// FileNotFoundException branch.
			FileInputStream in = new FileInputStream(inputFile);
			
			int fileSize = (int) inputFile.length();
			// One array holds the whole file, sized from its length at this moment.
			byte[] readBuffer = new byte[fileSize];
			in.read(readBuffer);			
			in.close();
			return readBuffer;
		
		} catch (FileNotFoundException e) {
			log.error("File not found " + fileName);
			// Null is the failure signal here, so every caller has to check for it.
			return null;
		} catch (IOException e2){
			log.error("IOException " + fileName);
			return null;
		}		
	}

	// converting from specified encoding to java.String
	public String convertBytesToString(byte[] inField, String encoding) throws NalitException {
		String converted;
		try {
			// Bytes that are not valid in the charset are replaced, not rejected. Only an unknown
			// charset name fails.
			converted = new String(inField,encoding);
		} catch (UnsupportedEncodingException e) {
			log.error("Unsupported Encoding:"+encoding);
			throw new NalitException();
		}
		return converted;	
	}
	
	//transforms to bytes in specified characterset
	public byte[] convertFromStringToBytes(String in, String encoding) {
		try {
			// Characters the target charset cannot represent become its replacement byte, so
			// output can silently lose characters.
			return in.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			log.error("Unsupported Encoding: "+encoding);
			return null;
		}
	}

	//write specified bytes to specified file
	public void writeBytes(byte[] inField, String fileName) throws NalitException {
		try {
			// An existing output file is truncated and overwritten.
			FileOutputStream out = new FileOutputStream(fileName);
			out.write(inField);
			out.close();
		} catch (FileNotFoundException e) {
			log.error("File not found " + fileName);
			throw new NalitException();
		} catch (IOException e2){
			log.error("IOException " + fileName);
			throw new NalitException();
		}		
	}	
}
