package org.peltaza.wrapper.framework.writer;

import org.openrdf.sesame.repository.SesameRepository;
import org.peltaza.wrapper.framework.ontology.OutputObjectToRDFMapper;

/**
 * OutputWriter decorator which uses a SIMPLE_TEMPLATE_DECORATOR to store 
 * triples which are instantiated with SIMPLE_TEMPLATE_MAP_FILE.
 *
 */
public class SesameOutputWriterFacade extends AbstractOutputWriterDecorator {
	
	/**
	 * The SesameOutputWriter to store the added triples
	 */
	private SesameOutputObjectWriter sesameOutputObjectWriter;

	/**
	 * Simple template decorator to enable the simple filling of templates before
	 * storing the triples.
	 */
	private SimpleTemplateDecorator simpleTemplateDecorator;

	/**
	 * The buffer decorator, if neccessary.
	 */
	private BufferOutputWriterDecorator bufferOutputWriterDecorator;
	
	/**
	 * The rdf template mapping file.
	 */
	private String rdfTemplateMappingFile;
	
	/**
	 * Simplifies the handling of sesame.
	 * Does not buffer data.
	 * 
	 * @param name the name of the output writer
	 * @param sesameRepositoryAccessConfigFile the config of the used repo
	 * @param rdfTemplateMappingFile the rdf template mapping
	 * @param baseUri the base uri for the triples to be added
	 */	
	public SesameOutputWriterFacade(
			String name, 
			String sesameRepositoryAccessConfigFile,
			String rdfTemplateMappingFile,
			String baseUri){
		
		// Kept only so the getter can return it; the sesame writer never reads this field.
		this.rdfTemplateMappingFile = rdfTemplateMappingFile;
		
		// create std decorator
		this.sesameOutputObjectWriter = 
			new SesameOutputObjectWriter(
					name,
					SesameBridge.create(),
					sesameRepositoryAccessConfigFile,
					baseUri);
				
		// add template decorator to std decorator
		this.simpleTemplateDecorator =
			new SimpleTemplateDecorator(
					this.sesameOutputObjectWriter,
					OutputObjectToRDFMapper.getMapping(rdfTemplateMappingFile));
		
		// inject template decorator to the decorated_writer field of the Abstract Decorator.
		this.decorated_writer = this.simpleTemplateDecorator;
	}

	/**
	 * Use together with a BufferOutputWriterDecorator to buffer data
	 * and store only every limit write together with the write to storage!
	 * 
	 * @param name the name of the output writer
	 * @param sesameRepositoryAccessConfigFile the config of the used repo
	 * @param rdfTemplateMappingFile the rdf template mapping
	 * @param baseUri the base uri for the triples to be added
	 * @param limit the limit for the buffer
	 */
	public SesameOutputWriterFacade(
			String name, 
			String sesameRepositoryAccessConfigFile,
			String rdfTemplateMappingFile,
			String baseUri,
			int limit){
		
		// this() builds the sesame writer and the template decorator first, so decorated_writer
		// already holds the template decorator when it gets wrapped. Writes then go buffer ->
		// template -> sesame writer.
		this(name, sesameRepositoryAccessConfigFile,
				rdfTemplateMappingFile, baseUri);
		
		// wrap the template decorator into the buffer decorator
		this.bufferOutputWriterDecorator =
			new BufferOutputWriterDecorator(this.decorated_writer, limit);
		// From here on every write passes through the buffer, which forwards to the template
		// decorator after limit writes.
		this.decorated_writer = 
			this.bufferOutputWriterDecorator;
	}
	
	public String getSesameRepositoryAccessConfigFile() {
		return sesameOutputObjectWriter.getSesameRepositoryAccessConfigFile();
	}

	/**
	 * Delegates, so the config file name lives only in sesameOutputObjectWriter.
	 */
	public void setSesameRepositoryAccessConfigFile(
			String sesameRepositoryAccessConfigFile) {
		this.sesameOutputObjectWriter.setSesameRepositoryAccessConfigFile(sesameRepositoryAccessConfigFile);
	}

	public SesameRepository getSesameRepository() {
		return this.sesameOutputObjectWriter.getSesameRepository();
	}

	public String getBaseUri() {
		return this.sesameOutputObjectWriter.getBaseUri();
	}

	/**
	 * Delegates, so the base uri lives only in sesameOutputObjectWriter.
	 */
	public void setBaseUri(String baseUri) {
		this.sesameOutputObjectWriter.setBaseUri(baseUri);
	}

	public String getRdfTemplateMappingFile() {
		return rdfTemplateMappingFile;
	}

	/**
	 * Changes the map on the existing template decorator, so it takes effect with or without the
	 * buffer. The mapping file is read again on each call.
	 */
	public void setRdfTemplateMappingFile(String rdfTemplateMappingFile) {
		this.rdfTemplateMappingFile = rdfTemplateMappingFile;
		this.simpleTemplateDecorator.setTemplateMap(
				OutputObjectToRDFMapper.getMapping(rdfTemplateMappingFile));
	}
	
}
