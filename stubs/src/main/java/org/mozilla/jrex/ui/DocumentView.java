/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.mozilla.jrex.dom.JRexDocumentImpl;
import org.mozilla.jrex.dom.events.JRexEventTargetImpl;
import org.mozilla.jrex.dom.events.JRexMouseEventImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Shows a page plainly, as a tree of its elements and texts. An element whose
 * style has an outline is drawn in that outline's colour. Pointing and clicking
 * become "mouseover", "mouseout" and "click" events on the element.
 */
public class DocumentView extends JTree {
	private static final long serialVersionUID = 1L;
	private final JRexDocumentImpl document;
	private Element pointed;

	public DocumentView(JRexDocumentImpl document) {
		super(node(document.getDocumentElement()));
		this.document = document;
		// rows are measured as they are painted, so that a marked element's border fits
		setRowHeight(20);
		setLargeModel(true);
		for (int row = 0; row < getRowCount(); row++)
			expandRow(row);
		setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			{
				// "<HTML>" is a tag to show, not HTML to render
				putClientProperty("html.disable", Boolean.TRUE);
			}

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean focus) {
				JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row,
						false);
				Object node = ((DefaultMutableTreeNode) value).getUserObject();
				Color outline = node instanceof Element ? outline(((Element) node).getAttribute("style")) : null;
				label.setBorder(outline == null ? null : BorderFactory.createLineBorder(outline, 2));
				return label;
			}
		});
		MouseAdapter mouse = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				point(elementAt(e));
			}

			public void mouseExited(MouseEvent e) {
				point(null);
			}

			public void mouseClicked(MouseEvent e) {
				Element element = elementAt(e);
				if (element != null)
					fire("click", element, e.isControlDown());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private static DefaultMutableTreeNode node(Node dom) {
		String text = dom instanceof Element ? "<" + dom.getNodeName() + ">" : dom.getNodeValue().trim();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(dom) {
			private static final long serialVersionUID = 1L;

			public String toString() {
				return text.length() > 80 ? text.substring(0, 80) + "..." : text;
			}
		};
		for (Node child = dom.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element
					|| (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0))
				node.add(node(child));
		return node;
	}

	/** The colour of the last outline that a style sets, e.g. "-moz-outline: 3px dotted red". */
	static Color outline(String style) {
		int at = style.lastIndexOf("outline:");
		if (at < 0)
			return null;
		String[] words = style.substring(at + 8).trim().split("[\\s;!]+");
		if (words.length < 3)
			return null;
		String colour = words[2];
		if (colour.startsWith("#"))
			return Color.decode(colour);
		try {
			return (Color) Color.class.getField(colour.toLowerCase()).get(null);
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	private Element elementAt(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return null;
		Node node = (Node) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return (Element) (node instanceof Element ? node : node.getParentNode());
	}

	/** Moves the pointer onto an element, or off all of them with null. */
	public void point(Element element) {
		if (element == pointed)
			return;
		if (pointed != null)
			fire("mouseout", pointed, false);
		pointed = element;
		if (element != null)
			fire("mouseover", element, false);
	}

	public void fire(String type, Element element, boolean ctrlKey) {
		document.getEventTarget().dispatchEvent(
				new JRexMouseEventImpl(type, new JRexEventTargetImpl(element), ctrlKey));
		repaint();
	}
}
