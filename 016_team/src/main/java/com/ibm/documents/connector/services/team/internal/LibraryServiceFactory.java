/*
 * Creates LibraryService stubs from the generated locator for a given URL and passes each one to
 * initStub for the header handler, credentials and message container. instance() creates one
 * shared factory lazily. Because the base class keeps only the latest container, setLibraryId on
 * this factory changes only the stub made last.
 */
package com.ibm.documents.connector.services.team.internal;

import com.ibm.content.clb.webservices.LibraryService_PortType;
import com.ibm.content.clb.webservices.LibraryService_ServiceLocator;

import java.net.URL;
import java.util.Map;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

/**
 * JAXRPC Class encapsulating generated LibraryService wrapper.
 * 
 */
public class LibraryServiceFactory extends BaseServiceFactory {

	private static LibraryServiceFactory factory = null;

	public static LibraryServiceFactory instance() {

		if (factory == null) {

			factory = new LibraryServiceFactory();
		}
		return factory;
	}

	/**
	 * Method to initialize and return LibraryService Stub.
	 * @param url URL to the team library service
	 * @throws ServiceException SOAP Service Exception
	 * @see javax.xml.rpc.ServiceException
	 */
	public LibraryService_PortType createService(final URL url,
			final String userId, final String password, final String locale,
			final String serviceVersion) throws ServiceException {

		// Shorter form that passes no extra headers, so the container's extra-header map stays
		// null.
		return createService(url, userId, password, locale, serviceVersion, null);
	}

	public LibraryService_PortType createService(final URL url,
			final String userId, final String password, final String locale,
			final String serviceVersion, final Map extraHeaders) throws ServiceException {
		
		LibraryService_ServiceLocator serviceLocator = new LibraryService_ServiceLocator();

		LibraryService_PortType service;

		service = serviceLocator.getLibraryService(url);

		// setCookies is passed as false here, while the content and document factories forward the
		// caller's flag.
		initStub("http://webservices.clb.content.ibm.com", "LibraryService",
				userId, password, locale, serviceVersion, (Stub) service,
				serviceLocator.getHandlerRegistry(), false, extraHeaders);

		return service;
	}
}
