/*
 * Shows read-only properties of a document that carries a QKR link. Each constructor stores the
 * required document and link objects, an optional target service data object, and a general-link
 * flag. constrainShellSize sets the shell title and icon. createDialogArea lays out a four-column
 * grid with the document's icon, name, a hint chosen by the flag, its size, location, dates and
 * creator. It also adds a button whose listener opens either the document itself or the link's
 * target in a browser and reports each of four service failures in an error dialog. Only an OK
 * button is created, and nothing is read back when the dialog closes.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.qkr.data.QKRLink;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.OpenInBrowserCommand;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.LocationUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * QKR link property dialog
 * 
 */
public class LinkPropertyDialog extends QDialog
{
    // Document data object
    private Document _document;
    
    // QKR data object
    private QKRLink _qkrLinkObject;
    
    // Target clibDoc 
    private ServiceData _targetClbDocument;
    
    /** Indicates if it is general link or not. */
    private boolean _isGeneralLink;

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param document
     *            The document object
     * @param qkrLink
     *            The QKR link object
     * @param isGeneralLink Indicates whether it is general link or not.
     */
    public LinkPropertyDialog(Shell parentShell, Document document,
            QKRLink qkrLink, boolean isGeneralLink)
    {
        // Passing no target makes the first-created row fall back to the document's last-modified
        // date.
        this(parentShell, document, qkrLink, null, isGeneralLink);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param document
     *            The document object
     * @param qkrLink
     *            The QKR link object
     * @param targetClbDocument
     *            The target document.
     * @param isGeneralLink Indicates whether it is general link or not.
     */
    public LinkPropertyDialog(Shell parentShell, Document document,
            QKRLink qkrLink, ServiceData targetClbDocument, boolean isGeneralLink)
    {
        // The superclass is built first; the null check follows, so a null document or link throws
        // NullPointerException after the parent shell has been passed on.
        super(parentShell);
        
        // Verify parameter
        if (document == null || qkrLink == null)
            throw new NullPointerException();
        
        // Set field
        _document = document;
        _qkrLinkObject = qkrLink;
        _targetClbDocument = targetClbDocument;
        // The flag only selects which hint text createDialogArea shows, general link or replaced
        // link.
        _isGeneralLink = isGeneralLink;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#constrainShellSize()
     */
    @Override
    protected void constrainShellSize()
    {
        // The title and icon are set after the superclass has sized the shell. The title binds the
        // document label into the library dialog title message.
        super.constrainShellSize();

        // Set shell title and image
        getShell().setImage(UiPlugin.getImage("QUICKR_ICON"));
        getShell().setText(NLS.bind(UIMessages.
                LibraryPropertyDialog_Dialog_Title, _document.getLabel()));
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
     * .Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        
        // Main composite
        Composite mainComposite = new Composite(composite, SWT.NONE);
        // The column spans add up to four in every row: icon 1 + name 3, hint 4, each title 1 +
        // value 3, creator 1 + date 2, spacer 1 + button 3.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;        
        mainComposite.setLayout(gridLayout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        mainComposite.setLayoutData(gd);
        
        // Layout data
        GridData labelGd = null;
        GridData valueGd = null;
        
        // Icon label
        Label iconLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        iconLabel.setLayoutData(labelGd);
        
        // Set icon
        if (_document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT)
        {
            // Composite documents get a fixed large page image. Other documents get an image that
            // FileRelatedUtil chooses from the document's label.
            iconLabel.setImage(UiPlugin.getImage
                    ("PAGE_QKR_LARGE"));
        }
        else
        {
            iconLabel.setImage(FileRelatedUtil.determineDocumentImage
                            (_document.getLabel(), false));
        }
        
        // Name label
        Label nameLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 3;
        nameLabel.setLayoutData(labelGd);
        
        // Set name
        nameLabel.setText(_document.getLabel());
        
        // Hint message label
        Label messageLabel = new Label(mainComposite, SWT.WRAP);
        labelGd = new GridData();
        labelGd.horizontalSpan = 4;
        // A widthHint of 280 makes the wrapping hint break into lines instead of widening the
        // whole dialog.
        labelGd.widthHint = 280;
        messageLabel.setLayoutData(labelGd);
        
        // Set hint message
        if (_isGeneralLink)
        {
            messageLabel.setText(
                    UIMessages.QkrLinkFilePropertiesDialog_GeneralLink_Hint);
        }
        else
        {
            messageLabel.setText(
                    UIMessages.QkrLinkFilePropertiesDialog_ReplacedLink_Hint);
        }
        
        // Size title label
        Label titleSizeLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        titleSizeLabel.setLayoutData(labelGd);
        
        // Set title label
        titleSizeLabel.setText
                (UIMessages.QkrLinkFilePropertiesDialog_Size);
        
        // Size value label
        Label sizeValueLabel = new Label(mainComposite, SWT.NONE);
        valueGd = new GridData();
        valueGd.horizontalSpan = 3;
        // The value requires the service data to hold a Long under DOCUMENT_DATA_LENGTH. It is
        // formatted with the default locale's grouping, so 1234567 appears as 1,234,567 in an
        // English locale, then bound into the size unit message.
        sizeValueLabel.setLayoutData(valueGd);
        
        // Set size value label
        sizeValueLabel.setText(NLS.bind(UIMessages.
                QkrLinkFilePropertiesDialog_SizeUnit, NumberFormat.getInstance
                (). format((((Long) _document.getServiceData().getData(
                        DocumentMetaModel.DOCUMENT_DATA_LENGTH)
                        ).longValue()))));
        
        // Location title label
        Label titleLocation = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        titleLocation.setLayoutData(labelGd);
        
        // Set title label
        titleLocation.setText
                (UIMessages.QkrLinkFilePropertiesDialog_Location);
        
        // Location value label
        Label locationValueLabel = new Label(mainComposite, SWT.WRAP);
        valueGd = new GridData();
        valueGd.horizontalSpan = 3;
        // The location can be long, so it wraps within 240 pixels.
        valueGd.widthHint = 240;
        locationValueLabel.setLayoutData(valueGd);
        
        // Get library entry
        ConfigurationRegistry configReg = ConfigurationRegistry
                .getConfigurationRegistry();
        // The library entry is looked up by the document's server URL and path.
        // LocationUtil.adjustLocation then derives the shown text from that entry and the
        // document.
        LibraryEntry libraryEntry = configReg.getLibraryByPath(_document
                .getServer().getServerUrl(), _document.getPath());
        
        // Set location value label
        locationValueLabel.setText(LocationUtil.adjustLocation(libraryEntry, 
                _document));
        
        // Date created label
        Label dateCreatedLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        dateCreatedLabel.setLayoutData(labelGd);
        
        // Set date created label
        dateCreatedLabel.setText
                (UIMessages.QkrLinkFilePropertiesDialog_First_Created);
        
        // Date created value label
        Label dateCreatedValueLabel = new Label(mainComposite, SWT.NONE);
        valueGd = new GridData();
        valueGd.horizontalSpan = 3;
        dateCreatedValueLabel.setLayoutData(valueGd);
        
        // Created date
        Calendar dateCreated = null;
        // When there is no target, the document's last-modified date is used as the first-created
        // value.
        if (_targetClbDocument == null)
        {
            dateCreated = _document.getLastModified();
        }
        else
        {
            // When a target is given, its DOCUMENT_CREATED value is cast to Calendar. A null value
            // leaves the row blank.
            dateCreated = (Calendar) _targetClbDocument.getData(DocumentMetaModel.DOCUMENT_CREATED);
        }
        
        // Set created date text
        if (dateCreated != null)
        {
            // The date and time use the default locale's default style, so their form varies with
            // the user's locale.
            dateCreatedValueLabel.setText(DateFormat.getDateTimeInstance()
                    .format(dateCreated.getTime()));
        }
        
        // Added by creator title label
        Label creatorLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        creatorLabel.setLayoutData(labelGd);
        
        // Set created by title
        creatorLabel.setText
                (UIMessages.QkrLinkFilePropertiesDialog_Addedby);
        
        // Added by creator value label
        Label creatorValueLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        // The creator name takes one column and its creation date takes the remaining two, giving
        // an "added by" row of name plus date.
        creatorValueLabel.setLayoutData(labelGd);
        
        // Set creator name
        String creatorName = _document.getCreatorName();
        // A missing creator name shows as an empty label rather than the text "null".
        creatorValueLabel.setText(creatorName == null ? "" : creatorName);
        
        // Date created value label
        Label dateCreatedValueLabel2 = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 2;
        dateCreatedValueLabel2.setLayoutData(labelGd);
        
        // Set date created
        Calendar dateCreation = _document.getCreated();
        if (dateCreation == null)
        {
            // A null creation date gives an empty label; otherwise the same locale date-time
            // format as the first-created row is used.
            dateCreatedValueLabel2.setText("");
        }
        else
        {
            dateCreatedValueLabel2.setText(DateFormat.getDateTimeInstance()
                    .format(dateCreation.getTime())); 
        }
        
        // Empty spacer label
        Label firstCreatedLabel = new Label(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 1;
        // The empty spacer occupies column one, so the button lines up with the value column above
        // it.
        firstCreatedLabel.setLayoutData(labelGd);
        
        // Create open in browser button
        Button openInBrowserButton = new Button(mainComposite, SWT.NONE);
        labelGd = new GridData();
        labelGd.horizontalSpan = 3;
        openInBrowserButton.setText
                (UIMessages.QkrLinkFilePropertiesDialog_OpenInBrowser_Button_Text);
        openInBrowserButton.setLayoutData(labelGd);
        
        // Add selection listener
        openInBrowserButton.addSelectionListener(new SelectionAdapter()
        {
            // The dialog stays open after the listener runs, whether the browser opened or an
            // error was shown.
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Server URL
                String serverUrl = null;
                
                // Document UUID
                String uuid = null;
                
                // Pick the target by document category
                if (_document.getCategory() == DocumentCategoryEnum
                        .COMPOSITE_DOCUMENT)
                {
                    // From CLIB repository
                    serverUrl = _document.getServer().getServerUrl();                            
                    // A composite document is opened from its own server, using its own UUID.
                    uuid = _document.getUUID();
                }
                else
                {
                    // From QKR repository
                    serverUrl = _qkrLinkObject.getServerUrl();
                    // For other documents, the target comes from the link, using its server URL
                    // and document id. Both cases are keyed as DOCUMENT_ID.
                    uuid = _qkrLinkObject.getDocumentId();
                }
                
                // Open in browser
                try
                {
                    new OpenInBrowserCommand(serverUrl, uuid, 
                            ItemKeyType.DOCUMENT_ID, false, null).execute();
                }
                catch (ServerDisconnectedException ex)
                {
                    // Disconnect, login and internal failures each show the failure message bound
                    // to the exception's localized message.
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title,
                            NLS.bind(
                                    UIMessages.QkrLinkFilePropertiesDialog_OpenInBrowser_Failed,
                                    ex.getLocalizedMessage()));
                }
                catch (BusinessLogicException ex)
                {
                    // Only a business-logic failure uses the longer openError form, which also
                    // passes the exception's details message.
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title,
                            null,
                            NLS.bind(
                                    UIMessages.QkrLinkFilePropertiesDialog_OpenInBrowser_Failed,
                                    ex.getLocalizedMessage()),
                            ex.getDetailsMessage());
                }
                catch (LoginFailedException ex)
                {
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title,
                            NLS.bind(
                                    UIMessages.QkrLinkFilePropertiesDialog_OpenInBrowser_Failed,
                                    ex.getLocalizedMessage()));
                }
                catch (ServiceInternalException ex)
                {
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title,
                            NLS.bind(
                                    UIMessages.QkrLinkFilePropertiesDialog_OpenInBrowser_Failed,
                                    ex.getLocalizedMessage()));
                }   
            }
        });
     
        // The nested grid composite is returned, as in the other property dialogs.
        return mainComposite;        
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
     * .swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // No Cancel button is created, and the single OK button is the default, so Enter closes
        // the dialog.
        createButton(parent, IDialogConstants.OK_ID,
                UIMessages.Quickr_Dialog_Button_Ok_Text, true);
    }
}
