/*
 * Builds context menus for a tree viewer of document-server content, choosing the items from the
 * kind of node selected and from the library configuration and server metadata behind it. The
 * constructor creates the QAction objects once, and every later menu reuses those same instances.
 * build stores the viewer in a field, examines the selection and the viewer input, and dispatches
 * to one private builder per node kind; the builders read that stored viewer, so build must run
 * first. Each builder adds actions, separators and newly made sub-menus to the given manager, then
 * calls setContext on the actions so they act on that viewer. The document builders look up a
 * LibraryEntry in ConfigurationRegistry and branch on library type, ownership flags, attributes
 * answered by the document's IActionFilter adapter, and whether ContentPathUtil treats the label
 * as a Qkr file.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftCategoryEnum;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.MenuExtensionPoint;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.action.AddFilesSiteAction;
import com.ibm.documents.connector.ui.action.AddLibraryAction;
import com.ibm.documents.connector.ui.action.AddToCollectionAction;
import com.ibm.documents.connector.ui.action.AllowShareAction;
import com.ibm.documents.connector.ui.action.ApproveAction;
import com.ibm.documents.connector.ui.action.CancelCheckOutAction;
import com.ibm.documents.connector.ui.action.CheckInAction;
import com.ibm.documents.connector.ui.action.CheckOutAction;
import com.ibm.documents.connector.ui.action.CollapseAction;
import com.ibm.documents.connector.ui.action.CommentAction;
import com.ibm.documents.connector.ui.action.CopyAction2;
import com.ibm.documents.connector.ui.action.CopyBrowserLinkAction;
import com.ibm.documents.connector.ui.action.CopyDocumentLinkAction;
import com.ibm.documents.connector.ui.action.CopyHtmlLinkAction;
import com.ibm.documents.connector.ui.action.CreateCollectionAction;
import com.ibm.documents.connector.ui.action.CreateDocumentAction;
import com.ibm.documents.connector.ui.action.CreateDocumentFromDocumentTypeAction;
import com.ibm.documents.connector.ui.action.CreateFolderAction;
import com.ibm.documents.connector.ui.action.CreateTopLevelCollectionAction;
import com.ibm.documents.connector.ui.action.CutAction2;
import com.ibm.documents.connector.ui.action.DeleteAction;
import com.ibm.documents.connector.ui.action.DeleteCollectionAction;
import com.ibm.documents.connector.ui.action.DeleteDraftAction;
import com.ibm.documents.connector.ui.action.DownloadAction;
import com.ibm.documents.connector.ui.action.EditAction;
import com.ibm.documents.connector.ui.action.EditInBrowserAction;
import com.ibm.documents.connector.ui.action.ExpandAction;
import com.ibm.documents.connector.ui.action.FileLockAction;
import com.ibm.documents.connector.ui.action.FileUnlockAction;
import com.ibm.documents.connector.ui.action.MakePublicAction;
import com.ibm.documents.connector.ui.action.OpenAction;
import com.ibm.documents.connector.ui.action.OpenInBrowserAction;
import com.ibm.documents.connector.ui.action.OpenWithAction;
import com.ibm.documents.connector.ui.action.PasteAction;
import com.ibm.documents.connector.ui.action.PasteAsAttachmentAction;
import com.ibm.documents.connector.ui.action.PasteIntoCollectionAction;
import com.ibm.documents.connector.ui.action.PropertyAction;
import com.ibm.documents.connector.ui.action.PublishDraftAction;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.action.QKROpenAction;
import com.ibm.documents.connector.ui.action.QKRPropertyAction;
import com.ibm.documents.connector.ui.action.QKRSendLinkAction;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.documents.connector.ui.action.RemoveFromCollectionAction;
import com.ibm.documents.connector.ui.action.RejectAction;
import com.ibm.documents.connector.ui.action.RemoveLibraryAction;
import com.ibm.documents.connector.ui.action.RenameAction;
import com.ibm.documents.connector.ui.action.RenameWithExtensionAction;
import com.ibm.documents.connector.ui.action.SearchInBrowserAction;
import com.ibm.documents.connector.ui.action.SendBrowserLinkAction;
import com.ibm.documents.connector.ui.action.SendExplorerLinkAction;
import com.ibm.documents.connector.ui.action.SendHtmlLinkAction;
import com.ibm.documents.connector.ui.action.SendQKRLinkAction;
import com.ibm.documents.connector.ui.action.ShareAction;
import com.ibm.documents.connector.ui.action.ShareDetailsAction;
import com.ibm.documents.connector.ui.action.SharePreferencesAction;
import com.ibm.documents.connector.ui.action.ShowAttachmentAction;
import com.ibm.documents.connector.ui.action.TeamPreferencesAction;
import com.ibm.documents.connector.ui.action.UnshareAction;
import com.ibm.documents.connector.ui.action.UploadNewVersionAction;
import com.ibm.documents.connector.ui.action.VersionAction;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.util.VersionUtil;
import com.ibm.documents.connector.ui.view.IContentLoadController;
import com.ibm.documents.connector.ui.view.IDocumentMenuBuilder;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * Implements IDocumentMenuBuilder for TreeViewer instances; build ignores any other viewer. The
 * object keeps state between calls. The QAction fields live as long as the builder and are shared
 * by all the menus it builds. _viewer is overwritten on each build. An action bound to one viewer
 * through setContext therefore stays bound to it until a later build binds it again.
 */
public class TreeViewMenuBuilder implements IDocumentMenuBuilder {
    /**
     * The shell handed to every action constructor and to each AttachmentMenuManager built for
     * composite documents. It is set at construction and never replaced.
     */
    private Shell _shell;
    /**
     * The viewer of the menu being built. build assigns it only when given a TreeViewer. The
     * private builders pass it to setContext, and buildEmptySelectionMenu and buildObjDocumentMenu
     * also read its input or selection directly. It is null until the first such build call.
     */
    private StructuredViewer _viewer;
    /**
     * Optional controller. When it is set, the remove-library action's content-load listener is
     * registered with it; see setContentLoadController.
     */
    private IContentLoadController _contentLoadController;
    /**
     * Each action field holds one instance made in the constructor and reused by all menus. Where
     * a numbered name has an unnumbered namesake, it holds another instance of that action class
     * made with a different label, so each label can be shown and bound separately.
     */
    private QAction _addFilesSiteAction;
    private QAction _addTeamLibraryAction;
    private QAction _addEntryLibraryAction;
    private QAction _addShareLibraryAction;
    /**
     * A CreateFolderAction whose label and FOLDER image are replaced in the constructor. It
     * appears only inside the New sub-menus of folder and team-library menus.
     */
    private QAction _createFolderAction2;
    private QAction _createDocumentAction;
    private QAction _createDocumentAction2;
    /**
     * Listed with _createFolderAction2 and _createDocumentAction2 in the same New sub-menus, and
     * bound together with them.
     */
    private QAction _craeteDocumentFromDocumentTypeAction;
    private QAction _expandAction;
    private QAction _collapseAction;
    /**
     * Holds a RemoveLibraryAction. It is the remove item of the library menus, and its
     * content-load listener is what setContentLoadController registers.
     */
    private QAction _removeAction;
    private QAction _pasteAction;
    private QAction _cutAction;
    private QAction _copyAction;
    private QAction _pasteAsAttachmentAction;
    private QAction _sendBrowserLinkAction;
    private QAction _sendBrowserLinkAction2;
    private QAction _sendBrowserLinkAction3;
    private QAction _sendHTMLLinkAction;
    private QAction _sendHTMLLinkAction2;
    private QAction _sendExploererLinkAction;
    private QAction _sendExploererLinkAction2;
    /**
     * Fields spelled with QKR in capitals hold SendQKRLinkAction instances, which are used for
     * ordinary documents. _sendQkrLinkAction and _sendQkrLinkAction3 below hold QKRSendLinkAction
     * instances, which appear only in branches for labels that ContentPathUtil treats as Qkr
     * files.
     */
    private QAction _sendQKRLinkAction;
    private QAction _sendQKRLinkAction2;
    private QAction _sendQKRLinkAction3;
    private QAction _searchInBrowserAction;
    private QAction _teamPreferencesAction;
    private QAction _sharePreferencesAction;
    private QAction _propertyAction;
    private QAction _deleteAction;
    private QAction _renameAction;
    private QAction _downloadAction;
    private QAction _cancelCheckoutAction;
    private QAction _checkInAction;
    private QAction _checkOutAction;
    private QAction _openWithAction;
    private QAction _editAction;
    private QAction _openAction;
    private QAction _versionAction;
    private QAction _openInBrowserAction;
    private QAction _editInBrowserAction;
    /**
     * Two PublishDraftAction instances that differ only in the label passed to the constructor.
     * The team-labelled one appears in private-draft and team-library document menus. The
     * entry-labelled one appears in shared-with-me, share-library and entry-library document
     * menus.
     */
    private QAction _publishDraftAction;
    private QAction _publishDraftAction2;
    private QAction _deleteDraftAction;
    /**
     * Together with _sendQkrLinkAction, _sendQkrLinkAction3 and _qkrLinkPropertiesAction, this
     * action is added only in branches where ContentPathUtil.isQkrFile accepts the document label.
     */
    private QAction _openQkrLinkAction;
    private QAction _sendQkrLinkAction;
    private QAction _sendQkrLinkAction3;
    private QAction _qkrLinkPropertiesAction;
    private QAction _shareAction;
    private QAction _publicAction;
    private QAction _allowShareAction;
    private QAction _commentAction;
    /**
     * Three CopyBrowserLinkAction instances with separate labels. _copyBrowserLinkAction2 only
     * ever sits in a Copy As sub-menu. _copyBrowserLinkAction3 serves team-library, folder and
     * collection-view menus. The plain one serves share and entry menus and Qkr-file layouts.
     */
    private QAction _copyBrowserLinkAction;
    private QAction _copyBrowserLinkAction2;
    private QAction _copyBrowserLinkAction3;
    private QAction _copyDocumentLinkAction2;
    private QAction _copyHTMLLinkAction;
    private QAction _refreshAction;
    private QAction _addToCollectionAction;
    private QAction _removeFromCollectionAction;
    private QAction _deleteCollectionAction;
    private QAction _createCollectionAction;
    private QAction _createTopLevelCollectionAction;
    private QAction _showAttachmentsAction;
    /**
     * The lock and unlock actions appear only in the share branch of buildObjDocumentMenu. They
     * depend on the server version check and on the LOCK_ENABLE and UNLOCK_ENABLE attributes.
     */
    private QAction _lockFileAction;
    private QAction _unlockFileAction;
    private QAction _renameWithExtensionAction;
    private QAction _uploadNewVersion;
    private QAction _unshareFileAction;
    private QAction _shareDetailsAction;
    private QAction _pasteIntoCollectionAction;
    private QAction _approveAction;
    private QAction _rejectAction;

