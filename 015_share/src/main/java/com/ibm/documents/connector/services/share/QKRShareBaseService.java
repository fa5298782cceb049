/*
 * Base class for the services that talk to a Files Atom feed service through Abdera: it holds the
 * server URL, user, password and tokens, and hands init, uninit and URL factory lookups to the
 * shared stub manager, keyed by server URL and user. When a request fails,
 * handleServiceError(response) may attempt a relogin on 401 and reads the error code, message and
 * violation type from the response document. It then maps the status and code to a business, login
 * or internal exception and always throws. PagingIterator fetches feed pages and follows next
 * links, using page size and delay settings read once into static fields. callWithDynParam exposes
 * extra parameters to a caller for the length of one locked call, and createTempHttpClient builds
 * a separate HttpClient seeded with the Abdera client's cookies and credentials.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.LogMessages;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.BusinessLogicException.ErrorTypeEnum;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.exception.ServiceProxyUninitializeException;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QKRShareCredentialsProvider;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.share.internal.UrlFactory;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ServicePersonality;
import com.ibm.documents.connector.services.spi.ServiceTransport;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.lconn.client.base.Activator;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.abdera.Abdera;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Base;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.model.Feed;
import org.apache.abdera.model.Link;
import org.apache.abdera.parser.ParseException;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public abstract class QKRShareBaseService implements IService {

	protected static final String PROVIDER_ID = "IBM.Connections.Files.Atom";

	private static final Logger LOGGER = Logger.getLogger(QKRShareBaseService.class.toString());

	/**
	 * Paging settings shared by every instance and every PagingIterator; they are set once by the
	 * static initializer and never change afterwards.
	 */
	private static int _pagingPageSize;
	private static int _pagingInterval;

	/**
	 * Error codes the server may place in the error document; they are compared against the
	 * extracted code in the mapping switch below.
	 */
	private static final String INVALID_USER = "InvalidUser";
	private static final String INVALID_REQUEST = "InvalidRequest";
	private static final String READ_ONLY = "ReadOnly";
	private static final String ITEM_NOT_YET_PROVISIONED = "ItemNotYetProvisioned";
	private static final String CAN_NOT_PROVISION_ITEM = "CanNotProvisionItem";
	private static final String INVALID_TAG_CHARACTERS = "InvalidTagCharacters";

	static {
		// Only the default preference scope is consulted, with 300 as the fallback, and the value
		// is clamped to 50..300; for example 20 becomes 50 and 1000 becomes 300.
		int pageSize = Platform.getPreferencesService().getInt("com.ibm.documents.connector.service", "PAGE_SIZE", 300,
				new IScopeContext[] { new DefaultScope() });
		if (pageSize < 50) {
			_pagingPageSize = 50;
		} else if (pageSize > 300) {
			_pagingPageSize = 300;
		} else {
			_pagingPageSize = pageSize;
		}
		// The interval is passed to Thread.sleep in milliseconds and clamped to 0..30000; for
		// example -5 becomes 0, which turns off the pause between page requests.
		int pageInterval = Platform.getPreferencesService().getInt("com.ibm.documents.connector.service", "PAGE_INTERVAL", 500,
				new IScopeContext[] { new DefaultScope() });
		if (pageInterval < 0) {
			_pagingInterval = 0;
		} else if (pageInterval > 30000) {
			_pagingInterval = 30000;
		} else {
			_pagingInterval = pageInterval;
		}
	}

	/**
	 * The URL and user id key every stub manager lookup (URL factories, the Abdera client,
	 * uninit), and _serverUrl also selects the stored server entry used for relogin on 401.
	 */
	protected String _serverUrl;
	protected String _userId;
	protected String _password;
	protected ISignonToken _token;
	protected SingleSignonToken _accountToken;

	/**
	 * Dynamic parameters passed in using "call with param".
	 */
	protected Object[] dynParameters;
	
	/**
	 * Leaves every connection field null, so the setters must be called before init or any
	 * request.
	 */
	protected QKRShareBaseService() {}
	
	/**
	 * Stores the values without checking them; init later passes all five to the stub manager.
	 */
	protected QKRShareBaseService(String serverUrl, String userId, String password, ISignonToken token, SingleSignonToken accountToken) {
		this._serverUrl = serverUrl;
		this._userId = userId;
		this._password = password;
		this._token = token;
		this._accountToken = accountToken;
	}

	/**
	 * Always throws. ConnectException is tested before SocketException because it is a subclass,
	 * so swapping the tests would send refused connections down the generic socket branch; any
	 * other cause becomes an internal error.
	 */
	protected final void handleRemoteException(RemoteException e) throws ServerDisconnectedException, ServiceInternalException,
			LoginFailedException {
		LOGGER.log(Level.WARNING, LogMessages.RemoteException_Msg, e);
		if (e.getCause() instanceof ConnectException) {
			
			throw new ServerDisconnectedException((ConnectException) e.getCause());
		} else if (e.getCause() instanceof SocketException) {
			throw new ServerDisconnectedException(e.getMessage(), e.getCause());
		} else {
			throw new ServiceInternalException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * Passes null for the method description, argument types and arguments; the result is the same
	 * exception mapping.
	 */
	protected final Object handleServiceError(ClientResponse response) throws BusinessLogicException, ServiceInternalException,
			LoginFailedException, ServerDisconnectedException {
		
		return handleServiceError(response, null, null, null);
	}
	
	/**
	 * Never returns normally, because the final call to the int overload throws for every status.
	 * On 401 it first tries to log in again and may show an error dialog, then parses the error
	 * document, logs it and maps it.
	 */
	protected final Object handleServiceError(ClientResponse response, String method, Class[] argTypes, Object[] args) throws BusinessLogicException, ServiceInternalException,
	LoginFailedException, ServerDisconnectedException {
		
		Object result = null;
		int status = response.getStatus();
		
		String errorCode = null;
		String errorMessage = null;
		String violationType = null;
		// reset so that a later cancellation message can be displayed
		AccountsHelper.setOAUTH_USER_CANCEL_LOGIN(false);
		// on 401, try to log in again
		if (java.net.HttpURLConnection.HTTP_UNAUTHORIZED == response.getStatus()) {
			LOGGER.log(Level.INFO, "401 received on API call. Attempting to relogin");
			// The stored server entry for _serverUrl supplies the credentials and auth module. The
			// session is disconnected and reconnected with them, but the failed request is not
			// repeated, so the caller still receives the mapped exception below.
			ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
			
			if (session == null) {
				LOGGER.log(Level.WARNING, "After 401, Unable to get session object. Cannot attempt to relogin");
			} else {
				session.disconnect();
				boolean loginSuccess = session.connect(serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(), ServiceTransport.QCS_TRANSPORT, ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY);
				if (loginSuccess) {
					LOGGER.log(Level.INFO, "Login succeeded. Can't retry failed API call, so returning error");
				}
			}
		}
		
		// After the relogin attempt, the tokens are reset and a fresh OAuth access token is
		// requested. If none comes back (null or empty), the user is told through a dialog; any
		// exception here is logged as SEVERE and the mapping still goes ahead.
		if (java.net.HttpURLConnection.HTTP_UNAUTHORIZED == response.getStatus()) {
			try {
					// reset the tokens and tell the user if no new OAuth token can be obtained
					AccountsHelper.resetTokens();
					String oauthToken = AccountsHelper.getOAuthAccessToken();
					if (null== oauthToken || oauthToken.isEmpty()) {
						// syncExec runs the dialog on the UI thread and blocks this thread until
						// the user dismisses it.
						Display.getDefault().syncExec(new Runnable() {	 // run on the UI thread
							@Override
							public void run() {
								final Shell shell = new Shell(org.eclipse.swt.SWT.NONE);
								final MessageBox box = new MessageBox(shell, org.eclipse.swt.SWT.ICON_ERROR | org.eclipse.swt.SWT.OK);
								box.setText(Activator.getResourceString("str.base.client.auth.failure.title"));
								// A fixed English message is used when the resource lookup returns
								// null or returns the key itself, which the code treats as a
								// missing entry.
								box.setMessage((Activator.getResourceString("str.base.client.auth.user.login.expired.msg") == null ||
										Activator.getResourceString("str.base.client.auth.user.login.expired.msg").equals("str.base.client.auth.user.login.expired.msg") ) ? "Cannot connect to the Connections server \n Login session expired. Please re-login and try again" : Activator.getResourceString("str.base.client.auth.user.login.expired.msg"));
								box.open();
								// box.open() blocks until the box is closed, so the temporary
								// shell is disposed only after the user has answered.
								shell.dispose();
							}
						});
					}
	
				} catch (Exception t) {
					LOGGER.log(Level.SEVERE, new StringBuilder().append("abderaClient: HTTP_STATUS_UNAUTHORIZED ").append(t.getMessage()).toString());
				}
		}
					
		// Try to retrieve the error code and the message from the response if any
		try {
			// A body that cannot be parsed is only logged at FINE, and the mapping then runs on
			// the status alone with a null code. A parsed body with no error code element makes
			// extractErrorMessage throw ServiceInternalException, which skips the logging and
			// mapping below.
			final Document doc = response.getDocument();
			final String[] ret = this.extractErrorMessage(doc);
			errorCode = ret[0];
			errorMessage = ret[1];
			violationType = ret[2];
		} catch (org.apache.abdera.parser.ParseException parseException) {
			LOGGER.log(Level.FINE, LogMessages.ServiceException_Msg, parseException);
		}
		
		
		LOGGER.log(Level.WARNING, LogMessages.ServiceException_Msg, new StringBuilder().append("HTTP Status Code:").append(status).append(" Service Error Code:").append(errorCode).append(" Service Error Message:").append(errorMessage).toString());
		// Handle the error
		handleServiceError(status, errorCode, violationType);
		
		
		return result;
	}
	
	/**
	 * Returns {errorCode, errorMessage, violationType}, read from extension elements of the
	 * document root, which is cast to ExtensibleElement. A missing message or violation type
	 * becomes an empty string, while a missing code throws ServiceInternalException.
	 */
	protected String[] extractErrorMessage(final Document doc) throws ServiceInternalException {
		final org.apache.abdera.model.Element elmErrCode = ((ExtensibleElement) doc.getRoot()).getExtension(QNameConstants.QNAME_ERRORCODE);
		final org.apache.abdera.model.Element elmErrMsg = ((ExtensibleElement) doc.getRoot()).getExtension(QNameConstants.QNAME_ERRORMESSAGE);
		final org.apache.abdera.model.Element elmViolationType = ((ExtensibleElement) doc.getRoot()).getExtension(QNameConstants.QNAME_VIOLATIONTYPE);
		final String[] ret = new String[3];
		if (elmErrCode == null) {
			throw new ServiceInternalException();
		}
		ret[0] = elmErrCode.getText();
		if (elmErrMsg != null) {
			ret[1] = elmErrMsg.getText();
		} else {
			ret[1] = "";
		}
		if (elmViolationType != null) {
			ret[2] = elmViolationType.getText();
		} else {
			ret[2] = "";
		}
		return ret;
	}
	
	/**
	 * Maps a service error to the matching exception.
	 * 
	 * @param httpStatusCode
	 * @param errorCode
	 *            this code can be null.
	 * @throws BusinessLogicException
	 * @throws ServiceInternalException
	 */
	protected final void handleServiceError(int httpStatusCode, String errorCode) throws BusinessLogicException, ServiceInternalException,
			LoginFailedException {
		// just call the handle method with no violation type
		handleServiceError(httpStatusCode, errorCode, "");
	}
	
	/**
	 * Maps a service error and its violation type to the matching exception.
	 * 
	 * @param httpStatusCode
	 * @param errorCode
	 *            this code can be null.
	 * @throws BusinessLogicException
	 * @throws ServiceInternalException
	 */
	protected final void handleServiceError(int httpStatusCode, String errorCode, String violationType) throws BusinessLogicException, ServiceInternalException,
			LoginFailedException {
		
		// A null violation type and an empty one are treated alike. Each branch below throws, and
		// any code that is not recognised, including null, ends in ServiceInternalException.
		boolean bViolationTypeNull = (violationType == null || violationType.isEmpty());
		switch (httpStatusCode) {

		// For a ConstraintViolation, only the PrivateFilesNotAllowedInPublicCollection violation
		// type gets its own error; any other or empty type gives ConstraintViolation.
		// InvalidTagCharacters also maps to ConstraintViolation, and FileNotLocked and
		// DocumentNotLocked both map to FileNotLocked.
		case HttpStatus.SC_BAD_REQUEST:
			if (new CollatorDelegate().equals("ConstraintViolation", errorCode)) {

				if (bViolationTypeNull == false)
				{
					if (new CollatorDelegate().equals("PrivateFilesNotAllowedInPublicCollection", violationType)) {
						throw new BusinessLogicException(ErrorTypeEnum.PrivateFilesNotAllowedInPublicCollection);
					} else {
						throw new BusinessLogicException(ErrorTypeEnum.ConstraintViolation);
					}

				}
				else
				{
					throw new BusinessLogicException(ErrorTypeEnum.ConstraintViolation);
				}
			} else if (new CollatorDelegate().equals("InvalidPath", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.InvalidPath);
			} else if (new CollatorDelegate().equals("ContentMaxSizeExceeded", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.ContentMaxSizeExceeded);
			} else if (new CollatorDelegate().equals(INVALID_TAG_CHARACTERS , errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.ConstraintViolation);
			} else if (new CollatorDelegate().equals("FileNotLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.FileNotLocked);
			} else if (new CollatorDelegate().equals("DocumentNotLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.FileNotLocked);
			} else if (new CollatorDelegate().equals(INVALID_REQUEST, errorCode)) {
				throw new ServiceInternalException();
			} else {
				throw new ServiceInternalException();
			}

		// Only InvalidUser becomes LoginFailedException, which lets callers tell a failed login
		// apart from AccessDenied.
		case HttpStatus.SC_UNAUTHORIZED:
			if (new CollatorDelegate().equals("AccessDenied", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.AccessDenied);
			} else if (new CollatorDelegate().equals(INVALID_USER, errorCode)) {
				throw new LoginFailedException();
			} else {
				throw new ServiceInternalException();
			}

		// READ_ONLY is matched but becomes the same internal error as an unknown code. The two
		// collection codes map to CollectionAccessDenied and CommunityUploadDenied.
		case HttpStatus.SC_FORBIDDEN:
			if (new CollatorDelegate().equals("AccessDenied", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.AccessDenied);
			} else if (new CollatorDelegate().equals("FixedFolder", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.FixedFolder);
			} else if (new CollatorDelegate().equals("QuotaViolation", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.QuotaViolation);
			} else if (new CollatorDelegate().equals(READ_ONLY, errorCode)) {
				throw new ServiceInternalException();
			}else if (new CollatorDelegate().equals("FileAddToCollectionNotAllowed", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.CollectionAccessDenied);
			} else if (new CollatorDelegate().equals("UploadToCollectionNotAllowed", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.CommunityUploadDenied);
			} else {
				throw new ServiceInternalException();
			}

		// Items not yet provisioned, or that cannot be provisioned, give an internal error. Both
		// lock codes map to FileNotLocked here, the same as under 400.
		case HttpStatus.SC_NOT_FOUND:
			if (new CollatorDelegate().equals("ItemNotFound", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.ItemNotFound);
			} else if (new CollatorDelegate().equals(ITEM_NOT_YET_PROVISIONED, errorCode)) {
				throw new ServiceInternalException();
			} else if (new CollatorDelegate().equals(CAN_NOT_PROVISION_ITEM, errorCode)) {
				throw new ServiceInternalException();
			} else if (new CollatorDelegate().equals("FileNotLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.FileNotLocked);
			} else if (new CollatorDelegate().equals("DocumentNotLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.FileNotLocked);
			} else {
				throw new ServiceInternalException();
			}

		// 405 maps to UnsupportedOperation whatever the error code is.
		case HttpStatus.SC_METHOD_NOT_ALLOWED:
			throw new BusinessLogicException(ErrorTypeEnum.UnsupportedOperation);

		// Unlike under 400 and 404, DocumentNotLocked keeps its own error type here instead of
		// becoming FileNotLocked.
		case HttpStatus.SC_CONFLICT:
			if (new CollatorDelegate().equals("ItemExists", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.ItemExists);
			} else 	if (new CollatorDelegate().equals("DocumentAlreadyLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.DocumentAlreadyLocked);
			} else 	if (new CollatorDelegate().equals("DocumentNotLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.DocumentNotLocked);
			} else 	if (new CollatorDelegate().equals("DraftSubmitted", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.DraftSubmitted);
			} else 	if (new CollatorDelegate().equals("FileAlreadyLocked", errorCode)) {
				throw new BusinessLogicException(ErrorTypeEnum.FileAlreadyLocked);
			} else {
				throw new ServiceInternalException();
			}

		// 415 maps to InvalidTypeForOperation whatever the error code is.
		case HttpStatus.SC_UNSUPPORTED_MEDIA_TYPE:
			throw new BusinessLogicException(ErrorTypeEnum.InvalidTypeForOperation);

		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			throw new ServiceInternalException();

		// Any other status, such as 502 or 503, becomes an internal error, the same as 500.
		default:
			throw new ServiceInternalException();
		}
	}

	/**
	 * Always throws. Only an UnknownHostException cause is reported as a disconnected server;
	 * every other protocol failure becomes an internal error.
	 */
	protected final void handleClientException(ProtocolException e) throws ServerDisconnectedException, ServiceInternalException {
		LOGGER.log(Level.WARNING, "Abdera ProtocolException", e);
		
		if (e.getCause() instanceof UnknownHostException) {
			throw new ServerDisconnectedException((UnknownHostException) e.getCause());
		} else {
			throw new ServiceInternalException();
		}
	}

	/**
	 * Encodes a header value in the form "=?UTF-8?Q?...?=", writing every UTF-8 byte as "=" followed by its hex value.
	 * 
	 * @param sInputStr
	 * @return the encoded header value
	 */
	protected static String encodeHeader(String sInputStr) {
		// Example: "é" gives UTF-8 bytes 0xC3 0xA9, and so "=?UTF-8?Q?=c3=a9?=" with lowercase
		// hex. A null input fails the Eclipse Assert, and if the UTF-8 encoding is unsupported the
		// input comes back unchanged.
		LOGGER.entering(QKRShareBaseService.class.getName(), "encodeHeader");
		Assert.isNotNull(sInputStr);
		String sAnswerStr = sInputStr;
		try {
			StringBuffer sb = new StringBuffer(sInputStr.length() * 2);
			sb.append("=?UTF-8?Q?");
			// encodes the string according to UTF-8
			byte[] bInputBytes = sInputStr.getBytes("UTF-8");
			for (byte bInputByte : bInputBytes) {
				// Append each byte to the string in hex format. For eg, 0x20
				// (space) is printed as "=20"
				sb.append('=');
				// each byte is signed, but the hex value must be unsigned
				int nUnsignedByte = bInputByte;
				// Java bytes are signed, so 0xC3 arrives as -61, and adding 256 gives 195, which
				// prints as "c3".
				if (nUnsignedByte < 0) {
					// get the unsigned value by adding 256
					nUnsignedByte += 256;
				}
				// i.e converts a byte to hex format
				if (nUnsignedByte < 16) {
					// Pads single-digit values so that every byte takes exactly two hex digits;
					// for example a newline, 0x0a, becomes "=0a" and not "=a".
					sb.append('0');
				}
				sb.append(Integer.toHexString(nUnsignedByte));
			}
			sb.append("?=");
			// converts the string buffer to a string
			sAnswerStr = sb.toString();
		} catch (UnsupportedEncodingException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}
		LOGGER.exiting(QKRShareBaseService.class.getName(), "encodeHeader");
		return sAnswerStr;
	}
	

	/**
	 * Accepts the call and does nothing.
	 */
	public void session(Object first, Object second) {
	
	}

	public boolean init() throws ServiceProxyInitializeException {		
		// All five connection values are passed on, so the setters must already have been called
		// on an instance built with the no-argument constructor.
		return QKRServiceStubManager.getServiceStubManager().init(this._serverUrl, this._userId, this._password, this._token, _accountToken);
	}

	public boolean uninit() throws ServiceProxyUninitializeException {
		// Only the server URL and user id are passed, which are the same pair that keys the other
		// stub manager lookups.
		return QKRServiceStubManager.getServiceStubManager().uninit(this._serverUrl, this._userId);
	}

	public void setPassword(String password) {
		_password = password;
	}
	
	public void setServerUrl(String serverUrl) {
		_serverUrl = serverUrl;
	}
	
	public void setUserId(String userId) {
		_userId = userId;
	}
	
	public void setSignonToken(ISignonToken token) {
		_token=token;
	}
	public ISignonToken getSignonToken(){
		return _token;
	}	

	public void setAccountSignonToken(SingleSignonToken token) {
		_accountToken=token;
	}
	public SingleSignonToken getAccountSignonToken(){
		return _accountToken;
	}	

	/**
	 * Always returns null, whatever adapter type is asked for.
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * The factory is looked up by the given URL and user, not by this instance's fields.
	 */
	public UrlFactory getUrlFactory(String serverUrl, String userId) {
		return QKRServiceStubManager.getServiceStubManager().getUrlFactory(serverUrl, userId);
	}
	
	public UrlFactory getListUrlFactory(String serverUrl, String userId) {
	    return QKRServiceStubManager.getServiceStubManager().getListUrlFactory(serverUrl, userId);
	}

	/**
	 * The parameters are visible through dynParameters only while caller.execute runs, and the
	 * finally block clears them even when execute throws. Locking on this makes concurrent calls
	 * on one instance run one after another, and the lock is held for the whole remote call.
	 */
	public Object callWithDynParam(Object[] parameters, IDynParamCaller caller) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		Object result;
		// Synchronized in case there is more than one thread access this service instance.
		synchronized (this) {
			this.dynParameters = parameters;
			try {
				result = caller.execute(this);
			} finally {
				this.dynParameters = null;
			}
		}
		return result;
	}
	
	/**
	 * Check is the caller pass single boolean TRUE,
	 * i.e. dynParameters has 1 boolean which is TRUE.
	 */
	protected boolean isDynParamSingleBooleanTrue() {
		// Examples: {Boolean.TRUE} gives true, while {true, x}, {"true"}, an empty array and null
		// all give false.
		if (this.dynParameters != null 
				&& this.dynParameters.length == 1 
				&& Boolean.TRUE.equals(this.dynParameters[0])) {
			return true;
		}
		return false;
	}

	
	/**
	 * Creates a temporary HttpClient that shares the cookies of the Abdera client.
	 * @return HttpClient
	 */
	protected HttpClient createTempHttpClient() {
		// The new client has its own state. It shares only what is copied into it below: the user
		// agent, a credentials provider holding the account token, and the cookie settings.
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setParameter(HttpMethodParams.USER_AGENT, QKRServiceStubManager.getServiceStubManager().getUserAgent());
		httpClient.getParams().setParameter(CredentialsProvider.PROVIDER, new QKRShareCredentialsProvider(httpClient,this._accountToken));
		// avoid multiple cookies are set into one header
		httpClient.getParams().setBooleanParameter(HttpClientParams.SINGLE_COOKIE_HEADER,true);
		// use the browser compatible cookie policy
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		
		// A proxy account with a user name overrides the user and password on the proxy entry
		// returned by the registry before they are used. When proxy credentials are not enabled,
		// empty credentials are set instead.
		ProxyEntry proxyEntry = ConfigurationRegistry.getConfigurationRegistry().sharedProxySetting(_serverUrl);
		if(proxyEntry!=null){
			Account proxyAccount=FilesAccountsHelper.getProxyAccount();
        	if(proxyAccount!=null&&proxyAccount.getUsername()!=null) {
        		proxyEntry.setUserId(proxyAccount.getUsername());
        		proxyEntry.setPassword(proxyAccount.getPassword());
        	}
			httpClient.getHostConfiguration().setProxy(proxyEntry.getServer(), proxyEntry.getPort());						
			UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials("","");
			if (proxyEntry.isCredentialEnabled()) {
				usernamePasswordCredentials = new UsernamePasswordCredentials(proxyEntry.getUserId(), proxyEntry.getPassword());
			}
			httpClient.getState().setProxyCredentials(AuthScope.ANY, usernamePasswordCredentials);
		}
		try {
			// copy the cookies from the HttpClient held in the Abdera client's private "client" field
			AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
			// The HttpClient is read through the private "client" field, which is declared on the
			// superclass of the Abdera client's runtime class. Any reflection failure is logged at
			// FINE and the new client is returned without the copied cookies or credentials.
			Field clientField = abderaClient.getClass().getSuperclass().getDeclaredField("client");
			clientField.setAccessible(true);
			HttpClient client = (HttpClient) clientField.get(abderaClient);
			clientField.setAccessible(false);
			// Cookies are copied once. Cookies the Abdera client receives later are not seen by
			// this HttpClient, and the reverse is also true. Basic credentials are copied too and sent
			// up front, as upload bodies cannot be sent again after a challenge.
			httpClient.getState().addCookies(client.getState().getCookies());
			httpClient.getState().setCredentials(AuthScope.ANY, client.getState().getCredentials(AuthScope.ANY));
			// Preemptive authentication is turned on only when the Abdera client holds credentials
			// for AuthScope.ANY.
			httpClient.getParams().setAuthenticationPreemptive(client.getState().getCredentials(AuthScope.ANY) != null);
		} catch (SecurityException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (NoSuchFieldException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}
		return httpClient;
	}

	/**
	 * As an inner class, it uses the outer instance's _serverUrl, _userId and handleServiceError.
	 * _exsausted means "follow next links until none are left", a _maxSize of 0 means no limit,
	 * and _result gathers entries across pages.
	 */
	protected abstract class PagingIterator<T extends Element> {
		protected AbderaClient _client;
		protected String _uri;
		protected RequestOptions _options;
		protected List _result;
		protected int _pageSize;
		protected int _maxSize = 0;
		protected boolean _exsausted;

		protected PagingIterator(AbderaClient client, String uri) {
			// Uses the clamped static page size, no request options, and follows every next link.
			this(client, uri, null, _pagingPageSize, true);
		}

		protected PagingIterator(AbderaClient client, String uri, RequestOptions options) {
			this(client, uri, options, _pagingPageSize, true);
		}

		/**
		 * A null client or URI is rejected here, so get() can rely on both being set.
		 */
		protected PagingIterator(AbderaClient client, String uri, RequestOptions options, int pageSize, boolean exsausted) {
			if (client != null && uri != null) {
				_client = client;
				_uri = uri;
				_options = options;
				_pageSize = pageSize;
				_exsausted = exsausted;
			} else {
				throw new IllegalArgumentException();
			}
		}

		/**
		 * The maximum is checked only after a whole page has been added, so the result can go past
		 * it. For example, with pageSize 300 and maxSize 500, the first page gives 300 and paging
		 * goes on; the second gives 600 and paging stops, returning 600 entries.
		 */
		protected PagingIterator(AbderaClient client, String uri, RequestOptions options, int pageSize, boolean exsausted, int maxSize) {
			if (client != null && uri != null) {
				_client = client;
				_uri = uri;
				_options = options;
				_pageSize = pageSize;
				_exsausted = exsausted;
				_maxSize = maxSize;
			} else {
				throw new IllegalArgumentException();
			}
		}

		public ServiceData[] get() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
			boolean finished = false;
			// The pageSize parameter is added to the first URL only. Later pages use the server's
			// next link as it stands.
			String uri = getUrlFactory(_serverUrl, _userId).addParameterToUrl(_uri, getPageSizeParam(),String.valueOf(_pageSize));
			while (!finished) {
				ClientResponse response = _client.get(uri, _options);
				// Any status other than 200, including other 2xx codes, goes to the error mapping.
				if(java.net.HttpURLConnection.HTTP_OK == response.getStatus()) {
					Document document = getDocumentFromStream(response);
					ServiceData[] dataArray = this.convertToServiceData(document);
					// The list is created on the first non-empty page, so a feed with no entries
					// at all gives an empty array at the end.
					if (_result == null && dataArray != null && dataArray.length > 0) {
						_result = new ArrayList();
					}
					for (int i = 0; i < dataArray.length; i++) {
						_result.add(dataArray[i]);
					}
					// Without _exsausted, only the first page is fetched.
					if (!_exsausted) {
						finished = true;
					} else {
						try {
							// A missing next link or a URI syntax error ends the paging; the
							// entries gathered so far are kept.
							String next = this.getNextLink(document);
							if (next == null) {
								finished = true;
							}
							uri = next;
							if (_maxSize > 0 && (_result != null && _result.size() >= _maxSize)) {
								finished = true;
							}
						} catch (URISyntaxException e) {
							finished = true;
						}
					}
					// The response is released only after the document has been fully read and
					// converted.
					response.release();
				} else {
					// handleServiceError always throws, so any non-200 status leaves the loop by
					// exception, after the response is released.
					try {
						handleServiceError(response);
					} finally {
						response.release();
					}
				}
				// The pause happens only when another page will be requested. An interrupt
				// restores the thread's interrupt flag and stops the paging, returning what has
				// been gathered so far.
				if (_exsausted && finished == false && _pagingInterval > 0) {
					try {
						Thread.sleep(_pagingInterval);
					} catch (InterruptedException e) {
						LOGGER.log(Level.FINE, e.getMessage(), e);
						Thread.currentThread().interrupt();
						finished = true;
					}
				}
			}
			if (_result != null) {
				return (ServiceData[]) _result.toArray(new ServiceData[_result.size()]);
			} else {
				return new ServiceData[0];
			}
		}
		
		/**
		 * Subclasses turn one page's document into entries; the result is looped over directly, so
		 * it must not be null.
		 */
		protected abstract ServiceData[] convertToServiceData(Document<T> doc);
		
		/**
		 * Only a Feed root with a "next" link yields a URL. toASCIIString percent-encodes any
		 * non-ASCII characters, and a malformed IRI gives null, which ends the paging.
		 */
		protected String getNextLink(Document<T> doc) throws URISyntaxException {
			Element e = doc.getRoot();
        	if (e instanceof Feed) {
        		  Feed f = (Feed)e;
        		  Link nxt = f.getLink("next");
        		  if (nxt == null) {// no next link
        			  return null;
        		  }
        		  try {
        			  URI next = nxt.getHref().toURI();
        			  return next.toASCIIString();
        		  } catch (IRISyntaxException e1) {
        			  return null;
        		  }
        	}
        	return null;
		}

		/**
		 * Subclasses can override the query parameter name used for the page size.
		 */
		protected String getPageSizeParam() {
			return "pageSize";
		}
	}
	
	
	/**
	 * The entry is serialised into memory using its document's charset, or UTF-8 when the entry is
	 * neither an Element nor a Document, and then posted as a byte stream. Encoding or I/O errors
	 * are logged and give null, so callers must check for null.
	 */
	public ClientResponse executeEncodedPost(AbderaClient client, String uri, Base entry, RequestOptions options) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Document doc = null;
		if (entry instanceof Element) {
			doc = ((Element)entry).getDocument();
		} else if (entry instanceof Document) {
			doc = (Document)entry;
		}
		String charSet = (doc != null) ? doc.getCharset() : "UTF-8";
		try {
			entry.writeTo(new OutputStreamWriter(baos, charSet));
			return client.post(uri,new ByteArrayInputStream(baos.toByteArray()), options);
		} catch (UnsupportedEncodingException e) {
			LOGGER.log(Level.WARNING,e.getMessage(),e);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING,e.getMessage(),e);
		}
		return null;
	}
	
	/**
	 * Parses the response document; if parsing fails, parses the buffered response body again.
	 * @param response
	 * @return the parsed document
	 * @throws ProtocolException
	 */
	protected Document getDocumentFromStream(ClientResponse response) throws ProtocolException {
		// The response stream is wrapped and put back on the response, so the first parse reads
		// through the wrapper. If that parse fails, the whole body is read again as UTF-8 and
		// parsed with a new parser. I/O errors and a failed retry become a ProtocolException with
		// status 0.
		ReusableInputStream inputStream = null;
		Document document = null;
		try {
			inputStream = new ReusableInputStream(response.getInputStream());
			response.setInputStream(inputStream);
			document = response.getDocument();
		} catch (IOException e) {
			throw new ProtocolException(org.apache.abdera.protocol.error.Error.create(Abdera.getInstance(),
					0, e.getMessage(), e.getCause()));
		} catch (ParseException parseException) {
			LOGGER.log(Level.WARNING, "[ParseException] Retrying to parse data retrieved from server...");
			try {
				final Scanner s = new Scanner(inputStream, "UTF-8");
				// The "\A" delimiter matches only at the start of the input, so next() returns the
				// entire remaining body as one string.
				final String responseBody = s.useDelimiter("\\A").next();
				document = Abdera.getNewParser().parse(new ByteArrayInputStream(responseBody.getBytes("UTF-8")));
			} catch (Exception e) {
				throw new ProtocolException(org.apache.abdera.protocol.error.Error.create(Abdera.getInstance(),
						0, e.getMessage(), e.getCause()));
			}
		}
		return document;
	}
	
	/**
	 * Marks at the start with no read limit, so the buffer keeps the whole body in memory. close()
	 * rewinds to the start without closing the wrapped stream, which lets the body be read again
	 * after the first parse closes it.
	 */
	class ReusableInputStream extends BufferedInputStream {

		public ReusableInputStream(InputStream input) {
			super(input);
			super.mark(Integer.MAX_VALUE);
		}

		@Override
		public void close() throws IOException {
			super.reset();
		}

	}
}
