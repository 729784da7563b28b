package org.peltaza.wrapper.gui.actions;

import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.FollowLinkAction;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningStrategy;
import org.peltaza.wrapper.core.resolver.http.DocumentResolverException;
import org.peltaza.wrapper.core.resolver.http.HttpDocumentResolver;

// - DIALOG FOR {@link FollowLinkAction}
// - BESIDE NAME (FROM {@link ActionDialog}) IT HOLDS THE URI, STRATEGY AND ITERATION LIMIT
public class FollowLinkActionDialog extends PatternActionDialog {


	private static final long serialVersionUID = 1L;


	// CONSTRUKTOR
	/**
	 * Constructor of {@link FollowLinkActionDialog} class.
	 * @param action the action to edit
	 */
    public FollowLinkActionDialog(FollowLinkAction action) {
    	super(action);
    }

    // GENERATE GUI-WIDGETS
	@Override
	protected void addDialogWidgets(){

		// - GENERAL TAB
		addTextField("General", "Uri");
        
		// - Source TAB
        addTabPanel("Source");
		// -> select Strategy
        addStrategyComboBox("Source","LearningStrategy",learningStrategies);
        // -> select iteration limit
        addCheckBoxTextField("Source","IterationLimit","Infinity");
        // -> JRex button
        addJRexButton("Source");
        
	}

	// FILL DIALOG FROM CURRENT ACTION
	@Override
	protected void fillDialogFromAction(){
		super.fillDialogFromAction();
		
		// - GENERAL TAB
		// URI
		TabPanel tabPanel = getTabs().get("General");
		
		FollowLinkAction action = (FollowLinkAction)getAction();
		
		// WITHOUT DOCUMENT RESOLVER THE URI FIELD GETS A DEFAULT PREFIX
		if(action.getDocumentResolver() != null){
			// An action with a resolver keeps its own URI; a null URI leaves the field empty.
			String uri = action.getUri();
			if(uri != null)
				((JTextField)tabPanel.get("Uri")).setText(uri);
		}else{
			// Without a resolver the field starts with this prefix; fillActionFromDialog is what
			// sets a resolver.
			String uri = "http://";
			((JTextField)tabPanel.get("Uri")).setText(uri);
		}


		// - Source TAB
		// FIND SELECTED STRATEGY
		tabPanel = getTabs().get("Source");
		
		LinkedList<RegistrationItem> registrationItemList =
			Platform.getGroupMembersRegistrations("LearningStrategies");
		
		// ONLY IF A PATTERN IS SET
		if(action.getPattern() != null){
			// FIND SELECTED STRATEGY IN LIST AND FILL COMBOBOX
			LearningStrategy strategy = 
					action.getPattern().getStrategy();
			RegistrationItem selectedItem = null;
			for(RegistrationItem regItem : registrationItemList){
				// Registrations are matched on the strategy's simple class name, so a set pattern
				// must carry a strategy. If nothing matches, null is selected and the combo box
				// shows no choice.
				if(regItem.getClassName().equals(strategy.getClass().getSimpleName())){
					selectedItem = regItem;
					break;
				}
			}
			JComboBox jComboBox = ((JComboBox)tabPanel.getWidgets().get("LearningStrategy"));
			jComboBox.setSelectedItem(selectedItem);
		}
		
		// IterationLimit
		if(action.getIterationLimit() == FollowLinkAction.INFINITY){
			((JTextField)tabPanel.get("IterationLimit")).setEnabled(false);
			((JCheckBox)tabPanel.get("Infinity")).setSelected(true);
		}else{
			// INFINITY shows as a ticked Infinity box with the number field disabled. Any other
			// limit is written as text, e.g. 25 becomes "25".
			int iter = action.getIterationLimit();
			String iterationLimit= new Integer(iter).toString();
			((JTextField)tabPanel.get("IterationLimit")).setText(iterationLimit);
		}

	}

	// FILL CURRENT ACTION FROM DIALOG
	@Override
	protected void fillActionFromDialog(){
		// COMMON FIELDS
		super.fillActionFromDialog();
		
		// - GENERAL TAB
		// URI INITIATE DOCUMENTRESOLVER
		TabPanel tabPanel = getTabs().get("General");
		
		FollowLinkAction action = (FollowLinkAction)this.getAction();

		// INITIATE DOCUMENT RESOLVER
        try {
			// A new resolver is made on every save. If creating it fails, the action keeps
			// whatever resolver it had and the URI is still stored.
			HttpDocumentResolver documentResolver =
				new HttpDocumentResolver();
			action.setDocumentResolver(documentResolver);
		} catch (DocumentResolverException e) {
			e.printStackTrace();
			System.err.println
			(new StringBuilder("DocumentResolverException in ").
					append("FollowLinkActionDialog, ").
					append("fillActionFromDialog").
					append(e.getMessage()).toString());
		}

		JTextField uri = (JTextField)tabPanel.get("Uri");
		action.setUri(uri.getText());

		
		// - Source TAB
		// ITERATIONLIMIT  
		tabPanel = getTabs().get("Source");
		
		// ITERATION LIMIT
		JCheckBox jCheckBox = (JCheckBox)tabPanel.get("Infinity");
		if(jCheckBox.isSelected()){
			action.setIterationlimit(FollowLinkAction.INFINITY);
		}else{
			JTextField iterationLimit = (JTextField)tabPanel.get("IterationLimit");
			// The text must parse as an int or this throws; validateDialog checks the same parse.
			int iter = (Integer.valueOf(iterationLimit.getText())).intValue();
			action.setIterationlimit(iter);
		}
	}	
	
	// VALIDATE ALL WIDGETS
	@Override
	protected boolean validateDialog(){
		
		if(!super.validateDialog())
			return false;
		
		// - GENERAL TAB
		// URI 
		TabPanel tabPanel = getTabs().get("General");
		
		String uri = ((JTextField)tabPanel.get("Uri")).getText();
		
		if(uri.equals("")){
			System.err.println("Uri validation error");
			return false;
		}
		
		// - Source TAB
		// ITERATIONLIMIT
		tabPanel = getTabs().get("Source");
		JTextField iterationLimit = (JTextField)tabPanel.get("IterationLimit");		
		// With Infinity ticked, the number field is not checked at all.
		if(((JCheckBox)tabPanel.get("Infinity")).isSelected())
			return true;
		
		int iter = 0;
		try{
			iter = (Integer.valueOf(iterationLimit.getText())).intValue();
			if(iter < -1){
				System.err.println
				("iterationLimit validation error - input value can not be negative integer");
				return false;
			}
		}catch(Exception e){
			// Any parse failure, including an empty field, rejects the dialog.
			System.err.println
			("iterationLimit validation error - input value is not an integer");
			return false;
		}

		return true;
	}		
			


	
	
	
	
}