    /**
     * Builds with no content-load controller. The remove-library listener stays unregistered until
     * setContentLoadController is called with a non-null value.
     */
    public TreeViewMenuBuilder(Shell binds) {
        this(binds, null);
    }

    /**
     * Every action is created here once and given the shell. None is tied to a viewer yet; the
     * builders do that through setContext each time build runs. setContentLoadController must come
     * after _removeAction is assigned, because for a non-null controller it calls
     * getContentLoadListener on that field.
     */
    public TreeViewMenuBuilder(Shell binds, IContentLoadController controller) {
        this._shell = binds;
        this._addFilesSiteAction = new AddFilesSiteAction(this._shell);
        // The three AddLibraryAction instances differ only in the LibraryEntry type constant.
        // buildDocumentLibraryMenu offers the one whose type matches the selected library; for
        // example, a share library gets _addShareLibraryAction.
        this._addTeamLibraryAction = new AddLibraryAction(this._shell, LibraryEntry.TYPE_TEAM);
        this._addEntryLibraryAction = new AddLibraryAction(this._shell, LibraryEntry.TYPE_ENTRY);
        this._addShareLibraryAction = new AddLibraryAction(this._shell, LibraryEntry.TYPE_SHARE);
        this._createFolderAction2 = new CreateFolderAction(this._shell);
        this._createFolderAction2.setText(UIMessages.CreateFolderAction_Action_Text2);
        this._createFolderAction2.setImageDescriptor(UiPlugin.getImageDescriptor("FOLDER"));
        this._createDocumentAction = new CreateDocumentAction(this._shell);
        // Two CreateDocumentAction instances. This relabelled one sits in the New sub-menu of
        // folder and team-library menus. The unlabelled _createDocumentAction appears as a
        // top-level item only in the share-library menu.
        this._createDocumentAction2 = new CreateDocumentAction(this._shell);
        this._createDocumentAction2.setText(UIMessages.CreateDocumentAction_Action_Text2);
        this._craeteDocumentFromDocumentTypeAction = new CreateDocumentFromDocumentTypeAction(this._shell);
        this._expandAction = new ExpandAction(this._shell);
        this._collapseAction = new CollapseAction(this._shell);
        this._removeAction = new RemoveLibraryAction(this._shell);
        this._pasteAction = new PasteAction(this._shell);
        this._pasteAsAttachmentAction = new PasteAsAttachmentAction(this._shell);
        this._cutAction = new CutAction2(this._shell);
        this._copyAction = new CopyAction2(this._shell);
        // Numbered link variants are separate instances so that each can carry its own text in the
        // menus where it appears. Unnumbered ones get no setText call here and keep the label
        // their action class sets.
        this._sendBrowserLinkAction = new SendBrowserLinkAction(this._shell);
        this._sendBrowserLinkAction2 = new SendBrowserLinkAction(this._shell);
        this._sendBrowserLinkAction2.setText(UIMessages.SendBrowserLinkAction_Action_Text2);
        this._sendBrowserLinkAction3 = new SendBrowserLinkAction(this._shell);
        this._sendBrowserLinkAction3.setText(UIMessages.SendBrowserLinkAction_Action_Text3);
        this._sendHTMLLinkAction = new SendHtmlLinkAction(this._shell);
        this._sendHTMLLinkAction2 = new SendHtmlLinkAction(this._shell);
        this._sendHTMLLinkAction2.setText(UIMessages.SendHTMLLinkAction_Action_Text2);
        this._sendExploererLinkAction = new SendExplorerLinkAction(this._shell);
        this._sendExploererLinkAction2 = new SendExplorerLinkAction(this._shell);
        this._sendExploererLinkAction2.setText(UIMessages.SendExplorerLinkAction_Action_Text2);
        this._sendQKRLinkAction = new SendQKRLinkAction(this._shell);
        this._sendQKRLinkAction2 = new SendQKRLinkAction(this._shell);
        this._sendQKRLinkAction2.setText(UIMessages.SendQKRLinkAction_Action_Text2);
        this._sendQKRLinkAction3 = new SendQKRLinkAction(this._shell);
        this._sendQKRLinkAction3.setText(UIMessages.SendQKRLinkAction_Action_Text3);
        this._searchInBrowserAction = new SearchInBrowserAction(this._shell);
        this._teamPreferencesAction = new TeamPreferencesAction(this._shell);
        this._sharePreferencesAction = new SharePreferencesAction(this._shell);
        this._propertyAction = new PropertyAction(this._shell);
        this._deleteAction = new DeleteAction(this._shell);
        this._renameAction = new RenameAction(this._shell);
        this._downloadAction = new DownloadAction(this._shell);
        this._cancelCheckoutAction = new CancelCheckOutAction(this._shell);
        this._checkInAction = new CheckInAction(this._shell);
        this._checkOutAction = new CheckOutAction(this._shell);
        this._openWithAction = new OpenWithAction(this._shell);
        this._editAction = new EditAction(this._shell);
        this._openAction = new OpenAction(this._shell);
        this._versionAction = new VersionAction(this._shell);
        this._openInBrowserAction = new OpenInBrowserAction(this._shell);
        this._editInBrowserAction = new EditInBrowserAction(this._shell);
        this._publishDraftAction = new PublishDraftAction(this._shell, UIMessages.PublishDraftAction_Team_Action_Text);
        this._publishDraftAction2 =
            new PublishDraftAction(this._shell, UIMessages.PublishDraftAction_Entry_Action_Text);
        this._deleteDraftAction = new DeleteDraftAction(this._shell);
        this._openQkrLinkAction = new QKROpenAction(this._shell);
        this._sendQkrLinkAction = new QKRSendLinkAction(this._shell);
        this._sendQkrLinkAction3 = new QKRSendLinkAction(this._shell);
        this._sendQkrLinkAction3.setText(UIMessages.SendQKRLinkAction_Action_Text3);
        this._qkrLinkPropertiesAction = new QKRPropertyAction(this._shell);
        this._shareAction = new ShareAction(this._shell);
        this._publicAction = new MakePublicAction(this._shell);
        this._allowShareAction = new AllowShareAction(this._shell);
        this._commentAction = new CommentAction(this._shell);
        this._copyBrowserLinkAction = new CopyBrowserLinkAction(this._shell);
        this._copyBrowserLinkAction2 = new CopyBrowserLinkAction(this._shell);
        this._copyBrowserLinkAction2.setText(UIMessages.CopyBrowserLinkAction_Action_Text2);
        this._copyBrowserLinkAction3 = new CopyBrowserLinkAction(this._shell);
        this._copyBrowserLinkAction3.setText(UIMessages.CopyBrowserLinkAction_Action_Text3);
        this._copyDocumentLinkAction2 = new CopyDocumentLinkAction(this._shell);
        this._copyDocumentLinkAction2.setText(UIMessages.CopyDocumentLinkAction_Action_Text2);
        this._copyHTMLLinkAction = new CopyHtmlLinkAction(this._shell);
        this._copyHTMLLinkAction.setText(UIMessages.CopyDocumentLinkAction_Action_Text3);
        this._refreshAction = new RefreshAction(this._shell);
        this._addToCollectionAction = new AddToCollectionAction(this._shell);
        this._removeFromCollectionAction = new RemoveFromCollectionAction(this._shell);
        this._deleteCollectionAction = new DeleteCollectionAction(this._shell);
        this._createCollectionAction = new CreateCollectionAction(this._shell);
        this._createTopLevelCollectionAction = new CreateTopLevelCollectionAction(this._shell);
        this._showAttachmentsAction = new ShowAttachmentAction(this._shell);
        this._lockFileAction = new FileLockAction(this._shell);
        this._unlockFileAction = new FileUnlockAction(this._shell);
        this._renameWithExtensionAction = new RenameWithExtensionAction(this._shell);
        this._uploadNewVersion = new UploadNewVersionAction(this._shell);
        this._unshareFileAction = new UnshareAction(this._shell);
        this._shareDetailsAction = new ShareDetailsAction(this._shell);
        this._pasteIntoCollectionAction = new PasteIntoCollectionAction(this._shell);
        this._approveAction = new ApproveAction(this._shell);
        this._rejectAction = new RejectAction(this._shell);
        // Registers with the controller only when one was supplied. With the one-argument
        // constructor this stores null and does nothing more.
        setContentLoadController(controller);
    }

