/*
 * Opens a share-details dialog for one selected document or collection view after syncing that
 * item. shouldEnabled accepts exactly one element and stores it in _targetObj, which run then
 * uses, so the enablement check must come before run. run refreshes the item in a background Job
 * and waits for that job to finish. Only then does it build DocumentShareDetailsDialog or
 * CollectionShareDetailsDialog with the "SHARE" personality.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.CollectionShareDetailsDialog;
import com.ibm.documents.connector.ui.dialog.DocumentShareDetailsDialog;
import com.ibm.documents.connector.ui.dialog.QDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Share details action
 */
public class ShareDetailsAction extends QAction {
    
    private static final String CLASS_NAME = ShareDetailsAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Set by isSupportedBy; when the check succeeds it is a Document or a DocumentView of the
     * collection view type.
     */
    private IConcreteNode _targetObj;
    
    public ShareDetailsAction() {
        super(null, CLASS_NAME);
    }
    
    public ShareDetailsAction(Shell shell) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.ShareDetailsAction_Action_Text);
    }
    
    @Override
    protected boolean shouldEnabled() {
        if (!(_selection instanceof IStructuredSelection))
            return false;
        IStructuredSelection ss = (IStructuredSelection) _selection;
        // Both a multi-selection and an empty selection disable the action.
        if (ss.size() == 1)
            return isSupportedBy(ss.getFirstElement());
        else
            return false;
    }
    
    private boolean isSupportedBy(Object obj) {
        // A Document is accepted as is; a DocumentView is accepted only when its view type is the
        // collection type.
        if (obj instanceof Document) {
            _targetObj = (IConcreteNode) obj;
            return true;
        }
        else if (obj instanceof DocumentView
            && ((DocumentView) obj).getViewType() == Model.VIEW_TYPE_COLLECTION) {
            // collection view
            _targetObj = (IConcreteNode) obj;
            return true;
        }
        else
            return false;
    }
    
    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        
        // populateLibrary runs before sync on the same item. The four service exceptions are only
        // logged at WARNING and the job still returns OK, so a failed refresh does not stop the
        // dialog from opening with whatever data the item already holds.
        Job job = new Job("") {
            protected IStatus run(IProgressMonitor monitor) {
                try{
                    populateLibrary(_targetObj);
                    _targetObj.sync(IConcreteNode.BY_PATH);
                }
                catch(ServerDisconnectedException e){
                    LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e); 
                }
                catch (BusinessLogicException e) {
                    LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e); 
                }
                catch (LoginFailedException e) {
                    LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e); 
                }
                catch (ServiceInternalException e) {
                    LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e); 
                }
                return Status.OK_STATUS;
            }
         
        };
        job.schedule();
        try{
            // Blocks the calling thread until the job completes, so the dialog below never opens
            // before the refresh has ended; an interruption is logged and the dialog opens anyway.
            job.join();
        }
        catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
        }
        
        QDialog dialog;
        // The else branch relies on isSupportedBy having admitted only Documents and collection
        // DocumentViews, so its cast matches; both branches bind the same title message to the
        // item's label.
        if (_targetObj instanceof Document) {
            dialog = new DocumentShareDetailsDialog(_shell, NLS.bind(UIMessages.DocumentShareDetailsDialog_Title, ((Document)_targetObj).getLabel()), UiPlugin.getImage("QUICKR_SHARE_ICON"), (Document)_targetObj);
            dialog.setPersonality("SHARE");
            dialog.open();              
        }
        else {
            //_targetObj instanceof DocumentView
            dialog = new CollectionShareDetailsDialog(_shell, NLS.bind(UIMessages.DocumentShareDetailsDialog_Title, ((DocumentView)_targetObj).getLabel()), UiPlugin.getImage("QUICKR_SHARE_ICON"), (DocumentView)_targetObj);
            dialog.setPersonality("SHARE");
            dialog.open();     
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }        
    }
}
