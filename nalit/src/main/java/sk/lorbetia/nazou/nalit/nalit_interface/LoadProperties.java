package sk.lorbetia.nazou.nalit.nalit_interface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Class LoadProperties reads the logging settings (path to log file and its
 * size) from the .properties file.
 *
 */

public class LoadProperties {
	/**
	 * private variables load from .properties file
	 */

	private String pathToLogFile;
	private int logFileSize;
	/**
	 * A relative name, resolved against the working directory.
	 */
	private String propertiesFile = ".properties";

	public LoadProperties() {
		ReadProperties(propertiesFile);
	}

	private void ReadProperties(String propertiesFile) {
		Properties properties = new Properties();
		FileInputStream file = null;

		// load properties from file
		try {
			file = new FileInputStream(propertiesFile);
			properties.load(file);
			file.close();

			// Set before the size is parsed, so a bad or missing size still keeps the path.
			pathToLogFile = properties.getProperty("pathToLogFile");

			String logFileSizeString = properties.getProperty("logFileSize");
			try {
				logFileSize = Integer.parseInt(logFileSizeString);
			} catch (NumberFormatException e) {
				// On any failure the fields keep their defaults: a null path and a size of 0.
				return;

			}

		} catch (FileNotFoundException e) {
			return;

		} catch (IOException e) {
			return;
		}
	}

	// getters for properties
	public String getPathToLogFile() {
		return pathToLogFile;
	}

	public int getLogFileSize() {
		return logFileSize;
	}

}
