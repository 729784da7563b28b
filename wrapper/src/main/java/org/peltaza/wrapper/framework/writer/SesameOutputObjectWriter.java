package org.peltaza.wrapper.framework.writer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;

import org.openrdf.sesame.admin.XmlAdminMsgWriter;
import org.openrdf.sesame.constants.RDFFormat;
import org.openrdf.sesame.repository.SesameRepository;
import org.openrdf.sesame.repository.SesameService;

/**
 * Writes RDF/XML strings to a Sesame repository. The repository access is configured by a property file.
 * 
 */
class SesameOutputObjectWriter extends AbstractOutputWriter {
	String baseUri;
	ISesame sesame;
	SesameService sesameService;
	SesameRepository sesameRepository;
	String sesameRepositoryAccessConfigFile;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            writer name
	 * @param sesame
	 *            source of the Sesame service
	 * @param sesameRepositoryAccessConfigFile
	 *            access to the repository, and the authentication method user-name/password
	 * @param baseUri
	 *            base URI of the uploaded data
	 */
	public SesameOutputObjectWriter(String name, ISesame sesame, String sesameRepositoryAccessConfigFile, String baseUri) {
		super(name);
		this.sesameRepositoryAccessConfigFile = sesameRepositoryAccessConfigFile;
		this.sesame = sesame;
		this.sesameService = null;
		this.sesameRepository = null;
		this.baseUri = baseUri;
	}

	/**
	 * Sets up flushing by reading the access configuration, logging in to the Sesame server and opening the
	 * repository.
	 */
	@Override
	public void setUpFlush() throws Exception {
		Properties accessProperties = new Properties();
		FileInputStream accessConfig = new FileInputStream(getSesameRepositoryAccessConfigFile());
		try {
			accessProperties.load(accessConfig);
		} finally {
			accessConfig.close();
		}
		String repositoryURL = accessProperties.getProperty("access.repository.url").toString();
		String repositoryID = accessProperties.getProperty("access.repository.id").toString();
		String userName = accessProperties.getProperty("access.user.name").toString();
		String userPassword = accessProperties.getProperty("access.user.password").toString();

		URL sesameServerURL = new URL(repositoryURL);
		this.sesameService = sesame.getService(sesameServerURL);

		// Login to the sesame server.
		this.sesameService.login(userName, userPassword);

		// Access the repository, e.g. to query for data or to upload data
		this.sesameRepository = this.sesameService.getRepository(repositoryID);
	}

	@Override
	public void storeString(String rdfXmlCode) throws Exception {
		FileOutputStream status = new FileOutputStream("ontology_status.xml");
		try {
			this.sesameRepository.addData(rdfXmlCode, baseUri, RDFFormat.RDFXML, true, new XmlAdminMsgWriter(
					status));
		} finally {
			status.close();
		}
	}

	/**
	 * Finalizes flushing by closing of the sesame connection.
	 */

	@Override
	public void finalizeFlush() throws Exception {
		sesameService.logout();
		sesameService = null;
		sesameRepository = null;
	}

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
		this.sesameRepositoryAccessConfigFile = sesameRepositoryAccessConfigFile;
	}

	/**
	 * Returns a reference to the repository object.
	 * 
	 * @return Reference to repository object
	 */
	public SesameRepository getSesameRepository() {
		return sesameRepository;
	}

	public String getBaseUri() {
		return baseUri;
	}

	public void setBaseUri(String baseUri) {
		this.baseUri = baseUri;
	}
}
