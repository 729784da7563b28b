package org.peltaza.wrapper.gui.actions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.gui.helpers.WidgetGenerator;

/**
 * Extendable dialog for editing an {@link Action}.
 * Subclasses add their own tabs and widgets in addDialogWidgets().
 */
public abstract class ActionDialog extends JDialog {

	// CLASS ATTRIBUTES

	// INITIAL DIALOG HEIGHT
	private static int INIT_DIALOG_HEIGHT = 140;
	

	// OBJECT ATTRIBUTES
	// CURRENT ACTION OBJECT
	protected Action action = null;
	// LIST OF TABS FOR DIALOG
	// -> every tab holds a map of widgets with id as key
	protected Map<String,TabPanel> tabs = null;
	// LIST OF ALL WIDGETS ON CURRENT DIALOG FOR SUBCLASS ACTIONDIALOG
	protected Map<String,Component> allWidgets = null;

	// IF DIALOG WAS CANCELED
	private boolean isCanceled = false;

	// LEARNING STRATEGIES NEEDED FOR COMBOBOX
	protected List<Object> learningStrategies;
	// SELECTED LEARNING STRATEGY FROM COMBOBOX
	protected Class selectedLearningStrategy;

	
	// CONSTRUCTOR
	// WITH CURRENT ACTION
	public ActionDialog(Action action){
		// JDialog's constructor already calls createRootPane here, before any field below is set,
		// so the Escape binding must not depend on those fields.
		super();
		
		// Order matters: action, tabs and learningStrategies must exist before addDialogWidgets
		// runs, because subclasses add tabs and pass learningStrategies to addStrategyComboBox.
		// Subclass field initializers have not run yet when addDialogWidgets is called.
		this.action = action;
		tabs = new LinkedHashMap<String,TabPanel>();
		
		// init learning strategies list
		this.learningStrategies = new ArrayList<Object>();
		
		List<RegistrationItem> learningStrategiesItems =
			Platform.getGroupMembersRegistrations("LearningStrategies");
		for(RegistrationItem item : learningStrategiesItems){
			learningStrategies.add(item);
		}
		
		// ADD ALL TAB PANELS
		// - GENERAL TAB
		addTabPanel("General");
		// Every dialog has a General tab with a Name field, and fillDialogFromAction and
		// validateDialog cast its lookup without a null check. initDialog comes last because the
		// dialog height is taken from the widgets put so far.
		addTextField("General", "Name");
		// - TABS AND WIDGETS OF SUBCLASS
		addDialogWidgets();
		
		// INIT DIALOG
		initDialog();
	}

	// ADD TAB PANEL
	// DEFINITION: NEW TAB
	protected void addTabPanel(String name){
		// On-screen tab order follows the insertion order of this LinkedHashMap. Reusing a name
		// replaces the panel and its widgets but keeps the first position.
		this.tabs.put(name, new TabPanel());
	}
	
	// ADD TEXT FIELD 
	// DEFINITION: NEW TEXT FIELD COMPONENT FOR TAB PANEL "name"
	protected void addTextField(String tabName, String componentId){
		// The tab must be added first. An unknown name gives null, and put then throws a
		// NullPointerException.
		TabPanel tabPanel = this.tabs.get(tabName);
		tabPanel.put(componentId, 
				WidgetGenerator.createTextField(350,20,""));
	}

