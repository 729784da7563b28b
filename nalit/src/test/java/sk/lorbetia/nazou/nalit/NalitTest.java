/*
 * Tests the language tools end to end. Before each test, two training texts (English and Slovak,
 * each one paragraph written three times) are saved as UTF-8 in a fresh temporary folder. The
 * tests build profiles from them with createProfiles, then check identify and ERID on single
 * strings and on folders of files. The last test checks that bad input is refused with a
 * NalitException. Profiles are found by the name lang-method-level.profile inside the profiles
 * folder.
 */
package sk.lorbetia.nazou.nalit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.convert_encoding.LoadOrSaveObject;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.nalit_interface.Nalit;
import sk.lorbetia.nazou.nalit.nalit_interface.NalitImplementation;
import sk.lorbetia.nazou.nalit.ppm_identifying.LoadProfileList;

/**
 * Creating profiles, identifying languages and ERID through the Nalit interface.
 */
public class NalitTest {
	/**
	 * Public so that SupportToolsTest reuses both paragraphs; the Slovak one holds accented
	 * letters for the encoding checks.
	 */
	public static final String EN = "The weather is nice today and the children are playing in the garden. "
			+ "We would like to read the newspaper with a cup of tea while the sun is shining. "
			+ "Which of these houses has the biggest window and the oldest door in the street? ";
	public static final String SK = "Dnes je pekné počasie a deti sa hrajú v záhrade. "
			+ "Chceli by sme si prečítať noviny pri šálke čaju, kým svieti slnko. "
			+ "Ktorý z týchto domov má najväčšie okno a najstaršie dvere na ulici? ";

	/**
	 * JUnit gives each test a new, empty folder and deletes it afterwards, so no profiles carry
	 * over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String dir;
	private String[] texts;
	/**
	 * Paired by index with texts, so texts[0] trains "en" and texts[1] trains "sk".
	 */
	private final String[] langs = { "en", "sk" };

	/**
	 * Writes the text as UTF-8 bytes and returns the path, so a call can feed the path straight
	 * into an argument list.
	 */
	public static String write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	@Before
	public void setUp() throws IOException {
		// Ends with "/" because file names are appended directly, as in dir +
		// "en-dunning-2.profile".
		dir = tmp.newFolder("profiles").getPath() + "/";
		texts = new String[] { write(tmp.newFile("en.txt"), EN + EN + EN),
				write(tmp.newFile("sk.txt"), SK + SK + SK) };
	}

	@Test
	public void dunningProfilesIdentifySentencesAndFiles() throws Exception {
		new NalitImplementation().createProfiles(texts, langs, "UTF-8", dir, "dunning", 2);
		assertTrue(new File(dir + "en-dunning-2.profile").exists());
		assertTrue(new File(dir + "sk-dunning-2.profile").exists());

		Nalit nalit = new NalitImplementation();
		String sentence = "The children would like to read in the garden.";
		// With "String" as third argument the input is the text itself, and the list holds the
		// input first and the language second.
		assertEquals("[" + sentence + ", en]", nalit.identify(dir, sentence, "String").toString());
		assertEquals("sk", nalit.identify(dir, "Deti by si chceli čítať v záhrade.", "String").get(1));

		File tests = tmp.newFolder("tests");
		write(new File(tests, "a.txt"), "Which house has the oldest window?");
		write(new File(tests, "b.txt"), "Ktorý dom má najstaršie okno?");
		// With an encoding as third argument, the second is a folder and the list alternates file
		// path and language; indexOf is used because the file order is not assumed.
		LinkedList result = new NalitImplementation().identify(dir, tests.getPath() + "/", "UTF-8");
		int a = result.indexOf(tests.getPath() + "/a.txt");
		int b = result.indexOf(tests.getPath() + "/b.txt");
		assertEquals("en", result.get(a + 1));
		assertEquals("sk", result.get(b + 1));
	}

