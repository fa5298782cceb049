/*
 * Pastes documents that an earlier copy or cut placed on the SWT clipboard into one selected
 * document view. Checking enablement does the setup. shouldEnabled reads the clipboard and
 * rebuilds Document nodes from the transfer records. Through isSelectionSupported it then finds
 * the target parent, and it stores the nodes, the parent and the copy flag in fields. run relies
 * on that state, so enablement must be checked before run. It refuses to put documents that can't
 * be shared externally into an external collection, drops items already under the parent, and
 * passes the rest to the drop handler.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dnd.DocumentNodeTransfer;
import com.ibm.documents.connector.ui.dnd.DocumentTransfer;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.internal.DocumentViewDropHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PasteIntoCollectionAction extends QAction
{
	private static final String CLASS_NAME = PasteIntoCollectionAction.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);    	
	/**
	 * The documents to paste. Each enablement check overwrites them from the clipboard, and run
	 * filters them again before the transfer.
	 */
	private IConcreteNode[] _targetObjs;
	/**
	 * The paste target. Either the constructor sets it, or isSelectionSupported sets it to the
	 * selected view or to a selected document's parent view.
	 */
	private IConcreteNode _parent;
	private boolean _isCopy;
	
	public PasteIntoCollectionAction()
	{
		super(null, PasteIntoCollectionAction.class.getName());
	}
	
	public PasteIntoCollectionAction(Shell shell)
	{
		super(shell, CLASS_NAME);
		String txt = UIMessages.PasteAction_Action_Text;
		if (PlatformUtil.isMac())
		{
			txt = UIMessages.PasteAction_Action_Mac_Text;
		}
		setText(txt);
	}

	public PasteIntoCollectionAction(Shell shell, Object objs)
	{
		super(shell, CLASS_NAME);
		String txt = UIMessages.PasteAction_Action_Text;
		if (PlatformUtil.isMac())
		{
			txt = UIMessages.PasteAction_Action_Mac_Text;
		}
		setText(txt);
		// Throws ClassCastException unless objs is an IConcreteNode array or null.
		_targetObjs = (IConcreteNode[]) objs;
		_parent = null;
	}

	public PasteIntoCollectionAction(Shell shell, IConcreteNode parent)
	{
		super(shell, CLASS_NAME);
		String txt = UIMessages.PasteAction_Action_Text;
		if (PlatformUtil.isMac())
		{
			txt = UIMessages.PasteAction_Action_Mac_Text;
		}
		setText(txt);
		_targetObjs = null;
		_parent = parent;
	}

	public void setSelection(IStructuredSelection sltn)
	{
		this._selection = sltn;
	}

	/**
	 * Reads the clipboard on every call, so each enablement query also refreshes the paste state
	 * fields.
	 */
	public boolean isEnabled()
	{
		return shouldEnabled();
	}

	@Override
	public boolean shouldEnabled()
	{
		// A new Clipboard is opened and disposed on each check. Display.getCurrent() returns the
		// calling thread's display, so this is meant to run on the UI thread.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		boolean supported = isSupportedBy(clipboard.getContents(
				DocumentNodeTransfer.getInstance()));
		clipboard.dispose();
		return supported;
	}

	/**
	 * Only a non-empty DocumentTransfer array counts. Null, any other type or an empty array
	 * returns false and leaves _targetObjs unchanged.
	 */
	private boolean isSupportedBy(Object clipboardData)
	{
		boolean supported = false;
		if (clipboardData != null && clipboardData instanceof DocumentTransfer[]
				&& ((DocumentTransfer[]) clipboardData).length > 0)
		{
			supported = true;
		}
		if (supported)
		{
			_targetObjs = getNodesFromClipboardData(
					(DocumentTransfer[]) clipboardData);
			// Even with valid clipboard data, paste is enabled only when the selection yields a
			// parent view.
			supported = isSelectionSupported();
		}
		return supported;
	}
		
	@Override
	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER)) 
			LOGGER.entering(CLASS_NAME, "run");

		// This check comes first, so when it fails no duplicate-item errors are shown and nothing
		// is pasted.
		if (isExtShareInconsistent())
		{
			MessageDlg.setPersonality("SHARE");			
			MessageDlg.openError(
					_shell, 
					UIMessages.DocumentTreeViewDropTargetAdapter_ExtShareWarning_Title, 
					UIMessages.DocumentTreeViewDropTargetAdapter_ExtShareWarning_Message);
			return;
		}
		else
		{
			checkFilesWithSameId();

			// checkFilesWithSameId can empty the array, for example when every pasted document
			// already exists under the parent. In that case nothing is transferred.
			if(_targetObjs != null && _targetObjs.length > 0)
				DocumentViewDropHandler.handleNodeTransfer(_parent, _targetObjs, _shell, _isCopy);
		}

		if (LOGGER.isLoggable(Level.FINER)) 
			LOGGER.exiting(CLASS_NAME, "run");
	}

	/**
	 * Builds one Document per transfer record, carrying only the id, title, parent id, visibility,
	 * external-share flag and library id. The copy flag comes from the first record alone, so
	 * mixed operations follow the first item. The array must be non-empty, which isSupportedBy
	 * ensures.
	 */
	private IConcreteNode[] getNodesFromClipboardData(DocumentTransfer[] clipboardData)
	{
		Document[] documents = new Document[clipboardData.length];
		Server server;
		ServiceData serviceData;

		for (int i = 0; i < documents.length; i++)
		{
			server = new Server(clipboardData[i].server);
			serviceData = new ServiceData();
			serviceData.setData(DocumentMetaModel.DOCUMENT_ID, clipboardData[i].id);
			serviceData.setData(DocumentMetaModel.DOCUMENT_TITLE, clipboardData[i].label);
			serviceData.setData(DocumentMetaModel.DOCUMENT_PARENT_ID, clipboardData[i].parentId);
			serviceData.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, clipboardData[i].isPublic);
			serviceData.setData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY, clipboardData[i].canBeSharedExt);
			serviceData.setData(DocumentMetaModel.DOCUMENT_LIBRARY_ID, clipboardData[i].libraryId);
			documents[i] = new Document(server, serviceData);
		}
		// operation 0 marks a copy
		_isCopy = clipboardData[0].op == DocumentTransfer.COPY_OP? true : false;

		return documents;
	}

	/**
	 * Rejects a selection of more than one item. An empty selection has a null first element and
	 * is also rejected. Only a single DocumentView, or a Document whose parent is a DocumentView,
	 * enables paste, and _parent is set only when it succeeds.
	 */
	public boolean isSelectionSupported()
	{
		if (((IStructuredSelection) _selection).size() > 1)
		{
			return false;
		}
		
		Object selected = ((IStructuredSelection) _selection).getFirstElement();
		
		if (selected instanceof Document){
			if (((Document) selected).getParent() instanceof DocumentView)
			{
				_parent = (IConcreteNode) ((Document) selected).getParent();
				return true;				
			}
			else
			{
				return false;
			}
		}

		if (selected instanceof DocumentView){
			_parent = (IConcreteNode) selected;
			return true;
		}

		return false;
	}

	/**
	 * Returns true only when the parent collection is marked external and at least one pasted
	 * document is not externally shareable. For example, an external collection with document
	 * flags true and false gives true. Both flags are unboxed directly, so they must be present.
	 */
	private boolean isExtShareInconsistent()
	{
		if (!((Boolean) _parent.getServiceData().getData(CoreMetaModel.COLLECTION_ISEXTERNAL)).booleanValue())
			return false;
		for (int i = 0; i < _targetObjs.length; i++)
		{
			if (!((Boolean) _targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY)).booleanValue())
				return true;
		}
		return false;
	}

	
	/**
	 * The first pass keeps the first node for each UUID and drops later repeats. The second pass
	 * checks each Document among the parent's descendants: if its DOCUMENT_ID is one of those UUID
	 * keys, it shows an error naming that document and removes the matching pasted node. For
	 * example, pasting A, A, B when B's id is already under the parent leaves only A and shows one
	 * error.
	 */
	private void checkFilesWithSameId(){
		List<IConcreteNode> ignoreTargetObjs = new ArrayList<IConcreteNode>();
		Map<String, IConcreteNode> noRepeatTargetObjs = new HashMap<String, IConcreteNode>();

		for(int i=0; i<_targetObjs.length; ++i){
			if(!noRepeatTargetObjs.containsKey(_targetObjs[i].getUUID())) {
				ignoreTargetObjs.add(_targetObjs[i]);
				noRepeatTargetObjs.put(_targetObjs[i].getUUID(), _targetObjs[i]);
			}
		}

		INode[] children = _parent.getDescendants();
		for(int i=0; i<children.length; ++i){
			if(children[i] instanceof Document){
				String targetId = (String) ((Document)children[i]).getServiceData().getData(DocumentMetaModel.DOCUMENT_ID);
				if(children[i] instanceof Document && noRepeatTargetObjs.containsKey(targetId)) {
					MessageDlg.setPersonality("SHARE");			
					MessageDlg.openError(_shell, UIMessages.Paste_Error, UIMessages.Paste_Error_Item_Exist + "\n"+ children[i].getTitle());
					ignoreTargetObjs.remove(noRepeatTargetObjs.get(targetId));
				}
			}
		}
		// Replaces the field, so run transfers only the filtered nodes.
		_targetObjs = ignoreTargetObjs.toArray(new IConcreteNode[0]);
	}
	
}
