/*
 * Puts the selected documents, drafts and folders on the system clipboard as a copy. isSupportedBy
 * fills _targetObjs from the current selection. run then reads the service personality of the
 * first node's server and runs a progress task that writes the paired fields datum and transfers.
 * For the SHARE personality the task fetches a download URL per node and offers file descriptors,
 * HTML or plain-text links, depending on platform and outcome; for other personalities it offers
 * link files and transfer beans. After the task, run appends a document-ID entry and a
 * DocumentNodeTransfer to both arrays and sets them on the clipboard in one call.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
import com.ibm.documents.connector.ui.dnd.DocumentNodeTransfer;
import com.ibm.documents.connector.ui.dnd.DocumentTransfer;
import com.ibm.documents.connector.ui.dnd.MyFileDescriptorData;
import com.ibm.documents.connector.ui.dnd.TransferContent;
import com.ibm.documents.connector.ui.dnd.TransferUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.lotus.connectors.dnd.FileDescriptorTransfer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CopyAction2 extends QAction {
    private static final String CLASS_NAME = CopyAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Nodes to copy. They are set by the three-argument constructor or rebuilt by isSupportedBy
     * whenever shouldEnabled sees a non-empty structured selection, and they are read by run and
     * getDocIDs, which index element 0 without a length check.
     */
    private IConcreteNode[] _targetObjs;

    /**
     * Clipboard payloads, index-aligned with transfers: datum[i] is the data handed to
     * transfers[i]. It is written inside the progress task and read by run after the dialog
     * returns.
     */
    private Object[] datum;

    /**
     * Clipboard formats matching datum entry by entry; SWT's Clipboard.setContents rejects data
     * and transfer arrays of different lengths, so every branch below sizes both arrays together.
     */
    private Transfer[] transfers;

    public CopyAction2() {
        super(null, CLASS_NAME);
    }

    public CopyAction2(final Shell shell) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CopyAction_Action_Text);
    }

    /**
     * Presets the nodes to copy without a selection; a later shouldEnabled call with a non-empty
     * structured selection replaces them.
     */
    public CopyAction2(final Shell shell, final IConcreteNode[] objs) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CopyAction_Action_Text);
        _targetObjs = objs;
    }

    /**
     * Enabled only for a structured selection of at least one element in which every element is a
     * Document, DocumentDraft or DocumentFolder; as a side effect the check reloads _targetObjs.
     */
    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;
            if (selection.size() >= 1) {
                return isSupportedBy(selection.toArray());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Copies the selection into a fresh _targetObjs in order, casting each element. It returns
     * false at the first element of another type and leaves the later slots null, so _targetObjs
     * is fully filled only when this returns true.
     */
    private boolean isSupportedBy(final Object objects) {
        _targetObjs = new IConcreteNode[((Object[]) objects).length];
        for (int i = 0; i < ((Object[]) objects).length; i++) {
            if ((!(((Object[]) objects)[i] instanceof Document))
                    && (!(((Object[]) objects)[i] instanceof DocumentDraft))
                    && (!(((Object[]) objects)[i] instanceof DocumentFolder))) {
                return false;
            } else {
                _targetObjs[i] = (IConcreteNode) ((Object[]) objects)[i];
            }
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.documents.connector.ui.action.QAction#run()
     */
    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        // Start from empty arrays so that, if the task fails before assigning them, the clipboard
        // gets only the appended document-ID entry rather than data left over from an earlier run.
        datum = new Object[0];
        transfers = new Transfer[0];

        // The HTML links use the family name of the system font's first FontData; any failure
        // while reading it, including a null shell, keeps Arial.
        String systemFontName = "Arial";
        try
        {
            this._shell.getDisplay();
            Font sysFont = Display.getDefault().getSystemFont();
            FontData[] fontData = sysFont.getFontData();
            systemFontName = fontData[0].getName();
        }
        catch(Exception ex)
        {
            // ignore exception and use default "Arial"
        }
        // systemFontName is reassigned above, so the anonymous task needs this final copy.
        final String fontName = systemFontName;

        ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
        // The personality that chooses the task's branch comes from the first node's server entry
        // only, and the dialog is given the same value.
        String serviceURL = _targetObjs[0].getServer()
                .getServerUrl();
        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serviceURL);
        String personality = serverEntry.getServicePersonality();
        dlg.setPersonality(personality);
        // Runs under the progress dialog and hands back its result only through the datum and
        // transfers fields, which run reads after dlg.run returns.
        IRunnableWithProgress runnable = new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {

                    // Exact, case-sensitive match; any other value, including null, takes the
                    // link-file branch below.
                    if("SHARE".equals(personality))
                    {
                        if (monitor != null) {
                            // Total work is 100 per node, split as 70 in the URL loop and 30 in
                            // the link loop; for example, three nodes give 300 units, 210 and then
                            // 90. The monitor may be null, so every report is guarded.
                            if (_targetObjs.length == 1) {
                                monitor.beginTask(NLS.bind(UIMessages.CopyAction_Action_Task_Name,
                                        _targetObjs[0].getLabel()), 100);
                            } else if (_targetObjs.length < 1) {
                                throw new IllegalStateException();
                            } else {
                                monitor.beginTask(NLS.bind(UIMessages.CopyAction_Multi_Action_Task_Name,
                                        String.valueOf(_targetObjs.length)), 100 * _targetObjs.length);
                            }
                        }

                        boolean isWinPlatform = PlatformUtil.isWindows();
                        boolean isSuccess1 = false;
                        boolean isSuccess2 = false;
                        Vector<String> contentPathV = new Vector<String>();
                        Vector<MyFileDescriptorData> urlV = new Vector<MyFileDescriptorData>();

                        // Cancelled before starting: isSuccess2 stays false, so on Windows only
                        // the document IDs reach the clipboard, while other platforms still get
                        // the HTML and text links built below.
                        if (monitor != null && monitor.isCanceled()) {
                            isSuccess2 = false;
                         }
                        else
                        {
                            try
                            {
                                // A cancel in the middle of the loop breaks out and isSuccess2 is
                                // still set to true afterward, so urlV then holds descriptors only
                                // for the nodes finished before the cancel.
                                for(int i=0; i<_targetObjs.length; i++)
                                {
                                    if (monitor != null && monitor.isCanceled()) {
                                        break;
                                    }


                                     // Each node opens its own session from its own server entry
                                     // with the stored credentials, then takes the URL extension
                                     // adapter of that session's document service.
                                     ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
                                            _targetObjs[i].getServer().getServerUrl());

                                    IDocumentURLExtension documentUrlService = TDServiceManager.getTDServiceManager().createSession(
                                            serverEntry.getUrl(),
                                            serverEntry.getUserId(),
                                            serverEntry.getPassword(),
                                            serverEntry.getAuthModuleId(),
                                            serverEntry.getServicePersonality(),
                                            serverEntry.getServiceTransport())
                                            .getDocumentService().getAdapter(IDocumentURLExtension.class);

                                    final String remoteDocId = _targetObjs[i].getUUID();
                                    final int index = i;
                                    String downloadUrl = null;
                                    // True only when the node's category metadata is the
                                    // PERSONAL_DOCUMENT constant by reference; the call below then
                                    // passes Boolean.FALSE as its dynamic parameter, and
                                    // Boolean.TRUE otherwise.
                                    boolean isPeronalDoc = DocumentCategoryEnum.PERSONAL_DOCUMENT
                                            == _targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY);
                                    // callWithDynParam runs the IDynParamCaller with that
                                    // parameter, and the caller asks for the download URL by UUID,
                                    // passing whether the node's server URL is secure. remoteDocId
                                    // and index are final copies because the anonymous caller
                                    // captures them.
                                    downloadUrl = (String)documentUrlService.callWithDynParam(
                                            new Object[] {isPeronalDoc?Boolean.FALSE:Boolean.TRUE},
                                            new IDynParamCaller() {
                                        public Object execute(IService service)
                                            throws BusinessLogicException,
                                            LoginFailedException,
                                            ServiceInternalException,
                                            ServerDisconnectedException {
                                            return documentUrlService.getDocumentDownloadURLById(
                                                remoteDocId,
                                                URLUtil.isSecure(_targetObjs[index].getServer().getServerUrl()));
                                        }

                                    });
                                    // Only Windows collects file descriptors, and only for
                                    // documents and drafts; a folder still gets a download URL
                                    // fetched but adds nothing to urlV.
                                    if (isWinPlatform) {
                                        if (_targetObjs[i] instanceof Document) {
                                            urlV.add(new MyFileDescriptorData((Document) _targetObjs[i], new URL(downloadUrl)));
                                        } else if (_targetObjs[i] instanceof DocumentDraft) {
                                            urlV.add(new MyFileDescriptorData((DocumentDraft) _targetObjs[i], new URL(downloadUrl)));
                                        }
                                    }


                                    // The one-second pause runs only for a single node with a
                                    // monitor present, so copies of several nodes are not slowed.
                                    if (monitor != null) {
                                        monitor.worked(70);

                                        if (_targetObjs.length == 1) {
                                            Thread.sleep(1000);//sleep for a second to show the progress dialog
                                        }
                                    }
                                }
                                // Reached only when the loop finished, or broke on a cancel,
                                // without one of the exceptions caught below.
                                isSuccess2 = true;
                            }
                            catch(ServerDisconnectedException ex)
                            {
                                // Each caught service or URL exception ends the loop early and is
                                // only logged at FINE. isSuccess2 stays false, so on Windows the
                                // descriptors gathered so far are dropped and no file data is
                                // offered.
                                LOGGER.log(
                                        Level.FINE,
                                        ex.getLocalizedMessage());

                            }
                            catch(BusinessLogicException ex)
                            {
                                LOGGER.log(
                                        Level.FINE,
                                        ex.getLocalizedMessage());
                            }
                            catch(LoginFailedException ex)
                            {
                                LOGGER.log(
                                        Level.FINE,
                                        ex.getLocalizedMessage());
                            }
                            catch(ServiceInternalException ex)
                            {
                                LOGGER.log(
                                        Level.FINE,
                                        ex.getLocalizedMessage());
                            }
                            catch(MalformedURLException ex)
                            {
                                LOGGER.log(
                                        Level.FINE,
                                        ex.getLocalizedMessage());

                            }
                        }

                        TransferUtil.createTransferBean(
                                _targetObjs[0].getServer().getServerUrl(),

                                _targetObjs, TransferContent.COPY_TRANSFER_MODE);

                        String desc = null;
                        String text = null;

                        // Builds the HTML and plain-text link forms of all nodes with LinkUtil and
                        // reports 30 units per node.
                        if (!isSuccess1) {
                            Vector<Object> objs = new Vector<Object>();
                            for (int i = 0; i < _targetObjs.length; i++) {
                                // Inserting at index 0 reverses the order: nodes A, B, C appear as
                                // C, B, A in the links.
                                objs.insertElementAt(_targetObjs[i], 0);

                                if (monitor != null) {
                                    monitor.worked(30);
                                }
                            }

                            LinkUtil linkUtil = new LinkUtil();
                            // An empty or null family name leaves LinkUtil's own font setting
                            // untouched.
                            if (fontName != null && fontName.length() > 0) {
                                linkUtil.setFontFamily(fontName);
                            }
                            desc = linkUtil.createHTML(objs, false);
                            text = linkUtil.createText(objs);
                        }

                        // On platforms other than Windows, the links are offered as HTML and as
                        // plain text whatever the outcome of the URL loop.
                        if (isWinPlatform == false) {
                            datum = new Object[2];
                            transfers = new Transfer[2];

                            datum[0] = desc;
                            datum[1] = text;
                            transfers[0] = HTMLTransfer.getInstance();
                            transfers[1] = TextTransfer.getInstance();
                        } else {
                            if (isSuccess1 & isSuccess2) {
                                datum = new Object[2];
                                transfers = new Transfer[2];

                                datum[0] = urlV.toArray(new MyFileDescriptorData[0]);
                                datum[1] = contentPathV.toArray(new String[0]);
                                transfers[0] = new FileDescriptorTransfer();
                                transfers[1] = FileTransfer.getInstance();
                            } else if ((!isSuccess1) & isSuccess2) {
                                // With the URL loop complete, offer the file descriptors beside
                                // the HTML links; for two documents datum becomes [two
                                // descriptors, html].
                                datum = new Object[2];
                                transfers = new Transfer[2];
                                datum[0] = urlV.toArray(new MyFileDescriptorData[0]);
                                datum[1] = desc;
                                transfers[0] = new FileDescriptorTransfer();
                                transfers[1] = HTMLTransfer.getInstance();
                            } else if (isSuccess1 & (!isSuccess2)) {
                                datum = new Object[1];
                                transfers = new Transfer[1];

                                datum[0] = contentPathV.toArray(new String[0]);
                                transfers[0] = FileTransfer.getInstance();
                            } else {
                                // The URL loop failed or was cancelled before starting, so both
                                // arrays stay empty and only the document IDs are set.
                                datum = new Object[0];
                                transfers = new Transfer[0];
                            }
                        }


                        if (monitor != null) {
                            monitor.done();
                        }
                    }
                    else
                    { // other service personalities
                        // In this branch a single node is named by the file name of its path
                        // resolved to a local file, and a batch is named by its count. Both begin
                        // 100 units, all of which are handed to the sub-monitor for the link
                        // files.
                        if (monitor != null) {
                            if (_targetObjs.length == 1) {
                                ConfigurationRegistry reg = ConfigurationRegistry.getConfigurationRegistry();
                                File localFile = new File(reg.resolveFromRemotePath(
                                        _targetObjs[0]
                                                .getServer().getServerUrl(), _targetObjs[0]
                                                .getPath()));
                                String label = localFile.getName();
                                monitor.beginTask(NLS.bind(UIMessages.CopyAction_Action_Task_Name,
                                        label), 100);
                            }
                            else if (_targetObjs.length < 1) {
                                throw new IllegalStateException();
                            }
                            else {
                                monitor.beginTask(
                                NLS.bind(UIMessages.CopyAction_Multi_Action_Task_Name,
                                String.valueOf(_targetObjs.length)), 100);
                            }
                        }
    
                        // Creates document link files for the nodes against the first node's
                        // server URL and returns their paths, which are offered through
                        // FileTransfer.
                        String[] contentPaths = TransferUtil.createDocumentLinkFiles(
                                _targetObjs[0].getServer().getServerUrl(), _targetObjs, new SubProgressMonitor(monitor,
                                100));
    
                        // Transfer beans for the nodes in copy mode, offered through
                        // ContentBaseTransfer next to the file paths.
                        TransferContent[] contentBases = TransferUtil.createTransferBean(
                                _targetObjs[0].getServer().getServerUrl(), _targetObjs, TransferContent.COPY_TRANSFER_MODE);
    
                        datum = new Object[2];
                        transfers = new Transfer[2];
    
                        datum[0] = contentPaths;
                        datum[1] = contentBases;
                        transfers[0] = FileTransfer.getInstance();
                        transfers[1] = ContentBaseTransfer.getInstance();

                        if (monitor != null) {
                            monitor.done();
                        }
                    }
            }
        };

        try{
            // Runs the task under the progress dialog. An InvocationTargetException or an
            // interruption is only logged at FINE, and the clipboard is still written below with
            // whatever datum and transfers then hold.
            dlg.run(true, true,
                    runnable);
        }
        catch (final InvocationTargetException e)
        {
            LOGGER.log(Level.FINE,
                    e.getLocalizedMessage());
        }
        catch (final InterruptedException e)
        {
            LOGGER.log(
                    Level.FINE,
                    e.getLocalizedMessage());
        }


        // Both arrays get one more entry: the document IDs paired with DocumentNodeTransfer. For
        // example, a SHARE copy on a platform other than Windows sets [html, text, ids] against
        // [HTMLTransfer, TextTransfer, DocumentNodeTransfer].
        if (datum != null && transfers != null) {
            Object[] nuDatum = includeDocIds(datum);
            Transfer[] nuTransfers = includeTextTransfer(transfers);

            // Display.getCurrent() is null off the UI thread, so run has to be called on the UI
            // thread; the clipboard is disposed in finally even if setting the contents fails.
            Clipboard clipboard = new Clipboard(Display.getCurrent());

            try {
                clipboard.clearContents();
                clipboard.setContents(nuDatum, nuTransfers);
            } finally {
                clipboard.dispose();
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }

    /**
     * Builds one copy-mode DocumentTransfer per node, carrying the node's externally-shared flag,
     * and reads a missing flag as false. If any node is not a Document, such as a draft or a
     * folder, the whole result is an empty array, so mixed selections carry no IDs.
     */
    private DocumentTransfer[] getDocIDs()
    {
        DocumentTransfer[] documentIDs = new DocumentTransfer[_targetObjs.length];

        for (int i = 0; i  < _targetObjs.length; i++)
        {
            if (false == (_targetObjs[i] instanceof Document))
                return new DocumentTransfer[0];

            Document doc = (Document)_targetObjs[i];

            Boolean shared = (Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY);

            if (null == shared)
                shared = Boolean.FALSE;

            documentIDs[i] = new DocumentTransfer(doc, shared, DocumentTransfer.COPY_OP);
        }

        return documentIDs;
    }

    /**
     * Returns a copy of datum one slot longer with getDocIDs() in the last slot; the slot order
     * must match includeTextTransfer so that the IDs pair with DocumentNodeTransfer.
     */
    private Object[] includeDocIds(Object[] datum) {

        Object[] newData = new Object[(datum.length + 1)];
        for (int i = 0; i < datum.length; i++) {
            newData[i] = datum[i];
        }
        newData[datum.length] = getDocIDs();
        return newData;
    }

    /**
     * Returns a copy of transfers2 one slot longer with DocumentNodeTransfer's shared instance
     * last, matching the slot that includeDocIds fills.
     */
    private Transfer[] includeTextTransfer(Transfer[] transfers2) {
        Transfer[] newTransfers = new Transfer[(transfers2.length + 1)];
        for (int i = 0; i < transfers2.length; i++) {
            newTransfers[i] = transfers2[i];

        }
        newTransfers[transfers2.length] = DocumentNodeTransfer.getInstance();

        return newTransfers;
    }
}
