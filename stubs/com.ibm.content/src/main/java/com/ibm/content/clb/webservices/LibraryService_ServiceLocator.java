// Stands for the content server's LibraryService locator: an Axis service whose port is a real Axis client stub.
package com.ibm.content.clb.webservices;

public class LibraryService_ServiceLocator extends org.apache.axis.client.Service {
	public LibraryService_PortType getLibraryService(java.net.URL endpoint) throws javax.xml.rpc.ServiceException {
		return new ClbPortStub(endpoint, this, "LibraryService");
	}
}
