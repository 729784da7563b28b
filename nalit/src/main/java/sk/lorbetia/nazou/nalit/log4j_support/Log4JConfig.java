package sk.lorbetia.nazou.nalit.log4j_support;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import sk.lorbetia.nazou.nalit.nalit_interface.LoadProperties;

/**
 * Class Log4JConfig initializates log4j logging (to std.out and to file).
 */

public class Log4JConfig {
	/**
	 * Function for loading properties from .properties file and initializing a
	 * logger with arguments from this file.
	 */
	public static Logger initLogger(String namespace) throws IOException {
		/**
		 * get namespace for logger, loadProperties and log file
		 */
		LoadProperties properties = new LoadProperties();
		String fileName = properties.getPathToLogFile();

		int size = properties.getLogFileSize();

		return initLogger(namespace, fileName, size);
	}

	/**
	 * Function for initializing a logger with custmo loaded properties.
	 */
	public static Logger initLogger(String namespace, String filename, int size) throws IOException {
		Logger log = Logger.getLogger(namespace);
		// Keeps messages out of parent and root logger appenders, so each line is printed once,
		// not again by inherited appenders.
		log.setAdditivity(false);
		Layout lay = new PatternLayout("%d [%t] %-5p %c - %m%n");
		RollingFileAppender fileApp = new RollingFileAppender(lay, filename);
		// Size is in kilobytes, e.g. 500 becomes "500KB".
		fileApp.setMaxFileSize(size + "KB");
		ConsoleAppender consoleApp = new ConsoleAppender(lay);
		// Logger.getLogger returns the same instance for a namespace, so without this each call
		// would stack another appender pair and duplicate output.
		log.removeAllAppenders();
		log.addAppender(fileApp);
		log.addAppender(consoleApp);
		return log;
	}
}
