/*
 * Serves the current user's outbound and inbound document shares from the document shared feed,
 * while every view, draft, lock and condition query throws UnsupportedOperationException. Both
 * share queries build the same URL with acls=true and differ only in the direction parameter. Each
 * query then hands that URL to an anonymous PagingIterator whose page hook turns each Atom feed
 * into documents with convert2Documents. Protocol errors go to handleClientException, and an empty
 * array is returned if that call does not throw.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.IViewService;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;

public class QKRShareViewService extends QKRShareBaseService implements IViewService {

	@Override
	public ServiceData getView(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		// Throws without contacting the server, as does every draft, view, lock and condition
		// method down to execute.
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getSubmittedDrafts(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getApprovedDrafts(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getPrivateDrafts(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getPrivateViews(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getSharedViews(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getLockedDocumentsById(String viewId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] execute(String conditionId, ServiceData holder) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData[] getSharesSharedByMe() throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] result = new ServiceData[0];
		final AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		final String lampHome = getUrlFactory(_serverUrl, _userId).getDocumentSharedFeedUrl();
		// acls=true is added before direction, so both share queries build identical URLs up to
		// the direction value.
		final String aclUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(lampHome, "acls", "true");

		// direction=outbound is the only difference from the URL built in getSharesSharedWithMe.
		String uri = getUrlFactory(_serverUrl, _userId).addParameterToUrl(aclUrl, "direction", "outbound");
		ClientResponse resp = null;
		try {
			final RequestOptions options = new RequestOptions();
			options.setUseLocalCache(true);
			// Uses different constructor arguments from the user searches and overrides only
			// convertToServiceData, so next-page handling is whatever PagingIterator itself
			// provides.
			PagingIterator iterator = new PagingIterator(client, uri, options, 300, true, 3000) {

				@Override
				protected ServiceData[] convertToServiceData(Document doc) {
					// Each page's whole feed is converted at once; unlike the people searches, no
					// per-item filtering happens here.
					return QKRServiceDataUtil.convert2Documents((Feed) doc.getRoot());
				}
			};
			// Returning from try leaves result, the empty array, for the path where
			// handleClientException returns.
			return iterator.get();
		} catch (final ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return result;
	}

	@Override
	public ServiceData[] getSharesSharedWithMe() throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] result = new ServiceData[0];

		final AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		final String lampHome = getUrlFactory(_serverUrl, _userId).getDocumentSharedFeedUrl();
		final String aclUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(lampHome, "acls", "true");

		// direction=inbound is the only change from getSharesSharedByMe's URL; the rest of this
		// method follows it step for step.
		String uri = getUrlFactory(_serverUrl, _userId).addParameterToUrl(aclUrl, "direction", "inbound");
		ClientResponse resp = null;

		try {
			final RequestOptions options = new RequestOptions();
			options.setUseLocalCache(true);
			PagingIterator iterator = new PagingIterator(client, uri, options, 300, true, 3000) {

				@Override
				protected ServiceData[] convertToServiceData(Document doc) {
					return QKRServiceDataUtil.convert2Documents((Feed) doc.getRoot());
				}
			};
			return iterator.get();
		} catch (final ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return result;
	}
}
