/*
 * Shared base for this provider's team services: it holds the server URL, user id, password and
 * sign-on token, and reaches the SOAP stubs through the singleton QKRServiceStubManager, which
 * looks them up by URL and user id. init hands these fields to the manager and uninit drops the
 * stubs again, so the fields are set before init and later lookups use their current values.
 * Subclasses call the web service, pass error responses to handleServiceError and route caught
 * exceptions through the other handle methods, which log them and rethrow them as the connector's
 * exception types. callWithDynParam runs a caller against this object while dynParameters holds
 * that call's arguments.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbDraftsResponse;
import com.ibm.content.clb.webservices.ClbError;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.LogMessages;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.exception.ServiceProxyUninitializeException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.team.internal.MessageContainer;
import com.ibm.documents.connector.services.team.internal.QKRServiceContext;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.net.ConnectException;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.RefreshFailedException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

/**
 * Base service class. Subclasses access the "protected" properties directly.
 */

public abstract class QKRTeamBaseService implements IService
{

    /**
     * One context object shared by every conversion; getContext writes the current service version
     * into it before handing it out, so converters see the same object, updated in place.
     */
    private QKRServiceContext _context = new QKRServiceContext();

    protected String _serverUrl;

    protected String _userId;

    protected String _password;

    /**
     * Passed to the stub manager on init and refreshed by handleRemoteException when a 403 fault
     * arrives; it may be null, in which case no refresh is tried.
     */
    protected ISignonToken _token;
    
    protected static final String PROVIDER_ID = "IBM.Lotus.Quickr.Team.SOAP";

    private static final Logger LOGGER = Logger.getLogger(QKRTeamBaseService.class.toString());

    /**
     * Protect constructor, only inherit class could do it.
     */
    protected QKRTeamBaseService (String serverUrl, String userId, String password, ISignonToken token)
    {
        // The values are only stored; no stubs exist until init is called.
        _serverUrl = serverUrl;
        _userId = userId;
        _password = password;
        _token = token;
    }

    /**
     * Leaves every connection field null; the setters supply URL, user id, password and token
     * before init.
     */
    protected QKRTeamBaseService ()
    {
        super();
    }

    /**
     * Handle remoteException
     * 
     * @param e
     * @throws ServerDisconnectedException
     * @throws ServiceInternalException
     * @throws LoginFailedException
     */
    protected final void handleRemoteException (RemoteException e) throws ServerDisconnectedException,
            ServiceInternalException, LoginFailedException
    {
        // The order of the checks matters: ConnectException is a subclass of SocketException, so
        // it is tested first to reach the single-argument ServerDisconnectedException constructor.
        // Every path through this method ends in a throw.
        LOGGER.log(Level.FINE, LogMessages.RemoteException_Msg, e);
        if (e.getCause() instanceof ConnectException)
        {
            throw new ServerDisconnectedException((ConnectException) e.getCause());
        }
        else
            if (e.getCause() instanceof SocketException)
            {
                throw new ServerDisconnectedException(e.getMessage(), e.getCause());
            }
            else
                if (e instanceof AxisFault)
                {

                    // The fault string is searched for an HTTP status code, 401 before 403; a
                    // match counts only after the first character, because indexOf has to be
                    // greater than 0.
                    String faultString = ((AxisFault) e).getFaultString();
                    // 401 means Unauthorized. Access is denied due to invalid credentials.
                    if (faultString != null && faultString.indexOf("401") > 0)
                    {
                        throw new LoginFailedException(e.getMessage(), e);
                    }
                    else
                        if (faultString != null && faultString.indexOf("403") > 0)
                        {
                            // Valid credentials , invalid cookie

                            try
                            {
                                // Without a token there is nothing to refresh, but the stubs below
                                // are still rebuilt.
                                if(_token != null)
                                    _token.refresh();
                                
                                // The cached stubs keep the cookie of their first request, so they are
                                // dropped and init() builds new ones for _serverUrl and _userId with
                                // the refreshed cookies.
                                uninit();
                                init();
                            }
                            catch (ServiceProxyUninitializeException e1)
                            {
                                // A failure at any recovery step is reported as a login failure
                                // carrying that step's exception instead of the original fault.
                                throw new LoginFailedException(e1.getMessage(), e1);
                            }
                            catch (RefreshFailedException e1)
                            {
                                throw new LoginFailedException(e1.getMessage(), e1);
                            }
                            catch (ServiceProxyInitializeException e1)
                            {
                                throw new LoginFailedException(e1.getMessage(), e1);
                            }

                            // Even after a successful refresh the call is reported as failed; the
                            // caller has to repeat the request, which then goes out on the rebuilt
                            // stubs.
                            throw new LoginFailedException(e.getMessage(), e);
                        }
                        else
                        {
                            // Axis faults with neither status code keep the underlying cause
                            // rather than the fault itself as the cause.
                            throw new ServiceInternalException(e.getMessage(), e.getCause());
                        }
                }
                else
                {
                    // Other remote errors, whose cause is not a socket problem, are likewise
                    // reported as internal errors with their cause.
                    throw new ServiceInternalException(e.getMessage(), e.getCause());
                }
    }