    /**
     * Entry point. A null manager raises NullPointerException before anything else. A viewer that
     * is not a TreeViewer leaves the manager untouched and _viewer unchanged. Otherwise the menu
     * starts with an "additions" separator, and the selection size and the viewer input decide
     * which builder adds the rest. The selection is cast to IStructuredSelection, so a viewer
     * returning another ISelection type throws ClassCastException.
     */
    public void build(IMenuManager manager, StructuredViewer viewer) {
        if (manager == null) {
            throw new NullPointerException();
        }

        if ((viewer instanceof TreeViewer)) {
            // Stored before any builder runs, because each builder reads _viewer instead of taking
            // it as an argument.
            this._viewer = viewer;

            IStructuredSelection sel = (IStructuredSelection)this._viewer.getSelection();

            // Added before dispatch, so it comes ahead of every builder's items. A case that
            // matches no builder ends with this separator alone.
            manager.add(new Separator("additions"));

            // Two or more selected elements go to the multi-selection menu, whatever the viewer
            // input is. Zero or one element falls through to the single-object checks below.
            if (sel.size() > 1) {
                buildMultiSelectionMenu(manager, sel.toArray());
            } else {
                Object obj = sel.getFirstElement();

                // With no input the empty-selection builder runs. Its instanceof test is false for
                // null, so such a menu holds only the "additions" separator.
                if (this._viewer.getInput() == null) {
                    buildEmptySelectionMenu(manager);
                } else if ((this._viewer.getInput() instanceof INode)) {
                    // An empty selection on an INode input lists create collection only when the
                    // input is a view folder of the my-collection or community type.
                    if ((sel == null) || (sel.isEmpty())) {
                        buildEmptySelectionMenu(manager);
                    } else if ((obj instanceof DocumentLibrary)) {
                        buildDocumentLibraryMenu(manager, (DocumentLibrary)obj);
                    } else if ((obj instanceof DocumentFolder)) {
                        buildDocumentFolderMenu(manager, (DocumentFolder)obj);
                    } else if ((obj instanceof Document)) {
                        // A document's menu depends on its parent. Under a DocumentView, view type
                        // 6000 selects the shared-with-me menu and 7000 the collection menu. Any
                        // other view type, or a parent that is not a DocumentView (a library or
                        // folder), uses the standard document menu.
                        if ((((Document)obj).getParent() instanceof DocumentView)) {
                            if (((DocumentView)((Document)obj).getParent()).getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME) {
                                buildSharedWithMeDocumentMenu(manager, (Document)obj);
                            } else if (((DocumentView)((Document)obj).getParent()).getViewType() == Model.VIEW_TYPE_COLLECTION)
                                buildCollectionDocumentMenu(manager, (Document)obj);
                            else
                                buildDocumentMenu(manager, (Document)obj);
                        }
                        else
                            buildDocumentMenu(manager, (Document)obj);
                    }
                    else if ((obj instanceof DocumentDraft)) {
                        buildDocumentDraftMenu(manager, (DocumentDraft)obj);
                    } else if ((obj instanceof DocumentViewFolder)) {
                        // DocumentViewFolder is tested before DocumentView, so an object that is
                        // both receives the view-folder menu.
                        buildDocumentViewFolderMenu(manager, (DocumentViewFolder)obj);
                    } else if ((obj instanceof DocumentView)) {
                        buildDocumentViewMenu(manager, (DocumentView)obj);
                    }
                }
            }
        }
    }

    /**
     * Adds nothing unless the viewer input is a DocumentViewFolder of the my-collection or
     * community type. In that case the create collection action is added and bound to the viewer.
     */
    private void buildEmptySelectionMenu(IMenuManager manager) {
        if (((this._viewer.getInput() instanceof DocumentViewFolder))
            && ((((DocumentViewFolder)this._viewer.getInput()).getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION)
                || (((DocumentViewFolder)this._viewer.getInput()).getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY))) {
            manager.add(this._createCollectionAction);
            this._createCollectionAction.setContext(this._viewer);
        }
    }

    /**
     * Sorts the selected objects into three kinds and builds items only when all of them are of
     * one kind. For example, three Documents set only hasDoc and give copy and delete. Two
     * DocumentViews set only hasView and give delete collection. One of each sets both flags, so
     * neither helper runs. A separator is appended in every case.
     */
    private void buildMultiSelectionMenu(IMenuManager manager, Object[] multiObjects) {
        boolean hasDoc = false;
        boolean hasView = false;
        boolean hasObj = false;
        // Each element sets exactly one flag. Any object that is neither a Document nor a
        // DocumentView sets hasObj, which blocks both helpers.
        for (int i = 0; i < multiObjects.length; i++) {
            if ((multiObjects[i] instanceof Document))
                hasDoc = true;
            else if ((multiObjects[i] instanceof DocumentView))
                hasView = true;
            else {
                hasObj = true;
            }
        }

        // hasObj must be false in both branches. A selection that mixes any other object with
        // documents or views yields no items, only the trailing separator.
        if ((hasDoc) && (!(hasView)) && (!(hasObj)))
            buildMultiSelectionMenuForDocuments(manager);
        else if ((!(hasDoc)) && (hasView) && (!(hasObj)))
            buildMultiSelectionMenuForFolders(manager);
        manager.add(new Separator());
    }

    /**
     * Adds copy, cut and delete and binds them to the viewer. Unlike the documents-only helper, it
     * includes cut.
     */
    private void buildMultiSelectionMenuForDocumentsAndFolders(IMenuManager manager) {
        manager.add(this._copyAction);
        manager.add(this._cutAction);
        manager.add(this._deleteAction);

        this._copyAction.setContext(this._viewer);
        this._cutAction.setContext(this._viewer);
        this._deleteAction.setContext(this._viewer);
    }

    /**
     * Here "folders" means the DocumentView objects that buildMultiSelectionMenu routes to this
     * helper. The only item is delete collection, bound to the viewer.
     */
    private void buildMultiSelectionMenuForFolders(IMenuManager manager) {
        manager.add(this._deleteCollectionAction);

        this._deleteCollectionAction.setContext(this._viewer);
    }

    /**
     * A documents-only multi-selection gets copy and delete. It gets no cut, open or rename.
     */
    private void buildMultiSelectionMenuForDocuments(IMenuManager manager) {
        manager.add(this._copyAction);
        manager.add(this._deleteAction);

        this._copyAction.setContext(this._viewer);
        this._deleteAction.setContext(this._viewer);
    }

    /**
     * Menu for a document under a shared-with-me view. A label that ContentPathUtil treats as a
     * Qkr file gets the short link-oriented layout. Any other document gets the layout
     * buildDocumentMenu gives non-Qkr documents in the user's own share library, minus add to
     * collection.
     */
    private void buildSharedWithMeDocumentMenu(IMenuManager manager, Document doc) {
        if (ContentPathUtil.isQkrFile(doc.getLabel())) {
            manager.add(this._openQkrLinkAction);
            manager.add(this._openInBrowserAction);

            manager.add(new Separator());

            manager.add(this._copyBrowserLinkAction);
            manager.add(this._sendQkrLinkAction);

            manager.add(new Separator());

            manager.add(this._deleteAction);
            manager.add(this._renameAction);

            manager.add(new Separator());

            manager.add(this._qkrLinkPropertiesAction);

            this._openQkrLinkAction.setContext(this._viewer);
            this._openInBrowserAction.setContext(this._viewer);
            this._copyBrowserLinkAction.setContext(this._viewer);
            this._sendQkrLinkAction.setContext(this._viewer);

            this._deleteAction.setContext(this._viewer);
            this._renameAction.setContext(this._viewer);
            this._qkrLinkPropertiesAction.setContext(this._viewer);
        } else {
            manager.add(this._openAction);
            manager.add(this._editAction);
            manager.add(this._openWithAction);
            manager.add(this._openInBrowserAction);

            manager.add(new Separator());

            manager.add(this._publishDraftAction2);
            manager.add(this._deleteDraftAction);

            manager.add(new Separator());

            manager.add(this._shareAction);
            manager.add(this._publicAction);
            manager.add(this._allowShareAction);

            // The sub-menus are new MenuManager objects on each call, while the actions placed in
            // them are the shared fields. The same action object can therefore appear in sub-menus
            // of menus built at different times.
            MenuManager copyLinkMenu = new MenuManager(UIMessages.Copy_As_Menu_Text);
            copyLinkMenu.add(this._copyBrowserLinkAction2);
            copyLinkMenu.add(this._copyDocumentLinkAction2);
            copyLinkMenu.add(this._copyHTMLLinkAction);
            manager.add(copyLinkMenu);

            MenuManager sendLinkMenu = new MenuManager(UIMessages.Send_Menu_Text);
            sendLinkMenu.add(this._sendBrowserLinkAction2);
            sendLinkMenu.add(this._sendExploererLinkAction2);
            sendLinkMenu.add(this._sendHTMLLinkAction2);
            sendLinkMenu.add(this._sendQKRLinkAction2);
            manager.add(sendLinkMenu);

            manager.add(new Separator());

            manager.add(this._deleteAction);
            manager.add(this._renameAction);

            manager.add(new Separator());

            manager.add(this._commentAction);
            manager.add(this._versionAction);
            manager.add(this._propertyAction);

            // Binding comes after all items are added. Every action placed in the menu or in its
            // two sub-menus is bound here, including _deleteAction and _renameAction.
            this._openAction.setContext(this._viewer);
            this._editAction.setContext(this._viewer);
            this._openWithAction.setContext(this._viewer);
            this._openInBrowserAction.setContext(this._viewer);

            this._publishDraftAction2.setContext(this._viewer);
            this._deleteDraftAction.setContext(this._viewer);

            this._shareAction.setContext(this._viewer);
            this._publicAction.setContext(this._viewer);
            this._allowShareAction.setContext(this._viewer);
            this._copyBrowserLinkAction2.setContext(this._viewer);
            this._copyDocumentLinkAction2.setContext(this._viewer);
            this._copyHTMLLinkAction.setContext(this._viewer);
            this._sendBrowserLinkAction2.setContext(this._viewer);
            this._sendExploererLinkAction2.setContext(this._viewer);
            this._sendHTMLLinkAction2.setContext(this._viewer);
            this._sendQKRLinkAction2.setContext(this._viewer);

            this._deleteAction.setContext(this._viewer);
            this._renameAction.setContext(this._viewer);

            this._commentAction.setContext(this._viewer);
            this._versionAction.setContext(this._viewer);

            this._propertyAction.setContext(this._viewer);
        }
    }

