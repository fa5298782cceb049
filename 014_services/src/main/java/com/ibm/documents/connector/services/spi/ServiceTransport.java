package com.ibm.documents.connector.services.spi;

/**
 * The constructor is private, so these two constants are the only instances, and they can be
 * compared with ==.
 */
public class ServiceTransport {

	// the connector services (SOAP and Atom) of the document servers
	public static final ServiceTransport QCS_TRANSPORT = new ServiceTransport();

	// Content Management Interoperability Services
	public static final ServiceTransport CMIS_TRANSPORT = new ServiceTransport();

	private ServiceTransport() {

	}

}
