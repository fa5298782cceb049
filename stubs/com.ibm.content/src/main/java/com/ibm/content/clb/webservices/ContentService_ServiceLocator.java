// Stands for the content server's ContentService locator: an Axis service whose port is a real Axis client stub.
package com.ibm.content.clb.webservices;

public class ContentService_ServiceLocator extends org.apache.axis.client.Service {
	public ContentService_PortType getContentService(java.net.URL endpoint) throws javax.xml.rpc.ServiceException {
		return new ClbPortStub(endpoint, this, "ContentService");
	}
}
