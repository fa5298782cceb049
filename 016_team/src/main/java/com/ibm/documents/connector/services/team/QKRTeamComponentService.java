/*
 * Looks up this provider's document libraries, called components, through the library-service stub
 * that QKRServiceStubManager keeps for the inherited server URL and user id. The lookups by id, by
 * path, by page and by category share one pattern: they call the service, throw through
 * handleServiceError when the response is missing or carries an error, map caught exceptions with
 * the base-class handlers, and convert the resulting ClbLibrary objects to ServiceData with the
 * shared context. Each library returned passes through correctShareLibraryPath before conversion.
 * The remaining interface methods throw UnsupportedOperationException.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbLibrariesResponse;
import com.ibm.content.clb.webservices.ClbLibraryResponse;
import com.ibm.content.clb.webservices.PageParams;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbCategoryType;
import com.ibm.content.clb.xsd.model.ClbLibrary;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * IComponentService implementation for Quickr WS service provider.
 * 
 */
public class QKRTeamComponentService extends QKRTeamBaseService implements IComponentService
{

    private final static Logger LOGGER = Logger.getLogger(QKRTeamComponentService.class.toString());


    /**
     * Creates a service with no connection settings; the inherited setters supply them before
     * init.
     */
    public QKRTeamComponentService ()
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getAllComponents()
     */
    public ServiceData[] getAllComponents () throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        // Not supported by this provider.

        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getComponentById(java.lang.String)
     */
    public ServiceData getComponentById (String componentId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getComponentById");
        // A null id is refused before any remote call is made.
        if (componentId == null) throw new NullPointerException();
        ClbLibrary lib = null;

        try
        {
            ClbLibraryResponse libResponse = null;
            // The first argument selects by id and the second, left null, by path;
            // getComponentByPath fills them the other way round.
            libResponse = QKRServiceStubManager.getServiceStubManager().getLibraryService(_serverUrl,
                    _userId).getBusinessComponent(componentId, null);
            // A missing response or an error response throws BusinessLogicException through
            // handleServiceError, so the conversion below runs only on success.
            if (libResponse == null || libResponse.getError() != null)
            {

                handleServiceError(libResponse != null ? libResponse.getError() : null);
            }
            else
            {
                lib = libResponse.getLibrary();
                correctShareLibraryPath(lib);
            }

        }
        catch (LoginException e)
        {
            // Each handler always throws, so reaching the return below means the lookup succeeded.
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getComponentById");
        // Converts using the context that getContext has just updated with the server's service
        // version.
        return QKRServiceDataUtil.convert2ServiceData(lib, getContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getComponentByPath(java.lang.String)
     */
    public ServiceData getComponentByPath (String componentPath) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "componentPath");
        // A null path is refused before any remote call is made.
        if (componentPath == null) throw new NullPointerException();
        ClbLibrary lib = null;
        try
        {
            ClbLibraryResponse libResponse = null;
            // The same service call as getComponentById, keyed by path instead of by id.
            libResponse = QKRServiceStubManager.getServiceStubManager().getLibraryService(_serverUrl,
                    _userId).getBusinessComponent(null, componentPath);
            if (libResponse == null || libResponse.getError() != null)
            {

                handleServiceError(libResponse != null ? libResponse.getError() : null);
            }
            else
            {
                lib = libResponse.getLibrary();
                correctShareLibraryPath(lib);
            }

        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "componentPath");
        return QKRServiceDataUtil.convert2ServiceData(lib, getContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getComponentByUserId(java.lang.String)
     */
    public ServiceData getComponentByUserId (String userId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        // Not supported by this provider.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getComponentsByPage(int, int)
     */
    public ServiceData[] getComponentsByPage (int start, int range) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getComponentsByPage");
        ClbLibrary[] libs = null;
        try
        {
            // Requests the libraries of both document-manager categories at once, with neither an
            // id nor a path filter.
            ClbCategoryType[] categories = { ClbCategoryType.DocumentManager, ClbCategoryType.PersonalDocumentManager };
            PageParams params = new PageParams();
            params.setStartIndex(start);
            params.setCount(range);
            params.setEncodedPageState(""); // don't support pagination yet.

            // The stub is fetched from the shared manager again on each call, by the current URL
            // and user id.
            ClbLibrariesResponse libsResponse = QKRServiceStubManager.getServiceStubManager().getLibraryService(
                    _serverUrl, _userId).getBusinessComponents(null, null, categories);

            if (libsResponse == null || libsResponse.getError() != null)
            {

                handleServiceError(libsResponse != null ? libsResponse.getError() : null);
            }
            else
            {
                // A response without a library list counts as zero libraries, giving an empty
                // result rather than null.
                if (libsResponse.getLibraries() != null)
                {
                    libs = libsResponse.getLibraries();
                    if (libs != null)
                    {
                        for (int i = 0; i < libs.length; i++)
                        {
                            correctShareLibraryPath(libs[i]);
                        }
                    }
                }
                else
                {
                    libs = new ClbLibrary[0];
                }
            }

        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        LOGGER.exiting(this.getClass().getName(), "getComponentsByPage");
        // At this point libs is not null: a missing list became an empty array and every error
        // path has thrown.
        return QKRServiceDataUtil.convert2ServiceDataArray(libs, getContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getTypedComponents(com.ibm.documents.connector.services.data.ComponentCategoryEnum[])
     */
    public ServiceData[] getTypedComponents (ComponentCategoryEnum[] categoryEnums) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getTypedComponents");
        // A null array is refused before any remote call is made.
        if (categoryEnums == null) throw new NullPointerException();
        ClbLibrary[] libs = null;
        try
        {
            // Category types keep the index of their input: [DOCUMENT_MANAGER, SHARE_DOCUMENT,
            // ENTRY_DOCUMENT] becomes [DocumentManager, null, PersonalDocumentManager]. Any other
            // value, including a null entry, throws IllegalStateException.
            ClbCategoryType[] categoryTypes = new ClbCategoryType[categoryEnums.length];
            for (int i = 0; i < categoryEnums.length; i++)
            {
                if (ComponentCategoryEnum.DOCUMENT_MANAGER.equals(categoryEnums[i]))
                    categoryTypes[i] = ClbCategoryType.DocumentManager;
                else if (ComponentCategoryEnum.SHARE_DOCUMENT.equals(categoryEnums[i]))
                {
                    // no category type is set for share documents
                }
                else if (ComponentCategoryEnum.ENTRY_DOCUMENT.equals(categoryEnums[i]))
                    categoryTypes[i] = ClbCategoryType.PersonalDocumentManager;
                else throw new IllegalStateException();
            }

            // The array is sent as the category filter with any null slots in it, and with neither
            // an id nor a path filter.
            ClbLibrariesResponse libsResponse = QKRServiceStubManager.getServiceStubManager().getLibraryService(
                    _serverUrl, _userId).getBusinessComponents(null, null, categoryTypes);

            if (libsResponse == null || libsResponse.getError() != null)
            {

                handleServiceError(libsResponse != null ? libsResponse.getError() : null);
            }
            else
            {
                // As in getComponentsByPage, a missing list becomes an empty array, so the
                // conversion below always receives an array.
                if (libsResponse.getLibraries() != null)
                {
                    libs = libsResponse.getLibraries();
                    for (int i = 0; i < libs.length; i++)
                    {
                        correctShareLibraryPath(libs[i]);
                    }
                }
                else
                {
                    libs = new ClbLibrary[0];
                }
            }

        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        LOGGER.exiting(this.getClass().getName(), "getTypedComponents");
        return QKRServiceDataUtil.convert2ServiceDataArray(libs, getContext());
    }

    /**
     * Every library that a lookup returns is passed through here before it is converted.
     */
    private void correctShareLibraryPath (ClbLibrary lib)
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getMyComponent()
     */
    public ServiceData getMyComponent () throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException
    {
        // Not supported by this provider.

        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#findComponentsByTitle(java.lang.String)
     */
    public ServiceData[] findComponentsByTitle (String componentTitle) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        // Not supported by this provider.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getComponentByParentId(java.lang.String)
     */
    public ServiceData getComponentByParentId (String parentId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        // Not supported by this provider.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IComponentService#getMyShareComponents()
     */
    public ServiceData[] getMyShareComponents () throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        // Not supported by this provider.
        throw new UnsupportedOperationException();
    }
}
