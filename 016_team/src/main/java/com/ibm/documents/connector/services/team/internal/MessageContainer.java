/*
 * Holds the per-stub values that ClientHandler turns into SOAP header elements, plus any
 * SOAPException it records. BaseServiceFactory fills the container and stores it on the stub, and
 * the handler reads it on every request. A setter called later therefore changes the headers of
 * later calls through that stub. A null field means its header is left out.
 */
package com.ibm.documents.connector.services.team.internal;

import java.util.Map;

/**
 * Container class used to store information needed for adding the SOAP header or returning SOAP exception.
 * 
 */
public class MessageContainer {

	/**
	 * The string constants are the local names of the SOAP header elements ClientHandler writes,
	 * except MESSAGE, which is the stub property key that holds this container.
	 */
	public static final String USER_ID = "userId"; //$NON-NLS-1$

	public static final String LOCALE = "locale"; //$NON-NLS-1$

	public static final String MESSAGE = "message"; //$NON-NLS-1$
	
	public static final String SERVICE_VERSION= "serviceVersion"; //$NON-NLS-1$
	
	public static final String LIBRARY_IDENTIFIER = "libraryId"; //$NON-NLS-1$
	
	public static final String SCOPE_IDENTIFIER = "scopeId"; //$NON-NLS-1$
	
	public static final String SCOPE_PATH = "scopePath"; //$NON-NLS-1$
	
	private String userId = null;

	private String locale = null;
	
	private String serviceVersion = null;
	
	/**
	 * Set by ClientHandler when adding a header fails, and nothing in the handler resets it, so
	 * one failure stays recorded for later requests.
	 */
	private Exception exception = null;
	
	private String libraryId = null;
	
	private String scopeId = null;

	private String scopePath = null;

	/* This is a map of extra headers to be used in addition
	 * to standard ones above 
	 */
	private Map extraHeaders = null;

	/**
	 * Prints userId, locale, serviceVersion, exception and libraryId, and leaves out scopeId,
	 * scopePath and extraHeaders.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer(100);

		sb.append("[");

		sb.append("userId=");

		sb.append(userId);

		sb.append(", locale=");

		sb.append(locale);
		
		sb.append(", serviceVersion=");

		sb.append(serviceVersion);		

		sb.append(", exception=");

		sb.append(exception);

		sb.append(", libraryId=");

		sb.append(libraryId);
		
		sb.append("]");

		return sb.toString();

	}

	public Exception getException() {

		return exception;
	}

	public void setException(Exception exception) {

		this.exception = exception;
	}

	public String getLocale() {

		return locale;
	}

	public void setLocale(final String locale) {

		this.locale = locale;
	}

	public String getUserId() {

		return userId;
	}

	public void setUserId(final String userId) {

		this.userId = userId;
	}
	
	public String getServiceVersion() {
	
		return serviceVersion;
	}
	
	public void setServiceVersion(final String serviceVersion) {
	
		this.serviceVersion = serviceVersion;
	}

	public Map getExtraHeaders() {

		return extraHeaders;
	}

	public void setExtraHeaders(Map extraHeaders) {

		this.extraHeaders = extraHeaders;
	}
	
	public String getLibraryId() {
	
		return libraryId;
	}
	
	public void setLibraryId(final String libraryId) {
	
		this.libraryId = libraryId;
	}
	

	public void setScopeId(final String scopeId) {
		
		this.scopeId = scopeId;	
	}
	
	public String getScopeId() {
		
		return scopeId;
	}

	public String getScopePath() {

		return scopePath;
	}

	public void setScopePath(final String scopePath) {

		this.scopePath = scopePath;
	}
}
