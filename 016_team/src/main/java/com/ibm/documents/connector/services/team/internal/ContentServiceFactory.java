/*
 * Creates ContentService stubs from the generated locator for a given URL and passes each one to
 * initStub, which attaches the header handler, credentials and message container. instance()
 * creates one shared factory lazily. Because the base class keeps only the latest container,
 * setLibraryId on this factory targets the stub built last.
 */
package com.ibm.documents.connector.services.team.internal;

import com.ibm.content.clb.webservices.ContentService_PortType;
import com.ibm.content.clb.webservices.ContentService_ServiceLocator;

import java.net.URL;
import java.util.Map;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

/**
 * JAXRPC Class encapsulating generated ContentService wrapper.
 * 
 */
public class ContentServiceFactory extends BaseServiceFactory {

	private static ContentServiceFactory factory = null;

	public static ContentServiceFactory instance() {

		if (factory == null) {

			factory = new ContentServiceFactory();
		}
		return factory;
	}

	/**
	 * Method to initialize and return ContentService Stub.
	 * @param url URL to the team library service
	 * @throws ServiceException SOAP Service Exception
	 * @see javax.xml.rpc.ServiceException
	 */
	public ContentService_PortType createService(final URL url,
			final String userId, final String password, final String locale,
			final String serviceVersion, final boolean setCookies) throws ServiceException {

		// Shorter form that passes no extra headers, so the container's extra-header map stays
		// null.
		return createService(url, userId, password, locale, serviceVersion, setCookies, null);
	}

	public ContentService_PortType createService(final URL url,
			final String userId, final String password, final String locale,
			final String serviceVersion, final boolean setCookies, final Map extraHeaders) throws ServiceException {
		
		ContentService_ServiceLocator serviceLocator = new ContentService_ServiceLocator();

		ContentService_PortType service;

		service = serviceLocator.getContentService(url);

		// The namespace and local part form the QName under which ClientHandler is registered in
		// this locator's handler registry.
		initStub("http://webservices.clb.content.ibm.com", "ContentService",
				userId, password, locale, serviceVersion, (Stub) service,
				serviceLocator.getHandlerRegistry(), setCookies, extraHeaders);

		return service;
	}
}
