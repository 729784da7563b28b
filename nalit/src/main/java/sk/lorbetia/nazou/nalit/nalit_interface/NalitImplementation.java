package sk.lorbetia.nazou.nalit.nalit_interface;

import java.io.File;
import java.util.LinkedList;

import org.apache.log4j.Logger;

import sk.lorbetia.nazou.nalit.log4j_support.Log4JConfig;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_exceptions.PropertiesFileNotFoundException;

/**
 * Class NalitImplementation provides encapsulation of NALIT functions.
 *
 */

public class NalitImplementation implements Nalit {
	/**
	 * private attributes of NalitImplementation implementing Nalit interface
	 */
	private Logger log;

	/**
	 * Filled by the first identify call and reused afterwards. Later calls ignore a different
	 * pathToProfiles.
	 */
	private String[] profilesDirListLangs;
	private LinkedList<String> identificationResults;
	private RunDunning dunningProfiles;
	private int modelLevel;
	private String method;
	/**
	 * Full paths of the profiles, in the same order as profilesDirListLangs.
	 */
	private LinkedList inputForIdentification;

	/**
	 * constructor of the Nalit Implementation parent class
	 * 
	 * @throws NalitException
	 */
	public NalitImplementation() throws NalitException {
		try {
			log = Log4JConfig
					.initLogger("sk.lorbetia.nazou.nalit.nalit_interface.NalitImplementation");
		} catch (Exception e) {
			// Any logger setup failure is reported as a missing properties file.
			throw new PropertiesFileNotFoundException();
		}

		identificationResults = new LinkedList<String>();
		method = new String();
		inputForIdentification = new LinkedList();

	}

	/**
	 * Function to generate profiles of trainText(s).
	 */
	public void createProfiles(String[] trainTexts, String[] languages,
			String encoding, String profileDir, String method, int prefixLength)
			throws NalitException {
		/**
		 * check the given parameters
		 */
		// check prefixLength
		if (prefixLength < 1) {
			log.error("Length of prefix must greater then 0");
			throw new NalitException();
		}
		// same length
		if (trainTexts.length != languages.length) {
			log
					.error("Each training text must have associated language and vice versa");
			throw new NalitException();
		}
		// dir check
		if (!new File(profileDir).exists()) {
			log.warn("Directory not exists, using mkdirs():" + profileDir);
			// Also creates missing parent directories.
			new File(profileDir).mkdirs();
		}
		// method check
		if (!((method.equals("dunning") || (method.equals("ppm"))))) {
			log.error("Wrong method name:" + method);
			throw new NalitException();

		}
		// send profile creation to the rigth implementation
		for (int i = 0; i < trainTexts.length; i++) {
			String actTrainFile = trainTexts[i];

			if (!new File(actTrainFile).exists()) {
				log.error("Wrong training text:" + actTrainFile);
				throw new NalitException();

			}
			String actLang = languages[i];

			// Name pattern lang-method-N.profile. parseProfile depends on it: a two-letter
			// language, a single-digit N, and a fixed total length.
			String profilePath = new File(profileDir, actLang + "-" + method + "-"
					+ prefixLength + ".profile").getPath();
			if (method.equals("dunning")) {
				RunDunning dunningProfile = new RunDunning();
				dunningProfile.createProfile(actTrainFile, profilePath,
						prefixLength, encoding);
			} else {

				RunPPM ppmProfile = new RunPPM(prefixLength, this);
				ppmProfile.createProfile(actTrainFile, profilePath, encoding);
			}

			log.info("Created profile saved to file: " + profilePath);

		}

	}

	/**
	 * Function for language identification.
	 */
	public LinkedList identify(String pathToProfiles, String input,
			String encoding) throws NalitException {
		// Only the first call loads profiles. Later calls just start a new result list, so a list
		// returned earlier keeps its old contents.
		if (this.dunningProfiles == null) {

			// init part
			File profilesDir = new File(pathToProfiles);
			String[] profilesDirList = profilesDir.list(new ProfileFilter());
			// is parased correctly?
			if (!checkInputProfiles(profilesDirList)) {
				log
						.error("Something is wrong with profiles in directory:"
								+ pathToProfiles);
				throw new NalitException();
			}
			// also the directory with test texts have to exists
			if (!(encoding.equals("String"))) {
				// For file input, the input must name a directory, because list() returns null for
				// anything else.
				if (((new File(input)).list()) == null) {
					log
							.error("Something is wrong with testing files directory:"
									+ input);
					throw new NalitException();
				}
			}
			// find out method and modelLevel and path to profiles
			profilesDirListLangs = new String[profilesDirList.length];
			for (int i = 0; i < profilesDirList.length; i++) {
				LinkedList parsedProfileParams = parseProfile(profilesDirList[i]);
				if (parsedProfileParams == null) {
					log.error("Error parsing profile names");
					throw new NalitException();
				}
				// Index i here and in inputForIdentification refers to the same profile, and
				// refreshIdentificationResults maps the winning index back through it.
				profilesDirListLangs[i] = (String) parsedProfileParams.get(0);
				this.method = (String) parsedProfileParams.get(1);
				// Overwritten on every pass, and the last profile wins. checkInputProfiles has
				// already required all of them to agree.
				this.modelLevel = (Integer) parsedProfileParams.get(2);
			}

			for (int i = 0; i < profilesDirList.length; i++) {
				inputForIdentification.add(new File(pathToProfiles, profilesDirList[i]).getPath());
			}

		} else {
			// clean the list
			identificationResults = new LinkedList<String>();
		}

		if (encoding.equals("String")) {
			if (input.length() < modelLevel) {
				log.error("Input text string too short:'" + input + "'");
				throw new NalitException();
			}
		}
		// Directories of ppm profiles pass the checks above but are rejected here.
		if (method.equals("dunning")) {
			if (dunningProfiles == null) {
				dunningProfiles = new RunDunning(modelLevel,
						inputForIdentification, this);
			}
			dunningProfiles.manyProfilesManyTestTexts(input, encoding);
		} else {
			log.error("Uknown or not supported identification method:" + method);
			throw new NalitException();
		}

		return identificationResults;
	}

