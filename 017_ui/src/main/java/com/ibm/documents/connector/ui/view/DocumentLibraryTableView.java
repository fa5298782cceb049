/*
 * A single-selection table of a server's libraries, with name and description columns filled by a
 * private label provider. One constructor leaves the input empty for the caller to set, and the
 * other fills it from the configuration registry for a server URL. The name column uses the
 * display name when there is one and falls back to the title.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.LibraryTableContentProvider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Lists the libraries configured for a server (name and description). The input is a
 * LibraryEntry[]; the selection holds LibraryEntry objects.
 */
public class DocumentLibraryTableView extends QViewerWidget {

	/**
	 * The label provider matches column indexes against these, so they must match the order the
	 * columns are created in.
	 */
	public static final int NAME_INDEX = 0;
	public static final int DESCRIPTION_INDEX = 1;

	private TableViewer _libraryTableViewer;

	/**
	 * Sets no input; the caller supplies the LibraryEntry[] later.
	 */
	public DocumentLibraryTableView(Composite parent) {
		super(parent, SWT.NONE);
		initialize();
	}

	/**
	 * Shows the libraries the registry holds for the given server.
	 */
	public DocumentLibraryTableView(Composite parent, String serverUrl) {
		this(parent);
		// Everything is built by this(parent) before the registry's libraries for serverUrl become
		// the input.
		_libraryTableViewer.setInput(ConfigurationRegistry.getConfigurationRegistry().getLibraries(serverUrl));
	}

	private void initialize() {
		setLayout(new FillLayout());
		// SWT.SINGLE limits the selection to at most one library.
		Table table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		_libraryTableViewer = new TableViewer(table);
		createColumn(UIMessages.ConnectionSettingsDlg_TableColumn_Text_Name, NAME_INDEX, 150);
		createColumn(UIMessages.ConnectionSettingsDlg_TableColumn_Text_Description, DESCRIPTION_INDEX, 250);
		_libraryTableViewer.setContentProvider(new LibraryTableContentProvider());
		_libraryTableViewer.setLabelProvider(new LibraryEntryLabelProvider());
		initializeContextMenuBuilder();
	}

	private void createColumn(String title, int index, int width) {
		TableColumn column = new TableColumn(_libraryTableViewer.getTable(), SWT.NONE, index);
		column.setText(title);
		column.setResizable(true);
		column.setMoveable(false);
		column.setWidth(width);
	}

	public StructuredViewer getViewer() {
		return _libraryTableViewer;
	}

	/**
	 * Static, so it holds no reference to the view and reads only the element it is given.
	 */
	private static class LibraryEntryLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			// Neither column shows an image.
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			String result = null;
			if (element instanceof LibraryEntry) {
				LibraryEntry library = (LibraryEntry) element;
				if (columnIndex == NAME_INDEX) {
					// An empty display name counts as missing: a display name of "" with the title
					// "Docs" shows "Docs".
					result = library.getDisplayName();
					if (result == null || result.length() == 0)
						result = library.getTitle();
				} else if (columnIndex == DESCRIPTION_INDEX) {
					result = library.getDescription();
				}
			}
			// Null becomes "", so elements that are not LibraryEntry, other columns, and missing
			// values all show an empty cell.
			return result != null ? result : "";
		}
	}
}
