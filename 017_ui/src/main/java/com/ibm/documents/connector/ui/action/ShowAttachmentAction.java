/*
 * Offers access to the attachments of composite documents in three modes, chosen by _type.
 * TYPE_ATTACHMENT opens one attachment document through an inner OpenAction and shows that
 * document's label and file icon. TYPE_SHOW_ALL and TYPE_ATTACHMENTS open DocumentPropertyDialog3
 * switched to its attachment tab. The first two modes work on the document passed to the
 * constructor, while TYPE_ATTACHMENTS uses the document stored by shouldEnabled, so that check
 * must run before run.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.DocumentPropertyDialog3;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Show attachment action
 */
public class ShowAttachmentAction extends QAction {

    private static final String CLASS_NAME = ShowAttachmentAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Modes for _type; getText, run and getImageDescriptor each branch on this value.
     */
    public static final int TYPE_SHOW_ALL = 1;
    public static final int TYPE_ATTACHMENT = 2;
    public static final int TYPE_ATTACHMENTS = 3;
    
    private Document _document;
    private int _type;
    private InternalOpenAction _internalOpenAction;
    /**
     * Composite document found in the selection by isSupportedBy; used only in TYPE_ATTACHMENTS
     * mode.
     */
    private Document _targetObj;
 
    @Override
    public String getText() {
        if(_type == TYPE_SHOW_ALL){
            return UIMessages.ShowAttachmentAction_Action_Text; 
        }
        else if(_type == TYPE_ATTACHMENT){
            return _document.getLabel();
        }
        else if(_type == TYPE_ATTACHMENTS){
            return UIMessages.ShowAttachmentAction_Action_Text3;
        }
        else{
            // Any other _type value falls back to the inherited text.
            return super.getText();
        }
    }
    
    /**
     * The shell-only form always works from the selection, in TYPE_ATTACHMENTS mode.
     */
    public ShowAttachmentAction(Shell shell) 
    {
        super(shell, CLASS_NAME);
        _type = TYPE_ATTACHMENTS;
    }
    
    public ShowAttachmentAction(Shell shell, Document doc, int type) 
    {
        super(shell, CLASS_NAME);
        _document = doc;
        _type = type;
    }
    
    @Override
    protected boolean shouldEnabled() {
        // A document given to the constructor enables the action whatever the selection is.
        if(_document!=null)
            return true;
        if (!(_selection instanceof IStructuredSelection))
            return false;
        IStructuredSelection ss = (IStructuredSelection) _selection;
        if (ss.size() == 1)
            return isSupportedBy(ss.getFirstElement());
        else
            return false;
    }

    private boolean isSupportedBy(Object obj) {
        // Only a single Document whose category is COMPOSITE_DOCUMENT is accepted and remembered.
        if (obj instanceof Document && ((Document)obj).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT ) {
            _targetObj = (Document) obj;
            return true;
        }
        else
            return false;
    }

    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
        }
        if(_type == TYPE_ATTACHMENT){
            
            // Created on first use and reused afterwards; openAttachment gives it a one-item
            // selection of the attachment and then runs it.
            if(_internalOpenAction == null){
                _internalOpenAction = new InternalOpenAction(); 
            }
            _internalOpenAction.openAttachment(_document);
        }
        else if(_type == TYPE_SHOW_ALL){
            DocumentPropertyDialog3 dialog = new DocumentPropertyDialog3(_shell, _document);
            dialog.setSwitchToAttachmentTab();
            dialog.open();
        }
        else if(_type == TYPE_ATTACHMENTS){
            DocumentPropertyDialog3 dialog = new DocumentPropertyDialog3(_shell, _targetObj);
            dialog.setSwitchToAttachmentTab();
            dialog.open();
        }
        if (LOGGER.isLoggable(Level.FINER)) {
              LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
        }
    }
    
    @Override
    public ImageDescriptor getImageDescriptor(){
        // The icon of an attachment item is derived by FileRelatedUtil from the attachment's
        // label; other modes keep the inherited image.
        if(_type == TYPE_ATTACHMENT){
            return ImageDescriptor.createFromImage(
                                          FileRelatedUtil.determineDocumentImage(_document.getLabel(), true)
                                                   );
        }
        else
            return super.getImageDescriptor();
    }
    
    /**
     * OpenAction subclass that opens a given document by setting a one-item selection of it as its
     * context before running.
     */
    class InternalOpenAction extends OpenAction{

        public void openAttachment(Document doc){
            _selection = new StructuredSelection(doc);
            this.setContext(_selection);
            run();
        }
        
    }


}
