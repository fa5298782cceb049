/*
 * Performs attachment operations on a list through the server's Atom API: delete, fetch one, fetch
 * all, update and upload. Each method gets an AbderaClient from QKRServiceStubManager for the
 * current server URL and user, builds its URL through getListUrlFactory, sends one request and,
 * when the status matches the expected one, converts the returned entry or feed with
 * QKRServiceDataUtil. Any other status goes to handleServiceError and a ProtocolException goes to
 * handleClientException. The result stays null unless the status matched, and the response is
 * released in a finally block whenever one was received.
 */
package com.ibm.documents.connector.services.share.list;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.list.ListMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.QKRShareBaseService;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.list.IListAttachmentExtension;
import com.ibm.documents.connector.services.util.FileRequestEntity;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.File;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.eclipse.core.runtime.SubProgressMonitor;

public class QKRShareListAttachmentService extends QKRShareBaseService
		implements IListAttachmentExtension
{

	/**
	 * Hands the server URL, credentials and both tokens unchanged to the base service, which holds
	 * the _serverUrl and _userId fields used by every method here.
	 */
	protected QKRShareListAttachmentService(String serverUrl,
			String userId, String password, ISignonToken requiredToken,
			SingleSignonToken preSpareToken)
	{
		super(serverUrl,
				userId,
				password, 
				requiredToken, 
				preSpareToken);
	}

	/**
	 * The delete is sent as a POST carrying an empty Atom entry plus an override header, and a 200
	 * reply yields a ServiceData holding only the requested docId under ATTACHMENT_ID rather than
	 * anything parsed from the reply.
	 */
	@Override
	public ServiceData deleteAttachment(String libraryId, String parentId,
			String docId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException
	{
		ServiceData data = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl,_userId);
		ClientResponse rep = null;
		try
		{
			String urlPattern = getListUrlFactory(_serverUrl,_userId).getAttachmentEntryUrl(libraryId, parentId, docId);
			RequestOptions ops = new RequestOptions();
			// Chunked transfer encoding is turned off, so the request goes out with a fixed body
			// length.
			ops.setUseChunked(false);
			// Asks the server to handle this POST as a DELETE on the attachment entry URL.
			ops.setHeader("X-Method-Override", "DELETE");//$NON-NLS-1$ //$NON-NLS-2$
			rep = client.post(urlPattern,
					new Abdera().getFactory().newEntry(),
					ops);
			if (Constants.HTTP_STATUS_OK == rep.getStatus())
			{
				data = new ServiceData();
				data.setData(ListMetaModel.ATTACHMENT_ID, docId);
			} else
			{
				handleServiceError(rep);
			}
		} catch (ProtocolException e)
		{
			handleClientException(e);
		} finally
		{
			// rep is still null when the request itself threw, so it is only released if a
			// response was received.
			if (null != rep)
			{
				rep.release();
			}
		}

		return data;
	}

	@Override
	public ServiceData getAttachment(String libraryUuid, String sourceContainerUuid,
			String attachmentId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		ServiceData data = null;
		ClientResponse rep = null;
		try
		{
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl,_userId); 
			String urlPattern = getListUrlFactory(_serverUrl,_userId).getAttachmentEntryUrl(libraryUuid, sourceContainerUuid, attachmentId);
			// The acls=true parameter is added to the entry URL before the GET, and a 200 reply's
			// root is cast to Entry for conversion.
			rep = client.get(getListUrlFactory(_serverUrl,_userId).addParameterToUrl(urlPattern, "acls", "true"));//$NON-NLS-1$ //$NON-NLS-2$
			if (Constants.HTTP_STATUS_OK == rep.getStatus())
			{
				data = QKRServiceDataUtil.convert2Attachment((Entry) rep.getDocument().getRoot());
			} else
			{
				handleServiceError(rep);
			}
		} catch (ProtocolException e)
		{
			handleClientException(e);
		} finally
		{
			if (null != rep)
			{
				rep.release();
			}
		}

		return data;
	}

	@Override
	public ServiceData[] getAttachments(String libraryId,
			String sourceContainerUuid) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		ServiceData[] datas = null;
		ClientResponse rep = null;
		try
		{
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl,_userId);
			// The attachment list is read from the document feed URL, with acls=true and then
			// category=attachment appended, and a 200 reply's root is cast to Feed.
			String urlTmp = getListUrlFactory(_serverUrl,_userId).getDocumentFeedUrl(libraryId, sourceContainerUuid);
			urlTmp = getListUrlFactory(_serverUrl,_userId).addParameterToUrl(urlTmp, "acls", "true");//$NON-NLS-1$ //$NON-NLS-2$
			rep = client.get(getListUrlFactory(_serverUrl,_userId).addParameterToUrl(urlTmp, "category", "attachment"));//$NON-NLS-1$ //$NON-NLS-2$
			if (Constants.HTTP_STATUS_OK == rep.getStatus())
			{
				datas = QKRServiceDataUtil.convert2Attachments((Feed) rep.getDocument().getRoot());
			} else
			{
				handleServiceError(rep);
			}
		} catch (ProtocolException e)
		{
			handleClientException(e);
		} finally
		{
			if (null != rep)
			{
				rep.release();
			}
		}
		
		return datas;
	}

	@Override
	public ServiceData updateAttachment(String libraryId,
			String sourceContainerUuid, ServiceData attachmentData)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException
	{
		ServiceData data = null;
		ClientResponse rep = null;
		try
		{
			// The attachment id is read from the supplied data itself and cast to String, so the
			// data must carry ATTACHMENT_ID for the entry URL to be built.
			String attId = (String)attachmentData.getData(ListMetaModel.ATTACHMENT_ID);
			String urlPattern = getListUrlFactory(_serverUrl,_userId).getAttachmentEntryUrl(libraryId, sourceContainerUuid, attId);
			// createVersion=true is appended before the converted entry is sent with PUT; only a
			// 200 reply is converted back into a result.
			urlPattern = getListUrlFactory(_serverUrl,_userId).addParameterToUrl(urlPattern, "createVersion", "true");//$NON-NLS-1$ //$NON-NLS-2$
			Entry entry = QKRServiceDataUtil.convert2AttachmentEntry(attachmentData);
			rep = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId)
					.put(urlPattern, entry);
			if (Constants.HTTP_STATUS_OK == rep.getStatus())
			{
				data = QKRServiceDataUtil.convert2Attachment((Entry) rep.getDocument().getRoot());
			} else
			{
				handleServiceError(rep);
			}
		} catch (ProtocolException e)
		{
			handleClientException(e);
		} finally
		{
			if (null != rep)
			{
				rep.release();
			}
		}

		return data;
	}

	@Override
	public ServiceData uploadCreateAttatchment(String library, String sourceContainerUuid, 
			String localFile, SubProgressMonitor monitor ) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		// The client, URL and options are prepared before the try block, so failures there do not
		// pass through handleClientException.
		ServiceData data = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl,_userId);
		String urlPattern = getListUrlFactory(_serverUrl,_userId).getDocumentFeedUrl(library, sourceContainerUuid);
		urlPattern = getListUrlFactory(_serverUrl,_userId).addParameterToUrl(urlPattern, "category", "attachment");//$NON-NLS-1$ //$NON-NLS-2$
		RequestOptions ops = new RequestOptions();
		ops.setUseChunked(false);
		
		// Takes the text after the last separator as the name, for example "/tmp/a.txt" gives
		// "a.txt"; with no separator lastIndexOf returns -1 and substring(0) keeps the whole
		// string, and substring never returns null.
		String fileName = localFile.substring(localFile.lastIndexOf(File.separator) + 1);
		if(fileName != null && fileName.length() > 0)
		{
			ops.setHeader("Slug", encodeHeader(fileName));
		}
		else
		{
			// Reached only when the path ends with the separator, for example "/tmp/dir/" gives an
			// empty name, and File.getName() then gives "dir".
			ops.setHeader("Slug",encodeHeader(new File(localFile).getName()));
		}
		
		ClientResponse rep = null;
		try
		{
			// The file is streamed as the POST body through FileRequestEntity with the caller's
			// monitor, and unlike the other methods success is signalled by 201 Created.
			rep = client.post(urlPattern, new FileRequestEntity(new File(
					localFile), monitor), ops);
			if (Constants.HTTP_STATUS_CREATED == rep.getStatus())
			{
				data = QKRServiceDataUtil.convert2Attachment((Entry) rep.getDocument().getRoot());
			} else
			{
				handleServiceError(rep);
			}
		} catch (ProtocolException e)
		{
			handleClientException(e);
		} finally
		{
			if (null != rep)
			{
				rep.release();
			}
		}

		return data;
	}
}
