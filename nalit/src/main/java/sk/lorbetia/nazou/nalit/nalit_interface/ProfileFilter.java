package sk.lorbetia.nazou.nalit.nalit_interface;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Class ProfileFilter defines the filter accepting only profile files
 * (*.profile).
 *
 */

public class ProfileFilter implements FilenameFilter {

	public boolean accept(File dir, String s) {
		// Case-sensitive and ignores dir, so a directory named "x.profile" also passes.
		if (s.endsWith(".profile")) {
			return true;
		} else {
			return false;
		}
	}

}
