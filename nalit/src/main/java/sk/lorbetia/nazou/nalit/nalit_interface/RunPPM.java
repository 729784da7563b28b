package sk.lorbetia.nazou.nalit.nalit_interface;

import java.io.File;
import java.util.LinkedList;

import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.ppm.ConvertToDoubles;
import sk.lorbetia.nazou.nalit.ppm.ConvertToFractions;
import sk.lorbetia.nazou.nalit.ppm.CreatePPMmodel;
import sk.lorbetia.nazou.nalit.ppm_identifying.LoadProfileList;
import sk.lorbetia.nazou.nalit.ppm_identifying.ReadTextAndGetEntropy;

/**
 * Class RunPPM provides own implementation of methods to do the actions
 *
 */

public class RunPPM {
	/**
	 * Builds PPM profiles and scores texts by entropy, reporting winners through father.
	 */
	private int level; // length of input prefix for creating the profile.
	private NalitImplementation father;

	public RunPPM(int level, NalitImplementation caller) {
		this.level = level;
		this.father = caller;
	}

	public void createProfile(String inputTextFile, String whereToSaveFile,
			String encoding) throws NalitException {
		// initialisation:
		CreatePPMmodel model = new CreatePPMmodel(inputTextFile, level, encoding);
		ConvertToFractions fractions = new ConvertToFractions(model.returnProfiles());
		fractions.convert();
		ConvertToDoubles doubles = new ConvertToDoubles(fractions.returnFractionList());
		doubles.convert();
		doubles.saveDoublesList(whereToSaveFile);
	}

	/**
	 * Profile order must match the father's language order, since the winning index is mapped
	 * through it.
	 */
	public void manyProfilesManyTexts(LinkedList profiles,
			String testTextDir, String encoding) throws NalitException {
		// Creating list of profiles list

		LinkedList profileList = new LinkedList();
		for (int i = 0; i < profiles.size(); i++) {
			LoadProfileList profile = new LoadProfileList((String) profiles.get(i));
			profileList.add(profile);

		}

		// init part
		String dirList[];
		String actFile;


		// find the matches between input texts and profiles
		dirList = (new File(testTextDir)).list();
		if (dirList == null)
			throw new NalitException();
		for (int i = 0; i < dirList.length; i++) {
			// The name is appended directly, so testTextDir must end with a path separator.
			actFile = testTextDir + dirList[i];
			double actResults[] = new double[profileList.size()];
			for (int k = 0; k < actResults.length; k++) {
				actResults[k] = 0;
			}

			// find matches of JUST THIS testText with actProfile
			for (int j = 0; j < profileList.size(); j++) {
				actResults[j] = (new ReadTextAndGetEntropy(actFile,
						(LoadProfileList) profileList.get(j), encoding))
						.returnTotalEntropy();
			}
			// the lower the entropy value is, the more matches has been found..
			// so, at this, find the best match.
			int best = findBestEntropy(actResults);
			father.refreshIdentificationResults(actFile, best);
		}

	}

	/**
	 * Strict < keeps the earlier index on ties.
	 */
	private int findBestEntropy(double[] actResults) {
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

}
