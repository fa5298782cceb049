/*
 * Orders the document tree's siblings first by a type rank and then by their label text. category
 * maps each element to a rank, with libraries split by their registry entry, and compare ranks by
 * category before falling back to collated text from the tree's label provider. Viewers that are
 * not TreeViewers, or whose label provider is not a LabelProvider, use the superclass ordering.
 * The direction field is set to SWT.UP here, which keeps the order ascending; any other value
 * reverses it.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

public class DocumentTreeSorter extends ViewerSorter {
    
    /**
     * Lower ranks sort first; e.g. a root (0) comes before a personal library (5), which comes
     * before other libraries (10), folders (30) and documents (40).
     */
    private static final int DOCUMENT_ROOT      =   0;
    private static final int DOCUMENT_SELF =        5;
    private static final int DOCUMENT_VIEW      =   8;
    private static final int DOCUMENT_LIBRARY   =   10;
    private static final int DOCUMENT_VIEW_FOLDER   =  20;
    private static final int DOCUMENT_FOLDER    =   30;
    private static final int DOCUMENT           =   40;
    private static final int DOCUMENT_DRAFT     =   50;
    private static final int UNKNOWN            =   60;
    
    private int _direction = SWT.UP;
    
    /**
     * Returns the rank for an element; types not listed rank 60 and sort last.
     */
    public int category(Object element) {
        if ( element instanceof DocumentRoot )
            return DOCUMENT_ROOT;
        
        else if ( element instanceof DocumentLibrary) {           
        	// The rank of a library depends on its registry entry: when isMyPFS is true it ranks 5
        	// and so sorts ahead of other libraries.
        	LibraryEntry le = ConfigurationRegistry.getConfigurationRegistry().getLibrary( ((DocumentLibrary)element).getServer().getServerUrl(), ((DocumentLibrary)element).getUUID()); 
        	if ( le.isMyPFS() )
                return DOCUMENT_SELF;
        	return DOCUMENT_LIBRARY;
        }
        else if ( element instanceof DocumentViewFolder )
            return DOCUMENT_VIEW_FOLDER;
        else if ( element instanceof DocumentView )
            return DOCUMENT_VIEW;
        else if ( element instanceof DocumentFolder )
            return DOCUMENT_FOLDER;
        else if ( element instanceof Document )
            return DOCUMENT;
        else if ( element instanceof DocumentDraft )
            return DOCUMENT_DRAFT;
        
        return UNKNOWN;
    }
    
    /**
     * Uses the label-based ordering only when the viewer is a TreeViewer with a LabelProvider; any
     * other case goes to the superclass.
     */
    public int compare (Viewer viewer, Object e1, Object e2) {
        if ( viewer instanceof TreeViewer )
        {
            TreeViewer treeViewer = (TreeViewer) viewer;
            IBaseLabelProvider blp = treeViewer.getLabelProvider (); 
            if ( blp == null || !(blp instanceof LabelProvider) )
            {
                return super.compare (viewer, e1, e2);
            }
            return compare ((LabelProvider)treeViewer.getLabelProvider (), e1, e2);
        }
        else
        {        
            return super.compare (viewer, e1, e2);
        }
    }
    
    private int compare(LabelProvider labelProvider, Object e1, Object e2) {
        // categories
        int cat1 = category(e1);
        int cat2 = category(e2);

        if (cat1 != cat2){
            // The rank difference decides the order; e.g. a folder (30) against a document (40)
            // gives -10, so the folder comes first.
            return cat1 - cat2;
        }

        String s1 = labelProvider.getText(e1);
        String s2 = labelProvider.getText(e2);
                
        int comparison = 0;
        // A null label sorts before a non-null one, and two null labels count as equal.
        if ( s1 == null || s2 == null ) {
            if ( s1 == null && s2 != null )
                comparison = -1;
            else if ( s1 != null && s2 == null )
                comparison = 1;
            else
                comparison = 0;
        }
        else {
            // the actual string comparison, uses the Collator
            comparison = new CollatorDelegate (Collator.SECONDARY).compare (s1, s2);
        }
        
        // Negating the result reverses the order when the direction is anything other than SWT.UP.
        return _direction == SWT.UP ? comparison : -comparison;
    }
   
}
