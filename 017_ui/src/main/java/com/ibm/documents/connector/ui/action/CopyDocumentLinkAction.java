/*
 * Copies plain-text links for the selected documents, drafts and libraries to the system
 * clipboard. shouldEnabled checks the selection and, through isSupportedBy, fills _targetObjs,
 * which run later reads, so run depends on an enablement check having filled that array first. run
 * passes each node to populateLibrary, shows service failures in error dialogs, builds one link
 * per node with LinkUtil and hands the joined text to a UIJob that writes the clipboard on the UI
 * thread.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class CopyDocumentLinkAction extends QAction
{
    private static final String  CLASS_NAME  = CopyDocumentLinkAction.class.getName();
    private static final Logger  LOGGER      = Logger.getLogger(CLASS_NAME);
    /**
     * Selected nodes captured during the enablement check; run reads this array, so its contents
     * reflect the selection last passed through shouldEnabled.
     */
    private IConcreteNode _targetObjs[];

    /**
     * No shell or label is supplied here, unlike the constructor that takes a Shell.
     */
    public CopyDocumentLinkAction() 
    {
        super(null, CLASS_NAME);
    }

    public CopyDocumentLinkAction(Shell shell_)
    {
        super(shell_, CLASS_NAME);
        setText(UIMessages.CopyDocumentLinkAction_Action_Text1);
    }
    
    /**
     * Enabled only for a non-empty structured selection whose every element is supported; any
     * other selection type, or an empty one, yields false without touching _targetObjs.
     */
    protected boolean shouldEnabled()
    {
        if(_selection instanceof IStructuredSelection)
        {
	        IStructuredSelection selection = ( IStructuredSelection )_selection;
	        if(selection.size() >= 1)
	            return isSupportedBy(selection.toArray());
	        else
	            return false;        	
        }
        else
        	return false;
    }

    /**
     * Allocates _targetObjs to the selection's size and copies each element in order, stopping at
     * the first element that is not a Document, DocumentDraft or DocumentLibrary. On that early
     * false the array keeps its new length with null entries from that position on; for example, a
     * Document followed by a folder leaves _targetObjs as [document, null].
     */
    private boolean isSupportedBy(Object targetObjects)
    {
        _targetObjs = new IConcreteNode[((Object[])targetObjects).length];
        for(int i =0; i < ((Object[])targetObjects).length; i++)
        {
           if(((Object[])targetObjects)[i] instanceof Document || ((Object[])targetObjects)[i] instanceof DocumentDraft || ((Object[])targetObjects)[i] instanceof DocumentLibrary)
           {
               _targetObjs[i] = (IConcreteNode)((Object[])targetObjects)[i];
              
           }
            else
            {
                return false;
            }
        }
        return true;

    }
    
	public void run() 
	{        
	    if (LOGGER.isLoggable(Level.FINER))
	    {
	        LOGGER.entering(CLASS_NAME, "run");
	    }
	
        // populateLibrary runs for each node in order; the first service exception ends the loop,
        // leaving later nodes unpopulated, and is shown in an error dialog, after which the link
        // building below still runs for every node.
        try
        {
           int j=0;
           while(j<_targetObjs.length)
           {
                populateLibrary(_targetObjs[j]);
                j++;
           }
        }
        catch(final ServerDisconnectedException e)
        {
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
                        NLS.bind(UIMessages.CopyDocumentLinkAction_Copy_Link_Failed, e.getLocalizedMessage()));
        }
        catch(final BusinessLogicException e)
        {
            // BusinessLogicException is the only case that passes extra detail text to the dialog,
            // through the five-argument openError.
            MessageDlg.openError(_shell,
                    UIMessages.Quickr_Dialog_Title,
                            null,
                            NLS.bind(UIMessages.CopyDocumentLinkAction_Copy_Link_Failed, e.getLocalizedMessage()),
                            e.getDetailsMessage());
        }
        catch(final ServiceInternalException  e)
        {
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
                       NLS.bind(UIMessages.CopyDocumentLinkAction_Copy_Link_Failed, e.getLocalizedMessage()));
        }
        catch(final LoginFailedException ex)
        {
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
                          NLS.bind(UIMessages.CopyDocumentLinkAction_Copy_Link_Failed, ex.getLocalizedMessage()));   
        }

        // Links are computed here on the calling thread and kept in a final array so the UIJob
        // below can read them; a new LinkUtil is created for each node.
        final String[] documentLinks = new String[_targetObjs.length];
        for(int k = 0; k < _targetObjs.length; k++)
        {
            LinkUtil copyLinkUtil = new LinkUtil();
            documentLinks[k] =copyLinkUtil.createQuickrLink(_targetObjs[k]);
        }   
    
        // Clipboard operations must be performed on the UI thread.
        final UIJob job = new UIJob("") 
        {
            public IStatus runInUIThread(IProgressMonitor monitor) 
            {
                // create a new Clipboard using the current display
                Clipboard clipboard = new Clipboard(Display.getCurrent());
                try
                {
                    clipboard.clearContents();
                    TextTransfer textTransfer = TextTransfer.getInstance(); 
                    Transfer[] transferTypes = new Transfer[]{textTransfer};
                    StringBuilder links = new StringBuilder();
                    // Puts the platform line separator between links and none after the last, so
                    // links a, b and c become a, separator, b, separator, c.
                    for(int k = 0; k < documentLinks.length; k++)
                    {
                        if(k > 0)
                            links.append(System.getProperty("line.separator"));
                        links.append(documentLinks[k]);
                    }
                    Object[] dataToCopy = new Object[]{links.toString()};
                    // Only the text flavor is offered, so every paste target receives the same
                    // plain text.
                    clipboard.setContents(dataToCopy, transferTypes);
                }
                finally
                {
                    // The Clipboard holds native resources, so it is disposed once the contents
                    // are set or setting them fails.
                    clipboard.dispose();
                }
                return Status.OK_STATUS;
            }
        };
        // Scheduling returns at once; the clipboard is written later, after run has already logged
        // its exit.
        job.schedule();

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
	}
}
