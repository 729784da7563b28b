package org.peltaza.wrapper.gui.actions;

import java.util.LinkedList;

import javax.swing.JComboBox;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.FormAction;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningStrategy;

public class FormActionDialog extends PatternActionDialog {

	// CONSTRUKTOR
	/**
	 * Constructor of {@link FormActionDialog} class.
	 * @param action the action to edit
	 */
    public FormActionDialog(FormAction action) {
    	// Only the Source tab is added, so this dialog edits no destination fields.
    	super(action);
    }

    // GENERATE GUI-WIDGETS
	@Override
	protected void addDialogWidgets(){
        // STRATEGY TAB
        addTabPanel("Source");
		// -> select Strategy
        addStrategyComboBox("Source","LearningStrategy",learningStrategies);
        // -> JRex button
        addJRexButton("Source");
	}

	// FILL DIALOG FROM CURRENT ACTION
	@Override
	protected void fillDialogFromAction(){
		super.fillDialogFromAction();
		
		// FIND SELECTED STRATEGY
		TabPanel tabPanel = getTabs().get("Source");
		
		FormAction action = (FormAction)getAction();
		
		LinkedList<RegistrationItem> registrationItemList =
			Platform.getGroupMembersRegistrations("LearningStrategies");
		
		// ONLY IF A PATTERN IS SET
		if(action.getPattern() != null){
			// FIND SELECTED STRATEGY IN LIST AND FILL COMBOBOX
			LearningStrategy strategy = 
					action.getPattern().getStrategy();
			// Matched by simple class name, so a strategy class whose simple name is not
			// registered leaves null as the combo selection.
			RegistrationItem selectedItem = null;
			for(RegistrationItem regItem : registrationItemList){
				if(regItem.getClassName().equals(strategy.getClass().getSimpleName())){
					selectedItem = regItem;
					break;
				}
			}
			JComboBox jComboBox = ((JComboBox)tabPanel.getWidgets().get("LearningStrategy"));
			jComboBox.setSelectedItem(selectedItem);
			return;
		}
	}

	// FILL CURRENT ACTION FROM DIALOG
	@Override
	protected void fillActionFromDialog(){

		// COMMON FIELDS
		super.fillActionFromDialog();

	}	
	
	// VALIDATE ALL WIDGETS
	@Override
	protected boolean validateDialog(){
		// No checks beyond the base Name rule apply here.
		if(!super.validateDialog())
			return false;
		return true;
	}		

	
	
}
