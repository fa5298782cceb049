/*
 * Decides whether sharing can start from the current selection and, when run, opens a share dialog
 * for the selected items. shouldEnabled checks the selection and, through isSupportedBy, fills
 * _targetObjs, which run reads later. The enablement check must therefore run on the current
 * selection before run is called. A selection that starts with documents leads to
 * DocumentShareDialog3, and one whose first item is a collection view leads to
 * CollectionShareDialog. Both dialogs get the "SHARE" personality.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.CollectionShareDialog;
import com.ibm.documents.connector.ui.dialog.DocumentShareDialog3;
import com.ibm.documents.connector.ui.dialog.QDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * Share action
 */
public class ShareAction extends QAction {
    
    private static final String CLASS_NAME = ShareAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Items accepted by the last enablement check, in selection order; slots after the first
     * non-document, other than an accepted collection view, stay null.
     */
    private IConcreteNode[] _targetObjs;
    
    public ShareAction() {
        super(null, CLASS_NAME);
    }
    
    public ShareAction(Shell shell) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.ShareAction_Action_Text);
    }
    
    @Override
    protected boolean shouldEnabled() {
        // Anything other than a non-empty structured selection disables the action.
        if (!(_selection instanceof IStructuredSelection))
            return false;
        IStructuredSelection ss = (IStructuredSelection) _selection;
        if (ss.size() < 1)
            return false;
        
        return isSupportedBy(ss.toArray());
    }
    
    private boolean isSupportedBy(Object objs) {
        // Scans the leading elements: each must be a Document whose action filter does not report
        // SHARE_ENABLE as "false", and one such document disables the whole selection; scanning
        // stops at the first non-document.
        _targetObjs = new IConcreteNode[((Object[])objs).length];
        int i=0;
        for (; i<((Object[])objs).length; i++) {
            if (((Object[])objs)[i] instanceof Document) {
                _targetObjs[i] = (IConcreteNode) ((Object[])objs)[i];
                IActionFilter filter = _targetObjs[i].getAdapter(IActionFilter.class);
                if (filter.testAttribute(_targetObjs[i], "SHARE_ENABLE", Boolean.toString(false))) {
                    return false;
                }
            }
            else
                break;
        }
        // Every element was a shareable document.
        if (i == ((Object[])objs).length)
            return true;
        
        // 7000 is the collection view type
        if (((Object[])objs)[i] instanceof DocumentView) {
            // The first non-document must be a collection view, and elements after it are not
            // examined; for example [doc, collection, doc] is accepted with the last slot left
            // null.
            if (((DocumentView) ((Object[])objs)[i]).getViewType() == Model.VIEW_TYPE_COLLECTION) {
                _targetObjs[i] = (IConcreteNode) ((Object[])objs)[i];
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }
    
    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(ShareAction.class.getName(), "run");
        }
        final QDialog dialog;
        // Counts the leading documents and copies only those, so [doc, doc, collection] gives the
        // dialog two documents.
        if (_targetObjs[0] instanceof Document) {
            int n = 0;
            while (n < _targetObjs.length && _targetObjs[n] instanceof Document)
                n++;
            Document[] docs = new Document[n];
            System.arraycopy(_targetObjs, 0, docs, 0, n);
     
            String title = null;
            // The single-item title names the item; any larger selection, including trailing
            // non-documents, uses the generic plural title.
            if (_targetObjs.length == 1) {
                title = NLS.bind(UIMessages.DocumentShareDialog3_Title,  _targetObjs[0].getLabel());
            }
            else // multiple
            {
                title = UIMessages.DocumentShareDialog3_Title_Multiple;
            }
            dialog = new DocumentShareDialog3(_shell, title, UiPlugin.getImage("QUICKR_SHARE_ICON"), docs);
            dialog.setPersonality("SHARE");
            dialog.open();   
        }
        else {
            // Only the first collection view is passed on, though the title still reflects the
            // size of the whole selection.
            DocumentView[] views = new DocumentView[1];
            views[0] = (DocumentView)_targetObjs[0];
            
            String title = "";
            if (_targetObjs.length == 1) {
                title = NLS.bind(UIMessages.CollectionShareDialog_Title, _targetObjs[0].getLabel());
            }
            else {
                title = UIMessages.CollectionShareDialog_Title_Multiple;
            }
            
            dialog = new CollectionShareDialog(
                                 _shell, title, 
                                 UiPlugin.getImage("QUICKR_SHARE_ICON"),
                                 views);
            dialog.setPersonality("SHARE");
            dialog.open();       
         }
         
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(ShareAction.class.getName(), "run");
        }
    }
}
