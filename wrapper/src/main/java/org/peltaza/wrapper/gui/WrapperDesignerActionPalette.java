/*
 * Shows the designer's palette: category buttons that each toggle a panel of item buttons below
 * them, laid out in a single GridBag column. Clicking an item builds an action and its dialog by
 * reflection from naming conventions, registers the action with the active frame's action tree,
 * and shows the dialog. Confirming adds the action to the tree, runs it, and stores the resulting
 * context in the program as learned; cancelling detaches the action again. Item icons come from a
 * map keyed by item name.
 */
package org.peltaza.wrapper.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.actions.ActionException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.framework.Reflections;
import org.peltaza.wrapper.gui.actions.ActionDialog;
import org.peltaza.wrapper.gui.helpers.ErrorMessageBox;

public class WrapperDesignerActionPalette extends JPanel {
	/**
	 * Shared across all categories; addCategory advances gridy so buttons and panels stack in one
	 * column in call order.
	 */
	private GridBagConstraints constr = null;
	
	private WrapperDesigner owner = null;
	public WrapperDesigner getWrapperDesigner() {
		return owner;
	}
	
	
	/**
	 * Item names with no entry, such as "Form", get a null icon and show text only.
	 */
	private Map<String, ImageIcon> actionIconMap = null;
	public WrapperDesignerActionPalette(WrapperDesigner owner) {
		super();
		setLayout(new GridBagLayout());
		constr = new GridBagConstraints();
		this.owner = owner;
		
		this.actionIconMap = new HashMap<String, ImageIcon>();
		initialize();
	}

	private void initialize() {
		constr.anchor = GridBagConstraints.NORTH;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.weightx = 1.0;
		constr.gridx = 0;
		
		// Entries put before a failure stay in the map; the catch only prints the trace, and the
		// palette is still built.
		try {
			actionIconMap.put("LoadPage", new ImageIcon(
					getClass().getResource("/jlfgr/treeIcons/load_page.gif")));
			actionIconMap.put("FollowLink", new ImageIcon(
							getClass().getResource("/jlfgr/treeIcons/follow_link.gif")));
			actionIconMap.put("ExtractData", new ImageIcon(
							getClass().getResource("/jlfgr/treeIcons/extract_data.gif")));
			actionIconMap.put("PushData", new ImageIcon(
					getClass().getResource("/jlfgr/treeIcons/push_data.gif")));
			
			actionIconMap.put("String", new ImageIcon(
					getClass().getResource("/jlfgr/treeIcons/default.gif")));
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// the item buttons take their icons from the filled map
		String[] navigationItems = {"LoadPage",
				"FollowLink",
				"Form"};
		addCategory("Navigation", navigationItems);

		String[] extractionItems = {"ExtractData", "PushData"};
		addCategory("Extraction", extractionItems);
	}
	
	private void addCategory(String name, String[] items) {
		JPanel categoryPanel = createCategoryPanel(items);
		JButton categoryButton = createCategoryButton(name, categoryPanel);

		// gridy starts at GridBagConstraints.RELATIVE (-1), so the first category button lands in
		// row 0 and its panel in row 1, the next button in row 2 and so on.
		constr.gridy += 1;
		add(categoryButton, constr);
		constr.gridy += 1;
		add(categoryPanel, constr);
	}

	private JPanel createCategoryPanel(String[] items) {
		// Zero rows with one column lets the panel hold any number of item buttons stacked
		// vertically.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (String item : items) {
			panel.add(createCategoryItemButton(item));
		}
		// Item panels start hidden; the category button's PanelHider shows them.
		panel.setVisible(false);
		return panel;
	}

	private JButton createCategoryButton(String categoryName, JPanel panel) {
		JButton button = new JButton(categoryName);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		Dimension dimension = new Dimension(150, 25);
		button.setMinimumSize(dimension);
		button.setPreferredSize(dimension);
		button.addActionListener(new PanelHider(panel));

		return button;
	}

