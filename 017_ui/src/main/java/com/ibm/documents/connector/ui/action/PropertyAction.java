/*
 * Shows a property dialog for the single selected document, draft, folder, library or collection
 * view, and saves the edits made to folders and libraries. The enablement check stores the
 * selected node in a field that run later reads, so shouldEnabled must have run on the current
 * selection before run is called. run first refreshes the node in a background job and waits for
 * it to finish, then opens the dialog that matches the node's type. Folder edits go to the server
 * through update and rename commands, while a library edit changes only its display name in the
 * local configuration registry. fetchItem reloads a node from the server using the key that suits
 * its type, and reports any failure in an error dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.LogMessages;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.FetchItemCommand0;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.RenameItemCommand;
import com.ibm.documents.connector.ui.command.UpdateItemCommand;
import com.ibm.documents.connector.ui.dialog.CollectionPropertyDialog;
import com.ibm.documents.connector.ui.dialog.DocumentPropertyDialog;
import com.ibm.documents.connector.ui.dialog.DocumentPropertyDialog2;
import com.ibm.documents.connector.ui.dialog.DocumentPropertyDialog3;
import com.ibm.documents.connector.ui.dialog.FolderPropertyDialog;
import com.ibm.documents.connector.ui.dialog.LibraryPropertyDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.QDialog;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.text.Collator;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/** 
 * 属性を表示するアクション
 */
public class PropertyAction extends QAction {

	/**
	 * Used for FINER entry and exit tracing and for warnings when the background refresh fails.
	 */
	private static final Logger LOGGER = Logger.getLogger(PropertyAction.class.getName());
	
