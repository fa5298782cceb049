/*
 * Builds the right-click menu of the document table views from the viewer's input and its current
 * selection. The constructor creates every action once against the shell. `build` is then called
 * each time a menu opens: it returns early for viewers that are not tables, sends selections of
 * two or more elements to the multi-selection builders, and otherwise dispatches on the input type
 * and the first selected element to one private builder. Each builder adds shared action instances
 * between named separators and group markers that `MenuExtensionPoint` contributions can anchor
 * to, then points each added action at the viewer through `setContext`. The viewer is kept in a
 * field by `build`, so no builder may run before `build` has stored it.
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
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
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
import com.ibm.documents.connector.ui.action.CommentAction;
import com.ibm.documents.connector.ui.action.CopyAction;
import com.ibm.documents.connector.ui.action.CopyBrowserLinkAction;
import com.ibm.documents.connector.ui.action.CopyDocumentLinkAction;
import com.ibm.documents.connector.ui.action.CopyHtmlLinkAction;
import com.ibm.documents.connector.ui.action.CreateCollectionAction;
import com.ibm.documents.connector.ui.action.CreateDocumentAction;
import com.ibm.documents.connector.ui.action.CreateDocumentFromDocumentTypeAction;
import com.ibm.documents.connector.ui.action.CreateFolderAction;
import com.ibm.documents.connector.ui.action.CutAction;
import com.ibm.documents.connector.ui.action.DeleteAction;
import com.ibm.documents.connector.ui.action.DeleteCollectionAction;
import com.ibm.documents.connector.ui.action.DeleteDraftAction;
import com.ibm.documents.connector.ui.action.EditAction;
import com.ibm.documents.connector.ui.action.EditInBrowserAction;
import com.ibm.documents.connector.ui.action.FileLockAction;
import com.ibm.documents.connector.ui.action.FileLockMultiAction;
import com.ibm.documents.connector.ui.action.FileUnlockAction;
import com.ibm.documents.connector.ui.action.FileUnlockMultiAction;
import com.ibm.documents.connector.ui.action.MakePublicAction;
import com.ibm.documents.connector.ui.action.OpenAction;
import com.ibm.documents.connector.ui.action.OpenInBrowserAction;
import com.ibm.documents.connector.ui.action.OpenWithAction;
import com.ibm.documents.connector.ui.action.PasteAction;
import com.ibm.documents.connector.ui.action.PasteAsAttachmentAction;
import com.ibm.documents.connector.ui.action.PrintAction;
import com.ibm.documents.connector.ui.action.PropertyAction;
import com.ibm.documents.connector.ui.action.PublishDraftAction;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.action.QKROpenAction;
import com.ibm.documents.connector.ui.action.QKRPropertyAction;
import com.ibm.documents.connector.ui.action.QKRSendLinkAction;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.documents.connector.ui.action.RejectAction;
import com.ibm.documents.connector.ui.action.RemoveFromCollectionAction;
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
import com.ibm.documents.connector.ui.action.SortByAction;
import com.ibm.documents.connector.ui.action.TeamPreferencesAction;
import com.ibm.documents.connector.ui.action.UnpinAction;
import com.ibm.documents.connector.ui.action.UnshareAction;
import com.ibm.documents.connector.ui.action.UploadNewVersionAction;
import com.ibm.documents.connector.ui.action.VersionAction;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.util.VersionUtil;
import com.ibm.documents.connector.ui.view.DocumentTableView;
import com.ibm.documents.connector.ui.view.IContentLoadController;
import com.ibm.documents.connector.ui.view.IDocumentMenuBuilder;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * Holds one action instance per menu entry for the whole life of the builder. The same instance
 * can appear in many different menus, so every builder resets its context to the current viewer
 * each time the action is added.
 */
public class TableViewMenuBuilder implements IDocumentMenuBuilder {

	/**
	 * Untyped add-library action. It is shown for a viewer without input, on the root background,
	 * and for library folders whose type is none of team, entry or share.
	 */
	private QAction _addLibraryAction;

	private QAction _addFilesSiteAction;

	/**
	 * Same `AddLibraryAction` class created with `LibraryEntry.TYPE_TEAM`. The entry and share
	 * fields below differ only by the type constant passed, and each one appears only in menus for
	 * its own kind of library folder or library.
	 */
	private QAction _addTeamLibraryAction;

	private QAction _addEntryLibraryAction;

	private QAction _addShareLibraryAction;

	private QAction _removeLibraryAction;

	/**
	 * Preferences item for team, entry and untyped library menus; share library folders and share
	 * libraries show `_sharePreferencesAction` instead.
	 */
	private QAction _teamPreferencesAction;

	private QAction _sharePreferencesAction;

	private QAction _checkoutAction;

	private QAction _checkinAction;

	private QAction _cancelCheckoutAction;

	private QAction _approveAction;

	private QAction _rejectAction;

	private QAction _copyAction;

	private QAction _cutAction;

	private QAction _pasteAction;

	private QAction _pasteAsAttachmentAction;

	private QAction _deleteAction;

	private QAction _versionAction;

	private QAction _propertyAction;


	/**
	 * Plain create-document action, added directly on selected folders and team libraries. The
	 * second instance carries `CreateDocumentAction_Action_Text2` and lives inside the New submenu
	 * of folder and team library backgrounds, next to `_createDocumentFromDocumentTypeAction`.
	 */
	private QAction _createDocumentAction;

	private QAction _createDocumentAction2;

	private QAction _createDocumentFromDocumentTypeAction;


	/**
	 * Plain create-folder action for selected folders and team libraries. The second instance gets
	 * its own label and the `FOLDER` image in the constructor and is used only in the New
	 * submenus.
	 */
	private QAction _createFolderAction;

	private QAction _createFolderAction2;

	/**
	 * Three `CopyBrowserLinkAction` instances that differ only by label. The plain one serves
	 * entry and share libraries and entry documents; the third serves team libraries, folders and
	 * team documents.
	 */
	private QAction _copyBrowserLinkAction;

	private QAction _copyBrowserLinkAction2;

	private QAction _copyBrowserLinkAction3;

	private QAction _copyHtmlLinkAction;

	/**
	 * Send-browser-link instances follow the same split: the plain one for entry and share
	 * libraries and entry documents, the third for team libraries, folders and composite team
	 * documents.
	 */
	private QAction _sendBrowserLinkAction;

	private QAction _sendBrowserLinkAction2;

	private QAction _sendBrowserLinkAction3;

	private QAction _sendHTMLLinkAction;

	private QAction _sendHTMLLinkAction2;

	/**
	 * Plain explorer-link sender, shown for entry and share libraries and for non-QKR entry
	 * library documents.
	 */
	private QAction _sendExploererLinkAction;

	private QAction _sendExploererLinkAction2;

	/**
	 * `SendQKRLinkAction` instances: the plain one is used for ordinary entry library documents,
	 * and the third, with `SendQKRLinkAction_Action_Text3`, for ordinary non-composite team
	 * documents.
	 */
	private QAction _sendQKRLinkAction;

	private QAction _sendQKRLinkAction2;

	private QAction _sendQKRLinkAction3;

	private QAction _openInBrowserAction;

	private QAction _editInBrowserAction;

	private QAction _searchInBrowserAction;

	private QAction _openAction;

	private QAction _editAction;

	private QAction _openWithAction;

	private QAction _renameAction;

	private QAction _renameWithExtensionAction;

	private QAction _refreshAction;


	/**
	 * Each `SortByAction` is bound to one `DocumentTableView` column index. Root and
	 * library-folder backgrounds offer name and description; library and folder backgrounds offer
	 * name, size, added-by and last-modified.
	 */
	private QAction _sortByNameAction;

	private QAction _sortByDescriptionAction;


	private QAction _sortBySizeAction;

	private QAction _sortByLastModifiedAction;

	private QAction _sortByLocationAction;

	private QAction _sortByAddedByAction;


	/**
	 * Two publish actions that differ only by the label passed to their constructor. The
	 * team-labelled one serves private drafts, locked-by-me items and team documents; the
	 * entry-labelled one serves documents in the user's own entry library.
	 */
	private QAction _publishDraftAction;

	private QAction _publishDraftAction2;

	/**
	 * Delete-draft is offered only for ordinary documents in the user's own entry library.
	 */
	private QAction _deleteDraftAction;

	/**
	 * Upload-new-version appears in the shared, pinned, collection and share-library document
	 * menus, in several of them behind the `EDIT_ENABLE` filter test.
	 */
	private QAction _uploadNewVersion;

	/**
	 * The QKR-named actions replace the regular open, send and properties items for documents
	 * whose label passes `ContentPathUtil.isQkrFile`.
	 */
	private QAction _openQkrLinkAction;

	private QAction _sendQkrLinkAction;

	/**
	 * Second QKR send instance with `SendQKRLinkAction_Action_Text3`, used only for non-composite
	 * QKR files in team libraries.
	 */
	private QAction _sendQkrLinkAction3;

	private QAction _qkrLinkPropertiesAction;

	private QAction _printAction;

	private QAction _shareFileAction;

	private QAction _unshareFileAction;

	private QAction _shareDetailsAction;

	private QAction _publicAction;

	private QAction _allowShareAction;

	private QAction _commentAction;

	private QAction _copyDocumentLinkAction2;

	private QAction _copyHTMLLinkAction2;

	/**
	 * Single-document lock and unlock actions. At most one of the two is added per menu, chosen by
	 * the document's `LOCK_ENABLE` and `UNLOCK_ENABLE` filter attributes.
	 */
	private QAction _lockFileAction;

	private QAction _unlockFileAction;

	/**
	 * Multi-document lock and unlock actions, both added together for a selection made only of
	 * documents when the first document's server passes the version check.
	 */
	private QAction _lockFileMultiAction;

	private QAction _unlockFileMultiAction;

	/**
	 * Add-to-collection appears on a collection view's background and on a selected collection.
	 */
	private QAction _addToCollectionAction;

	private QAction _removeFromCollectionAction;

	private QAction _deleteCollectionAction;

	private QAction _createCollectionAction;

	/**
	 * Shows the attachments of a composite team document; the same document's attachment submenu
	 * is built separately on each opening.
	 */
	private QAction _showAttachmentsAction;

	/**
	 * Unpin appears for pinned files and for collections listed under the favorite collections
	 * folder.
	 */
	private QAction _unpinAction;

	/**
	 * Stored by `build` before any builder runs. It is read by every builder, both for the
	 * selection and as the context handed to each action, and it keeps the last table viewer after
	 * `build` returns.
	 */
	private StructuredViewer _viewer;

	/**
	 * Owner shell handed to every action at construction and to each `AttachmentMenuManager`
	 * created while building.
	 */
	private Shell _shell;

	/**
	 * May be null. When set, it receives the remove-library action's content-load listener.
	 */
	private IContentLoadController _contentLoadController;

