package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.dnd.MyCocoaPromisedFileData;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.lotus.connectors.dnd.CocoaPromisedDragHandler;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class handles DND-related functionality for the document view.  Actual
 * drag data creation is handled by the LinkUtil.
 */
public class DocumentViewMacCocoaDragSourceAdapter extends DragSourceAdapter {
	/**
	 * Cocoa drag source. CocoaPromisedDragHandler calls dragSetData for HTML, text and
	 * promised-file data.
	 */
	private static final String CLASS_NAME = DocumentViewMacCocoaDragSourceAdapter.class.getName();
    private static Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Constructor for document view drag source adapter.
     * 
     * @param shellProvider provider of the shell
     * @param selectionProvider selection provider of the document view
     * @param control drag control
     */
    public DocumentViewMacCocoaDragSourceAdapter(IShellProvider shellProvider, ISelectionProvider selectionProvider, Control control) {
    	_shellProvider = shellProvider;
    	_selectionProvider = selectionProvider;
        _control = control;
    }

    /**
     * dragStart is called by SWT when a drag operation is started.
     * @param event the event that represents the start of a drag
     */
    @Override
	public void dragStart(DragSourceEvent event) {
    	if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "dragStart", event);
		}
    	// Store the nodes being dragged:
    	IStructuredSelection selection = (IStructuredSelection)_selectionProvider.getSelection();
    	// The selection is captured when the drag starts, and dragSetData uses this copy. Every
    	// selected item must be an IConcreteNode, otherwise toArray throws ArrayStoreException.
    	_selectedNodes = (IConcreteNode[])selection.toList().toArray(new IConcreteNode[selection.size()]);
        // Nothing selected: cancel the drag
        if (_selectedNodes.length == 0) {
            event.doit = false;
            return;
        }
        _serverUrl = _selectedNodes[0].getServer().getServerUrl();
        
        // A single node that is not a Document or DocumentDraft cancels the whole drag.
        for( int i = 0; i < _selectedNodes.length; i++ ) {
            if (( _selectedNodes[i] instanceof Document ) || ( _selectedNodes[i] instanceof DocumentDraft)) {
                // Keep going - these data types are supported
            } else {
                event.doit = false;
                return;
            }
        }
        
        // Only drags that pass the checks above reach the Cocoa handler.
        CocoaPromisedDragHandler.getInstance().handleDrag(_control, this, event);
        
        if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "dragStart");
		}
    }
    
    /**
     * Build the data for the drag operation
     * @param event the drag event
     */
	@Override
    public void dragSetData(DragSourceEvent event) {
        if(LOGGER.isLoggable(Level.FINER)){
            LOGGER.entering(CLASS_NAME, "dragSetData", event);
        }
		// Stays null until the first dragStart, and no data is set before then.
		if (_selectedNodes != null) {
            long type = event.dataType.type;
            if (type == CocoaPromisedDragHandler.CF_HTML) {
                Vector<IConcreteNode> nodes = new Vector<IConcreteNode>();
                for (int i = 0; i < _selectedNodes.length; i++) {
                    nodes.add(_selectedNodes[i]);
                }
                // Arial is kept unless a shell exists and the system font lookup succeeds.
                String fontFamily="Arial";
                try {
                    Shell shell  = _shellProvider.getShell();
                    if (shell != null) {
                        shell.getDisplay();
                        fontFamily = Display.getDefault().getSystemFont().getFontData()[0].getName();
                    }
                } catch (Exception ex) {
                 //ignore any failure and set the font to default "Arial"
                }
                LinkUtil createLink = new LinkUtil();
                // An empty font name leaves LinkUtil's own font setting in place.
                if(fontFamily != null && fontFamily.length() >0){
                    createLink.setFontFamily(fontFamily);
                }
                event.data = createLink.createHTML(nodes, false);
            }else if (type == CocoaPromisedDragHandler.CF_TEXT) {
                Vector<IConcreteNode> nodes = new Vector<IConcreteNode>();
                for (int i = 0; i < _selectedNodes.length; i++) {
                    nodes.add(_selectedNodes[i]);
                }
                event.data = new LinkUtil().createText(nodes);
            }else if (type == CocoaPromisedDragHandler.CF_PROMISEFILES) {
                // The array has one slot per selected node. Slots for DocumentDraft nodes stay
                // null, so receivers must skip nulls.
                MyCocoaPromisedFileData[] myLinks = new MyCocoaPromisedFileData[_selectedNodes.length];
                for (int i = 0; i < _selectedNodes.length; i++) {
                    if(_selectedNodes[i] instanceof Document){
                        myLinks[i] = new MyCocoaPromisedFileData((Document)_selectedNodes[i]);
                    }
                }
                event.data = myLinks;
            }
        }
        if(LOGGER.isLoggable(Level.FINER)){
            LOGGER.exiting(CLASS_NAME, "dragSetData");
        }
	}

    /**
     * Clean up any resources used by the drag. 
     * 
     * @param event the drag event
     */
	@Override
	public void dragFinished(DragSourceEvent event) {
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "dragFinished", event);
		}
		// _selectedNodes is not cleared here. It holds the last selection until the next dragStart
		// replaces it.
		_datum = null;
		
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "dragFinished");
		}
	}
	
	private IShellProvider _shellProvider = null;
    private ISelectionProvider _selectionProvider = null;
    private IConcreteNode[] _selectedNodes = null;
    private Object[] _datum = null;
    private String _serverUrl=null;
    private Control _control = null;
}
