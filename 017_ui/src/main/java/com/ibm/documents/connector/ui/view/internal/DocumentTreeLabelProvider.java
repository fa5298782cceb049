/*
 * Gives the document tree its icon and text for each element, chosen by the element's runtime type
 * in a chain of instanceof checks. The first matching check wins, so the order of the checks
 * decides which branch handles a type that matches more than one. Library icons and names come
 * from the configuration registry entry found by server URL and library UUID rather than from the
 * model node. The loading placeholder and the error marker get their own label and icon handling.
 * getText never returns null, while getImage returns null when no icon applies.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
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
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.FolderCategoryEnum;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class DocumentTreeLabelProvider extends LabelProvider {

    public Image getImage ( Object element )
    {
        // Stays null, meaning no icon, for an ErrorIndicator and for any element no branch
        // matches.
        Image img = null;
        if ( element instanceof PendingUpdateAdapter )
        {
            Image image = UiPlugin.getImage  ("LOADING_INDICATOR");
            // The loading icon is passed through FileRelatedUtil.addDeltaPaddingToIcon together
            // with its image key before use.
            img = FileRelatedUtil.addDeltaPaddingToIcon ("LOADING_INDICATOR", image);
        }
        else if ( element instanceof ErrorIndicator )
        {
            img = null; 
        }
        else if ( element instanceof DocumentRoot )
        {        	 
            img = UiPlugin.getImage ("QUICKR_ICON");
        }
        else if ( element instanceof DocumentLibraryFolder)
        {
            DocumentLibraryFolder ldFolder = (DocumentLibraryFolder) element;
            // A library folder whose type is none of the three constants keeps a null image.
            if (ldFolder.getType () ==  Model.LIBRARY_FOLDER_TYPE_TEAM)
                img = UiPlugin.getImage ("QUICKR_TEAM_ICON");
            else if (ldFolder.getType () ==  Model.LIBRARY_FOLDER_TYPE_ENTRY)
                img = UiPlugin.getImage ("QUICKR_ENTRY_ICON");
            else if (ldFolder.getType () ==  Model.LIBRARY_FOLDER_TYPE_SHARE)
                img = UiPlugin.getImage ("QUICKR_SHARE_ICON");
        }
        else if ( element instanceof DocumentLibrary )
        {
        	DocumentLibrary lib = (DocumentLibrary) element;
        	// The icon depends on the registry entry for this library, looked up by the server URL
        	// and the library UUID.
        	LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry ().getLibrary ( lib.getServer ().getServerUrl (), lib.getUUID ());
            // Entry and share libraries are split further by isMyPFS; every other library type
            // gets the plain library icon.
            if (LibraryEntry.TYPE_ENTRY == entry.getLibraryType () || LibraryEntry.TYPE_SHARE == entry.getLibraryType ())
            {
            	if (entry.isMyPFS ())
            		img = UiPlugin.getImage ("PRIVATE_LIBRARY");
            	else
            		img = UiPlugin.getImage ("PERSONAL_LIBRARY");
            }
            else
            	img = UiPlugin.getImage ("LIBRARY");
        }
        else if ( element instanceof DocumentFolder )
        {
            if ( FolderCategoryEnum.ROOM_FOLDER.equals  ( ((DocumentFolder)element).getCategory ()) )
                img = UiPlugin.getImage ("ROOM");
            else
                img = UiPlugin.getImage ("FOLDER");
        }
        else if ( element instanceof DocumentView )
        {
            // There is no default case, so a view type not listed here leaves the image null.
            switch ( ((DocumentView)element).getViewType ()) {
                case Model.VIEW_TYPE_APPROVED_DRAFT:
                    img = UiPlugin.getImage ("APPROVE_DRAFT_VIEW");
                    break;
                case Model.VIEW_TYPE_SUBMITTED_DRAFT:
                    img = UiPlugin.getImage ("SUBMITTED_DRAFT_VIEW");
                    break;
                case Model.VIEW_TYPE_PRIVATE_DRAFT:
                    img = UiPlugin.getImage ("PRIVATE_DRAFT_VIEW");
                    break;
                case Model.VIEW_TYPE_LOCKED_DOCUMENT:
                    img = UiPlugin.getImage ("CHECK_OUT_BY_ME_VIEW");
                    break;
                case Model.VIEW_TYPE_SHARED_WITH_ME:
                    img = UiPlugin.getImage ("SHARED_WITH_ME_VIEW");
                    break;
                case Model.VIEW_TYPE_COLLECTION:
                	img = UiPlugin.getImage (FileRelatedUtil.getCollectionIconKey((DocumentView)element, true));
            }
        }
        else if ( element instanceof DocumentViewFolder)
        {
            img = UiPlugin.getImage ("VIEW_FOLDER");
        }
        else if ( element instanceof Document )
        {
            // Composite documents get a page icon, the QKR variant when the label is a QKR file;
            // other documents get an icon chosen from their label in both cases.
            if ( ContentPathUtil.isQkrFile (((Document)element).getLabel ()))
            { 
                if ( ((Document)element).getCategory () == DocumentCategoryEnum.COMPOSITE_DOCUMENT )
                    img = UiPlugin.getImage ("PAGE_QKR");
                else
                    img = FileRelatedUtil.determineDocumentImage (((Document)element).getLabel (), true);
            }
            else
            {
                if ( ((Document)element).getCategory () == DocumentCategoryEnum.COMPOSITE_DOCUMENT )
                    img = UiPlugin.getImage ("PAGE");
                else
                    img = FileRelatedUtil.determineDocumentImage (((Document)element).getLabel (), true);
            }
        }
        else if ( element instanceof DocumentDraft )
        {
        	String docLabel = ((DocumentDraft)element).getLabel();
        	String docPath = ((DocumentDraft)element).getPath();
        	
        	// A draft with no label is named from its path, e.g. a null label makes the name come
        	// from extractDraftLabel(path); if no icon matches that name, the general document
        	// icon is used.
        	String fileName = docLabel == null ? ContentPathUtil.extractDraftLabel(docPath) : docLabel;
        	img = FileRelatedUtil.determineDocumentImage(fileName, true);
        	if (img == null)
        		img = UiPlugin.getImage("GENERAL_DOCUMENT");
        	
        }
        return img;
    }
    
    /**
     * Returns the text shown for an element, falling back to an empty string when no branch gives
     * one.
     */
    public String getText (Object element)
    {
        String text = null;
        if (element instanceof PendingUpdateAdapter)
        {
            text = UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
        }
        else if ( element instanceof ErrorIndicator )
        {
            // The error marker shows the message set on it when loading failed.
            text = ((ErrorIndicator)element).getErrorMessage ();
        }
        else if ( element instanceof DocumentRoot )
        {
            text = ((DocumentRoot)element).getLabel ();
        }
        else if ( element instanceof Document )
        {
            String documentLabel = ((Document)element).getLabel ();            
            if (ContentPathUtil.isQkrFile (documentLabel))
            {
                // For QKR files the QKR postfix is trimmed off the shown name.
                text = ContentPathUtil.trimQKRPostfix (documentLabel);
            }
            else
            {                                
                text = documentLabel;
            }
        }
        else if ( element instanceof DocumentDraft )
        {
            String draftLabel = ((DocumentDraft)element).getLabel();
            String docPath = ((DocumentDraft)element).getPath();
        	
        	// Same label rule as the draft icon: the label when present, otherwise the name taken
        	// from the path.
        	text = draftLabel == null ? ContentPathUtil.extractDraftLabel(docPath) : draftLabel;
        }
        else if ( element instanceof DocumentFolder )
        {
            text = ((DocumentFolder)element).getLabel ();
        }
        else if ( element instanceof DocumentView )
        {
            text = ((DocumentView)element).getTitle ();
        }
        else if ( element instanceof DocumentLibrary )
        {
           
        	// Library names come from the registry's display name, not from the model node.
        	LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry ().getLibrary ( ((DocumentLibrary)element).getServer ().getServerUrl (), ((DocumentLibrary)element).getUUID ());
            text = entry.getDisplayName ();
        }
        else if ( element instanceof DocumentViewFolder )
        {
            text = ((DocumentViewFolder)element).getLabel ();
        }
        else if ( element instanceof DocumentLibraryFolder )
        {
            text = ((DocumentLibraryFolder)element).getLabel ();
        }
        
        // Null text, from an unmatched type or a null label, becomes an empty string, so callers
        // such as the sorter get a non-null value from this provider.
        return text != null ? text : "";
    }
}