	/**
	 * Creates every action against the shell and gives the numbered duplicates their alternate
	 * labels or image. The controller is attached last, because attaching it reads
	 * `_removeLibraryAction`, which must already exist at that point.
	 */
	public TableViewMenuBuilder(Shell shell, IContentLoadController controller) {
		_shell = shell;
		_addLibraryAction = new AddLibraryAction(_shell);
		_addTeamLibraryAction = new AddLibraryAction(_shell, LibraryEntry.TYPE_TEAM);
		_addEntryLibraryAction = new AddLibraryAction(_shell, LibraryEntry.TYPE_ENTRY);
		_addShareLibraryAction = new AddLibraryAction(_shell, LibraryEntry.TYPE_SHARE);
		_removeLibraryAction = new RemoveLibraryAction(_shell);
		_teamPreferencesAction = new TeamPreferencesAction(_shell);
		_sharePreferencesAction = new SharePreferencesAction(_shell);
		_addFilesSiteAction = new AddFilesSiteAction(_shell);
		_checkoutAction = new CheckOutAction(_shell);
		_checkinAction = new CheckInAction(_shell);
		_cancelCheckoutAction = new CancelCheckOutAction(_shell);
		_copyAction = new CopyAction(_shell);
		_cutAction = new CutAction(_shell);
		_pasteAction = new PasteAction(_shell);
		_pasteAsAttachmentAction = new PasteAsAttachmentAction(_shell);
		_approveAction = new ApproveAction(_shell);
		_rejectAction = new RejectAction(_shell);
		_copyBrowserLinkAction = new CopyBrowserLinkAction(_shell);
		_copyBrowserLinkAction2 = new CopyBrowserLinkAction(_shell);
		// Only the label differs from the plain instance; the action class and shell are the same.
		_copyBrowserLinkAction2.setText(UIMessages.CopyBrowserLinkAction_Action_Text2);
		_copyBrowserLinkAction3 = new CopyBrowserLinkAction(_shell);
		_copyBrowserLinkAction3.setText(UIMessages.CopyBrowserLinkAction_Action_Text3);
		_copyHtmlLinkAction = new CopyHtmlLinkAction(_shell);
		_copyHtmlLinkAction.setText(UIMessages.CopyBrowserLinkAction_Action_Text3);
		_sendBrowserLinkAction = new SendBrowserLinkAction(_shell);
		_sendBrowserLinkAction2 = new SendBrowserLinkAction(_shell);
		_sendBrowserLinkAction2.setText(UIMessages.SendBrowserLinkAction_Action_Text2);
		_sendBrowserLinkAction3 = new SendBrowserLinkAction(_shell);
		_sendBrowserLinkAction3.setText(UIMessages.SendBrowserLinkAction_Action_Text3);
		_sendHTMLLinkAction = new SendHtmlLinkAction(_shell);
		_sendHTMLLinkAction2 = new SendHtmlLinkAction(_shell);
		_sendHTMLLinkAction2.setText(UIMessages.SendHTMLLinkAction_Action_Text2);
		_sendExploererLinkAction = new SendExplorerLinkAction(_shell);
		_sendExploererLinkAction2 = new SendExplorerLinkAction(_shell);
		_sendExploererLinkAction2.setText(UIMessages.SendExplorerLinkAction_Action_Text2);
		_sendQKRLinkAction = new SendQKRLinkAction(_shell);
		_sendQKRLinkAction2 = new SendQKRLinkAction(_shell);
		_sendQKRLinkAction2.setText(UIMessages.SendQKRLinkAction_Action_Text2);
		_sendQKRLinkAction3 = new SendQKRLinkAction(_shell);
		_sendQKRLinkAction3.setText(UIMessages.SendQKRLinkAction_Action_Text3);
		_openInBrowserAction = new OpenInBrowserAction(_shell);
		_editInBrowserAction = new EditInBrowserAction(_shell);
		_deleteAction = new DeleteAction(_shell);
		_versionAction = new VersionAction(_shell);
		_propertyAction = new PropertyAction(_shell);
		_searchInBrowserAction = new SearchInBrowserAction(_shell);
		_createDocumentFromDocumentTypeAction = new CreateDocumentFromDocumentTypeAction(_shell);
		_createDocumentAction = new CreateDocumentAction(_shell);
		_createDocumentAction2 = new CreateDocumentAction(_shell);
		_createDocumentAction2.setText(UIMessages.CreateDocumentAction_Action_Text2);
		_openAction = new OpenAction(_shell);
		_editAction = new EditAction(_shell);
		_openWithAction = new OpenWithAction(_shell);
		_renameAction = new RenameAction(_shell);
		_renameWithExtensionAction = new RenameWithExtensionAction(_shell);
		_createFolderAction = new CreateFolderAction(_shell);
		_createFolderAction2 = new CreateFolderAction(_shell);
		_createFolderAction2.setText(UIMessages.CreateFolderAction_Action_Text2);
		// The folder image is set only on the New-submenu instance; the plain create-folder action
		// keeps its default look.
		_createFolderAction2.setImageDescriptor(UiPlugin.getImageDescriptor("FOLDER"));
		_refreshAction = new RefreshAction(_shell);
		// Each sort action takes a `DocumentTableView` column index constant, so changing the
		// column indexes there changes which column each of these items sorts by.
		_sortByNameAction = new SortByAction(_shell, DocumentTableView.COLUMN_NAME_INDEX);
		_sortByDescriptionAction = new SortByAction(_shell, DocumentTableView.COLUMN_DESCRIPTION_INDEX);
		_sortBySizeAction = new SortByAction(_shell, DocumentTableView.COLUMN_SIZE_INDEX);
		_sortByLastModifiedAction = new SortByAction(_shell, DocumentTableView.COLUMN_MODIFIED_INDEX);
		_sortByLocationAction = new SortByAction(_shell, DocumentTableView.COLUMN_LOCATION_INDEX);
		_sortByAddedByAction = new SortByAction(_shell, DocumentTableView.COLUMN_ADDED_BY_INDEX);
		// Unlike the other labelled duplicates, the publish actions receive their text through the
		// constructor rather than through `setText`.
		_publishDraftAction = new PublishDraftAction(_shell, UIMessages.PublishDraftAction_Team_Action_Text);
		_publishDraftAction2 = new PublishDraftAction(_shell, UIMessages.PublishDraftAction_Entry_Action_Text);
		_deleteDraftAction = new DeleteDraftAction(_shell);
		_uploadNewVersion = new UploadNewVersionAction(_shell);
		_openQkrLinkAction = new QKROpenAction(_shell);
		_sendQkrLinkAction = new QKRSendLinkAction(_shell);
		_sendQkrLinkAction3 = new QKRSendLinkAction(_shell);
		_sendQkrLinkAction3.setText(UIMessages.SendQKRLinkAction_Action_Text3);
		_qkrLinkPropertiesAction = new QKRPropertyAction(_shell);
		_printAction = new PrintAction(_shell);
		_shareFileAction = new ShareAction(_shell);
		_unshareFileAction = new UnshareAction(_shell);
		_shareDetailsAction = new ShareDetailsAction(_shell);
		_publicAction = new MakePublicAction(_shell);
		_allowShareAction = new AllowShareAction(_shell);
		_commentAction = new CommentAction(_shell);
		_copyDocumentLinkAction2 = new CopyDocumentLinkAction(_shell);
		_copyDocumentLinkAction2.setText(UIMessages.CopyDocumentLinkAction_Action_Text2);
		_copyHTMLLinkAction2 = new CopyHtmlLinkAction(_shell);
		_copyHTMLLinkAction2.setText(UIMessages.CopyDocumentHTMLLinkAction_Action_Text2);
		_addToCollectionAction = new AddToCollectionAction(_shell);
		_removeFromCollectionAction = new RemoveFromCollectionAction(_shell);
		_deleteCollectionAction = new DeleteCollectionAction(_shell);
		_createCollectionAction = new CreateCollectionAction(_shell);
		_showAttachmentsAction = new ShowAttachmentAction(_shell);
		_unpinAction = new UnpinAction(_shell);
		_lockFileAction = new FileLockAction(_shell);
		_unlockFileAction = new FileUnlockAction(_shell);
		_lockFileMultiAction = new FileLockMultiAction(_shell);
		_unlockFileMultiAction = new FileUnlockMultiAction(_shell);
		
		setContentLoadController(controller);
	}

	/**
	 * Constructor for callers without a controller. The remove-library listener is registered only
	 * when `setContentLoadController` is later called with a non-null value.
	 */
	public TableViewMenuBuilder(Shell shell) {
		this(shell, null);
	}