	/**
	 * Function for language identification using single(one) profile of a
	 * language.
	 */
	public LinkedList ERID(String pathToProfile, String input,
			String encoding, double treshold) throws NalitException {
		// init part
		File profile = new File(pathToProfile);

		LinkedList parsedProfileParams = parseProfile(profile.getName());
		if (parsedProfileParams == null) {
			log.error("Error parsing profile names");
			throw new NalitException();
		}

		// ERID keeps its own method, level and profile apart from identify's
		String method = (String) parsedProfileParams.get(1);

		if (!(method.equals("dunning"))) {
			log.error("Uknown or not supported identification method:" + method);
			throw new NalitException();
		}

		int modelLevel = (Integer) parsedProfileParams.get(2);
		if (encoding.equals("String")) {
			if (input.length() < modelLevel) {
				log.error("Input text string too short:'" + input + "'");
				throw new NalitException();
			}
		} else {
			if (((new File(input)).list()) == null) {
				log.error("Something is wrong with testing files directory:"
						+ input);
				throw new NalitException();
			}
		}

		// A one-element list, so RunDunning scores against index 0 only.
		LinkedList<String> eridProfile = new LinkedList<String>();
		eridProfile.add(pathToProfile);
		RunDunning eridDunning = new RunDunning(modelLevel, eridProfile, this);

		// identification part
		LinkedList<String> results = eridDunning.ERID_oneProfileManyTexts(
				input, encoding, treshold);

		// Results alternate: an even index holds the input, and the next index holds "true" or
		// "false".
		for (int i = 0; i < results.size(); i += 2) {
			log.info("Identification results> input:'" + results.get(i)
					+ "' profile-match:" + results.get(i + 1));
		}
		return results;
	}

	/**
	 * Help functions (private methods) used in NalitImplementation (father and
	 * Run* childs).
	 */

	/**
	 * Function to refresh the global list containing the results
	 * (input:..language:..).
	 * 
	 * @param fileName
	 *            input text
	 * @param best
	 *            index of the best matching profile
	 */
	void refreshIdentificationResults(String fileName, int best) {
		// best indexes the languages set up by identify, so this is valid only after identify has
		// initialized them.
		String winner = profilesDirListLangs[best];

		// add value to the results list
		identificationResults.add(fileName);
		identificationResults.add(winner);
		// log the results
		log.info("Identification results> input:" + fileName + " language:"
				+ winner);

	}

	/**
	 * Function to parse profile file name, e.g en-dunning-2.profile --> {en,
	 * dunning, 2}
	 */
	private LinkedList parseProfile(String fileName) throws NalitException {
		// Example: "en-dunning-2.profile" has length 20 with the level at index 11.
		// "en-ppm-3.profile" has length 16 with the level at index 7.
		String lang = fileName.substring(0, 2);
		String method = new String();
		Integer prefix = new Integer(0);

		// is dunning profile:
		if (fileName.length() == 20) {
			method = "dunning";
			// A digit character minus '0', so only levels 0 to 9 parse correctly.
			prefix = new Integer(((int) fileName.charAt(11)) - '0');
		}
		// is in ppm profile format
		else if (fileName.length() == 16) {
			method = "ppm";
			prefix = new Integer(((int) fileName.charAt(7)) - '0');
		} else {
			log.error("Error parsing filename:" + fileName);
			throw new NalitException();
		}

		LinkedList out = new LinkedList();
		out.add(lang);
		out.add(method);
		out.add(prefix);
		return out;
	}

	/**
	 * Function for basic check of a directory with a set of profiles. Check if
	 * all profiles are generated using the same method and with the same
	 * modelLength.
	 */
	private boolean checkInputProfiles(String[] profilesDirList)
			throws NalitException {
		if (profilesDirList == null) {
			return false;
		}
		// Identification needs at least two profiles to choose between.
		if (profilesDirList.length < 2) {
			return false;
		}

		LinkedList parsedProfileParams = parseProfile(profilesDirList[0]);

		String method = (String) parsedProfileParams.get(1);
		int modelLevel = ((Integer) parsedProfileParams.get(2)).intValue();

		for (String s : profilesDirList) {
			parsedProfileParams = parseProfile(s);

			// Reference comparison works because parseProfile only ever assigns the interned
			// literals "dunning" or "ppm".
			if (method != ((String) parsedProfileParams.get(1))) {
				return false;
			}
			if (modelLevel != ((Integer) parsedProfileParams.get(2)).intValue()) {
				return false;
			}
		}

		return true;
	}
}
