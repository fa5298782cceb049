// Stands for the content server's ContentService port: server description and the signed-on user.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;

public interface ContentService_PortType extends java.rmi.Remote {
	ServerInfoResponse getServerInfo() throws java.rmi.RemoteException, ServiceException, LoginException;
	UserResponse getUser() throws java.rmi.RemoteException, ServiceException, LoginException;
}
