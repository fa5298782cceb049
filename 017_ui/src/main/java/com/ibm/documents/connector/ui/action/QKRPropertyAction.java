/*
 * Shows the properties of a Quickr link file. shouldEnabled records the selected link document,
 * and run downloads it into the disk cache, parses it with QKRLinkHandler and hands the document
 * and parsed link to LinkPropertyDialog. Unlike the open action, all work runs directly on the
 * calling thread with no progress monitor. Each failure ends in a MessageDlg error instead of an
 * exception.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRLink;
import com.ibm.documents.connector.qkr.util.QKRLinkHandler;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.LinkPropertyDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class QKRPropertyAction extends QKRAction
{
	private final static String CLASS_NAME = QKRPropertyAction.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Set by shouldEnabled when it returns true and read by run, which casts it to Document; run
	 * therefore relies on a prior shouldEnabled call that succeeded.
	 */
	private IConcreteNode _targetObj;

	public QKRPropertyAction()
	{
		super(null, CLASS_NAME);
	}

	public QKRPropertyAction(Shell shell)
	{
		super(shell, CLASS_NAME);

		setText(UIMessages.QkrLinkPropertiesAction_Action_Text);
	}

	/**
	 * Only the first selected element decides the result; a failed check leaves the previously
	 * stored target in place.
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

		try
		{
			Document document = (Document) _targetObj;

			// The cache directory is derived from the link document's server URL and remote path.
			String cacheDir =
					DiskCacheUtil.createCache(ConfigurationRegistry.getConfigurationRegistry()
							.resolveFromRemotePath(document.getServer().getServerUrl(),
									document.getPath()), DiskCacheUtil.CACHE_PATH_TYPE_FILE);

			// A null monitor is passed because this action shows no progress; a null localPath
			// means no local copy was obtained.
			String localPath =
					DownloadUtil
							.downloadDocument(_shell, null, document.getServer()
									.getServerUrl(), document.getPath(), false, cacheDir);

			if (localPath == null)
			{
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
						UIMessages.Determine_Local_Cached_Content_Failed);
			}
			else
			{
				// A null link means the file did not parse, and the error uses the invalid-link
				// title and message.
				QKRLink qkrLinkObject = QKRLinkHandler.readQKRLink(new File(localPath));

				if (qkrLinkObject == null)
				{
					MessageDlg.openError(_shell, UIMessages.Invalid_Link_Dialog_Title,

					UIMessages.Invalid_Link_Dialog_Error);
				}
				else
				{
					new LinkPropertyDialog(_shell, document, qkrLinkObject, true).open();
				}
			}
		}
		catch (ServerDisconnectedException e)
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.QkrLinkPropertiesAction_Show_Dialog_Failed, e
							.getLocalizedMessage()));
		}
		catch (BusinessLogicException e)
		{
			// Business errors also pass the exception's details message to the dialog as a
			// separate argument.
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(
					UIMessages.QkrLinkPropertiesAction_Show_Dialog_Failed, e
							.getLocalizedMessage()), e.getDetailsMessage());
		}
		catch (ServiceInternalException e)
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.QkrLinkPropertiesAction_Show_Dialog_Failed, e
							.getLocalizedMessage()));
		}
		catch (LoginFailedException e)
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.QkrLinkPropertiesAction_Show_Dialog_Failed, e
							.getLocalizedMessage()));
		}
		
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
	}
}