    /**
     * Menu for a collection view node. Create collection, add to collection, delete collection,
     * open in browser, copy link, paste into collection, expand, collapse, refresh and properties
     * are always present. Create top-level collection depends on the collection view type. The
     * share items depend on both that type and the parent.
     */
    private void buildDocumentViewMenu(IMenuManager manager, DocumentView docView) {
        manager.add(this._createCollectionAction);

        // For example, a view whose collection view type is my-collection or community gets create
        // top-level collection. A view of any other collection type does not.
        if ((docView.getCollectionViewType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION)
            || (docView.getCollectionViewType() == Model.VIEW_FOLDER_TYPE_COMMUNITY)) {
            manager.add(this._createTopLevelCollectionAction);
            this._createTopLevelCollectionAction.setContext(this._viewer);
        }

        manager.add(this._addToCollectionAction);

        manager.add(this._deleteCollectionAction);
        manager.add(new Separator());

        this._createCollectionAction.setContext(this._viewer);
        this._addToCollectionAction.setContext(this._viewer);

        this._deleteCollectionAction.setContext(this._viewer);

        manager.add(this._openInBrowserAction);

        manager.add(this._copyBrowserLinkAction3);

        manager.add(this._pasteIntoCollectionAction);
        manager.add(new Separator());

        this._openInBrowserAction.setContext(this._viewer);
        this._copyBrowserLinkAction3.setContext(this._viewer);
        this._pasteIntoCollectionAction.setContext(this._viewer);

        // Community views skip this block, so they get neither share nor share details. Other
        // views always get share details, and get share only when their parent is a
        // DocumentViewFolder.
        if (docView.getCollectionViewType() != Model.VIEW_FOLDER_TYPE_COMMUNITY) {
            if ((docView.getParent() != null)
                && ((docView.getParent() instanceof DocumentViewFolder))) {
                manager.add(this._shareAction);
                this._shareAction.setContext(this._viewer);
            }
            manager.add(this._shareDetailsAction);
            manager.add(new Separator());

            this._shareDetailsAction.setContext(this._viewer);
        }

        manager.add(this._expandAction);
        manager.add(this._collapseAction);
        manager.add(this._refreshAction);
        manager.add(new Separator());

        this._expandAction.setContext(this._viewer);
        this._collapseAction.setContext(this._viewer);
        this._refreshAction.setContext(this._viewer);

        this._shareDetailsAction.setContext(this._viewer);

        manager.add(this._propertyAction);

        this._propertyAction.setContext(this._viewer);
    }

    /**
     * The view folder's type decides only whether create collection and its separator come first.
     * Expand, collapse and refresh follow for every view folder.
     */
    private void buildDocumentViewFolderMenu(IMenuManager manager, DocumentViewFolder docViewFolder) {
        if ((docViewFolder.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION) || (docViewFolder.getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY)) {
            manager.add(this._createCollectionAction);
            manager.add(new Separator());
            this._createCollectionAction.setContext(this._viewer);
        }

        manager.add(this._expandAction);
        manager.add(this._collapseAction);
        manager.add(this._refreshAction);

        this._expandAction.setContext(this._viewer);
        this._collapseAction.setContext(this._viewer);
        this._refreshAction.setContext(this._viewer);
    }

    /**
     * The draft's view picks the items, as in the table: 1000 approve or reject, 2000 (submitted)
     * cancel only, 3000 (private) check in, cancel, publish and delete. Composite drafts get no
     * open, edit or publish.
     */
    private void buildDocumentDraftMenu(IMenuManager manager, DocumentDraft obj) {
        // The draft's parent is cast to DocumentView without a check, so this menu requires drafts
        // to sit directly under a view. Any other parent throws ClassCastException.
        int viewType = ((DocumentView)obj.getParent()).getViewType();
        boolean composite = (DraftCategoryEnum.COMPOSITE_DRAFT == obj.getCategory());
        // For example, a non-composite draft in a private-draft view gets open, edit and open
        // with; then check in and cancel; then publish, copy and delete; then properties, with
        // separators between the groups. The same draft as composite loses open, edit, open with
        // and publish. In a view of any other type, such as the submitted one, only open, cancel,
        // copy and properties remain.
        if (!(composite)) {
            manager.add(this._openAction);
            if (viewType == Model.VIEW_TYPE_PRIVATE_DRAFT) {
                manager.add(this._editAction);
                manager.add(this._openWithAction);
            }
            manager.add(new Separator());
        }
        // Approval views replace check in and cancel with approve and reject. They also omit the
        // separator that follows those items in other views.
        if (viewType == Model.VIEW_TYPE_APPROVED_DRAFT) {
            manager.add(this._approveAction);
            manager.add(this._rejectAction);
        } else {
            if (viewType == Model.VIEW_TYPE_PRIVATE_DRAFT)
                manager.add(this._checkInAction);
            manager.add(this._cancelCheckoutAction);
            manager.add(new Separator());
            if ((viewType == Model.VIEW_TYPE_PRIVATE_DRAFT) && (!(composite))) {
                manager.add(this._publishDraftAction);
                manager.add(new Separator());
            }
        }
        // Copy is offered for every draft; delete only in the private-draft view.
        manager.add(this._copyAction);
        if (viewType == Model.VIEW_TYPE_PRIVATE_DRAFT)
            manager.add(this._deleteAction);

        manager.add(new Separator());

        manager.add(this._propertyAction);

        // Binds all eleven actions this method can add, including those the branches above left
        // out of the menu.
        this._openAction.setContext(this._viewer);
        this._editAction.setContext(this._viewer);
        this._openWithAction.setContext(this._viewer);
        this._approveAction.setContext(this._viewer);
        this._rejectAction.setContext(this._viewer);
        this._checkInAction.setContext(this._viewer);
        this._cancelCheckoutAction.setContext(this._viewer);
        this._publishDraftAction.setContext(this._viewer);
        this._copyAction.setContext(this._viewer);
        this._deleteAction.setContext(this._viewer);
        this._propertyAction.setContext(this._viewer);
    }

