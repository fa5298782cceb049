/*
 * Implements a cut command like CutAction, but accepts only Document and DocumentDraft nodes and
 * may also be given its nodes through a constructor. run opens a progress dialog whose personality
 * comes from the first node's server configuration, and builds link files and move-mode transfer
 * beans in a runnable that stores them in the datum and transfers fields. After the dialog, a
 * third clipboard flavour is appended: a DocumentTransfer array, one entry per Document carrying
 * its externally-shared flag, under DocumentNodeTransfer. The three data objects and three
 * transfer types are then set on the system clipboard together.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
import com.ibm.documents.connector.ui.dnd.DocumentNodeTransfer;
import com.ibm.documents.connector.ui.dnd.DocumentTransfer;
import com.ibm.documents.connector.ui.dnd.TransferContent;
import com.ibm.documents.connector.ui.dnd.TransferUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Accomplishes the cut action
 * 
 */
public class CutAction2 extends QAction 
{
	private final static String CLASS_NAME = CopyAction.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * _targetObjs comes from the constructor or from isSupportedBy; datum and transfers are
	 * recreated on each run and filled by its runnable.
	 */
	private IConcreteNode[] _targetObjs;
	private Object[] datum;
	private Transfer[] transfers;
	/**
	 * Constructor
	 */
	public CutAction2()
	{
		super(null, CLASS_NAME);
	}
	
	
	
	/**
	 * Constructor
	 */
	public CutAction2(Shell shell)
	{
		super(shell, CLASS_NAME);
		setText(UIMessages.CutAction_Action_Text);
	}
	
	/**
	 * Nodes passed here are replaced if shouldEnabled later runs isSupportedBy on a selection.
	 */
	public CutAction2(Shell shell, IConcreteNode[] nodes){
		super(shell, CLASS_NAME);
		setText(UIMessages.CutAction_Action_Text);
		_targetObjs = nodes;
	}
	
	@Override
	protected boolean shouldEnabled()
	{
		if(_selection instanceof IStructuredSelection){
			IStructuredSelection structured = ((IStructuredSelection)_selection);
			if(structured.size() >= 1){
				return isSupportedBy(structured.toArray());
			}else{
				return false;
			}		
		}else{
			return false;
		}
	}
	
	/**
	 * Checks for the action is supported or not for a sequence of lotus connections object node 
	 * @param objs lotus connections object nodes list
	 * @return true, accept all input objects, else refuse.
	 */
	private boolean isSupportedBy(Object objs)
	{
		_targetObjs = new IConcreteNode[((Object[])objs).length];
		for(int i = 0; i < ((Object[])objs).length; i++){
			// Folders are rejected here, so a selection containing a DocumentFolder disables the
			// action.
			if(((Object[])objs)[i] instanceof Document || ((Object[])objs)[i] instanceof DocumentDraft){
				_targetObjs[i] = (IConcreteNode)((Object[])objs)[i];
			}else{
				return false;
			}
		}
		return true;
	}

	@Override
	public void run()
	{
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "run");
		}
		// Fresh arrays on each run keep results of an earlier cut from reaching the clipboard.
		datum = new Object[2];
		transfers = new Transfer[2];
		//System font name, Arial when it cannot be resolved
		String fontName = "Arial";
		try{
			_shell.getDisplay();
			fontName = Display.getDefault().getSystemFont().getFontData()[0].getName();
		}catch (Exception e){
		}
		
		ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
		// The server is looked up by the first node's URL, so run needs a non-empty _targetObjs
		// before the dialog is even created.
		dlg.setPersonality(ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl()).getServicePersonality());
		IRunnableWithProgress op = new IRunnableWithProgress(){
			public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException
			{
				if(monitor != null){
					// One node names the task after its resolved local file name; several name it
					// by count; an empty array throws.
					if(_targetObjs.length == 1){
						String path = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObjs[0].getServer().getServerUrl(), _targetObjs[0].getPath())).getName();
						monitor.beginTask(NLS.bind(UIMessages.CutAction_Action_Task_Name, path), 100);
					}else if(_targetObjs.length >= 1){
						monitor.beginTask(NLS.bind(UIMessages.CutAction_Multi_Action_Task_Name, String.valueOf(_targetObjs.length)), 100);
					}else{
						throw new IllegalStateException();
					}
				}
				String[] docIds = null;
				TransferContent[] beans = null;
				
				// All nodes are processed against the first node's server URL.
				docIds = TransferUtil.createDocumentLinkFiles(_targetObjs[0].getServer().getServerUrl(), _targetObjs, new SubProgressMonitor(monitor, 100));
				beans = TransferUtil.createTransferBean(_targetObjs[0].getServer().getServerUrl(), _targetObjs, TransferContent.MOVE_TRANSFER_MODE);
				
				datum[0] = docIds;
				datum[1] = beans;
				
				transfers[0] = FileTransfer.getInstance();
				transfers[1] = ContentBaseTransfer.getInstance();
				
				
				
				if(monitor != null){
					monitor.done();
				}
			}
		};
		
		try {
			dlg.run(true, true, op);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		} catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		//Set doc into shared clipboard
		if(datum[0] != null && datum[1] != null && transfers[1] != null){
			// Both arrays grow from two to three entries, and index 2 pairs the DocumentTransfer
			// array with DocumentNodeTransfer.
			Object[] useDatum = includeDocIds(datum);
			Transfer[] useTransfers = includeTextTransfer(transfers);
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			// The finally block disposes the native clipboard even when clearContents or
			// setContents throws.
			try {
				clipboard.clearContents();
				clipboard.setContents(useDatum, useTransfers);
			} finally {
				clipboard.dispose();
			}
		}
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}
	
	
	/**
	 * Builds one move-operation DocumentTransfer per node; if any node is not a Document, e.g.
	 * [doc, draft], the whole result is an empty array.
	 */
	private DocumentTransfer[] getDocIDs(){
		DocumentTransfer[] dTransfers = new DocumentTransfer[_targetObjs.length];
		for(int i=0;i<_targetObjs.length;i++){
			if(_targetObjs[i] instanceof Document){
				Document doc = (Document)_targetObjs[i];		
				Boolean b = (Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY);
				// A missing externally-shared flag is treated as false.
				if(b == null)
					b = false;
				dTransfers[i] =  new DocumentTransfer(doc,b,DocumentTransfer.MOVE_OP);
			}else{
				return new DocumentTransfer[0];
			}
		}
		return dTransfers;
	}

	/**
	 * Copies the given data and appends the DocumentTransfer array at the end, e.g. length 2
	 * becomes 3 with the new entry at index 2.
	 */
	private Object[] includeDocIds(Object[] obj){
		Object[] ids = new Object[obj.length + 1];
		for(int i=0;i<obj.length;i++){
			ids[i] = obj[i]; 
		}
		ids[obj.length] = getDocIDs();
		return ids;
	}
	
	
	/**
	 * Appends DocumentNodeTransfer in the same position that includeDocIds uses, keeping data and
	 * transfer types aligned by index.
	 */
	private Transfer[] includeTextTransfer(Transfer[] tran){
		Transfer[] newTransfers = new Transfer[tran.length + 1];
		for(int i=0;i<tran.length;i++){
			newTransfers[i] = tran[i]; 
		}
		newTransfers[tran.length] = DocumentNodeTransfer.getInstance(); 
		return newTransfers;
	}
	
}
