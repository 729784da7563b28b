package sk.lorbetia.nazou.nalit.dunning;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

//creates probability hashtables from text file and saves them to file
public class CreateHash {
	private MultiHashtable inProfile;
	
	public CreateHash(){
		this.inProfile=new MultiHashtable();
	}
		
	public void processAndSave(String inFile, String outFile, int chainSize, String encoding) 
	throws NalitException{
		inputFromFile(inFile, chainSize, encoding);
		convertToProbAndSave(outFile);
	}
	
	//reads in a text file and inserts chains of size chainSize to HashTables
	private void inputFromFile(String fileName, int chainSize, String encoding)throws NalitException {
		ConvertEncoding ce = new ConvertEncoding();
		byte[] fileInBytes = ce.readBytes(fileName);
		// an unreadable file or a text shorter than one chain gives no profile
		if (fileInBytes == null)
			throw new NalitException();
		String fileInString = ce.convertBytesToString(fileInBytes,encoding);
		if (fileInString.length() < chainSize)
			throw new NalitException();
		
		// Sliding window: every character after the first chainSize ones is counted as the postfix
		// of the chainSize characters before it. Example: "abcd" with chainSize 2 gives ab->c and
		// bc->d. A text of exactly chainSize characters yields no chains and no error.
		StringBuilder prefix = new StringBuilder(fileInString.substring(0,chainSize));
		for (int i=chainSize; i<fileInString.length(); i++){
			StringBuilder postfix = new StringBuilder();
			postfix.append(fileInString.charAt(i));
			// Only postfix characters enter the alphabet, so one of the first chainSize characters
			// counts only if it appears again later.
			inProfile.addToAlphabet(postfix.toString());
						
			insertChain(prefix.toString(),postfix.toString());
			
			//shift
			prefix.deleteCharAt(0);
			prefix.append(fileInString.charAt(i));
		}
	}
	
	//counts one occurrence of postfix after prefix in inProfile, prefix-> postfix->num
	private void insertChain(String prefix, String postfix){
		inProfile.insert(prefix,postfix);
	}
	
	//converts from MultiHashtables to ProbabilityHashtables and saves to a file
	private void convertToProbAndSave(String fName){
		// The alphabet size t goes along with the raw counts for the probability conversion.
		ProbabilityHashtable converted = new ProbabilityHashtable(inProfile.alphabetSize(),inProfile.getProfile());
		converted.saveHashtable(fName);
	}
}
