/*
 * Hands the local file behind one selected document or draft to the desktop mail service, instead
 * of a web link. shouldEnabled first requires ConfigurationRegistry.isDIInstalled, then stores a
 * single supported selection element as the target; a node passed to the constructor can also
 * serve as the target. run resolves the node's server URL and remote path to a local path and
 * passes it, with its file name, to DesktopServices inside a progress runnable shown by
 * ProgressMonitorDlg.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;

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
 * An action that e-mails the QKR link of the selected object.
 * 
 */
public class SendQKRLinkAction extends QAction {
  private final static Logger LOGGER = Logger.getLogger(SendQKRLinkAction.class.getName());

  /* object to send link via email */
  private IConcreteNode _targetObj;

  public SendQKRLinkAction()
  {
    super(null, SendQKRLinkAction.class.getName());
  }
  
  public SendQKRLinkAction(Shell shell)
  {
    super(shell, SendQKRLinkAction.class.getName());
    setText(UIMessages.SendQKRLinkAction_Action_Text);
  }
  
  /**
   * Sets the target directly; a later successful enablement check replaces it with the selected
   * element.
   */
  public SendQKRLinkAction(Shell shell, IConcreteNode node)
  {
    super(shell, SendQKRLinkAction.class.getName());
    setText(UIMessages.SendQKRLinkAction_Action_Text);
    _targetObj = node;
  }

  protected boolean shouldEnabled()
  {
    // When isDIInstalled is false the action stays disabled whatever the selection, and the target
    // is not updated.
    if(!ConfigurationRegistry.getConfigurationRegistry().isDIInstalled())
       return false;

    if(_selection instanceof IStructuredSelection)
    {
      IStructuredSelection selection = (IStructuredSelection)_selection;

      return selection.size() == 1 ? isSupportedBy(selection.getFirstElement()) : false;
    }

    return false;
  }

  /**
   * Drafts are accepted along with documents. Any other object is rejected and leaves the previous
   * target in place.
   */
  private boolean isSupportedBy(Object object)
  {
    if(object instanceof Document
        || object instanceof DocumentDraft)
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
       LOGGER.entering(SendQKRLinkAction.class.getName(), "run");//$NON-NLS-1$
     
     IRunnableWithProgress op = 
       new IRunnableWithProgress() {
             public void run(IProgressMonitor monitor)
                     throws InvocationTargetException, InterruptedException
             {
               if(monitor != null)
               {
                  // The task label shows only the last segment of the resolved path, for example
                  // Report.doc from a path ending in docs/Report.doc.
                  String filename = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObj.getServer().getServerUrl(),_targetObj.getPath())).getName();
                  monitor.beginTask(NLS.bind(UIMessages.SendQKRLinkAction_Task_Name, filename), 100);
                  monitor.worked(10);
               }              
              
               // The path is resolved again here because the lookup above runs only with a
               // non-null monitor. The subject is the file name, the full path goes in the fourth
               // argument, and the third is null.
               String qkrFilePath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObj.getServer().getServerUrl(),_targetObj.getPath());
               DesktopServices.getDesktopServices().mail(null, new File(qkrFilePath).getName(), null, qkrFilePath);
               if(monitor != null)
               {
                 monitor.worked(20);
               }
               // With the earlier 10, the units reported total 40 of the declared 100 before
               // done() closes the task.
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
       // Errors escaping the runnable are logged and shown to the user; interruptions are only
       // logged at FINE.
       Throwable cause = e.getTargetException() != null ? e.getTargetException() : e;
       // Logged at WARNING with the stack trace, then shown in a dialog titled with the action
       // text.
       LOGGER.log(Level.WARNING, cause.getLocalizedMessage(), cause);
       MessageDialog.openError(_shell, UIMessages.SendQKRLinkAction_Action_Text, cause.getLocalizedMessage());
     }
     catch(InterruptedException e)
     {
       LOGGER.log(Level.FINE, e.getLocalizedMessage());
     }
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.exiting(SendQKRLinkAction.class.getName(), "run");//$NON-NLS-1$
   }    
}
