/*
 * Lets the user open one selected document, draft, folder, view or library in a web browser.
 * shouldEnabled accepts only a single supported element and stores it in _targetObj, which run
 * then reads, so run depends on a prior successful enablement check. run captures the server URL,
 * path and personal flag on the calling thread, then a background Job builds an
 * OpenInBrowserCommand keyed by document ID, folder path or collection ID depending on the node
 * type. Each service exception is reported by scheduling a UIJob, so the error dialog opens on the
 * UI thread.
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
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.OpenInBrowserCommand;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Open item in browser action
 *
 */
@SuppressWarnings("nls")
// non-translateable Strings
public class OpenInBrowserAction extends QAction
{

  private final static Logger LOGGER = Logger.getLogger(OpenInBrowserAction.class.getName());
  
  private IConcreteNode _targetObj;
  
  public OpenInBrowserAction()
  {
    super(null,OpenInBrowserAction.class.getName());
  }
  
  public OpenInBrowserAction(Shell shell)
  {
    super(shell, OpenInBrowserAction.class.getName());
    setText(UIMessages.OpenInBrowserAction_Action_Text);
  }

  protected boolean shouldEnabled()
  {
    // A null selection or any non-structured selection fails the instanceof test and disables the
    // action.
    if (!(_selection instanceof IStructuredSelection)) return false;
    IStructuredSelection selection = ((IStructuredSelection)_selection);
    // Empty and multi-element selections are both rejected; only exactly one element is accepted.
    if (selection.size() != 1) return false;
    
    return isSupportedBy(selection.getFirstElement());
  }

  private boolean isSupportedBy(Object selObj)
  {
    if (selObj instanceof Document 
        || selObj instanceof DocumentDraft
        || selObj instanceof DocumentFolder
        || selObj instanceof DocumentView
        || selObj instanceof DocumentLibrary)
    {
      // Side effect: enablement also records the target that run will act on.
      _targetObj = (IConcreteNode)selObj;
      return true;
    }
    return false;
  }

  @Override
  public void run()
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(OpenInBrowserAction.class.getName(), "run");
    }
    
    // Copied into a final local so the background job works on the node chosen now, even if a
    // later enablement check replaces _targetObj.
    final IConcreteNode targetObj = _targetObj;
    final String serverUrl = _targetObj.getServer().getServerUrl();
    // A null path stays null; otherwise the draft postfix is trimmed so a draft and its document
    // resolve to the same path.
    final String canonicalPath = (_targetObj.getPath() == null)?null:ContentPathUtil.trimDraftPostfix(_targetObj.getPath());
    // True only when the stored category is exactly PERSONAL_DOCUMENT; a missing category yields
    // false.
    final boolean isPersonal = (DocumentCategoryEnum.PERSONAL_DOCUMENT == _targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY));
  
    // The command runs off the UI thread; the job name is empty.
    new Job("") {

      @Override
      protected IStatus run(IProgressMonitor monitor)
      {
        try
        {
          // Documents and drafts are addressed by UUID as DOCUMENT_ID, folders and libraries by
          // the trimmed path as FOLDER_PATH, and views by UUID as COLLECTION_ID, which covers all
          // five types isSupportedBy accepts.
          if (targetObj instanceof Document || targetObj instanceof DocumentDraft)
          {
            new OpenInBrowserCommand(serverUrl,targetObj.getUUID(),ItemKeyType.DOCUMENT_ID, isPersonal,targetObj.getServiceData()).execute(targetObj);
          }
          else if (targetObj instanceof DocumentFolder || targetObj instanceof DocumentLibrary)
          {
            new OpenInBrowserCommand(serverUrl,canonicalPath,ItemKeyType.FOLDER_PATH, isPersonal,targetObj.getServiceData()).execute(targetObj);
          }
          else if (targetObj instanceof DocumentView)
          {
            new OpenInBrowserCommand(serverUrl,targetObj.getUUID(),ItemKeyType.COLLECTION_ID, isPersonal,targetObj.getServiceData()).execute(targetObj);
          }
        }
        catch (final BusinessLogicException e)
        {
          // Dialogs must open on the UI thread, so each failure schedules a UIJob; only
          // BusinessLogicException also supplies a details message.
          new UIJob(""){
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
              MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null,
                  NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()), e.getDetailsMessage());
              
              // This status belongs to the UI job only; the outer job still returns OK below.
              return Status.CANCEL_STATUS;
            }}.schedule();
        }
        catch (final ServerDisconnectedException e)
        {
          new UIJob("") {
            
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
              MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
                  NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
              
              return Status.CANCEL_STATUS;
            }}.schedule();
        }
        catch (final LoginFailedException e)
        {
          new UIJob("") {
            
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
              MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
                  NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
              
              return Status.CANCEL_STATUS;
            }}.schedule();
        }
        catch (final ServiceInternalException e)
        {
          new UIJob("") {
            
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
              MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
                  NLS.bind(UIMessages.OpenInBrowserAction_Open_Link_Failed, e.getLocalizedMessage()));
              
              return Status.CANCEL_STATUS;
            }}.schedule();
        }

        // OK is returned even after a caught failure, because the error has already been shown to
        // the user.
        return Status.OK_STATUS;
      }
    }.schedule();
    
    
    // The exit is logged as soon as the job is scheduled, usually before the command has finished.
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(OpenInBrowserAction.class.getName(), "run");
    }
  }
  
}