    /**
     * Menu for a document whose parent is not a shared-with-me or collection view. The library is
     * found from the server URL and the document path. Unlike buildObjDocumentMenu, this method
     * uses the result without a null check, so the document must lie within a configured library.
     * Team, share and entry libraries each get their own branch, and a library type matching none
     * of them adds no items.
     */
    private void buildDocumentMenu(IMenuManager manager, Document doc) {
        String serverUrl = doc.getServer().getServerUrl();
        String documentPath = doc.getPath();
        String documentName = doc.getLabel();
        // The adapter is consulted only in the share-library branch. There it is asked whether the
        // SHARE_ENABLE attribute matches "true" or "false".
        IActionFilter filter = (IActionFilter)doc.getAdapter(IActionFilter.class);

        LibraryEntry libEntry =
            ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl,
                documentPath);
        // Team documents are split three ways: Qkr-file labels first (composite or not), then
        // composite documents, then all others.
        if (libEntry.getLibraryType() == LibraryEntry.TYPE_TEAM) {
            if (ContentPathUtil.isQkrFile(documentName)) {
                // A composite Qkr-file document gets no open-link, copy or send item. It gets only
                // open in browser, copy link, delete, rename and Qkr link properties.
                if (DocumentCategoryEnum.COMPOSITE_DOCUMENT == doc.getCategory()) {
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction3);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction3.setContext(this._viewer);
                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyAction);
                    manager.add(this._copyBrowserLinkAction3);
                    manager.add(this._sendQkrLinkAction3);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyAction.setContext(this._viewer);
                    this._copyBrowserLinkAction3.setContext(this._viewer);
                    this._sendQkrLinkAction3.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                }
            } else if (doc.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
                manager.add(this._openInBrowserAction);
                manager.add(this._editInBrowserAction);
                manager.add(new AttachmentMenuManager(this._shell, doc,
                    UIMessages.ShowAttachmentAction_Action_Text2));

                manager.add(new Separator());

                manager.add(this._checkOutAction);
                manager.add(this._checkInAction);
                manager.add(this._cancelCheckoutAction);

                manager.add(new Separator());

                manager.add(this._cutAction);
                manager.add(this._copyAction);
                manager.add(this._pasteAsAttachmentAction);
                manager.add(this._copyBrowserLinkAction3);
                manager.add(this._sendBrowserLinkAction3);

                manager.add(new Separator());

                manager.add(this._deleteAction);
                manager.add(this._renameAction);

                manager.add(new Separator());

                manager.add(this._showAttachmentsAction);
                manager.add(this._versionAction);
                manager.add(this._propertyAction);

                this._checkOutAction.setContext(this._viewer);
                this._checkInAction.setContext(this._viewer);
                this._cancelCheckoutAction.setContext(this._viewer);

                this._cutAction.setContext(this._viewer);
                this._copyAction.setContext(this._viewer);
                this._pasteAsAttachmentAction.setContext(this._viewer);
                this._deleteAction.setContext(this._viewer);
                this._renameAction.setContext(this._viewer);
                this._copyBrowserLinkAction3.setContext(this._viewer);
                this._sendBrowserLinkAction3.setContext(this._viewer);

                this._openInBrowserAction.setContext(this._viewer);
                this._editInBrowserAction.setContext(this._viewer);

                this._showAttachmentsAction.setContext(this._viewer);
                this._versionAction.setContext(this._viewer);
                this._propertyAction.setContext(this._viewer);
            } else {
                manager.add(this._openAction);
                manager.add(this._editAction);
                manager.add(this._openWithAction);

                manager.add(new Separator());

                manager.add(this._checkOutAction);
                manager.add(this._checkInAction);
                manager.add(this._cancelCheckoutAction);

                manager.add(new Separator());

                manager.add(this._publishDraftAction);

                manager.add(new Separator());

                manager.add(this._cutAction);
                manager.add(this._copyAction);
                manager.add(this._copyBrowserLinkAction3);
                manager.add(this._sendQKRLinkAction3);

                manager.add(this._openInBrowserAction);

                manager.add(new Separator());

                manager.add(this._deleteAction);
                manager.add(this._renameAction);
                manager.add(this._downloadAction);

                manager.add(new Separator());

                manager.add(this._versionAction);
                manager.add(this._propertyAction);

                this._openAction.setContext(this._viewer);
                this._editAction.setContext(this._viewer);
                this._openWithAction.setContext(this._viewer);

                this._checkOutAction.setContext(this._viewer);
                this._checkInAction.setContext(this._viewer);
                this._cancelCheckoutAction.setContext(this._viewer);

                this._publishDraftAction.setContext(this._viewer);

                this._cutAction.setContext(this._viewer);
                this._copyAction.setContext(this._viewer);
                this._deleteAction.setContext(this._viewer);
                this._renameAction.setContext(this._viewer);
                this._downloadAction.setContext(this._viewer);
                this._copyBrowserLinkAction3.setContext(this._viewer);
                this._sendQKRLinkAction3.setContext(this._viewer);

                this._openInBrowserAction.setContext(this._viewer);

                this._versionAction.setContext(this._viewer);
                this._propertyAction.setContext(this._viewer);
            }
        } else if (LibraryEntry.TYPE_SHARE == libEntry.getLibraryType()) {
            boolean isMyPFS = libEntry.isMyPFS();
            // In the owner's own library the full layout appears. It includes edit, the
            // entry-labelled draft actions, share, make public and allow share, both link
            // sub-menus, delete, rename, comment, version and add to collection.
            if (isMyPFS) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._editAction);
                    manager.add(this._openWithAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._publishDraftAction2);
                    manager.add(this._deleteDraftAction);

                    manager.add(new Separator());

                    manager.add(this._shareAction);
                    manager.add(this._publicAction);
                    manager.add(this._allowShareAction);

                    MenuManager copyLinkMenu = new MenuManager(UIMessages.Copy_As_Menu_Text);
                    copyLinkMenu.add(this._copyBrowserLinkAction2);
                    copyLinkMenu.add(this._copyDocumentLinkAction2);
                    copyLinkMenu.add(this._copyHTMLLinkAction);
                    manager.add(copyLinkMenu);

                    MenuManager sendLinkMenu = new MenuManager(UIMessages.Send_Menu_Text);
                    sendLinkMenu.add(this._sendBrowserLinkAction2);
                    sendLinkMenu.add(this._sendExploererLinkAction2);
                    sendLinkMenu.add(this._sendHTMLLinkAction2);
                    sendLinkMenu.add(this._sendQKRLinkAction2);
                    manager.add(sendLinkMenu);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._commentAction);
                    manager.add(this._versionAction);
                    manager.add(this._addToCollectionAction);
                    manager.add(this._propertyAction);

                    this._openAction.setContext(this._viewer);
                    this._editAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);

                    this._publishDraftAction2.setContext(this._viewer);
                    this._deleteDraftAction.setContext(this._viewer);

                    this._shareAction.setContext(this._viewer);
                    this._publicAction.setContext(this._viewer);
                    this._allowShareAction.setContext(this._viewer);
                    this._copyBrowserLinkAction2.setContext(this._viewer);
                    this._copyDocumentLinkAction2.setContext(this._viewer);
                    this._copyHTMLLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction2.setContext(this._viewer);
                    this._sendExploererLinkAction2.setContext(this._viewer);
                    this._sendHTMLLinkAction2.setContext(this._viewer);
                    this._sendQKRLinkAction2.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);

                    this._commentAction.setContext(this._viewer);
                    this._versionAction.setContext(this._viewer);
                    this._addToCollectionAction.setContext(this._viewer);
                    this._propertyAction.setContext(this._viewer);
                }
            } else if ((filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true)))
                && (!(canEdit(doc)))) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._openWithAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._shareAction);

                    MenuManager copyLinkMenu = new MenuManager(UIMessages.Copy_As_Menu_Text);
                    copyLinkMenu.add(this._copyBrowserLinkAction2);
                    copyLinkMenu.add(this._copyDocumentLinkAction2);
                    copyLinkMenu.add(this._copyHTMLLinkAction);
                    manager.add(copyLinkMenu);

                    MenuManager sendLinkMenu = new MenuManager(UIMessages.Send_Menu_Text);
                    sendLinkMenu.add(this._sendBrowserLinkAction2);
                    sendLinkMenu.add(this._sendExploererLinkAction2);
                    sendLinkMenu.add(this._sendHTMLLinkAction2);
                    sendLinkMenu.add(this._sendQKRLinkAction2);
                    manager.add(sendLinkMenu);

                    manager.add(new Separator());

                    manager.add(this._commentAction);
                    manager.add(this._versionAction);
                    manager.add(this._addToCollectionAction);
                    manager.add(this._propertyAction);

                    this._openAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);

                    this._shareAction.setContext(this._viewer);
                    this._copyBrowserLinkAction2.setContext(this._viewer);
                    this._copyDocumentLinkAction2.setContext(this._viewer);
                    this._copyHTMLLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction2.setContext(this._viewer);
                    this._sendExploererLinkAction2.setContext(this._viewer);
                    this._sendHTMLLinkAction2.setContext(this._viewer);
                    this._sendQKRLinkAction2.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);

                    this._commentAction.setContext(this._viewer);
                    this._versionAction.setContext(this._viewer);
                    this._addToCollectionAction.setContext(this._viewer);
                    this._propertyAction.setContext(this._viewer);
                }
            } else if ((filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(false)))
                && (!(canEdit(doc)))) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._openWithAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._shareAction);
                    // Disables the item rather than omitting it, so the layout matches the
                    // shareable case. The call changes the single _shareAction instance, which
                    // every other menu that lists share also uses.
                    this._shareAction.setEnabled(false);

                    MenuManager copyLinkMenu = new MenuManager(UIMessages.Copy_As_Menu_Text);
                    copyLinkMenu.add(this._copyBrowserLinkAction2);
                    copyLinkMenu.add(this._copyDocumentLinkAction2);
                    copyLinkMenu.add(this._copyHTMLLinkAction);
                    manager.add(copyLinkMenu);

                    MenuManager sendLinkMenu = new MenuManager(UIMessages.Send_Menu_Text);
                    sendLinkMenu.add(this._sendBrowserLinkAction2);
                    sendLinkMenu.add(this._sendExploererLinkAction2);
                    sendLinkMenu.add(this._sendHTMLLinkAction2);
                    sendLinkMenu.add(this._sendQKRLinkAction2);
                    manager.add(sendLinkMenu);

                    manager.add(new Separator());

                    manager.add(this._commentAction);
                    manager.add(this._versionAction);
                    manager.add(this._addToCollectionAction);
                    manager.add(this._propertyAction);

                    this._openAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);

                    this._shareAction.setContext(this._viewer);
                    this._copyBrowserLinkAction2.setContext(this._viewer);
                    this._copyDocumentLinkAction2.setContext(this._viewer);
                    this._copyHTMLLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction2.setContext(this._viewer);
                    this._sendExploererLinkAction2.setContext(this._viewer);
                    this._sendHTMLLinkAction2.setContext(this._viewer);
                    this._sendQKRLinkAction2.setContext(this._viewer);

                    this._commentAction.setContext(this._viewer);
                    this._versionAction.setContext(this._viewer);
                    this._addToCollectionAction.setContext(this._viewer);
                    this._propertyAction.setContext(this._viewer);
                }
            } else if ((filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true)))
                && (canEdit(doc))) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._editAction);
                    manager.add(this._openWithAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._publishDraftAction2);
                    manager.add(this._deleteDraftAction);

                    manager.add(new Separator());

                    manager.add(this._shareAction);

                    MenuManager copyLinkMenu = new MenuManager(UIMessages.Copy_As_Menu_Text);
                    copyLinkMenu.add(this._copyBrowserLinkAction2);
                    copyLinkMenu.add(this._copyDocumentLinkAction2);
                    copyLinkMenu.add(this._copyHTMLLinkAction);
                    manager.add(copyLinkMenu);

                    MenuManager sendLinkMenu = new MenuManager(UIMessages.Send_Menu_Text);
                    sendLinkMenu.add(this._sendBrowserLinkAction2);
                    sendLinkMenu.add(this._sendExploererLinkAction2);
                    sendLinkMenu.add(this._sendHTMLLinkAction2);
                    sendLinkMenu.add(this._sendQKRLinkAction2);
                    manager.add(sendLinkMenu);

                    manager.add(new Separator());

                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._commentAction);
                    manager.add(this._versionAction);
                    manager.add(this._addToCollectionAction);
                    manager.add(this._propertyAction);

                    this._openAction.setContext(this._viewer);
                    this._editAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);

                    this._publishDraftAction2.setContext(this._viewer);
                    this._deleteDraftAction.setContext(this._viewer);

                    this._shareAction.setContext(this._viewer);
                    this._copyBrowserLinkAction2.setContext(this._viewer);
                    this._copyDocumentLinkAction2.setContext(this._viewer);
                    this._copyHTMLLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction2.setContext(this._viewer);
                    this._sendExploererLinkAction2.setContext(this._viewer);
                    this._sendHTMLLinkAction2.setContext(this._viewer);
                    this._sendQKRLinkAction2.setContext(this._viewer);

                    this._renameAction.setContext(this._viewer);

                    this._commentAction.setContext(this._viewer);
                    this._versionAction.setContext(this._viewer);
                    this._addToCollectionAction.setContext(this._viewer);
                    this._propertyAction.setContext(this._viewer);
                }
            } else if ((filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(false)))
                && (canEdit(doc))) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._editAction);
                    manager.add(this._openWithAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._publishDraftAction2);
                    manager.add(this._deleteDraftAction);

                    manager.add(new Separator());

                    manager.add(this._shareAction);
                    this._shareAction.setEnabled(false);

                    MenuManager copyLinkMenu = new MenuManager(UIMessages.Copy_As_Menu_Text);
                    copyLinkMenu.add(this._copyBrowserLinkAction2);
                    copyLinkMenu.add(this._copyDocumentLinkAction2);
                    copyLinkMenu.add(this._copyHTMLLinkAction);
                    manager.add(copyLinkMenu);

                    MenuManager sendLinkMenu = new MenuManager(UIMessages.Send_Menu_Text);
                    sendLinkMenu.add(this._sendBrowserLinkAction2);
                    sendLinkMenu.add(this._sendExploererLinkAction2);
                    sendLinkMenu.add(this._sendHTMLLinkAction2);
                    sendLinkMenu.add(this._sendQKRLinkAction2);
                    manager.add(sendLinkMenu);

                    manager.add(new Separator());

                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._commentAction);
                    manager.add(this._versionAction);
                    manager.add(this._addToCollectionAction);
                    manager.add(this._propertyAction);

                    this._openAction.setContext(this._viewer);
                    this._editAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);

                    this._publishDraftAction2.setContext(this._viewer);
                    this._deleteDraftAction.setContext(this._viewer);

                    this._shareAction.setContext(this._viewer);
                    this._copyBrowserLinkAction2.setContext(this._viewer);
                    this._copyDocumentLinkAction2.setContext(this._viewer);
                    this._copyHTMLLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction2.setContext(this._viewer);
                    this._sendExploererLinkAction2.setContext(this._viewer);
                    this._sendHTMLLinkAction2.setContext(this._viewer);
                    this._sendQKRLinkAction2.setContext(this._viewer);

                    this._renameAction.setContext(this._viewer);

                    this._commentAction.setContext(this._viewer);
                    this._versionAction.setContext(this._viewer);
                    this._addToCollectionAction.setContext(this._viewer);
                    this._propertyAction.setContext(this._viewer);
                }
            }
        } else if (LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType()) {
            boolean isMyPFS = libEntry.isMyPFS();

            if (isMyPFS) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyAction);
                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._editAction);
                    manager.add(this._openWithAction);

                    manager.add(new Separator());

                    manager.add(this._publishDraftAction2);
                    manager.add(this._deleteDraftAction);

                    manager.add(new Separator());

                    manager.add(this._copyAction);
                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendBrowserLinkAction);
                    manager.add(this._sendExploererLinkAction);
                    manager.add(this._sendHTMLLinkAction);
                    manager.add(this._sendQKRLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._propertyAction);

                    this._openAction.setContext(this._viewer);
                    this._editAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);

                    this._publishDraftAction2.setContext(this._viewer);
                    this._deleteDraftAction.setContext(this._viewer);

                    this._copyAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction.setContext(this._viewer);
                    this._sendExploererLinkAction.setContext(this._viewer);
                    this._sendHTMLLinkAction.setContext(this._viewer);
                    this._sendQKRLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);

                    this._openInBrowserAction.setContext(this._viewer);

                    this._propertyAction.setContext(this._viewer);
                }
            } else if (ContentPathUtil.isQkrFile(documentName)) {
                manager.add(this._openQkrLinkAction);
                manager.add(this._openInBrowserAction);

                manager.add(new Separator());

                manager.add(this._copyAction);
                manager.add(this._copyBrowserLinkAction);
                manager.add(this._sendQkrLinkAction);

                manager.add(new Separator());

                manager.add(this._qkrLinkPropertiesAction);

                this._openQkrLinkAction.setContext(this._viewer);
                this._openInBrowserAction.setContext(this._viewer);
                this._copyAction.setContext(this._viewer);
                this._copyBrowserLinkAction.setContext(this._viewer);
                this._sendQkrLinkAction.setContext(this._viewer);
                this._qkrLinkPropertiesAction.setContext(this._viewer);
            } else {
                manager.add(this._openAction);
                manager.add(this._openWithAction);

                manager.add(new Separator());

                manager.add(this._copyAction);
                manager.add(this._copyBrowserLinkAction);
                manager.add(this._sendBrowserLinkAction);
                manager.add(this._sendExploererLinkAction);
                manager.add(this._sendHTMLLinkAction);
                manager.add(this._sendQKRLinkAction);

                manager.add(new Separator());

                manager.add(this._openInBrowserAction);

                manager.add(new Separator());

                manager.add(this._propertyAction);

                this._openAction.setContext(this._viewer);
                this._openWithAction.setContext(this._viewer);

                this._copyAction.setContext(this._viewer);
                this._copyBrowserLinkAction.setContext(this._viewer);
                this._sendBrowserLinkAction.setContext(this._viewer);
                this._sendExploererLinkAction.setContext(this._viewer);
                this._sendHTMLLinkAction.setContext(this._viewer);
                this._sendQKRLinkAction.setContext(this._viewer);

                this._openInBrowserAction.setContext(this._viewer);

                this._propertyAction.setContext(this._viewer);
            }
        }
    }

    /**
     * Folder menu. The folder argument is not read, and every action is bound to the viewer
     * instead. The New sub-menu is rebuilt on each call and holds the folder-creation action and
     * the two document-creation actions.
     */
    private void buildDocumentFolderMenu(IMenuManager manager, DocumentFolder documentFolder) {
        MenuManager newChildMenu = new MenuManager(UIMessages.New_Menu_Text);
        newChildMenu.add(this._createFolderAction2);
        newChildMenu.add(this._createDocumentAction2);
        newChildMenu.add(this._craeteDocumentFromDocumentTypeAction);
        manager.add(newChildMenu);

        manager.add(new Separator());

        manager.add(this._expandAction);
        manager.add(this._collapseAction);
        manager.add(this._refreshAction);

        manager.add(new Separator());

        manager.add(this._cutAction);
        manager.add(this._copyAction);
        manager.add(this._pasteAction);

        manager.add(new Separator());

        manager.add(this._deleteAction);
        manager.add(this._renameAction);

        manager.add(new Separator());

        manager.add(this._openInBrowserAction);

        manager.add(this._copyBrowserLinkAction3);

        manager.add(new Separator());

        manager.add(this._propertyAction);

        this._createFolderAction2.setContext(this._viewer);
        this._createDocumentAction2.setContext(this._viewer);
        this._craeteDocumentFromDocumentTypeAction.setContext(this._viewer);

        this._expandAction.setContext(this._viewer);
        this._collapseAction.setContext(this._viewer);
        this._refreshAction.setContext(this._viewer);

        this._cutAction.setContext(this._viewer);
        this._copyAction.setContext(this._viewer);
        this._pasteAction.setContext(this._viewer);

        this._deleteAction.setContext(this._viewer);
        this._renameAction.setContext(this._viewer);

        this._openInBrowserAction.setContext(this._viewer);
        this._copyBrowserLinkAction3.setContext(this._viewer);

        this._propertyAction.setContext(this._viewer);
    }

    /**
     * Library menu. The entry is found by server URL and library UUID, not by path, and is used
     * without a null check. Team, share and entry libraries each get a distinct layout; any other
     * type adds nothing.
     */
    private void buildDocumentLibraryMenu(IMenuManager manager, DocumentLibrary documentLibrary) {
        String serverUrl = documentLibrary.getServer().getServerUrl();
        String libId = documentLibrary.getUUID();
        LibraryEntry libEntry =
            ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, libId);
        if (libEntry.getLibraryType() == LibraryEntry.TYPE_TEAM) {
            // Only team libraries consult the server's search URL, and only to decide whether
            // search in browser is offered.
            String searchURL = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl)
                .getSearchURL();
            // A null URL, or one that trims to empty such as "  ", counts as absent. The search
            // item is then neither added nor bound.
            boolean hasSearchUrl = ((searchURL != null) && (searchURL.trim().length() > 0));

            MenuManager newChildMenu = new MenuManager(UIMessages.New_Menu_Text);
            newChildMenu.add(this._createFolderAction2);
            newChildMenu.add(this._createDocumentAction2);
            newChildMenu.add(this._craeteDocumentFromDocumentTypeAction);
            manager.add(newChildMenu);

            manager.add(new Separator());

            manager.add(this._expandAction);
            manager.add(this._collapseAction);
            manager.add(this._refreshAction);

            manager.add(new Separator());

            manager.add(this._removeAction);

            manager.add(new Separator());

            // Link sub-menu with copy link and open in browser, rebuilt on each call.
            MenuManager linkMenu = new MenuManager(UIMessages.Link_Menu_Text);
            linkMenu.add(this._copyBrowserLinkAction3);
            linkMenu.add(this._openInBrowserAction);
            manager.add(linkMenu);

            manager.add(new Separator());

            if (hasSearchUrl) {
                manager.add(this._searchInBrowserAction);
            }

            manager.add(this._addTeamLibraryAction);
            manager.add(this._teamPreferencesAction);

            manager.add(this._propertyAction);

            this._createFolderAction2.setContext(this._viewer);
            this._createDocumentAction2.setContext(this._viewer);
            this._craeteDocumentFromDocumentTypeAction.setContext(this._viewer);

            this._expandAction.setContext(this._viewer);
            this._collapseAction.setContext(this._viewer);
            this._refreshAction.setContext(this._viewer);

            this._removeAction.setContext(this._viewer);

            this._copyBrowserLinkAction3.setContext(this._viewer);
            this._openInBrowserAction.setContext(this._viewer);

            if (hasSearchUrl) {
                this._searchInBrowserAction.setContext(this._viewer);
            }

            this._addTeamLibraryAction.setContext(this._viewer);

            this._teamPreferencesAction.setContext(this._viewer);

            this._propertyAction.setContext(this._viewer);
        } else if (LibraryEntry.TYPE_SHARE == libEntry.getLibraryType()) {
            manager.add(this._createDocumentAction);

            manager.add(new Separator());

            manager.add(this._expandAction);
            manager.add(this._collapseAction);
            manager.add(this._refreshAction);

            manager.add(new Separator());

            manager.add(this._removeAction);

            manager.add(new Separator());

            // The three send actions are added to the top-level manager while this sub-menu is
            // filled. They therefore appear before the Link sub-menu, which is attached only after
            // them and holds copy link and open in browser.
            MenuManager linkMenu = new MenuManager(UIMessages.Link_Menu_Text);
            linkMenu.add(this._copyBrowserLinkAction);
            manager.add(this._sendBrowserLinkAction);
            manager.add(this._sendExploererLinkAction);
            manager.add(this._sendHTMLLinkAction);
            linkMenu.add(this._openInBrowserAction);
            manager.add(linkMenu);

            manager.add(new Separator());

            // Offers adding a files site and another share library. Share preferences take the
            // place of team preferences here.
            manager.add(this._addFilesSiteAction);
            manager.add(this._addShareLibraryAction);

            manager.add(this._sharePreferencesAction);

            manager.add(this._propertyAction);

            this._addFilesSiteAction.setContext(this._viewer);

            this._createDocumentAction.setContext(this._viewer);

            this._expandAction.setContext(this._viewer);
            this._collapseAction.setContext(this._viewer);
            this._refreshAction.setContext(this._viewer);

            this._removeAction.setContext(this._viewer);

            this._copyBrowserLinkAction.setContext(this._viewer);
            this._sendBrowserLinkAction.setContext(this._viewer);
            this._sendExploererLinkAction.setContext(this._viewer);
            this._sendHTMLLinkAction.setContext(this._viewer);
            this._openInBrowserAction.setContext(this._viewer);

            this._addShareLibraryAction.setContext(this._viewer);

            this._sharePreferencesAction.setContext(this._viewer);

            this._propertyAction.setContext(this._viewer);
        } else if (LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType()) {
            manager.add(this._expandAction);
            manager.add(this._collapseAction);
            manager.add(this._refreshAction);

            manager.add(new Separator());

            manager.add(this._removeAction);

            manager.add(this._pasteAction);

            manager.add(new Separator());

            MenuManager linkMenu = new MenuManager(UIMessages.Link_Menu_Text);
            linkMenu.add(this._copyBrowserLinkAction);
            linkMenu.add(this._openInBrowserAction);
            manager.add(linkMenu);

            manager.add(new Separator());

            manager.add(this._addEntryLibraryAction);
            manager.add(this._teamPreferencesAction);

            manager.add(this._propertyAction);

            this._expandAction.setContext(this._viewer);
            this._collapseAction.setContext(this._viewer);
            this._refreshAction.setContext(this._viewer);

            this._removeAction.setContext(this._viewer);

            this._pasteAction.setContext(this._viewer);

            this._copyBrowserLinkAction.setContext(this._viewer);
            this._sendBrowserLinkAction.setContext(this._viewer);
            this._sendExploererLinkAction.setContext(this._viewer);
            this._sendHTMLLinkAction.setContext(this._viewer);
            this._openInBrowserAction.setContext(this._viewer);

            this._addEntryLibraryAction.setContext(this._viewer);

            this._teamPreferencesAction.setContext(this._viewer);

            this._propertyAction.setContext(this._viewer);
        }
    }

    /**
     * Menu for a document under a collection view. It starts with the library-dependent items from
     * buildObjDocumentMenu, then adds remove from collection and properties. buildObjDocumentMenu
     * adds no properties item, so this is the only place that puts it in a collection document's
     * menu.
     */
    private void buildCollectionDocumentMenu(IMenuManager manager, Document document) {
        buildObjDocumentMenu(manager);
        manager.add(new Separator());
        manager.add(this._removeFromCollectionAction);
        manager.add(new Separator());
        manager.add(this._propertyAction);

        this._removeFromCollectionAction.setContext(this._viewer);
        this._propertyAction.setContext(this._viewer);
    }

    /**
     * Returns true for every document; the argument is not read.
     */
    private boolean canEdit(Document document) {
        return true;
    }

    public IContentLoadController getContentLoadController() {
        return this._contentLoadController;
    }

    /**
     * Stores the controller and, when it is non-null, registers the remove-library action's
     * content-load listener with it. Calling again with another controller registers the listener
     * there too; nothing here removes it from the previous one.
     */
    public void setContentLoadController(IContentLoadController contentLoadController) {
        this._contentLoadController = contentLoadController;

        if (this._contentLoadController != null)
            this._contentLoadController.addContentLoadListener(this._removeAction
                .getContentLoadListener());
    }

    /**
     * Works on the first selected element rather than a passed-in document. build reaches this
     * method only for a single-element selection whose element is a Document, so the cast holds on
     * that path.
     */
    private void buildObjDocumentMenu(IMenuManager manager) {
        IStructuredSelection sel = (IStructuredSelection)this._viewer.getSelection();

        Document doc = (Document)sel.getFirstElement();
        String serverUrl = doc.getServer().getServerUrl();
        String documentPath = doc.getPath();

        String documentName = doc.getLabel();
        IActionFilter filter = (IActionFilter)doc.getAdapter(IActionFilter.class);

        // Unlike buildDocumentMenu, this method still handles a document outside every configured
        // library. In that case the library type and the personal-file flags are derived from the
        // server and the document.
        ServerEntry server =
            ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        LibraryEntry libEntry =
            ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl,
                documentPath);

        // VersionUtil compares the server version with 4000. The result only decides whether lock
        // and unlock items can appear in the share branch.
        boolean isServerVersionAtLeast4 =
            VersionUtil.isVersionAtLeast(server.getVersion(), 4000);
        int libType = -1;
        boolean isPfs = false;
        boolean isMyPfs = false;
        // A configured library supplies the type and both flags directly.
        if (libEntry != null) {
            libType = libEntry.getLibraryType();
            isPfs = libEntry.isPFS();
            isMyPfs = libEntry.isMyPFS();
        } else {
            // No configured library: derive the library type from the server and the document itself
            String servicePersonality = server.getServicePersonality();
            // On a server whose personality is "SHARE", a personal document is compared by owner
            // through a CollatorDelegate. If the owner DN matches the user domain, the result is
            // share type with isPfs and isMyPfs set. A personal document owned by someone else
            // sets isPfs only. Any other category leaves both flags false.
            if ("SHARE".equals(servicePersonality)) {
                libType = LibraryEntry.TYPE_SHARE;

                DocumentCategoryEnum documentCategory = doc.getCategory();
                if (DocumentCategoryEnum.PERSONAL_DOCUMENT == documentCategory) {
                    isPfs = true;
                    if (new CollatorDelegate(true).equals(doc.getOwnerDN(), server.getUserDomain())) {
                        isMyPfs = true;
                    } else {
                        isMyPfs = false;
                    }
                } else {
                    isPfs = false;
                    isMyPfs = false;
                }
            } else {
                // Any other personality gives entry type for a personal document and team type
                // otherwise, and both flags stay false. Such an entry document therefore gets the
                // layout without delete or rename.
                libType = (DocumentCategoryEnum.PERSONAL_DOCUMENT
                    == doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY)) ? LibraryEntry.TYPE_ENTRY : LibraryEntry.TYPE_TEAM;
            }
        }

        // The entry branch mirrors buildDocumentMenu's entry branch without the properties item,
        // which buildCollectionDocumentMenu appends.
        if (LibraryEntry.TYPE_ENTRY == libType) {
            if (isMyPfs) {
                if (ContentPathUtil.isQkrFile(documentName)) {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyAction);
                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendQkrLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendQkrLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openAction);
                    manager.add(this._editAction);
                    manager.add(this._openWithAction);

                    manager.add(new Separator());

                    manager.add(this._publishDraftAction2);
                    manager.add(this._deleteDraftAction);

                    manager.add(new Separator());

                    manager.add(this._copyAction);
                    manager.add(this._copyBrowserLinkAction);
                    manager.add(this._sendBrowserLinkAction);
                    manager.add(this._sendExploererLinkAction);
                    manager.add(this._sendHTMLLinkAction);
                    manager.add(this._sendQKRLinkAction);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._openInBrowserAction);

                    this._openAction.setContext(this._viewer);
                    this._editAction.setContext(this._viewer);
                    this._openWithAction.setContext(this._viewer);

                    this._publishDraftAction2.setContext(this._viewer);
                    this._deleteDraftAction.setContext(this._viewer);

                    this._copyAction.setContext(this._viewer);
                    this._copyBrowserLinkAction.setContext(this._viewer);
                    this._sendBrowserLinkAction.setContext(this._viewer);
                    this._sendExploererLinkAction.setContext(this._viewer);
                    this._sendHTMLLinkAction.setContext(this._viewer);
                    this._sendQKRLinkAction.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);

                    this._openInBrowserAction.setContext(this._viewer);
                }
            } else if (ContentPathUtil.isQkrFile(documentName)) {
                manager.add(this._openQkrLinkAction);
                manager.add(this._openInBrowserAction);

                manager.add(new Separator());

                manager.add(this._copyAction);
                manager.add(this._copyBrowserLinkAction);
                manager.add(this._sendQkrLinkAction);

                manager.add(new Separator());

                manager.add(this._qkrLinkPropertiesAction);

                this._openQkrLinkAction.setContext(this._viewer);
                this._openInBrowserAction.setContext(this._viewer);
                this._copyAction.setContext(this._viewer);
                this._copyBrowserLinkAction.setContext(this._viewer);
                this._sendQkrLinkAction.setContext(this._viewer);

                this._qkrLinkPropertiesAction.setContext(this._viewer);
            } else {
                manager.add(this._openAction);
                manager.add(this._openWithAction);

                manager.add(new Separator());

                manager.add(this._copyAction);
                manager.add(this._copyBrowserLinkAction);
                manager.add(this._sendBrowserLinkAction);
                manager.add(this._sendExploererLinkAction);
                manager.add(this._sendHTMLLinkAction);
                manager.add(this._sendQKRLinkAction);

                manager.add(new Separator());

                manager.add(this._openInBrowserAction);

                manager.add(new Separator());

                this._openAction.setContext(this._viewer);
                this._openWithAction.setContext(this._viewer);
                this._copyAction.setContext(this._viewer);
                this._copyBrowserLinkAction.setContext(this._viewer);
                this._sendBrowserLinkAction.setContext(this._viewer);
                this._sendExploererLinkAction.setContext(this._viewer);
                this._sendHTMLLinkAction.setContext(this._viewer);
                this._sendQKRLinkAction.setContext(this._viewer);

                this._openInBrowserAction.setContext(this._viewer);
            }
        } else if (LibraryEntry.TYPE_SHARE == libType) {
            // The share branch arranges its items around named GroupMarker and Separator ids from
            // MenuExtensionPoint. JFace menu managers find insertion points by these ids, so other
            // code can add items at them. Moving or renaming one changes where such items land.
            manager.add(this._openAction);
            manager.add(this._openWithAction);
            manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_PART0));
            manager.add(this._openInBrowserAction);
            manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
            manager.add(new Separator());

            // Upload new version is always added for community-shared or my-folders documents. Any
            // other document gets it only when the filter accepts EDIT_ENABLE as "true".
            if ((isCommunityShared(doc)) || (isWithinMyFolders(doc))) {
                manager.add(this._uploadNewVersion);
            } else if (filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true))) {
                manager.add(this._uploadNewVersion);
            }

            manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));

            manager.add(new Separator());

            // Share needs both the SHARE_ENABLE attribute and a personal-file document. isPfs
            // comes from the library or from the derivation above.
            if (filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true)) && (isPfs)) {
                manager.add(this._shareAction);
            }
            // A community-shared document never gets unshare, and one within my folders always
            // does. Any other document gets it only when UNSHARE_ENABLE is "true" and isPfs is
            // set.
            if (!(isCommunityShared(doc))) {
                if (isWithinMyFolders(doc)) {
                    manager.add(this._unshareFileAction);
                } else if (filter.testAttribute(doc, "UNSHARE_ENABLE", Boolean.toString(true))
                    && (isPfs)) {
                    manager.add(this._unshareFileAction);
                }
            }
            if (isPfs) {
                manager.add(this._shareDetailsAction);
            }

            // If canLock is true and canUnlock false, the menu gets a separator and lock. If both
            // are true, it gets unlock only. If both are false, neither item nor the separator is
            // added.
            if (isServerVersionAtLeast4) {
                boolean canLock =  filter.testAttribute(doc, "LOCK_ENABLE", Boolean.toString(true));
                boolean canUnlock = filter.testAttribute(doc, "UNLOCK_ENABLE", Boolean.toString(true));
                if (canLock || canUnlock) {
                    manager.add(new Separator());
                    if (canUnlock)
                        manager.add(this._unlockFileAction);
                    else
                        manager.add(this._lockFileAction);
                }
            }

            manager.add(new Separator());
            manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART3));

            // Copy appears only on Windows; copy HTML link appears on every platform.
            if (PlatformUtil.isWindows()) {
                manager.add(this._copyAction);
            }
            manager.add(this._copyHTMLLinkAction);
            manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_SENDLINK));

            // Delete requires a document outside community views whose filter accepts
            // DELETE_ENABLE as "true".
            if ((!(isCommunityShared(doc))) && (filter.testAttribute(doc,
                "DELETE_ENABLE", Boolean.toString(true)))) {
                manager.add(this._deleteAction);
            }
            // A document that is neither community-shared nor within my folders needs EDIT_ENABLE
            // for rename with extension. A document that is either always gets it.
            if (!(isCommunityShared(doc)) && !(isWithinMyFolders(doc))) {
                if (filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true))) {
                    manager.add(this._renameWithExtensionAction);
                }
            } else {
                manager.add(this._renameWithExtensionAction);
            }

            manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART5));
            manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART6));
            manager.add(new Separator());

            // Every action this branch can add is bound, whether or not the tests above added it.
            this._openAction.setContext(this._viewer);
            this._openWithAction.setContext(this._viewer);
            this._openInBrowserAction.setContext(this._viewer);
            this._uploadNewVersion.setContext(this._viewer);
            this._shareAction.setContext(this._viewer);
            this._unshareFileAction.setContext(this._viewer);
            this._shareDetailsAction.setContext(this._viewer);

            this._copyAction.setContext(this._viewer);
            this._copyHTMLLinkAction.setContext(this._viewer);
            this._deleteAction.setContext(this._viewer);
            this._renameWithExtensionAction.setContext(this._viewer);
            this._lockFileAction.setContext(this._viewer);
            this._unlockFileAction.setContext(this._viewer);
        } else if (libType == LibraryEntry.TYPE_TEAM) {
            if (ContentPathUtil.isQkrFile(documentName)) {
                // Composite Qkr-file documents get send browser link in their short layout, which
                // the same case in buildDocumentMenu lacks.
                if (DocumentCategoryEnum.COMPOSITE_DOCUMENT == doc.getCategory()) {
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyBrowserLinkAction3);
                    manager.add(this._sendBrowserLinkAction3);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyBrowserLinkAction3.setContext(this._viewer);
                    this._sendBrowserLinkAction3.setContext(this._viewer);
                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                } else {
                    manager.add(this._openQkrLinkAction);
                    manager.add(this._openInBrowserAction);

                    manager.add(new Separator());

                    manager.add(this._copyAction);
                    manager.add(this._copyBrowserLinkAction3);
                    manager.add(this._sendQkrLinkAction3);

                    manager.add(new Separator());

                    manager.add(this._deleteAction);
                    manager.add(this._renameAction);

                    manager.add(new Separator());

                    manager.add(this._qkrLinkPropertiesAction);

                    this._openQkrLinkAction.setContext(this._viewer);
                    this._openInBrowserAction.setContext(this._viewer);
                    this._copyAction.setContext(this._viewer);
                    this._copyBrowserLinkAction3.setContext(this._viewer);
                    this._sendQkrLinkAction3.setContext(this._viewer);

                    this._deleteAction.setContext(this._viewer);
                    this._renameAction.setContext(this._viewer);
                    this._qkrLinkPropertiesAction.setContext(this._viewer);
                }
            } else if (doc.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
                manager.add(this._openInBrowserAction);
                manager.add(this._editInBrowserAction);
                manager.add(this._copyBrowserLinkAction3);
                manager.add(this._sendBrowserLinkAction3);
                manager.add(new AttachmentMenuManager(this._shell, doc,
                    UIMessages.ShowAttachmentAction_Action_Text2));

                manager.add(new Separator());

                manager.add(this._cancelCheckoutAction);

                manager.add(new Separator());

                manager.add(this._copyAction);
                manager.add(this._pasteAsAttachmentAction);

                manager.add(new Separator());

                manager.add(this._deleteAction);
                manager.add(this._renameAction);

                manager.add(new Separator());

                manager.add(this._showAttachmentsAction);
                manager.add(this._versionAction);

                this._cancelCheckoutAction.setContext(this._viewer);

                this._copyAction.setContext(this._viewer);
                this._pasteAsAttachmentAction.setContext(this._viewer);
                this._deleteAction.setContext(this._viewer);
                this._renameAction.setContext(this._viewer);
                this._copyBrowserLinkAction3.setContext(this._viewer);
                this._sendBrowserLinkAction3.setContext(this._viewer);

                this._openInBrowserAction.setContext(this._viewer);
                this._editInBrowserAction.setContext(this._viewer);

                this._showAttachmentsAction.setContext(this._viewer);
                this._versionAction.setContext(this._viewer);
            } else {
                manager.add(this._openAction);
                manager.add(this._editAction);
                manager.add(this._openWithAction);

                manager.add(new Separator());

                manager.add(this._cancelCheckoutAction);

                manager.add(new Separator());

                manager.add(this._publishDraftAction);

                manager.add(new Separator());

                manager.add(this._copyAction);
                manager.add(this._copyBrowserLinkAction3);
                manager.add(this._sendQKRLinkAction3);

                manager.add(new Separator());

                manager.add(this._deleteAction);
                manager.add(this._renameAction);

                manager.add(new Separator());

                manager.add(this._openInBrowserAction);

                manager.add(new Separator());

                manager.add(this._versionAction);

                this._openAction.setContext(this._viewer);
                this._editAction.setContext(this._viewer);
                this._openWithAction.setContext(this._viewer);

                this._cancelCheckoutAction.setContext(this._viewer);

                this._publishDraftAction.setContext(this._viewer);

                this._copyAction.setContext(this._viewer);
                this._copyBrowserLinkAction3.setContext(this._viewer);
                this._sendQKRLinkAction3.setContext(this._viewer);

                this._deleteAction.setContext(this._viewer);
                this._renameAction.setContext(this._viewer);

                this._openInBrowserAction.setContext(this._viewer);

                this._versionAction.setContext(this._viewer);
            }
        }
    }

    /**
     * True only when the parent is a DocumentView with collection view type 10000. It reads
     * getCollectionViewType, as isWithinMyFolders does. A null or non-view parent gives
     * false.
     */
    private boolean isCommunityShared(Document doc) {
        if ((doc.getParent() != null) && (doc.getParent() instanceof DocumentView)) {
            if (((DocumentView)doc.getParent())
                .getCollectionViewType() == Model.VIEW_FOLDER_TYPE_COMMUNITY) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the parent is a DocumentView whose collection view type is my-collection.
     * This is the same test as isCommunityShared with the other constant. A null or non-view
     * parent gives false.
     */
    private boolean isWithinMyFolders(Document doc) {
        if ((doc.getParent() != null) && (doc.getParent() instanceof DocumentView)) {
            if (((DocumentView)doc.getParent()).getCollectionViewType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION)
                return true;
        }
        return false;
    }
}