	/**
	 * Set by isSupportedBy when it accepts an object and never cleared, so a later rejected
	 * selection leaves the previous node here.
	 */
	private IConcreteNode _targetObj;
	/**
	 * コンストラクタ
	 * UIはなくインスタンスのみを返す
	 */
	public PropertyAction() {
		// Unlike the shell constructor, this one sets no action text.
		super(null, PropertyAction.class.getName());
	}
	/**
	 * コンストラクタ
	 * @param shell シェル
	 */
	public PropertyAction(Shell shell) {
		super(shell, PropertyAction.class.getName());
		setText(UIMessages.PropertyAction_Action_Text);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean shouldEnabled() {
		// Enabled only when a structured selection holds exactly one element, so an empty
		// selection, a multi-element one or a non-structured one disables the action.
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) _selection;
			if (ss.size() == 1) {
				return isSupportedBy(ss.getFirstElement());
			}
		}
		return false;
	}

	/**
	 * 有効にすべきかチェックする
	 * @param obj 対象オブジェクト
	 * @return 有効にすべきならtrue
	 */
	private boolean isSupportedBy(Object obj) {
		// Documents, drafts, libraries and folders are accepted whatever their state, and
		// accepting one also records it as the action's target.
		if (obj instanceof Document || obj instanceof DocumentDraft || obj instanceof DocumentLibrary
				|| obj instanceof DocumentFolder) {
			_targetObj = (IConcreteNode) obj;
			return true;
		} else if (obj instanceof DocumentView && ((DocumentView) obj).getViewType() == Model.VIEW_TYPE_COLLECTION) {
			_targetObj = (IConcreteNode) obj;
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(PropertyAction.class.getName(), "run");
		}

		// Each listed service exception is only logged, and the job returns OK in every case, so
		// the dialog still opens with whatever data the node already holds.
		Job job = new Job("") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// If populateLibrary throws, the sync by path is skipped.
					populateLibrary(_targetObj);
					_targetObj.sync(IConcreteNode.BY_PATH);
				} catch (ServerDisconnectedException e) {
					LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
				} catch (BusinessLogicException e) {
					LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
				} catch (LoginFailedException e) {
					LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
				} catch (ServiceInternalException e) {
					LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();

		try {
			// join blocks the calling thread until the refresh ends, so the dialogs below read the
			// refreshed node. If the wait is interrupted, that is logged and the dialog opens
			// anyway.
			job.join();
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
		}

		// These tests mirror isSupportedBy, so each accepted type reaches exactly one dialog
		// method. Documents and drafts share the same method.
		if (_targetObj instanceof Document || _targetObj instanceof DocumentDraft) {
			doDocumentProperty(_targetObj);
		} else if (_targetObj instanceof DocumentFolder) {
			doFolderProperty((DocumentFolder) _targetObj);
		} else if (_targetObj instanceof DocumentLibrary) {
			doLibraryProperty((DocumentLibrary) _targetObj);
		} else if (_targetObj instanceof DocumentView && ((DocumentView) _targetObj).getViewType() == Model.VIEW_TYPE_COLLECTION) {
			doCollectionProperty((DocumentView) _targetObj);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(PropertyAction.class.getName(), "run");
		}
	}

	/**
	 * ドキュメントの情報を表示し、変更する
	 * @param target 選択された項目
	 */
	private void doDocumentProperty(IConcreteNode target) {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(PropertyAction.class.getName(), "doDocumentProperty", new Object[] { target });
		}

		String serverUrl = target.getServer().getServerUrl();
		String targetPath = target.getPath();
		// Removing the draft postfix lets a draft's path resolve to the same library entry as its
		// document.
		String basePath = ContentPathUtil.trimDraftPostfix(targetPath);

		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest(NLS.bind(LogMessages.Server_Url, serverUrl));
			LOGGER.finest(NLS.bind(LogMessages.Item_Path, targetPath));
			LOGGER.finest(NLS.bind(LogMessages.Item_Path, basePath));
		}

		// The library's type decides which dialog variant is shown: entry libraries, share
		// libraries, or any other type.
		LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, basePath);
		int libType = library.getLibraryType();
		if (libType == LibraryEntry.TYPE_ENTRY) {
			// Both this branch and the share branch cast the node to Document, so they expect a
			// Document rather than a DocumentDraft.
			new DocumentPropertyDialog(_shell, ((Document) _targetObj).getLabel(), UiPlugin.getImage("QUICKR_ICON"),
					(Document) _targetObj, true).open();
		} else if (libType == LibraryEntry.TYPE_SHARE) {
			QDialog dlg = new DocumentPropertyDialog2(_shell, ((Document) _targetObj).getLabel(), UiPlugin
					.getImage("QUICKR_SHARE_ICON"), (Document) _targetObj);
			// A share library gets the share icon and the SHARE personality.
			dlg.setPersonality("SHARE");
			dlg.open();
		} else {
			if (_targetObj instanceof Document) {
				// The draft, if any, is read from the document's service data under the
				// DOCUMENT_DRAFT key. A null value means there is no draft, so the plain document
				// dialog opens.
				ServiceData draftData = (ServiceData) _targetObj.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_DRAFT);
				if (draftData == null) {
					new DocumentPropertyDialog3(_shell, ((Document) _targetObj).getTitle(), UiPlugin
							.getImage("QUICKR_ICON"), (Document) _targetObj, false).open();
				} else {
					// The draft node is built from that data, and its action filter is tested in
					// order: cancel check-out, then check-in, then approve. The first two open the
					// document dialog with the draft attached. Approve opens the dialog on the
					// draft itself, under the draft's title. If none applies, the dialog shows the
					// document alone.
					DocumentDraft draft = new DocumentDraft(_targetObj.getServer(), draftData);
					IActionFilter af = (IActionFilter)draft.getAdapter(IActionFilter.class);
					if (af.testAttribute(draft, "CANCEL_CHECK_OUT_ENABLE", String.valueOf(true))) {
						new DocumentPropertyDialog3(_shell, ((Document) _targetObj).getTitle(),
								UiPlugin.getImage("QUICKR_ICON"), (Document) _targetObj, draft, false).open();
					} else if (af.testAttribute(draft, "CHECK_IN_ENABLE", String.valueOf(true))) {
						new DocumentPropertyDialog3(_shell, ((Document) _targetObj).getTitle(),
								UiPlugin.getImage("QUICKR_ICON"), (Document) _targetObj, draft, false).open();
					} else if (af.testAttribute(draft, "APPROVE_ENABLE", String.valueOf(true))) {
						new DocumentPropertyDialog3(_shell, draft.getTitle(), UiPlugin.getImage("QUICKR_ICON"), draft,
								false).open();
					} else {
						new DocumentPropertyDialog3(_shell, ((Document) _targetObj).getTitle(), UiPlugin
								.getImage("QUICKR_ICON"), (Document) _targetObj, false).open();
					}
				}
			} else {
				// Here the selected node is itself a draft, so the dialog is built from it
				// directly.
				new DocumentPropertyDialog3(_shell, (DocumentDraft) _targetObj, false).open();
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(PropertyAction.class.getName(), "doDocumentProperty");
		}
	}

	/**
	 * フォルダの属性を表示し、変更する
	 * @param target 選択されたフォルダ
	 */
	private void doFolderProperty(DocumentFolder target) {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(PropertyAction.class.getName(), "doFolderProperty");
		}

		String serverUrl = target.getServer().getServerUrl();
		String name = target.getLabel();
		// A null description becomes an empty string, so the comparison after OK always compares
		// two strings.
		String description = (target.getDescription() != null) ? target.getDescription() : "";
		String targetPath = ContentPathUtil.trimEndedSeparator(target.getPath());
		// The parent path is everything before the last slash once the trailing separator is
		// removed, so the trimmed path must contain a slash. For example, "/lib/a/b/" becomes
		// "/lib/a/b", giving "/lib/a".
		String path = targetPath.substring(0, targetPath.lastIndexOf('/'));
		LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, targetPath);

		String folderUrl = LocationUtil.adjustLocation(library, _targetObj);

		FolderPropertyDialog dlg = new FolderPropertyDialog(_shell,
				UIMessages.FolderPropertyDialog_Dialog_Title, UiPlugin.getImage("QUICKR_ICON"), serverUrl, path,
				folderUrl, name, description);
		// Nothing is sent to the server unless the user confirms with OK.
		if (dlg.open() == Window.OK) {
			String newName = dlg.getName();
			String newDesc = dlg.getDescription();

			try {
				// Values are compared with a collator at SECONDARY strength rather than with
				// String.equals. With the standard collators, a change of letter case alone
				// therefore counts as no change and is not sent.
				if (!new CollatorDelegate(Collator.SECONDARY).equals(newDesc, description)) {
					// The description is updated before the rename, with the old name and the old
					// path. Both commands therefore address the folder at the path it has before
					// it is renamed.
					new UpdateItemCommand(serverUrl, targetPath, ItemKeyType.FOLDER_PATH, newDesc, name)
							.execute(_targetObj);
				}

				if (!new CollatorDelegate(Collator.SECONDARY).equals(newName, name)) {
					new RenameItemCommand(serverUrl, targetPath, ItemKeyType.FOLDER_PATH, newName, false)
							.execute(_targetObj);
				}
			} catch (ServerDisconnectedException e) {
				// Any of these failures ends the save, so a failed description update also skips
				// the rename. Only BusinessLogicException adds a details message to the dialog.
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
						UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
			} catch (ServiceInternalException e) {
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
						UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
			} catch (LoginFailedException e) {
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
						UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
			} catch (BusinessLogicException e) {
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(
						UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()),
						e.getDetailsMessage());
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(PropertyAction.class.getName(), "doFolderProperty");
		}
	}

	/**
	 * ライブラリーの情報を表示し、変更する
	 * @param target 選択されたライブラリ
	 */
	private void doLibraryProperty(DocumentLibrary target) {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(PropertyAction.class.getName(), "doLibraryProperty");
		}

		Calendar modified = target.getLastModified();
		String modifiedstr = "";
		// A null last-modified date is shown as an empty string. Otherwise it is formatted with
		// the default locale's date-time style.
		if (modified != null) {
			modifiedstr = DateFormat.getDateTimeInstance().format(modified.getTime());
		}
		// The creator name fills the dialog's modified-by value, and null becomes an empty string.
		String modifiedBy = target.getCreatorName();
		if (modifiedBy == null) {
			modifiedBy = "";
		}

		// The registry entry is looked up by server URL and library UUID, and its title goes into
		// the dialog heading.
		LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
				target.getServer().getServerUrl(), target.getUUID());

		LibraryPropertyDialog dlg = new LibraryPropertyDialog(_shell, NLS.bind(
				UIMessages.LibraryPropertyDialog_Dialog_Title, lib.getTitle()), UiPlugin.getImage("QUICKR_ICON"), lib,
				modifiedBy, modifiedstr);

		if (dlg.open() == Window.OK) {
			String currName = lib.getDisplayName();
			String newName = dlg.getName();

			// Only the display name can change. setDisplayName alters the entry before it is
			// saved, so the entry keeps the new name even when updateLibrary returns null and the
			// error dialog appears.
			if (!new CollatorDelegate(Collator.SECONDARY).equals(currName, newName)) {
				lib.setDisplayName(newName);
				LibraryEntry newLib = ConfigurationRegistry.getConfigurationRegistry().updateLibrary(lib);
				if (newLib == null) {
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
							UIMessages.Access_Local_Registry_Failed);
				}
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(PropertyAction.class.getName(), "doLibraryProperty");
		}
	}

	/**
	 * コレクションの情報を表示し、変更する
	 * @param target 選択されたコレクション
	 */
	private void doCollectionProperty(DocumentView target) {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(PropertyAction.class.getName(), "doCollectionProperty", new Object[] { target });
		}

		// The dialog is built from _targetObj, which run passes in as target. No result is read
		// back, so nothing from the collection dialog is saved here.
		QDialog dlg = new CollectionPropertyDialog(_shell, ((DocumentView) _targetObj).getLabel(),
				UiPlugin.getImage("QUICKR_SHARE_ICON"), (DocumentView) _targetObj);
		dlg.setPersonality("SHARE");
		dlg.open();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(PropertyAction.class.getName(), "doCollectionProperty");
		}
	}

	/**
	 * サーバからアイテムを取得する
	 * @param target 対象アイテム
	 * @return 取得したアイテム
	 */
	private IConcreteNode fetchItem(IConcreteNode target) {

		// Starting with the given node means that a failed fetch, or a type matched by no branch,
		// returns the original node unchanged.
		IConcreteNode item = target;
		String serverUrl = target.getServer().getServerUrl();
		String path = target.getPath();

		try {
			if (target instanceof Document) {
				// Documents are fetched by UUID, while drafts and folders are fetched by path with
				// a key type that matches their kind.
				item = new FetchItemCommand0(serverUrl, target.getUUID(), ItemKeyType.DOCUMENT_ID)
						.execute(target);
			} else if (target instanceof DocumentDraft) {
				item = new FetchItemCommand0(serverUrl, path, ItemKeyType.DRAFT_PATH).execute(target);
			} else if (target instanceof DocumentFolder) {
				item = new FetchItemCommand0(serverUrl, path, ItemKeyType.FOLDER_PATH).execute(target);
			} else if (target instanceof DocumentLibrary) {
				// A library is fetched through a service session opened with the server's stored
				// credentials, auth module, personality and transport. Its component data is then
				// wrapped in a new DocumentLibrary.
				ServerEntry entry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				String id = entry.getUserId();
				String password = entry.getPassword();
				String auth = entry.getAuthModuleId();
				String personality = entry.getServicePersonality();
				ServiceData data = TDServiceManager.getTDServiceManager().createSession(serverUrl, id, password,
						auth, personality, entry.getServiceTransport()).getComponentService()
						.getComponentByPath(path);
				item = new DocumentLibrary(target.getServer(), data);
			}
		} catch (ServerDisconnectedException e) {
			// Each failure is shown in an error dialog and the method falls back to returning the
			// original node.
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.PropertyAction_Open_PropertyDialog_Failed, e.getLocalizedMessage()));
		} catch (BusinessLogicException e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(
					UIMessages.PropertyAction_Open_PropertyDialog_Failed, e.getLocalizedMessage()), e
					.getDetailsMessage());
		} catch (LoginFailedException e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.PropertyAction_Open_PropertyDialog_Failed, e.getLocalizedMessage()));
		} catch (ServiceInternalException e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.PropertyAction_Open_PropertyDialog_Failed, e.getLocalizedMessage()));
		}

		return item;
	}
}
