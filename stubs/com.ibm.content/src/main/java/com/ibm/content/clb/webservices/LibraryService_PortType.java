// Stands for the content server's LibraryService port: the libraries (business components) a user sees.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbCategoryType;

public interface LibraryService_PortType extends java.rmi.Remote {
	ClbLibraryResponse getBusinessComponent(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbLibrariesResponse getBusinessComponents(String id, String path, ClbCategoryType[] categories) throws java.rmi.RemoteException, ServiceException, LoginException;
}
