/*
 * Mutable holder for the context of one service message: user id, locale, service version, library
 * id, an exception and a map of extra HTTP headers. Its public string constants serve as the
 * labels in toString and can be used as key names by callers.
 */
package com.ibm.documents.connector.services.share.internal;

import java.util.Map;

/**
 * Holds the context of a service message.
 * 
 */
public class MessageContainer {
    public static final String USER_ID = "userId";

    public static final String LOCALE = "locale";

    public static final String MESSAGE = "message";

    public static final String SERVICE_VERSION = "serviceVersion";
    
    public static final String LIBRARY_IDENTIFIER = "libraryId";

    private String userId = null;

    private String locale = null;

    private String serviceVersion = null;

    /**
     * Holds an error raised while handling the message. It is null when there is none.
     */
    private Exception exception = null;
    
    private String libraryId = null;

    /**
     * A raw Map of extra HTTP headers, stored by reference as given.
     */
    private Map extraHeaders = null;

    /**
     * Output a message for printing
     * 
     */
    @Override
    public String toString() {
        // Null fields print as "null", giving for example "[userId=u1, locale=en,
        // serviceVersion=1.0.0, exception=null, libraryId=null]". extraHeaders is left out of the
        // output.
        StringBuffer str = new StringBuffer(100);
        str.append("[");
        str.append(USER_ID);      str.append("=");    str.append(userId);
        str.append(", "); str.append(LOCALE);       str.append("=");    str.append(locale);
        str.append(", "); str.append(SERVICE_VERSION);     str.append("=");    str.append(serviceVersion);
        str.append(", "); str.append("exception");       str.append("=");    str.append(exception);
        str.append(", "); str.append(LIBRARY_IDENTIFIER);   str.append("=");    str.append(libraryId);
        str.append("]");

        return str.toString();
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

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the serviceVersion
     */
    public String getServiceVersion() {
        return serviceVersion;
    }

    /**
     * @param serviceVersion the serviceVersion to set
     */
    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    /**
     * Get the extra http headers.
     */
    public Map getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Set the extra http headers.
     */
    public void setExtraHeaders(Map extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
    }


}
