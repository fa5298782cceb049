/*
 * A menu entry that makes a node the input of a FileShareView. Its label is chosen in this order:
 * an explicit non-empty title, then the library's registry entry for a library, the folder type
 * for a view folder, or else the node's own title. Passing isCurrent marks the entry as checked.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;

public class SwitchNodeAction extends Action {
    private IViewPart _viewPart;
    private INode _node;
    private boolean _isCurrent = false;
    private String _title;

    public SwitchNodeAction(IViewPart part, INode node){
        this(part, node, false);
        
    }

    public SwitchNodeAction(IViewPart part, INode node, boolean isCurrent){
        super();
        _viewPart = part;
        _node = node;
        _isCurrent = isCurrent;
        setChecked(_isCurrent);
    }
    
    public SwitchNodeAction(IViewPart part, INode node, boolean isCurrent, String title){
        this(part, node, isCurrent);
        _title = title;
    }

    public String getText(){
        String title = null;
        if((_title!=null) && (!_title.isEmpty())){
            return _title;
        }
        if( _node instanceof DocumentLibrary ){
            // The library is looked up by its server URL and UUID, and the code assumes the
            // registry holds an entry for it.
            LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary( ((DocumentLibrary)_node).getServer().getServerUrl(), ((DocumentLibrary)_node).getUUID());
            // The personal files library always gets the fixed My Files label instead of its
            // registered title.
            if(library.isMyPFS() ){
                return UIMessages.SwitchNodeAction_My_Files_View;
            }
            else {
                title = library.getTitle();
                //escape & 
                if(library.getTitle().indexOf('@') >= 0) {
                    title = title + "@";
                }
                return title.replace("&", "&&");
            }
        }
        else if(_node instanceof DocumentViewFolder ){
            String viewTitle = "";
            DocumentViewFolder vf = ((DocumentViewFolder)_node);
            // String.valueOf turns a null version into "null", which never matches "2.5".
            String version = String.valueOf(vf.getServer().getVersion());
            // For folder types 600 and 700 the label depends on the server version: 2.5 servers
            // get the _25 text, all others get _30, and so does a server not connected yet.
            if (vf.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION) {
                if(version.startsWith("2.5")) {
                    viewTitle = UIMessages.SwitchNodeAction_My_Collections_25;
                } else {
                    viewTitle = UIMessages.SwitchNodeAction_My_Collections_30;
                }
            } else if(vf.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION){
                if(version.startsWith("2.5")) {
                    viewTitle = UIMessages.SwitchNodeAction_Shared_With_Me_Collections_25;
                } else {
                    viewTitle = UIMessages.SwitchNodeAction_Shared_With_Me_Collections_30;
                }
            } else if(vf.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION){
                // Pinned folders use one label whatever the server version.
                viewTitle = UIMessages.SwitchNodeAction_PinnedFolders;
            } else {
                // Other view folders get the same '@' handling as libraries, but their '&'
                // characters are not doubled.
                if(_node.getTitle().indexOf('@') >= 0) {
                    viewTitle = _node.getTitle() + "@";
                } else {
                    viewTitle = _node.getTitle();
                }
            }
            return viewTitle;
        }
        else {
            // Nodes that are neither libraries nor view folders are labelled the same way, from
            // their own title.
            if(_node.getTitle().indexOf('@') >= 0) 
                title = _node.getTitle() + "@";
            else
                title = _node.getTitle();
            return title;
        }
    }

    public INode getNode() {
        return _node;
    }

    public void run(){
        // The node's loaded flag is cleared before it is handed to the view, so the view receives
        // it as not yet loaded.
        _node.setLoaded(false);
        ((FileShareView)_viewPart).setInput(_node);
    }
}
