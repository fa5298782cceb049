/*
 * Opens the document that a Quickr link file points to. shouldEnabled records the chosen link
 * document. run then downloads that link file into the disk cache, parses it, makes sure the
 * target server is registered (prompting a login if it is not) and resolves the target's path by
 * id when the link carries none. It then downloads the target into its own cache directory and
 * asks the desktop to open it. The long work runs inside a runnable handed to ProgressMonitorDlg,
 * and the caught service exceptions are reported through MessageDlg rather than thrown.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRLink;
import com.ibm.documents.connector.qkr.util.QKRLinkHandler;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.LoginDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class QKROpenAction extends QKRAction
{

	private final static String CLASS_NAME = QKROpenAction.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Set only by shouldEnabled when it returns true; run casts it to Document, so run expects a
	 * prior shouldEnabled call on a selection whose first element is a link document.
	 */
	private IConcreteNode _targetObj;

	/**
	 * Holds the link parsed by the most recent run; each run overwrites it, and fills in its
	 * document path when the link file carries none.
	 */
	private QKRLink _qkrLinkObject;

	/**
	 * Passes a null shell and leaves the action text unset; only the Shell constructor sets the
	 * label.
	 */
	public QKROpenAction()
	{
		super(null, CLASS_NAME);
	}
	
	public QKROpenAction(Shell shell)
	{
		super(shell, CLASS_NAME);

		setText(UIMessages.OpenQkrLinkFileAction_Action_Text);
	}

	/**
	 * Only the first selected element is checked, so a multi-selection is enabled when its first
	 * item is a Document whose label is a Quickr link name; when the result is false the
	 * previously stored target is left unchanged.
	 */
	@Override
	protected boolean shouldEnabled()
	{
		boolean result = false;

		IStructuredSelection selection = (IStructuredSelection) _selection;

		if (selection != null && !selection.isEmpty())
		{
			if (selection.getFirstElement() instanceof Document)
			{
				Document firstElement = (Document) selection.getFirstElement();

				if (ContentPathUtil.isQkrFile(firstElement.getLabel()))
				{
					_targetObj = firstElement;

					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$

		// These values are read here on the calling thread and captured as final locals so the
		// anonymous runnable can use them.
		final Document document = (Document) _targetObj;
		
		final String fileName = ContentPathUtil.trimQKRPostfix(document.getLabel());
		
		final String qkrDocumentServerurl = document.getServer().getServerUrl();

		final String qkrDocumentPath = document.getPath();
		
		IRunnableWithProgress operation = new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException
			{
				// The task totals 100 units on a path that reaches the end: 10 here, 20 for the
				// link download, 10 after parsing, 50 for the target download and 10 at the end.
				if (monitor != null)
				{
					monitor.beginTask(NLS.bind(UIMessages.OpenQkrLinkFileAction_Task_Name, fileName), 100);

					monitor.worked(10);
				}

				try
				{
					// The link file is cached under a directory derived from its own server URL
					// and remote path, separate from the directory later made for the target it
					// points to.
					String linkCacheDir = DiskCacheUtil.createCache(ConfigurationRegistry
							.getConfigurationRegistry().resolveFromRemotePath(
									qkrDocumentServerurl, qkrDocumentPath), DiskCacheUtil.CACHE_PATH_TYPE_FILE);

					String linkLocalPath = DownloadUtil.downloadDocument(_shell,
									new SubProgressMonitor(monitor, 20), qkrDocumentServerurl,
									qkrDocumentPath, false, linkCacheDir);

					// A null path means no local copy of the link file was obtained; the error
					// ends this run without parsing.
					if (linkLocalPath == null)
					{
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
								UIMessages.Determine_Local_Cached_Content_Failed, false);
					}
					else
					{
						_qkrLinkObject = QKRLinkHandler.readQKRLink(new File(linkLocalPath));

						if (monitor != null)
							monitor.worked(10);

						// readQKRLink returning null means the downloaded file did not parse as a
						// link.
						if (_qkrLinkObject == null)
						{
							MessageDlg.openInformation(_shell,
									UIMessages.Invalid_Link_Dialog_Title,
									UIMessages.Invalid_Link_Dialog_Error, false);
						}
						else
						{
							String serverUrl = _qkrLinkObject.getServerUrl();

							int libraryType = _qkrLinkObject.getLibraryType();

							ServerEntry server = ConfigurationRegistry
									.getConfigurationRegistry().getServer(serverUrl);
		
							// An unregistered server triggers a login dialog; library type 2
							// selects "SHARE", any other value selects "TEAM", and the protocol is
							// "CMIS" or "QCS" depending on ServerEntry.CMIS_ENABLED.
							if (server == null)
							{
								LoginDialog dlg = null;

								if (libraryType == 2)
								{
									dlg =
											new LoginDialog(
													_shell,
													serverUrl,
													"",//$NON-NLS-1$
													"SHARE",//$NON-NLS-1$
													ServerEntry.CMIS_ENABLED ? "CMIS" //$NON-NLS-1$
															: "QCS"); //$NON-NLS-1$
								}
								else
								{
									dlg =
											new LoginDialog(
													_shell,
													serverUrl,
													"",//$NON-NLS-1$
													"TEAM",//$NON-NLS-1$
													ServerEntry.CMIS_ENABLED ? "CMIS" //$NON-NLS-1$
															: "QCS"); //$NON-NLS-1$
								}

								int loginResult = dlg.openInUI();

								// Cancelling the login returns before the final worked and done
								// calls on the monitor.
								if (loginResult == Window.CANCEL)
								{
									if (LOGGER.isLoggable(Level.FINER))
										LOGGER.exiting(CLASS_NAME, "run");

									return;
								}

								// The registry is read again after login so that server reflects
								// whatever entry the login produced.
								server = ConfigurationRegistry.getConfigurationRegistry()
										.getServer(serverUrl);
							}

							// A link with a null or empty path is resolved by its document id
							// through a new service session built from the registered server's
							// user, password, auth module, personality and transport.
							if (_qkrLinkObject.getDocumentPath() == null
									|| _qkrLinkObject.getDocumentPath().length() == 0)
							{
								TDServiceSession serviceSession = TDServiceManager
										.getTDServiceManager().createSession(serverUrl,
												server.getUserId(), server.getPassword(),
												server.getAuthModuleId(),
												server.getServicePersonality(),
												server.getServiceTransport());

								String documentId = _qkrLinkObject.getDocumentId();
								
								// An id wrapped in braces, such as "{A1B2}", is treated as a
								// version series and looked up with two false flags; any other id
								// is looked up with the link's library id set as session data.
								boolean documentIsVersionSeries = documentId.startsWith("{") //$NON-NLS-1$
										&& documentId.endsWith("}"); //$NON-NLS-1$

								ServiceData data = null;
								
								if (documentIsVersionSeries)
								{
									data = serviceSession.getDocumentService().getDocumentById(documentId, false, false);
									
									_qkrLinkObject.setDocumentPath((String) data.getData(DocumentMetaModel.DOCUMENT_PATH));											
								}
								else 
								{
									IDocumentService documentService = serviceSession.getDocumentService();
									
									// The library id is set in the document service session only
									// for this lookup and reset to null right after it.
									documentService.session(IService.LIBRARY_ID_SESSION_DATA, _qkrLinkObject.getLibraryId());
									
									data = serviceSession.getDocumentService().getDocumentById(documentId);
									
									documentService.session(IService.LIBRARY_ID_SESSION_DATA, null);
									
									_qkrLinkObject.setDocumentPath((String) data.getData(DocumentMetaModel.DOCUMENT_PATH));											
								}
							}
							
							String documentPath = _qkrLinkObject.getDocumentPath();

							// A null result from populateLibrary for the link's server and library
							// stops the open with a registry error.
							if (populateLibrary(_qkrLinkObject.getServerUrl(),
									_qkrLinkObject.getLibraryId()) == null)
							{
								MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
										UIMessages.Access_Local_Registry_Failed, false);
							}
							else
							{
								// The target gets its own cache directory, derived from the link's
								// server URL and the resolved document path.
								String documentCacheDir =

								DiskCacheUtil
										.createCache(
												ConfigurationRegistry
														.getConfigurationRegistry()
														.resolveFromRemotePath(serverUrl,
																documentPath),
												DiskCacheUtil.CACHE_PATH_TYPE_FILE);

								if (documentCacheDir == null)
								{
									MessageDlg.openError(_shell,
											UIMessages.Quickr_Dialog_Title,
											UIMessages.Determine_Local_Cached_Content_Failed, false);
								}
								else
								{
									String localPath =

									DownloadUtil.downloadDocument(_shell,
											new SubProgressMonitor(monitor, 50), serverUrl,
											documentPath, false, documentCacheDir);

									// A cancel during the target download returns without opening
									// the file.
									if (monitor != null && monitor.isCanceled())
									{
										return;
									}

									if (localPath != null)
									{
										// open returning false means the desktop could not launch
										// a program for the file; a null localPath skips opening
										// with no message.
										if (!DesktopServices.getDesktopServices().open(
												localPath))
										{
											MessageDlg.openError(_shell,
													UIMessages.Quickr_Dialog_Title,
													UIMessages.Launch_Program_Failed,
													false);
										}
									}
								}
							}
						}
					}
				}
				catch (ServerDisconnectedException ex)
				{
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
							UIMessages.OpenQkrLinkFileAction_Failed,
							ex.getLocalizedMessage()), false);
				}
				catch (BusinessLogicException ex)
				{
					// Unlike the other handlers, business errors also pass the exception's details
					// message to the dialog as a separate argument.
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS
							.bind(UIMessages.OpenQkrLinkFileAction_Failed, ex
									.getLocalizedMessage()), ex.getDetailsMessage(), false);
				}
				catch (ServiceInternalException ex)
				{
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
							UIMessages.OpenQkrLinkFileAction_Failed,
							ex.getLocalizedMessage()), false);
				}
				catch (LoginFailedException ex)
				{
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
							UIMessages.OpenQkrLinkFileAction_Failed,
							ex.getLocalizedMessage()), false);
				}

				if (monitor != null)
				{
					monitor.worked(10);
					monitor.done();
				}

			}
		};

		try
		{
			// Exceptions that escape the runnable are logged at FINE level; failures inside the
			// operation are also shown to the user.
			new ProgressMonitorDlg(_shell).run(true, false, operation);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			LOGGER.log(Level.FINE, e.getLocalizedMessage());

			// The cause is preferred so the message shows the failure thrown inside the runnable;
			// the wrapper itself is used when it has no cause.
			Throwable cause = e.getCause() != null ? e.getCause() : e;

			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.OpenQkrLinkFileAction_Failed,
					cause.getLocalizedMessage()), false);
		}
		catch (InterruptedException e)
		{
			// An interrupted run is only logged; no message is shown to the user.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
	}
}
