/*
 * Deletes selected collection views on the server through the document-collection extension of a
 * newly created service session, running inside a ProgressMonitorDlg. shouldEnabled accepts only
 * selections made entirely of collection views. On success it stores in _targetObjs the selection
 * as trimmed by validateSelection. run reads that array, asks once for confirmation, deletes each
 * target by UUID and then detaches it from its parent in the local model. A failed item is
 * reported and the loop goes on with the next one.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class DeleteCollectionAction extends QAction {
    static private final String CLASS_NAME = DeleteCollectionAction.class.getName();
    static private final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Views to delete, set by isSupportedBy or the three-argument constructor; run indexes element
     * 0 first, so it must be non-empty before run.
     */
    private IConcreteNode[] _targetObjs;
    
    public DeleteCollectionAction()
    {
        super(null, CLASS_NAME);
    }
    
    public DeleteCollectionAction(Shell shell)
    {
        super(shell, CLASS_NAME);
        setText(UIMessages.DeleteCollection_Action_Text);
    }
    
    public DeleteCollectionAction(Shell shell, IConcreteNode[] targetObjs)
    {
        // The delegated constructor already sets the same text; the caller's array is then stored
        // by reference.
        this(shell);
        setText(UIMessages.DeleteCollection_Action_Text);
        this._targetObjs = targetObjs;
    }
    
    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection)_selection;
            // An empty selection is rejected by the length check in isSupportedBy, not here. The
            // list is copied into a typed IConcreteNode[] so that the cast in isSupportedBy
            // succeeds; an element that is not an IConcreteNode makes toArray throw
            // ArrayStoreException.
            return isSupportedBy(selection.toList().toArray(new IConcreteNode[selection.size()]));
        }
        
        return false;
    }
    
    private boolean isSupportedBy(Object element) {
        // Every element must be a DocumentView with view type 7000. On success this also sets
        // _targetObjs.
        if ((element instanceof Object[]) && ((Object[])element).length > 0 && areAllFolders((Object[])element)) {
            if (((DocumentView)((Object[])element)[0]).getViewType() == Model.VIEW_TYPE_COLLECTION) {
                // The cast is valid only because shouldEnabled built the array as IConcreteNode[];
                // a plain Object[] would throw ClassCastException.
                _targetObjs = validateSelection((IConcreteNode[])element);
                return true;
            }
        }
        return false;
    }
    
    public void run() {
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS_NAME, "run");
        
        final ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
        // The personality of the first target's server is applied to the progress dialog and to
        // every confirmation in this run.
        final String personality = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl()).getServicePersonality();
        dlg.setPersonality(personality);
        IRunnableWithProgress operation = new IRunnableWithProgress() {
                public void run(final IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException
                {
                    // Each target gets 100 units: 20 when its title is shown and 80 once it is
                    // deleted or skipped, so two views span 200 units.
                    if (monitor != null) {
                        if (_targetObjs.length == 1) {
                           monitor.beginTask(NLS.bind(UIMessages.DeleteAction_Task_Name, _targetObjs[0].getTitle()),
                                                100);
                        } else if (_targetObjs.length > 1) {
                            monitor.beginTask(NLS.bind(UIMessages.DeleteAction_Multi_Task_Name, Integer.valueOf(_targetObjs.length)),
                                                100 * _targetObjs.length);
                        }
                    }
                    boolean confirmed = false;
                    MessageDlg.setPersonality(personality);
                    String info = null;
                    // The confirmation switches to the plural wording when more than one view is
                    // selected; it has no title.
                    if (_targetObjs.length > 1)
                    {
                        info = UIMessages.DeleteAction_Confirm_Delete_Folder_Multi_Info;
                    }
                    else
                    {
                        info = UIMessages.DeleteAction_Confirm_Delete_Folder_Info;
                    }
                    confirmed = MessageDlg.openConfirm(dlg.getShell(),
                                                null,
                                                info,
                                                false);
                    if (confirmed) {
                        boolean confirmEach = false;
                        for (int i=0; i<_targetObjs.length; i++) {
                            if (monitor != null) {
                                monitor.setTaskName(NLS.bind(UIMessages.DeleteCollection_Action_Task_Name,
                                                       _targetObjs[i].getTitle()));
                                monitor.worked(20);
                            }
                            // Cancellation is polled after this target's first 20 units, leaving
                            // it and every later view undeleted.
                            if ((monitor != null) && monitor.isCanceled())
                                break;

                            String title = UIMessages.DeleteAction_Confirm_Delete_Folder;
                            String message = UIMessages.DeleteAction_Confirm_Delete_Folder_Info;
                            MessageDlg.setPersonality(personality);
                            if (confirmEach) {
                                boolean decision = MessageDlg.openConfirm(dlg.getShell(),
                                                            title,
                                                            message,
                                                            false);
                                if (!decision) {
                                    if (monitor != null) {
                                        monitor.worked(80);
                                    }
                                    continue;
                                }
                            }
                            try {
                                StatusLineUtil.setMessage(UIMessages.Status_Delete_Start, false);
                                // A new session is created for each target from the stored user,
                                // password, auth module, personality and transport of that
                                // target's server, and the document service is adapted to the
                                // collection extension.
                                ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[i].getServer().getServerUrl());
                                IDocumentCollectionExtension collectionService = TDServiceManager.getTDServiceManager().createSession(_targetObjs[i].getServer().getServerUrl(), 
                                                                    server.getUserId(),
                                                                    server.getPassword(),
                                                                    server.getAuthModuleId(),
                                                                    server.getServicePersonality(),
                                                                    server.getServiceTransport())
                                                                    .getDocumentService().getAdapter(IDocumentCollectionExtension.class);
                                collectionService.deleteCollection(_targetObjs[i].getUUID());
                                // The node is detached from its parent only after deleteCollection
                                // returns, so a failed server call leaves the local tree
                                // unchanged.
                                _targetObjs[i].getParent().removeDescendant(_targetObjs[i]);
                                if (monitor != null) {
                                    monitor.worked(80);
                                }
                                StatusLineUtil.setMessage(UIMessages.Status_Delete_End, false);
                            } catch (ServerDisconnectedException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                                            NLS.bind(UIMessages.DeleteCollection_Action_Delete_Failed, e.getLocalizedMessage()), false);
                            } catch (BusinessLogicException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null,
                                            NLS.bind(UIMessages.DeleteCollection_Action_Delete_Failed, e.getLocalizedMessage()),
                                            e.getDetailsMessage(),
                                            false);
                            } catch (ServiceInternalException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                                            NLS.bind(UIMessages.DeleteCollection_Action_Delete_Failed, e.getLocalizedMessage()),
                                            false);
                            } catch (LoginFailedException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                                            NLS.bind(UIMessages.DeleteCollection_Action_Delete_Failed, e.getLocalizedMessage()),
                                            false);
                            }
                        }
                        if (monitor != null) {
                            monitor.done();
                        }
                    } else {
                        if (monitor != null) {
                            monitor.done();
                        }
                    }
                }
        };
        try  {
            // An InvocationTargetException carries a failure thrown out of the operation; the user
            // sees the message of its target exception.
            dlg.run(true, true, operation);
        } catch (InvocationTargetException ie)
        {
            LOGGER.log(Level.FINE, ie.getLocalizedMessage());
            StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                        NLS.bind(UIMessages.DeleteCollection_Action_Delete_Failed, ie.getTargetException().getLocalizedMessage()),
                        false);
        } catch (InterruptedException ie)
        {
            LOGGER.log(Level.FINE, ie.getLocalizedMessage());
        }
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS_NAME, "run");
    }
    
    /**
     * Returns true only when every element is a DocumentView whose view type equals
     * Model.VIEW_TYPE_COLLECTION; an empty array yields true, which is why isSupportedBy checks
     * the length first.
     */
    private boolean areAllFolders(Object[] objs) {
        for (int i=0; i<objs.length; i++) {
            if (!(objs[i] instanceof DocumentView) || ((DocumentView)objs[i]).getViewType() != Model.VIEW_TYPE_COLLECTION)
                return false;
        }
        return true;
    }
    
    // drops every node that has a selected ancestor view
    private IConcreteNode[] validateSelection(IConcreteNode[] sels) {
        // A single selection is returned unchanged. Otherwise the UUIDs of all selected nodes go
        // into a set, and each node's parent chain is walked while the parents are DocumentViews.
        // A node is kept only if no such ancestor's UUID is in the set, and the walk stops at the
        // first parent that is not a view. Example: selecting view A, its child B and an unrelated
        // C yields [A, C], in selection order.
        if (sels.length == 1)
            return sels;
        
        List<IConcreteNode> list = new ArrayList<IConcreteNode>();
        Set<Object> ids = new HashSet<Object>();
        for (int i=0; i<sels.length; i++)
            ids.add(sels[i].getUUID());
        
        for (int i=0; i<sels.length; i++) {
            IConcreteNode current = sels[i];
            INode parent = current.getParent();
            boolean absentOfSameParent = false;
            while((parent != null) && (parent instanceof DocumentView)) {
                if (ids.contains(((IConcreteNode)parent).getUUID())) {
                    absentOfSameParent = true;
                    break;
                }
                parent = parent.getParent();
            }
            if (!absentOfSameParent)
                list.add(sels[i]);
        }
        
        return list.toArray(new IConcreteNode[0]);
    }
}
