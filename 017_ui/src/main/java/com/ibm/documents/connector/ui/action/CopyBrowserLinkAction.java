/*
 * Copies a browser link for each selected document, draft, folder, library or view by running one
 * CopyLinkCommand per node. shouldEnabled, through isSupportedBy, fills _targetObjs from the
 * selection, and run then walks it in order, choosing the key and key type from each node's class.
 * The first service exception stops the loop and shows an error dialog, after the commands for
 * earlier nodes have already run.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CopyLinkCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class CopyBrowserLinkAction extends QAction {
    private static final String CLASS_NAME = CopyBrowserLinkAction.class
            .getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Filled by isSupportedBy and read by run, so run expects enablement to have been checked on a
     * supported selection first.
     */
    private IConcreteNode[] _targetObjs;

    public CopyBrowserLinkAction() {
        super(null, CLASS_NAME);
    }

    public CopyBrowserLinkAction(Shell shell) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CopyBrowserLinkAction_Action_Text1);
    }

    /**
     * Enabled for a structured selection of one or more elements in which each element is one of
     * the five supported node types; the check also reloads _targetObjs.
     */
    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;
            if (selection.size() >= 1)
            {
                return isSupportedBy(selection.toArray());
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Fills a new _targetObjs in selection order and returns false at the first unsupported
     * element, leaving the later slots null.
     */
    private boolean isSupportedBy(Object node) {
        _targetObjs = new IConcreteNode[((Object[]) node).length];
        for (int i = 0; i < ((Object[]) node).length; i++)
        {
            if ((!(((Object[]) node)[i] instanceof Document))
                    && (!(((Object[]) node)[i] instanceof DocumentDraft))
                    && (!(((Object[]) node)[i] instanceof DocumentFolder))
                    && (!(((Object[]) node)[i] instanceof DocumentLibrary))
                    && (!(((Object[]) node)[i] instanceof DocumentView)))
                return false;
            else
                _targetObjs[i] = (IConcreteNode) ((Object[]) node)[i];
        }
        return true;
    }

    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }

        try
        {
            for (int i=0; i<_targetObjs.length; i++) {

                String serviceURL = _targetObjs[i].getServer().getServerUrl();
                // The path is used only as the key for folders and libraries.
                String key = _targetObjs[i].getPath();
                
        		// True only when the category metadata is the PERSONAL_DOCUMENT constant by
        		// reference; the flag is passed to whichever command the node gets.
        		boolean isPeronalDoc = DocumentCategoryEnum.PERSONAL_DOCUMENT
        		        == _targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY);

                // Documents and drafts are keyed by their UUID as DOCUMENT_ID.
                if (_targetObjs[i] instanceof Document
                        || _targetObjs[i] instanceof DocumentDraft)
                {
                    CopyLinkCommand cmd = new CopyLinkCommand(serviceURL,
                            _targetObjs[i].getUUID(),
                            ItemKeyType.DOCUMENT_ID, false, isPeronalDoc);
                    cmd.execute();
                }
                else if (_targetObjs[i] instanceof DocumentFolder
                        || _targetObjs[i] instanceof DocumentLibrary)
                {
                    // Folders and libraries are keyed by their path with any draft postfix
                    // trimmed, as FOLDER_PATH.
                    CopyLinkCommand cmd = new CopyLinkCommand(serviceURL,
                            ContentPathUtil.trimDraftPostfix(key),
                            ItemKeyType.FOLDER_PATH, false, isPeronalDoc);
                    cmd.execute();
                }
                else if (_targetObjs[i] instanceof DocumentView)
                {
                    // document view
                    CopyLinkCommand cmd = new CopyLinkCommand(serviceURL,
                            _targetObjs[i].getUUID(),
                            ItemKeyType.COLLECTION_ID, false, isPeronalDoc);
                    cmd.execute();
                }
            }
        }
        catch (ServerDisconnectedException ex) {
            // ServerDisconnected, ServiceInternal and LoginFailed errors put the localized message
            // into the failure text, and a BusinessLogicException also passes its details message
            // to the dialog overload that takes one; other exceptions are not caught here.
            MessageDlg.openError(this._shell,
                    UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.CopyBrowserLinkAction_Copy_Link_Failed,
                            ex.getLocalizedMessage()));
        }
        catch (BusinessLogicException ex) {
            MessageDlg.openError(this._shell,
                    UIMessages.Quickr_Dialog_Title, null,
                    NLS.bind(UIMessages.CopyBrowserLinkAction_Copy_Link_Failed,
                            ex.getLocalizedMessage()), ex.getDetailsMessage());
        }
        catch (ServiceInternalException ex) {
            MessageDlg.openError(this._shell,
                    UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.CopyBrowserLinkAction_Copy_Link_Failed,
                            ex.getLocalizedMessage()));
        }
        catch (LoginFailedException ex) {
            MessageDlg.openError(this._shell,
                    UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.CopyBrowserLinkAction_Copy_Link_Failed,
                            ex.getLocalizedMessage()));
        }


        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
