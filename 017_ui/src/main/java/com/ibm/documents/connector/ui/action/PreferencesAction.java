/*
 * Reloads the configuration registry, then opens the preference settings dialog, choosing which
 * library's settings to preselect from the current selection. A Document or DocumentDraft is
 * matched to a library by its server URL and path. A DocumentLibrary is matched by its server URL
 * and UUID. Any other item, or an empty selection, opens the dialog with no library entry. Every
 * branch passes the same title and icon, plus the personality held in _prefPersonality.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.PreferenceSettingsDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class PreferencesAction extends QAction
{
	private final static String CLASS_NAME = PreferencesAction.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * The personality passed to the dialog. It stays null unless a subclass or a class in this
	 * package sets it.
	 */
	protected String _prefPersonality;
	public PreferencesAction()
	{
		super(null, PreferencesAction.class.getName());
	}
	
	public PreferencesAction(Shell shell)
	{
		super(shell, CLASS_NAME);		
		setText(UIMessages.PreferencesAction_Action_Text);
	}

	@Override
	protected boolean shouldEnabled() 
	{
		// Enabled regardless of the selection.
		return true;
	}
	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER)) 
			LOGGER.entering(CLASS_NAME, "run");
		
		// Reload the preferences before showing the dialog
		ConfigurationRegistry config = ConfigurationRegistry.getConfigurationRegistry();
		config.load();
		
		PreferenceSettingsDialog _dialog;
		
		// _selection is used without a null check, so a selection must be set before run.
		if(_selection.isEmpty())
		{	
			_dialog = new PreferenceSettingsDialog(_shell, UIMessages.PreferenceDialog_Dialog_Title,
					UiPlugin.getImage("QUICKR_ICON"));			
			_dialog.setPrefPersonality(_prefPersonality);
			_dialog.open();			
		}
		else
		{
			// When several items are selected, only the first one decides the library.
			Object selectedNode = ((IStructuredSelection)_selection).getFirstElement();
			
			if(selectedNode instanceof Document || selectedNode instanceof DocumentDraft)
			{			
				String serverHostName = ((IConcreteNode)selectedNode).getServer().getServerUrl();
				String path = ((IConcreteNode)selectedNode).getPath();
				// Documents are looked up by the node's own path, not by a library id as in the
				// DocumentLibrary branch.
				LibraryEntry priLibrarySetting = config.getLibraryByPath(serverHostName, path);
				_dialog = new PreferenceSettingsDialog(_shell, UIMessages.PreferenceDialog_Dialog_Title,
						UiPlugin.getImage("QUICKR_ICON"), priLibrarySetting);
				_dialog.setPrefPersonality(_prefPersonality);
				_dialog.open();			
				
			}
			else if(selectedNode instanceof DocumentLibrary)
			{	
				String serverHostName = ((DocumentLibrary)selectedNode).getServer().getServerUrl();		
				String serverLibId = ((DocumentLibrary)selectedNode).getUUID();
				LibraryEntry priLibrarySetting = config.getLibrary(serverHostName, serverLibId);
				_dialog = new PreferenceSettingsDialog(_shell, UIMessages.PreferenceDialog_Dialog_Title,
						UiPlugin.getImage("QUICKR_ICON"), priLibrarySetting);
				_dialog.setPrefPersonality(_prefPersonality);
				_dialog.open();			
			}
			else
			{	
				_dialog = new PreferenceSettingsDialog(_shell, UIMessages.PreferenceDialog_Dialog_Title,
						UiPlugin.getImage("QUICKR_ICON"));			
				_dialog.setPrefPersonality(_prefPersonality);
				_dialog.open();			
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) 
			LOGGER.exiting(CLASS_NAME, "run");
	}
	
}
