/*
 * Stand-in for the job-offer portal, which can't be had: its beans, and a repository
 * access that stores each offer as RDF in the Sesame replacement.
 */
package nazou.support.jobofferportal.repository;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import nazou.support.jobofferportal.model.JobOffer;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Model;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.model.impl.LinkedHashModel;
import org.eclipse.rdf4j.model.impl.SimpleValueFactory;
import org.eclipse.rdf4j.model.vocabulary.RDF;
import org.eclipse.rdf4j.rio.RDFFormat;
import org.eclipse.rdf4j.rio.Rio;
import org.openrdf.sesame.Sesame;
import org.openrdf.sesame.admin.XmlAdminMsgWriter;
import org.openrdf.sesame.repository.SesameRepository;
import org.openrdf.sesame.repository.SesameService;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Uploads job offers to a Sesame repository. The graph-bean transformer file maps
 * the beans to RDF: each bean class listed there becomes a resource of the type
 * namespace + class name, and each of its listed properties a statement whose
 * predicate is namespace + property name.
 */
public class SesameRepositoryAccess {
	private static final ValueFactory VALUES = SimpleValueFactory.getInstance();

	private final String url;
	private final String id;
	private final String user;
	private final String password;
	private final String graphBeanTransformerFile;
	private SesameService service;
	private SesameRepository repository;
	private Element transformer;

	public SesameRepositoryAccess(String url, String id, String user, String password,
			String graphBeanTransformerFile) {
		this.url = url;
		this.id = id;
		this.user = user;
		this.password = password;
		this.graphBeanTransformerFile = graphBeanTransformerFile;
	}

	public void connect() throws Exception {
		transformer = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(graphBeanTransformerFile)).getDocumentElement();
		service = Sesame.getService(new URL(url));
		service.login(user, password);
		repository = service.getRepository(id);
	}

	public void uploadOffer(JobOffer offer) throws Exception {
		if (repository == null)
			throw new IllegalStateException("Not connected");
		String namespace = transformer.getAttribute("namespace");
		Model model = new LinkedHashModel();
		map(offer, namespace, model);
		StringWriter rdfXml = new StringWriter();
		Rio.write(model, rdfXml, RDFFormat.RDFXML);
		repository.addData(rdfXml.toString(), namespace, org.openrdf.sesame.constants.RDFFormat.RDFXML, true,
				new XmlAdminMsgWriter(OutputStream.nullOutputStream()));
	}

	private IRI map(Object bean, String namespace, Model model) throws Exception {
		String type = bean.getClass().getSimpleName();
		IRI resource = VALUES.createIRI(namespace, type + "-" + UUID.randomUUID());
		model.add(resource, RDF.TYPE, VALUES.createIRI(namespace, type));
		NodeList beans = transformer.getElementsByTagName("bean");
		for (int i = 0; i < beans.getLength(); i++) {
			Element mapping = (Element) beans.item(i);
			if (!mapping.getAttribute("class").equals(type))
				continue;
			NodeList properties = mapping.getElementsByTagName("property");
			for (int j = 0; j < properties.getLength(); j++) {
				String name = ((Element) properties.item(j)).getAttribute("name");
				Object value = bean.getClass()
						.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(bean);
				IRI predicate = VALUES.createIRI(namespace, name);
				if (value instanceof String)
					model.add(resource, predicate, VALUES.createLiteral((String) value));
				else if (value != null)
					model.add(resource, predicate, map(value, namespace, model));
			}
		}
		return resource;
	}

	public void disconnect() {
		if (service != null)
			service.logout();
		service = null;
		repository = null;
	}
}
