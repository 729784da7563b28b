/*
 * Scans XML text for the positions that syntax highlighting needs: first the XML declaration, then
 * each tag in order with its name and attribute names. All positions are inclusive index pairs
 * into the text. isNextTag advances the shared offset and sets the current tag that the other tag
 * methods read, so it must return true before they are called.
 */
package org.peltaza.wrapper.gui.helpers;

import java.util.ArrayList;
import java.util.List;

public class TagParser {
	private String text = null;
	private int offset;
	private TextPosition tagPosition = null;
	private TextPosition xmlDeclPosition = null;

	public TagParser(String text) {
		this.text = text;
		int start = text.indexOf("<?", 0);
		int end = text.indexOf("?>", start);
		// The span runs from the '<' of "<?" to the '>' of "?>"; for "<?xml version='1.0'?>" that
		// is 0 to 20, and scanning resumes at 21.
		this.xmlDeclPosition = new TextPosition(start, end + 1);
		// without a declaration the search starts at the first character
		this.offset = end == -1 ? 0 : end+2;
	}

	public boolean isNextTag() {
		if (offset >= text.length()) {
			return false;
		} else {
			int start = text.indexOf('<', offset);
			if (start == -1) {
				return false;
			} else {
				int end = text.indexOf('>', start+1);
				if (end == -1) {
					return false;
				}
				this.tagPosition = new TextPosition(start, end);
				offset = end + 1;
				return true;
			}
		}
	}

	public TextPosition getXMLDeclPosition() {
		return this.xmlDeclPosition;
	}

	/**
	 * Traced cases: "<ab>" gives 1 to 2, "</ab>" gives 2 to 3, "<br/>" gives 1 to 2, and "<a
	 * href='x'>" stops at the space, giving 1 to 1.
	 */
	public TextPosition getTagNamePosition() {
		int start = tagPosition.getStart();
		int end;
		if (isEmptyTag()) {
			end = text.indexOf(' ', start);
			if (end == -1 || end > tagPosition.getEnd()) {
				end = tagPosition.getEnd() - 1;
			}
		} else {
			if(isStartTag()){
				end = text.indexOf(' ', start);
				if(end==-1 || end>tagPosition.getEnd()){
					end = tagPosition.getEnd();
				} 
			} else {
				end = tagPosition.getEnd();
				start = start + 1;
			}
		}

		return new TextPosition(start + 1, end - 1);
	}

	public List<TextPosition> getAttributePositions() {
		List<TextPosition> attrs = new ArrayList<TextPosition>();
		int start = text.indexOf(' ', tagPosition.getStart());
		if(start==-1){
			return attrs;
		}
		while (start != -1) {
			int end = text.indexOf('=', start);
			if (end == -1 || end > tagPosition.getEnd()) {
				break;
			} else {
				// For "<a href='x'>" the space is at 2 and '=' at 7, so the name spans 3 to 6.
				attrs.add(new TextPosition(start + 1, end - 1));
			}
			// skipping attribute value, quoted by " or '
			end = text.indexOf(text.charAt(end + 1), end + 2);
			if (end == -1) {
				break;
			}
			start = text.indexOf(' ', end);
		}
		return attrs;
	}

	public boolean hasAttributes(){
		if(!isStartTag()){
			return false;
		}
		String tag = text.substring(tagPosition.getStart(),tagPosition.getEnd());

		if(tag.indexOf("=")!=-1){
			return true;
		} else {
			return false;
		}
	}

	private boolean isStartTag(){
		if(text.charAt(tagPosition.getStart()+1)=='/'){
			return false;
		} else {
			return true;
		}
	}

	private boolean isEmptyTag() {
		if (text.charAt(tagPosition.getEnd() - 1) == '/') {
			return true;
		} else {
			return false;
		}
	}

	class TextPosition {
		private int start;
		private int end;

		public TextPosition(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}
	}

}
