/*
 * Creates DocumentService stubs from the generated locator for a given URL and passes each one to
 * initStub, which adds the header handler, HTTP credentials and message container. instance()
 * creates one shared factory lazily. Because the base class keeps only the latest container,
 * setLibraryId on this factory changes only the stub created last.
 */
package com.ibm.documents.connector.services.team.internal;

import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.DocumentService_ServiceLocator;

import java.net.URL;
import java.util.Map;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

/**
 * JAXRPC Class encapsulating generated DocumentService wrapper.
 * 
 */
public class DocumentServiceFactory extends BaseServiceFactory {
	
	private static DocumentServiceFactory factory = null;

	public static DocumentServiceFactory instance() {

		if (factory == null) {

			factory = new DocumentServiceFactory();
		}
		return factory;
	}

	/**
	 * Method to initialize and return DocumentService Stub.
	 * @param url URL to the team library service
	 * @throws ServiceException SOAP Service Exception
	 * @see javax.xml.rpc.ServiceException
	 */
	public DocumentService_PortType createService(final URL url,
			final String userId, final String password, final String locale,
			final String serviceVersion, final boolean setCookies) throws ServiceException {

		// Shorter form that passes no extra headers, so the container's extra-header map stays
		// null.
		return createService(url, userId, password, locale, serviceVersion, setCookies, null);
	}

	public DocumentService_PortType createService(final URL url,
			final String userId, final String password, final String locale,
			final String serviceVersion, final boolean setCookies, final Map extraHeaders) throws ServiceException {
		
		DocumentService_ServiceLocator serviceLocator = new DocumentService_ServiceLocator();

		DocumentService_PortType service;

		service = serviceLocator.getDocumentService(url);

		// The namespace and local part form the QName under which ClientHandler is registered in
		// this locator's handler registry.
		initStub("http://webservices.clb.content.ibm.com", "DocumentService",
				userId, password, locale, serviceVersion, (Stub) service,
				serviceLocator.getHandlerRegistry(), setCookies, extraHeaders);

		return service;
	}
}
