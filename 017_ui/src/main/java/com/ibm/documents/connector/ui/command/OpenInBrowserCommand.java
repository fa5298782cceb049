/*
 * Builds a web view URL for a document, folder or collection from the session's document service
 * and opens it in the desktop browser. internalExecute() chooses the URL lookup from _itemKeyType.
 * When a document is looked up by path and no ServiceData was given, the lookup runs in a
 * background Job, this thread waits for it, and the Job's captured service exception is rethrown
 * here. When a node is held in _result and its server has an autoLogin.url property, the URL may
 * be swapped for an SSO auto-login URL. The final URL is opened by a UIJob that is scheduled
 * without waiting, and both postExecute overloads only log.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.util.WebSSOUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

/**
 * The OpenInBrowserCommand is a command to open document/folder/collection for browser.
 */
public class OpenInBrowserCommand extends Command {
    private static final String CLASS_NAME = OpenInBrowserCommand.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Only read in the DOCUMENT_PATH branch taken when _document is null, where it picks the
     * dynamic parameter: true gives { false }, false gives { true }.
     */
    private boolean _isPersonal = false;

    /**
     * Only tested for null. Null sends a DOCUMENT_PATH lookup through the background job. Non-null
     * sends it through the direct call that passes _result's service data.
     */
    private ServiceData _document = null;

    /**
     * The Constructor.
     * 
     * @param serverUrl
     *            the server URL
     * @param itemKey
     *            the key to be passed to uniquely identify an entry
     * @param itemKeyType
     *            the key type of itemKey
     * @param isPersonal
     *            : deicated the command in Personal server
     * @param document
     *            : the object of current document
     */
    public OpenInBrowserCommand(String serverUrl, String itemKey, int itemKeyType, boolean isPersonal, ServiceData document) {
        super(serverUrl, itemKey, itemKeyType);
        _isPersonal = isPersonal;
        _document = document;
    }

    /**
     * The Constructor.
     * 
     * @param serverUrl
     *            the server URL
     * @param itemKey
     *            the key to be passed to uniquely identify an entry
     * @param itemKeyType
     *            the key type of itemKey
     */
    public OpenInBrowserCommand(String serverUrl, String itemKey, int itemKeyType) {
        // Leaves _isPersonal false and _document null, so a DOCUMENT_PATH key takes the
        // background-job branch with the parameter { true }.
        super(serverUrl, itemKey, itemKeyType);
    }

