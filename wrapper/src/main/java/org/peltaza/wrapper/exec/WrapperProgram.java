package org.peltaza.wrapper.exec;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.peltaza.wrapper.exec.actions.Action;
import org.peltaza.wrapper.exec.actions.ActionError;
import org.peltaza.wrapper.framework.WrapperLoader;
import org.peltaza.wrapper.framework.writer.IOutputWriter;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * WrapperProgram models a wrapper as a program which has a set of actions, and
 * first action is assigned for executing program. Also program hold uses a
 * context where variables are stored and document cache with which he works.
 * 
 */
public class WrapperProgram {
	static {
		// Runs once at class load. The path is relative, so it depends on the working directory.
		PropertyConfigurator.configure("conf/log4j.properties");
	}
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger("WrapperProgram");

	/**
	 * First action. If this action returns action error executing of the
	 * program will finish with that error
	 */
	Action firstAction = null;

	/**
	 * Context contains variables and document cache for the wrapper program.
	 */
	Context context = new Context();

	/**
	 * Output document is a document to where we output results of the execution
	 * program.
	 */
	Document outDocument;

	/**
	 * The set of output writers
	 */
	List<IOutputWriter> outputWriters;

	/**
	 * List of holders (watchdogs) which have method hold(action, context, outDocument).
	 * In this method holders have access to executing action, context, output document.
	 * Also they can to stop temporarily executing of the wrapper program.
	 */
	List<Holder> holders;

	/**
	 * Use Apache Commons Http Client to receive the documents via Http or Https
	 */
	private HttpClient httpClient;

	/**
	 * Use parser to convert documents to their Document Object Model
	 */
	private DocumentBuilder htmlParser;

