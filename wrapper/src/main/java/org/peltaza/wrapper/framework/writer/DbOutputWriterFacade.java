package org.peltaza.wrapper.framework.writer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.peltaza.wrapper.framework.ontology.OutputObjectToRDFMapper;

/**
 * Builds the chain buffering decorator, then template decorator, then DbOutputWriter. Calls on
 * this facade enter at the buffer.
 */
public class DbOutputWriterFacade extends AbstractOutputWriterDecorator {
	private String databaseAccessConfigFile;
	private String databaseMappingFile;

	private DbOutputWriter dbOutputObjectWriter;
	private SimpleTemplateDecorator simpleTemplateDecorator;
	private BufferOutputWriterDecorator bufferingDecorator;
	
	/**
	 * Constructor.
	 * 
	 * @param name name of the executing instance of the DbOutputWriter
	 * @param databaseAccessConfigFile Name of the database access configuration file to be used
	 * @param databaseMappingFile Name of the database mapping configuration file to be used
	 * @param buffSize How many output objects should be buffered before they are transferred to 
	 * the database. If set to 0, the buffer size is infinitely large.
	 */
	
	public DbOutputWriterFacade(String name, String databaseAccessConfigFile, String databaseMappingFile, int buffSize) throws FileNotFoundException, IOException{
		this.databaseAccessConfigFile = databaseAccessConfigFile;
		this.databaseMappingFile = databaseMappingFile;
		// A missing access file throws FileNotFoundException here, before any decorator is built.
		this.dbOutputObjectWriter = new DbOutputWriter(name, new FileInputStream(databaseAccessConfigFile));
		// The mapping file is loaded once here; setDatabaseMappingFile reloads it into the same
		// template decorator.
		this.simpleTemplateDecorator = new SimpleTemplateDecorator(dbOutputObjectWriter, OutputObjectToRDFMapper
				.getMapping(databaseMappingFile));
		this.bufferingDecorator = new BufferOutputWriterDecorator(simpleTemplateDecorator, buffSize);
		// Writes reach the buffering decorator first, so a buffSize of 0 disables automatic
		// flushing.
		this.decorated_writer = bufferingDecorator;
	}
	
	public String getDatabaseAccessConfigFile() {
		return databaseAccessConfigFile;
	}
	
	public String getDatabaseMappingFile() {
		return databaseMappingFile;
	}
	
	public int getBuffSize() {
		return bufferingDecorator.getLimit();
	}

	public void setDatabaseAccessConfigFile(String x) throws FileNotFoundException, IOException {
		// The path field changes before the file is opened, so after a failed open the getter
		// already reports the new path.
		this.databaseAccessConfigFile = x;
		this.dbOutputObjectWriter.loadDatabaseAccessConfigFile(new FileInputStream(databaseAccessConfigFile));
	}

	public void setDatabaseMappingFile(String x) {
		this.databaseMappingFile = x;
		this.simpleTemplateDecorator.setTemplateMap(OutputObjectToRDFMapper
				.getMapping(databaseMappingFile));
	}

	/**
	 * Delegates to setLimit, which flushes immediately when the new size is positive and no larger
	 * than the pending write count.
	 */
	public void setBuffSize(int buffSize) throws Exception {
		bufferingDecorator.setLimit(buffSize);
	}
}