	/**
	 * Fills the menu for one opening. A null manager throws `NullPointerException` before anything
	 * else, and a viewer of another kind gets no items at all. On the single-selection path the
	 * type-specific items sit between the `MB_ADDITION_END` separator, added first, and the
	 * `MB_ADDITION_BEGIN` separator, added last.
	 */
	@Override
	public void build(IMenuManager menuManager, StructuredViewer viewer) {
		if (menuManager == null) {
			throw new NullPointerException();
		}
		// Both the JFace `TableViewer` and the com.ibm.rcp `TableViewer` pass this check. Any
		// other viewer returns here with the menu untouched and `_viewer` still holding its
		// previous value.
		if (!(viewer instanceof TableViewer) && !(viewer instanceof com.ibm.rcp.jface.viewers.TableViewer)) {
			return;
		}
		// This must happen before any builder runs, because every builder reads the selection and
		// the action context from this field rather than from a parameter.
		_viewer = viewer;

		// The cast assumes a table viewer always reports an `IStructuredSelection`, which is the
		// selection kind JFace structured viewers use.
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();

		// This anchor is added before any branch runs, so extensions can rely on it even when the
		// chosen branch adds nothing.
		menuManager.add(new Separator(MenuExtensionPoint.MB_ADDITION_END));

		// Two or more elements skip the input-based dispatch. The multi-selection builder adds the
		// closing `MB_ADDITION_BEGIN` separator itself, so this path returns before the one at the
		// end of this method.
		if (selection.size() > 1) {
			buildMultiSelectionMenu(menuManager, selection.toArray());
			return;
		}

		// From here the selection holds zero or one element, so only the first matters. It is null
		// for an empty selection, which is why each branch tests `isEmpty` before inspecting it.
		Object selectedDocument = selection.getFirstElement();
		// the input is null
		if (!(_viewer.getInput() != null)) {
			// Without input, only the JFace `TableViewer` gets add-library and team preferences;
			// the com.ibm.rcp viewer ends up with just the two separators.
			if (viewer instanceof TableViewer) {
				menuManager.add(_addLibraryAction);
				menuManager.add(_teamPreferencesAction);
				_addLibraryAction.setContext(_viewer);
				_teamPreferencesAction.setContext(_viewer);
			}
		} else if (_viewer.getInput() instanceof DocumentRoot) {
			// On the root, an empty selection shows the background menu and a selected library
			// folder shows the add items for its type. Any other selected element gets no items.
			if (_viewer.getSelection().isEmpty()) {
				buildRootContextMenu(menuManager);
			} else if (selectedDocument instanceof DocumentLibraryFolder) {
				// The library folder's type picks the add-library variant. Team, entry and share
				// each have their own builder, and any other value falls back to the untyped one.
				int type = ((DocumentLibraryFolder) selectedDocument).getType();
				if (type == Model.LIBRARY_FOLDER_TYPE_TEAM) {
					buildObjTeamLibraryFolderMenu(menuManager);
				} else if (type == Model.LIBRARY_FOLDER_TYPE_ENTRY) {
					buildObjEntryLibraryFolderMenu(menuManager);
				} else if (type == Model.LIBRARY_FOLDER_TYPE_SHARE) {
					buildObjShareLibraryFolderMenu(menuManager);
				} else {
					buildObjLibraryFolderMenu(menuManager);
				}
			}
		} else if (_viewer.getInput() instanceof DocumentLibraryFolder) {
			if (_viewer.getSelection().isEmpty()) {
				// With nothing selected, the type is read from the input folder itself, so the
				// background menu matches the folder being shown.
				int type = ((DocumentLibraryFolder) _viewer.getInput()).getType();
				if (type == Model.LIBRARY_FOLDER_TYPE_TEAM) {
					buildTeamLibraryFolderContextMenu(menuManager);
				} else if (type == Model.LIBRARY_FOLDER_TYPE_ENTRY) {
					buildEntryLibraryFolderContextMenu(menuManager);
				} else if (type == Model.LIBRARY_FOLDER_TYPE_SHARE) {
					buildShareLibraryFolderContextMenu(menuManager);
				} else {
					buildLibraryFolderContextMenu(menuManager);
				}
			} else if (selectedDocument instanceof DocumentLibrary) {
				// Inside a library folder only a selected `DocumentLibrary` gets items; other
				// elements leave just the separators.
				buildObjLibraryMenu(menuManager);
			}
		} else if (_viewer.getInput() instanceof DocumentLibrary) {
			if (_viewer.getSelection().isEmpty()) {
				buildLibraryContextMenu(menuManager);
			} else if (selectedDocument instanceof DocumentView || selectedDocument instanceof DocumentViewFolder) {
				buildObjViewMenu(menuManager);
			} else if (selectedDocument instanceof DocumentFolder) {
				buildObjFolderMenu(menuManager);
			} else if (selectedDocument instanceof Document) {
				buildObjDocumentMenu(menuManager);
			}
		} else if (_viewer.getInput() instanceof DocumentFolder) {
			if (_viewer.getSelection().isEmpty()) {
				buildFolderContextMenu(menuManager);
			} else if (selectedDocument instanceof DocumentFolder) {
				buildObjFolderMenu(menuManager);
			} else if (selectedDocument instanceof Document) {
				buildObjDocumentMenu(menuManager);
			}
		} else if (_viewer.getInput() instanceof DocumentViewFolder) {
			if (_viewer.getSelection().isEmpty()) {
				buildViewFolderContextMenu(menuManager);
			} else {
				// In a view folder the selected element is cast to `DocumentView`, so the folder
				// is expected to list views only. Collections get the collection menu and every
				// other view type gets the view menu.
				if (((DocumentView) selectedDocument).getViewType() == Model.VIEW_TYPE_COLLECTION) {
					buildObjCollectionMenu(menuManager);
				} else {
					buildObjViewMenu(menuManager);
				}
			}
		} else if (_viewer.getInput() instanceof DocumentView) {
			// The view type of the input decides the menu both for the background and for a
			// selected item.
			DocumentView doc = (DocumentView) _viewer.getInput();
			int viewType = doc.getViewType();
			if (_viewer.getSelection().isEmpty()) {
				// Shared-with-me and shared-by-me views have no background items; only the two
				// separators are added.
				if (viewType == Model.VIEW_TYPE_SHARED_WITH_ME || viewType == Model.VIEW_TYPE_SHARED_BY_ME) {
					// do nothing
				} else {
					buildViewContextMenu(menuManager);
				}
			} else if (selectedDocument instanceof Document || selectedDocument instanceof DocumentDraft) {
				// Drafts are accepted here as well as documents. The private, submitted and
				// approved draft builders cast the element to `DocumentDraft`, while the other
				// view builders cast it to `Document`.
				if (viewType == Model.VIEW_TYPE_PRIVATE_DRAFT) {
					buildObjPrivateDraftMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_SUBMITTED_DRAFT) {
					buildObjSumitDraftMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_APPROVED_DRAFT) {
					buildObjApproveDraftMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_LOCKED_DOCUMENT) {
					buildObjLockedByMeMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_SHARED_WITH_ME) {
					buildObjSharedWithMeMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_SHARED_BY_ME) {
					buildObjSharedByMeMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_MYFAVORITES) {
					buildObjPinnedFilesMenu(menuManager);
				} else if (viewType == Model.VIEW_TYPE_COLLECTION) {
					// A document shown in a collection takes its menu from the collection's parent
					// folder. My and favorite collections allow removing it from the collection,
					// and shared-with-me collections reuse the shared-with-me menu. Anything else,
					// including a collection whose parent is not a view folder, gets the general
					// document menu.
					if (doc.getParent() instanceof DocumentViewFolder) {
						int type = ((DocumentViewFolder) doc.getParent()).getType();
						if (type == Model.VIEW_FOLDER_TYPE_MY_COLLECTION || type == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION) {
							buildObjCollectionDocumentMenu(menuManager);
						} else if (type == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION) {
							buildObjSharedWithMeMenu(menuManager);
						} else {
							buildObjDocumentMenu(menuManager);
						}
					} else {
						buildObjDocumentMenu(menuManager);
					}
				} else if (selectedDocument instanceof Document) {
					// For the remaining view types only a `Document` gets items; a `DocumentDraft`
					// selected there leaves just the separators.
					buildObjDocumentMenu(menuManager);
				}
			}
		}

		// Closes the single-selection path. Multi-selection adds the same id inside
		// `buildMultiSelectionMenu` and returns before reaching this line.
		menuManager.add(new Separator(MenuExtensionPoint.MB_ADDITION_BEGIN));
	}

