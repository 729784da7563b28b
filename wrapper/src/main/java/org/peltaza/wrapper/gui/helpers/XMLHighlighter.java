/*
 * Colours XML shown in a text pane: the declaration in blue, tag names in red and attribute names
 * in green. The constructor registers the three named styles on the pane's styled document.
 * highlight re-reads the whole text, runs TagParser over it and applies each style to the
 * inclusive spans it reports.
 */
package org.peltaza.wrapper.gui.helpers;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class XMLHighlighter {

	private JTextPane textPane = null;

	public XMLHighlighter(JTextPane textPane) {
		this.textPane = textPane;
		initialize();
	}

	private void initialize() {
		Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE);

		Style red = textPane.getStyledDocument().addStyle("red", defaultStyle);
		StyleConstants.setForeground(red, new Color(250, 0, 0));

		Style green = textPane.getStyledDocument()
				.addStyle("green", defaultStyle);
		StyleConstants.setForeground(green, new Color(0, 205, 0));

		Style blue = textPane.getStyledDocument().addStyle("blue", defaultStyle);
		StyleConstants.setForeground(blue, new Color(0, 0, 225));
	}

	public void highlight() {
		StyledDocument doc = textPane.getStyledDocument();
		String text = null;
		try {
			text = doc.getText(0, doc.getLength());
			TagParser parser = new TagParser(text);
			TagParser.TextPosition pos = parser.getXMLDeclPosition();
			// Spans are inclusive, hence the +1 in each length; replace is true so each span's old
			// attributes are dropped first.
			doc.setCharacterAttributes(pos.getStart(), pos.getEnd()
					- pos.getStart() + 1, textPane.getStyle("blue"), true);
			while (parser.isNextTag()) {
				pos = parser.getTagNamePosition();
				doc.setCharacterAttributes(pos.getStart(), pos.getEnd()
						- pos.getStart() + 1, textPane.getStyle("red"), true);
				// Attribute positions are looked up only for start tags containing '=', which is
				// the case hasAttributes accepts.
				if(parser.hasAttributes()){
					for(TagParser.TextPosition apos : parser.getAttributePositions()) {
						doc.setCharacterAttributes(apos.getStart(), apos.getEnd()
								- apos.getStart() + 1, textPane.getStyle("green"), true);
					}
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

	}

}