	/**
	 * Constructor of the wrapper. Creates output document with the root
	 * element's name. Also creates list of holders, output writers. Initializes
	 * Http Client and HTML document builder.
	 * 
	 * @param rootElementName
	 */
	@SuppressWarnings("deprecation")
	public WrapperProgram(String rootElementName) {
		DOMImplementation domImpl = new DOMImplementationImpl();
		outDocument = domImpl.createDocument(null, rootElementName, null);
		outputWriters = new LinkedList<IOutputWriter>();
		holders = new LinkedList<Holder>();
		httpClient = new HttpClient();
		// The property must be set before newDocumentBuilder so that Xerces builds an HTML
		// (NekoHTML) parser. It is cleared right after so that later factories get the default XML
		// configuration.
		System.setProperty(
				"org.apache.xerces.xni.parser.XMLParserConfiguration",
				"org.cyberneko.html.HTMLConfiguration");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			htmlParser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			// Without a parser the wrapper cannot run, so the process exits with status 1.
			System.exit(1);
		}
		System.clearProperty("org.apache.xerces.xni.parser.XMLParserConfiguration");
	}

	/**
	 * Add new output writer to this wrapper
	 * 
	 * @param writer
	 */
	public void addOutputWriter(IOutputWriter writer) {
		outputWriters.add(writer);
	}

	/**
	 * Register in program new action
	 * 
	 * @param action
	 */
	public void registerAction(Action action) {
		// A null action is ignored.
		if (action != null) {
			action.setWrapperProgram(this);
		}
	}

	/**
	 * Set first action of the program
	 * 
	 * @param action
	 */
	public void setFirstAction(Action action) {
		// The first action is registered too, so it knows its program.
		registerAction(action);
		firstAction = action;
	}

	/**
	 * Execute wrapper program from first action
	 * 
	 * @throws WrapperException
	 */
	public Integer start() throws WrapperException {
		if (firstAction == null) {
			throw new WrapperException(
					"First action has not been set for this program", null);
		}

		// The log holder is attached only for this run. The finally block removes and flushes it
		// even when an action fails.
		LogHolder logHolder = new LogHolder();
		holders.add(logHolder);

		logger.trace("Wrapper program started");

		// Go from first action
		ActionError actionError;
		try {
			// A non-null ActionError aborts the run, so output writers are not flushed in that
			// case.
			if ((actionError = firstAction.execute()) != null) {
				throw new WrapperException("First action returned ActionError",
						actionError);
			}

			logger.trace("Wrapper program finished");
		} finally {
			holders.remove(logHolder);
			logHolder.flush();
		}
		logHolder = null;

		/* Flush output objects */
		for (IOutputWriter writer : outputWriters) {
			try {
				logger.trace("Flushing output objects with " + writer.getName());
				writer.flush();
			} catch (Exception ex) {
				throw new WrapperException(ex.getMessage(), null);
			}
		}

		return 0;
	}

	public List<Holder> getHolders() {
		return holders;
	}

	public void setHolder(Holder watchDog) {
		this.holders.add(watchDog);
	}

	public Context getContext() {
		return context;
	}

	public Document getOutDocument() {
		return outDocument;
	}

	public List<IOutputWriter> getOutputWriters() {
		return outputWriters;
	}

	/**
	 * Get Http Client which wrapper program uses to receive documents by URL
	 */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public Action getFirstAction() {
		return firstAction;
	}

	/**
	 * Convert whole program from structure of wrapper program objects to XML
	 * Document Object Model document
	 * 
	 * @return created XML document
	 */
	public Document SerializeWrapper() {
		DOMImplementation domImpl = new DOMImplementationImpl();
		Document wrapperDocument = domImpl.createDocument(null, "Wrapper", null);
		Element rootElement = wrapperDocument.getDocumentElement();

		// Serialize actions to XML document
		Element actionsElement = wrapperDocument.createElement("Actions");
		Element transitionsElement = wrapperDocument.createElement("Transitions");
		// Actions come before Transitions in the document. Variables are added only when at least
		// one exists.
		rootElement.appendChild(actionsElement);
		rootElement.appendChild(transitionsElement);
		SerializeActions(wrapperDocument, actionsElement, transitionsElement,
				getFirstAction());

		// Serialize variables to XML document
		if (getContext().getVariables().size() > 0) {
			Element variablesElement = wrapperDocument
					.createElement("Variables");
			SerializeVariables(wrapperDocument, variablesElement);
			rootElement.appendChild(variablesElement);
		}

		return wrapperDocument;
	}

	/**
	 * Convert actions and transitions from structure of wrapper program objects
	 * to XML document
	 * 
	 * @param wrapperDocument
	 * @param actionsElement
	 * @param transitionsElement
	 * @param action
	 */
	void SerializeActions(Document wrapperDocument, Element actionsElement,
			Element transitionsElement, Action action) {
		// an action reached again is serialized once, with its transitions
		for (Node serialized = actionsElement.getFirstChild(); serialized != null; serialized = serialized.getNextSibling())
			if (((Element) serialized).getAttribute("name").equals(action.getName()))
				return;
		// Appended before recursing, so a cycle that leads back here finds this action by name and
		// stops.
		actionsElement.appendChild(action.serializeAction(wrapperDocument));
		for (int i = 0; i < action.getNextActions().size(); i++) {
			Element transitionElement = wrapperDocument.createElement("Transition");
			// One Transition per edge, including edges to actions that were already serialized.
			transitionElement.setAttribute("src", action.getName());
			transitionElement.setAttribute("dst", action.getNextActions().get(i).getName());
			transitionsElement.appendChild(transitionElement);
			SerializeActions(wrapperDocument, actionsElement,
					transitionsElement, action.getNextActions().get(i));
		}
	}

	/**
	 * Convert variables from structure of wrapper program objects to XML
	 * document
	 * 
	 * @param wrapperDocument
	 * @param variablesElement
	 */
	void SerializeVariables(Document wrapperDocument, Element variablesElement) {
		Iterator<Map.Entry<String, Variable>> variablesIterator = getContext().getVariables().entrySet().iterator();
		while (variablesIterator.hasNext()) {
			Map.Entry<String, Variable> variableEntry = variablesIterator.next();
			Element property = wrapperDocument.createElement("Property");
			property.setAttribute("name", variableEntry.getKey());
			// The raw value is stored, so ${...} references stay unresolved.
			property.appendChild(wrapperDocument.createTextNode(variableEntry.getValue().getValue()));
			variablesElement.appendChild(property);
		}
	}

	/**
	 * Intended to load wrapper program objects from XML file; loading is not
	 * implemented and the method always returns false
	 * 
	 * @param xmlFile
	 * @throws WrapperException
	 */
	public boolean loadWrapper(String xmlFile) throws WrapperException {
		new WrapperLoader();
		logger.trace("Loading wrapper from " + xmlFile);
		logger.trace("Wrapper was successfully loaded");
		return false;
	}

	public final DocumentBuilder getHtmlParser() {
		return htmlParser;
	}
}
