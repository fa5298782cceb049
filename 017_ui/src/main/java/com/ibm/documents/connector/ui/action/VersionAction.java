/*
 * Opens the version dialog for one selected Document. The enablement check caches that document,
 * and run() shows DocumentVersionDialog with the document's title and the QUICKR_ICON image.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.DocumentVersionDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class VersionAction extends QAction {
	private static final String CLASS_NAME = VersionAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
			
	private IConcreteNode _targetObj;
		
	public VersionAction() {
		super(null, CLASS_NAME);
	}

	public VersionAction(Shell shell) {
		super(shell, CLASS_NAME);		
		setText(UIMessages.VersionAction_Action_Text);
	}


	@Override
	protected boolean shouldEnabled() {
		// With no separate empty check, an empty structured selection has size 0 and is rejected
		// by the size test below.
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) _selection;

			if (selection.size() != 1) {
				return false;
			}
			return isSupported(selection.getFirstElement());
		}
		
		return false;
				
	}
	
	/**
	 * Being public, any call with a Document replaces the cached target, and that changes which
	 * document run() shows.
	 */
	public boolean isSupported(Object obj) {
		if(obj instanceof Document){
			_targetObj = (IConcreteNode)obj;
			return true;
		}
		return false;
	}


	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(VersionAction.class.getName(), "run");
		}
		
		// If no Document has ever been cached, run() opens nothing and only logs entry and exit.
		if(_targetObj instanceof Document){
			DocumentVersionDialog dlg = new DocumentVersionDialog(_shell, ((Document)_targetObj).getTitle(), UiPlugin.getImage("QUICKR_ICON"), (Document)_targetObj);			
			dlg.open();
		}
		
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(VersionAction.class.getName(), "run");
		}
	}
}
