/*
 * Removes sharing from the selected documents on their servers and updates the local tree to
 * match. shouldEnabled fills _targetObjs through isSupportedBy, and run reads that array, so
 * enablement must be checked first. run confirms with a message chosen by the number of targets. A
 * progress task then handles each document in turn: it opens a session, clears sharing with calls
 * picked by the server version, and resyncs or removes the local node depending on its parent. The
 * first caught failure is reported and stops all remaining targets.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * The action for unshare a document.
 */

public class UnshareAction extends QAction {

	/**
	 * Passed to the superclass as the action id and used as the logger name.
	 */
	private static final String CLASS_NAME = UnshareAction.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Holds the nodes from the last isSupportedBy call; when that call returns true every slot is
	 * filled, because any non-Document item makes it return false.
	 */
	private IConcreteNode[] _targetObjs;


	public UnshareAction() {
		super(null, CLASS_NAME);

	}

	/**
	 * Only this constructor sets the label text.
	 */
	public UnshareAction(Shell shell) {
		super(shell, CLASS_NAME);

		setText(UIMessages.UnshareAction_Action_Text);

	}

	@Override
	protected boolean shouldEnabled() {

		// A selection that is not structured, or that is empty, disables the action without
		// touching _targetObjs, so the array keeps the previous selection's nodes.
		if ( _selection instanceof IStructuredSelection ) {

			IStructuredSelection structuredSelection = (IStructuredSelection)_selection;

			if ( structuredSelection.size() >= 1 ) {

				return isSupportedBy(structuredSelection.toArray());
				
			} else {

				return false;
			}

		} else {

			return false;
		}
	}

	
	/**
	 * Several selected items enable the action when all are Documents. A single item must be a Document, and one
	 * inside a DocumentLibrary must also pass the share checks below.
	 */
	private boolean isSupportedBy(Object targetObj) {
		
		this._targetObjs = new IConcreteNode[((Object[])targetObj).length];

		if ( _targetObjs.length > 1 ) {

			for ( int i = 0; i < ((Object[])targetObj).length; i++ ) {				
				
				if ( ((Object[])targetObj)[i] instanceof Document ) {
					
					this._targetObjs[i] = (IConcreteNode)((Object[])targetObj)[i];
				} else {

					return false;
				}
			}			

			return true;

		} else {

			for ( int i = 0; i < ((Object[])targetObj).length; i++ ) {
				
				if ( ((Object[])targetObj)[i] instanceof Document ) {
					
					this._targetObjs[i] = (IConcreteNode)((Object[])targetObj)[i];
					
					// Documents whose parent is not a DocumentLibrary, such as those listed in a
					// view, are accepted without the checks below.
					if (this._targetObjs[i].getParent() instanceof DocumentLibrary) {

						// The action filter is asked about UNSHARE_ENABLE with the value "false",
						// and a true answer disables the action.
						boolean docSupportsUnshare = this._targetObjs[i].getAdapter(IActionFilter.class).testAttribute(this._targetObjs[i], "UNSHARE_ENABLE", Boolean.toString(false)); //$NON-NLS-1$

						boolean docIsShared = DocumentShareUtil.isShared((Document) this._targetObjs[i]);

						// DOCUMENT_VISIBILITY is read as the externally shared flag; the unboxing
						// needs a Boolean stored there.
						boolean externalShared = (Boolean) this._targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY);

						// Example: with a filter answer of false, a document with no shares but
						// visibility true is accepted, while one with no shares and visibility
						// false disables the action.
						if(docSupportsUnshare || (!docIsShared && !externalShared) ) {

							return false;

						} else {

							continue;
						}
						
					} else {
						
						continue;
					}

				} else {

					return false;
				}
			}

			return true;
		}
	}

	
	/*
	 *  (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#run()
	 */
	@Override
	public void run() {


		if ( LOGGER.isLoggable(Level.FINER) ) LOGGER.entering(ShareAction.class.getName(), "run");		
		
		MessageDlg.setPersonality("SHARE");
		
		// One target and several targets get different confirmation texts; declining either one
		// returns before any progress or server work.
		if ( this._targetObjs.length == 1 ) {				
			
			boolean needUnshare = MessageDlg.openConfirm(_shell, null, UIMessages.UnshareAction_Action_Unshare_Confirm1);
			
			if ( !needUnshare ) {
				
				 return;
			 }
			
		} else if ( this._targetObjs.length > 1 ) {	
			
			boolean needUnshare = MessageDlg.openConfirm(_shell, null, UIMessages.UnshareAction_Action_Unshare_Confirm2);
			
			if ( !needUnshare ) {
				
				return;
			 }
		}
		
		
		// The dialog is created before the runnable so that the error dialogs inside it can use
		// this dialog's shell as their parent.
		ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
		dlg.setPersonality("SHARE");

		IRunnableWithProgress unshareRunnable = new IRunnableWithProgress() {
					
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {				
				
				if( monitor != null ) {
					
					if ( _targetObjs.length == 1 ) {
						
						monitor.beginTask(NLS.bind(UIMessages.UnshareAction_Task_Name1, _targetObjs[0].getLabel()), 100);
						
					} else if ( _targetObjs.length > 1 ) {
						
						// The total is 100 per document, matching the 10 + 40 + 40 + 10 worked in
						// each pass; for example, three documents give a total of 300.
						monitor.beginTask(UIMessages.UnshareAction_Task_Name2, 100*_targetObjs.length);
					}
				}

				for ( int i = 0; i < _targetObjs.length; i++ ) {

					try {
						
						if( monitor != null ) monitor.worked(10);
						// Cancellation is checked only at the start of each document, so documents
						// already handled stay unshared and the rest are left as they were.
						if (monitor != null && monitor.isCanceled()) return;
					
						monitor.setTaskName(NLS.bind(UIMessages.UnshareAction_Task_Name1, _targetObjs[i].getLabel()));
						
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[i].getServer().getServerUrl());
						
						

						TDServiceSession session =	TDServiceManager.getTDServiceManager().createSession(_targetObjs[i].getServer().getServerUrl(), server.getUserId(), 
								server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
						
						String version = _targetObjs[i].getServer().getVersion();

						// On servers whose version starts with 2.5, the visibility flag is cleared
						// and saved through updateDocument before any share is deleted.
						if (version.startsWith("2.5")) {  //$NON-NLS-1$

							_targetObjs[i].getServiceData().setData(DocumentMetaModel.DOCUMENT_VISIBILITY, new Boolean(false));
							
							session.getDocumentService().updateDocument(_targetObjs[i].getServiceData());
							
						}
						
						if( monitor != null ) monitor.worked(40);

						IDocumentShareExtension docShare = session.getDocumentService().getAdapter(IDocumentShareExtension.class);
						
						
						// Versions 3.0, 3.5 and 4.0 drop every share in one call; any other
						// version, 2.5 included, deletes a share only when DOCUMENT_SHARE_RANK is
						// above zero. For example, "3.5.1" takes deleteAllShare, while "2.5" with
						// rank 0 deletes nothing.
						if ( version.startsWith("3.0") || version.startsWith("3.5") || version.startsWith("4.0") ) { //$NON-NLS-1$ //$NON-NLS-2$

							docShare.deleteAllShare(_targetObjs[i].getUUID());
							
						} else if(version.startsWith("2.5")) { //$NON-NLS-1$
							
							if(((Integer)_targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() > 0){
								
								docShare.deleteShare(_targetObjs[i].getUUID());
								
							}
						} else {
							
							if(((Integer)_targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() > 0){
								
								docShare.deleteShare(_targetObjs[i].getUUID());
								
							}
						}

						if( monitor != null ) monitor.worked(40);
						
						// A document inside a library stays there and is resynchronized by path,
						// while one listed in a view is removed from that view; other parents get
						// no local update.
						if ( _targetObjs[i].getParent() instanceof DocumentLibrary ) {
							
							_targetObjs[i].sync(IConcreteNode.BY_PATH);
							
						} else if ( _targetObjs[i].getParent() instanceof DocumentView ) {
							
							// Remove the document from the folder
							_targetObjs[i].getParent().removeDescendant(_targetObjs[i]);
						}

						if( monitor != null ) monitor.worked(10);

					} catch (ServerDisconnectedException e) {

						// Unlike the unpin action, any caught failure ends the whole task: the
						// error is shown over the progress dialog and the remaining documents are
						// skipped. The personality is set on MessageDlg right before each error
						// dialog.
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(dlg.getShell(), null, NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), false);				
	
						return;

					} catch (BusinessLogicException e) {

						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(dlg.getShell(), null, null, NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
						

						return;

					} catch (ServiceInternalException e) {

						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(dlg.getShell(), null, NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), false);
						

						return;

					} catch (LoginFailedException e) {

						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(dlg.getShell(), null, NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), false);
						

						return;
					}
				}
			}
		};

		try {

			dlg.run(true, true, unshareRunnable);
			
		} catch (InvocationTargetException e) {

			// Failures that escape the runnable are logged and reported to the user.
			LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(_shell, null, NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getTargetException().getLocalizedMessage()), false);

		} catch (InterruptedException e) {

			// An interruption is only logged at FINE and shows no message to the user.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		// The entry and exit traces carry ShareAction's class name rather than CLASS_NAME, so they
		// appear under that name in the log.
		if ( LOGGER.isLoggable(Level.FINER) ) LOGGER.exiting(ShareAction.class.getName(), "run");
	}
}
