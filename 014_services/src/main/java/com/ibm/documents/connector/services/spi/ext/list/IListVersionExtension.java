package com.ibm.documents.connector.services.spi.ext.list;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Version operations keyed by fileId. downloadVersion returns a String rather than ServiceData,
 * takes a destination path for the version content, and reports progress through a
 * SubProgressMonitor drawn from a caller's parent monitor.
 */
public interface IListVersionExtension extends IServiceExtension {

	/**
	 * @param fileId
	 * @return versions
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getVersions(String fileId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param fileId
	 * @param versionId
	 * @return version
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData restoreVersion(String fileId, String versionId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * @param fileId
	 * @param versionId
	 * @param versionDestinationPath
	 * @param subMonitor
	 * @return version
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public String downloadVersion(String fileId, String versionId, String versionDestinationPath, SubProgressMonitor subMonitor) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;
}
