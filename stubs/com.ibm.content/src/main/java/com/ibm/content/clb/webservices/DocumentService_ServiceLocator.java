// Stands for the content server's DocumentService locator: an Axis service whose port is a real Axis client stub.
package com.ibm.content.clb.webservices;

public class DocumentService_ServiceLocator extends org.apache.axis.client.Service {
	public DocumentService_PortType getDocumentService(java.net.URL endpoint) throws javax.xml.rpc.ServiceException {
		return new ClbPortStub(endpoint, this, "DocumentService");
	}
}
