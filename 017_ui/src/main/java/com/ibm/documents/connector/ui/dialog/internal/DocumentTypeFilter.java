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
public class DocumentTypeFilter extends ViewerFilter
{
	private String _documentType = null;
	
	private String _fileType = null;
	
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
     * whose file type column contains this string
     * 
     * @param fileType
     */
    public void setFileType(String fileType)
    {
        _fileType = fileType;
    }
	
	

    
    /**
     * Works like the array filter, but with one file type. It also hides rows whose column 0 text
     * is null or empty, even when no document type is set.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
    	if (viewer instanceof TableViewer)
    	{
    		if (element instanceof PendingUpdateAdapter || element instanceof ErrorIndicator)
    		{
    			return true;
    		}

            boolean fileTypeFound = false;
            boolean documentTypeFound = false;
            boolean emptyFolderFound = false;
            
            Locale locale = Locale.getDefault();
            ITableLabelProvider labelProvider = (ITableLabelProvider)((TableViewer)viewer).getLabelProvider();
            if (_fileType == null)
            {
                fileTypeFound = true;
            }
            else
            {
                String fileTypeText = labelProvider.getColumnText(element, 2).toLowerCase(locale);

                // Substring match ignoring case; for example, "PDF File" matches "pdf".
                if (fileTypeText.indexOf(_fileType.toLowerCase(locale)) != -1)
                {
                    fileTypeFound = true;
                }
            }
    		
            String text = labelProvider.getColumnText(element, 0);
            // emptyFolderFound is true only for a non-empty name, and only then is the document
            // type prefix checked.
            if (text != null && text.length() > 0)
            {
                emptyFolderFound = true;
        		if (_documentType == null)
        		{
        			documentTypeFound = true;
        		}
        		else
        		{
        			if (text.startsWith(_documentType))
        			{
        				documentTypeFound = true;
        			}
        		}
            }
    		
    		if (fileTypeFound && emptyFolderFound && documentTypeFound)
    		{
    			return true;
    		}
    		return false;
    	}
    	return false;
    }
}
