/*
 * Read-only text pane that shows a DOM document as serialized text and colours it through an
 * XMLHighlighter bound to this pane.
 */
package org.peltaza.wrapper.gui.helpers;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

import org.peltaza.wrapper.framework.DocumentStringWriter;
import org.w3c.dom.Document;

public class XMLTextPane extends JTextPane {

	private XMLHighlighter highlighter = null;
	
	public XMLTextPane() {
		super();
		highlighter = new XMLHighlighter(this);
		initialize();
	}

	private void initialize() {
		this.setEditable(false);
		this.setFont(new Font("Arial", Font.PLAIN, 13));
	}

	public void setXmlDocument(Document xmlDoc) {
		DocumentStringWriter stringWriter = new DocumentStringWriter();
		String outDoc = stringWriter.getStringFromDocument(xmlDoc);
		javax.swing.text.Document doc = this.getStyledDocument();
		int length = doc.getLength();
		try {
			// Old content is removed first so the new text replaces it, and highlighting runs
			// after insertion so the positions match the new text.
			if (length > 0) {
				doc.remove(0, length);
			}
			doc.insertString(0, outDoc, null);
			this.setCaretPosition(0);
			highlighter.highlight();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
