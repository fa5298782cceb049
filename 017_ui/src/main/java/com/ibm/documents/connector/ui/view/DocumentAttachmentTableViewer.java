/*
 * A JFace table viewer for a document's attachments, with three fixed columns, its own content and
 * label providers, a double-click action chosen by mode, and optional file drop. The content
 * provider is kept in a field so that load listeners and forced reloads reach the same instance
 * the viewer uses. Drop support is wired only when a document is passed in, and each drop uploads
 * the files to that document. The double-click listener can be swapped at any time, and the old
 * one is removed first.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.DocumentAttachDropHandler;
import com.ibm.documents.connector.ui.view.internal.DocumentAttachmentContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentAttachmentLabelProvider;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Edit;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Open;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Prompt;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Lists the attachments of a composite document: name, size and modified time. Files dropped on
 * it are uploaded as attachments of the document given at construction. A double click opens
 * (1), edits (2) or asks whether to check out first (3); 0 does nothing.
 */
public class DocumentAttachmentTableViewer extends TableViewer {

	/**
	 * The same provider passed to setContentProvider, kept so addContentLoadListener and forceLoad
	 * can reach it.
	 */
	private DocumentAttachmentContentProvider _contentProvider;

	/**
	 * The double-click listener now installed, or null for mode 0 or any unknown mode;
	 * setDoubleClick needs it to remove the old listener.
	 */
	private IDoubleClickListener _doubleClick;

	public DocumentAttachmentTableViewer(Composite parent, int style, ContentBase document) {
		// Mode 0 means a double click does nothing.
		this(parent, style, document, 0);
	}

	public DocumentAttachmentTableViewer(Composite parent, int style, final ContentBase document, int doubleClick) {
		super(parent, style);
		getTable().setHeaderVisible(true);
		// Each column is inserted at the index given, and since they are created in order 0, 1, 2,
		// the index matches the order of creation.
		createColumn(UIMessages.DocumentTableView_Column_Name_Text, 0, 200);
		createColumn(UIMessages.DocumentTableView_Column_Size_Text, 1, 80);
		createColumn(UIMessages.DocumentTableView_Column_Modified_Text, 2, 150);
		_contentProvider = new DocumentAttachmentContentProvider(this);
		setContentProvider(_contentProvider);
		setLabelProvider(new DocumentAttachmentLabelProvider());
		setDoubleClick(doubleClick);
		// With no document there is nothing to attach files to, so the table accepts no drops.
		if (document != null) {
			addDropSupport(DND.DROP_COPY | DND.DROP_DEFAULT, new Transfer[] { FileTransfer.getInstance() }, new DropTargetAdapter() {
				public void dragEnter(DropTargetEvent event) {
					// Turns the platform's default operation into a copy, so the cursor shows a
					// copy and the dropped files stay where they are.
					if (event.detail == DND.DROP_DEFAULT)
						event.detail = DND.DROP_COPY;
				}

				public void drop(DropTargetEvent event) {
					// FileTransfer delivers the dropped file paths as a String[]; any other data
					// is ignored, and the shell parents whatever the handler shows.
					if (event.data instanceof String[])
						new DocumentAttachDropHandler().handleFileTransfer(event, document, getControl().getShell());
				}
			});
		}
	}

	private void createColumn(String title, int index, int width) {
		TableColumn column = new TableColumn(getTable(), SWT.NONE, index);
		column.setText(title);
		column.setResizable(true);
		column.setWidth(width);
	}

	public void setContextMenuBuilder(final IDocumentMenuBuilder builder) {
		MenuManager menuManager = new MenuManager();
		// The menu is emptied before every showing, so the builder makes it again each time from
		// the viewer's current state.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				builder.build(manager, DocumentAttachmentTableViewer.this);
			}
		});
		getControl().setMenu(menuManager.createContextMenu(getControl()));
	}

	/**
	 * Safe to call again: for example, going from mode 1 to mode 2 removes the open listener and
	 * installs the edit listener, and any value other than 1 to 3 leaves no listener.
	 */
	public void setDoubleClick(int mode) {
		if (_doubleClick != null)
			removeDoubleClickListener(_doubleClick);
		_doubleClick = mode == 1 ? new DoubleClick4Open() : mode == 2 ? new DoubleClick4Edit() : mode == 3 ? new DoubleClick4Prompt() : null;
		if (_doubleClick != null)
			addDoubleClickListener(_doubleClick);
	}

	public void addContentLoadListener(IContentLoadListener listener) {
		_contentProvider.addContentLoadListener(listener);
	}

	/**
	 * The force flag is on only for this one refresh, so the provider loads again now while later
	 * refreshes go back to normal.
	 */
	public void forceLoad() {
		_contentProvider.setForceLoad(true);
		refresh();
		_contentProvider.setForceLoad(false);
	}
}
