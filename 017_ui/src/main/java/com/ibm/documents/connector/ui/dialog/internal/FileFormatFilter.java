package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.text.Collator;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This class is used to filter items of a table according to an assigned file format.
 */
public class FileFormatFilter extends ViewerFilter {
	/** The file format to match. */
	private String _fileFormat;

	/**
	 * Default constructor.
	 */
	public FileFormatFilter() {
	}

	/**
	 * Constructor.
	 * 
	 * @param fileFormat
	 *            The file format to match.
	 */
	public FileFormatFilter(String fileFormat) {
		_fileFormat = fileFormat;
	}

	/**
	 * Set the name filter.
	 * 
	 * @param fileFormat
	 *            The file format to match.
	 */
	public void setNameFilter(String fileFormat) {
		_fileFormat = fileFormat;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		// A null format, or one equal to "*" at Collator.SECONDARY strength, lets every element
		// through.
		if ((_fileFormat != null) && !(new CollatorDelegate(Collator.SECONDARY).equals(_fileFormat, "*"))) {
			// Non-leaf nodes always pass, whatever the format.
			if (element instanceof INode && !((INode) element).isLeaf()) {
				return true;
			}
			// The viewer must be a TableViewer with an ITableLabelProvider. The name is read from
			// column 0.
			ITableLabelProvider label = (ITableLabelProvider) ((TableViewer) viewer).getLabelProvider();
			String name = label.getColumnText(element, 0);
			String extension = NameUtil.getFileExtension(name);
			// With no extension, substring(1) yields "", which matches only an empty format.
			// ".pdf" is compared as "pdf".
			if (extension == null)
				extension = ".";

			if (new CollatorDelegate(Collator.SECONDARY).equals(extension.substring(1), _fileFormat))
				return true;
		} else {
			return true;
		}
		return false;
	}
}
