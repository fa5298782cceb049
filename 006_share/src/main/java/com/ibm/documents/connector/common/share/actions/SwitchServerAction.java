/*
 * A menu entry, labelled with a server's name, that moves a FileShareView to a starting node found
 * among the share root's descendants. By default that node is the library registered as the
 * personal file space for this server's URL; with showFolders it is the first My Collection view
 * folder instead. If nothing matches, the view's input is left unchanged.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;

public class SwitchServerAction extends Action {
    private IViewPart _viewPart;
    private ServerEntry _serverEntry;
    private boolean _showFolders;

    /**
     * showFolders picks the My Collection view folder as the target instead of the personal files
     * library.
     */
    public SwitchServerAction(IViewPart part, ServerEntry entry, boolean showFolders ){
        this(part, entry);
        _showFolders = showFolders;
    }

    public SwitchServerAction(IViewPart part, ServerEntry entry){
        super();
        _viewPart = part;
        _serverEntry = entry;
        _showFolders = false;
    }
    
    public String getText(){
        return _serverEntry.getName();
    }
    
    public void run(){
        INode shareVFRoot = ModelManager.getModelManager().getShareNode();
        INode[] roots = shareVFRoot.getDescendants();
        if (!_showFolders) {
            for(int i=0; i<roots.length; i++) {
                if(roots[i] instanceof DocumentLibrary){
                    String libId = ((DocumentLibrary)roots[i]).getUUID();
                    // Libraries with no registry entry for this server's URL come back null and
                    // are skipped, so only this server's personal library can match.
                    LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_serverEntry.getUrl(), libId);
                    if(library != null && library.isMyPFS()){
                        ((FileShareView)_viewPart).setInput(roots[i]);
                        // Only the first match becomes the input.
                        break;
                    }
                }
            }
        } else {
            for(int i=0; i<roots.length; i++) {
                if (roots[i] instanceof DocumentViewFolder) {
                   if (((DocumentViewFolder)roots[i]).getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION){
                      ((FileShareView)_viewPart).setInput(roots[i]);
                      break;
                   }
                }
             }
        }
    }
    
    /**
     * Runs whichever action is passed in, not this one.
     */
    public void run(IAction action) {
        action.run();
    }
}
