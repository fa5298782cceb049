/*
 * Exposes list-service extensions: init runs the base initialization and, only when it succeeds,
 * builds attachment and wiki services that share this service's server, user, password and tokens;
 * getAdapter then hands them out by requested interface.
 */
package com.ibm.documents.connector.services.share.list;

import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.share.QKRShareBaseService;
import com.ibm.documents.connector.services.spi.ext.list.IListAttachmentExtension;
import com.ibm.documents.connector.services.spi.ext.list.IListWikiExtension;
import com.ibm.documents.connector.services.spi.list.IListService;

/**
 * The list service for documents Share; provides the attachment and wiki
 * extensions through getAdapter.
 */
public class QKRShareListService extends QKRShareBaseService implements IListService {
	private QKRShareListAttachmentService listAttachmentService;
	private QKRShareListWikiService listWikiService;

	@Override
	public Object getAdapter(Class adapter) {
		// Matching uses exact class equality, so any other class falls through to null, and before
		// a successful init both fields are still null.
		if (IListAttachmentExtension.class.equals(adapter)) {
			return listAttachmentService;
		}

		if (IListWikiExtension.class.equals(adapter)) {
			return listWikiService;
		}
		return null;
	}

	@Override
	public boolean init() throws ServiceProxyInitializeException {
		// A false base result returns early and leaves both extensions unset.
		if (!super.init()) {
			return false;
		} else {
			listAttachmentService = new QKRShareListAttachmentService(_serverUrl, _userId, _password, _token, _accountToken);
			listWikiService = new QKRShareListWikiService(_serverUrl, _userId, _password, _token, _accountToken);
			return true;
		}
	}
}
