/*
 * Orders rows of the document table in two stages: a type rank from category, then the column held
 * in the inherited _columnIndex, reversed when _direction is not SWT.UP. The type ranks put the
 * parent-folder entry first, then a MyPFS library, views, other libraries, view folders, folders,
 * documents, drafts and anything else, and this grouping ignores the sort direction. Size and
 * modified columns compare numbers read from service data, and custom columns compare String or
 * Calendar values. All other columns compare, with a collator, the text that the viewer's table
 * label provider shows. Pairs that are not both INode, or viewers that are neither table viewer
 * type, go to the superclass.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ActionAdapter;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;
import com.ibm.documents.connector.ui.view.DocumentTableView;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Calendar;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;

public class DocumentTableSorter extends GeneralTableViewSorter {

	/**
	 * Type ranks: a lower value sorts earlier, and only the order of the values matters.
	 */
	private final static int PARENT_FOLDER = -1;
	private final static int DOCUMENT_SELF = 0;
	private final static int DOCUMENT_VIEW = 10;
	private final static int DOCUMENT_LIBRARY = 20;
	private final static int DOCUMENT_VIEW_FOLDER = 30;
	private final static int DOCUMENT_FOLDER = 40;
	private final static int DOCUMENT = 50;
	private final static int DOCUMENT_DRAFT = 60;
	private final static int UNKNOWN = 70;
	
	/**
	 * DocumentViewFolder is tested before DocumentView and DocumentFolder, so an element matching
	 * several types takes the earliest rank in this chain.
	 */
	public int category( Object element ) {
		if ( element instanceof ActionAdapter ) {
			return PARENT_FOLDER;
		} else if ( element instanceof DocumentLibrary ) {
			//MyPFS Library ?
			String serverUrl = ((DocumentLibrary)element).getServer().getServerUrl();
			String libraryIdentifier = ((DocumentLibrary)element).getUUID();
			ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
			LibraryEntry library = registry.getLibrary(serverUrl, libraryIdentifier);
			// A MyPFS library ranks 0, ahead of all views and other libraries; the registry entry
			// must exist because it is dereferenced directly.
			if ( library.isMyPFS() ) return DOCUMENT_SELF;
			return DOCUMENT_LIBRARY;
		} else if ( element instanceof DocumentViewFolder ) {
			return DOCUMENT_VIEW_FOLDER;
		} else if ( element instanceof DocumentView ) {
			return DOCUMENT_VIEW;
		} else if ( element instanceof DocumentFolder ) {
			return DOCUMENT_FOLDER;
		} else if ( element instanceof Document ) {
			return DOCUMENT;
		} else if ( element instanceof DocumentDraft) {
			return DOCUMENT_DRAFT;
		} else {
			return UNKNOWN; 
		}
	}
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		int compareres;
		int cat1 = category(e1);
		int cat2 = category(e2);

		// Returned before the direction is applied, so type groups keep their order in both
		// directions; a folder (40) against a document (50) gives -10 either way.
		if (cat1 != cat2) {
			return cat1 - cat2;
		}

		if (e1 instanceof INode
				&& e2 instanceof INode
				&& (viewer instanceof TableViewer || viewer instanceof com.ibm.rcp.jface.viewers.TableViewer)) {
			INode s1 = (INode) e1;
			INode s2 = (INode) e2;

			if ((_columnIndex == DocumentTableView.COLUMN_SIZE_INDEX)) {
				Long v1 = getLength(s1);
				Long v2 = getLength(s2);
				// Nodes without a length, such as folders, read as 0 and so sort below any sized
				// document when ascending.
				compareres = v1.compareTo(v2);
			} else if ((_columnIndex == DocumentTableView.COLUMN_MODIFIED_INDEX)) {
				Long v1 = getLastModified(s1);
				Long v2 = getLastModified(s2);
				compareres = v1.compareTo(v2);
			} else if (_columnIndex >= DocumentTableView.COLUMN_CUSTOM_INDEX) {
				Object v1 = getCustomData(s1, _columnIndex);
				Object v2 = getCustomData(s2, _columnIndex);
				// Values of mixed or other types compare as equal, so only like-typed custom
				// values are ordered.
				if (v1 instanceof String && v2 instanceof String) {
					compareres = (new CollatorDelegate()).compare((String) v1, (String) v2); 
				} else if (v1 instanceof Calendar && v2 instanceof Calendar) {
					long p1 = ((Calendar) v1).getTimeInMillis();
					long p2 = ((Calendar) v2).getTimeInMillis();
					// Three-way comparison of the millisecond times, giving -1, 0 or 1.
					compareres = p1 > p2 ? 1 : (p1 < p2 ? -1 : 0);
				} else {
					compareres = 0;
				}
				
			} else {
				// Sorting on the label provider's text keeps the order in line with what the cell
				// shows; if the provider is not an ITableLabelProvider both strings stay null and
				// the pair compares equal.
				IBaseLabelProvider labelProvider = null;
				if (viewer instanceof TableViewer) {
					labelProvider = ((TableViewer) viewer).getLabelProvider();
				} else if (viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
					labelProvider = ((com.ibm.rcp.jface.viewers.TableViewer) viewer).getLabelProvider();
				}
				String n1 = null;
				String n2 = null;

				if (labelProvider instanceof ITableLabelProvider) {
					ITableLabelProvider tableLabelProvider = (ITableLabelProvider) labelProvider;
					n1 = tableLabelProvider.getColumnText(e1, _columnIndex);
					n2 = tableLabelProvider.getColumnText(e2, _columnIndex);
				}
				if (n1 != null && n2 != null)
					compareres = (new CollatorDelegate(3))
							.compare(n1, n2);
				else if (n1 == null && n2 != null)
					compareres = -1;
				else if (n1 != null && n2 == null)
					compareres = 1;
				else
					compareres = 0;
			}
		} else {
			compareres = super.compare(viewer, e1, e2);
		}

		// SWT.UP keeps the natural order; any other direction reverses it within a type group.
		if (_direction == SWT.UP) {
			return compareres;
		} else {
			return -compareres;
		}
	}

	/**
	 * Reads the modified Calendar from service data as epoch milliseconds; non-concrete nodes,
	 * unlisted types and missing values read as 0 and so sort as oldest.
	 */
	private Long getLastModified(INode node) {
		Assert.isNotNull(node);

		if (!(node instanceof IConcreteNode))
			return new Long(0);
		if (node instanceof Document) {
			Object lm = ((Document) node).getServiceData().getData(
					DocumentMetaModel.DOCUMENT_MODIFIED);
			if (lm == null)
				return new Long(0);
			Calendar docLm = (Calendar) lm;
			return new Long(docLm.getTime().getTime());
		}
		if (node instanceof DocumentDraft) {
			Object lm = ((DocumentDraft) node).getServiceData().getData(
					DraftMetaModel.DRAFT_MODIFIED);
			if (lm == null)
				return new Long(0);
			Calendar docLm = (Calendar) lm;
			return new Long(docLm.getTime().getTime());
		}
		if (node instanceof DocumentFolder) {
			Object lm = ((DocumentFolder) node).getServiceData().getData(
					FolderMetaModel.FOLDER_MODIFIED);
			if (lm == null)
				return new Long(0);
			Calendar docLm = (Calendar) lm;
			return new Long(docLm.getTime().getTime());
		}
		return new Long(0);
	}

	/**
	 * Reads the byte length from service data for documents and drafts only; every other node, or
	 * a missing length, counts as 0.
	 */
	private Long getLength(INode node) {
		Assert.isNotNull(node);

		if (!(node instanceof IConcreteNode))
			return new Long(0);

		if (node instanceof Document) {
			Object length = ((Document) node).getServiceData().getData(
					DocumentMetaModel.DOCUMENT_DATA_LENGTH);
			if (length == null)
				return new Long(0);
			return (Long) length;
		}
		if (node instanceof DocumentDraft) {
			Object length = ((DocumentDraft) node).getServiceData().getData(
					DraftMetaModel.DRAFT_DATA_LENGTH);
			if (length == null)
				return new Long(0);
			return (Long) length;
		}
		
		return new Long(0);
	}

	/**
	 * Non-Documents return an empty String, which compares as a String against other String
	 * values; for a Document, rawIndex COLUMN_CUSTOM_INDEX + 1 picks element 1 of the
	 * CUSTOM_COLUMN_DATA vector.
	 */
	private Object getCustomData(INode node, int rawIndex) {
		Assert.isNotNull(node);

		if (!(node instanceof Document))
			return ""; // $NON-NLS-1$

		Document doc = (Document) node;

		Vector customdata = (Vector) doc.getServiceData().getData(
				CoreMetaModel.CUSTOM_COLUMN_DATA);
		int index = rawIndex - DocumentTableView.COLUMN_CUSTOM_INDEX;

		return customdata.get(index);
	}

}