	// ADD CHECKBOX TEXT FIELD 
	// DEFINITION: NEW TEXT FIELD AND CHECKBOX COMPONENTS FOR TAB PANEL "name"
	protected void addCheckBoxTextField
			(String tabName, String componentId, String component2Id){
		TabPanel tabPanel = this.tabs.get(tabName);
		tabPanel.put( componentId,
				WidgetGenerator.createTextField(120,20,"", true));
		
		// CHECKBOX GENERATING
		tabPanel.put(component2Id, WidgetGenerator.createCheckBox(20, 20 , "", new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The listener always targets IterationLimit on the Source tab, whatever tabName
				// and componentId were passed. That field must exist there before the box is
				// clicked.
				TabPanel tabPanel = tabs.get("Source");
				JTextField iterationLimit =
						(JTextField)tabPanel.getWidgets().get("IterationLimit");
				if(((JCheckBox)e.getSource()).isSelected()){
					iterationLimit.setEnabled(false);	
				}else{
					iterationLimit.setEnabled(true);
					// Unchecking resets the limit to 1 and discards whatever was typed before.
					iterationLimit.setText("1");
					iterationLimit.setFocusable(true);
					iterationLimit.requestFocus();
				}
			}	
		}));
	}

	// ADD TEXTAREA
	// DEFINITION: NEW TEXTAREA COMPONENT FOR TAB PANEL "name"
	protected void addTextArea(String tabName, String componentId){
		TabPanel tabPanel = this.tabs.get(tabName);
		tabPanel.put(componentId, 
				WidgetGenerator.createTextArea(350,80,""));
	}
	
	// ADD STRATEGY COMBOBOX
	// DEFINITION: NEW COMBOBOX FOR LEARNING STRATEGIES
	// COMPLEX VARIANT BECAUSE OF LISTENER ACTION EVENT - IF OTHER
	// STRATEGY WAS SELECTED!
	protected void addStrategyComboBox
				(String tabName, String componentId, List<Object> items){
		TabPanel tabPanel = this.tabs.get(tabName);
		JComboBox strategyComboBox =
	    	(JComboBox)WidgetGenerator.createComboBox(200, 20, items, new ActionListener(){
	    		public void actionPerformed(ActionEvent e) {
	    			RegistrationItem strategyRegItem = 
	    				(RegistrationItem)((JComboBox)e.getSource()).getSelectedItem();
	    			// RESOLVE CLASS OF SELECTED STRATEGY
	    			String className = strategyRegItem.getClassName();
	    			// Registration class names are simple names resolved in this fixed package. On
	    			// failure the previous selectedLearningStrategy stays and only an error
	    			// message is shown.
	    			String classFullName = 
	    					new StringBuilder("org.peltaza.wrapper.core.actions.pattern.learning.").
	    					append(className).toString();
	    			try {
	    				selectedLearningStrategy  = Class.forName(classFullName);
	    			} catch (ClassNotFoundException e1) {
	    				e1.printStackTrace();
		    			JOptionPane.showMessageDialog(ActionDialog.this, 
		    					"Not existing strategy registrated", 
		    					"Internal wrapper error",
		    					JOptionPane.ERROR_MESSAGE);
	    			}
	    		}
	    	});
		
		// SET FIRST ITEM AS DEFAULT
		String className = ((RegistrationItem)strategyComboBox.getItemAt(0)).getClassName();
		// Items must be a non-empty list of RegistrationItems, since getItemAt(0) returns null on
		// an empty list. This sets selectedLearningStrategy to match the first item before the
		// user picks anything.
		String classFullName = 
				new StringBuilder("org.peltaza.wrapper.core.actions.pattern.learning.").
				append(className).toString();
		try {
			selectedLearningStrategy  = Class.forName(classFullName);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(this, 
					"Not existing strategy registrated", 
					"Internal wrapper error",
					JOptionPane.ERROR_MESSAGE);
		}

		tabPanel.put(componentId, strategyComboBox);
	}

	// ADD COMBOBOX
	// DEFINITION: NEW COMBOBOX COMPONENT FOR TAB PANEL "name"
	protected void addComboBox(String tabName, String componentId, List<String> items){
		TabPanel tabPanel = this.tabs.get(tabName);
		tabPanel.put(componentId, WidgetGenerator.createComboBox(200,20,items));
	}
	
	
	// ADD CHECKBOX
	// DEFINITION: NEW CHECKBOX COMPONENT FOR TAB PANEL "name"
	protected void addCheckBox(String tabName, String componentId){
		TabPanel tabPanel = this.tabs.get(tabName);
		tabPanel.put(componentId, WidgetGenerator.createCheckBox(150,20,""));
	}

	
	// GETTERS / SETTERS
	// ACTION
	public Action getAction() {
		return action;
	}
	
	// ALL TABS
	protected Map<String, TabPanel> getTabs() {
		return tabs;
	}

	
	// ADD ALL WIDGETS
	// DEFINITION - ABSTRACT METHOD OVERWRITTEN BY SUBCLASS
	protected abstract void addDialogWidgets();

	// FILL DIALOG FROM CURRENT ACTION
	protected void fillDialogFromAction(){
		
		TabPanel tabPanel = getTabs().get("General");
		
		// A null name shows as Untitled, which then passes validation if left unchanged.
		String name = action.getName();
		if(name != null){
			((JTextField)tabPanel.get("Name")).setText(name);
		}else{
			((JTextField)tabPanel.get("Name")).setText("Untitled");		
		}
		
	}
	
	// FILL CURRENT ACTION FROM DIALOG
	protected void fillActionFromDialog(){

		TabPanel tabPanel = getTabs().get("General");
		
		// GENERAL TAB
		JTextField nameTextField = (JTextField)tabPanel.get("Name");
		if(nameTextField != null){
			action.setName(nameTextField.getText());
		}
	}	

	// VALIDATE ALL WIDGETS
	protected boolean validateDialog(){
		
		TabPanel tabPanel = getTabs().get("General");
		// Only the empty string is rejected, so a name of blanks passes. The reason goes to stderr
		// and the user sees only a generic warning.
		String name = ((JTextField)tabPanel.get("Name")).getText();
		
		// VALIDATE ACTION NAME
		if(name.equals("")){
			System.err.println("Action name not valid.");
			return false;
		}

		return true;
	}
	
	// ShowDialog
	public Action showDialog(){
		// FILL THIS DIALOG WITH VALUES
		// OF CURRENT ACTION
		fillDialogFromAction();
		// The dialog is modal, so this blocks until OK, Cancel, Escape or the window is closed.
		// The same action object comes back even when canceled, so callers must check isCanceled.
		// On cancel this dialog leaves the action unchanged.
		setVisible(true);
		// RETURN CHANGED ACTION
		return action;
	}
	
	// IsCanceled
	public boolean isCanceled() {
		return isCanceled;
	}
	
	// - IsCanceled
	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	// GET HEIGHT OF ALL TAB PANELS
	private int getDialogHeight(){
		
		// Height is the tallest tab plus the fixed INIT_DIALOG_HEIGHT. For example, a tallest tab
		// of 90 gives 230.
		int dialogHeight = 0;
		Iterator it = this.tabs.entrySet().iterator();
		Map.Entry entry = null;
		TabPanel tab = null;
		while(it.hasNext()){
			entry = (Map.Entry)it.next();
			tab = (TabPanel)entry.getValue();
			if(dialogHeight < tab.getPanelHeight())
				dialogHeight = tab.getPanelHeight();
		}
		
		return INIT_DIALOG_HEIGHT + dialogHeight;
	}
	

	// INIT DIALOG
	protected void initDialog() {
		
		// Widgets added after this point do not enlarge the dialog.
		setSize(500, getDialogHeight());
		setLocation(250, 150);
		setTitle("Add/Edit Action");
		
		// WINDOWLISTENER
		// -> when x was pressed
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				// MARK THAT DIALOG WAS CANCELED
				// -> not saved
				setCanceled(true);
			}
		});

		
		setModal(true);
		setResizable(false);
		
		// CREATE CONTENTPANE
		setContentPane(createContentPane());
	}
	
	// INIT ROOTPANE
	// - initialize ROOTPANE with ESCAPE KEY
	@Override	
	protected JRootPane createRootPane() {
    ActionListener actionListener 
    	= new ActionListener() {
    		public void actionPerformed(ActionEvent actionEvent) {
    			setCanceled(true);
    			setVisible(false);
    		}
    	};

    JRootPane rootPane = new JRootPane();
    
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. Escape hides the dialog
    // rather than disposing it.
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction
    	(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;
	}

	// INIT CONTENTPANE WITH WIDGETS ON CONTENT PANE
	private JPanel createContentPane() {
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		
		// DIALOG PART - NORTH
		// -> ACTION CAPTION
		contentPane.add(
				createDialogCaption(action.getClass().getSimpleName()), 
				BorderLayout.NORTH);
		
		// DIALOG PART - CENTER
		// -> ALL GUI-WIDGETS SUCH AS NAME, COMBOBOX, ETC...
		contentPane.add(createDialogWidgets(), BorderLayout.CENTER);
		
		// DIALOG PART - SOUTH
		// -> OK AND CANCEL BUTTONS
		contentPane.add(createDialogControls(), BorderLayout.SOUTH);
		
		return contentPane;
	}

	// -> ACTION CAPTION
	// INSIDE: PRINTED TEXT EQUALS ACTION
	protected Component createDialogCaption(String caption){
		JButton captionButton = new JButton();
		// Disabled so the button acts as a caption that cannot be clicked.
		captionButton.setEnabled(false);
		captionButton.setBorder(BorderFactory.createEtchedBorder());		
		captionButton.setText(caption);
		
		captionButton.setFont(new Font("Arial", Font.PLAIN, 12));
		captionButton.setHorizontalTextPosition(SwingConstants.TRAILING);
		captionButton.setHorizontalAlignment(SwingConstants.LEFT);
		// The icon must be on the classpath at this path.
		captionButton.setIcon
			(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New24.gif")));
		captionButton.setPreferredSize(new Dimension(500,50));
		captionButton.setBackground(Color.white);
		
		return captionButton;
	}
	
	// -> ALL GUI-WIDGETS SUCH AS NAME, COMBOBOX, ETC...
	protected Component createDialogWidgets(){

		JTabbedPane tabPanel = new JTabbedPane();
		Iterator it = this.tabs.entrySet().iterator();
		Map.Entry entry = null;
		String name = null;
		TabPanel tab = null;
		while(it.hasNext()){
			entry = (Map.Entry)it.next();
			name = (String)entry.getKey();
			tab = (TabPanel)entry.getValue();
			// createWidgets appends to the panel on every call, so this method must run only once
			// per dialog.
			tab.createWidgets();		
			tabPanel.addTab(name, tab.getPanel());
			
		}
		return tabPanel;
	}

	// -> OK AND CANCEL BUTTONS
	protected Component createDialogControls(){
		
		JPanel controlsPanel = new JPanel();
		controlsPanel.setPreferredSize(new Dimension(500,35));
		
		
		// .. OK ..:
		// VALIDATES INPUT VALUES BEFORE SAVING
        JButton jButtonOK =
        	WidgetGenerator.createButton("OK", new ActionListener(){
        		public void actionPerformed(ActionEvent e) {
					// The action is filled only after validation passes. Invalid input never
					// reaches the action, and the dialog stays open for correction.
					if(validateDialog()){
						// ...FILL CURRENT ACTION FROM VALUES
						fillActionFromDialog();
						// ...DISPOSE THIS DIALOG
						dispose();
					}else{
						JOptionPane.showMessageDialog
						(ActionDialog.this, 
								"Incorect input values", 
								"Form validation", 
								JOptionPane.WARNING_MESSAGE);
					}
		         }
        	});
        
        controlsPanel.add(jButtonOK,null);
        
        
        // OK AS DEFAULT
        getRootPane().setDefaultButton(jButtonOK);
		
        // .. CANCEL ..:
        JButton jButtonCancel = 
        	WidgetGenerator.createButton("Cancel", new ActionListener(){
		        	public void actionPerformed(ActionEvent e) {
	        			// ...MARK DIALOG AS CANCELED
		        		setCanceled(true);
	        			// ...DISPOSE THIS DIALOG
		        		dispose();
		        	}
	        });

        controlsPanel.add(jButtonCancel,null);
        
        return controlsPanel;
	}

		
	
	// TABPANEL CLASS
	class TabPanel {
		
		// GUI-ATTRIBUTES

		// MAP OF ALL WIDGETS WITH ID AS KEY
		private Map<String,Component> widgets = null;
		// MAIN PANEL
		private JPanel panel = null;
		private int height = 0;
		
		// CONSTRUKTOR
		public TabPanel(){
			this.widgets = new LinkedHashMap<String,Component>();
			this.panel = (JPanel)WidgetGenerator.createTabPanel();
		}
		
		// - > ADD COMPONENT IN MAP
		public void put(String key, Component value){
			this.widgets.put(key, value);
			// ADJUST HEIGHT FOR COMPONENT
			this.height += value.getPreferredSize().getHeight() + 10;
			System.out.println(value + ": " + this.height);
		}
		
		// USE KEY TO GET OBJECT
		public Component get(String key){
			return this.widgets.get(key);
		}
		
		// - MAIN PANEL
		public JPanel getPanel() {
			return panel;
		}
		public void setPanel(JPanel panel) {
			this.panel = panel;
		}
	
		// - WIDGETS
		public Map<String, Component> getWidgets() {
			return widgets;
		}
		public void setWidgets(Map<String, Component> widgets) {
			this.widgets = widgets;
		}
	
		// - HEIGHT
		public int getPanelHeight() {
			return this.height;
		}
		
		// WIDGET PANES WITH LABELS
		public void createWidgets(){

			Iterator it = this.widgets.
			entrySet().
			iterator();
			
			Map.Entry entry = null;
			String label = null;
			Component widget = null;
			
			while(it.hasNext()){
				entry = (Map.Entry)it.next();
				label = (String)entry.getKey();
				widget = (Component)entry.getValue();
				
				// The widget id doubles as its visible label.
				panel.add(WidgetGenerator.createSingleWidgetPane(label, widget));
			}
		}
}
	
	
	
	
}
