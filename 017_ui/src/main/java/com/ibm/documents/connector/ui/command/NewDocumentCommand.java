/*
 * Creates a new document on the server, or a new draft of an existing one, from upload data and
 * reports the result. Parameters come either positionally from the constructor list or from
 * setParam. internalExecute builds a draft with the type, description and property sheets, creates
 * or updates it, uploads the file when the style has the single-content bit, and checks the
 * document in when asked. It stores the draft ID and document ID in _resultData.
 * postExecute(destination) then syncs a matching Document already loaded under the destination, or
 * fetches the document and adds a new node, leaving it in _result.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.util.UploadUtil;
import com.ibm.documents.connector.ui.view.internal.PropertySheetHandler;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.swt.widgets.Shell;

public class NewDocumentCommand extends Command {
    private static final String CLASS_NAME =
        NewDocumentCommand.class.getName();

    private static final Logger LOGGER =
            Logger.getLogger(CLASS_NAME);

    private String _parentId = null;
    private String _documentPath = null;
    private String _documentTypeId = null;
    private String _documentName = null;
    private String _description = null;
    /**
     * _props holds the values turned into sheets; _propertySheets maps each sheet title to a
     * ServiceData with its type ID and description.
     */
    private Map _props = null;
    private Map _propertySheets = null;
    private Boolean _publish = null;
    private Integer _style = null;
    private Object _src = null;
    private Shell _shell = null;
    /**
     * Ticks of _monitor given to the upload; when null, 70 is used.
     */
    private Integer _progressValue = null;
    private IProgressMonitor _monitor = null;
    /**
     * Existing document to add a draft to; when null, a new document is created at _documentPath.
     */
    private ServiceData _existDocument = null;

    /**
     * Only bit 1 is tested: STYLE_SINGLE_CONTENT (1) and STYLE_DND_MULTI (3) upload content, while
     * STYLE_NEW (2 & 1 = 0) does not.
     */
    public static final int STYLE_SINGLE_CONTENT = 1;
    public static final int STYLE_NEW = 2;
    public static final int STYLE_DND_MULTI = 3;

    /**
     * The list is positional: index 0 parent ID, 1 document path, 2 type ID, 3 name, 4 properties,
     * 5 property sheets, 6 publish flag, 7 style, 8 source, 9 shell, 10 monitor, 11 description,
     * and an optional 12 progress value. Indexes 0 to 11 must be present; a null list leaves every
     * field null.
     */
    public NewDocumentCommand(String serverUrl, List list) {
        super(serverUrl, null, 0);

        if (list != null) {
            _parentId = (String) list.get(0);
            _documentPath = (String) list.get(1);
            _documentTypeId = (String) list.get(2);
            _documentName = (String) list.get(3);
            _props = (Map)list.get(4);
            _propertySheets = (Map)list.get(5);
            _publish = (Boolean)list.get(6);
            _style = (Integer)list.get(7);
            _src = list.get(8);
            _shell = (Shell)list.get(9);
            _monitor = (IProgressMonitor)list.get(10);
            _description = (String) list.get(11);
            if (list.size() > 12) {
                _progressValue = (Integer)list.get(12);
            }
        }
    }

    /**
     * The path is the folder path plus the document name, with a slash inserted only when missing,
     * e.g. "/f" and "a.txt" give "/f/a.txt". A negative progressValue leaves _progressValue
     * unchanged. A non-null updatedData makes internalExecute work on that document instead of
     * creating one.
     */
    public void setParam(QKRFolderLink parent, UploadData newData,  Shell shell, File file,
        int style, IProgressMonitor monitor, int progressValue, ServiceData updatedData){
        _parentId  = parent.getFolderID();
        StringBuffer tmp = new StringBuffer(parent.getFolderPath());
        if(!tmp.toString().endsWith("/")){
            tmp.append('/');
        }
        tmp.append(newData.getDocumentName());
        _documentPath = tmp.toString();
        _documentTypeId  = newData.getDocumentTypeId();
        _documentName  = newData.getDocumentName();
        _description = newData.getDocumentDescription();
        _props = newData.getProperties();
        _propertySheets = newData.getPropertySheetStructure();
        _publish  = new Boolean(newData.isCheckIn());
        _style  = new Integer(style);
        _src = file;
        _shell = shell;
        _monitor = monitor;
        if(progressValue >= 0){
            _progressValue = new Integer(progressValue);
        }
        _existDocument = updatedData;
    }

    @Override
    protected void internalExecute() throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute");
        }

        // Create draft of new document
        ServiceData docData = new ServiceData();
        docData.setData(DocumentMetaModel.DOCUMENT_PATH, _documentPath);
        ServiceData draft = new ServiceData();

        ServiceData docType = new ServiceData();
        docType.setData(CoreMetaModel.DOCUMENT_TYPE_ID, _documentTypeId);
        draft.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, docType);
        draft.setData(DraftMetaModel.DRAFT_DESCRIPTION, _description);
        Vector propSheets = PropertySheetHandler.constructPropertySheet(_props);
        draft.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS, propSheets);

        String propSheetName = null;
        String propSheetTypeId = null;
        ServiceData propSheetItem, propSheetValue = null;
        // Each sheet built from _props is matched by title to an entry in _propertySheets, which
        // must exist for every title. Its type ID and description are copied, and its label
        // becomes "propSheet" plus the type ID, e.g. "propSheetT1" for "T1".
        if(null != propSheets ){
            for(int i = 0; i< propSheets.size(); i++ ){
                propSheetItem = (ServiceData) propSheets.get(i);
                propSheetName = (String) propSheetItem.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
                propSheetValue = (ServiceData) _propertySheets.get(propSheetName);
                propSheetTypeId = (String) propSheetValue.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID);
                propSheetItem.setData(CoreMetaModel.PROPERTY_SHEET_LABEL, new StringBuilder("propSheet").append(propSheetTypeId).toString());
                propSheetItem.setData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION, propSheetValue.getData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION));
                propSheetItem.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID, propSheetTypeId);
            }
        }

        IDocumentService documentService = _session.getDocumentService();
        IDocumentDraftExtension draftService =
                documentService.getAdapter(IDocumentDraftExtension.class);

        // _resultData is created only if absent, so the IDs are added to any data already there.
        if(_resultData == null){
            _resultData = new ServiceData();
        }

        ServiceData draftItem = null;
        // Three cases: with no existing document, a draft is created at _documentPath; an existing
        // document without a draft gets one at its own path; an existing draft is updated under
        // its draft ID.
        if(_existDocument == null) {
            draftItem = draftService.createDraft(docData, draft);
        } else{
            ServiceData tempDraft = (ServiceData)_existDocument.getData(DocumentMetaModel.DOCUMENT_DRAFT);
            if(tempDraft == null) {
                docData.setData(DocumentMetaModel.DOCUMENT_PATH, _existDocument.getData(DocumentMetaModel.DOCUMENT_PATH));
                draftItem = draftService.createDraft(docData, draft);
            } else {
                draft.setData(DraftMetaModel.DRAFT_ID, tempDraft.getData(DraftMetaModel.DRAFT_ID));
                draftItem = draftService.updateDraft(draft);
            }
        }

        // DRAFT_PATH is set after the server call and is read only to build the check-in path
        // below.
        draft.setData(DraftMetaModel.DRAFT_PATH, _documentPath);

        String draftId = (String) draftItem.getData(DraftMetaModel.DRAFT_ID);
        _resultData.setData(DraftMetaModel.DRAFT_ID, draftId);

        // Upload content,support single content only
        if((_style.intValue() & STYLE_SINGLE_CONTENT) != 0){
            File file = (File)_src;
            SubProgressMonitor monitor;
            // The upload takes _progressValue ticks of the caller's monitor, or 70 when none was
            // given; _src must then be a File.
            if(_progressValue == null) {
                _progressValue = new Integer(70);
            }
            monitor = new SubProgressMonitor(_monitor, _progressValue.intValue());

            UploadUtil.uploadDocumentDraftByDraftId(_shell, monitor, this._serverUrl, draftId,
               _documentPath, null, file.getAbsolutePath());
        }

        // Check-in document
        if (_publish) {
            // Check-in goes by document path, so the draft postfix is trimmed; it runs after any
            // upload.
            CheckInDocumentCommand publishCmd = new CheckInDocumentCommand(_serverUrl,
                    ContentPathUtil.trimDraftPostfix((String) draft.getData(DraftMetaModel.DRAFT_PATH)), ItemKeyType.DOCUMENT_PATH);
            publishCmd.execute();

        }

        // The document ID is looked up by _documentPath and stored only when the server returns
        // data.
        docData = documentService.getDocumentByPath(_documentPath);
        if (docData != null) {
            _resultData.setData(DocumentMetaModel.DOCUMENT_ID, docData.getData(DocumentMetaModel.DOCUMENT_ID));
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }

    @Override
    protected void postExecute() throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute");
        }

        // Do nothing
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

    /**
     * Creating the document does not use the destination, so this just delegates to
     * internalExecute().
     */
    @Override
    protected void internalExecute(IConcreteNode destination)
            throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute", destination);
        }

        internalExecute();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }


    @Override
    protected void postExecute(IConcreteNode destination)
            throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute", destination);
        }

        // Check if the parent was loaded before.
        INode destNode = destination.getAdapter(INode.class);
        Document document = getChild(destNode);
        // A node already in the loaded tree is synced by path rather than duplicated; otherwise
        // the document is fetched and added as a new child. Either way the node becomes _result.
        if (document != null) {
            document.sync(IConcreteNode.BY_PATH);

            _result = document;
        } else {
            ServiceData docData = _session.getDocumentService().getDocumentByPath(_documentPath, true, false);
            Document created = new Document(destination.getServer(), docData);
            _result = created;
            destNode.addDescendant((INode) created.getAdapter(INode.class));
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

    /**
     * Returns null when the parent is not loaded or has no Document child whose path equals
     * _documentPath under CollatorDelegate comparison. If several match, the last one is returned,
     * because the loop does not stop at a match.
     */
    private Document getChild(INode parent) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "getChild", parent);
        }

        Assert.isNotNull(parent);
        Document child = null;

        if (parent.isLoaded()) {
            INode[] alreadyIn = parent.getDescendants();
            if (alreadyIn != null && alreadyIn.length != 0) {
                for (int i = 0; i < alreadyIn.length; i++) {
                    if (alreadyIn[i] instanceof Document) {
                        // use the path as the unique key
                        if(new CollatorDelegate().equals(_documentPath, ((Document)alreadyIn[i]).getPath())) {
                            child = (Document)alreadyIn[i];
                        }
                    }
                }
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "getChild", child);
        }
        return child;
    }
}
