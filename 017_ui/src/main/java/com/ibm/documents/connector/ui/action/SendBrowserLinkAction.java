/*
 * Emails a web link to one selected document, draft, folder or library. shouldEnabled accepts a
 * one-element structured selection, and isSupportedBy stores that element in _targetObj. run later
 * reads this field, so the enablement check must have succeeded first. run does its work in an
 * IRunnableWithProgress shown by ProgressMonitorDlg: it opens a service session with the stored
 * server credentials, asks the document service's URL extension for a view URL, and hands the
 * title and URL to the desktop mail service.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * An action that e-mails the browser link of the selected object.
 * 
 */
public class SendBrowserLinkAction extends QAction {
  private final static Logger LOGGER = Logger.getLogger(SendBrowserLinkAction.class.getName());

  /* object to send link via email */
  private IConcreteNode _targetObj;

  /**
   * Passes a null shell to QAction and sets no action text, unlike the shell constructor.
   */
  public SendBrowserLinkAction()
  {
    super(null, SendBrowserLinkAction.class.getName());
  }
  
  public SendBrowserLinkAction(Shell shell)
  {
    super(shell, SendBrowserLinkAction.class.getName());
    setText(UIMessages.SendBrowserLinkAction_Action_Text);
  }

  /**
   * Enables the action only for an IStructuredSelection of exactly one element. Empty or
   * multi-element selections return false without calling isSupportedBy, so any previously stored
   * target stays in place.
   */
  protected boolean shouldEnabled()
  {
    if(_selection instanceof IStructuredSelection)
    {
      IStructuredSelection selection = (IStructuredSelection)_selection;

      return selection.size() == 1 ? isSupportedBy(selection.getFirstElement()) : false;
    }

    return false;
  }

  /**
   * Besides answering, records a supported object as the target for run; an unsupported object
   * leaves the old target unchanged.
   */
  private boolean isSupportedBy(Object object)
  {
    if(object instanceof Document
        || object instanceof DocumentDraft
        || object instanceof DocumentFolder
        || object instanceof DocumentLibrary)
    {
      _targetObj = (IConcreteNode)object;
      return true;
    }
    else
      return false;
  }
  
   /*
    * @see org.eclipse.jface.action.Action#run()
    */
   public void run()
   {
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.entering(SendBrowserLinkAction.class.getName(), "run");//$NON-NLS-1$
     
     IRunnableWithProgress op = 
       new IRunnableWithProgress() {
             public void run(IProgressMonitor monitor)
                     throws InvocationTargetException, InterruptedException
             {
               // The monitor may be null. The task name shows only the last segment of the node's
               // resolved local path, so a path ending in docs/Report.doc gives Report.doc.
               if(monitor != null)
               {
                  String filename = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObj.getServer().getServerUrl(),_targetObj.getPath())).getName();
                  monitor.beginTask(NLS.bind(UIMessages.SendBrowserLinkAction_Task_Name, filename), 100);
                  // Progress is reported as 10 units here, 20 after mailing and 10 at the end,
                  // against a declared total of 100; done() closes the task whatever count was
                  // reached.
                  monitor.worked(10);
               }              
              
               try
               {                 
                 // Credentials, auth module, personality and transport come from the configuration
                 // entry keyed by the node's server URL, and a new session is created on every
                 // run.
                 ServerEntry entry = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObj.getServer().getServerUrl());
                 TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(_targetObj.getServer().getServerUrl(),
                                                                                                 entry.getUserId(),
                                                                                                 entry.getPassword(),
                                                                                                 entry.getAuthModuleId(),
                                                                                                 entry.getServicePersonality(),
                                                                                                 entry.getServiceTransport());
                 // The URL builder is obtained as an adapter of the document service. Whether
                 // links are secure follows URLUtil.isSecure applied to the session's server URL.
                 IDocumentURLExtension ext = session.getDocumentService().getAdapter(IDocumentURLExtension.class);
                 // A null title becomes an empty subject instead of being passed on.
                 String subject = _targetObj.getTitle() != null? _targetObj.getTitle():""; //$NON-NLS-1$
                 String url = null;
                 // Folders and libraries get a folder view URL, and documents and drafts a
                 // document view URL; both are addressed by the node's UUID.
                 if(_targetObj instanceof DocumentFolder || _targetObj instanceof DocumentLibrary)
                   url = ext.getFolderViewURLById(_targetObj.getUUID(), URLUtil.isSecure(session.getServerUrl()));
                 else if(_targetObj instanceof Document || _targetObj instanceof DocumentDraft)
                   url = ext.getDocumentViewURLById(_targetObj.getUUID(), URLUtil.isSecure(session.getServerUrl()));
                 DesktopServices.getDesktopServices().mail(null, subject, url);
                 if(monitor != null)
                 {
                  monitor.worked(20);
                 }
               }
               catch(ServerDisconnectedException e)
               {
                 // Each of the four service failures opens an error dialog with the exception's
                 // localized message bound into the failure text. Execution then falls through to
                 // finish the monitor.
                 MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.SendBrowserLinkAction_Send_Link_Failed, e.getLocalizedMessage()), false);
               }
               catch(BusinessLogicException e)
               {
                 // Business logic failures also pass their details message to the dialog.
                 MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.SendBrowserLinkAction_Send_Link_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
               }
               catch(ServiceInternalException e)
               {
                 MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.SendBrowserLinkAction_Send_Link_Failed, e.getLocalizedMessage()), false);
               }
               catch(LoginFailedException e)
               {
                 MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.SendBrowserLinkAction_Send_Link_Failed, e.getLocalizedMessage()), false);
               }
               // Reached both on success and after any of the four handled failures, so the task
               // is closed in those cases.
               if(monitor != null)
               {
                 monitor.worked(10);
                 monitor.done();
               }
             }
         };
     try
     {
         // Exceptions leaving the runnable arrive as InvocationTargetException or
         // InterruptedException and are only logged at FINE, with no dialog shown.
         new ProgressMonitorDlg(_shell).run(true, true, op);
     }
     catch(InvocationTargetException e)
     {
       LOGGER.log(Level.FINE, e.getLocalizedMessage());
     }
     catch(InterruptedException e)
     {
       LOGGER.log(Level.FINE, e.getLocalizedMessage());
     }
     
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.exiting(SendBrowserLinkAction.class.getName(), "run");//$NON-NLS-1$
   }    
}
