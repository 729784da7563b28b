package org.peltaza.wrapper.gui.actions;

import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.ExtractDataAction;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningStrategy;

public class ExtractDataActionDialog extends PatternActionDialog {


	private static final long serialVersionUID = 1L;


	// CONSTRUKTOR
	/**
	 * Constructor of {@link ExtractDataActionDialog} class.
	 * @param action the action to edit
	 */
    public ExtractDataActionDialog(ExtractDataAction action) {
    	super(action);
    }

    // GENERATE GUI-WIDGETS
	@Override
	protected void addDialogWidgets(){
		
		// - STRATEGY TAB
        addTabPanel("Source");
		// -> select Strategy
        addStrategyComboBox("Source","LearningStrategy",learningStrategies);
        addJRexButton("Source");

		// - DESTINATION TAB
		addTabPanel("Destination");
        // These ids must match the lookups in the fill and validate methods below. A mismatch
        // gives null and a NullPointerException when the field is used.
        addTextField("Destination", "outputObjectPath");
        addTextField("Destination", "outputObjectID");
        
	}

	// FILL DIALOG FROM CURRENT ACTION
	@Override
	protected void fillDialogFromAction(){
		super.fillDialogFromAction();
		
		// FIND SELECTED STRATEGY
		TabPanel tabPanel = getTabs().get("Source");
		
		LinkedList<RegistrationItem> registrationItemList =
			Platform.getGroupMembersRegistrations("LearningStrategies");
		
		ExtractDataAction action = (ExtractDataAction)getAction();
		
		// ONLY IF A PATTERN IS SET
		if(action.getPattern() != null){
			// FIND SELECTED STRATEGY IN LIST AND FILL COMBOBOX
			LearningStrategy strategy = 
					action.getPattern().getStrategy();
			// Strategies are matched by simple class name against the registration list. Without a
			// match, null is passed to the combo box.
			RegistrationItem selectedItem = null;
			for(RegistrationItem regItem : registrationItemList){
				if(regItem.getClassName().equals(strategy.getClass().getSimpleName())){
					selectedItem = regItem;
					break;
				}
			}
			JComboBox jComboBox = ((JComboBox)tabPanel.getWidgets().get("LearningStrategy"));
			jComboBox.setSelectedItem(selectedItem);
		}

		// DESTINATION TABPANEL
		tabPanel = getTabs().get("Destination");

		// Null values leave the field empty. Empty fields are later saved as empty strings, not
		// null.
		String outputObjectPath = action.getOutputObjectPath();
		if(outputObjectPath != null){
			((JTextField)tabPanel.get("outputObjectPath")).setText(outputObjectPath);
		}
		
		String outputObjectID = action.getOutputObjectIdentifier();
		if(outputObjectID != null){
			((JTextField)tabPanel.get("outputObjectID")).setText(outputObjectID);
		}
		
		
	}

	// FILL CURRENT ACTION FROM DIALOG
	@Override
	protected void fillActionFromDialog(){
		// COMMON FIELDS
		super.fillActionFromDialog();
		
		// DESTINATION TABPANEL
		TabPanel tabPanel = getTabs().get("Destination");
		
		ExtractDataAction action = (ExtractDataAction)this.getAction();
		
		JTextField outputObjectPath = (JTextField)tabPanel.get("outputObjectPath");
		action.setOutputObjectPath(outputObjectPath.getText());

		JTextField outputObjectID = (JTextField)tabPanel.get("outputObjectID");
		action.setOutputObjectIdentifier(outputObjectID.getText());
	}	
	
	// VALIDATE ALL WIDGETS
	@Override
	protected boolean validateDialog(){
		
		if(!super.validateDialog())
			return false;

		// DESTINATION TABPANEL 	
		TabPanel tabPanel = getTabs().get("Destination");
		
		String outputObjectPath = 
			((JTextField)tabPanel.get("outputObjectPath")).getText();
		// Path and ID must both be set or both be empty. A path with an empty ID fails, and both
		// empty passes.
		String outputObjectID = 
			((JTextField)tabPanel.get("outputObjectID")).getText();
		
		// PATH AND ID MUST BE GIVEN TOGETHER OR NOT AT ALL
		if(!outputObjectPath.equals("") && outputObjectID.equals("")){
			System.err.println("outputObjectID is not valid");
			return false;
		}

		if(!outputObjectID.equals("") && outputObjectPath.equals("")){
			// Both mismatch cases print the same message.
			System.err.println("outputObjectID is not valid");
			return false;
		}
		
	return true;
	}		
			


	
	
	
	
}
