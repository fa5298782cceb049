/*
 * Mails a Quickr link file. shouldEnabled enables the action only when the registry reports
 * isDIInstalled and the first selected element is a link document. run downloads that file into
 * the disk cache and checks that it parses as a link, then passes its name and local path to
 * DesktopServices.mail. A failed step shows a MessageDlg error and returns, and the caught service
 * exceptions are reported the same way.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.qkr.data.QKRLink;
import com.ibm.documents.connector.qkr.util.QKRLinkHandler;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class QKRSendLinkAction extends QKRAction
{
	private final static String CLASS_NAME = QKRSendLinkAction.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Stored by shouldEnabled; run casts it to Document, so run must follow a shouldEnabled call
	 * that returned true.
	 */
	private ContentBase _targetObj;

	/**
	 * Filled by run only to confirm that the downloaded file is a valid link; the mail call uses
	 * the local file, not this object.
	 */
	private QKRLink _qkrLinkObject;

	public QKRSendLinkAction()
	{
		super(null, CLASS_NAME);
	}

	public QKRSendLinkAction(Shell shell)
	{
		super(shell, CLASS_NAME);

		setText(UIMessages.SendQkrLinkAction_Action_Text);
	}

	@Override
	protected boolean shouldEnabled()
	{
		// The isDIInstalled check comes before the selection test, so when it fails the stored
		// target is not updated.
		if (!ConfigurationRegistry.getConfigurationRegistry().isDIInstalled())
		{
			return false;
		}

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

		Document document = (Document) _targetObj;

		String serverUrl = document.getServer().getServerUrl();

		String path = document.getPath();

		try
		{
			String cacheDir = DiskCacheUtil.createCache(ConfigurationRegistry
					.getConfigurationRegistry().resolveFromRemotePath(
							document.getServer().getServerUrl(), path), DiskCacheUtil.CACHE_PATH_TYPE_FILE);

			// The download uses no progress monitor and runs on the calling thread; a null result
			// means no local copy was obtained.
			String localPath = DownloadUtil.downloadDocument(_shell, null,
					serverUrl, path, false, cacheDir);

			if (localPath == null)
			{
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
						UIMessages.Determine_Local_Cached_Content_Failed);

				return;
			}

			// Parsing here only validates the file; a null result stops the send before mail is
			// called.
			_qkrLinkObject = QKRLinkHandler.readQKRLink(new File(localPath));

			if (_qkrLinkObject == null)
			{
				MessageDlg.openError(_shell,
						UIMessages.Invalid_Link_Dialog_Title,
						UIMessages.Invalid_Link_Dialog_Error);
				return;
			}

			// The cached file's name, taken from its local path, and the local path itself are
			// passed; the other two arguments are null.
			DesktopServices.getDesktopServices().mail(null, new File(localPath).getName(), null, localPath);
		}
		catch (ServerDisconnectedException e)
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS
					.bind(UIMessages.SendQkrLinkAction_Failed, e
							.getLocalizedMessage()));
		}
		catch (BusinessLogicException e)
		{
			// Business errors also pass the exception's details message to the dialog as a
			// separate argument.
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null,

			NLS.bind(UIMessages.SendQkrLinkAction_Failed, e
					.getLocalizedMessage()), e.getDetailsMessage());
		}
		catch (ServiceInternalException e)
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS
					.bind(UIMessages.SendQkrLinkAction_Failed, e
							.getLocalizedMessage()));
		}
		catch (LoginFailedException e)
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS
					.bind(UIMessages.SendQkrLinkAction_Failed, e
							.getLocalizedMessage()));
		}

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
	}
}
