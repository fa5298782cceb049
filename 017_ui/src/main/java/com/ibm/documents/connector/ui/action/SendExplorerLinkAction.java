/*
 * Emails a link built by LinkUtil.createQuickrLink for one selected document, draft or library;
 * folders are not accepted. The target comes either from the node constructor or from
 * isSupportedBy during the enablement check. A supported selection overwrites a node supplied by
 * the constructor. run builds the subject and link inside an IRunnableWithProgress run by
 * ProgressMonitorDlg and mails them through DesktopServices; failures escaping that runnable are
 * logged and shown in a dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * An action that e-mails the Quickr link of the selected object.
 * 
 */
public class SendExplorerLinkAction extends QAction {
  private final static Logger LOGGER = Logger.getLogger(SendExplorerLinkAction.class.getName());

  /* object to send link via email */
  private IConcreteNode _targetObj;

  public SendExplorerLinkAction()
  {
    super(null, SendExplorerLinkAction.class.getName());
  }
  
  public SendExplorerLinkAction(Shell shell)
  {
    super(shell, SendExplorerLinkAction.class.getName());
    setText(UIMessages.SendExplorerLinkAction_Action_Text);
  }
  
  /**
   * Lets a caller fix the target directly, so run has a node even without a selection check.
   */
  public SendExplorerLinkAction(Shell shell, IConcreteNode node)
  {
    super(shell, SendExplorerLinkAction.class.getName());
    setText(UIMessages.SendExplorerLinkAction_Action_Text);
    _targetObj = node;
  }

  /**
   * Requires a structured selection of exactly one element; any other selection returns false and
   * keeps the current target.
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
   * Stores the object as the target only when it is a Document, DocumentDraft or DocumentLibrary.
   */
  private boolean isSupportedBy(Object object)
  {
    if(object instanceof Document
        || object instanceof DocumentDraft
        || object instanceof DocumentLibrary)
    {
      _targetObj = (IConcreteNode)object;
    }
    else
      return false;
    
    return true;
  }
  
   /*
    * @see org.eclipse.jface.action.Action#run()
    */
   public void run()
   {
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.entering(SendExplorerLinkAction.class.getName(), "run");//$NON-NLS-1$
     
     IRunnableWithProgress op = 
       new IRunnableWithProgress() {
             public void run(IProgressMonitor monitor)
                     throws InvocationTargetException, InterruptedException
             {
               // The task label uses only the file name part of the node's resolved local path,
               // and this path lookup is skipped when the monitor is null.
               if(monitor != null)
               {
                  String filename = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObj.getServer().getServerUrl(),_targetObj.getPath())).getName();
                  monitor.beginTask(NLS.bind(UIMessages.SendExplorerLinkAction_Action_Task_Name, filename), 100);
                  monitor.worked(10);
               }              
              
               // A null title is replaced by an empty subject.
               String subject = _targetObj.getTitle() != null? _targetObj.getTitle():""; //$NON-NLS-1$
               LinkUtil linkUtil = new LinkUtil();
               // run opens no service session itself; the link text comes from LinkUtil for this
               // node.
               String url = linkUtil.createQuickrLink(_targetObj);
               DesktopServices.getDesktopServices().mail(null, subject, url);
               if(monitor != null)
               {
                 monitor.worked(20);
              } 
               // Together these report 30 further units after the initial 10, and then done() ends
               // the task.
               if(monitor != null)
               {
                 monitor.worked(10);
                 monitor.done();
               }
             }
         };
     try
     {
         new ProgressMonitorDlg(_shell).run(true, true, op);
     }
     catch(InvocationTargetException e)
     {
       // Errors escaping the runnable are logged and shown in an error dialog. Interruptions are
       // only logged at FINE.
       Throwable cause = e.getCause() != null ? e.getCause() : e;
       // Falls back to toString when the cause has no localized message, so an exception with a
       // null message still shows its class name in the log and the dialog.
       String message = cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : cause.toString();
       LOGGER.log(Level.WARNING, message, cause);
       MessageDialog.openError(_shell, UIMessages.SendExplorerLinkAction_Action_Text, message);
     }
     catch(InterruptedException e)
     {
       LOGGER.log(Level.FINE, e.getLocalizedMessage());
     }
     
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.exiting(SendExplorerLinkAction.class.getName(), "run");//$NON-NLS-1$
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.exiting(SendExplorerLinkAction.class.getName(), "run");//$NON-NLS-1$
   }    
}