	@Test
	public void ppmProfileIsWrittenAndReadBack() throws Exception {
		new NalitImplementation().createProfiles(texts, langs, "UTF-8", dir, "ppm", 2);
		assertEquals(2, new LoadProfileList(dir + "en-ppm-2.profile").profileListLevel());
		assertTrue(new File(dir + "sk-ppm-2.profile").exists());

		// every level, the lowest too, reads the text in the given encoding
		String cp = tmp.newFolder("cp").getPath() + "/";
		// Makes a windows-1250 copy of the Slovak text, so the profile below can only get "č"
		// right if it decodes in that encoding.
		new ConvertEncoding(texts[1], "UTF-8", cp + "sk.txt", "windows-1250");
		new NalitImplementation().createProfiles(new String[] { cp + "sk.txt" }, new String[] { "sk" }, "windows-1250",
				cp, "ppm", 2);
		// The ppm profile is a serialized LinkedList of per-level Hashtables; the test looks in
		// the last one.
		LinkedList levels = (LinkedList) new LoadOrSaveObject().loadObject(cp + "sk-ppm-2.profile");
		assertTrue(((Hashtable) levels.getLast()).containsKey("č"));
	}

	@Test
	public void eridAnswersPerInput() throws Exception {
		new NalitImplementation().createProfiles(texts, langs, "UTF-8", dir, "dunning", 2);
		String profile = dir + "en-dunning-2.profile";
		String en = "The children are reading the newspaper.";
		// Against the English profile with threshold 2.5, English input gives true and Slovak
		// input gives false.
		assertEquals("[" + en + ", true]", new NalitImplementation().ERID(profile, en, "String", 2.5).toString());
		String sk = "Deti čítajú noviny v záhrade.";
		assertEquals("[" + sk + ", false]", new NalitImplementation().ERID(profile, sk, "String", 2.5).toString());

		File tests = tmp.newFolder("erid");
		String file = write(new File(tests, "sk.txt"), sk);
		// On a folder, the result pairs each file path with its boolean.
		assertEquals("[" + file + ", false]",
				new NalitImplementation().ERID(profile, tests.getPath() + "/", "UTF-8", 2.5).toString());

		// identify and ERID on one instance keep their own profiles
		Nalit nalit = new NalitImplementation();
		assertEquals("sk", nalit.identify(dir, sk, "String").get(1));
		assertEquals("[" + sk + ", false]", nalit.ERID(profile, sk, "String", 2.5).toString());
		// Calls ERID before identify, the reverse of the order above, to show that neither call
		// leaves a profile behind for the other.
		Nalit eridFirst = new NalitImplementation();
		eridFirst.ERID(profile, en, "String", 2.5);
		assertEquals("sk", eridFirst.identify(dir, sk, "String").get(1));

		// A one-character file in the same folder makes the whole folder call fail, since it is
		// shorter than level 2.
		write(new File(tests, "short.txt"), "a");
		try {
			new NalitImplementation().ERID(profile, tests.getPath() + "/", "UTF-8", 2.5);
			fail("a text shorter than the level compared");
		} catch (NalitException e) {
		}
	}

	@Test
	public void rulesAreEnforced() throws Exception {
		Nalit nalit = new NalitImplementation();
		// Cases refused, in order: level 0, fewer languages than texts, an unknown method, a
		// missing file, and a text shorter than the level.
		refused(nalit, texts, langs, "dunning", 0);
		refused(nalit, texts, new String[] { "en" }, "dunning", 2);
		refused(nalit, texts, langs, "bayes", 2);
		refused(nalit, new String[] { dir + "missing.txt" }, new String[] { "en" }, "dunning", 2);
		refused(nalit, new String[] { write(tmp.newFile("short.txt"), "a") }, new String[] { "en" }, "dunning", 2);

		// Only the English profile exists now, and identify refuses to pick from a single profile.
		new NalitImplementation().createProfiles(new String[] { texts[0] }, new String[] { "en" }, "UTF-8", dir,
				"dunning", 2);
		try {
			new NalitImplementation().identify(dir, "Only one profile here.", "String");
			fail("one profile accepted");
		} catch (NalitException e) {
		}
		// Adding the Slovak profile rules out the one-profile case, so the next failure can only
		// come from the input length.
		new NalitImplementation().createProfiles(new String[] { texts[1] }, new String[] { "sk" }, "UTF-8", dir,
				"dunning", 2);
		try {
			new NalitImplementation().identify(dir, "a", "String");
			fail("input shorter than the level accepted");
		} catch (NalitException e) {
		}
	}

	/**
	 * Passes only when a NalitException is thrown; any other exception propagates and fails the
	 * calling test.
	 */
	private void refused(Nalit nalit, String[] t, String[] l, String method, int prefix) {
		try {
			nalit.createProfiles(t, l, "UTF-8", dir, method, prefix);
			fail("accepted " + method + " " + prefix);
		} catch (NalitException e) {
		}
	}
}
