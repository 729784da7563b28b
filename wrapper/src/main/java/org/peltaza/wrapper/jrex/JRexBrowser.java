/*
 * Shows a modal dialog with an embedded JRex browser, which loads the page that owns a given
 * subtree and lets the user pick example elements for the learning controller. windowCreated
 * starts loading the page. Once onStateChange sees the load complete, it fills the DOMHelper
 * caches, listens for mouse events, and finds the range element and the pattern elements in the
 * live page by positional path. Hovering an element inside the range outlines it, and clicking an
 * outlined element sends its path as a positive example, or as a negative one with Ctrl held.
 * Outline state is kept in extra attributes on the page elements themselves.
 */
package org.peltaza.wrapper.jrex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.mozilla.jrex.dom.JRexDocumentImpl;
import org.mozilla.jrex.dom.events.JRexEventTargetImpl;
import org.mozilla.jrex.dom.events.JRexMouseEventImpl;
import org.mozilla.jrex.event.progress.ProgressEvent;
import org.mozilla.jrex.event.progress.ProgressListener;
import org.mozilla.jrex.event.progress.StateChangeEventParam;
import org.mozilla.jrex.event.window.WindowListener;
import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.window.JRexWindowManager;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.gui.actions.learning.dom.JRexLearningController;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class JRexBrowser extends JDialog implements WindowListener,
		ProgressListener, EventListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Names of attributes written onto page elements: the style an element had before an outline
	 * was added, the hover mark flag, and the flag for the range element.
	 */
	private static final String OLD_STYLE_SELECTED_ATTRIBUTE = "sk.lorbetia.stuba.wrapper.old.style";
	private static final String SELECTION_ATTRIBUTE = "sk.lorbetia.stuba.wrapper.selection";
	private static final String SELECTION_RANGE_ATTRIBUTE = "sk.lorbetia.stuba.wrapper.selection.range";
	/**
	 * Every bit of this mask must be set in a state change's flags for the load to count as
	 * finished.
	 */
	private static int LOAD_PAGE_COMPLETED = 786448;

	/**
	 * Elements of the live page currently outlined as pattern elements; selectPatternElements
	 * empties and refills this list, and markElement and unmarkElement consult it.
	 */
	private List<Element> patternElements = new ArrayList<Element>();
	private JRexLearningController controller;
	private String uri;
	/**
	 * Peer id of the latest created browser window, used by loadDocument.
	 */
	private int lastJRexPeer;
	private DOMHelper domHelper;
	/**
	 * Both come from an external document; they are matched to live page elements only after the
	 * page has loaded.
	 */
	private Element sourceRangeElement;
	private List<Element> sourcePatternElements;

	JRexBrowser(Element subDocumentRoot, List<Element> patternElements, JRexLearningController controller) throws WrapperJRexException {
		this.controller = controller;
		// The controller gets a reference to this dialog before the browser window exists.
		this.controller.setBrowser(this);

		// The browser loads the whole page at the owner document's URI, not only the subtree.
		this.uri = subDocumentRoot.getOwnerDocument().getDocumentURI();
		this.sourceRangeElement = subDocumentRoot;
		this.sourcePatternElements = patternElements;
		this.domHelper = new DOMHelper();

		try {
			// The window listener is registered before createWindow initialises the window manager
			// with the panel.
			getWinManager().addJRexWindowListener(this);

			createWindow(subDocumentRoot, patternElements);
		} catch (JRexException e) {
			throw new WrapperJRexException("Could not create JRex browser", e);
		}
	}

	private JRexWindowManager getWinManager() throws WrapperJRexException {
		return WrapperJRexFactory.getInstance().getWinManager();
	}

	private void createWindow(Element subDocumentRoot, List<Element> patternElements) throws JRexException, WrapperJRexException {
		JPanel panel = new JPanel();
		this.add(panel);

		getWinManager().init(panel);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				event.getWindow().dispose();
			}
		});

		this.setSize(900, 600);
		this.setModal(true);
		// For a modal dialog, setVisible(true) blocks until the dialog is closed, so the
		// constructor returns only then; page loading and mouse handling take place while it
		// waits.
		this.setVisible(true);
	}

	/**
	 * Detaches this dialog from the browser's progress events and from the window manager; a
	 * failure is printed and shown in an error dialog rather than thrown.
	 */
	public void windowDisposing(int jrexPeerID) {
		try {
			getWinManager().getBrowser(jrexPeerID).removeProgressListener(this);
			getWinManager().removeJRexWindowListener();
		} catch (WrapperJRexException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Chyba pri zatvarani okna: " + e.getMessage(),
					"JRex error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void windowCreated(int jrexPeerID) {
		try {
			// Applies fixed chrome flags to the new window, then remembers its peer id and
			// subscribes to its progress before loading, so the completion event reaches
			// onStateChange.
			getWinManager().setChromeFlags(
					new org.mozilla.jrex.event.window.WindowEvent(jrexPeerID, 0x00000005, 0x00000f8eL));
			this.lastJRexPeer = jrexPeerID;
			getWinManager().getBrowser(this.lastJRexPeer).addProgressListener(this);

			loadDocument(this.uri);
		} catch (WrapperJRexException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Chyba pri otvarani okna: " + e.getMessage(),
					"JRex error", JOptionPane.ERROR_MESSAGE);
		} catch (JRexException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Chyba pri otvarani okna: " + e.getMessage(),
					"JRex error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void onStateChange(ProgressEvent event) {
		int flags = ((StateChangeEventParam) event.getEventTypeParam())
				.getStateFlags();
		
		// Handles only a state change that happens outside document loading and has all completion
		// bits set.
		if (!event.isLoadingDocument()
				&& (flags & JRexBrowser.LOAD_PAGE_COMPLETED) == LOAD_PAGE_COMPLETED) {
			try {
				JRexDocumentImpl document = (JRexDocumentImpl) getWinManager().getBrowser(event.getJRexPeer())
						.getNavigator().getDocument();

				// The caches must be filled before the lookups below and before any mouse event,
				// because both building and resolving paths read them.
				domHelper.createDOM(document);

				EventTarget target = document.getEventTarget();
				target.addEventListener("mouseover", this, false);
				target.addEventListener("mouseout", this, false);
				target.addEventListener("click", this, false);
				
				Element rangeElement = null;
				// If the range element cannot be found, no element carries the range flag, and
				// markElement then outlines nothing on hover.
				if ((this.sourceRangeElement != null && (rangeElement = findElementInBrowser(this.sourceRangeElement)) != null)){
					setElementRangeAttribute(rangeElement);
				}
				if (this.sourcePatternElements != null){
					// Throws at the first pattern element missing from the page, which leads to
					// the error dialog below; elements handled before it stay outlined.
					selectPatternElements(this.sourcePatternElements);
				}
			} catch (WrapperJRexException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Chyba pri nacitavani dokumentu: " + e.getMessage(),
						"JRex error", JOptionPane.ERROR_MESSAGE);
			} catch (JRexException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Chyba pri nacitavani dokumentu: " + e.getMessage(),
						"JRex error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Relies on lastJRexPeer, so windowCreated must have run first.
	 */
	public void loadDocument(String uri) throws WrapperJRexException, JRexException {
		getWinManager().getBrowser(this.lastJRexPeer).getNavigator()
				.loadURI(uri, 0, null, null, null);
	}

	private Element findElementInBrowser(Element externalElement) throws WrapperJRexException {
		// The path is built from the external element's own tree and then resolved against the
		// live page's caches; the result is null if a step is not found.
		return (Element) domHelper.evaluateXpath(createXPathFromExternalElement(externalElement));
	}

	public void selectPatternElements(List<Element> patternElements) throws WrapperJRexException {
		// Removes the outline from the previously selected elements and empties the list through
		// the iterator, which is what allows removal during iteration.
		Iterator<Element> iter = this.patternElements.iterator();
		while (iter.hasNext()) {
			unsetElementPatternAttribute(iter.next());
			iter.remove();
		}

		for (Element element : patternElements) {
			Element elementInBrowser = findElementInBrowser(element);
			if (elementInBrowser == null)
				throw new WrapperJRexException("Element does not exist in browser");

			setElementPatternAttribute(elementInBrowser);
			this.patternElements.add(elementInBrowser);
		}
	}

	/**
	 * A non-empty style is saved and kept, and the amber outline rule is appended. For example,
	 * the style color:red becomes color:red; -moz-outline: 4px solid #FFBF00 ! important, while an
	 * empty style gives a value that starts with a semicolon.
	 */
	private void setElementPatternAttribute(Element element) {
		String style = "";
		if (!element.getAttribute("style").equals("")) {
			element.setAttribute(OLD_STYLE_SELECTED_ATTRIBUTE,
					element.getAttribute("style"));
			style += element.getAttribute("style");
		}
		element.setAttribute("style", style
				+ "; -moz-outline: 4px solid #FFBF00 ! important");
	}

	/**
	 * Drops the current style, puts back the saved one and removes the saved copy.
	 */
	private void unsetElementPatternAttribute(Element element) {
		element.removeAttribute("style");
		if (element.getAttribute(OLD_STYLE_SELECTED_ATTRIBUTE) != null) {
			element.setAttribute("style",
					element.getAttribute(OLD_STYLE_SELECTED_ATTRIBUTE));
			element.removeAttribute(OLD_STYLE_SELECTED_ATTRIBUTE);
		}
	}

	private void setElementRangeAttribute(Element element) {
		// The hover mark and any earlier range styling are cleared first, so the style saved below
		// is the page's own rather than an outline.
		unmarkElement(element);
		this.unsetElementRangeAttribute(element);

		String style = "";
		if (!element.getAttribute("style").equals("")) {
			element.setAttribute(OLD_STYLE_SELECTED_ATTRIBUTE,
					element.getAttribute("style"));
			style += element.getAttribute("style");
		}
		element.setAttribute("style", style
				+ "; -moz-outline: 3px dotted blue ! important");

		setElementSelectionRange(element, true);
	}

	private void unsetElementRangeAttribute(Element element) {
		// Does nothing unless the element carries the range flag.
		if (isElementSelectionRange(element)) {
			element.removeAttribute("style");

			if (element.getAttribute(OLD_STYLE_SELECTED_ATTRIBUTE) != null) {
				element.setAttribute("style",
						element.getAttribute(OLD_STYLE_SELECTED_ATTRIBUTE));
				element.removeAttribute(OLD_STYLE_SELECTED_ATTRIBUTE);
			}
			setElementSelectionRange(element, false);
		}
	}

	private void markElement(Element element) {
		// Only elements with an ancestor that carries the range flag are outlined; the range
		// element itself never is, because the search starts at the parent.
		if (isInElementSelectionRange(element)) {
			// Clearing an existing mark first keeps repeated mouseover events from saving an
			// outlined style as the original.
			unmarkElement(element);

			String style = "";
			// For a pattern element the saved copy already holds the page style, so nothing is
			// saved here and the red outline replaces the amber one.
			if (!this.patternElements.contains(element)
					&& !"".equals(element.getAttribute("style"))) {
				element.setAttribute(OLD_STYLE_SELECTED_ATTRIBUTE,
						element.getAttribute("style"));
				style += element.getAttribute("style");
			}
			element.setAttribute("style", style
					+ "; -moz-outline: 3px dotted red ! important");

			setElementMarked(element, true);
		}
	}

	/**
	 * A pattern element gets its amber outline back; any other element gets its saved style back,
	 * or no style at all.
	 */
	private void unmarkElement(Element element) {
		if (isElementMarked(element)) {
			element.removeAttribute("style");

			if (this.patternElements.contains(element))
				this.setElementPatternAttribute(element);
			else if (element.getAttribute(OLD_STYLE_SELECTED_ATTRIBUTE) != null) {
				element.setAttribute("style",
						element.getAttribute(OLD_STYLE_SELECTED_ATTRIBUTE));
				element.removeAttribute(OLD_STYLE_SELECTED_ATTRIBUTE);
			} else
				element.removeAttribute("style");

			setElementMarked(element, false);
		}
	}

	private boolean isInElementSelectionRange(Element element) {
		// Walks the ancestors through the live DOM, not through the DOMHelper caches.
		Node parenNode = element.getParentNode();
		while (parenNode != null) {
			if (parenNode instanceof Element
					&& isElementSelectionRange((Element) parenNode))
				return true;

			parenNode = parenNode.getParentNode();
		}

		return false;
	}

	/**
	 * Only the exact value true counts as set; isElementSelectionRange uses the same rule for the
	 * range flag.
	 */
	private boolean isElementMarked(Element element) {
		if (element.getAttribute(SELECTION_ATTRIBUTE) != null
				&& element.getAttribute(SELECTION_ATTRIBUTE).equals(
						Boolean.toString(true)))
			return true;

		return false;
	}

	/**
	 * Clearing removes the attribute instead of storing false; setElementSelectionRange does the
	 * same.
	 */
	private void setElementMarked(Element element, boolean selection) {
		if (selection)
			element.setAttribute(SELECTION_ATTRIBUTE,
					Boolean.toString(selection));
		else
			element.removeAttribute(SELECTION_ATTRIBUTE);
	}

	private boolean isElementSelectionRange(Element element) {
		if (element.getAttribute(SELECTION_RANGE_ATTRIBUTE) != null
				&& element.getAttribute(SELECTION_RANGE_ATTRIBUTE).equals(
						Boolean.toString(true)))
			return true;

		return false;
	}

	private void setElementSelectionRange(Element element, boolean selection) {
		if (selection)
			element.setAttribute(SELECTION_RANGE_ATTRIBUTE,
					Boolean.toString(selection));
		else
			element.removeAttribute(SELECTION_RANGE_ATTRIBUTE);
	}

	public void onProgressChange(ProgressEvent event) {
	}

	public void onLocationChange(ProgressEvent event) {
	}

	public void onStatusChange(ProgressEvent event) {
	}

	public void onSecurityChange(ProgressEvent event) {
	}

	public void onLinkStatusChange(ProgressEvent event) {
	}

	public void handleEvent(Event event) {
		// The cast relies on this listener being registered only for mouseover, mouseout and
		// click.
		JRexMouseEventImpl mouseEvent = (JRexMouseEventImpl) event;
		EventTarget target = mouseEvent.getTarget();

		if (target instanceof JRexEventTargetImpl) {
			JRexEventTargetImpl localTarget = (JRexEventTargetImpl) target;
			Element element = (Element) localTarget.getNode();

			if (mouseEvent.getType().compareToIgnoreCase("mouseover") == 0) {
				markElement(element);
			} else if (mouseEvent.getType().compareToIgnoreCase("mouseout") == 0) {
				unmarkElement(element);
			} else if ((mouseEvent.getType().compareToIgnoreCase("click") == 0)
					&& isElementMarked(element)) {
				// Reached only for a click on a marked element, that is, one hovered inside the
				// range; cancelling the default action and propagation keeps, for example, a link
				// from being followed.
				mouseEvent.preventDefault();
				mouseEvent.stopPropagation();
				try {
					// A Ctrl-click adds a negative example and a plain click a positive one; both
					// pass the element's path built from the live page caches.
					if (mouseEvent.getCtrlKey())
						controller.addNegativeExample(domHelper.createXpath(element));
					else
						controller.addPositiveExample(domHelper.createXpath(element));
				} catch (FilterException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,
							"Could not add example " + e.getMessage(),
							"Example add", JOptionPane.ERROR_MESSAGE);
				} catch (WrapperJRexException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,
							"Could not add example " + e.getMessage(),
							"Example add", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
		
	/**
	 * Builds the same kind of positional path as DOMHelper.createXpath, but from the node's own
	 * parent links, so it works on a document that was never cached. The walk stops at the
	 * document node, whose parent is null, so the path starts at the root element; text nodes
	 * appear as text().
	 */
	private static String createXPathFromExternalElement(Node node) throws WrapperJRexException {
		if (node == null)
			throw new IllegalArgumentException("Node cannot be null.");

		String nodeName = null;
		String xpath = "";
		Node currentNode = node;
		Node parentNode = node.getParentNode();

		while (parentNode != null) {
			// get node name
			if (currentNode instanceof Text)
				nodeName = "text()";
			else if (currentNode instanceof Attr)
				nodeName = " <at> " + currentNode.getNodeName();
			else
				nodeName = currentNode.getNodeName();

			// get position of current node related to parent
			int childPos = getChildNodePosition(parentNode, currentNode);

			xpath = "/" + nodeName + (childPos == 0 ? "" : "[" + childPos + "]")
					+ xpath;

			// continue with parent node
			currentNode = parentNode;
			parentNode = currentNode.getParentNode();
		}

		return xpath;
	}

	/**
	 * Counts the preceding siblings that share node's name and node type, among all children
	 * rather than only elements, starting at 1; throws if node is not a child of parent.
	 */
	private static int getChildNodePosition(Node parent, Node node) throws WrapperJRexException {
		if (parent == null)
			throw new IllegalArgumentException("Parent node cannot be null.");

		int counter = 1;

		String nodeName = node.getNodeName();

		NodeList childNodes = parent.getChildNodes();
		for (int i = 0; childNodes != null && i < childNodes.getLength(); ++i) {
			Node child = childNodes.item(i);
			if (child.equals(node))
				return counter;

			// preceding sibling with the same name and node type
			if (child.getNodeName().equals(nodeName)
					&& child.getNodeType() == node.getNodeType())
				counter++;
		}

		throw new WrapperJRexException("Child node not found");
	}
}
