/*
 * Builds a view or download URL for a document, folder or collection and puts it on the system
 * clipboard as plain text. internalExecute gets the document service's URL extension and computes
 * the URL inside callWithDynParam. The extension method is chosen from the item key type and the
 * download flag, and the result is stored in _contentUrl. postExecute then schedules a UI job that
 * writes that string to the clipboard. The node-taking overloads ignore the node and delegate to
 * the no-argument ones, so internalExecute must run before postExecute for anything to be copied.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.URLUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * This command copies the view or download link onto the system clipboard.
 */
public class CopyLinkCommand extends Command
{
    private static final String CLASS_NAME = CopyLinkCommand.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * When true, the download variant of each URL method is used instead of the view variant.
     */
    private boolean _download;
    /**
     * Decides the dynamic parameter passed to callWithDynParam in internalExecute.
     */
    private boolean _isPersonal;
    /**
     * Passes the result of internalExecute on to postExecute; a null or empty value means the
     * clipboard is left alone.
     */
    private String _contentUrl;

    /**
     * Receives a serverURL, itemKey, and itemKeyType(doc/folder, etc)
     * An indication is given as to whether the content to copy when
     * pasted from the clipboard into an editor is to be viewed
     * inline (default), or downloaded.
     *
     * @param serverUrl
     *            serverUrl of the collection
     * @param itemKey
     *            The item key
     * @param itemKeyType
     *            type of the itemKey(id or path)
     * @param download
     *            Indication of whether the link is a download or
     *            a sharing one.
     */
    public CopyLinkCommand(String serverUrl, String itemKey, int itemKeyType, boolean download)
    {
        // The items handled by this constructor are treated as non-personal.
        super(serverUrl, itemKey, itemKeyType);
        _download = download;
        _isPersonal = false;
    }

    /**
     * Receives a serverURL, itemKey, and itemKeyType(doc/folder, etc)
     * An indication is given as to whether the content to copy when
     * pasted from the clipboard into an editor is to be viewed
     * inline (default), or downloaded.
     *
     * @param serverUrl
     *            serverUrl of the collection
     * @param itemKey
     *            The item key
     * @param itemKeyType
     *            type of the itemKey(id or path)
     * @param download
     *            Indication of whether the link is a download or
     *            a sharing one.
     * @param isPersonal
     *            Indication of whether the item is a personal one.
     */
    public CopyLinkCommand(String serverUrl, String itemKey, int itemKeyType, boolean download, boolean isPersonal)
    {
        super(serverUrl, itemKey, itemKeyType);
        _download = download;
        _isPersonal = isPersonal;
    }

    /**
     * @see Command
     */

    protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "internalExecute");
        }

        IDocumentURLExtension documentURLExtension = _session.getDocumentService().getAdapter(
                IDocumentURLExtension.class);

        // The single dynamic parameter is the negation of _isPersonal: TRUE for non-personal items
        // and FALSE for personal ones. Whatever the anonymous caller returns becomes _contentUrl.
        _contentUrl = (String) documentURLExtension.callWithDynParam(new Object[] { _isPersonal ? Boolean.FALSE
                : Boolean.TRUE }, new IDynParamCaller()
        {

            public Object execute(IService service) throws BusinessLogicException, LoginFailedException,
                    ServiceInternalException, ServerDisconnectedException
            {

                String url = null;

                // Each branch passes whether the session's server URL counts as secure per
                // URLUtil.isSecure, and the chosen method's result becomes the URL.
                switch (_itemKeyType)
                {
                    case ItemKeyType.DOCUMENT_PATH:
                        if (_download)
                        {
                            url = documentURLExtension.getDocumentDownloadURLByPath(_itemKey, URLUtil
                                    .isSecure(_session.getServerUrl()));
                        }
                        else
                        {
                            url = documentURLExtension.getDocumentViewURLByPath(_itemKey, URLUtil.isSecure(_session
                                    .getServerUrl()));
                        }
                        break;
                    case ItemKeyType.DOCUMENT_ID:
                        if (_download)
                        {
                            url = documentURLExtension.getDocumentDownloadURLById(_itemKey, URLUtil
                                    .isSecure(_session.getServerUrl()));
                        }
                        else
                        {
                            url = documentURLExtension.getDocumentViewURLById(_itemKey, URLUtil
                                    .isSecure(_session.getServerUrl()));
                        }
                        break;
                    case ItemKeyType.FOLDER_PATH:
                        if (_download)
                        {
                            url = documentURLExtension.getFolderDownloadURLByPath(_itemKey, URLUtil
                                    .isSecure(_session.getServerUrl()));
                        }
                        else
                        {
                            url = documentURLExtension.getFolderViewURLByPath(_itemKey, URLUtil.isSecure(_session
                                    .getServerUrl()));
                        }
                        break;
                    case ItemKeyType.FOLDER_ID:
                        if (_download)
                        {
                            url = documentURLExtension.getFolderDownloadURLById(_itemKey, URLUtil
                                    .isSecure(_session.getServerUrl()));
                        }
                        else
                        {
                            url = documentURLExtension.getFolderViewURLById(_itemKey, URLUtil.isSecure(_session
                                    .getServerUrl()));
                        }
                        break;
                    // Collections are addressed only by ID. They have a view link but no download
                    // link.
                    case ItemKeyType.COLLECTION_ID:
                        if (_download)
                        {
                            // An empty string rather than a URL means a download request for a
                            // collection copies nothing, because postExecute skips empty values.
                            url = "";
                        }
                        else
                        {
                            url = documentURLExtension.getCollectionViewURLById(_itemKey, URLUtil.isSecure(_session
                                    .getServerUrl()));
                        }
                        break;
                    // Unrecognised key types leave url null, which postExecute also treats as
                    // nothing to copy.
                    default:
                        break;

                }

                return url;
            }
        });

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }

    protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
            ServiceInternalException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "postExecute");
        }

        // SWT clipboard access must happen on the display thread, so the write is wrapped in a
        // UIJob. postExecute returns as soon as the job is scheduled, before the clipboard
        // changes.
        new UIJob("")
        {
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                // Returning early keeps the existing clipboard contents instead of clearing them
                // when there is no URL.
                if (_contentUrl == null || _contentUrl.length() == 0)
                {
                    return Status.OK_STATUS;
                }
                // Display.getCurrent is valid here because runInUIThread executes on the UI
                // thread. The clipboard is created per call and disposed right after setting its
                // contents, which releases its native resources.
                Clipboard systemClipboard = new Clipboard(Display.getCurrent());
                // Clearing first and then supplying only a text transfer leaves the URL as the
                // sole clipboard content.
                systemClipboard.clearContents();
                TextTransfer textTransfer = TextTransfer.getInstance();
                Transfer[] transfers = new Transfer[] { textTransfer };
                systemClipboard.setContents(new Object[] { _contentUrl }, transfers);
                systemClipboard.dispose();
                return Status.OK_STATUS;
            }
        }.schedule();

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

    /**
     * @see Command
     */
    protected void internalExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "internalExecute", node);
        }
        // The node is not needed because the item is already identified by the key passed to the
        // constructor.
        internalExecute();
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }

    /**
     * @see Command
     */
    protected void postExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "postExecute", node);
        }
        // The node is not used; the clipboard write is the same as in the no-argument form.
        postExecute();
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }
}