    /**
     * Handle loginException
     * 
     * @param e
     * @throws LoginFailedException
     */
    protected final void handleLoginException (LoginException e) throws LoginFailedException
    {
        LOGGER.log(Level.FINE, LogMessages.LoginException_Msg, e);
        // Every login exception becomes a LoginFailedException whose cause is the wrapped
        // exception's cause, not the exception itself.
        throw new LoginFailedException(e.getMessage(), e.getCause());
    }

    /**
     * Handle serviceException
     * 
     * @param e
     * @throws ServiceInternalException
     * @throws LoginFailedException
     */
    protected final void handleServiceException (ServiceException e) throws ServiceInternalException,
            LoginFailedException
    {

        LOGGER.log(Level.FINE, LogMessages.ServiceException_Msg, e);
        // A ServiceException that is also a LoginException is reported as a login failure; any
        // other kind takes its message from getMessage1.
        if (e instanceof LoginException)
        {
            throw new LoginFailedException(e.getMessage(), e.getCause());
        }
        else
        {
            throw new ServiceInternalException(e.getMessage1(), e.getCause());
        }
    }

    /**
     * Handle service error
     * 
     * @param error
     * @throws BusinessLogicException
     */
    protected final void handleServiceError (ClbError error) throws BusinessLogicException
    {

        // Maps the server's error object to the connector's error form; callers pass null when the
        // whole response was missing. The method always throws, so code after a call to it does
        // not run.
        BusinessLogicException businessExcpetion = new BusinessLogicException(QKRServiceDataUtil.mapError(error));
        LOGGER.log(Level.FINE, businessExcpetion.getMessage());
        throw businessExcpetion;

    }

    /**
     * 
     * @param documents
     * @param libraryId
     */
    protected void findDrafts (ClbDocument[] documents, String libraryId)
    {
        // Loads the library's drafts awaiting approval and its submitted drafts, then attaches
        // each one to the documents whose path is a prefix of the draft path. A failure while
        // fetching is mapped by the handlers and then caught at the end, so the matching loops are
        // skipped, the documents stay unchanged and no exception reaches the caller.
        try
        {
            ServiceData[] submittedDraftSvcData = new ServiceData[] {};
            ServiceData[] approveDraftSvcData = new ServiceData[] {};
            ClbDraft[] approveDrafts = null;
            ClbDraft[] submittedDrafts = null;
            try
            {
                // Looked up by the current URL and user id, the same key that init was given.
                DocumentService_PortType documentService = QKRServiceStubManager.getServiceStubManager()
                        .getDocumentService(_serverUrl, _userId);

                ClbDraftsResponse approveDraftResponse = documentService.getApproveDrafts(libraryId, null);
                // A missing response or one carrying an error throws BusinessLogicException; a
                // response without a draft list counts as zero drafts.
                if (approveDraftResponse == null || approveDraftResponse.getError() != null)
                {

                    handleServiceError(approveDraftResponse != null ? approveDraftResponse.getError() : null);
                }
                else
                {
                    if (approveDraftResponse.getDrafts() != null)
                        approveDrafts = approveDraftResponse.getDrafts();
                    else
                    {
                        approveDrafts = new ClbDraft[0];
                    }
                }

                approveDraftSvcData = QKRServiceDataUtil.convert2ServiceDataArray(approveDrafts, getContext());

                // Fetched only after the approval drafts were converted, so an error in the first
                // request prevents this one.
                ClbDraftsResponse submDraftResponse = documentService.getSubmittedDrafts(libraryId, null);

                if (submDraftResponse == null || submDraftResponse.getError() != null)
                {

                    handleServiceError(submDraftResponse != null ? submDraftResponse.getError() : null);
                }
                else
                {
                    if (submDraftResponse.getDrafts() != null)
                        submittedDrafts = submDraftResponse.getDrafts();
                    else
                    {
                        submittedDrafts = new ClbDraft[0];
                    }
                }
                submittedDraftSvcData = QKRServiceDataUtil.convert2ServiceDataArray(submittedDrafts, getContext());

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

            // A draft belongs to a document when its path starts with the document path plus a
            // slash: for document path /lib/a.doc, the draft /lib/a.doc/v2 matches but
            // /lib/a.docx/v2 does not. setDrafts replaces the document's drafts with this single
            // draft, so the last matching draft is the one kept.
            for (int i = 0; i < submittedDraftSvcData.length; i++)
            {
                for (int j = 0; j < documents.length; j++)
                {
                    if (((String) submittedDraftSvcData[i].getData(DraftMetaModel.DRAFT_PATH)).startsWith(documents[j]
                            .getPath() + "/"))
                    {
                        documents[j].setDrafts(new ClbDraft[] { ((ClbDraft) submittedDraftSvcData[i].getRawData()) });
                    }
                }
            }

            // This loop runs after the submitted drafts, so for a document matching drafts from
            // both lists, an approval draft is the one that remains.
            for (int i = 0; i < approveDraftSvcData.length; i++)
            {
                for (int j = 0; j < documents.length; j++)
                {
                    if (((String) approveDraftSvcData[i].getData(DraftMetaModel.DRAFT_PATH)).startsWith(documents[j]
                            .getPath() + "/"))
                    {
                        documents[j].setDrafts(new ClbDraft[] { ((ClbDraft) approveDraftSvcData[i].getRawData()) });
                    }
                }
            }
        }
        catch (BusinessLogicException bLogic)
        {
        }
        catch (LoginFailedException lfExp)
        {
        }
        catch (ServiceInternalException siExp)
        {
        }
        catch (ServerDisconnectedException sdExp)
        {
        }
    }

    /**
     * @param key
     * @param value
     */
    public void session (Object key, Object value) 
    {
        // The key chooses which field of the MessageContainer held in the document-service stub's
        // "message" property is set; keys other than these three are ignored, and a null key
        // throws NullPointerException. The value is cast to String.
        if (key.equals(IService.LIBRARY_ID_SESSION_DATA))
        {
            ((MessageContainer) ((Stub) QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,
                    _userId))._getProperty("message")).setLibraryId((String) value);
        }
        else
            if (key.equals(IService.SCOPE_ID_SESSION_DATA))
            {
                ((MessageContainer) ((Stub) QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl,
                        _userId))._getProperty("message")).setScopeId((String) value);
            }
            else
                if (key.equals(IService.SCOPE_PATH_SESSION_DATA))
                {
                    ((MessageContainer) ((Stub) QKRServiceStubManager.getServiceStubManager().getDocumentService(
                            _serverUrl, _userId))._getProperty("message")).setScopePath((String) value);
                }
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IService#init()
     */

