/*
 * Turns an HTML stream into a W3C Document in three steps. It loads the stream into a hidden JRex
 * browser window, has the browser save the result to page.html in the working directory, and
 * parses that file with a DocumentBuilder created while an HTML parser configuration was set as a
 * system property. parse blocks on this object's monitor until onStateChange reports that loading
 * finished or loadFailed records an error; the stream load itself starts in windowCreated. The
 * saved file is deleted and the listeners are removed in parse's finally block.
 */
package org.peltaza.wrapper.jrex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.mozilla.jrex.event.progress.ProgressEvent;
import org.mozilla.jrex.event.progress.ProgressListener;
import org.mozilla.jrex.event.progress.StateChangeEventParam;
import org.mozilla.jrex.event.window.WindowListener;
import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.window.JRexWindowManager;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * JRex browser combined with Apache XERCES DOM parser is used for parsing html
 * document.
 */
public class JRexParser extends JFrame implements WindowListener,
		ProgressListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Absolute path resolved once, at class load, against the working directory, and shared by
	 * every instance.
	 */
	private static String FILE_PATH = new File("page.html").getAbsolutePath();

	// input document stream
	private InputStream documentStream;

	private int jrexPeer;
	// error of the browser window while loading, handed on to parse
	private Exception loadError;
	private DocumentBuilder htmlParser;

	private static int LOAD_PAGE_COMPLETED = 786448;
	/**
	 * Milliseconds to wait for the saved file; it is polled every 20 ms, so there are at most 500
	 * polls.
	 */
	private static final int SAVE_TIMEOUT = 10000;

	/**
	 * The HTML configuration property is set only around creating the builder and is cleared
	 * afterwards.
	 */
	JRexParser() throws WrapperJRexException {
//		 set configuration for parser
		System.setProperty(
				"org.apache.xerces.xni.parser.XMLParserConfiguration",
				"org.cyberneko.html.HTMLConfiguration");
		
//		 configure Apache document builder
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off Xerces deferred node expansion, so parsing builds the whole node tree at once.
		factory.setAttribute(
				"http://apache.org/xml/features/dom/defer-node-expansion",
				Boolean.FALSE);
		try {
			htmlParser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new WrapperJRexException("Nemozem vytvorit parser html dokumentov: ", e);
		}
//		 clear system properties
		System.clearProperty("org.apache.xerces.xni.parser.XMLParserConfiguration");
	}

	private JRexWindowManager getWinManager() throws WrapperJRexException {
		return WrapperJRexFactory.getInstance().getWinManager();
	}

	/**
	 * Parse html document.
	 * 
	 * @param in
	 *            input stream
	 * @return parsed w3c document
	 */
	public Document parse(InputStream in) throws WrapperJRexException {
		this.documentStream = in;
		// Cleared so an error from an earlier call is not reported again.
		this.loadError = null;

		JPanel panel = new JPanel();
		this.add(panel);

		// The frame stays hidden, because setVisible is overridden to hide it whatever the
		// argument.
		this.pack();
		this.setVisible(false);

		FileInputStream fin = null;
		File documentFile = null;
		try {
			// Registering and initialising while holding the monitor means the synchronized
			// callbacks cannot notify before wait releases it, so the wake-up is not lost; the
			// wait has no timeout.
			synchronized (this) {
				getWinManager().addJRexWindowListener(this);
				getWinManager().init(panel);
				this.wait();
			}
			// An error recorded by loadFailed is rethrown instead of saving the document.
			if (loadError != null)
				throw new WrapperJRexException("Error while parsing document", loadError);

			getWinManager().getBrowser(this.jrexPeer).saveCurrentDocument(FILE_PATH,
					null, "text/html", 4, 0, null);

			documentFile = new File(FILE_PATH);
			// wait until the saved file is there and no longer grows
			long size = -1;
			// Ends once the file is readable and its length matches the previous poll. Since size
			// starts at -1, at least one 20 ms sleep always happens; for example, lengths of 500
			// and then 500 end the loop on the second check.
			for (int waited = 0; !documentFile.canRead() || documentFile.length() != size; waited += 20) {
				if (waited >= SAVE_TIMEOUT)
					throw new WrapperJRexException("Document was not saved to " + FILE_PATH, null);
				size = documentFile.length();
				Thread.sleep(20);
			}

			fin = new FileInputStream(FILE_PATH);
			return htmlParser.parse(fin);
		} catch (InterruptedException e) {
			throw new WrapperJRexException("Error while parsing document", e);
		} catch (SAXException e) {
			throw new WrapperJRexException("Error while parsing document", e);
		} catch (IOException e) {
			throw new WrapperJRexException("Error while parsing document", e);
		} catch (JRexException e){
			throw new WrapperJRexException("Error while parsing document", e);
		} finally {
			// Closes the stream, deletes the temporary file, detaches the listeners and disposes
			// the frame, whether parsing succeeded or not.
			try {
				if (fin != null)
					fin.close();
				if (documentFile != null && documentFile.exists())
					documentFile.delete();
			} catch (IOException e) {
				throw new WrapperJRexException("Could not close temp file", e);
			}
			if (getWinManager().getBrowser(this.jrexPeer) != null)
				getWinManager().getBrowser(this.jrexPeer).removeProgressListener(
						this);
			getWinManager().removeJRexWindowListener();
			this.remove(panel);
			this.dispose();
		}
	}
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(false);
	}

	public void windowDisposing(int jrexPeerID) {
	}

	public void windowCreated(int jrexPeerID) {
		// The peer id is stored before anything can fail, so the cleanup in parse can look up this
		// window.
		this.jrexPeer = jrexPeerID;
		try {
			getWinManager().getBrowser(this.jrexPeer).addProgressListener(this);
			getWinManager().getBrowser(jrexPeerID).getNavigator().loadStream(
					this.documentStream, null, "text/html", null, 0, null,
					null, false, "_self", null, null);
		} catch (WrapperJRexException e) {
			e.printStackTrace();
			loadFailed(e);
		} catch (JRexException e) {
			e.printStackTrace();
			loadFailed(e);
		}
	}

	// wakes parse, which reports the error instead of waiting for the load
	private synchronized void loadFailed(Exception e) {
		loadError = e;
		this.notifyAll();
	}

	/**
	 * Synchronized because notifyAll needs the monitor; wakes parse only when loading is over and
	 * all completion bits are set.
	 */
	public synchronized void onStateChange(ProgressEvent event) {
		int flags = ((StateChangeEventParam) event.getEventTypeParam())
				.getStateFlags();
		if (!event.isLoadingDocument()
				&& (flags & LOAD_PAGE_COMPLETED) == LOAD_PAGE_COMPLETED) {
			this.notifyAll();
		}
	}

	public void onLinkStatusChange(ProgressEvent event) {
	}

	public void onLocationChange(ProgressEvent event) {
	}

	public void onProgressChange(ProgressEvent event) {
	}

	public void onSecurityChange(ProgressEvent event) {
	}

	public void onStatusChange(ProgressEvent event) {
	}
}
