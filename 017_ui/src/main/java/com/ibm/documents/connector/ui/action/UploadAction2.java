/*
 * Passes a set of already chosen files to FileUploadTemplate for upload into a folder link,
 * offering both a team and a share upload provider. setParam must supply the files, control
 * provider and folder link before run, because run hands those fields straight to the providers
 * and the template. Enablement needs exactly one selected library or folder, which isSupportedBy
 * stores in _targetObj; run uses the folder link instead of that target.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.upload.FileUploadTemplate;
import com.ibm.documents.connector.ui.upload.IControlProvider;
import com.ibm.documents.connector.ui.upload.IUploadProvider;
import com.ibm.documents.connector.ui.upload.ShareUploadProvider;
import com.ibm.documents.connector.ui.upload.TeamUploadProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class UploadAction2 extends QAction
{
    private final static String CLASS_NAME = UploadAction2.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    private IConcreteNode _targetObj;
    
    private QKRFolderLink _folderLink;
    private IControlProvider _controlProvider;
    private String[]         _files;

    public UploadAction2()
    {
        super(null, CLASS_NAME);
    }

    public UploadAction2(Shell shell)
    {
        super(shell, CLASS_NAME);

        this.setText(UIMessages.UploadAction_Action_Text);
    }

    /**
     * Keeps the references as given; run reads the fields on every call, so calling setParam again
     * changes the next upload.
     */
    public void setParam(String[] files, IControlProvider controlProvider, QKRFolderLink folderLink) 
    {
        _files = files;
        _controlProvider = controlProvider;
        _folderLink = folderLink;
    }
    
    @Override
    protected boolean shouldEnabled()
    {
        Object supportingObj = null;
        
        // Unlike UploadAction, an empty selection always disables this action, with no fallback to
        // a viewer input or the My Library node.
        if (_selection.isEmpty())
            return false;
            
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection stSelect = (IStructuredSelection)_selection;
            
            if (stSelect.size() == 1) {
                // only one element selected
                supportingObj = stSelect.getFirstElement();
            }
            else {
                return false;
            }
        }
        else {
            // other situations
            return false;
        }
        
        return isSupportedBy(supportingObj);
    }
    
    private boolean isSupportedBy(Object obj)
    {
        if (obj instanceof DocumentFolder || obj instanceof DocumentLibrary) {
            _targetObj = (IConcreteNode)obj;
            return true;
        }
        
        return false;
    }

    @Override
    public void run()
    {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }

        TeamUploadProvider    tuProvider = new TeamUploadProvider(_files, _folderLink, _shell);
        ShareUploadProvider suProvider = new ShareUploadProvider(_files, _folderLink, _shell);
        
        // Both providers are built from the same files, folder link and shell, and the template
        // receives them in this order, team before share.
        IUploadProvider[] providers = new IUploadProvider[]{tuProvider, suProvider};
        FileUploadTemplate uTemplate = new FileUploadTemplate( _folderLink, providers, _controlProvider, _shell, 
                                                               _files );
        uTemplate.upload();
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
