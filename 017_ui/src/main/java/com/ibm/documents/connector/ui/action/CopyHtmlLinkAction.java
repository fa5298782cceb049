/*
 * Copies links to the selected documents, drafts, folders, libraries and collection views to the
 * clipboard in both HTML and plain-text forms. Targets come either from the constructor that takes
 * nodes or from shouldEnabled, whose isSupportedBy check fills _targetObjs. run reverses the
 * targets into a Vector, picks a font family from the system font, lets LinkUtil render the HTML
 * and text forms, and schedules a UIJob that puts both forms on the clipboard on the UI thread.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class CopyHtmlLinkAction extends QAction
{
    private static final String  CLASS_NAME  = CopyHtmlLinkAction.class.getName();
    private static final Logger  LOGGER      = Logger.getLogger(CLASS_NAME);
    private IConcreteNode _targetObjs[];

    public CopyHtmlLinkAction() 
    {
        super(null, CLASS_NAME);
    }

    public CopyHtmlLinkAction(Shell shell_)
    {
        super(shell_, CLASS_NAME);
        setText(UIMessages.CopyDocumentHTMLLinkAction_Action_Text1);
    }
    /**
     * Sets the targets directly, skipping the type, view and library checks of isSupportedBy; a
     * later shouldEnabled call replaces them.
     */
    public CopyHtmlLinkAction (Shell shell_, IConcreteNode nodes[])
    {
        super(shell_, CLASS_NAME);
        setText(UIMessages.CopyDocumentHTMLLinkAction_Action_Text1);
        _targetObjs = nodes;
    }
    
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
     * Accepts an element only if it is one of five node types, and a DocumentView must also be a
     * collection view. A node whose server's service personality is SHARE is accepted as is; on
     * any other server the node's path must resolve to a library registered in the
     * ConfigurationRegistry. The first rejected element returns false and leaves the remaining
     * slots of _targetObjs null.
     */
    private boolean isSupportedBy(Object targetObjects)
    {
        _targetObjs = new IConcreteNode[((Object[])targetObjects).length];
        for(int i =0; i < ((Object[])targetObjects).length; i++)
        {
           if(((Object[])targetObjects)[i] instanceof Document || 
              ((Object[])targetObjects)[i] instanceof DocumentDraft || 
              ((Object[])targetObjects)[i] instanceof DocumentFolder || 
              ((Object[])targetObjects)[i] instanceof DocumentLibrary || 
              ((Object[])targetObjects)[i] instanceof DocumentView)

           {
               IConcreteNode node = (IConcreteNode)((Object[])targetObjects)[i];
              if(((Object[])targetObjects)[i] instanceof DocumentView)
              {
            	  if(((DocumentView)((Object[])targetObjects)[i]).getViewType() != Model.VIEW_TYPE_COLLECTION)
            		  return false;
              }
              
           if("SHARE".equals(ConfigurationRegistry.getConfigurationRegistry().getServer(node.getServer().getServerUrl()).getServicePersonality())){
            	   
            	_targetObjs[i] = node;      

              }
           else if(ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(node.getServer().getServerUrl(), node.getPath()) == null) 
              return false;
           else
              _targetObjs[i] = node;              
              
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
	    
        // insertElementAt(cn, 0) puts each node at the front, so the Vector holds the targets in
        // reverse order: targets A, B, C become C, B, A.
        Vector<IConcreteNode>  vn = new Vector<IConcreteNode> ();
        for(int i=0;i < _targetObjs.length; i++)
        {
        	IConcreteNode cn = _targetObjs[i];
        	vn.insertElementAt(cn, 0);
        }   
	
        // arial is the fallback; any exception while reading the system font, including one thrown
        // when _shell is null, is ignored and leaves the fallback in place.
        String fontFamily = "arial";
        try{
        _shell.getDisplay();

        // The name of the first FontData entry is used as the family.
        fontFamily = Display.getDefault().getSystemFont().getFontData()[0].getName();
        }catch(Exception e)
        {
        	
        }
        
        LinkUtil lu = new LinkUtil();
        // A null or empty family name means setFontFamily is not called at all.
        if(fontFamily != null && fontFamily.length() > 0)
        	lu.setFontFamily(fontFamily);
        // Both strings are built before scheduling and captured as finals for the UIJob.
        final String links = lu.createHTML(vn,false);
        final String textlinks = lu.createText(vn);
    
        // Clipboard operations must be performed on the UI thread.
        final UIJob job = new UIJob("") 
        {
            public IStatus runInUIThread(IProgressMonitor monitor) 
            {
                // create a new Clipboard using the current display
                Clipboard clipboard = new Clipboard(Display.getCurrent());

                clipboard.clearContents();
                HTMLTransfer htmlTransfer = HTMLTransfer.getInstance();
                TextTransfer textTransfer = TextTransfer.getInstance(); 
                // The transfer and data arrays match by position, HTML with htmlTransfer and plain
                // text with textTransfer, so each paste target takes whichever flavor it accepts.
                Transfer[] transferTypes = new Transfer[]{htmlTransfer,textTransfer};
                Object[] dataToCopy = new Object[]{links,textlinks};
                clipboard.setContents(dataToCopy, transferTypes);
                clipboard.dispose();
                return Status.OK_STATUS;
            }
        };
        // run returns right after scheduling; the clipboard is filled later on the UI thread.
        job.schedule();

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
	}
}
