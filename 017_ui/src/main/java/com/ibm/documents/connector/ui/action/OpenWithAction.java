/*
 * Opens one selected document or draft with a program the user picks. The work runs as a task
 * inside a ProgressMonitorDlg. The task resolves the local content path and creates its cache
 * entry. It then either opens the copy directly for offline personal share libraries, offers to
 * reuse an existing local copy for entry libraries, or syncs the node and compares the remote
 * modified time with whether a local draft exists, asking through ConflictDialog when they
 * disagree. After that it downloads the document, deletes the draft, or does both, and finally
 * launches openWith and syncs again. Progress is split as 15 ticks for setup, 70 for the download
 * or the error path, and 15 at the end, out of 100.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ConflictDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * open with action
 *
 */
@SuppressWarnings("nls")
// non-translateable Strings
public class OpenWithAction extends QAction
{
  private static final String CLASS_NAME = OpenWithAction.class.getName();

  private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
  
  private IConcreteNode _targetObj;
  
  public OpenWithAction()
  {
    super(null,CLASS_NAME);
  }
  
  public OpenWithAction(Shell shell)
  {
    super(shell, CLASS_NAME);
    setText(UIMessages.OpenWithAction_Action_Text);
  }
  
  /**
   * Same gate as the browser action: the selection must be structured and hold exactly one
   * element.
   */
  protected boolean shouldEnabled()
  {
    if (!(_selection instanceof IStructuredSelection)) return false;
    IStructuredSelection selection = ((IStructuredSelection)_selection);
    if (selection.size() != 1) return false;
    
    return isSupportedBy(selection.getFirstElement());
  }

  private boolean isSupportedBy(Object selObj)
  {
    // Only documents and drafts qualify; folders, views and libraries leave the action disabled.
    if (selObj instanceof Document || selObj instanceof DocumentDraft)
    {
      _targetObj = (IConcreteNode)selObj;
      return true;
    }
    return false;
  }