	/**
	 * Build the menu for multi selection.
	 */
	private void buildMultiSelectionMenu(IMenuManager manager, Object[] selectedObjects) {
		// Each flag records whether at least one element of that kind was seen. The branches below
		// act only on the combinations without `hasOther`.
		boolean hasDocument = false;
		boolean hasFolder = false;
		boolean hasOther = false;

		// Each element falls into one bucket only: document first, then folder, then other. An
		// element that is both a `Document` and a `DocumentFolder` therefore counts as a document.
		for (int i = 0; i < selectedObjects.length; i++) {
			if (selectedObjects[i] instanceof Document) {
				hasDocument = true;
			} else if (selectedObjects[i] instanceof DocumentFolder) {
				hasFolder = true;
			} else {
				hasOther = true;
			}
		}

		// ignore the other object type
		if (hasDocument && hasFolder && hasOther) {

		} else if (!hasDocument && hasFolder && hasOther) {

		} else if (hasDocument && !hasFolder && hasOther) {

		}
		// document and folder only
		else if (hasDocument && hasFolder && !hasOther) {
			// A mix of documents and folders with nothing else gets copy, cut and delete. For
			// example, three documents plus one folder land here, while two documents plus a
			// library get no actions at all.
			buildMultiSelectionMenuForDocumentsAndFolders(manager);
		} else if (!hasDocument && !hasFolder && hasOther) {

		} else if (hasDocument && !hasFolder && !hasOther) {
			// Only when every element is a `Document` does the selection reach the richer document
			// builder, which relies on that to cast each element.
			buildMultiSelectionMenuForDocuments(manager);
		} else if (!hasDocument && hasFolder && !hasOther) {
			buildMultiSelectionMenuForFolders(manager);
		}

		// Closing anchor for extensions. It is added on every multi-selection path, including
		// those that add no actions.
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_BEGIN));
	}

	// For the multiple document and folder objects
	private void buildMultiSelectionMenuForDocumentsAndFolders(IMenuManager manager) {

		// Items are added first and their contexts set afterwards. Because the instances are
		// shared with single-selection menus, the context must be reset here on every build.
		manager.add(_copyAction);
		manager.add(_cutAction);
		manager.add(_deleteAction);

		_copyAction.setContext(_viewer);
		_cutAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
	}

	// For the multiple folder objects
	private void buildMultiSelectionMenuForFolders(IMenuManager manager) {

		// A selection made only of folders gets the same three actions as a mix of documents and
		// folders.
		manager.add(_copyAction);
		manager.add(_cutAction);
		manager.add(_deleteAction);

		_copyAction.setContext(_viewer);
		_cutAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
	}

	// For the multiple document objects
	private void buildMultiSelectionMenuForDocuments(IMenuManager manager) {

		// Every element is cast to `Document`. `buildMultiSelectionMenu` calls this builder only
		// when all selected elements are documents, so the casts hold.
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		List<?> lstDocument = selection.toList();
		Document curDocument;

		// `shareable` and `deleteable` start true and are cleared by the first document that
		// fails. `unshareable` starts false and needs at least one shared or public document to
		// become true.
		boolean shareable = true;
		boolean unshareable = false;
		boolean deleteable = true;
		int i;
		// Group 1
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
		manager.add(new Separator());

		// Share is offered only if every document's `IActionFilter` passes `SHARE_ENABLE`. The
		// first failure clears the flag and breaks out with `i` below the list size.
		for (i = 0; i < lstDocument.size(); i++) {
			curDocument = (Document) lstDocument.get(i);
			IActionFilter filter = (IActionFilter) curDocument.getAdapter(IActionFilter.class);
			if (!filter.testAttribute(curDocument, "SHARE_ENABLE", Boolean.toString(true))) {
				shareable = false;
				break;
			}
		}
		// Both conditions hold only when the loop visited every document without breaking; a break
		// always clears `shareable` first.
		if (shareable == true && lstDocument.size() == i) {
			manager.add(_shareFileAction);
		}

		// In the shared-by-me view, unshare is offered without any test. Elsewhere it needs at
		// least one shared or public document and no document failing `UNSHARE_ENABLE`.
		if (this._viewer.getInput() instanceof DocumentView
				&& ((DocumentView) this._viewer.getInput()).getViewType() == Model.VIEW_TYPE_SHARED_BY_ME) {
			manager.add(_unshareFileAction);
		} else {
			for (i = 0; i < lstDocument.size(); i++) {
				curDocument = (Document) lstDocument.get(i);
				IActionFilter filter = (IActionFilter) curDocument.getAdapter(IActionFilter.class);
				// Example: document A is shared and passes `UNSHARE_ENABLE`, document B is private
				// and passes too, so A sets the flag and it stays true. If B failed the test, the
				// flag would be cleared and the loop would stop with `i` at 1.
				if (DocumentShareUtil.isShared(curDocument) || DocumentShareUtil.isPublic(curDocument)) {
					unshareable = true;
				}
				if (!filter.testAttribute(curDocument, "UNSHARE_ENABLE", Boolean.toString(true))) {
					unshareable = false;
					break;
				}
			}
			if ((unshareable == true) && (lstDocument.size() == i)) {
				manager.add(_unshareFileAction);
			}
		}

		// Lock support is judged only from the first document's server, through
		// `VersionUtil.isVersionAtLeast` with 4000. The multi lock and unlock actions are then
		// offered for the whole selection.
		String version = ((Document) lstDocument.get(0)).getServer().getVersion();
		boolean supportLockMulti = VersionUtil.isVersionAtLeast(version, 4000);

		if (supportLockMulti) {
			// The `MB_ADDITION_PART1` id is added a second time here, ahead of the lock items,
			// only when those items are shown.
			manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
			manager.add(_lockFileMultiAction);
			manager.add(_unlockFileMultiAction);
		}

		// Group 2
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));
		manager.add(new Separator());

		// On Mac the HTML-link copy takes the place of the plain copy action in this group.
		if (PlatformUtil.isMac()) {
			manager.add(_copyHtmlLinkAction);
		} else {
			manager.add(_copyAction);
		}

		// personal documents of community files cannot be deleted here
		for (i = 0; i < lstDocument.size(); i++) {
			curDocument = (Document) lstDocument.get(i);
			IActionFilter filter = (IActionFilter) curDocument.getAdapter(IActionFilter.class);
			// `&&` binds tighter than `||`, so a document blocks delete either when
			// `DELETE_ENABLE` fails, or when it is a personal document whose parent library has
			// the community-files component category.
			if (!filter.testAttribute(curDocument, "DELETE_ENABLE", Boolean.toString(true))
					|| DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(curDocument.getCategory())
					&& curDocument.getParent() instanceof DocumentLibrary
					&& ComponentCategoryEnum.COMMUNITY_FILES.equals(((DocumentLibrary) curDocument.getParent())
							.getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
				deleteable = false;
				break;
			}
		}
		// Delete needs every document to pass; a single blocked document hides it for the whole
		// selection.
		if (deleteable == true && lstDocument.size() == i) {
			manager.add(_deleteAction);
		}

		// Group 4
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART4));
		manager.add(new Separator());

		// Contexts are set for every action that may have been added above, whether or not its
		// condition held in this build.
		_shareFileAction.setContext(_viewer);
		_unshareFileAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_copyHtmlLinkAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);

		// The multi lock actions get a context only when the version check let them into the menu.
		if (supportLockMulti) {
			_lockFileMultiAction.setContext(_viewer);
			_unlockFileMultiAction.setContext(_viewer);
		}
	}

	/**
	 * The menu of shared with me View document objects
	 */
	private void buildObjSharedWithMeMenu(IMenuManager manager) {
		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// The first selected element must be a `Document`. Its `IActionFilter` decides which of
		// the conditional items appear.
		Document doc = (Document) selection.getFirstElement();
		IActionFilter filter = (IActionFilter) doc.getAdapter(IActionFilter.class);

		// Lock items depend on the document's own server passing `VersionUtil.isVersionAtLeast`
		// with 4000.
		String version = doc.getServer().getVersion();
		boolean supportLock = VersionUtil.isVersionAtLeast(version, 4000);

		// Group 1
		manager.add(_openAction);
		manager.add(_openWithAction);

		// Group 2
		manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_PART0));
		// The `GroupMarker` added just before this item is an invisible anchor, unlike a
		// `Separator`, so extensions can insert next to the browser item without a visible gap.
		manager.add(_openInBrowserAction);
		// Group 3
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
		manager.add(new Separator());

		// Upload-new-version needs `EDIT_ENABLE`, the same attribute that gates rename further
		// down.
		if (filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true))) {
			manager.add(_uploadNewVersion);
		}

		// Group 4
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));
		manager.add(new Separator());

		// Share needs `SHARE_ENABLE`, while share details is added without any test.
		if (filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true))) {
			manager.add(_shareFileAction);
		}

		filter.testAttribute(doc, "UNSHARE_ENABLE", Boolean.toString(true));

		manager.add(_shareDetailsAction);

		
		// At most one lock item is added, with a separator before it. When both attributes pass,
		// unlock is shown rather than lock.
		if (supportLock) {
			boolean lockable = filter.testAttribute(doc, "LOCK_ENABLE", Boolean.toString(true));
			boolean unlockable = filter.testAttribute(doc, "UNLOCK_ENABLE", Boolean.toString(true));
			if (lockable || unlockable) {
				manager.add(new Separator());
				if (unlockable) {
					manager.add(_unlockFileAction);
				} else {
					manager.add(_lockFileAction);
				}
			}
		}
		
		manager.add(new Separator());
		// Group 5
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART3));

		// The plain copy action is offered only on Windows, while the HTML-link copy appears on
		// every platform.
		if (PlatformUtil.isWindows()) {
			manager.add(_copyAction);
		}
		manager.add(_copyHtmlLinkAction);

		// Named invisible anchor so extensions can add send-link items right after the copy items.
		manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_SENDLINK));

		// Delete follows the filter's `DELETE_ENABLE` answer for this document.
		if (filter.testAttribute(doc, "DELETE_ENABLE", Boolean.toString(true))) {
			manager.add(_deleteAction);
		}

		// Rename keeps the file extension editable and is gated by the same `EDIT_ENABLE` test as
		// upload.
		if (filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true))) {
			manager.add(_renameWithExtensionAction);
		}

		// Group 6
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART5));
		manager.add(new Separator());

		manager.add(_propertyAction);

		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART6));
		manager.add(new Separator());

		// Contexts are set only after all items are in place. Items that failed their test still
		// receive one.
		_openAction.setContext(_viewer);
		_openWithAction.setContext(_viewer);
		_openInBrowserAction.setContext(_viewer);
		_uploadNewVersion.setContext(_viewer);
		_shareFileAction.setContext(_viewer);
		_unshareFileAction.setContext(_viewer);
		_shareDetailsAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_copyHtmlLinkAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
		_renameWithExtensionAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);

		// The lock pair gets a context only when the server supports locking.
		if (supportLock) {
			_lockFileAction.setContext(_viewer);
			_unlockFileAction.setContext(_viewer);
		}
	}

	/**
	 * The menu of pinned files of View document objects
	 */
	private void buildObjPinnedFilesMenu(IMenuManager manager) {
		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		Document doc = (Document) selection.getFirstElement();
		// Unlike the shared views, the version here comes from the `ServerEntry` registered in
		// `ConfigurationRegistry` for the document's server URL, not from the document's own
		// server object.
		String serverUrl = doc.getServer().getServerUrl();
		// The registry lookup is keyed by server URL, so the document's server URL must match a
		// registered server for this menu to be built.
		ServerEntry docServer = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
		boolean supportLock = VersionUtil.isVersionAtLeast(docServer.getVersion(), 4000);
		IActionFilter filter = (IActionFilter) doc.getAdapter(IActionFilter.class);

		// Group 1
		manager.add(_openAction);
		manager.add(_openWithAction);
		// Group 2
		manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_PART0));
		manager.add(_openInBrowserAction);
		// Group 3
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
		manager.add(new Separator());
		// In the pinned view, upload-new-version and unshare are added without any filter test.
		manager.add(_uploadNewVersion);
		// Group 4
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));
		manager.add(new Separator());

		if (filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true))) {
			manager.add(_shareFileAction);
		}
		// Unshare and share details sit in the share group whether or not the document is shared.
		manager.add(_unshareFileAction);
		manager.add(_shareDetailsAction);
		
		if (supportLock) {
			boolean lockable = filter.testAttribute(doc, "LOCK_ENABLE", Boolean.toString(true));
			boolean unlockable = filter.testAttribute(doc, "UNLOCK_ENABLE", Boolean.toString(true));
			if (lockable || unlockable) {
				manager.add(new Separator());
				if (unlockable) {
					manager.add(_unlockFileAction);
				} else {
					manager.add(_lockFileAction);
				}
			}
		}
		// Unpin follows the lock item inside the share group and is always present for a pinned
		// file.
		manager.add(_unpinAction);

		manager.add(new Separator());
		// Group 5
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART3));

		if (PlatformUtil.isWindows()) {
			manager.add(_copyAction);
		}
		manager.add(_copyHtmlLinkAction);

		if (filter.testAttribute(doc, "DELETE_ENABLE", Boolean.toString(true))) {
			manager.add(_deleteAction);
		}

		if (filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true))) {
			manager.add(_renameWithExtensionAction);
		}

		// Group 6
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART4));
		// This menu puts `MB_ADDITION_PART4` before properties where the shared views use
		// `MB_ADDITION_PART5`, so extensions anchored to either id land in different places here.
		manager.add(new Separator());

		manager.add(_propertyAction);
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART6));
		manager.add(new Separator());

		_openAction.setContext(_viewer);
		_openWithAction.setContext(_viewer);
		_openInBrowserAction.setContext(_viewer);
		_uploadNewVersion.setContext(_viewer);
		_shareFileAction.setContext(_viewer);
		_unshareFileAction.setContext(_viewer);
		_shareDetailsAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_copyHtmlLinkAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
		_renameWithExtensionAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);

		_propertyAction.setContext(_viewer);
		_unpinAction.setContext(_viewer);
		// The lock pair gets a context whether or not the server passed the version check or
		// either item was added.
		_lockFileAction.setContext(_viewer);
		_unlockFileAction.setContext(_viewer);

	}

	/**
	 * The menu of documents residing in collections
	 */
	private void buildObjCollectionDocumentMenu(IMenuManager manager) {

		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// The first selected element is cast to `Document`; a collection lists documents, so build
		// sends only those here.
		Document doc = (Document) selection.getFirstElement();
		String serverUrl = doc.getServer().getServerUrl();
		// As in the pinned menu, lock support is read from the registered server entry looked up
		// by URL.
		ServerEntry docServer = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
		boolean supportLock = VersionUtil.isVersionAtLeast(docServer.getVersion(), 4000);
		IActionFilter filter = (IActionFilter) doc.getAdapter(IActionFilter.class);

		// Group 1
		manager.add(_openAction);
		manager.add(_openWithAction);
		// Group 2
		manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_PART0));
		manager.add(_openInBrowserAction);
		// Group 3
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
		manager.add(new Separator());
		// Upload-new-version, unshare, delete and rename are added without filter tests in
		// collection document menus. Only share and the lock items consult the filter.
		manager.add(_uploadNewVersion);
		// Group 4
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));
		manager.add(new Separator());

		if (filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true))) {
			manager.add(_shareFileAction);
		}
		manager.add(_unshareFileAction);
		manager.add(_shareDetailsAction);
		
		if (supportLock) {
			boolean lockable = filter.testAttribute(doc, "LOCK_ENABLE", Boolean.toString(true));
			boolean unlockable = filter.testAttribute(doc, "UNLOCK_ENABLE", Boolean.toString(true));
			if (lockable || unlockable) {
				manager.add(new Separator());
				if (unlockable) {
					manager.add(_unlockFileAction);
				} else {
					manager.add(_lockFileAction);
				}
			}
		}

		manager.add(new Separator());
		// Group 5
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART3));

		if (PlatformUtil.isWindows()) {
			manager.add(_copyAction);
		}
		manager.add(_copyHtmlLinkAction);

		manager.add(_deleteAction);

		manager.add(_renameWithExtensionAction);

		// Group 6
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART4));
		manager.add(new Separator());

		// Removing from the collection gets its own group between the edit items and properties.
		// This is the only single-document menu that offers it.
		manager.add(_removeFromCollectionAction);

		// Group 7
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART5));
		manager.add(new Separator());
		manager.add(_propertyAction);
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART6));
		manager.add(new Separator());

		// Contexts are reset for every added action, plus the unpin and lock actions.
		_openAction.setContext(_viewer);
		_openWithAction.setContext(_viewer);
		_openInBrowserAction.setContext(_viewer);
		_uploadNewVersion.setContext(_viewer);
		_shareFileAction.setContext(_viewer);
		_unshareFileAction.setContext(_viewer);
		_shareDetailsAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_copyHtmlLinkAction.setContext(_viewer);
		_removeFromCollectionAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
		_renameWithExtensionAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);

		_propertyAction.setContext(_viewer);
		_unpinAction.setContext(_viewer);
		_lockFileAction.setContext(_viewer);
		_unlockFileAction.setContext(_viewer);
	}

	/**
	 * The menu of shared by me View document objects
	 */
	private void buildObjSharedByMeMenu(IMenuManager manager) {
		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// Cast assumes the shared-by-me view lists documents, as `build` sends only `Document` or
		// `DocumentDraft` elements here.
		Document doc = (Document) selection.getFirstElement();

		IActionFilter filter = (IActionFilter) doc.getAdapter(IActionFilter.class);

		// Version comes from the document's own server object, as in the shared-with-me menu.
		String version = doc.getServer().getVersion();
		boolean supportLock = VersionUtil.isVersionAtLeast(version, 4000);

		// Group 1
		manager.add(_openAction);
		manager.add(_openWithAction);

		// Group 2
		manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_PART0));
		manager.add(_openInBrowserAction);
		// Group 3
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
		manager.add(new Separator());

		manager.add(_uploadNewVersion);

		// Group 4
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));
		manager.add(new Separator());

		if (filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true))) {
			manager.add(_shareFileAction);
		}

		// Unshare is always offered in the view of documents the user has shared.
		manager.add(_unshareFileAction);

		manager.add(_shareDetailsAction);
		if (supportLock) {
			boolean lockable = filter.testAttribute(doc, "LOCK_ENABLE", Boolean.toString(true));
			boolean unlockable = filter.testAttribute(doc, "UNLOCK_ENABLE", Boolean.toString(true));

			// Here lock wins when both attributes pass, the reverse of the shared-with-me, pinned,
			// collection and share library menus.
			if (unlockable || lockable) {
				manager.add(new Separator());
				if (lockable) {
					manager.add(_lockFileAction);
				} else {
					manager.add(_unlockFileAction);
				}
			}
		}

		manager.add(new Separator());
		// Group 5
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART3));
		if (PlatformUtil.isWindows()) {
			manager.add(_copyAction);
		}
		manager.add(_copyHtmlLinkAction);
		
		manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_SENDLINK));

		filter.testAttribute(doc, "DELETE_ENABLE", Boolean.toString(true));

		// Rename is added without the `EDIT_ENABLE` test, and this menu adds no delete item.
		manager.add(_renameWithExtensionAction);

		// Group 6
		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART5));
		manager.add(new Separator());

		manager.add(_propertyAction);

		manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART6));
		manager.add(new Separator());

		_openAction.setContext(_viewer);
		_openWithAction.setContext(_viewer);
		_openInBrowserAction.setContext(_viewer);
		_uploadNewVersion.setContext(_viewer);
		_shareFileAction.setContext(_viewer);
		_unshareFileAction.setContext(_viewer);
		_shareDetailsAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_copyHtmlLinkAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
		_renameWithExtensionAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);
		// The lock pair receives a context only when the server passes the version check.
		if (supportLock) {
			_lockFileAction.setContext(_viewer);
			_unlockFileAction.setContext(_viewer);
		}

	}

	/**
	 * Construct the context menu for library folder
	 */
	private void buildLibraryFolderContextMenu(IMenuManager manager) {
		// Root and library-folder backgrounds sort only by name and description. The submenu is a
		// new `MenuManager` on each build, while the actions inside it are the shared instances.
		MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
		menu.add(_sortByNameAction);
		menu.add(_sortByDescriptionAction);
		manager.add(menu);

		manager.add(_refreshAction);

		manager.add(new Separator());

		// The untyped add-library action is used for library folders whose type matched none of
		// the typed variants.
		manager.add(_addLibraryAction);

		manager.add(_teamPreferencesAction);

		_sortByNameAction.setContext(_viewer);
		_sortByDescriptionAction.setContext(_viewer);
		_refreshAction.setContext(_viewer);

		_addLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for team library folder
	 */
	private void buildTeamLibraryFolderContextMenu(IMenuManager manager) {
		MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
		menu.add(_sortByNameAction);
		menu.add(_sortByDescriptionAction);
		manager.add(menu);

		manager.add(_refreshAction);

		manager.add(new Separator());
		// Team library folders get the team-typed add action in place of the untyped one.
		manager.add(_addTeamLibraryAction);
		manager.add(_teamPreferencesAction);

		_sortByNameAction.setContext(_viewer);
		_sortByDescriptionAction.setContext(_viewer);
		_refreshAction.setContext(_viewer);

		_addTeamLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for entry library folder
	 */
	private void buildEntryLibraryFolderContextMenu(IMenuManager manager) {
		MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
		menu.add(_sortByNameAction);
		menu.add(_sortByDescriptionAction);
		manager.add(menu);

		manager.add(_refreshAction);

		manager.add(new Separator());
		// Entry library folders get the entry-typed add action, still paired with team
		// preferences.
		manager.add(_addEntryLibraryAction);
		manager.add(_teamPreferencesAction);

		_sortByNameAction.setContext(_viewer);
		_sortByDescriptionAction.setContext(_viewer);
		_refreshAction.setContext(_viewer);

		_addEntryLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for share library folder
	 */
	private void buildShareLibraryFolderContextMenu(IMenuManager manager) {
		MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
		menu.add(_sortByNameAction);
		menu.add(_sortByDescriptionAction);
		manager.add(menu);

		manager.add(_refreshAction);

		manager.add(new Separator());
		// Share library folders offer adding a Files site as well as a share library, with share
		// preferences in place of team preferences.
		manager.add(_addFilesSiteAction);
		manager.add(_addShareLibraryAction);
		manager.add(_sharePreferencesAction);

		_sortByNameAction.setContext(_viewer);
		_sortByDescriptionAction.setContext(_viewer);
		_refreshAction.setContext(_viewer);

		_addFilesSiteAction.setContext(_viewer);
		_addShareLibraryAction.setContext(_viewer);
		_sharePreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for DocumentLibrary object which under library
	 * folder
	 */
	private void buildObjLibraryFolderMenu(IMenuManager manager) {
		// A selected library folder on the root shows the same add and preferences items as that
		// folder's own background, but without sort or refresh.
		manager.add(_addLibraryAction);
		manager.add(_teamPreferencesAction);
		_addLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for DocumentLibrary object which under team
	 * library folder
	 */
	private void buildObjTeamLibraryFolderMenu(IMenuManager manager) {
		// Selected team library folders get the team-typed add action and team preferences.
		manager.add(_addTeamLibraryAction);
		manager.add(_teamPreferencesAction);
		_addTeamLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for DocumentLibrary object which under entry
	 * library folder
	 */
	private void buildObjEntryLibraryFolderMenu(IMenuManager manager) {
		// Selected entry library folders get the entry-typed add action and team preferences.
		manager.add(_addEntryLibraryAction);
		manager.add(_teamPreferencesAction);
		_addEntryLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for Files Site object which under share
	 * library folder
	 */

	private void buildObjShareLibraryFolderMenu(IMenuManager manager) {
		// Selected share library folders get the Files site and share library add actions with
		// share preferences.
		manager.add(_addFilesSiteAction);
		manager.add(_addShareLibraryAction);
		manager.add(_sharePreferencesAction);
		_addFilesSiteAction.setContext(_viewer);
		_addShareLibraryAction.setContext(_viewer);
		_sharePreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for root element
	 */
	private void buildRootContextMenu(IMenuManager manager) {
		// The root background is identical to the untyped library-folder background.
		MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
		menu.add(_sortByNameAction);
		menu.add(_sortByDescriptionAction);
		manager.add(menu);

		manager.add(_refreshAction);

		manager.add(new Separator());
		manager.add(_addLibraryAction);
		manager.add(_teamPreferencesAction);

		_sortByNameAction.setContext(_viewer);
		_sortByDescriptionAction.setContext(_viewer);
		_refreshAction.setContext(_viewer);

		_addLibraryAction.setContext(_viewer);
		_teamPreferencesAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for DocumentLibrary object
	 */
	private void buildLibraryContextMenu(IMenuManager manager) {
		// The library's registered `LibraryEntry` is found by server URL and library UUID. Its
		// type and MyPFS flag then choose the background items.
		DocumentLibrary library = (DocumentLibrary) _viewer.getInput();
		String serverUrl = library.getServer().getServerUrl();
		LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, library.getUUID());

		// Entry libraries are handled first, then share, then team. Any other type leaves the menu
		// with only the outer separators.
		if (LibraryEntry.TYPE_ENTRY == entry.getLibraryType()) {
			
			if (entry.isMyPFS()) {
				// if it is a mypfs, we will show the paste menu
				MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
				menu.add(_sortByNameAction);
				menu.add(_sortBySizeAction);
				menu.add(_sortByAddedByAction);
				menu.add(_sortByLastModifiedAction);
				manager.add(menu);

				manager.add(_refreshAction);

				manager.add(new Separator());

				manager.add(_pasteAction);

				_sortByNameAction.setContext(_viewer);
				_sortBySizeAction.setContext(_viewer);
				_sortByAddedByAction.setContext(_viewer);
				_sortByLastModifiedAction.setContext(_viewer);
				_refreshAction.setContext(_viewer);

				_pasteAction.setContext(_viewer);
			} else {
				MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
				menu.add(_sortByNameAction);
				menu.add(_sortBySizeAction);
				menu.add(_sortByAddedByAction);
				menu.add(_sortByLastModifiedAction);
				manager.add(menu);

				manager.add(_refreshAction);

				_sortByNameAction.setContext(_viewer);
				_sortBySizeAction.setContext(_viewer);
				_sortByAddedByAction.setContext(_viewer);
				_sortByLastModifiedAction.setContext(_viewer);
				_refreshAction.setContext(_viewer);
			}

		} else if (LibraryEntry.TYPE_SHARE == entry.getLibraryType()) {

		} else if (entry.getLibraryType() == LibraryEntry.TYPE_TEAM) {
			// Team libraries get sorting, refresh, a New submenu and paste. Share libraries reach
			// none of these branches and get no background items.
			MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
			menu.add(_sortByNameAction);
			menu.add(_sortBySizeAction);
			menu.add(_sortByAddedByAction);
			menu.add(_sortByLastModifiedAction);
			manager.add(menu);

			manager.add(_refreshAction);

			manager.add(new Separator());

			// The New submenu holds the image-bearing folder action, a separator, then the two
			// document-creation actions.
			MenuManager menuNew = new MenuManager(UIMessages.New_Menu_Text);
			menuNew.add(_createFolderAction2);
			menuNew.add(new Separator());
			menuNew.add(_createDocumentFromDocumentTypeAction);
			menuNew.add(_createDocumentAction2);
			manager.add(menuNew);

			manager.add(_pasteAction);

			_sortByNameAction.setContext(_viewer);
			_sortBySizeAction.setContext(_viewer);
			_sortByAddedByAction.setContext(_viewer);
			_sortByLastModifiedAction.setContext(_viewer);
			_refreshAction.setContext(_viewer);

			_createFolderAction2.setContext(_viewer);
			_createDocumentAction2.setContext(_viewer);
			_createDocumentFromDocumentTypeAction.setContext(_viewer);
			_pasteAction.setContext(_viewer);
		}
	}

	/**
	 * Constructs the context menu of View Folder objects
	 */
	private void buildViewFolderContextMenu(IMenuManager manager) {
		// Create collection appears only on the background of the user's own collections folder;
		// refresh is always present.
		if (_viewer.getInput() instanceof DocumentViewFolder
				&& ((DocumentViewFolder) _viewer.getInput()).getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION) {
			manager.add(_createCollectionAction);

			_createCollectionAction.setContext(_viewer);
		}
		manager.add(_refreshAction);
		_refreshAction.setContext(_viewer);
	}

	/**
	 * Constructs the context menu of View objects
	 */
	private void buildViewContextMenu(IMenuManager manager) {

		// Add to collection is offered on the background of a view whose type is collection;
		// refresh is always present.
		if (_viewer.getInput() instanceof DocumentView
				&& ((DocumentView) _viewer.getInput()).getViewType() == Model.VIEW_TYPE_COLLECTION) {
			manager.add(_addToCollectionAction);
			_addToCollectionAction.setContext(_viewer);
		}
		manager.add(_refreshAction);
		_refreshAction.setContext(_viewer);
	}

	/*
	 * Construct the content menu for DocumentFolder Object
	 */
	private void buildFolderContextMenu(IMenuManager manager) {
		// Folder backgrounds have the same sort, New and paste layout as team library backgrounds.
		MenuManager menu = new MenuManager(UIMessages.Sort_Menu_Text);
		menu.add(_sortByNameAction);
		menu.add(_sortBySizeAction);
		menu.add(_sortByAddedByAction);
		menu.add(_sortByLastModifiedAction);
		manager.add(menu);

		manager.add(_refreshAction);

		manager.add(new Separator());

		MenuManager menuNew = new MenuManager(UIMessages.New_Menu_Text);
		menuNew.add(_createFolderAction2);
		menuNew.add(new Separator());
		menuNew.add(_createDocumentFromDocumentTypeAction);
		menuNew.add(_createDocumentAction2);
		manager.add(menuNew);
		manager.add(_pasteAction);

		_sortByNameAction.setContext(_viewer);
		_sortBySizeAction.setContext(_viewer);
		_sortByAddedByAction.setContext(_viewer);
		_sortByLastModifiedAction.setContext(_viewer);
		_refreshAction.setContext(_viewer);

		_createFolderAction2.setContext(_viewer);
		_createDocumentFromDocumentTypeAction.setContext(_viewer);
		_createDocumentAction2.setContext(_viewer);
		_pasteAction.setContext(_viewer);
	}

	/**
	 * Construct the context menu for collection (DocumentView) objects
	 */

	private void buildObjCollectionMenu(IMenuManager manager) {

		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// The selected collection is cast to `DocumentView`. Its parent decides whether unpin is
		// shown.
		DocumentView collection = (DocumentView) selection.getFirstElement();
		// The parent must be a `DocumentViewFolder`; `build` sends only elements of a view-folder
		// input here.
		DocumentViewFolder folder = (DocumentViewFolder) collection.getParent();

		String createCollectionMenuText = UIMessages.CreateCollection_Action_Text;
		String deleteCollectionMenuText = UIMessages.DeleteCollection_Action_Text;

		// The server version string picks the collection action labels.
		String version = collection.getServer().getVersion();

		// Different name between 2.5 and later versions
		if (version.startsWith("2.5")) {
			// A version starting with "2.5" keeps the base label, and any other version uses the
			// `_30` label.
			createCollectionMenuText = UIMessages.CreateCollection_Action_Text;
			deleteCollectionMenuText = UIMessages.DeleteCollection_Action_Text;
		} else {
			createCollectionMenuText = UIMessages.CreateCollection_Action_Text_30;
			deleteCollectionMenuText = UIMessages.DeleteCollection_Action_Text_30;
		}

		// group 1
		manager.add(_openInBrowserAction);

		// group2
		manager.add(new Separator());
		manager.add(_shareFileAction);
		manager.add(_shareDetailsAction);

		// group3
		manager.add(new Separator());
		manager.add(_addToCollectionAction);

		// group4
		manager.add(new Separator());
		manager.add(_copyHtmlLinkAction);

		// Because one `DeleteCollectionAction` instance is shared, its label is reset on every
		// build to match the current collection's server.
		_deleteCollectionAction.setText(deleteCollectionMenuText);
		manager.add(_deleteCollectionAction);

		// group5
		manager.add(new Separator());

		/**
		 * if this Collection is bookmarked, add the "UnPin" action
		 */
		if (folder.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION) {
			// Unpin is shown only for collections listed under the favorite collections folder.
			manager.add(new Separator());
			manager.add(_unpinAction);
		}

		// Properties is the last item in every collection menu.
		manager.add(_propertyAction);

		_openInBrowserAction.setContext(_viewer);
		_deleteCollectionAction.setContext(_viewer);
		_addToCollectionAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);
		_unpinAction.setContext(_viewer);

		_shareDetailsAction.setContext(_viewer);
		_shareFileAction.setContext(_viewer);
		_copyHtmlLinkAction.setContext(_viewer);

	}

	/**
	 * Construct the context menu for DocumentLibrary object
	 */
	private void buildObjLibraryMenu(IMenuManager manager) {
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// Same registry lookup as the library background menu, but keyed on the selected library
		// instead of the input.
		DocumentLibrary library = (DocumentLibrary) selection.getFirstElement();
		String serverUrl = library.getServer().getServerUrl();
		LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, library.getUUID());
		if (LibraryEntry.TYPE_ENTRY == entry.getLibraryType()) {
			// MyPFS entry libraries get the link, browser, remove and add items without paste.
			// Other entry libraries also get paste.
			if (entry.isMyPFS()) {
				manager.add(_copyBrowserLinkAction);
				manager.add(_sendBrowserLinkAction);
				manager.add(_sendExploererLinkAction);
				manager.add(_sendHTMLLinkAction);
				manager.add(_openInBrowserAction);

				manager.add(new Separator());
				manager.add(_removeLibraryAction);

				manager.add(new Separator());
				manager.add(_addEntryLibraryAction);
				manager.add(_teamPreferencesAction);

				manager.add(_propertyAction);

				_copyBrowserLinkAction.setContext(_viewer);
				_sendBrowserLinkAction.setContext(_viewer);
				_sendExploererLinkAction.setContext(_viewer);
				_sendHTMLLinkAction.setContext(_viewer);
				_openInBrowserAction.setContext(_viewer);
				_removeLibraryAction.setContext(_viewer);
				_addEntryLibraryAction.setContext(_viewer);
				_teamPreferencesAction.setContext(_viewer);
				_propertyAction.setContext(_viewer);

			} else {
				// Identical to the MyPFS list above apart from paste after open-in-browser.
				manager.add(_copyBrowserLinkAction);
				manager.add(_sendBrowserLinkAction);
				manager.add(_sendExploererLinkAction);
				manager.add(_sendHTMLLinkAction);
				manager.add(_openInBrowserAction);
				manager.add(_pasteAction);

				manager.add(new Separator());
				manager.add(_removeLibraryAction);

				manager.add(new Separator());
				manager.add(_addEntryLibraryAction);
				manager.add(_teamPreferencesAction);

				manager.add(_propertyAction);

				_copyBrowserLinkAction.setContext(_viewer);
				_sendBrowserLinkAction.setContext(_viewer);
				_sendExploererLinkAction.setContext(_viewer);
				_sendHTMLLinkAction.setContext(_viewer);
				_openInBrowserAction.setContext(_viewer);
				_pasteAction.setContext(_viewer);
				_removeLibraryAction.setContext(_viewer);
				_addEntryLibraryAction.setContext(_viewer);
				_teamPreferencesAction.setContext(_viewer);
				_propertyAction.setContext(_viewer);
			}
		} else if (LibraryEntry.TYPE_SHARE == entry.getLibraryType()) {

			// Share libraries get the same link items as entry libraries but the Files site and
			// share add actions with share preferences.
			manager.add(_copyBrowserLinkAction);
			manager.add(_sendBrowserLinkAction);
			manager.add(_sendExploererLinkAction);
			manager.add(_sendHTMLLinkAction);
			manager.add(_openInBrowserAction);

			manager.add(new Separator());
			manager.add(_removeLibraryAction);

			manager.add(new Separator());
			manager.add(_addFilesSiteAction);
			manager.add(_addShareLibraryAction);
			manager.add(_sharePreferencesAction);

			manager.add(_propertyAction);

			_addFilesSiteAction.setContext(_viewer);

			_copyBrowserLinkAction.setContext(_viewer);
			_sendBrowserLinkAction.setContext(_viewer);
			_sendExploererLinkAction.setContext(_viewer);
			_sendHTMLLinkAction.setContext(_viewer);
			_openInBrowserAction.setContext(_viewer);
			_removeLibraryAction.setContext(_viewer);
			_addShareLibraryAction.setContext(_viewer);
			_sharePreferencesAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
		} else if (entry.getLibraryType() == LibraryEntry.TYPE_TEAM) {
			// The search item depends on the search URL of the registered server entry for this
			// library's server.
			String searchURL = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl)
					.getSearchURL();

			boolean searchable = false;
			// A null or blank search URL leaves search-in-browser out, and its context is then not
			// set either.
			if (searchURL != null && searchURL.trim().length() > 0) {
				searchable = true;
			}

			// Team libraries start with the create actions and use the third-label link copy and
			// send instances.
			manager.add(_createFolderAction);
			manager.add(_createDocumentAction);

			manager.add(new Separator());
			manager.add(_copyBrowserLinkAction3);
			manager.add(_sendBrowserLinkAction3);
			manager.add(_openInBrowserAction);
			manager.add(_pasteAction);

			manager.add(new Separator());
			manager.add(_removeLibraryAction);

			manager.add(new Separator());

			// When present, search in browser sits just before the add and preferences items.
			if (searchable) {
				manager.add(_searchInBrowserAction);
			}

			manager.add(_addTeamLibraryAction);
			manager.add(_teamPreferencesAction);

			manager.add(_propertyAction);

			_createFolderAction.setContext(_viewer);
			_createDocumentAction.setContext(_viewer);
			_copyBrowserLinkAction3.setContext(_viewer);
			_sendBrowserLinkAction3.setContext(_viewer);
			_openInBrowserAction.setContext(_viewer);
			_pasteAction.setContext(_viewer);
			_removeLibraryAction.setContext(_viewer);
			_addTeamLibraryAction.setContext(_viewer);
			_teamPreferencesAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
			if (searchable) {
				_searchInBrowserAction.setContext(_viewer);
			}
		}

	}

	/**
	 * Constructs the context menu of objects which in the View
	 */
	private void buildObjViewMenu(IMenuManager manager) {
	}

	/**
	 * Constructs the context menu of Document objects which in the View(private
	 * draft)
	 */
	private void buildObjPrivateDraftMenu(IMenuManager manager) {

		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// The first element must be a `DocumentDraft`; `build` sends elements of the private draft
		// view here.
		DocumentDraft draft = (DocumentDraft) selection.getFirstElement();

		// A composite draft gets check-in, cancel, copy, delete and properties, without the open
		// items or publish.
		if (DraftCategoryEnum.COMPOSITE_DRAFT == draft.getCategory()) {
			manager.add(_checkinAction);
			manager.add(_cancelCheckoutAction);

			manager.add(new Separator());
			manager.add(_copyAction);
			manager.add(_deleteAction);

			manager.add(new Separator());
			manager.add(_propertyAction);

			_checkinAction.setContext(_viewer);
			_cancelCheckoutAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_deleteAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
		} else {
			// An ordinary private draft also gets open, edit and open-with, and the team-labelled
			// publish between check-in and copy.
			manager.add(_openAction);
			manager.add(_editAction);
			manager.add(_openWithAction);

			manager.add(new Separator());
			manager.add(_checkinAction);
			manager.add(_cancelCheckoutAction);

			manager.add(new Separator());
			manager.add(_publishDraftAction);

			manager.add(new Separator());
			manager.add(_copyAction);
			manager.add(_deleteAction);

			manager.add(new Separator());
			manager.add(_propertyAction);

			_openAction.setContext(_viewer);
			_editAction.setContext(_viewer);
			_openWithAction.setContext(_viewer);
			_checkinAction.setContext(_viewer);
			_cancelCheckoutAction.setContext(_viewer);
			_publishDraftAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_deleteAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);

			_publishDraftAction.setContext(_viewer);
		}
	}

	/**
	 * Constructs the context menu of Document objects which in the View(submit
	 * draft)
	 */
	private void buildObjSumitDraftMenu(IMenuManager manager) {

		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// Submitted drafts allow only cancelling the checkout, copying and properties.
		DocumentDraft draft = (DocumentDraft) selection.getFirstElement();

		// Composite drafts omit open; ordinary drafts add open at the top.
		if (DraftCategoryEnum.COMPOSITE_DRAFT == draft.getCategory()) {
			manager.add(_cancelCheckoutAction);

			manager.add(new Separator());
			manager.add(_copyAction);

			manager.add(new Separator());
			manager.add(_propertyAction);

			_cancelCheckoutAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
		} else {
			manager.add(_openAction);

			manager.add(new Separator());
			manager.add(_cancelCheckoutAction);

			manager.add(new Separator());
			manager.add(_copyAction);

			manager.add(new Separator());
			manager.add(_propertyAction);

			_openAction.setContext(_viewer);
			_cancelCheckoutAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
		}
	}

	/**
	 * Constructs the context menu of Document objects which in the View(approve
	 * draft)
	 */
	private void buildObjApproveDraftMenu(IMenuManager manager) {

		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// Drafts awaiting approval get approve and reject ahead of copy and properties.
		DocumentDraft draft = (DocumentDraft) selection.getFirstElement();

		// As in the other draft menus, only non-composite drafts get open.
		if (DraftCategoryEnum.COMPOSITE_DRAFT == draft.getCategory()) {
			manager.add(_approveAction);
			manager.add(_rejectAction);

			manager.add(_copyAction);

			manager.add(new Separator());
			manager.add(_propertyAction);

			_approveAction.setContext(_viewer);
			_rejectAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
		} else {
			manager.add(_openAction);

			manager.add(new Separator());
			manager.add(_approveAction);
			manager.add(_rejectAction);

			manager.add(_copyAction);

			manager.add(new Separator());
			manager.add(_propertyAction);

			_openAction.setContext(_viewer);
			_approveAction.setContext(_viewer);
			_rejectAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
		}
	}

	/**
	 * Constructs the context menu of Document objects which in the View(locked
	 * by me)
	 */
	private void buildObjLockedByMeMenu(IMenuManager manager) {
		// The selected element is not inspected, so every item in a locked-by-me view gets the
		// same list as an ordinary private draft.
		manager.add(_openAction);
		manager.add(_editAction);
		manager.add(_openWithAction);

		manager.add(new Separator());
		manager.add(_checkinAction);
		manager.add(_cancelCheckoutAction);

		manager.add(new Separator());
		manager.add(_publishDraftAction);

		manager.add(new Separator());
		manager.add(_copyAction);
		
		manager.add(_deleteAction);

		manager.add(new Separator());
		manager.add(_propertyAction);

		_openAction.setContext(_viewer);
		_editAction.setContext(_viewer);
		_openWithAction.setContext(_viewer);
		_checkinAction.setContext(_viewer);
		_cancelCheckoutAction.setContext(_viewer);
		_publishDraftAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);
	}

	/**
	 * Constructs the context menu of DocumentFolder objects
	 */
	private void buildObjFolderMenu(IMenuManager manager) {
		// Selected folders get create actions, copy, link, paste, delete, rename, browser and
		// properties, the same set whatever the folder holds.
		manager.add(_createFolderAction);
		manager.add(_createDocumentAction);

		manager.add(new Separator());

		manager.add(new Separator());
		manager.add(_copyAction);
		manager.add(_copyBrowserLinkAction3);
		manager.add(_sendBrowserLinkAction3);
		// Paste on a selected folder lets clipboard content go into that folder rather than the
		// current input.
		manager.add(_pasteAction);

		manager.add(new Separator());
		manager.add(_deleteAction);
		manager.add(_renameAction);

		manager.add(new Separator());
		manager.add(_openInBrowserAction);

		manager.add(new Separator());
		manager.add(_propertyAction);

		_createFolderAction.setContext(_viewer);
		_createDocumentAction.setContext(_viewer);
		_copyAction.setContext(_viewer);
		_copyBrowserLinkAction3.setContext(_viewer);
		_sendBrowserLinkAction3.setContext(_viewer);
		_pasteAction.setContext(_viewer);
		_deleteAction.setContext(_viewer);
		_renameAction.setContext(_viewer);
		_openInBrowserAction.setContext(_viewer);
		_propertyAction.setContext(_viewer);
	}

	/**
	 * Constructs the context menu of Document objects
	 */
	private void buildObjDocumentMenu(IMenuManager manager) {
		// Get the Document object
		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();
		// The document's path, label, server and filter drive everything below. The label is used
		// only to test for QKR files.
		Document doc = (Document) selection.getFirstElement();

		// The path locates the registered library that holds the document.
		String path = doc.getPath();
		String label = doc.getLabel();

		IActionFilter filter = (IActionFilter) doc.getAdapter(IActionFilter.class);

		String serverUrl = doc.getServer().getServerUrl();
		ServerEntry docServer = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);

		// A null result means no registered library covers this path, and the library type is then
		// inferred below.
		LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);

		// -1 matches none of the three handled types. A registered entry reporting some other type
		// therefore yields no document items.
		int libraryType = -1;

		boolean isPFS = false;
		boolean isMyPFS = false;

		// Lock support uses the registered server entry for the document's server URL and matters
		// only in the share library branch.
		boolean supportLock = VersionUtil.isVersionAtLeast(docServer.getVersion(), 4000);

		// A registered library supplies its type and both PFS flags directly.
		if (entry != null) {
			libraryType = entry.getLibraryType();
			isPFS = entry.isPFS();
			isMyPFS = entry.isMyPFS();
		} else if ("SHARE".equals(docServer.getServicePersonality())) {
			libraryType = LibraryEntry.TYPE_SHARE;

			// A personal document counts as PFS. It also counts as MyPFS when its owner DN equals
			// the server's user domain under a `CollatorDelegate(true)` comparison.
			if (DocumentCategoryEnum.PERSONAL_DOCUMENT == doc.getCategory()) {
				isPFS = true;

				if (new CollatorDelegate(true).equals(doc.getOwnerDN(), docServer.getUserDomain())) {
					isMyPFS = true;
				} else {
					isMyPFS = false;
				}
			} else {
				isPFS = false;
				isMyPFS = false;
			}
		} else {
			// Otherwise the category in the service data decides: a personal document is treated
			// as an entry library document and anything else as a team document, with both PFS
			// flags left false.
			libraryType = DocumentCategoryEnum.PERSONAL_DOCUMENT == doc.getServiceData().getData(
					DocumentMetaModel.DOCUMENT_CATEGORY) ? LibraryEntry.TYPE_ENTRY : LibraryEntry.TYPE_TEAM;
		}

		// Entry library documents split first on MyPFS, then on whether `isQkrFile` accepts the
		// label.
		if (LibraryEntry.TYPE_ENTRY == libraryType) {
			if (isMyPFS) {
				// QKR link files in the user's own library get the QKR open, send and properties
				// actions in place of the regular open, send and properties.
				if (ContentPathUtil.isQkrFile(label)) {
					manager.add(_openQkrLinkAction);
					manager.add(_openInBrowserAction);

					manager.add(new Separator());
					manager.add(_copyAction);
					manager.add(_copyBrowserLinkAction);
					manager.add(_sendQkrLinkAction);

					manager.add(new Separator());
					manager.add(_deleteAction);
					manager.add(_renameAction);

					manager.add(new Separator());
					manager.add(_qkrLinkPropertiesAction);

					_openQkrLinkAction.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_copyBrowserLinkAction.setContext(_viewer);
					_sendQkrLinkAction.setContext(_viewer);
					_deleteAction.setContext(_viewer);
					_renameAction.setContext(_viewer);
					_qkrLinkPropertiesAction.setContext(_viewer);

				} else {
					// Ordinary files in the user's own library also get edit, the entry-labelled
					// publish and delete-draft, plus the full set of link senders.
					manager.add(_openAction);
					manager.add(_editAction);
					manager.add(_openWithAction);

					manager.add(new Separator());
					manager.add(_publishDraftAction2);
					manager.add(_deleteDraftAction);

					manager.add(new Separator());
					manager.add(_copyAction);
					manager.add(_copyBrowserLinkAction);
					manager.add(_sendBrowserLinkAction);
					manager.add(_sendExploererLinkAction);
					manager.add(_sendHTMLLinkAction);
					manager.add(_sendQKRLinkAction);

					manager.add(new Separator());
					manager.add(_deleteAction);
					manager.add(_renameAction);

					manager.add(new Separator());
					manager.add(_openInBrowserAction);

					manager.add(new Separator());
					manager.add(_propertyAction);

					_openAction.setContext(_viewer);
					_editAction.setContext(_viewer);
					_openWithAction.setContext(_viewer);
					_publishDraftAction2.setContext(_viewer);
					_deleteDraftAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_copyBrowserLinkAction.setContext(_viewer);
					_sendBrowserLinkAction.setContext(_viewer);
					_sendExploererLinkAction.setContext(_viewer);
					_sendHTMLLinkAction.setContext(_viewer);
					_sendQKRLinkAction.setContext(_viewer);
					_deleteAction.setContext(_viewer);
					_renameAction.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_propertyAction.setContext(_viewer);
				}
			} else {
				// In an entry library that is not the user's own, no delete, rename, edit or draft
				// item is added.
				if (ContentPathUtil.isQkrFile(label)) {
					manager.add(_openQkrLinkAction);
					manager.add(_openInBrowserAction);

					manager.add(new Separator());
					manager.add(_copyAction);
					manager.add(_copyBrowserLinkAction);
					manager.add(_sendQkrLinkAction);

					manager.add(new Separator());
					manager.add(_qkrLinkPropertiesAction);

					_openQkrLinkAction.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_copyBrowserLinkAction.setContext(_viewer);
					_sendQkrLinkAction.setContext(_viewer);
					_qkrLinkPropertiesAction.setContext(_viewer);
				} else {
					// Ordinary files there get open, open-with, copy and the link senders, then
					// browser and properties.
					manager.add(_openAction);
					manager.add(_openWithAction);

					manager.add(new Separator());
					manager.add(_copyAction);
					manager.add(_copyBrowserLinkAction);
					manager.add(_sendBrowserLinkAction);
					manager.add(_sendExploererLinkAction);
					manager.add(_sendHTMLLinkAction);
					manager.add(_sendQKRLinkAction);

					manager.add(new Separator());
					manager.add(_openInBrowserAction);

					manager.add(new Separator());
					manager.add(_propertyAction);

					_openAction.setContext(_viewer);
					_openWithAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_copyBrowserLinkAction.setContext(_viewer);
					_sendBrowserLinkAction.setContext(_viewer);
					_sendExploererLinkAction.setContext(_viewer);
					_sendHTMLLinkAction.setContext(_viewer);
					_sendQKRLinkAction.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_propertyAction.setContext(_viewer);
				}
			}
		} else if (LibraryEntry.TYPE_SHARE == libraryType) {

			// Share library documents use the same grouped layout and extension anchors as the
			// shared-with-me view.
			manager.add(_openAction);
			manager.add(_openWithAction);
			// Group 2
			manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_PART0));
			manager.add(_openInBrowserAction);

			// Group 3
			manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART1));
			manager.add(new Separator());
			// A personal document directly in a community-files library always gets
			// upload-new-version; any other document needs `EDIT_ENABLE`. Rename further down
			// follows the same rule.
			if ( DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(doc.getCategory()) && (doc.getParent() instanceof DocumentLibrary 
							&& ComponentCategoryEnum.COMMUNITY_FILES.
							equals(((DocumentLibrary)doc.getParent()).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY)))){
				manager.add(_uploadNewVersion);
			}
			else if ( filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true)) ) {
				manager.add(_uploadNewVersion);
			}

			// Group 4
			manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART2));
			manager.add(new Separator());

			// Share, unshare and share details are shown only for PFS documents. Share also needs
			// `SHARE_ENABLE`.
			if (filter.testAttribute(doc, "SHARE_ENABLE", Boolean.toString(true))) {
				if (isPFS) {
					manager.add(_shareFileAction);
				}
			}
			
			// Unshare is withheld from personal documents in community-files libraries and
			// otherwise needs `UNSHARE_ENABLE`.
			if ( !(DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(doc.getCategory()) && (doc.getParent() instanceof DocumentLibrary 
					&& ComponentCategoryEnum.COMMUNITY_FILES.
					equals(((DocumentLibrary)doc.getParent()).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY)))) 
					&& (filter.testAttribute(doc, "UNSHARE_ENABLE", Boolean.toString(true)))) {
				if (isPFS) {
					manager.add(_unshareFileAction);
				}
			}

			// Share details needs no filter test, only PFS.
			if (isPFS) {
				manager.add(_shareDetailsAction);
			}
			
			// At most one lock item is added, and unlock wins when both attributes pass.
			if (supportLock) {
				boolean lockable = filter.testAttribute(doc, "LOCK_ENABLE", Boolean.toString(true));
				boolean unlockable = filter.testAttribute(doc, "UNLOCK_ENABLE", Boolean.toString(true));
				if (lockable || unlockable) {
					manager.add(new Separator());
					if (unlockable) {
						manager.add(_unlockFileAction);
					} else {
						manager.add(_lockFileAction);
					}
				}
			}
			
			manager.add(new Separator());

			// Group 5
			manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART3));
			// The plain copy action is offered only on Windows; the HTML-link copy is always
			// added.
			if (PlatformUtil.isWindows()) {
				manager.add(_copyAction);
			}
			manager.add(_copyHtmlLinkAction);
			
			manager.add(new GroupMarker(MenuExtensionPoint.MB_ADDITION_SENDLINK));

			// Delete uses the same community-files exclusion as unshare, with `DELETE_ENABLE` in
			// place of `UNSHARE_ENABLE`.
			if ( !(DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(doc.getCategory()) && (doc.getParent() instanceof DocumentLibrary 
					&& ComponentCategoryEnum.COMMUNITY_FILES.
					equals(((DocumentLibrary)doc.getParent()).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY)))) 
					&& (filter.testAttribute(doc, "DELETE_ENABLE", Boolean.toString(true)))) {
				manager.add(_deleteAction);
			}

			// Personal documents in community-files libraries can always be renamed, even though
			// they cannot be deleted or unshared from here.
			if ( DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(doc.getCategory()) && (doc.getParent() instanceof DocumentLibrary 
					&& ComponentCategoryEnum.COMMUNITY_FILES.
					equals(((DocumentLibrary)doc.getParent()).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY)))){	
				manager.add(_renameWithExtensionAction);
			}
			else if ( filter.testAttribute(doc, "EDIT_ENABLE", Boolean.toString(true)) ) {
				manager.add(_renameWithExtensionAction);
			}
			// Group 6
			manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART5));
			manager.add(new Separator());

			manager.add(_propertyAction);

			manager.add(new Separator(MenuExtensionPoint.MB_ADDITION_PART6));
			manager.add(new Separator());

			_openAction.setContext(_viewer);
			_openWithAction.setContext(_viewer);
			_openInBrowserAction.setContext(_viewer);
			_uploadNewVersion.setContext(_viewer);
			_shareFileAction.setContext(_viewer);
			_unshareFileAction.setContext(_viewer);
			_shareDetailsAction.setContext(_viewer);
			_copyAction.setContext(_viewer);
			_copyHtmlLinkAction.setContext(_viewer);
			_deleteAction.setContext(_viewer);
			_renameWithExtensionAction.setContext(_viewer);
			_propertyAction.setContext(_viewer);
			// The lock pair gets a context whether or not either item was added.
			_lockFileAction.setContext(_viewer);
			_unlockFileAction.setContext(_viewer);

		}
		else if (LibraryEntry.TYPE_TEAM == libraryType) {
			// Team library documents split first on whether `isQkrFile` accepts the label, then on
			// whether the category is `COMPOSITE_DOCUMENT`.
			if (ContentPathUtil.isQkrFile(label)) {
				if (DocumentCategoryEnum.COMPOSITE_DOCUMENT == doc.getCategory()) {
					// Composite QKR documents open only in the browser and use the third-label
					// browser link instances.
					manager.add(_openInBrowserAction);

					manager.add(new Separator());
					manager.add(_copyBrowserLinkAction3);
					manager.add(_sendBrowserLinkAction3);

					manager.add(new Separator());
					manager.add(_deleteAction);
					manager.add(_renameAction);

					manager.add(new Separator());
					manager.add(_qkrLinkPropertiesAction);

					_openInBrowserAction.setContext(_viewer);

					_copyBrowserLinkAction3.setContext(_viewer);
					_sendBrowserLinkAction3.setContext(_viewer);
					_deleteAction.setContext(_viewer);
					_renameAction.setContext(_viewer);
					_qkrLinkPropertiesAction.setContext(_viewer);
				} else {
					// Other QKR team documents get the QKR open action and the third QKR send
					// instance.
					manager.add(_openQkrLinkAction);
					manager.add(_openInBrowserAction);

					manager.add(new Separator());
					manager.add(_copyAction);
					manager.add(_copyBrowserLinkAction3);
					manager.add(_sendQkrLinkAction3);

					manager.add(new Separator());
					manager.add(_deleteAction);
					manager.add(_renameAction);

					manager.add(new Separator());
					manager.add(_qkrLinkPropertiesAction);

					_openQkrLinkAction.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_copyBrowserLinkAction3.setContext(_viewer);
					_sendQkrLinkAction3.setContext(_viewer);
					_deleteAction.setContext(_viewer);
					_renameAction.setContext(_viewer);
					_qkrLinkPropertiesAction.setContext(_viewer);
				}
			} else {
				// ----------------Add Popup menus for
				// CompositeDocument--------------------------------
				if (doc.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
					// group 0
					manager.add(_openInBrowserAction);
					// Composite team documents can be opened or edited only in the browser; there
					// is no local open or edit.
					manager.add(_editInBrowserAction);

					// group 1
					manager.add(_copyBrowserLinkAction3);
					manager.add(_sendBrowserLinkAction3);

					// group 2
					manager.add(new AttachmentMenuManager(_shell, doc, UIMessages.ShowAttachmentAction_Action_Text2));

					// group 3
					manager.add(new Separator());
					// The attachment submenu added just above is a new `AttachmentMenuManager` for
					// this document on every opening, unlike the shared actions. The check-out
					// group follows it.
					manager.add(_checkoutAction);
					manager.add(_checkinAction);
					manager.add(_cancelCheckoutAction);

					// group 4
					manager.add(new Separator());
					// Composite documents get cut as well as copy, and are the only documents
					// offered paste-as-attachment.
					manager.add(_cutAction);
					manager.add(_copyAction);
					// Paste-as-attachment puts clipboard content into this composite document.
					manager.add(_pasteAsAttachmentAction);

					// group 5
					manager.add(new Separator());
					manager.add(_deleteAction);
					manager.add(_renameAction);

					// group 6
					manager.add(new Separator());
					// Show attachments and version history sit with properties in the last group.
					manager.add(_showAttachmentsAction);
					manager.add(_versionAction);
					manager.add(_propertyAction);

					_checkoutAction.setContext(_viewer);
					_checkinAction.setContext(_viewer);
					_cancelCheckoutAction.setContext(_viewer);
					_cutAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_pasteAsAttachmentAction.setContext(_viewer);
					_deleteAction.setContext(_viewer);
					_renameAction.setContext(_viewer);
					_copyBrowserLinkAction3.setContext(_viewer);
					_sendBrowserLinkAction3.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_editInBrowserAction.setContext(_viewer);
					_showAttachmentsAction.setContext(_viewer);
					_versionAction.setContext(_viewer);
					_propertyAction.setContext(_viewer);

				} else {
					// when not CD, show other popup menus

					// group1
					manager.add(_openAction);
					// Ordinary team documents get local open, edit and open-with, then the full
					// check-out group.
					manager.add(_editAction);
					manager.add(_openWithAction);

					// group2 core actions
					manager.add(new Separator());
					// Check-out, check-in and cancel are all added together; the actions
					// themselves receive the viewer as context.
					manager.add(_checkoutAction);
					manager.add(_checkinAction);
					manager.add(_cancelCheckoutAction);

					// group3
					manager.add(new Separator());
					// The team-labelled publish action sits alone in its own group.
					manager.add(_publishDraftAction);

					// group4 copy actions
					manager.add(new Separator());
					manager.add(_copyAction);
					manager.add(_copyBrowserLinkAction3);
					// Ordinary team documents pair the third-label browser link copy with the
					// third send-QKR-link instance.
					manager.add(_sendQKRLinkAction3);

					// group5 delete actions
					manager.add(new Separator());
					manager.add(_deleteAction);
					manager.add(_renameAction);

					// group6 open in browser actions
					manager.add(new Separator());
					// Open in browser sits in its own group after delete and rename.
					manager.add(_openInBrowserAction);

					// group7
					manager.add(new Separator());
					manager.add(_versionAction);

					// group8 properties actions
					manager.add(_propertyAction);

					// Each action added in this branch is given the viewer as its context.
					_openAction.setContext(_viewer);
					_editAction.setContext(_viewer);
					_openWithAction.setContext(_viewer);
					_checkoutAction.setContext(_viewer);
					_checkinAction.setContext(_viewer);
					_cancelCheckoutAction.setContext(_viewer);
					_publishDraftAction.setContext(_viewer);
					_copyAction.setContext(_viewer);
					_copyBrowserLinkAction3.setContext(_viewer);
					_sendQKRLinkAction3.setContext(_viewer);
					_deleteAction.setContext(_viewer);
					_renameAction.setContext(_viewer);
					_openInBrowserAction.setContext(_viewer);
					_versionAction.setContext(_viewer);
					_propertyAction.setContext(_viewer);
				}
			}
		}
	}

	@Override
	public IContentLoadController getContentLoadController() {
		// Returns the controller given to the constructor or to the setter, which may be null.
		return _contentLoadController;
	}

	@Override
	public void setContentLoadController(IContentLoadController controller) {
		// Stores the controller and, when it is not null, registers the remove-library action's
		// content-load listener with it.
		_contentLoadController = controller;
		if(_contentLoadController != null) {
			// The listener is added on every call with a non-null controller, so each controller
			// passed here receives it.
			_contentLoadController.addContentLoadListener(_removeLibraryAction.getContentLoadListener());
		}
	}
}
