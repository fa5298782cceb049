package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.ui.view.internal.ErrorIndicator;

import java.util.Locale;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * A filter used to filter a structured viewer.
 */
public class DocumentTypeArrayFilter extends ViewerFilter
{
	private String _documentType = null;
	
	private String[] _fileType = null;
	
	/**
	 * Set the Document Type filter which is used to filter out only the elements
	 * whose first column starts with this property. 
	 * @param documentType
	 */
	public void setDocumentType(String documentType)
	{
		_documentType = documentType;
	}
	
    /**
     * Set the File Type filter which is used to filter out only the elements
     * whose file type column contains one of these strings
     * @param fileType
     */
    public void setFileType(String[] fileType)
    {
        _fileType = fileType;
    }
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
    	// Only TableViewer rows are matched, and any other viewer hides every element.
    	// Pending-update and error rows always stay visible, so loading and error feedback are
    	// never filtered out.
    	if (viewer instanceof TableViewer)
    	{
    		if (element instanceof PendingUpdateAdapter || element instanceof ErrorIndicator)
    		{
    			return true;
    		}
    		boolean documentTypeFound = false;
    		boolean fileTypeFound = false;
    		
    		Locale locale = Locale.getDefault();
    		ITableLabelProvider labelProvider = (ITableLabelProvider)((TableViewer)viewer).getLabelProvider();
    		if (_fileType == null)
    		{
    		    fileTypeFound = true;
    		}
    		else
    		{
    		    // The column 2 text matches if it contains any entry, ignoring case. For example,
    		    // "Word Document" matches "word". A null array matches every row and an empty
    		    // array matches none.
    		    String text = labelProvider.getColumnText(element, 2).toLowerCase(locale);
    		    for (int i=0; i<_fileType.length; i++)
                {
    		        String fType = _fileType[i].toLowerCase(locale);
    		        if (text.indexOf(fType) != -1)
                    {
                        fileTypeFound = true;
                        break;
                    }
                }
    		}
    		
    		if (_documentType == null)
    		{
    			documentTypeFound = true;
    		}
    		else
    		{
    			// The column 0 prefix test is case-sensitive. A row stays only when both tests
    			// pass.
    			if (labelProvider.getColumnText(element, 0).startsWith(_documentType))
    			{
    				documentTypeFound = true;
    			}
    		}
    		if (fileTypeFound && documentTypeFound)
    		{
    			return true;
    		}
    		return false;
    	}
    	return false;
    }
}
