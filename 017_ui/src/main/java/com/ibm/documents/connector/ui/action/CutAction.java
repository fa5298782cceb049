/*
 * Enables a cut command only when every selected item is a Document, DocumentDraft or
 * DocumentFolder, and records those nodes in _targetObjs. run then builds document link files and
 * move-mode transfer beans for the nodes inside a cancellable progress dialog, and places both on
 * the system clipboard as a file transfer and a content-base transfer. The work runs in an
 * anonymous runnable that fills two shared arrays, which run reads once the dialog returns.
 * shouldEnabled must have accepted a non-empty selection before run is called.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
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
public class CutAction extends QAction 
{
	private final static String CLASS_NAME = CutAction.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Filled by isSupportedBy; run reads element 0, so it must hold at least one node by then.
	 */
	private IConcreteNode[] _targetObjs;
	
	/**
	 * Constructor
	 */
	public CutAction()
	{
		super(null, CLASS_NAME);
	}
	
	/**
	 * Constructor
	 */
	public CutAction(Shell shell)
	{
		super(shell, CLASS_NAME);
		setText(UIMessages.CutAction_Action_Text);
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
		// The array is sized before the scan, so a rejected selection leaves it partly filled,
		// e.g. [Document, String] yields [doc, null] and false.
		_targetObjs = new IConcreteNode[((Object[])objs).length];
		for(int i = 0; i < ((Object[])objs).length; i++){
			if(((Object[])objs)[i] instanceof Document || ((Object[])objs)[i] instanceof DocumentDraft || ((Object[])objs)[i] instanceof DocumentFolder){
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
		// Read outside the runnable; a null or empty _targetObjs fails here before any dialog
		// opens.
		final String serverUrl = _targetObjs[0].getServer().getServerUrl();
		
		// Final arrays let the anonymous runnable hand its results back to run; datum[i] pairs
		// with transfers[i].
		final Object[] datum = new Object[2];
		final Transfer[] transfers = new Transfer[2];
		
		IRunnableWithProgress op = new IRunnableWithProgress(){
			public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException
			{
				if(monitor != null){
					// One node names the task after the local file name resolved from its remote
					// path; several nodes name it by count, e.g. 3 nodes bind "3"; an empty array
					// throws.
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

				// The sub-monitor is given all 100 ticks of the task started above.
				docIds = TransferUtil.createDocumentLinkFiles(serverUrl, _targetObjs, new SubProgressMonitor(monitor, 100));
				beans = TransferUtil.createTransferBean(serverUrl, _targetObjs, TransferContent.MOVE_TRANSFER_MODE);
				
				datum[0] = docIds;
				datum[1] = beans;
				
				// The order must match datum, because SWT's Clipboard.setContents pairs each data
				// object with the transfer type at the same index.
				transfers[0] = FileTransfer.getInstance();
				transfers[1] = ContentBaseTransfer.getInstance();
				
				if(monitor != null){
					monitor.done();
				}
			}
		};
		
		ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
		try {
			// Failure or cancellation is only logged at FINE; the clipboard is written below only
			// when the runnable stored all of its data.
			dlg.run(true, true, op);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		} catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		//Set doc into shared clipboard
		if(datum[0] != null && datum[1] != null && transfers[0] != null && transfers[1] != null){
			// Display.getCurrent is only non-null on the UI thread, so run must be called there;
			// the clipboard is disposed right after use to free its native resource.
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			clipboard.clearContents();
			clipboard.setContents(datum, transfers);
			clipboard.dispose();
		}
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}

}
