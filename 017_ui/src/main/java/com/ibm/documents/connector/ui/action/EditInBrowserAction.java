/*
 * Opens a single selected composite document for editing in the browser, checking it out first
 * when the node's service data marks it as unlocked. The enable check decides whether the action
 * is available and also records the selected document in _targetObj, so run relies on
 * shouldEnabled having accepted a selection first. If checkout fails with one of the four service
 * exceptions, the edit command is never issued and an error dialog shows the exception's text.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.EditInBrowserCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class EditInBrowserAction extends QAction 
{
    private static final Logger LOGGER = Logger.getLogger(EditInBrowserAction.class.getName());
    /**
     * Set only by isSupportedBy when it accepts an object; a rejected selection leaves the
     * previously stored target in place.
     */
    private IConcreteNode _targetObj;
    
    public EditInBrowserAction() {
        super(null, EditInBrowserAction.class.getName());
        setText(UIMessages.EditInBrowserAction_Action_Text);
    }
    
    public EditInBrowserAction(Shell shell) {
        super(shell, EditInBrowserAction.class.getName());
        setText(UIMessages.EditInBrowserAction_Action_Text);
    }
    
    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;
            // Empty or multiple selections fall through to false, so the action only ever targets
            // exactly one node.
            if (selection.size() == 1) {
                return isSupportedBy(selection.getFirstElement());
            }
        } else {
            return false;
        }
        
        return false;
    }
    
    private boolean isSupportedBy(final Object object) {
        // Only Document nodes whose category is COMPOSITE_DOCUMENT qualify; other document
        // categories and non-document nodes are rejected.
        if (object instanceof Document && ((Document)object).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT)
        {
            _targetObj = (IConcreteNode) object;
            return true;
        }
        return false;
    }
    
    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(EditInBrowserAction.class.getName(), "run");
        }
        
        final String serverUrl = _targetObj.getServer().getServerUrl();
        String path = _targetObj.getPath();
        // The edit command gets the path with the draft postfix trimmed, while the checkout below
        // is given the untrimmed node path.
        path =  ContentPathUtil.trimDraftPostfix(path);
        
        try {
            // DOCUMENT_LOCKED is read from the node's service data and unboxed; a false value
            // triggers a checkout before editing, a true value skips straight to the edit command.
            if(!(Boolean)_targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED))
            {
                new CheckOutDocumentCommand(_targetObj.getServer().getServerUrl(), _targetObj.getPath(), ItemKeyType.DOCUMENT_PATH).execute(_targetObj);
            }
                       
            new EditInBrowserCommand(serverUrl, path, ItemKeyType.DOCUMENT_PATH).execute(_targetObj);
            
        } catch (BusinessLogicException e) {
            // Every caught failure type produces the same dialog, with the exception's localized
            // message bound into the failure text.
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
        } catch (ServerDisconnectedException e) {
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
        } catch (LoginFailedException e) {
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
        } catch (ServiceInternalException e) {
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
        }      
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(EditInBrowserAction.class.getName(), "run");
        }
    }
    
}