    public boolean init () throws ServiceProxyInitializeException
    {
        // Hands the current URL, user id, password and token to the shared stub manager, which
        // builds the stubs that later lookups by URL and user id return.
        return QKRServiceStubManager.getServiceStubManager().init(_serverUrl, _userId, _password, _token);
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IService#uninit()
     */
    public boolean uninit () throws ServiceProxyUninitializeException
    {
        // Drops the stubs kept for the current URL and user id; handleRemoteException calls this
        // and then init to rebuild them.
        return QKRServiceStubManager.getServiceStubManager().uninit(_serverUrl, _userId);
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ISignoner#setPassword(java.lang.String)
     */
    public void setPassword (String password) 
    {
        // Only stores the value; stubs already built by init stay as they are until uninit and
        // init run again.
        this._password = password;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ISignoner#setServerUrl(java.lang.String)
     */
    public void setServerUrl (String serverUrl) 
    {
        // Later stub lookups use the new URL as part of their key, as do uninit and init.
        this._serverUrl = serverUrl;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ISignoner#setUserId(java.lang.String)
     */
    public void setUserId (String userId) 
    {
        // Later stub lookups use the new user id as part of their key, as do uninit and init.
        this._userId = userId;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IService#setSignonToken(com.ibm.documents.connector.auth.api.ISignonToken)
     */
    public void setSignonToken (ISignonToken token) 
    {
        // Later refreshes in handleRemoteException act on this token.
        _token = token;
    }

    public ISignonToken getSignonToken ()
    {
        return _token;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IService#setAccountSignonToken(com.ibm.rcp.security.auth.SingleSignonToken)
     */
    public void setAccountSignonToken (SingleSignonToken token) 
    {
    }

    /**
     * No account token is kept: setAccountSignonToken ignores its argument and this method returns
     * null.
     */
    public SingleSignonToken getAccountSignonToken ()
    {
        return null;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IService#getAdapter(java.lang.Class)
     */
    public Object getAdapter (Class adapterType)
    {
        // No adapter type is supported; every request gets null.
        return null;
    }

    protected QKRServiceContext getContext ()
    {
        // The version is read again on each call, so the shared context follows the stubs after a
        // re-init.
        String version = QKRServiceStubManager.getServiceStubManager().getServiceVersion(_serverUrl, _userId);
        _context.setServiceVersion(version);
        return _context;
    }

    /*
     * (non-JavaDoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IService#callWithDynParam(java.lang.Object[],
     * com.ibm.documents.connector.services.spi.IDynParamCaller)
     */
    public Object callWithDynParam (Object[] params, IDynParamCaller caller) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
     {
        Object rlt = null;
        // Locking on this keeps concurrent calls from overwriting dynParameters while a caller is
        // still reading it inside execute.
        synchronized (this)
        {
            this.dynParameters = params;
            rlt = caller.execute(this);
            // Reset once execute returns, so the next call does not see these arguments.
            this.dynParameters = null;
        }
        return rlt;
    }

    /**
     * Set by callWithDynParam before the caller runs and reset to null after it returns; the
     * caller reads its arguments from here.
     */
    protected Object[] dynParameters;
}
