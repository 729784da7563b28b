package org.peltaza.wrapper.framework.writer;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Writer that executes stored strings as SQL updates over a JDBC connection opened for each flush.
 */
class DbOutputWriter extends AbstractOutputWriter implements IOutputWriter {
	private Connection connection;

	private String driver;
	private String dbURL;
	private String user;
	private String password;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            writer name
	 * @param driver
	 *            database server driver
	 * @param dbURL
	 *            database server url
	 * @param user
	 *            database user name
	 * @param password
	 *            database user password
	 */
	public DbOutputWriter(String name, String driver, String dbURL, String user, String password) {
		super(name);

		this.driver = driver;
		this.dbURL = dbURL;
		this.user = user;
		this.password = password;
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            name of the executing instance of the DbOutputWriter
	 * @param databaseAccessConfigFile
	 *            Input stream of the configuration file to be used
	 */
	public DbOutputWriter(String name, InputStream databaseAccessConfigFile) throws IOException {
		super(name);
		loadDatabaseAccessConfigFile(databaseAccessConfigFile);
	}

	/**
	 * The stream is closed even if loading fails. All four keys are required; a missing one makes
	 * getProperty return null and toString throw NullPointerException.
	 */
	void loadDatabaseAccessConfigFile(InputStream databaseAccessConfigFile) throws IOException {
		Properties accessProperties = new Properties();
		try {
			accessProperties.load(databaseAccessConfigFile);
		} finally {
			databaseAccessConfigFile.close();
		}
		driver = accessProperties.getProperty("access.database.driver").toString();
		dbURL = accessProperties.getProperty("access.database.url").toString();
		user = accessProperties.getProperty("access.database.username").toString();
		password = accessProperties.getProperty("access.database.password").toString();
	}

	/**
	 * Sets up flushing by loading the driver and opening the connection to the database.
	 */
	@Override
	public void setUpFlush() throws Exception {
		// Loading the driver class lets it register with DriverManager.
		Class.forName(driver);
		connection = DriverManager.getConnection(dbURL, user, password);
	}

	@Override
	public void storeString(String sql_query) throws Exception {
		// Requires setUpFlush first; the connection is null before it and after finalizeFlush.
		Statement stmt = connection.createStatement();
		try {
			stmt.executeUpdate(sql_query);
		} catch (SQLException e) {
			// Integrity constraint violations are ignored
			if (!e.getSQLState().equals("23000")) {
				System.out.println(e.getMessage());
				throw e;
			}
		} finally {
			// Closed on success, on an ignored violation and on rethrow.
			stmt.close();
		}

	}

	/**
	 * Finalizes flushing by closing of the database connection.
	 */
	@Override
	public void finalizeFlush() throws Exception {
		// Without an open connection this does nothing. Resetting it to null lets the next
		// setUpFlush open a new one.
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
