/*
 * Copies the selected repository documents, drafts and folders to the system clipboard.
 * shouldEnabled checks the selection and, as a side effect, fills _targetObjs, which run then
 * reads; the third constructor can supply the targets instead. run shows a progress dialog whose
 * runnable builds matching datum and transfers arrays, and afterwards run hands any non-empty
 * result to the SWT clipboard. Under the SHARE personality it resolves a download URL per target,
 * building file descriptors on Windows plus HTML and text links. Under any other personality it
 * writes link files and transfer beans.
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is used for copying file information to system clipboard for paste action.
 */
public class CopyAction extends QAction {

    /**
     * Serves both as the logger name and as the source class in entering and exiting trace
     * records.
     */
    private static final String CLASS_NAME = CopyAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CopyAction.CLASS_NAME);
    /**
     * Clipboard payload, kept parallel to transfers: datum[i] is given to the clipboard as the
     * data for transfers[i]. The progress runnable fills it and run reads it after the dialog
     * returns.
     */
    private Object[] datum;
    /**
     * Formats matching datum element by element, so both arrays always have the same length when
     * assigned.
     */
    private Transfer[] transfers;
    /**
     * Nodes to copy. Set by the third constructor or rebuilt by isSupportedBy; run reads element 0
     * for the server and personality, so it must hold at least one node before run.
     */
    private IConcreteNode[] _targetObjs;

    /**
     * No shell and no label text, so targets can only come from shouldEnabled.
     */
    public CopyAction() {
        super(null, CLASS_NAME);
    }

    public CopyAction(Shell shell) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CopyAction_Action_Text);
    }

    /**
     * Targets passed here are used as given until a later shouldEnabled call replaces them.
     */
    public CopyAction(Shell shell, IConcreteNode[] targetObjs) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CopyAction_Action_Text);
        this._targetObjs = targetObjs;
    }

    /**
     * Enabled only for a structured selection with at least one element, all of them supported;
     * for example [Document, DocumentFolder] gives true with two targets, and an empty or
     * non-structured selection gives false without touching _targetObjs.
     */
    @Override
    protected boolean shouldEnabled() {
        // multi-select is valid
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
     * Expects an Object[] despite the Object parameter and casts at each use. The target array is
     * allocated before checking, so a rejected element returns false with _targetObjs filled only
     * up to that index.
     */
    private boolean isSupportedBy(Object objs) {
        this._targetObjs = new IConcreteNode[((Object[]) objs).length];

        for (int i = 0; i < ((Object[]) objs).length; i++) {
            // Document, DocumentDraft and DocumentFolder are the only accepted node types; the
            // first other type ends the scan.
            if (!((((Object[]) objs)[i] instanceof Document)
                || (((Object[]) objs)[i] instanceof DocumentDraft)
                || (((Object[]) objs)[i] instanceof DocumentFolder))) {
                return false;
            } else {
                this._targetObjs[i] = (IConcreteNode) ((Object[]) objs)[i];
            }
        }

        return true;
    }

    @Override
    public void run() {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        // Reset before each run so a payload from an earlier copy is never reused; if the runnable
        // assigns nothing, the clipboard step below sees an empty array and skips.
        datum = new Object[0];
        transfers = new Transfer[0];
        // Fallback font family, kept when reading the system font throws, since the catch below
        // swallows any exception.
        String fn = "Arial";
        try {
            _shell.getDisplay();
            fn = Display.getDefault().getSystemFont().getFontData()[0].getName();
        } catch (Exception e) {
        }
        // Final copy so the anonymous runnable can capture the font name.
        final String fontName = fn;
        ProgressMonitorDlg pmd = new ProgressMonitorDlg(_shell);
        // The personality comes from the first target's server entry, so every target in this copy
        // is handled under that one personality.
        String personality = ConfigurationRegistry
            .getConfigurationRegistry()
            .getServer(this._targetObjs[0].getServer()
                .getServerUrl())
            .getServicePersonality();
        pmd.setPersonality(personality);
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor)
                throws InvocationTargetException, InterruptedException {

                // SHARE personality: per-target download URLs and HTML/text links; other
                // personalities take the link-file branch below.
                if ("SHARE".equals(personality)) {

                    if (monitor != null) {
                        // Work units: 100 for one target, 100 per target otherwise. Each target
                        // reports 70 in the URL pass and 30 in the placeholder pass, e.g. 3
                        // targets give a total of 300, as 210 plus 90.
                        if (CopyAction.this._targetObjs.length == 1) {
                            monitor.beginTask(NLS.bind(
                                UIMessages.CopyAction_Action_Task_Name,
                                CopyAction.this._targetObjs[0].getLabel()), 100);
                        } else {
                            // An empty target array fails here, before any work, when a monitor is
                            // present.
                            if (CopyAction.this._targetObjs.length < 1) {
                                throw new IllegalStateException();
                            }
                            monitor.beginTask(NLS.bind(
                                UIMessages.CopyAction_Multi_Action_Task_Name,
                                String.valueOf(CopyAction.this._targetObjs.length)),
                                100 * CopyAction.this._targetObjs.length);
                        }
                    }
                    boolean isWindows = PlatformUtil.isWindows();
                    // Set true once the URL loop exits without a caught exception, which includes
                    // a cancel break; stays false if cancelled before the loop or if a service or
                    // URL error occurs.
                    boolean allFilesDownloaded = false;
                    boolean allDocsDownloaded = false;
                    Vector names = new Vector();

                    // Filled only on Windows, with one descriptor per Document or DocumentDraft.
                    Vector filesDescriptors = new Vector();
                    if (monitor != null && monitor.isCanceled()) {
                        allFilesDownloaded = false;
                    } else {

                        try {
                            for (int i = 0;
                                i < CopyAction.this._targetObjs.length;
                                i++) {
                                // Cancellation is checked once per target, so the target in
                                // progress always finishes.
                                if (monitor != null && monitor.isCanceled()) {
                                    break;
                                }

                                // Each target uses its own server entry, so targets on different
                                // servers get separate sessions built from their stored
                                // credentials.
                                ServerEntry server = ConfigurationRegistry
                                    .getConfigurationRegistry()
                                    .getServer(CopyAction.this._targetObjs[i]
                                        .getServer()
                                        .getServerUrl());

                                IDocumentURLExtension urlExtension = TDServiceManager
                                    .getTDServiceManager()
                                    .createSession(
                                        server.getUrl(),
                                        server.getUserId(),
                                        server.getPassword(),
                                        server.getAuthModuleId(),
                                        server.getServicePersonality(),
                                        server.getServiceTransport())
                                    .getDocumentService()
                                    .getAdapter(
                                        IDocumentURLExtension.class);

                                String id = CopyAction.this._targetObjs[i]
                                    .getUUID();

                                // Decides the dynamic parameter below: false for personal
                                // documents, true for all others.
                                boolean isPersonnalDoc = DocumentCategoryEnum.PERSONAL_DOCUMENT
                                    .equals(CopyAction.this._targetObjs[i]
                                        .getServiceData()
                                        .getData(
                                            DocumentMetaModel.DOCUMENT_CATEGORY));

                                // Final copy of the loop index for the anonymous caller.
                                final int index = i;
                                // The URL comes from getDocumentDownloadURLById, with the secure
                                // flag derived from the target's server URL by URLUtil.isSecure.
                                String docURL = (String) urlExtension
                                    .callWithDynParam(
                                        new Object[] { isPersonnalDoc ? false
                                            : true }, new IDynParamCaller() {

                                            public Object execute(
                                                IService service)
                                                throws BusinessLogicException,
                                                LoginFailedException,
                                                ServiceInternalException,
                                                ServerDisconnectedException {
                                                return urlExtension.getDocumentDownloadURLById(id,
                                                    URLUtil.isSecure(CopyAction.this._targetObjs[index]
                                                        .getServer().getServerUrl()));
                                            }
                                        });

                                // Folders get no descriptor but still count toward progress. A
                                // malformed URL throws here and ends the loop for all remaining
                                // targets.
                                if (isWindows) {
                                    if (CopyAction.this._targetObjs[i] instanceof Document)
                                        filesDescriptors
                                            .add(new MyFileDescriptorData(
                                                (Document) CopyAction.this._targetObjs[i],
                                                new URL(docURL)));
                                    else if (CopyAction.this._targetObjs[i] instanceof DocumentDraft)
                                        filesDescriptors
                                            .add(new MyFileDescriptorData(
                                                (DocumentDraft) CopyAction.this._targetObjs[i],
                                                new URL(docURL)));
                                }

                                // After the 70 units, a single-target copy pauses one second; an
                                // interrupt there propagates out of the runnable.
                                if (monitor != null) {
                                    monitor.worked(70);

                                    if (CopyAction.this._targetObjs.length == 1) {
                                        Thread.sleep(1000);
                                    }
                                }
                            }
                            allFilesDownloaded = true;
                        } catch (ServerDisconnectedException ex) {
                            LOGGER.log(Level.FINE,
                                ex.getLocalizedMessage());
                        } catch (BusinessLogicException ex) {
                            LOGGER.log(Level.FINE,
                                ex.getLocalizedMessage());
                        } catch (LoginFailedException ex) {
                            LOGGER.log(Level.FINE,
                                ex.getLocalizedMessage());
                        } catch (ServiceInternalException ex) {
                            LOGGER.log(Level.FINE,
                                ex.getLocalizedMessage());
                        } catch (MalformedURLException ex) {
                            LOGGER.log(Level.FINE,
                                ex.getLocalizedMessage());
                        }
                    }
                    TransferUtil
                        .createTransferBean(
                            CopyAction.this._targetObjs[0].getServer()
                                .getServerUrl(),
                            CopyAction.this._targetObjs, TransferContent.COPY_TRANSFER_MODE);

                    String html = null;
                    String text = null;
                    // Builds the link placeholders from every target, whatever the URL pass
                    // produced.
                    if (!allDocsDownloaded) {
                        Vector docPlaceHolders = new Vector();

                        for (int i = 0;
                            i < CopyAction.this._targetObjs.length;
                            i++) {
                            // Inserting at index 0 reverses the order: targets [A, B, C] become
                            // [C, B, A] in the HTML and text.
                            docPlaceHolders.insertElementAt(
                                CopyAction.this._targetObjs[i], 0);
                            if (monitor != null) {
                                monitor.worked(30);
                            }
                        }
                        LinkUtil util = new LinkUtil();
                        // The font family is applied only to a non-empty name; otherwise LinkUtil
                        // keeps its own setting.
                        if (fontName != null && fontName.length() > 0) {
                            util.setFontFamily(fontName);
                        }

                        html = util.createHTML(docPlaceHolders, false);
                        text = util.createText(docPlaceHolders);

                    }
                    // Outside Windows the payload is always HTML plus plain text, whatever the URL
                    // pass produced.
                    if (!isWindows) {
                        CopyAction.this.datum = new Object[2];
                        CopyAction.this.transfers = new Transfer[2];

                        CopyAction.this.datum[0] = html;
                        CopyAction.this.datum[1] = text;
                        CopyAction.this.transfers[0] = HTMLTransfer
                            .getInstance();

                        CopyAction.this.transfers[1] = TextTransfer
                            .getInstance();
                    } else if ((allDocsDownloaded) && (allFilesDownloaded)) {
                        CopyAction.this.datum = new Object[2];
                        CopyAction.this.transfers = new Transfer[2];

                        CopyAction.this.datum[0] = filesDescriptors
                            .toArray(new MyFileDescriptorData[0]);
                        CopyAction.this.datum[1] = names
                            .toArray(new String[0]);
                        CopyAction.this.transfers[0] = new FileDescriptorTransfer();

                        CopyAction.this.transfers[1] = FileTransfer
                            .getInstance();
                    } else if ((!allDocsDownloaded) && (allFilesDownloaded)) {
                        CopyAction.this.datum = new Object[2];
                        CopyAction.this.transfers = new Transfer[2];

                        CopyAction.this.datum[0] = filesDescriptors
                            .toArray(new MyFileDescriptorData[0]);
                        CopyAction.this.datum[1] = html;
                        CopyAction.this.transfers[0] = new FileDescriptorTransfer();

                        CopyAction.this.transfers[1] = HTMLTransfer
                            .getInstance();
                    } else if ((allDocsDownloaded) && (!allFilesDownloaded)) {
                        CopyAction.this.datum = new Object[1];
                        CopyAction.this.transfers = new Transfer[1];

                        CopyAction.this.datum[0] = names.toArray(new String[0]);
                        CopyAction.this.transfers[0] = FileTransfer
                            .getInstance();
                    } else {
                        CopyAction.this.datum = new Object[0];
                        CopyAction.this.transfers = new Transfer[0];
                    }

                    if (monitor != null) {
                        monitor.done();
                    }
                } else {
                    // Other personalities: a single target is titled by the file name of its
                    // locally resolved path, several by their count. The total is 100 either way,
                    // and all of it goes to the sub-monitor below.
                    if (monitor != null) {
                        if (CopyAction.this._targetObjs.length == 1) {
                            monitor.beginTask(NLS.bind(UIMessages.CopyAction_Action_Task_Name,
                                new File(ConfigurationRegistry.getConfigurationRegistry()
                                    .resolveFromRemotePath(
                                        CopyAction.this._targetObjs[0].getServer()
                                            .getServerUrl(),
                                        CopyAction.this._targetObjs[0].getPath()))
                                    .getName()), 100);
                        } else {
                            if (CopyAction.this._targetObjs.length < 1) {
                                throw new IllegalStateException();
                            }
                            monitor.beginTask(NLS.bind(UIMessages.CopyAction_Multi_Action_Task_Name,
                                String.valueOf(CopyAction.this._targetObjs.length)), 100);
                        }
                    }
                    // Link files are created for every target; their names become the FileTransfer
                    // data.
                    String[] fileNames = TransferUtil
                        .createDocumentLinkFiles(
                            CopyAction.this._targetObjs[0].getServer()
                                .getServerUrl(), _targetObjs,
                            new SubProgressMonitor(monitor, 100));
                    // Transfer beans in copy mode carry the nodes through ContentBaseTransfer,
                    // next to the file list.
                    TransferContent[] contents = TransferUtil
                        .createTransferBean(
                            CopyAction.this._targetObjs[0].getServer()
                                .getServerUrl(), _targetObjs, TransferContent.COPY_TRANSFER_MODE);

                    CopyAction.this.datum = new Object[2];
                    CopyAction.this.transfers = new Transfer[2];

                    CopyAction.this.datum[0] = fileNames;
                    CopyAction.this.datum[1] = contents;
                    CopyAction.this.transfers[0] = FileTransfer
                        .getInstance();

                    CopyAction.this.transfers[1] = ContentBaseTransfer
                        .getInstance();

                    if (monitor != null) {
                        monitor.done();
                    }
                }
            }
        };
        try {
            // Errors thrown inside the runnable are logged at FINE only. Whatever datum and
            // transfers hold at that point is still put on the clipboard, unless it is empty.
            pmd.run(true, true, runnable);
        } catch (InvocationTargetException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        } catch (InterruptedException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        }

        // Only a non-empty payload replaces the clipboard, so failed or cancelled runs leave it
        // unchanged. Display.getCurrent is non-null only on a UI thread, so run must be called
        // there.
        if ((this.datum != null) && (this.transfers != null) && (this.datum.length > 0)) {
            Clipboard clpbrd = new Clipboard(Display.getCurrent());
            // Old contents are cleared before the new formats are set, so no format from an
            // earlier copy survives.
            clpbrd.clearContents();
            clpbrd.setContents(this.datum, this.transfers);
            // The Clipboard object is created per run and disposed right after use.
            clpbrd.dispose();
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }

}
