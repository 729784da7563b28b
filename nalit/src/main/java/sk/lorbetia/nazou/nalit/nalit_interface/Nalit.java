package sk.lorbetia.nazou.nalit.nalit_interface;

import java.util.LinkedList;

import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;

/**
 * Interface NALIT: provide specification of NALIT functions.
 *
 */

public interface Nalit {

	/**
	 * Function to generate profiles of trainText(s).
	 * 
	 * @param trainTexts
	 *            - training files as a string array
	 * @param languages
	 *            - string array of representation of training languages from
	 *            trainTexts[]
	 * @param encoding
	 *            - encoding of training texts(file)
	 * @param profileDir
	 *            - path to a directory where all generated profiles will be
	 *            saved.
	 * @param method
	 *            - identification method used (using by parent class to find
	 *            suitable profile)
	 * @param prefixLength
	 *            - length of prefix used for profile generation
	 * @throws NalitException
	 */
	public void createProfiles(String[] trainTexts, String[] languages,
			String encoding, String profileDir, String method, int prefixLength)
			throws NalitException;

	/**
	 * Function for language identification.
	 * 
	 * @param pathToProfiles
	 *            - path to directory with profiles
	 * @param input
	 *            - input text(file) to be identifyed
	 * @param encoding
	 *            - encoding type of input files
	 * @return a linked list of a "input text - identifyed language" pairs
	 * @throws NalitException
	 */
	public LinkedList identify(String pathToProfiles, String input,
			String encoding) throws NalitException;

	/**
	 * Function for language identification using single(one) profile of a
	 * language.
	 * 
	 * @param pathToProfile
	 *            - path to one profile of a language
	 * @param input
	 *            - input text(file) to be identifyed
	 * @param encoding
	 *            - encoding type of input text(file)
	 * @param treshold
	 *            - treshold limit of identification Important: you should know
	 *            what you are doing, it is dependable on language.profile, e.g.
	 *            can map to 1 that all test texts matches the profile language
	 * @return a linked list of file - identification results (true or false)
	 * @throws NalitException
	 */
	public LinkedList ERID(String pathToProfile, String input,
			String encoding, double treshold) throws NalitException;

}
