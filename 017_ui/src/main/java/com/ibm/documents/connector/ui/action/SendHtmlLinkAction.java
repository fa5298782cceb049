/*
 * Emails HTML link markup for one selected document, folder or library through the desktop mail
 * service. During shouldEnabled, isSupportedBy stores the single selected element as the target.
 * run shows no progress dialog and does its work directly in the calling thread. It picks the
 * LinkUtil builder that matches the target's type and uses the node's label as the subject.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * An action that e-mails an HTML link to the selected object.
 * 
 */
public class SendHtmlLinkAction extends QAction {
  private final static Logger LOGGER = Logger.getLogger(SendHtmlLinkAction.class.getName());

  /* object to send link via email */
  private IConcreteNode _targetObj;

  public SendHtmlLinkAction()
  {
    super(null, SendHtmlLinkAction.class.getName());
  }
  
  public SendHtmlLinkAction(Shell shell)
  {
    super(shell, SendHtmlLinkAction.class.getName());
    setText(UIMessages.SendHTMLLinkAction_Action_Text);
  }

  /**
   * Only a one-element structured selection can enable the action; otherwise the stored target is
   * left unchanged.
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

  private boolean isSupportedBy(Object object)
  {
    if(object instanceof Document
        || object instanceof DocumentFolder
        || object instanceof DocumentLibrary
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
  public void run() {
     if(LOGGER.isLoggable(Level.FINER))
        LOGGER.entering(SendHtmlLinkAction.class.getName(), "run");//$NON-NLS-1$

     // Create the HTML to sent.
     LinkUtil util = new LinkUtil();
     
     String htmlLink = null;
     
     // The target's type decides which builder produces the markup; documents pass false as the
     // builder's second argument.
     if (_targetObj instanceof Document)
        htmlLink = util.createDocumentHTML((Document) _targetObj, false);
     if (_targetObj instanceof DocumentFolder)
        htmlLink = util.createFolderHTML((DocumentFolder) _targetObj);
     if (_targetObj instanceof DocumentLibrary)
        htmlLink = util.createLibraryHTML((DocumentLibrary) _targetObj);
     
     // The label, not the title used by the other link actions, becomes the subject, and a null
     // label becomes an empty string.
     String label = _targetObj.getLabel();
     if(label == null)
        label = ""; //$NON-NLS-1$
     DesktopServices.getDesktopServices().mail(null, label, htmlLink);
     
     
     if(LOGGER.isLoggable(Level.FINER))
       LOGGER.exiting(SendHtmlLinkAction.class.getName(), "run");//$NON-NLS-1$
  }    
}
