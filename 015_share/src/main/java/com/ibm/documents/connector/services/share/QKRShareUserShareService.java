/*
 * Lists the people the current user shares with by reading one XML response from the share-users
 * feed and keeping only active people. QKRShareUserService.init creates it with that service's
 * server, user, password and tokens, and hands it out through getAdapter.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.error.ProtocolException;

public class QKRShareUserShareService extends QKRShareBaseService implements IUserShareExtension {

	/**
	 * Protected, so instances come from this package, as in the user service's init; all arguments
	 * pass straight to the base service.
	 */
	protected QKRShareUserShareService(String serverUrl, String userId, String password, ISignonToken token, SingleSignonToken accountToken) {
		super(serverUrl, userId, password, token, accountToken);
	}

	@Override
	public ServiceData[] getMyShareUsers() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		{

			ServiceData[] result = new ServiceData[0];

			AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

			String shareUsersUrl = getUrlFactory(_serverUrl, _userId).getMyShareUsersFeedUrl();
			// A single GET is sent and no next link is followed, so the result holds at most the
			// entries of that one response, requested with page size 20.
			shareUsersUrl = getUrlFactory(_serverUrl, _userId).addPageSizeParam(shareUsersUrl, 20);
			String uri = getUrlFactory(_serverUrl, _userId).addParameterToUrl(shareUsersUrl, "format", "XML");
			ClientResponse resp = null;
			try {
				resp = client.get(uri);
				int status = resp.getStatus();
				if (Constants.HTTP_STATUS_OK == status) {
					Document<ExtensibleElement> resultDoc = resp.getDocument();
					ExtensibleElement feed = resultDoc.getRoot();
					List list = feed.getExtensions(new QName("items"));
					// Only active users are returned.
					List<ServiceData> aryList = new ArrayList<ServiceData>();
					for (int i = 0; i < list.size(); i++) {
						Element personElement = (Element) list.get(i);
						ServiceData person = QKRServiceDataUtil.convert2Person(personElement);
						boolean active = (Boolean) person.getData(CoreMetaModel.USER_ACTIVE_STATUS);
						if (active) {
							aryList.add(person);
						}
					}

					// Empty when no item is active. On a non-OK status the initial empty array is
					// returned if handleServiceError does not throw.
					result = aryList.toArray(new ServiceData[aryList.size()]);
				} else {
					handleServiceError(resp);
				}
			} catch (final ProtocolException e) {
				// Same fallback: an empty array, not null, when handleClientException returns.
				handleClientException(e);
			} finally {
				if (resp != null) {
					resp.release();
				}
			}

			return result;

		}

	}
}
