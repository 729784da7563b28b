/*
 * Dialog for a push-data action that adds a Destination tab with fields for the output object path
 * and identifier. It copies these values between the action and the form, and rejects a form where
 * only one of the two is filled.
 */
package org.peltaza.wrapper.gui.actions;

import javax.swing.JTextField;

import org.peltaza.wrapper.core.actions.PushDataAction;

public class PushDataActionDialog extends PatternActionDialog {

    public PushDataActionDialog(PushDataAction action) {
        super(action);
    }

    @Override
    protected void addDialogWidgets() {
        // The tab name and the field keys are the lookup keys that the fill and validate methods
        // use, so they must stay in step with those methods.
        addTabPanel("Destination");
        addTextField("Destination", "outputObjectPath");
        addTextField("Destination", "outputObjectID");
    }

    @Override
    protected void fillDialogFromAction() {
        super.fillDialogFromAction();

        ActionDialog.TabPanel tabPanel = getTabs().get("Destination");
        PushDataAction action = (PushDataAction) getAction();

        // output object
        String outputObjectPath = action.getOutputObjectPath();
        // A null value leaves the field with whatever text it already has.
        if (outputObjectPath != null)
            ((JTextField) tabPanel.get("outputObjectPath")).setText(outputObjectPath);

        String outputObjectID = action.getOutputObjectIdentifier();
        if (outputObjectID != null)
            ((JTextField) tabPanel.get("outputObjectID")).setText(outputObjectID);
    }

    protected void fillActionFromDialog() {
        super.fillActionFromDialog();

        ActionDialog.TabPanel tabPanel = getTabs().get("Destination");

        PushDataAction action = (PushDataAction) getAction();
        // Output object path
        JTextField outputObjectPath = (JTextField) tabPanel.get("outputObjectPath");
        // getText never yields null, so a blank field stores an empty string rather than null.
        action.setOutputObjectPath(outputObjectPath.getText());

        // Output object identifier
        JTextField outputObjectID = (JTextField) tabPanel.get("outputObjectID");
        action.setOutputObjectIdentifier(outputObjectID.getText());
    }

    protected boolean validateDialog() {
        if (!super.validateDialog())
            return false;

        ActionDialog.TabPanel tabPanel = getTabs().get("Destination");

        // -- output object path & id --
        String outputObjectPath = ((JTextField) tabPanel.get("outputObjectPath")).getText();
        String outputObjectID = ((JTextField) tabPanel.get("outputObjectID")).getText();

        // Path and identifier are required together: for example path "items" with an empty
        // identifier fails, as does the reverse, while both empty passes.
        if (!outputObjectPath.equals("") && outputObjectID.equals("")) {
            System.err.println("outputObjectID is not valid");
            return false;
        }

        if (!outputObjectID.equals("") && outputObjectPath.equals("")) {
            System.err.println("outputObjectID is not valid");
            return false;
        }

        return true;
    }
}