  @Override
  public void run()
  {
    if(LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(OpenWithAction.class.getName(), "run");
    }
    
    final String serverUrl = _targetObj.getServer().getServerUrl();
    // The draft postfix is trimmed, so opening a draft resolves the same remote document as
    // opening the document itself.
    final String documentRemotePath = ContentPathUtil.trimDraftPostfix(_targetObj.getPath());
    ProgressMonitorDlg progressDialog = new ProgressMonitorDlg(_shell);
    
    // The server's service personality is applied to the progress dialog and to every MessageDlg
    // before it is shown.
    final String personality = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality();
    progressDialog.setPersonality(personality);
    
    IRunnableWithProgress task = new IRunnableWithProgress()
    {
      public void run(IProgressMonitor monitor)
          throws InvocationTargetException, InterruptedException
      {
        try
        {
          // The library entry decides below whether the direct-open path or the
          // reuse-existing-copy path applies.
          LibraryEntry library = populateLibrary(_targetObj);
          
          // The monitor may be null, so every progress call is guarded.
          if(monitor != null)
          {
            // The local path is resolved here only to get the file name for the task title; it is
            // resolved again below.
            File file = new File(ConfigurationRegistry
            .getConfigurationRegistry()
            .resolveFromRemotePath(serverUrl, documentRemotePath));
            
            String fileName = file.getName();
            
            monitor.beginTask(
                NLS.bind(UIMessages.OpenAction_Action_Task_Name, fileName), 100);
            
            monitor.worked(15);
          }
          
          String localContentPath = ConfigurationRegistry
            .getConfigurationRegistry()
            .resolveFromRemotePath(serverUrl,documentRemotePath);
          
          // Records whether local content already existed before createCache runs, which is what
          // the entry-library reuse prompt depends on.
          boolean opened = false;
          File contentFile = new File(localContentPath);
          if (contentFile.exists())
          {
            opened = true;
          }
          String targetContentPath = DiskCacheUtil.createCache(localContentPath, DiskCacheUtil.CACHE_PATH_TYPE_FILE);
          // A null cache path means no local location could be determined; the error is shown, 70
          // ticks are credited, and the task skips straight to the final 15.
          if(targetContentPath == null)
          {
            MessageDlg.setPersonality(personality);
            MessageDlg.openError(progressDialog.getShell(), 
                UIMessages.Quickr_Dialog_Title, 
                UIMessages.Determine_Local_Cached_Content_Failed, false);
            
            if (monitor != null)
            {
              monitor.worked(70);
            }
          }
          else
          {
            // Offline-enabled share libraries flagged isMyPFS open the cached path with the
            // default program, with no sync, conflict check or download. This return also skips
            // the final monitor.done.
            if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()
                  && LibraryEntry.TYPE_SHARE == library.getLibraryType()
                  && library.isMyPFS())
            {
              if (!DesktopServices.getDesktopServices().open(targetContentPath))
              {
                MessageDlg.setPersonality(personality);
                MessageDlg.openError(progressDialog.getShell(), 
                    UIMessages.Quickr_Dialog_Title, 
                    UIMessages.Launch_Program_Failed, false);
              }
              return;
            }
            // Entry libraries whose content already existed locally ask whether to open that copy.
            // Yes opens it and syncs; no falls through to the normal sync and download path.
            if (LibraryEntry.TYPE_ENTRY == library.getLibraryType() && opened)
            {
              MessageDlg.setPersonality(personality);
              if (MessageDlg.openQuestion(progressDialog.getShell(), 
                            UIMessages.Quickr_Dialog_Title, 
                            UIMessages.OpenAction_Action_Draft_Exist, 
                            UIMessages.OpenAction_Action_Draft_Exist_Tip, false))
              {
                if (DesktopServices.getDesktopServices().open(targetContentPath))
                {
                  _targetObj.sync(IConcreteNode.BY_PATH);
                }
                else
                {
                  MessageDlg.setPersonality(personality);
                  MessageDlg.openError(progressDialog.getShell(), 
                      UIMessages.Quickr_Dialog_Title, 
                      UIMessages.Launch_Program_Failed, false);
                }
                return;
              }
            }

            // Default outcome: download fresh content and keep any local draft.
            boolean isDownload = true, isDelete = false;
            // Resolved from the untrimmed path, unlike documentRemotePath, and used for the draft
            // lookup, the conflict dialog file and the draft deletion.
            final String docPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObj.getServer().getServerUrl(),_targetObj.getPath());
            // The timestamp is taken before syncing BY_PATH and compared after, so remoteChanged
            // is true when the sync produced a different last-modified value.
            Calendar currentModifiedTime = _targetObj.getLastModified();
            _targetObj.sync(IConcreteNode.BY_PATH);  
            Calendar remoteModifiedTime = _targetObj.getLastModified();
            boolean remoteChanged = !remoteModifiedTime.equals(currentModifiedTime);
            boolean draftExist = ConfigurationRegistry.getConfigurationRegistry().hasLocalDraft(docPath);
            // There are four cases. With neither a remote change nor a draft, the content is
            // downloaded. A remote change alone downloads and deletes the draft. A draft alone
            // asks with the client-copy warning. Both ask with the server-copy warning, naming the
            // last modifier.
            if (remoteChanged || draftExist) {
              if (remoteChanged && !draftExist) {
                isDelete = true;
              }
              else if (!remoteChanged && draftExist)
              {
                ConflictDialog conflictDlg = new ConflictDialog(progressDialog.getShell(), 
                    UIMessages.OpenWithAction_Conflict, 
                    UIMessages.OpenWithAction_Client_Copy_Warnning,
                    UIMessages.OpenWithAction_Client_Ask, 
                    UIMessages.OpenWithAction_Server_Ask,
                    new File(docPath),
                    _targetObj);
                conflictDlg.setPersonality(personality);
                int result = ConflictDialog.openConflictDialog(conflictDlg);
                // OK_ID keeps the local copy, so nothing is downloaded or deleted. A result of 1,
                // the value of IDialogConstants.CANCEL_ID, downloads and deletes the draft. Any
                // other result restores the pre-sync modified time into the service data and
                // abandons the open.
                if (result == IDialogConstants.OK_ID) {
                  isDownload = false;
                }
                else if (result != 1) {
                  _targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_MODIFIED, currentModifiedTime);
                  return;
                }
                else
                {
                  isDelete = true;
                }
              }
              else
              {
                ConflictDialog conflictDlg = new ConflictDialog(progressDialog.getShell(), 
                    UIMessages.OpenWithAction_Conflict, 
                    NLS.bind(UIMessages.OpenWithAction_Server_Copy_Warnning, _targetObj.getLastModifierName()),
                    UIMessages.OpenWithAction_Client_Ask, 
                    UIMessages.OpenWithAction_Server_Ask,
                    new File(docPath),
                    _targetObj);
                conflictDlg.setPersonality(personality);
                int result = ConflictDialog.openConflictDialog(conflictDlg);
                // Same three-way handling as the draft-only case: keep the local copy, download
                // and delete the draft, or restore the old timestamp and stop.
                if (result == IDialogConstants.OK_ID) {
                  isDownload = false;
                }
                else if (result != 1) {
                  _targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_MODIFIED, currentModifiedTime);
                  return;
                }
                else
                {
                  isDelete = true;
                }
              }
            }
            
            // Cancellation is checked before the download so a cancelled dialog does no network
            // work.
            if(monitor != null && monitor.isCanceled())
            {
              return;
            }
            
            if (isDownload)
            {
              // Only a Document whose category is ATTACHMENT_DOCUMENT is flagged; drafts are never
              // treated as attachments.
              boolean isAttachment = _targetObj instanceof Document && ((Document) _targetObj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT;
              // The download gets 70 of the 100 ticks; its returned path replaces
              // targetContentPath, and a null result means openWith is skipped.
              targetContentPath = DownloadUtil.downloadDocument(progressDialog.getShell(), new SubProgressMonitor(monitor, 70), serverUrl, ContentPathUtil.trimDraftPostfix(documentRemotePath), false, targetContentPath, _targetObj, isAttachment);
            }
            if (isDelete)
            {
              // The draft is deleted after any download and is passed the last-modified time in
              // milliseconds, read after the sync above.
              ConfigurationRegistry.getConfigurationRegistry().deleteLocalDraft(docPath, _targetObj.getLastModified().getTimeInMillis());
            }
            // Checked again so a cancellation during the download does not launch the program.
            if (monitor != null && monitor.isCanceled())
            {
              return;
            }
            
            //cached content path
            if(targetContentPath != null)
            {
              // The user chooses the program; the node is synced afterward to pick up any change
              // in server state.
              DesktopServices.getDesktopServices().openWith(targetContentPath);
              _targetObj.sync(IConcreteNode.BY_PATH);
            }
          }
        }
        catch (final BusinessLogicException e)
        {
          // Every service failure is shown over the progress dialog's shell; only
          // BusinessLogicException adds a details message.
          MessageDlg.setPersonality(personality);
          MessageDlg.openError(progressDialog.getShell(), 
              UIMessages.Quickr_Dialog_Title, 
              null, 
              NLS.bind(UIMessages.OpenWithAction_Open_With_Failed, e.getLocalizedMessage()), 
              e.getDetailsMessage(), false);
        }
        catch (final ServerDisconnectedException e)
        {
          MessageDlg.setPersonality(personality);
          MessageDlg.openError(progressDialog.getShell(), 
              UIMessages.Quickr_Dialog_Title, 
              NLS.bind(UIMessages.OpenWithAction_Open_With_Failed, e.getLocalizedMessage()), false);
        }
        catch (final LoginFailedException e)
        {
          MessageDlg.setPersonality(personality);
          MessageDlg.openError(progressDialog.getShell(), 
              UIMessages.Quickr_Dialog_Title, 
              NLS.bind(UIMessages.OpenWithAction_Open_With_Failed, e.getLocalizedMessage()), false);
        }
        catch (final ServiceInternalException e)
        {
          MessageDlg.setPersonality(personality);
          MessageDlg.openError(progressDialog.getShell(), 
              UIMessages.Quickr_Dialog_Title, 
              NLS.bind(UIMessages.OpenWithAction_Open_With_Failed, e.getLocalizedMessage()), false);
        }
        
        // The last 15 ticks are reached only when the task did not return early.
        if (monitor != null)
        {
          monitor.worked(15);
          monitor.done();
        }
      }
    };
      
    try {
      // Failures that escape the task and interruptions are only logged at FINE, so the user sees
      // no message for them.
      progressDialog.run(true, true, task);
    } catch (InvocationTargetException e) {      
      LOGGER.log(Level.FINE, e.getLocalizedMessage());
    } catch (InterruptedException e) {
      LOGGER.log(Level.FINE, e.getLocalizedMessage());
    }
         
    if(LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS_NAME, "run");
    }
  }
  
}
