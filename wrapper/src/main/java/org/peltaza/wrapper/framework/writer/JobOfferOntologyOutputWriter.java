package org.peltaza.wrapper.framework.writer;

import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import nazou.support.jobofferportal.model.JobOffer;
import nazou.support.jobofferportal.repository.SesameRepositoryAccess;

import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.framework.ontology.OutputObjectToJobOfferMapper;

/**
 * Writes the content of a DOMOutputObject (created by the extraction of a web page) to the Sesame based job offer
 * repository. Each output object is mapped to a job offer, which is buffered and uploaded to the repository on flush.
 * The repository access is configured by a property file.
 * 
 */
public class JobOfferOntologyOutputWriter extends OntologyOutputWriter {
	String graphBeanTransformerFile;
	List<JobOffer> jobOffers;

	SesameRepositoryAccess sesameRepositoryAccess = null;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            writer name
	 * @param sesameRepositoryAccessConfigFile
	 *            access to the repository, and the authentication method user-name/password
	 * @param graphBeanTransformerFile
	 *            path to the model of the resources (xml model)
	 */
	public JobOfferOntologyOutputWriter(String name, String sesameRepositoryAccessConfigFile,
			String graphBeanTransformerFile) {
		super(name, sesameRepositoryAccessConfigFile);
		this.graphBeanTransformerFile = graphBeanTransformerFile;
		jobOffers = new LinkedList<JobOffer>();
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            writer name
	 * @param sesameRepositoryAccessConfigFile
	 *            access to the repository, and the authentication method user-name/password
	 * @param graphBeanTransformerFile
	 *            path to the model of the resources (xml model)
	 * @param buffSize
	 *            threshold of DOMOutputObjects stored locally, before they are flushed to the repository
	 */
	public JobOfferOntologyOutputWriter(String name, String sesameRepositoryAccessConfigFile,
			String graphBeanTransformerFile, int buffSize) {
		super(name, sesameRepositoryAccessConfigFile, buffSize);
		this.graphBeanTransformerFile = graphBeanTransformerFile;
		jobOffers = new LinkedList<JobOffer>();

	}

	/**
	 * Maps an output object to a job offer and buffers it, flushing when the buffer is full.
	 * 
	 * @param outObject
	 *            The output object to store
	 */
	@Override
	public void write(DOMOutputObject outObject) throws Exception {

		JobOffer offer = OutputObjectToJobOfferMapper.getJobOffer(outObject);
		jobOffers.add(offer);

		bufferState++;
		// bufferSize == 0 -> flush is only called explicitly
		if (bufferSize > 0 && bufferState == bufferSize) {
			bufferState = 0;
			this.flush();
		}

	}

	/**
	 * Brings the writer into a consistent state and flushes all stored objects.
	 */
	@Override
	public void flush() throws Exception {

		this.connect();

		try {
			for (JobOffer offer : jobOffers) {
				sesameRepositoryAccess.uploadOffer(offer);
			}
		} finally {
			this.disconnect();
		}
		this.cleanUp();
	}

	/**
	 * Does any cleanup and variable state recovering after each flush operation
	 */
	@Override
	public void cleanUp() {
		jobOffers.clear();
	}

	/**
	 * Makes the flush to the Sesame repository possible by making a connection.
	 * 
	 * @throws Exception
	 */
	@Override
	protected void connect() throws Exception {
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

		sesameRepositoryAccess = new SesameRepositoryAccess(repositoryURL, repositoryID, userName, userPassword,
				graphBeanTransformerFile);

		sesameRepositoryAccess.connect();
	}

	/**
	 * Disconnects from the Sesame repository.
	 */
	@Override
	protected void disconnect() throws Exception {
		sesameRepositoryAccess.disconnect();
		sesameRepositoryAccess = null;

	}

	/**
	 * Returns the path and name of the job offer XML Transformer.
	 * 
	 * @return the job offer XML Transformer
	 */
	public String getGraphBeanTransformerFile() {
		return graphBeanTransformerFile;
	}

	/**
	 * Sets the job offer XML Transformer.
	 * 
	 * @param graphBeanTransformerFile
	 *            to be used
	 */
	public void setGraphBeanTransformerFile(String graphBeanTransformerFile) {
		this.graphBeanTransformerFile = graphBeanTransformerFile;
	}

	/**
	 * Gets the list of job offers, which will be flushed to the Sesame repository.
	 * @return list of job offers
	 */
	public List<JobOffer> getJobOffers() {
		return jobOffers;
	}

	/**
	 * Gets object which holds methods to write the job offer data to the Sesame repository.
	 * 
	 * @return the repository access, or null when not connected
	 */
	public SesameRepositoryAccess getSesameRepositoryAccess() {
		return sesameRepositoryAccess;
	}
}
