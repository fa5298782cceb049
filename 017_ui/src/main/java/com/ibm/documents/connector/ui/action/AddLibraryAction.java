/*
 * Opens an add-library dialog whose form depends on the current selection and on the library type
 * fixed at construction. The value -1 in _libraryType means no specific type and leads to the
 * generic dialog. With an empty selection, run uses only that type. With one selected
 * DocumentLibrary, the dialog is preset with that server's service personality, taken from the
 * ConfigurationRegistry. With one DocumentLibraryFolder, the dialog follows the configured type,
 * and with several selected nodes a plain dialog opens. A single selected element of any other
 * class opens nothing.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.AddLibraryDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class AddLibraryAction extends QAction {
    private static final String CLASS_NAME  = AddLibraryAction.class.getName();
    private static final Logger LOGGER      = Logger.getLogger(CLASS_NAME);
    
    /**
     * Either one of the LibraryEntry TYPE_ constants or -1 for no type; openDialogByLibraryType
     * reads it to pick the dialog form.
     */
    private int _libraryType;

    /**
     * Constructs new <code>AddLibraryAction</code> without shell.
     */
    public AddLibraryAction() {
        super(null, CLASS_NAME);
    }
    
    /**
     * Constructs new <code>AddLibraryAction</code> for the given shell.
     * @param shell The shell
     */
    public AddLibraryAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.AddLibraryAction_Action_Text);
        // The generic text and the -1 sentinel set here are what the typed constructor starts from
        // and then overrides.
        _libraryType = -1;
    }

    /**
     * Chains to the shell constructor, then replaces the label and type; any value other than
     * team, entry or share, including -1, throws IllegalArgumentException.
     */
    public AddLibraryAction(Shell shell, int libraryType){
        this(shell);
        this._libraryType = libraryType;
        if (libraryType == LibraryEntry.TYPE_TEAM){
            setText(UIMessages.AddTeamLibraryAction_Action_Text);
        }else if (libraryType == LibraryEntry.TYPE_ENTRY){
            setText(UIMessages.AddEntryLibraryAction_Action_Text);
        }else if (libraryType == LibraryEntry.TYPE_SHARE){
            setText(UIMessages.AddShareLibraryAction_Action_Text);
        }else{
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected boolean shouldEnabled() {
        // Always enabled; run sorts out the selection cases itself.
        return true;
    }

    @Override
    public void run() {
        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        
        // With nothing selected, the configured type alone decides: -1 opens the generic titled
        // dialog, any other value goes through openDialogByLibraryType.
        if(_selection.isEmpty()) {
            if (this._libraryType == -1){
                AddLibraryDialog dialog = new AddLibraryDialog(_shell, UIMessages.AddLibraryDlg_Dialog_Title,
                        UiPlugin.getImage("QUICKR_ICON"));
    
                dialog.open();
            }else {
                openDialogByLibraryType();
            }
        }
        else if(((IStructuredSelection)_selection).size() == 1) {
            // a single node is selected
            Object firstElement = ((IStructuredSelection)_selection).getFirstElement();
            
            if(firstElement instanceof DocumentLibrary) {
                // The personality comes from the registry's server entry whose key is the selected
                // library's server URL.
                String serverPath = ((DocumentLibrary)firstElement).getServer().getServerUrl();
                String personality = ConfigurationRegistry.getConfigurationRegistry().getServer(serverPath).getServicePersonality();
                    
                AddLibraryDialog dialog = new AddLibraryDialog(_shell, UIMessages.AddLibraryDlg_Dialog_Title,
                        UiPlugin.getImage("QUICKR_ICON"));
                dialog.setPersonality(personality);
                dialog.open();
            } else if(firstElement instanceof DocumentLibraryFolder) {
                openDialogByLibraryType();
            }
        }
        else {
            // more than one node are selected.
            AddLibraryDialog dialog = new AddLibraryDialog(_shell);

            dialog.open();
        }
        
        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
    /**
     * With a type set, the dialog gets the type and a preset personality: "TEAM" for both the team
     * and entry types, "SHARE" for the share type.
     */
    private void openDialogByLibraryType() {
        if (_libraryType == -1){
            AddLibraryDialog dialog = new AddLibraryDialog(_shell, UIMessages.AddLibraryDlg_Dialog_Title,
                    UiPlugin.getImage("QUICKR_ICON"));

            dialog.open();
        }else {
            AddLibraryDialog dialog = new AddLibraryDialog(_shell, UIMessages.AddLibraryDlg_Dialog_Title,
                    UiPlugin.getImage("QUICKR_ICON"), _libraryType);
            if (_libraryType == LibraryEntry.TYPE_TEAM){
                dialog.setPersonality("TEAM");
            }else if (_libraryType == LibraryEntry.TYPE_ENTRY){
                dialog.setPersonality("TEAM");
            }else if (_libraryType == LibraryEntry.TYPE_SHARE){
                dialog.setPersonality("SHARE");
            }
            dialog.open();
        }
    }
}
