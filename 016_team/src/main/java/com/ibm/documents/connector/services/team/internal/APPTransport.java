package com.ibm.documents.connector.services.team.internal;

import com.ibm.content.clb.webservices.ClbErrorType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.UIMessages;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.util.FileRequestEntity;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class APPTransport
{

	private static final Logger LOGGER = Logger.getLogger(APPTransport.class.toString());

	/**
	 * Downloads a document to local using CLB APP, requesting its draft content
	 * 
	 * @param serverEntry
	 *            the target server
	 * @param libImpl
	 *            the containing library
	 * @param docId
	 *            the document entry id
	 * @param saveAsFile
	 *            the full path to the output local file
	 * @param totalLength
	 *            a file size of the download document, used as a progress indicator
	 * @param monitor
	 *            progress monitor if any
	 * @param securityToken
	 *            the sign-on token supplying cookies, if any
	 * @return a name of the downloaded file
	 * @throws ServiceException
	 * @throws LoginException
	 * @throws ServerDisconnectedException
	 */
	public static String download(final ServerEntry serverEntry, final LibraryEntry libImpl, final String docId,
			final String saveAsFile, final long totalLength, final SubProgressMonitor monitor, final ISignonToken securityToken)
			throws BusinessLogicException, ServiceException, LoginException, ServerDisconnectedException
	{
		LOGGER.entering(APPTransport.class.getName(), "download"); //$NON-NLS-1$
		// These are checked before encoding because URLEncoder.encode fails on a null string.
		if (serverEntry == null || libImpl == null || docId == null) {
			throw new NullPointerException();
		}

		String downloadedFileLocal = null;
		StringBuffer urlBuf = new StringBuffer(serverEntry.getUrl());
		// Anonymous servers use a separate binary path. Credentials from the server entry are
		// still attached by transport2.
		if (serverEntry.isLoginAnonymous()) {
			urlBuf.append(serverEntry.getAnonymousBinaryURL());
		} else { urlBuf.append(serverEntry.getBinaryURL()); }

		String libId = encodeUrlPath(libImpl.getId());
		String docPathEscaped = encodeUrlPath(docId);
		// The encoded parts are null only when UTF-8 encoding is unavailable. No request is made
		// then, and null is returned.
		if (libId != null && docPathEscaped != null) {
			urlBuf.append("/library/"); //$NON-NLS-1$
			urlBuf.append(libId);
			urlBuf.append("/document/"); //$NON-NLS-1$
			urlBuf.append(docPathEscaped);
			urlBuf.append("/media"); //$NON-NLS-1$
			urlBuf.append("?draft=true"); //$NON-NLS-1$  // To download draft version
			downloadedFileLocal = transport2(serverEntry, urlBuf.toString(), saveAsFile, totalLength, monitor, securityToken);
		}
		LOGGER.exiting(APPTransport.class.getName(), "download"); //$NON-NLS-1$
		return downloadedFileLocal;
	}

	/**
	 * Downloads the current document using CLB APP
	 * 
	 * @param serverEntry
	 *            the target server
	 * @param libImpl
	 *            the containing library
	 * @param docId
	 *            the document entry id
	 * @param saveAsFile
	 *            the full path to the output local file
	 * @param totalLength
	 *            a file size of the download document, used as a progress indicator
	 * @param monitor
	 *            progress monitor if any
	 * @param securityToken
	 *            the sign-on token supplying cookies, if any
	 * @return a name of the downloaded file
	 * @throws ServiceException
	 * @throws LoginException
	 * @throws ServerDisconnectedException
	 */
	public static String downloadDocument(final ServerEntry serverEntry, final LibraryEntry libImpl, final String docId,
			final String saveAsFile, final long totalLength, final SubProgressMonitor monitor, final ISignonToken securityToken)
			throws BusinessLogicException, ServiceException, LoginException, ServerDisconnectedException
	{
		LOGGER.entering(APPTransport.class.getName(), "downloadDocument"); //$NON-NLS-1$
		if (serverEntry == null || libImpl == null || docId == null) {
			throw new NullPointerException();
		}

		String downloadedFileLocal = null;
		StringBuffer urlBuf = new StringBuffer(serverEntry.getUrl());
		if (serverEntry.isLoginAnonymous()) {
			urlBuf.append(serverEntry.getAnonymousBinaryURL());
		} else { urlBuf.append(serverEntry.getBinaryURL()); }

		String libId = encodeUrlPath(libImpl.getId());
		String docPathEscaped = encodeUrlPath(docId);
		if (libId != null && docPathEscaped != null) {
			urlBuf.append("/library/"); //$NON-NLS-1$
			urlBuf.append(libId);
			urlBuf.append("/document/"); //$NON-NLS-1$
			urlBuf.append(docPathEscaped);
			urlBuf.append("/media"); //$NON-NLS-1$
			downloadedFileLocal = transport2(serverEntry, urlBuf.toString(), saveAsFile, totalLength, monitor, securityToken);
		}
		LOGGER.exiting(APPTransport.class.getName(), "downloadDocument"); //$NON-NLS-1$
		return downloadedFileLocal;
	}

	/**
	 * Downloads a draft to local using CLB APP
	 * 
	 * @param serverEntry
	 *            the target server
	 * @param libImpl
	 *            the containing library
	 * @param draftId
	 *            the draft entry id
	 * @param saveAsFile
	 *            the full path to the output local file
	 * @param totalLength
	 *            a file size of the download document, used as a progress indicator
	 * @param monitor
	 *            progress monitor if any
	 * @param securityToken
	 *            the sign-on token supplying cookies, if any
	 * @return a name of the downloaded file
	 * @throws ServiceException
	 * @throws LoginException
	 * @throws ServerDisconnectedException
	 */
	public static String downloadDraft(final ServerEntry serverEntry, final LibraryEntry libImpl, final String draftId,
			final String saveAsFile, final long totalLength, final SubProgressMonitor monitor, final ISignonToken securityToken)
			throws BusinessLogicException, ServiceException, LoginException, ServerDisconnectedException
	{
		LOGGER.entering(APPTransport.class.getName(), "downloadDraft"); //$NON-NLS-1$
		if (serverEntry == null || libImpl == null || draftId == null) {
			throw new NullPointerException();
		}

		String downloadedFileLocal = null;
		StringBuffer urlBuf = new StringBuffer(serverEntry.getUrl());
		if (serverEntry.isLoginAnonymous()) {
			urlBuf.append(serverEntry.getAnonymousBinaryURL());
		} else { urlBuf.append(serverEntry.getBinaryURL()); }

		String libId = encodeUrlPath(libImpl.getId());
		String draftPathEscaped = encodeUrlPath(draftId);
		if (libId != null && draftPathEscaped != null) {
			urlBuf.append("/library/"); //$NON-NLS-1$
			urlBuf.append(libId);
			urlBuf.append("/draft/"); //$NON-NLS-1$
			urlBuf.append(draftPathEscaped);
			urlBuf.append("/media"); //$NON-NLS-1$
			downloadedFileLocal = transport2(serverEntry, urlBuf.toString(), saveAsFile, totalLength, monitor, securityToken);
		}
		LOGGER.exiting(APPTransport.class.getName(), "downloadDraft"); //$NON-NLS-1$
		return downloadedFileLocal;
	}

	/**
	 * Downloads a document version to local using CLB APP
	 * 
	 * @param serverEntry
	 *            the target server
	 * @param libImpl
	 *            the containing library
	 * @param docId
	 *            the document entry id
	 * @param version
	 *            the document version id
	 * @param saveAsFile
	 *            the full path to the output local file
	 * @param totalLength
	 *            a file size of the download document, used as a progress indicator
	 * @param monitor
	 *            progress monitor if any
	 * @param securityToken
	 *            the sign-on token supplying cookies, if any
	 * @return a name of the downloaded file
	 * @throws ServiceException
	 * @throws LoginException
	 * @throws ServerDisconnectedException
	 */
	public static String downloadVersion(final ServerEntry serverEntry, final LibraryEntry libImpl, final String docId,
			final String version, final String saveAsFile, final long totalLength, final SubProgressMonitor monitor,
			final ISignonToken securityToken) throws BusinessLogicException, ServiceException, LoginException, ServerDisconnectedException
	{
		LOGGER.entering(APPTransport.class.getName(), "downloadVersion"); //$NON-NLS-1$
		// A version download also needs the version id, which becomes its own path segment.
		if (serverEntry == null || libImpl == null || docId == null || version == null) { throw new NullPointerException(); }

		String downloadedFileLocal = null;
		StringBuffer urlBuf = new StringBuffer(serverEntry.getUrl());
		if (serverEntry.isLoginAnonymous()) {
			urlBuf.append(serverEntry.getAnonymousBinaryURL());
		} else { urlBuf.append(serverEntry.getBinaryURL()); }

		String libId = encodeUrlPath(libImpl.getId());
		String docPathEscaped = encodeUrlPath(docId);
		String versionPathEscaped = encodeUrlPath(version);
		if (libId != null && docPathEscaped != null && versionPathEscaped != null) {
			urlBuf.append("/library/"); //$NON-NLS-1$
			urlBuf.append(libId);
			urlBuf.append("/document/"); //$NON-NLS-1$
			urlBuf.append(docPathEscaped);
			urlBuf.append("/version/"); //$NON-NLS-1$
			urlBuf.append(versionPathEscaped);
			urlBuf.append("/media"); //$NON-NLS-1$
			downloadedFileLocal = transport2(serverEntry, urlBuf.toString(), saveAsFile, totalLength, monitor, securityToken);
		}
		LOGGER.exiting(APPTransport.class.getName(), "downloadVersion"); //$NON-NLS-1$
		return downloadedFileLocal;
	}

	/**
	 * Uploads a specified local file to the server through the document API using CLB APP
	 * 
	 * @param localFilePath
	 *            a full local path of the source document
	 * @param serverEntry
	 *            a server information
	 * @param libImpl
	 *            the containing library
	 * @param collectionId
	 *            the destination folder id (or library id) for a new document, otherwise the document id to update
	 * @param isLink
	 *            whether the file is added as a new document to the folder feed
	 * @param docType
	 *            the document type, if any
	 * @param title
	 *            the title sent as slug; the file name is used when empty
	 * @param submit
	 *            whether the upload is submitted instead of saved as draft
	 * @param replace
	 *            replace option of an update
	 * @param lock
	 *            whether the document stays locked after an update
	 * @param monitor
	 *            progress monitor if any
	 * @param securityToken
	 *            the sign-on token supplying cookies, if any
	 * @return an entry id
	 * @throws ServiceException
	 * @throws LoginException
	 * @throws ServerDisconnectedException
	 * @throws BusinessLogicException
	 */
	public static String upload(final String localFilePath, final ServerEntry serverEntry, final LibraryEntry libImpl,
			final String collectionId, final boolean isLink, final String docType, final String title, final boolean submit,
			final boolean replace, final boolean lock, final SubProgressMonitor monitor,
			final ISignonToken securityToken) throws ServiceException, BusinessLogicException, LoginException,
			ServerDisconnectedException
	{
		return uploadAction(localFilePath, serverEntry, libImpl, collectionId, isLink, docType, title, submit, replace,
				lock, monitor, securityToken, true);
	}

	/**
	 * Uploads a specified local file to the server through the draft API using CLB APP
	 * 
	 * @param localFilePath
	 *            a full local path of the source document
	 * @param serverEntry
	 *            a server information
	 * @param libImpl
	 *            the containing library
	 * @param collectionId
	 *            the destination folder id (or library id) for a new document, otherwise the draft id to update
	 * @param isLink
	 *            whether the file is added as a new document to the folder feed
	 * @param docType
	 *            the document type, if any
	 * @param title
	 *            the title sent as slug; the file name is used when empty
	 * @param submit
	 *            whether the upload is not marked as draft
	 * @param replace
	 *            replace option of an update
	 * @param lock
	 *            whether the document stays locked after an update
	 * @param monitor
	 *            progress monitor if any
	 * @param securityToken
	 *            the sign-on token supplying cookies, if any
	 * @return an entry id
	 * @throws ServiceException
	 * @throws BusinessLogicException
	 * @throws LoginException
	 * @throws ServerDisconnectedException
	 */
	public static String uploadDraft(final String localFilePath, final ServerEntry serverEntry, final LibraryEntry libImpl,
			final String collectionId, final boolean isLink, final String docType, final String title, final boolean submit,
			final boolean replace, final boolean lock, final SubProgressMonitor monitor,
			final ISignonToken securityToken) throws ServiceException, BusinessLogicException, LoginException,
			ServerDisconnectedException
	{
		return uploadAction(localFilePath, serverEntry, libImpl, collectionId, isLink, docType, title, submit, replace,
				lock, monitor, securityToken, false);
	}

	private static String uploadAction(final String localFilePath, final ServerEntry serverEntry, final LibraryEntry libImpl,
			final String destFolder, final boolean isLink, final String docType, final String title, final boolean submit,
			final boolean replace, final boolean lock, final SubProgressMonitor monitor,
			final ISignonToken securityToken, final boolean saveFileToDocApi) throws ServiceException,
			BusinessLogicException, LoginException, ServerDisconnectedException
	{
		LOGGER.entering(APPTransport.class.getName(), "uploadAction"); //$NON-NLS-1$
		// title and docType may be null. An empty title falls back to the file name, and a null
		// docType leaves out the doctype parameter.
		if (localFilePath == null || serverEntry == null || libImpl == null || destFolder == null) {
			throw new NullPointerException();
		}

		StringBuffer urlBuf = new StringBuffer(serverEntry.getUrl());
		if (serverEntry.isLoginAnonymous()) {
			urlBuf.append(serverEntry.getAnonymousBinaryURL());
		} else { urlBuf.append(serverEntry.getBinaryURL()); }

		urlBuf.append("/library/"); //$NON-NLS-1$
		urlBuf.append(encodeUrlPath(libImpl.getId()));
		if (isLink) {
			// A destination equal to the library id posts to the library feed instead of a folder
			// feed. Both ids are compared before encoding.
			if (libImpl.getId().equals(destFolder)) {
				urlBuf.append("/feed"); //$NON-NLS-1$
			} else {
				urlBuf.append("/folder/"); //$NON-NLS-1$
				urlBuf.append(encodeUrlPath(destFolder));
				urlBuf.append("/feed"); //$NON-NLS-1$
			}

			// Created and modified both come from the file's last-modified time, truncated to
			// whole seconds. For example 12345 ms becomes 12000 ms.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(new File(localFilePath).lastModified()));
			cal.set(Calendar.MILLISECOND, 0); // clear milliseconds
			Date createdDate = cal.getTime();
			cal.setTime(new Date(new File(localFilePath).lastModified()));
			cal.set(Calendar.MILLISECOND, 0); // clear milliseconds
			Date lastModifiedDate = cal.getTime();

			// Both branches open the query string, here with created and there with lock. The
			// doctype, draft and submit parameters that follow always start with '&'.
			urlBuf.append("?created="); //$NON-NLS-1$
			urlBuf.append(String.valueOf(createdDate.getTime()));
			urlBuf.append("&modified="); //$NON-NLS-1$
			urlBuf.append(String.valueOf(lastModifiedDate.getTime()));
		} else {
			if (saveFileToDocApi) {
				urlBuf.append("/document/"); //$NON-NLS-1$
			} else {
				urlBuf.append("/draft/"); //$NON-NLS-1$
			}
			urlBuf.append(encodeUrlPath(destFolder));
			urlBuf.append("/media"); //$NON-NLS-1$
			// For an update the lock flag is always sent, as true or as false.
			if (lock) {
				urlBuf.append("?lock=true"); //$NON-NLS-1$
			} else {
				urlBuf.append("?lock=false"); //$NON-NLS-1$
			}

			if (replace) {
				urlBuf.append("&replace=true"); //$NON-NLS-1$
			}
		}

		if (docType != null) {
			urlBuf.append("&doctype="); //$NON-NLS-1$
			urlBuf.append(encodeUrlPath(docType));
		}

		// Through the draft API a submitted upload sends neither draft nor submit.
		if (saveFileToDocApi) {
			// through the document API, a submitted upload is sent without the "draft=true" parameter
			if (!submit) {
				urlBuf.append("&draft=true"); //$NON-NLS-1$
			} else {
				urlBuf.append("&submit=true"); //$NON-NLS-1$
			}
		} else {
			if (!submit) {
				urlBuf.append("&draft=true"); //$NON-NLS-1$
			}
		}

		String actualId = transport2(serverEntry, urlBuf.toString(), localFilePath, title, isLink, replace, monitor, securityToken);
		LOGGER.exiting(APPTransport.class.getName(), "uploadAction"); //$NON-NLS-1$
		return actualId;
	}

	/**
	 * Placeholder that always returns null.
	 * 
	 * @return null
	 */
	public static String uploadDocument()
	{
		return null;
	}

	private static String transport2(final ServerEntry serverEntry, final String uri, final String outputFile,
			final long totalLength, final SubProgressMonitor monitor, final ISignonToken securityToken)
			throws BusinessLogicException, ServiceException, ServerDisconnectedException
	{
		Assert.isNotNull(serverEntry);
		Assert.isNotNull(uri);
		Assert.isNotNull(outputFile);
		// This stays null. Only a 200 response returns the output path, and every other path
		// reaches the final return with null.
		final String outputFileLocal = null;

		// Each call builds its own HttpClient and proxy setup, so no state is shared between
		// transfers.
		HttpClient httpClient = new HttpClient();
		configureProxy(httpClient, serverEntry.getUrl());

		GetMethod httpGet = new GetMethod(uri);
		BufferedOutputStream bos = null;
		try {
			// Port -1 and ANY_REALM make the Basic credentials apply to any port and realm on the
			// request's host.
			httpClient.getState().setCredentials(new AuthScope(new URL(uri).getHost(), -1, AuthScope.ANY_REALM, "Basic"), //$NON-NLS-1$
					new UsernamePasswordCredentials(serverEntry.getUserId(), serverEntry.getPassword()));

			// Cookies are joined with a trailing ';' each. For example {"a=1","b=2"} gives
			// "a=1;b=2;". No Cookie header is set when the token is null or has no cookies.
			String[] cookies = securityToken == null ? null : securityToken.getCookies();
			if (cookies != null && cookies.length > 0) {
				StringBuffer cookieBuff = new StringBuffer();
				for (int i = 0; i < cookies.length; i++) {
					cookieBuff.append(cookies[i]);
					cookieBuff.append(";"); //$NON-NLS-1$
				}
				httpGet.setRequestHeader("Cookie", cookieBuff.toString()); //$NON-NLS-1$
			}

			// send credentials with the first request
			httpClient.getParams().setAuthenticationPreemptive(true);
			httpGet.setDoAuthentication(true);
			httpClient.executeMethod(httpGet);

			if (httpGet.getStatusCode() == 200) {
				BufferedInputStream bis = new BufferedInputStream(httpGet.getResponseBodyAsStream());
				bos = new BufferedOutputStream(new FileOutputStream(outputFile));
				byte buffer[] = new byte[1024];
				int bytesRead = 0;
				long downloadTotalSize = 0;
				while ((bytesRead = bis.read(buffer)) != -1) {
					// Cancellation is checked before each 1024-byte chunk is written. Throwing
					// leaves the loop so the finally block closes the file and releases the
					// connection.
					if (monitor != null && monitor.isCanceled()) { throw new Exception(); }

					bos.write(buffer, 0, bytesRead);
					downloadTotalSize += bytesRead;

					// Progress text is shown only when a positive total length is known.
					if ((monitor != null) && (totalLength > 0)) {
						monitor.subTask(NLS.bind(UIMessages.DOWNLOADING_FILE, new File(outputFile).getName(),
								NumberFormatUtil.getFormatNumber(downloadTotalSize, totalLength)));
					}
				}
				bos.close();
				bos = null;
				return outputFile;
			}
			if (httpGet.getStatusCode() == 403) { // the request is rejected because of authentication failure
				throw new LoginException(httpGet.getStatusText());
			}

			if (httpGet.getStatusCode() == 401) { throw new BusinessLogicException(
					"Access Denied", BusinessLogicException.AccessDenied, //$NON-NLS-1$
					UIMessages.BusinessLogicException_Access_Denied); }
			throw new ServiceException(httpGet.getStatusText());
		} catch (MalformedURLException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (ServiceException e) {
			throw e;
		} catch (BusinessLogicException e) {
			throw e;
		} catch (IOException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
			// Any other I/O failure during the request or the copy is reported as a disconnected
			// server.
			throw new ServerDisconnectedException(e.getMessage(), e);
		} catch (Exception e) {
			// cancellation ends here and yields null
		} finally {
			try {
				if (bos != null) {
					bos.close();
					bos = null;
				}
			} catch (IOException ioe) {
				LOGGER.log(Level.FINE, ioe.getMessage(), ioe);
			}
			// The connection is released on every path, including cancellation and error statuses.
			httpGet.releaseConnection();
		}

		return outputFileLocal;
	}

	private static String transport2(final ServerEntry serverEntry, final String uri, final String inputFile,
			final String title, final boolean isLink, final boolean bRenew, final SubProgressMonitor monitor,
			final ISignonToken securityToken) throws BusinessLogicException, ServiceException, ServerDisconnectedException
	{
		Assert.isNotNull(serverEntry);
		Assert.isNotNull(uri);
		Assert.isNotNull(inputFile);
		String actualId = null;

		HttpClient httpClient = new HttpClient();
		configureProxy(httpClient, serverEntry.getUrl());

		PostMethod httpPost = new PostMethod(uri);

		try {
			httpClient.getState().setCredentials(new AuthScope(new URL(uri).getHost(), -1, AuthScope.ANY_REALM, "Basic"), //$NON-NLS-1$
					new UsernamePasswordCredentials(serverEntry.getUserId(), serverEntry.getPassword()));

			String[] cookies = securityToken == null ? null : securityToken.getCookies();
			if (cookies != null && cookies.length > 0) {
				StringBuffer cookieBuff = new StringBuffer();
				for (int i = 0; i < cookies.length; i++) {
					cookieBuff.append(cookies[i]);
					cookieBuff.append(";"); //$NON-NLS-1$
				}
				httpPost.setRequestHeader("Cookie", cookieBuff.toString()); //$NON-NLS-1$
			}

			// send credentials with the first request
			httpClient.getParams().setAuthenticationPreemptive(true);
			// Expect: 100-continue lets the server reject the request, for example on
			// authentication, before the file body is sent.
			httpPost.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
			httpPost.setDoAuthentication(true);

			if (title != null && title.length() > 0) {
				// The title or file name is sent RFC 2047 Q-encoded so non-ASCII names survive in
				// the header.
				httpPost.addRequestHeader("Slug", encodeHeader(title)); //$NON-NLS-1$
			} else {
				httpPost.addRequestHeader("Slug", encodeHeader(new File(inputFile).getName())); //$NON-NLS-1$
			}

			// Updates, and link uploads with replace set, go out as POST with a PUT override. A
			// new link document is a plain POST.
			if (!isLink || bRenew) {
				httpPost.addRequestHeader("X-Method-Override", "PUT"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			FileRequestEntity requestEntity = new FileRequestEntity(new File(inputFile), monitor);
			httpPost.setRequestEntity(requestEntity);

			// The file body is streamed by FileRequestEntity, which gets the monitor so progress
			// can be reported during the upload.
			httpClient.executeMethod(httpPost);
			// both 200 and 201 indicate success
			if (httpPost.getStatusCode() != 200
					&& httpPost.getStatusCode() != 201) {
				if (httpPost.getStatusCode() == 403) { // the request is rejected because of authentication failure
					throw new LoginException(httpPost.getStatusText());
				}

				if (httpPost.getStatusCode() == 401) {
					throw new BusinessLogicException("Access Denied", BusinessLogicException.AccessDenied, //$NON-NLS-1$
							UIMessages.BusinessLogicException_Access_Denied);
				}

				if (httpPost.getStatusCode() == 409) {
					throw new BusinessLogicException("Document Not Locked", BusinessLogicException.DocumentNotLocked, //$NON-NLS-1$
							UIMessages.BusinessLogicException_Document_Not_Locked);
				}

				// Only a 400 response has its body parsed for error details. Other failure
				// statuses throw with the status text alone.
				if (httpPost.getStatusCode() == 400) {
					// parse the error details from the response
					SAXParserFactory handlerFactory = SAXParserFactory.newInstance();
					UploadResponseHandler2 handler = new UploadResponseHandler2();
					handlerFactory.setFeature("http://xml.org/sax/features/namespaces", true); //$NON-NLS-1$
					// no schema validation
					handlerFactory.setFeature("http://apache.org/xml/features/validation/schema", false); //$NON-NLS-1$
					// no DTD loading
					handlerFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false); //$NON-NLS-1$
					handlerFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
					handlerFactory.setFeature("http://apache.org/xml/features/validation/warn-on-duplicate-attdef", false); //$NON-NLS-1$
					// no external entities
					handlerFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					handlerFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
					// allow Java encoding names
					handlerFactory.setFeature("http://apache.org/xml/features/allow-java-encodings", true); //$NON-NLS-1$
					handlerFactory.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false); //$NON-NLS-1$
					SAXParser parser = handlerFactory.newSAXParser();
					InputStream responseSTREAM = httpPost.getResponseBodyAsStream();
					InputSource inputSource = new InputSource(responseSTREAM);
					parser.parse(inputSource, handler);
					if (handler.getError() != null) {
						throw handler.getError();
					}
					throw new ServiceException(httpPost.getStatusText());
				}
				throw new ServiceException(httpPost.getStatusText());
			}

			// On 200 or 201, parse the response to retrieve the document id.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			UploadResponseHandler handler = new UploadResponseHandler();
			factory.setFeature("http://xml.org/sax/features/namespaces", true); //$NON-NLS-1$
			// no schema validation
			factory.setFeature("http://apache.org/xml/features/validation/schema", false); //$NON-NLS-1$
			// no DTD loading
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/validation/warn-on-duplicate-attdef", false); //$NON-NLS-1$
			// no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			// allow Java encoding names
			factory.setFeature("http://apache.org/xml/features/allow-java-encodings", true); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false); //$NON-NLS-1$
			SAXParser parser = factory.newSAXParser();
			InputStream responseSTREAM = httpPost.getResponseBodyAsStream();
			InputSource inputSource = new InputSource(responseSTREAM);
			parser.parse(inputSource, handler);

			if (handler.getError() != null) {
				throw handler.getError();
			}
			actualId = handler.getId();
		} catch (HttpException e) {
			// HttpException is an IOException subclass and must stay before the IOException catch.
			// It is logged, and the upload yields null.
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (ServiceException e) {
			throw e;
		} catch (IOException e) {
			// A SocketException cause is logged only and yields null. Every other I/O failure
			// becomes a ServerDisconnectedException.
			if (e.getCause() instanceof SocketException) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
			} else {
				LOGGER.log(Level.FINE, e.getMessage(), e);
				throw new ServerDisconnectedException(e.getMessage(), e);
			}
		} catch (SAXNotRecognizedException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (SAXNotSupportedException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (SAXException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
			throw new BusinessLogicException(e.getMessage(), BusinessLogicException.GeneralInformation,
					UIMessages.BusinessLogicException_General_Information);
		} catch (ParserConfigurationException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} finally {
			// The connection is released whether the upload succeeds, throws, or yields null.
			httpPost.releaseConnection();
		}
		return actualId;
	}

	private static class UploadResponseHandler extends DefaultHandler
	{
		private String _itemId;
		private String _currentElement;
		private BusinessLogicException _error;

		@Override
		public void endElement(final String namespaceURI, final String localName, final String qName)
		{
			_currentElement = null;
		}

		@Override
		public void error(final SAXParseException exception) throws SAXException
		{
			// Parse errors are recorded instead of thrown; callers read getError after parse
			// returns.
			_error = new BusinessLogicException(exception.getMessage(), BusinessLogicException.GeneralInformation,
					UIMessages.BusinessLogicException_General_Information);
		}

		@Override
		public void fatalError(final SAXParseException exception) throws SAXException
		{
			_error = new BusinessLogicException(exception.getMessage(), BusinessLogicException.GeneralInformation,
					UIMessages.BusinessLogicException_General_Information);
		}

		@Override
		public void startElement(final String namespaceURI, final String localName, final String qName,
				final Attributes attributes)
		{
			// Namespace awareness is on, so localName is filled and "id" matches whatever prefix
			// the element carries.
			if (new CollatorDelegate().equals("id", localName)) { //$NON-NLS-1$
				_currentElement = localName;
			} else if (new CollatorDelegate().equals("error", localName)) { //$NON-NLS-1$
				String errorValue = attributes.getValue("type"); //$NON-NLS-1$
				if (errorValue != null) {
					// Only an error element with a type attribute sets _error. A type that
					// ClbErrorType does not recognise falls back to the general-information code
					// 117.
					ClbErrorType error = ClbErrorType.fromString(errorValue);
					if (error != null) {
						_error = new BusinessLogicException(QKRServiceDataUtil.mapErrorType(error));
					} else {
						_error = new BusinessLogicException("General Information", //$NON-NLS-1$
								BusinessLogicException.GeneralInformation,
								UIMessages.BusinessLogicException_General_Information);
					}
				}
			}
		}

		@Override
		public void characters(final char[] ch, final int start, final int length)
		{
			StringBuffer buff = new StringBuffer();
			if (new CollatorDelegate().equals("id", _currentElement)) { //$NON-NLS-1$
				for (int i = start; i < start + length; i++)
					buff.append(ch[i]);
				// keep the part after the last colon
				_itemId = buff.toString().substring(buff.toString().lastIndexOf(':') + 1);
				// URLDecoder also turns '+' into a space, mirroring encodeUrlPath.
				_itemId = decodeUrlPath(_itemId);
			}
		}

		public BusinessLogicException getError()
		{
			return _error;
		}

		public String getId()
		{
			return _itemId;
		}
	}

	private static class UploadResponseHandler2 extends DefaultHandler
	{
		/**
		 * Error elements are matched on the qualified name, so this relies on the response using
		 * the literal "td" prefix, not on its namespace URI.
		 */
		private final String ERROR_CODE = "td:errorCode"; //$NON-NLS-1$
		private final String ERROR_MSG = "td:errorMessage"; //$NON-NLS-1$
		private String _currentElement;
		private BusinessLogicException _error;
		private String _errorCode;
		private String _errorMsg;

		@Override
		public void endDocument()
		{

			// endDocument always sets _error, so a 400 body that parses to the end is thrown as a
			// BusinessLogicException carrying the server's code and message.
			ClbErrorType error = ClbErrorType.fromString(_errorCode);
			_error = new BusinessLogicException(QKRServiceDataUtil.mapErrorType(error), _errorMsg);
		}

		@Override
		public void endElement(final String namespaceURI, final String localName, final String qName)
		{
			_currentElement = null;
		}

		@Override
		public void error(final SAXParseException exception) throws SAXException
		{
			_error = new BusinessLogicException(exception.getMessage(), BusinessLogicException.GeneralInformation,
					UIMessages.BusinessLogicException_General_Information);
		}

		@Override
		public void fatalError(final SAXParseException exception) throws SAXException
		{
			_error = new BusinessLogicException(exception.getMessage(), BusinessLogicException.GeneralInformation,
					UIMessages.BusinessLogicException_General_Information);
		}

		@Override
		public void startElement(final String namespaceURI, final String localName, final String qName,
				final Attributes attributes)
		{
			if (new CollatorDelegate().equals(ERROR_CODE, qName)) {
				_currentElement = qName;
			} else if (new CollatorDelegate().equals(ERROR_MSG, qName)) {
				_currentElement = qName;
			}
		}

		@Override
		public void characters(final char[] ch, final int start, final int length)
		{
			if (new CollatorDelegate().equals(ERROR_CODE, _currentElement)) {
				_errorCode = new String(ch, start, length);
			} else if (new CollatorDelegate().equals(ERROR_MSG, _currentElement)) {
				_errorMsg = new String(ch, start, length);
			}
		}

		public BusinessLogicException getError()
		{
			return _error;
		}
	}

	/**
	 * Encoding a given string data in the Q-encoded-word syntax of RFC2047.
	 * 
	 * @param str
	 *            given original string data
	 * @return Q-encoded-word syntax
	 */
	private static String encodeHeader(final String str)
	{
		LOGGER.entering(APPTransport.class.getName(), "encodeHeader"); //$NON-NLS-1$
		Assert.isNotNull(str);

		String result = str;
		try {
			// The capacity is only a starting size; the buffer grows as needed.
			StringBuffer sb = new StringBuffer(str.length() * 2);
			sb.append("=?UTF-8?Q?"); //$NON-NLS-1$

			byte[] b = str.getBytes("UTF-8"); //$NON-NLS-1$
			int bLength = b.length;
			for (int i = 0; i < bLength; i++) {
				// Every byte is encoded, including ASCII. For example "Ab" becomes
				// "=?UTF-8?Q?=41=62?=".
				sb.append('=');
				int c = b[i];
				// Bytes are signed, so negative values are shifted into the 0-255 range. For
				// example -61 becomes 195, written "c3". Values below 16 get a leading zero, so a
				// tab is written "09".
				c = c < 0 ? 256 + c : c;
				if (c < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(c));
			}
			sb.append("?="); //$NON-NLS-1$

			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}
		LOGGER.exiting(APPTransport.class.getName(), "encodeHeader"); //$NON-NLS-1$
		return result;
	}

	private static String encodeUrlPath(final String str)
	{
		String url = str;
		try {
			// URLEncoder uses form encoding, so a space becomes '+' and '/' becomes %2F. For
			// example "a b/c" becomes "a+b%2Fc", which keeps an id inside one path segment.
			url = URLEncoder.encode(str, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// Null here makes the download methods skip the request and return null.
			url = null;
		}
		return url;
	}

	private static String decodeUrlPath(final String str)
	{
		String url = str;
		try {
			url = URLDecoder.decode(str, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			url = null;
		}
		return url;
	}

	private static void configureProxy(final HttpClient httpclient, final String serverUrl)
	{
		// The proxy is looked up per server URL, so different servers can use different proxies.
		ProxyEntry proxy = ConfigurationRegistry.getConfigurationRegistry().sharedProxySetting(serverUrl);
		if (proxy != null) {
			httpclient.getHostConfiguration().setProxy(proxy.getServer(), proxy.getPort());
			// Proxy credentials are always registered, as empty strings when the proxy has
			// credentials disabled.
			UsernamePasswordCredentials credential = new UsernamePasswordCredentials("", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (proxy.isCredentialEnabled()) {
				credential = new UsernamePasswordCredentials(proxy.getUserId(), proxy.getPassword());
			}
			httpclient.getState().setProxyCredentials(AuthScope.ANY, credential);
		}
	}
}
