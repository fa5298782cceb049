/*
 * Fetches the signed-in user's record from the remote content service and returns it as
 * ServiceData, while the three search methods throw UnsupportedOperationException. getUser gets a
 * content service stub from QKRServiceStubManager for the inherited _serverUrl and _userId. It
 * keeps the user only from a response with no error, and otherwise passes the error to the
 * inherited handleServiceError. Login, service and remote exceptions each go to their own
 * inherited handler. Whatever userInfo holds afterwards is converted with the inherited context.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.UserInfo;
import com.ibm.content.clb.webservices.UserResponse;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IUserService;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

public class QKRTeamUserService extends QKRTeamBaseService implements IUserService {

	/**
	 * Class.toString() yields "class " followed by the qualified name, so the logger's name
	 * carries that prefix rather than the bare class name.
	 */
	private static final Logger LOGGER = Logger.getLogger(QKRTeamUserService.class.toString());
		
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IUserService#getUser()
	 */
	@Override
	public ServiceData getUser() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getUser");
		// Stays null unless an error-free response arrives, so if a handler returns normally the
		// final conversion is given null.
		UserInfo userInfo = null;
		try {
			UserResponse userResponse = QKRServiceStubManager.getServiceStubManager().getContentService(_serverUrl, _userId).getUser();
			if (userResponse != null && userResponse.getError() == null) {
				userInfo = userResponse.getUser();
			} else {
				// A missing response is reported as a null error, so handleServiceError sees both
				// the missing-response and the error-response case.
				handleServiceError(userResponse != null ? userResponse.getError() : null);
			}
		} catch (com.ibm.content.clb.webservices.exception.LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		LOGGER.exiting(this.getClass().getName(), "getUser");
		// Conversion runs after the try, so it also runs on the paths where a handler returned
		// without throwing.
		return QKRServiceDataUtil.convert2ServiceData(userInfo, getContext());
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IUserService#findUsers(java.lang.String)
	 */
	@Override
	public ServiceData[] findUsers(String name) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		throw new java.lang.UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IUserService#findGroups(java.lang.String)
	 */
	@Override
	public ServiceData[] findGroups(String name) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		throw new java.lang.UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.services.spi.IUserService#findDirectoryUsers(java.lang.String)
	 */
	@Override
	public ServiceData[] findDirectoryUsers(String name) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		throw new java.lang.UnsupportedOperationException();
	}

}
