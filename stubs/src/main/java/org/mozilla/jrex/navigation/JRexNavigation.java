/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.navigation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cyberneko.html.parsers.DOMParser;
import org.mozilla.jrex.dom.JRexDocumentImpl;
import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.ui.JRexCanvas;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Loads pages into a browser window: reads them, parses them with nekohtml, then tells the window. */
public class JRexNavigation {
	private final JRexCanvas canvas;
	private JRexDocumentImpl document;

	public JRexNavigation(JRexCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The loadFlags, referrer, postData and headers arguments are ignored here and the page is
	 * fetched with a plain URL read, unlike Mozilla's navigation, which sends postData as the
	 * request body and adds the headers.
	 */
	public void loadURI(String uri, int loadFlags, Object referrer, Object postData, Object headers)
			throws JRexException {
		try (InputStream in = new URL(uri).openStream()) {
			load(in.readAllBytes(), uri);
		} catch (IOException e) {
			throw new JRexException("Could not load " + uri, e);
		}
	}

	public void loadStream(InputStream stream, String uri, String contentType, String charset, int loadFlags,
			Object referrer, Object owner, boolean inheritOwner, String target, Object postData, Object headers)
			throws JRexException {
		try {
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			stream.transferTo(page);
			load(page.toByteArray(), uri);
		} catch (IOException e) {
			throw new JRexException("Could not read the stream", e);
		}
	}

	private void load(final byte[] page, final String uri) {
		new Thread("JRex load") {
			public void run() {
				try {
					DOMParser parser = new DOMParser();
					parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
					parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
							JRexDocumentImpl.class.getName());
					parser.parse(new InputSource(new ByteArrayInputStream(page)));
					JRexDocumentImpl parsed = (JRexDocumentImpl) parser.getDocument();
					parsed.setDocumentURI(uri);
					synchronized (JRexNavigation.this) {
						document = parsed;
					}
					canvas.loaded(page, parsed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public synchronized Document getDocument() throws JRexException {
		if (document == null)
			throw new JRexException("No document has been loaded");
		return document;
	}
}
