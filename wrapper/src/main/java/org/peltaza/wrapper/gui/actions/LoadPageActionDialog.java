package org.peltaza.wrapper.gui.actions;

import javax.swing.JTextField;

import org.peltaza.wrapper.core.actions.LoadPageAction;
import org.peltaza.wrapper.core.resolver.http.DocumentResolverException;
import org.peltaza.wrapper.core.resolver.http.HttpDocumentResolver;

/**
 * Dialog for LoadPageAction; besides the common fields it holds only the URI.
 */
public class LoadPageActionDialog extends ActionDialog {
	

	private static final long serialVersionUID = 1L;


	// CONSTRUKTOR
	/**
	 * Constructor of {@link LoadPageActionDialog} class.
	 * @param action the action to edit
	 */
    public LoadPageActionDialog(LoadPageAction action) {
    	super(action);
    }


	// GENERATE GUI-WIDGETS
	@Override
	protected void addDialogWidgets(){
		// Goes on the General tab, which this dialog does not add itself.
		addTextField("General", "Uri");
	}

	
	// FILL DIALOG FROM CURRENT ACTION
	@Override
	protected void fillDialogFromAction(){
		// COMMON VALUES
		super.fillDialogFromAction();
		
		// GENERAL TAB
		TabPanel tabPanel = getTabs().get("General");
		
		LoadPageAction action = (LoadPageAction)getAction();
		
		// WITHOUT DOCUMENT RESOLVER THE URI FIELD GETS A DEFAULT PREFIX
		if(action.getDocumentResolver() != null){
			String uri = action.getUri();
			if(uri != null)
				((JTextField)tabPanel.get("Uri")).setText(uri);
		}else{
			String uri = "http://";
			((JTextField)tabPanel.get("Uri")).setText(uri);
		}

	}

	
	// FILL CURRENT ACTION FROM DIALOG
	@Override
	protected void fillActionFromDialog(){
		// COMMON FIELDS
		super.fillActionFromDialog();
		
		// GENERAL TAB
		TabPanel tabPanel = getTabs().get("General");
		
		LoadPageAction action = (LoadPageAction)this.getAction();
		
		// INITIALIZE DOCUMENT RESOLVER
        HttpDocumentResolver documentResolver;
		try {
			// A new resolver is made on every save. On failure the old one stays and the URI is
			// still stored.
			documentResolver = new HttpDocumentResolver();
			action.setDocumentResolver(documentResolver);
		} catch (DocumentResolverException e) {
			e.printStackTrace();
			System.err.println
			(new StringBuilder("DocumentResolverException in ").
					append("LoadPageActionDialog, ").
					append("fillActionFromDialog").
					append(e.getMessage()).toString());
		}

		JTextField uri = (JTextField)tabPanel.get("Uri");
		action.setUri(uri.getText());
	}	
	
	// VALIDATE ALL WIDGETS
	@Override
	protected boolean validateDialog(){
		
		if(!super.validateDialog())
			return false;

		// GENERAL TAB
		TabPanel tabPanel = getTabs().get("General");
		
		String uri = ((JTextField)tabPanel.get("Uri")).getText();
		
		// Only an empty URI is rejected; the bare prefix passes.
		if(uri.equals("")){
			System.err.println("Uri validation error");
			return false;
		}
		
	return true;
	}		
			

	
	
	
	
}