	private JButton createCategoryItemButton(String itemName) {
		JButton button = new JButton(itemName);
		button.setFont(new Font("Lucida", Font.PLAIN, 12));
		button.setBorder(BorderFactory.createEmptyBorder());
		Dimension dimension = new Dimension(149, 20);
		button.setMinimumSize(dimension);
		button.setPreferredSize(dimension);
		button.addActionListener(new ActionButtonListener(itemName));
		button.setIcon(actionIconMap.get(itemName));
		return button;
	}
	
	
	/**
	 * Flips the visibility of one category panel on each click.
	 */
	class PanelHider implements ActionListener {
		private JPanel panel = null; 
		@SuppressWarnings("unused")
		private PanelHider() {};
		public PanelHider(JPanel panel) {
			this.panel = panel; 
		}

		public void actionPerformed(ActionEvent e) {
			if (panel.isVisible())
				panel.setVisible(false);
			else
				panel.setVisible(true);
		}
	}
	
	/**
	 * Letrehozza az akciot es a dialogot, amire kattintunk, majd
	 * vegrehajtja az akciot es a programba beteszi a tanult kontextet.
	 */
	class ActionButtonListener implements ActionListener {
		private static final String ACTION_PACKAGE = 
			"org.peltaza.wrapper.core.actions.";
		
		private static final String ACTION_DIALOGS_PACKAGE = 
			"org.peltaza.wrapper.gui.actions.";
		
		//qualified action name
		private String qActionName = null;
		private String qActionDialogName = null;
		
		@SuppressWarnings("unused")
		private ActionButtonListener() {}
		
		/**
		 * Builds class names from the item name, e.g. "LoadPage" gives
		 * org.peltaza.wrapper.core.actions.LoadPageAction and
		 * org.peltaza.wrapper.gui.actions.LoadPageActionDialog; only "OntologyExtractData" adds
		 * the ontology subpackage to the action name.
		 */
		public ActionButtonListener(String actionName) {
			this.qActionName = ACTION_PACKAGE;
			if(actionName.equals("OntologyExtractData")) {
				qActionName += "ontology.";
			} 
				
			qActionName += actionName + "Action";
			qActionDialogName = ACTION_DIALOGS_PACKAGE + 
				actionName + "ActionDialog";
		}

		public void actionPerformed(ActionEvent e) {		
			
			WrapperProgramFrame activeFrame = 
				WrapperDesignerActionPalette.this.owner.getActiveFrame();
			// Without an active program frame the click does nothing.
			if(activeFrame == null) return;

			Reflections reflections = new Reflections();
			try {
				//Action object
				Action action = (Action)Reflections.createObject(qActionName);
				Class[] actionTypes = {action.getClass()};
				Object[] actions = {action};
				
				ActionTree tree = activeFrame.getActionTree();
				//ha regisztralni nem sikerult, valamiert
				if(!tree.registerAction(action)) {
					return;
				}

				//dialog
				ActionDialog actionDialog = 
					(ActionDialog)reflections.createObject(
						qActionDialogName, 
						actionTypes, 
						actions);		
				
				action = actionDialog.showDialog();
				
				if(!actionDialog.isCanceled()) {
					// The tree is fetched again after the modal dialog closes.
					tree = activeFrame.getActionTree();
					tree.addChildAction(action);
					
					Context oldContext = action.getContext();
					Context newContext = new Context(); 
					//vegrehajtas
					try {
						// The action runs against its own current context; if it throws, the trace
						// is printed and the action stays in the tree without a learned context.
						newContext = action.executeWithContext(oldContext);
						
						//a programba beteszi az uj kontextet
						action.getProgram().setLearnedContext(action, newContext);
					} catch(ActionException ex) {
						ex.printStackTrace();
					}
				}
				// canceled: the program is left as it was
				else if(action.getParentAction() != null) {
					// A child action is detached from its parent's list of next actions; an action
					// with no parent is the first action, so the program's first action is cleared
					// instead.
					action.getParentAction().getNextActions().remove(action);
				}
				else {
					action.getProgram().setFirstAction(null);
				}
				
				return;
			} catch (WrapperException ex) {
				ex.printStackTrace();
				ErrorMessageBox.show(WrapperDesignerActionPalette.this, ex);
			}
		}
			
		void setInDocument(Action action) throws WrapperException {

		}
		
		String getParentsAsDocument() throws WrapperException {
			return null;
		}
		
	
	}//end of ActionButtonListener
}
