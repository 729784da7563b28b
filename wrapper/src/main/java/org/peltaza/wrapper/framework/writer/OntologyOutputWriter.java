package org.peltaza.wrapper.framework.writer;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Base class for writers that store output objects in a Sesame repository, with optional buffering of the written
 * objects.
 * 
 */
public abstract class OntologyOutputWriter extends OldAbstractOutputWriter implements IOutputWriter{

	String sesameRepositoryAccessConfigFile;

	/**
	 * Zero means no buffering limit.
	 */
	protected int bufferSize = 0;
	protected int bufferState = 0;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            writer name
	 * @param sesameRepositoryAccessConfigFile
	 *            access to the repository, and the authentication method user-name/password
	 */
	public OntologyOutputWriter(String name, String sesameRepositoryAccessConfigFile) {
		// This constructor leaves bufferSize at 0.
		super(name);
		this.sesameRepositoryAccessConfigFile = sesameRepositoryAccessConfigFile;
	}

	public OntologyOutputWriter(String name, String sesameRepositoryAccessConfigFile, int buffSize) {
		super(name);
		this.sesameRepositoryAccessConfigFile = sesameRepositoryAccessConfigFile;
		// A zero or negative buffSize is ignored and bufferSize keeps its default of 0. For
		// example, buffSize -5 gives 0 and buffSize 20 gives 20.
		if(buffSize > 0){
			this.bufferSize = buffSize;
		}
	}

	/**
	 * Stores an output object permanently
	 * 
	 * @param outObject
	 *            The output object to store
	 */
	@Override
	public abstract void write(DOMOutputObject outObject) throws Exception;


	/**
	 * Brings the writer into a consistent state and flushes all stored objects.
	 */
	@Override
	public abstract void flush() throws Exception;

	/**
	 * Does any cleanup and variable state recovering after each flush operation
	 */
	public abstract void cleanUp();

	/**
	 * Makes the flush to the Sesame repository possible by making a connection.
	 * 
	 * @throws Exception
	 */
	protected abstract void connect() throws Exception;

	/**
	 * Disconnects from the Sesame repository.
	 */
	protected abstract void disconnect() throws Exception;

	/**
	 * Gets the path of the Sesame repository access configuration file.
	 * 
	 * @return path of the access configuration file
	 */
	public String getSesameRepositoryAccessConfigFile() {
		return sesameRepositoryAccessConfigFile;
	}

	/**
	 * Sets the path of the Sesame repository access configuration file.
	 * 
	 * @param sesameRepositoryAccessConfigFile
	 */
	public void setSesameRepositoryAccessConfigFile(String sesameRepositoryAccessConfigFile) {
		// This setter only stores the path and does not connect to the repository.
		this.sesameRepositoryAccessConfigFile = sesameRepositoryAccessConfigFile;
	}
}