    @Override
    protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute");
        }
        // Every case of the switch below reads its URL from this extension, obtained as an adapter
        // of the session's document service.
        final IDocumentURLExtension documentURLExtension =
                _session.getDocumentService().getAdapter(IDocumentURLExtension.class);
        // Stays null when _itemKeyType matches none of the five cases, and is then handed on as
        // null to the SSO lookup and the browse call.
        String url = null;
        switch (_itemKeyType) {
            // document by path
            case ItemKeyType.DOCUMENT_PATH: {
                if (_document == null) {
                    // The Object[] is the dynamic parameter for callWithDynParam, and the value
                    // returned by the caller is cast to the URL string.
                    url =
                            (String) documentURLExtension.callWithDynParam(_isPersonal ? new Object[] { false }
                                    : new Object[] { true }, new IDynParamCaller() {
                                public Object execute(IService service) throws BusinessLogicException,
                                        LoginFailedException, ServiceInternalException, ServerDisconnectedException {
                                    // An anonymous class can only capture final locals, so the job
                                    // writes its result into this buffer and any failure into the
                                    // one-element array below.
                                    final StringBuffer url = new StringBuffer();
                                    final Exception[] error = new Exception[1];

                                    Job getURLJob = new Job("fetching documentViewUrl...") {

                                        @Override
                                        protected IStatus run(IProgressMonitor monitor) {
                                            try {
                                                // The secure flag here is derived from _serverUrl,
                                                // while the ID and folder cases derive it from the
                                                // session's server URL.
                                                url.append(documentURLExtension.getDocumentViewURLByPath(_itemKey,
                                                        URLUtil.isSecure(_serverUrl)));
                                            } catch (Exception e) {
                                                // Failures are logged at FINE and kept so that they
                                                // can be rethrown once the job has ended.
                                                LOGGER.log(Level.FINE, e.getLocalizedMessage());
                                                error[0] = e;

                                                // The cancel status does not carry the exception;
                                                // the caller reads it from error[0] after join().
                                                return Status.CANCEL_STATUS;
                                            }

                                            return Status.OK_STATUS;
                                        }

                                    };

                                    // schedule() starts run() on a worker thread, and join() then
                                    // blocks this thread until run() returns, so the buffer and
                                    // error[0] are filled before they are read.
                                    getURLJob.schedule();

                                    try {
                                        getURLJob.join();
                                    } catch (InterruptedException e) {
                                        // An interrupt is only logged, and the checks below then
                                        // work on whatever error[0] and the buffer hold at that
                                        // moment.
                                        LOGGER.log(Level.FINE, e.getLocalizedMessage());
                                    }

                                    // Each captured exception is rethrown under its declared type,
                                    // so callers see the same exceptions as from a direct call.
                                    if (error[0] instanceof BusinessLogicException) {
                                        throw (BusinessLogicException) error[0];
                                    }
                                    if (error[0] instanceof LoginFailedException) {
                                        throw (LoginFailedException) error[0];
                                    }
                                    if (error[0] instanceof ServiceInternalException) {
                                        throw (ServiceInternalException) error[0];
                                    }
                                    if (error[0] instanceof ServerDisconnectedException) {
                                        throw (ServerDisconnectedException) error[0];
                                    }
                                    if (error[0] instanceof RuntimeException) {
                                        throw (RuntimeException) error[0];
                                    }

                                    // When run() failed with a checked exception not matched
                                    // above, nothing was ever appended, so this returns an empty
                                    // string.
                                    return url.toString();
                                }
                            });
                } else {

                    // With a document given, the lookup runs on the calling thread. The dynamic
                    // parameter is the service data of _result, which the IConcreteNode overload
                    // sets before delegating here.
                    url = (String) documentURLExtension.callWithDynParam(new Object[] { _result.getServiceData() },
                            new IDynParamCaller() {
                                public Object execute(IService service) throws BusinessLogicException,
                                        LoginFailedException, ServiceInternalException, ServerDisconnectedException {
                                    return documentURLExtension.getDocumentViewURLByPath(_itemKey,
                                            URLUtil.isSecure(_serverUrl));
                                }
                            });
                }
                break;
            }
            // document by id
            case ItemKeyType.DOCUMENT_ID: {
                // The ID, folder and collection cases call the extension directly, with the secure
                // flag taken from the session's server URL.
                url =
                        documentURLExtension.getDocumentViewURLById(_itemKey,
                                URLUtil.isSecure(_session.getServerUrl()));
                break;
            }
            // folder by path
            case ItemKeyType.FOLDER_PATH: {
                url = documentURLExtension.getFolderViewURLByPath(_itemKey, URLUtil.isSecure(_session.getServerUrl()));
                break;
            }
            // folder by id
            case ItemKeyType.FOLDER_ID: {
                url = documentURLExtension.getFolderViewURLById(_itemKey, URLUtil.isSecure(_session.getServerUrl()));
                break;
            }
            // collection by id
            case ItemKeyType.COLLECTION_ID: {
                url =
                        documentURLExtension.getCollectionViewURLById(_itemKey,
                                URLUtil.isSecure(_session.getServerUrl()));
                break;
            }
        }

        // If the server handles SSO, use the auto login URL instead
        if (_result != null) {
            // Server property holding the SSO endpoint; when it is absent, the plain view URL is
            // kept.
            String ssoURL = _result.getServer().getServerProperties("autoLogin.url");
            if (ssoURL != null) {
                // The session's sign-on token is passed together with the server URL, the view URL
                // and the SSO endpoint. A null result from lookupSSOURL keeps the plain URL.
                final ISignonToken token = (ISignonToken) _session.getAdapter(ISignonToken.class);
                String autoLoginURL =
                        WebSSOUtil.lookupSSOURL(_result.getServer().getServerUrl(), url, ssoURL, token);
                if (autoLoginURL != null) {
                    url = autoLoginURL;
                }
            }
        }

        // url is reassigned above, so a final copy is needed for the anonymous UIJob to capture
        // it.
        final String browseUrl = url;
        UIJob browseURLJob = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // browse runs on the UI thread. schedule() below returns at once, so
                // internalExecute() does not wait for the browser to open.
                DesktopServices.getDesktopServices().browse(browseUrl);
                return Status.OK_STATUS;
            }

        };
        browseURLJob.schedule();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }

    }

    /**
     * Opening a browser changes no model state, so only entry and exit are logged.
     */
    @Override
    protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute");
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

    @Override
    protected void internalExecute(IConcreteNode contentBase) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute", contentBase);
        }
        // The node must be stored before delegating. internalExecute() reads its service data in
        // the DOCUMENT_PATH branch and its server in the SSO step.
        this._result = contentBase;
        internalExecute();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }

    }

    /**
     * Like postExecute(), nothing is refreshed after the browser opens.
     */
    @Override
    protected void postExecute(IConcreteNode postContent) throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute", postContent);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }
}
