/*
 * Emails an HTML link to one selected document, addressed to the people it is shared with.
 * Enablement records the Document as _targetObj. run classifies it as public, private or shared
 * with getVisibility, asks for confirmation when it is private, and builds the link with LinkUtil.
 * For shared documents only, it fills the recipients from getSharedWithNames before
 * NotesMailHandler composes the message.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.notes.share.handlers.NotesMailHandler;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.ui.action.SendHtmlLinkAction;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class SendLinkToAllSharedWithAction extends NextActionDelegate {
	private static final String CLASS_NAME = SendLinkToAllSharedWithAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Visibility codes returned by getVisibility and compared in run.
	 */
	private final int PUBLIC_DOC = 0;
	private final int PRIVATE_DOC = 1;
	private final int SHARED_DOC = 2;

	private IConcreteNode _targetObj;

	public SendLinkToAllSharedWithAction() {
		super(null, CLASS_NAME);
	}

	public SendLinkToAllSharedWithAction(Shell shell) {
		super(shell, CLASS_NAME);
	}

	protected SendLinkToAllSharedWithAction(Shell shell, String text) {
		super(shell, text);
	}

	protected boolean shouldEnabled(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) selection;
			if (structured.size() == 1) {
				return isSupportedBy(structured.getFirstElement());
			}
		}

		return false;
	}

	/**
	 * Only a Document enables the action, and run relies on this when it casts _targetObj to
	 * Document.
	 */
	private boolean isSupportedBy(Object selected) {
		if (selected instanceof Document) {
			_targetObj = (IConcreteNode) selected;
			return true;
		}
		return false;
	}

	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}

		boolean sendLink = true;
		// Computed once, before any dialog, so the warning and the choice of recipients use the
		// same classification.
		int docState = getVisibility((Document) _targetObj);

		// Declining the private-document warning skips the email entirely.
		if (docState == PRIVATE_DOC) {
			sendLink = MessageDlg.openConfirm(_shell, UIMessages.SendLinkAction_Title, UIMessages.SendLinkAction_Warning);
		}

		if (sendLink) {
			LinkUtil linkUtil = new LinkUtil();
			String url = null;
			Object transfer = null;

			// we only handle document at this moment
			if (_targetObj instanceof Document) {
				Document doc = (Document) _targetObj;
				url = linkUtil.createDocumentHTML(doc, false);
			}

			String subject = _targetObj.getLabel();
			if (subject == null)
				subject = "";

			String toShare = "";
			
			// Public and private documents leave the recipient list empty, so only SHARED_DOC
			// triggers a server lookup.
			if ((docState != PUBLIC_DOC) && (docState != PRIVATE_DOC)) {
				// ie, if the document is shared with specific users
				toShare = getSharedWithNames((Document) _targetObj);			
			}

			NotesMailHandler mailHandler = new NotesMailHandler();
			// If the lookup failed, toShare holds whatever was collected before the error,
			// possibly nothing, and the email is still created.
			mailHandler.createEmailWithHTMLBody(subject, url, toShare);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(SendHtmlLinkAction.class.getName(), "run");
		}
	}

	/*
	 * @param doc: Document - document to check for visibility
	 * 
	 * @return Type of document visibility - (i) private, ie not visible and
	 * not shared, (ii) shared, ie not visible but shared, (iii) public,
	 * otherwise
	 */
	private int getVisibility(Document doc) {
		int visibility = PUBLIC_DOC;

		// The visibility flag decides first: when it is true, the result is PUBLIC_DOC whether or
		// not the document is shared. Only a false flag consults DocumentShareUtil.isShared to
		// choose between PRIVATE_DOC and SHARED_DOC.
		if (!((Boolean) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && !DocumentShareUtil.isShared(doc))
			visibility = PRIVATE_DOC;
		else if (!((Boolean) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && DocumentShareUtil.isShared(doc))
			visibility = SHARED_DOC;
		else
			visibility = PUBLIC_DOC;

		return visibility;
	}

	/**
	 * Asks the server for the document's shares by UUID and joins each share's email with "; ".
	 * Two shares therefore give "first; second; ", including a trailing separator.
	 */
	private String getSharedWithNames(Document doc) {
		StringBuffer sharedWithUser = new StringBuffer();
		String sUrl = doc.getServer().getServerUrl();

		String docUuid = doc.getUUID();
		
		try 
		{
			ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(sUrl);
			IDocumentShareExtension shareExt;

			// A new session is created on every call from the credentials stored in the server's
			// ServerEntry, and its document service is adapted to IDocumentShareExtension.
			shareExt = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(),
					serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
					serverEntry.getServiceTransport()).getDocumentService().getAdapter(IDocumentShareExtension.class);

			ServiceData res[] = shareExt.getShare(docUuid);

			for (int j = 0; j < (res.length); j++) {
				sharedWithUser.append((String) res[j].getData(CoreMetaModel.SHARE_WITH_USER_EMAIL)).append("; ");
			}

		} 
		catch (ServerDisconnectedException sde) 
		{
			// Each of the four service exceptions shows the same localized failure dialog with its
			// own message, then falls through to return the partial result.
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.SendLinkAction_Failed, sde.getLocalizedMessage()), true);
		} 
		catch (ServiceInternalException sie) 
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.SendLinkAction_Failed, sie.getLocalizedMessage()), true);
		} 
		catch (LoginFailedException lfe) 
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.SendLinkAction_Failed, lfe.getLocalizedMessage()), true);
		} 
		catch (BusinessLogicException ble) 
		{
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.SendLinkAction_Failed, ble.getLocalizedMessage()), true);
		}

		return sharedWithUser.toString();	
	}
}
