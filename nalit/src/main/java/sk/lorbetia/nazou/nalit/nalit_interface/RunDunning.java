package sk.lorbetia.nazou.nalit.nalit_interface;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.dunning.CreateHash;
import sk.lorbetia.nazou.nalit.dunning.ReadTextAndGetProbability;
import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;

/**
 * Class RunDunning provides own implementation of methods to do the actions
 *
 */

public class RunDunning {
	/**
	 * Builds Dunning profiles and scores texts against loaded profiles, reporting winners back to
	 * the NalitImplementation that created it.
	 */
	private Logger log;

	private int level; // length of input prefix for creating the profile.
	private LinkedList profiles;
	private NalitImplementation father;

	/**
	 * For profile creation only. level, profiles and father stay unset.
	 */
	public RunDunning() throws PropertiesFileNotFoundException {
		try {
			log = Log4JConfig
					.initLogger("sk.lorbetia.nazou.nalit.nalit_interface.RunDunning");
		} catch (Exception e) {
			throw new PropertiesFileNotFoundException();

		}
	}

	public RunDunning(int level, LinkedList profileList,
			NalitImplementation caller) throws PropertiesFileNotFoundException {
		try {
			log = Log4JConfig
					.initLogger("sk.lorbetia.nazou.nalit.nalit_interface.RunDunning");
		} catch (Exception e) {
			throw new PropertiesFileNotFoundException();

		}

		this.level = level;
		this.father = caller;

		profiles = new LinkedList();

		// Profiles are kept in list order, so a result index matches the caller's language index.
		for (int i = 0; i < profileList.size(); i++) {
			profiles.add((new ReadTextAndGetProbability((String) profileList
					.get(i))).getProfile());
		}

	}

	public void createProfile(String fromWhichFile, String whereToSave,
			int chainLen, String encoding) throws NalitException {
		CreateHash hash = new CreateHash();
		hash.processAndSave(fromWhichFile, whereToSave, chainLen, encoding);

	}

	public void manyProfilesManyTestTexts(String input, String encoding)
			throws NalitException {
		// with which profile the input text probability is lower/higher

		// init part
		double actResults[] = new double[profiles.size()];
		for (int k = 0; k < actResults.length; k++) {
			actResults[k] = 0;
		}
		String dirList[];
		String actFile;

		if (!(encoding.equals("String"))) {

			// find the matches between input texts and profiles
			dirList = (new File(input)).list();
			if (dirList == null) {
				log.error("Something is wrong with testing files directory:" + input);
				throw new NalitException();
			}
			for (int i = 0; i < dirList.length; i++) {
				// The name is appended directly, so input must end with a path separator.
				actFile = input + dirList[i];
				for (int k = 0; k < actResults.length; k++) {
					actResults[k] = 0;
				}

				// find matches of JUST THIS testText with actProfile
				for (int j = 0; j < profiles.size(); j++) {
					// Negated so that findBestProb's minimum picks the highest raw sum. Example:
					// raw sums -120 and -80 become 120 and 80, and index 1 wins.
					actResults[j] = (-1)
							* OneProfileOneTestText(actFile,
									(Hashtable) profiles.get(j),
									encoding);
				}
				// the higher the value is, the more matches has been found..
				// so, at this, find the best match.
				int best = findBestProb(actResults);
				father.refreshIdentificationResults(actFile, best);

			}
		} else {
			for (int j = 0; j < profiles.size(); j++) {
				actResults[j] = (-1)
						* OneProfileOneTestText(input,
								(Hashtable) profiles.get(j),
								encoding);
			}

			int best = findBestProb(actResults);
			father.refreshIdentificationResults(input, best);

		}

	}

	/**
	 * Function to find the bset matching profile to an input text.
	 * 
	 * @param actResults
	 *            - a double array with probability bteween one input text and
	 *            the available profiles.
	 * @return pointer to index where the best probaility result is.
	 */
	private int findBestProb(double[] actResults) {
		// Strict < keeps the earlier index on ties. An empty array has no index 0 and throws.
		double actBestValue = actResults[0];
		int bestPointer = 0;
		for (int i = 1; i < actResults.length; i++) {
			double actValue = actResults[i];
			if (actValue < actBestValue) {
				bestPointer = i;
				actBestValue = actValue;
			}
		}

		return bestPointer;
	}

	/**
	 * Function to compute the probability between one profile and one input
	 * text.
	 * 
	 * @param input
	 *            - file or a string with input text
	 * @param in
	 *            - a profile to be computed to (Hashtable model)
	 * @param encoding
	 *            - encoding of input text
	 * @return probability between in profile and input text.
	 * @throws NalitException
	 */
	private double OneProfileOneTestText(String input, Hashtable in,
			String encoding) throws NalitException {
		// The text is read and scanned again for every profile.
		ReadTextAndGetProbability probability = new ReadTextAndGetProbability(
				in, input, level, encoding);
		return probability.result();
	}

	/**
	 * Function to check how much similar the text/file is with the given single
	 * profile.
	 * 
	 * @param input
	 *            - file or string with input text
	 * @param encoding
	 *            - encoding of input text
	 * @param limit
	 *            - is an UNDER limit, if results are more, language is not
	 *            probably found
	 * @return a linked list of input - result ("true" or "false") pairs
	 * @throws NalitException
	 */
	public LinkedList ERID_oneProfileManyTexts(String input, String encoding,
			double limit) throws NalitException {

		LinkedList<String> results = new LinkedList();

		// init part
		String dirList[];
		String actFile;

		if (!(encoding.equals("String"))) {

			// find the matches between input texts and profiles
			dirList = (new File(input)).list();
			// The input must be a listable directory ending with a separator. ERID checks the
			// directory before calling.
			for (String name : dirList) {

				actFile = input + name;

				double result = (-1)
						* OneProfileOneTestText(actFile,
								(Hashtable) profiles.get(0),
								encoding);

				long actFileSize = (new File(actFile)).length();
				// Normalized by size in bytes, not characters, which differ for multi-byte
				// encodings. Example: a rating of 500 over a 250-byte file gives 2.0.
				double normResult = result / actFileSize;

				log
						.debug("file:" + actFile + "\n" + "normalized rating:"
								+ (float) normResult + "(rating:"
								+ (float) result + "/fileSize:" + actFileSize
								+ ")\n");

				boolean under = false;
				// "true" means the normalized rating fell below limit.
				if (normResult < limit) {
					under = true;
				}

				results.add(actFile);
				results.add((new Boolean(under)).toString());

			}
			return results;
		}
		// there is only one input to be checked
		else {
			double result = (-1)
					* OneProfileOneTestText(input,
							(Hashtable) profiles.get(0), encoding);

			// Divided by the full character count, including the first level characters that add
			// no chain. Example: a rating of 30 over 15 characters gives 2.0.
			double normResult = result / input.length();

			log
					.debug("text:'" + input + "'\n" + "normalized rating:"
							+ (float) normResult + "(rating:" + (float) result
							+ "/fileSize:" + input.length() + ")");
			boolean under = false;
			if (normResult < limit) {
				under = true;
			}

			results.add(input);
			results.add((new Boolean(under)).toString());
			return results;

		}

	}

}
