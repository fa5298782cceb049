/*
 * Builds a resizable properties dialog for one document: a ten-column grid shows name and
 * description fields, sharing and recommendation status, dates, size, version, downloads,
 * encryption and, for a locked file, who holds the lock and since when. Construction only stores
 * the document and asks its action filter whether editing is allowed; the widgets are built when
 * the dialog opens, and createDialogArea runs before createButtonBar, so the lock flags it
 * computes decide which lock or unlock button appears. Lock and unlock buttons call the server at
 * once through a new service session and set lockedToggle. On OK, edited values go into the
 * document's service data, are sent with updateDocument when editable, and the document is synced;
 * a caught failure restores the old values and keeps the dialog open.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.util.VersionUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Calendar;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;

/**
 * A dialog to show properties info of a file
 */
public class DocumentPropertyDialog2 extends QDialog
{
    // lock or unlock buttons
    public static final int BUTTON_LOCK_ID = 456;
    /**
     * Both ids are passed to createButton in createButtonBar. The JFace base dialog acts itself
     * only on the OK and Cancel ids, so these two buttons do their work through the selection
     * listeners attached to them there.
     */
    public static final int BUTTON_UNLOCK_ID = 457;
    
    /**
     * Set once by init and never null afterwards; every widget and server call in this dialog
     * reads from this document's service data.
     */
    private Document _document;
    /**
     * Adapter taken from the document in init; its testAttribute answers decide editability and
     * whether the lock and unlock buttons are offered.
     */
    private IActionFilter _actionFilter;
    /**
     * Stays null until the user types in the name field, because the field's text is set before
     * its listener is added; okPressed treats null as unchanged. Holds the trimmed text, so
     * clearing the field gives an empty string.
     */
    private String _newLabel; 
    private String _newDescription;
    /**
     * Filled in createDialogArea from the service data and used only to pick the star image and
     * message there.
     */
    private int _recommendationRank;
    /**
     * Computed in init from the EDIT_ENABLE attribute; it enables both text fields and gates the
     * updateDocument call in okPressed.
     */
    private boolean _editable;
    boolean isLocked = false;      // whether this file is locked or not
    boolean isLockedByMe = false;  // whether this file is locked by user herself or not
    /**
     * Set by lockFile or unlockFile; okPressed then goes to the server path even when no text was
     * edited, so the document is synced after the lock change.
     */
    boolean lockedToggle = false;  // used to indicate the lock or unlock changes
    /**
     * Computed only inside the locked branch of createDialogArea, so it stays false for an
     * unlocked file; it is read only in the locked branch of createButtonBar.
     */
    boolean isOwnedByMe = false;    //whether this file is owned by me
    /**
     * These three widgets exist only when the file was locked at open time; the unlock listener
     * hides them, and it is only attached in that same locked case, so they are never null when it
     * runs.
     */
    private CLabel LockedByLabel;
    private Label documentLockedTimeLabel;
    private Label LockOwnerLabel;
    
    /**
     * @param parentShell
     * @param document
     */
    public DocumentPropertyDialog2(Shell parentShell, Document document)
    {
        super(parentShell);
        // Both constructors end in init, so the document, action filter and edit flag are ready
        // before the dialog's contents are created on open. A null document throws
        // IllegalArgumentException.
        init(document);
    }
    
    /**
     * @param parentShell
     * @param title
     * @param titleImage
     * @param document
     */
    public DocumentPropertyDialog2(Shell parentShell, String title, Image titleImage, Document document)
    {
        // The given title is bound into the localized properties-title pattern before the base
        // dialog stores it.
        super(parentShell, NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Title2, title), titleImage);
        init(document);
    }

    protected void constrainShellSize()
    {
        // Keeps the base behaviour; the override adds no size rule of its own.
        super.constrainShellSize();
    }
    
    protected int getShellStyle()
    {
        // Adds SWT.RESIZE to the base style so the user can enlarge the dialog; the description
        // field grabs the extra vertical space.
        return super.getShellStyle() | SWT.RESIZE;
    }
    
    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(final Composite parent)
    {
        // Every row below is placed in a ten-column grid, and each row's spans add up to ten, e.g.
        // icon 2 plus name 8, or title 2, date 5 and person 3, so the next widget starts a new
        // row.
        Composite pageContainer = (Composite)super.createDialogArea(parent);

        Composite composite = new Composite(pageContainer, SWT.NULL);
        GridLayout gl = new GridLayout(10, false);
        gl.marginTop = 8;
        gl.marginBottom = 0;
        gl.marginLeft = 8;
        gl.marginRight = 8;
        gl.verticalSpacing = 4;
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
            | GridData.FILL_BOTH));

        // property name
        Object layoutData = null;
        Label iconLabel = new Label(composite, SWT.NONE);
        // When the label is null a non-null placeholder is passed so the image lookup still gets a
        // string; the icon takes the first two columns of the first row.
        iconLabel.setImage(FileRelatedUtil.determineDocumentImage(_document.getLabel()==null?".":_document.getLabel(), false));
        layoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
            | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        ((GridData)layoutData).horizontalSpan = 2;
        iconLabel.setLayoutData(layoutData);
        final Text nameField = BiDiSWTFactory.createText(composite, SWT.BORDER);
        // The text is set before the modify listener below is attached, so filling the field does
        // not set _newLabel; only user edits do.
        nameField.setText(_document.getLabel()==null?"":_document.getLabel());
        layoutData = new GridData(GridData.GRAB_HORIZONTAL
            | GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING
            | GridData.VERTICAL_ALIGN_CENTER);
        ((GridData)layoutData).horizontalSpan = 8;
        ((GridData)layoutData).widthHint = 200;
        nameField.setLayoutData(layoutData);
        // A disabled field can't be edited, so _newLabel stays null and okPressed skips the name
        // update when the document isn't editable.
        nameField.setEnabled(_editable);
        nameField.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                Text t = (Text)e.getSource();
                _newLabel = t.getText().trim();
            }
        });

        // description
        Label description = new Label(composite, SWT.NONE);
        description.setText(UIMessages.DocumentInfoDialog_Properties_Page_Description);
        layoutData = new GridData(GridData.GRAB_HORIZONTAL
            | GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING
            | GridData.VERTICAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        description.setLayoutData(layoutData);
        final Text descriptionField = new Text(composite, SWT.MULTI | SWT.WRAP
            | SWT.V_SCROLL | SWT.BORDER);
        layoutData = new GridData(GridData.GRAB_HORIZONTAL
            | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL
            | GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING
            | GridData.VERTICAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 8;
        ((GridData)layoutData).widthHint = 200;
        ((GridData)layoutData).heightHint = 40;
        // Only the height hint changes on the Mac, from 40 to 60 pixels; width and spans stay the
        // same.
        if(PlatformUtil.isMac())
        {
        	((GridData)layoutData).heightHint = 60;
        }
        descriptionField.setLayoutData(layoutData);
        // As with the name, the text is placed before the listener is added, so _newDescription
        // stays null until the user changes it.
        descriptionField.setText(_document.getDescription()!=null?_document.getDescription():"");
        descriptionField.setEnabled(_editable);

        descriptionField.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                Text t = (Text)e.getSource();
                _newDescription = t.getText().trim();
            }
        });

        Label sep2 = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        layoutData = new GridData(GridData.FILL_HORIZONTAL
            | GridData.HORIZONTAL_ALIGN_CENTER);
        ((GridData)layoutData).horizontalSpan = 10;
        ((GridData)layoutData).verticalIndent = 10;
        sep2.setLayoutData(layoutData);
        
        // share label for personal document
        if(DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY)))
        {
	        CLabel shareLabel = new CLabel(composite, SWT.NONE);
	        // Visibility and both share counts are unboxed without null checks, so a personal
	        // document's service data must carry all three values.
	        boolean isPublic = ((Boolean)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue();
	        int shareCount = ((Integer)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue();
	        int communityShareCount = ((Integer)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();
            boolean hasShare = shareCount>0;
            boolean hasCommunity = communityShareCount>0;
	        // shareWithPeople is true when either count is above zero; e.g. shareCount 0 and
	        // communityShareCount 2 give hasShare false, hasCommunity true, shareWithPeople true.
	        setShareLabel(shareLabel, shareCount, communityShareCount, hasShare, hasCommunity, hasShare||hasCommunity, isPublic);
	        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	        ((GridData)layoutData).horizontalSpan = 10;
	        ((GridData)layoutData).verticalIndent = 4;
	        shareLabel.setLayoutData(layoutData);
        }
        // share label for community document
        else if("communityFiles".equals(_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LIBRARY_TYPE)))
        {
        	CLabel shareLabel = new CLabel(composite, SWT.NONE);
        	shareLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_COMMUNITY"));
        	// The rank selects the wording: 1 or less shows the owned-by-community text, 2 or more
        	// the text that also mentions a folder, e.g. rank 3 picks the folder message.
        	int folderRank = ((Integer)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();
        	if(folderRank<2)
        	{
        		shareLabel.setText(UIMessages.DocumentPropertyDialog2_Community_Owned);
        	}
        	else // folder rank is >= 2
        	{
        		shareLabel.setText(UIMessages.DocumentPropertyDialog2_Community_Owned_And_In_Folder);
        	}
	        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	        ((GridData)layoutData).horizontalSpan = 10;
	        ((GridData)layoutData).verticalIndent = 4;
	        shareLabel.setLayoutData(layoutData);
        }
        
        // recommend
        CLabel recommendLabel = new CLabel(composite, SWT.NONE);
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).verticalIndent = 0;
        ((GridData)layoutData).horizontalSpan = 10;
        recommendLabel.setLayoutData(layoutData);
        
        // Unboxed without a null check, so the service data must hold a recommendation rank for
        // every document shown here.
        _recommendationRank = ((Integer)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK)).intValue();
        // A positive rank shows the enabled star and binds the count into the message, e.g. 4
        // gives the Recommend6 text with 4; zero or below shows the disabled star and the plain
        // Recommend5 text.
        if(_recommendationRank>0)
        {
            recommendLabel.setImage(UiPlugin.getImage("STAR_LARGE"));
            recommendLabel.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Recommend6, new Integer(_recommendationRank)));
        }
        else
        {
            recommendLabel.setImage(UiPlugin.getImage("STAR_LARGE_DISABLE"));
            recommendLabel.setText(UIMessages.DocumentInfoDialog_Properties_Page_Recommend5);
        }
                
        // modified date/time
        Label lastUpdatedTitle = new Label(composite, SWT.NONE);
        lastUpdatedTitle.setText(UIMessages.DocumentInfoDialog_Properties_Page_Updated);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        ((GridData)layoutData).verticalIndent = 4;
        lastUpdatedTitle.setLayoutData(layoutData);
        Label lastUpdatedText = new Label(composite, SWT.NONE);
        // A null date leaves the label empty, but the label is still created and laid out so the
        // modifier name stays in the last three columns of the row.
        if (_document.getLastModified() != null)
        {
            String modifiedDate = "";
            // Polish uses a fixed day-month-year pattern with a 24-hour time; every other language
            // uses ICU's default date-time format for the current locale.
            if (Locale.getDefault().getLanguage().equals("pl")) { //L10N
                modifiedDate = new SimpleDateFormat("d MMM y HH:mm:ss").format(_document.getLastModified().getTime()); //L10N          
            } else if (Locale.getDefault().getLanguage().equals("ko")) {
                String ModifiedDate = DateFormat.getDateTimeInstance().format(_document.getLastModified().getTime());
                // The three trailing spaces make the label wider than the formatted date alone.
                modifiedDate = ModifiedDate+"   ";//UI workaround - extend st in korean language
            } else {
                modifiedDate = DateFormat.getDateTimeInstance().format(_document.getLastModified().getTime());
            }
            lastUpdatedText.setText(modifiedDate);
        }
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 5;
        ((GridData)layoutData).verticalIndent = 4;
        lastUpdatedText.setLayoutData(layoutData);
        
        // modifier name
        Label modifierLabel = new Label(composite, SWT.NONE);
        // Three columns with a 15-pixel indent, completing the 2 + 5 + 3 row next to the modified
        // date.
        modifierLabel.setText(_document.getLastModifierName() != null ? _document.getLastModifierName() : ""); //$NON-NLS-1$
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 3;
        ((GridData)layoutData).verticalIndent = 4;
        ((GridData)layoutData).horizontalIndent = 15;
        modifierLabel.setLayoutData(layoutData);

        // create date/time and creator name
        Label createdTitle = new Label(composite, SWT.NONE);
        createdTitle.setText(UIMessages.DocumentInfoDialog_Properties_Page_Created);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        ((GridData)layoutData).verticalIndent = 4;
        createdTitle.setLayoutData(layoutData);
        Label createdText = new Label(composite, SWT.NONE);
        // Same locale rules and null handling as the modified date above, applied to the creation
        // time.
        if (_document.getCreated() != null)
        {
            String createdDate = "";
            if (Locale.getDefault().getLanguage().equals("pl")) { //L10N
                createdDate = new SimpleDateFormat("d MMM y HH:mm:ss").format(_document.getCreated().getTime()); //L10N          
            } else if (Locale.getDefault().getLanguage().equals("ko")) {
                String ModifiedDate = DateFormat.getDateTimeInstance().format(_document.getCreated().getTime());
                createdDate = ModifiedDate+"   ";//UI workaround - extend st in korean language
            } else {
                createdDate = DateFormat.getDateTimeInstance().format(_document.getCreated().getTime());
            }
            createdText.setText(createdDate);
        }
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 5;
        ((GridData)layoutData).verticalIndent = 4;
        createdText.setLayoutData(layoutData);

        Label userNameText = new Label(composite, SWT.NONE);
        // Mirrors the modifier row: a null creator name becomes an empty label so the grid keeps
        // its shape.
        userNameText.setText(_document.getCreatorName() != null ? _document.getCreatorName() : "");
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 3;
        ((GridData)layoutData).verticalIndent = 4;
        ((GridData)layoutData).horizontalIndent = 15;
        userNameText.setLayoutData(layoutData);

        // create data length
        Label sizeTitle = new Label(composite, SWT.NONE);
        sizeTitle.setText(UIMessages.DocumentInfoDialog_Properties_Page_Size);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        ((GridData)layoutData).verticalIndent = 4;
        sizeTitle.setLayoutData(layoutData);
        Long dataLength = ((Long)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH));
        Label sizeText = new Label(composite, SWT.NONE);
        // The length comes straight from the service data; formatting is left to NumberFormatUtil.
        sizeText.setText(NumberFormatUtil.getFormatNumber(dataLength));
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 8;
        ((GridData)layoutData).verticalIndent = 4;
        sizeText.setLayoutData(layoutData);

        // create version rank
        Label versionTitle = new Label(composite, SWT.NONE);
        versionTitle.setText(UIMessages.DocumentInfoDialog_Properties_Page_Version);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        ((GridData)layoutData).verticalIndent = 4;
        versionTitle.setLayoutData(layoutData);
        Integer versionRank = ((Integer)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VERSION_RANK));
        Label versionText = new Label(composite, SWT.NONE);
        // Unlike the download rank below, the version rank is unboxed without a null check, so the
        // service data must carry it; the value is shown with locale grouping, e.g. 1200 as 1,200
        // in English.
        versionText.setText(NumberFormat.getInstance().format(versionRank.intValue()));
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 8;
        ((GridData)layoutData).verticalIndent = 4;
        versionText.setLayoutData(layoutData);

        // create download rank
        Label downloadRankTitle = new Label(composite, SWT.NONE);
        downloadRankTitle.setText(UIMessages.DocumentInfoDialog_Properties_Page_Downloads);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        ((GridData)layoutData).verticalIndent = 4;
        downloadRankTitle.setLayoutData(layoutData);
        Integer downloadRank = ((Integer)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK));
        Label downloadRankText = new Label(composite, SWT.NONE);
        // A missing download rank shows an empty label instead of a number.
        downloadRankText.setText(downloadRank!=null ? NumberFormat.getInstance().format(downloadRank.intValue()) : "");//$NON-NLS-1$
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 8;
        ((GridData)layoutData).verticalIndent = 4;
        downloadRankText.setLayoutData(layoutData);
        
        //create the encrypted
        Label encryptedTitle = new Label(composite, SWT.NONE);
        encryptedTitle.setText(UIMessages.DocumentPropertyDialog_Encrypted_Label);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 2;
        ((GridData)layoutData).verticalIndent = 4;
        encryptedTitle.setLayoutData(layoutData);
        
        Boolean encryptionFlag = ((Boolean)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_ENCRYPTION));
        Label encryptedText = new Label(composite, SWT.NONE);
        // Only an explicit true shows the yes text; a null flag and false both show no.
        encryptedText.setText(encryptionFlag !=null && encryptionFlag.booleanValue() ? UIMessages.DocumentPropertyDialog_EncryptedYes : UIMessages.DocumentPropertyDialog_EncryptedNo); //$NON-NLS-1$
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        ((GridData)layoutData).horizontalSpan = 8;
        ((GridData)layoutData).verticalIndent = 4;
        encryptedText.setLayoutData(layoutData);
        
        // lock information
        isLocked = (Boolean)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED);
        // The lock section is created only for a locked file; otherwise isLockedByMe and
        // isOwnedByMe keep their false defaults and the three lock widgets stay null.
        if(isLocked)
        {
            isLockedByMe = false;
            // get the lock owner information
            // 1. get owner and lock owner userDn first 
            String lockOwnerUserDn = (String)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
            String ownerDn = (String)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_OWNER_DN);
            // The current user is identified by the distinguished name of the server the document
            // came from; it is compared with both the lock owner and the document owner.
            String userDn = _document.getServer().getUserDn();
            // 2. get owner name and lock time. 
            String lockOwnerUserName = (String)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
            Calendar lockTime = (Calendar)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_TIME);
            // 3. check locked by me or not
            CollatorDelegate collator = new CollatorDelegate(true);
            // The comparison goes through CollatorDelegate instead of String.equals, so whether
            // two names match depends on that collator's rules.
            if(collator.equals(userDn, lockOwnerUserDn))
            {
                isLockedByMe = true;
            }
            // 4. check owned by me
            if(collator.equals(ownerDn, userDn))	
            {	
                isOwnedByMe = true;	
            }
            
            // add a separator
            Label sep3 = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
            layoutData = new GridData(GridData.FILL_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_CENTER);
            ((GridData)layoutData).horizontalSpan = 10;
            sep3.setLayoutData(layoutData);
            
            // Locked by label
            LockedByLabel = new CLabel(composite, SWT.NONE);
            layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            ((GridData)layoutData).horizontalSpan = 2;
            LockedByLabel.setLayoutData(layoutData);
            // set lock owner's image
            if(isLockedByMe)
            {
                LockedByLabel.setImage(UiPlugin.getImage("ICON_FILELOCKME"));
            }
            else
            {
                LockedByLabel.setImage(UiPlugin.getImage("ICON_FILELOCKYOU"));
            }
            LockedByLabel.setText(UIMessages.DocumentInfoDialog_Properties_Page_LockedBy);
            
            //Lock owner name
            LockOwnerLabel = new Label(composite, SWT.NONE);
            layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            ((GridData)layoutData).horizontalSpan = 3;
            LockOwnerLabel.setLayoutData(layoutData);
            // The lock owner's name sits in three columns between the two-column caption and the
            // five-column time, filling the ten-column row.
            LockOwnerLabel.setText(lockOwnerUserName);
            
            //Lock time
            documentLockedTimeLabel = new Label(composite, SWT.NONE);
            // Same locale handling as the other dates; a null lock time leaves the label empty but
            // still occupies its five columns.
            if (lockTime != null) 
            {
                String lockTimeStr = "";
                if (Locale.getDefault().getLanguage().equals("pl")) {     //$NON-NLS-1$   //$NON-NLS-2$
                    lockTimeStr = new SimpleDateFormat("d MMM y HH:mm:ss").format(lockTime.getTime());  //$NON-NLS-1$   //$NON-NLS-2$
                } else if (Locale.getDefault().getLanguage().equals("ko")) { //$NON-NLS-1$ 
                    String timeStr = DateFormat.getDateTimeInstance().format(lockTime.getTime());
                    lockTimeStr = timeStr + "   ";   //$NON-NLS-1$
                } else {
                    lockTimeStr = DateFormat.getDateTimeInstance().format(lockTime.getTime());
                }
                documentLockedTimeLabel.setText(lockTimeStr);
            }
            layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            ((GridData)layoutData).horizontalSpan = 5;
            ((GridData)layoutData).horizontalIndent = 15;
            documentLockedTimeLabel.setLayoutData(layoutData);
        }
                
        return composite;
    }
    
    
    /**
     * Overriding this method allows to set the properties for the button bar 
     * 
     * @param parent the parent composite to contain the button bar
     * @return the composite holding the OK and Cancel buttons
     */
    protected Control createButtonBar(Composite parent) 
    {

    	// For a server whose version fails the VersionUtil check, the base button bar is used,
    	// which calls createButtonsForButtonBar below, so only OK and Cancel appear and no lock
    	// controls are offered.
    	if(!VersionUtil.isVersionAtLeast(_document.getServer().getVersion(), 4000)) {
    		return super.createButtonBar(parent);
    	}
    	
        // Create a composite with standard margins and spacing
        Composite composite = new Composite(parent, SWT.NULL);
        // Two equal columns: lock controls on the left, OK and Cancel on the right.
        composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_CENTER));
        composite.setFont(parent.getFont());
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = true;
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
        layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
        composite.setLayout(layout);

        // Lock buttons
        final Composite lockBtnComp = new Composite(composite, SWT.NULL);
        lockBtnComp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_CENTER));
        lockBtnComp.setFont(parent.getFont());

        layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 4;
        layout.marginHeight = 0;
        lockBtnComp.setLayout(layout);
        
        // create lock buttons
        if(isLocked)
        {
            // for unlock button enablement
            // 1. test the unlock privilege
            boolean unlock_enable = _actionFilter.testAttribute(_document, "UNLOCK_ENABLE", Boolean.toString(true));
            // 2. whether the file is locked by the user
            // 3. whether the file is owned by the user
            if(isOwnedByMe || isLockedByMe || unlock_enable)
            {
                final Button unlockButton = createButton(lockBtnComp,BUTTON_UNLOCK_ID, UIMessages.DocumentInfoDialog_Properties_Button_Unlock, false);
                unlockButton.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) 
                    {
                        // unlockFile sets lockedToggle only after the server call returns, so a
                        // false value here means the unlock failed and the dialog stays as it was.
                        unlockFile(_document);
                        if(!lockedToggle)
                        {
                            return;
                        }
                        // Once the server state has changed, Cancel is disabled so closing through
                        // the buttons goes through OK, where lockedToggle makes okPressed sync the
                        // document.
                        getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
                        unlockButton.setEnabled(false);
                        // change the lock display
                        LockedByLabel.setVisible(false);
                        LockOwnerLabel.setVisible(false);
                        documentLockedTimeLabel.setVisible(false);
                    }
                });
            }

            
        }
        else
        {
            // A lock button is offered only when the action filter grants LOCK_ENABLE for this
            // document.
            if(_actionFilter.testAttribute(_document, "LOCK_ENABLE", Boolean.toString(true))) {
                final Button lockButton = createButton(lockBtnComp,BUTTON_LOCK_ID, UIMessages.DocumentInfoDialog_Properties_Button_Lock, false);
                lockButton.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e)
                    {
                        lockFile(_document);
                        // Cancel and the lock button are disabled as soon as lockFile returns,
                        // leaving OK as the button that closes the dialog and runs okPressed with
                        // lockedToggle set.
                        getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
                        lockButton.setEnabled(false);
                    }
                });
            }
        }
 
        // Create composite for buttons.
        Composite buttonComp = new Composite(composite, SWT.NULL);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END
                | GridData.VERTICAL_ALIGN_CENTER);
        data.grabExcessHorizontalSpace = true;
        buttonComp.setLayoutData(data);
        buttonComp.setFont(parent.getFont());

        layout = new GridLayout();
        // JFace's createButton adds one column to the parent's GridLayout for each button, so
        // starting at zero the layout ends with exactly two columns for OK and Cancel.
        layout.numColumns = 0;
        layout.makeColumnsEqualWidth = true;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginHeight =0;
        layout.marginWidth = 0;
        buttonComp.setLayout(layout);
        
        // Add the buttons to the button bar.
        createButton(buttonComp, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true).setEnabled(true);
        createButton(buttonComp, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);

        return buttonComp;
      }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Used only on the base button bar path, which is taken for servers that fail the version
        // check in createButtonBar.
        createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }
    
    private void init(Document document)
    {
    	// Rejecting null here means every later method can read _document without checks.
    	if(document == null)
    		throw new IllegalArgumentException();
        _document = document;
        // The document must adapt to IActionFilter; the filter is used immediately below, so the
        // adapter has to be present.
        _actionFilter = (IActionFilter)_document.getAdapter(IActionFilter.class);
        // The attribute is tested against the string "true"; the answer is fixed for the life of
        // the dialog.
        _editable = _actionFilter.testAttribute(_document, "EDIT_ENABLE", Boolean.toString(true));
    }

    protected void okPressed()
    {
        // The dialog closes without a server call when no lock change happened and either the
        // document is not editable or neither field was edited. _newLabel and _newDescription stay
        // null until the user edits a field. A lock or unlock has already reached the server by
        // this point; lockedToggle forces the sync below, and the update when editable.
        if((!_editable || (_newLabel==null && _newDescription==null)) && lockedToggle==false)
        {
            super.okPressed();
            return;
        }
        
        // The old values are read before any write so the finally block can put them back when the
        // update does not complete.
        Object oldLabel = _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LABEL);
        Object oldDescription = _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DESCRIPTION);
        boolean updated = false;
        
        // Verify file name is valid before applying updates
        if (_newLabel != null) {
            // Validation runs before any setData call, so returning here on an invalid name leaves
            // the service data untouched and the dialog open.
            if (!NameUtil.isValidName(_newLabel.trim(), getPersonality())) {

                // The error text depends on the dialog personality: "SHARE" gets its own message,
                // anything else the general invalid-name message.
                MessageDlg.setPersonality(getPersonality());
                    MessageDlg.openError(getShell(), getDefaultDialogTitle(), 
                            "SHARE".equals(getPersonality()) ? 
                                    UIMessages.Invalid_Name_Share :
                                    UIMessages.Invalid_Name
                            );
                    return;
            }
	        
	        // Written into the document's own service data, which is the object later passed to
	        // updateDocument; the finally block undoes this on failure.
	        _document.getServiceData().setData(DocumentMetaModel.DOCUMENT_LABEL, _newLabel);
        }
        
        if(_newDescription != null)
        {
	    	_document.getServiceData().setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, _newDescription);
        }

    	try
    	{
	        // The server entry registered for the document's URL supplies the credentials for a
	        // new session; the same lookup is done by lockFile and unlockFile.
	        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_document.getServer().getServerUrl());
	        
	        final TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
	            _document.getServer().getServerUrl(),
	        	server.getUserId(),
	            server.getPassword(),
	            server.getAuthModuleId(),
	            server.getServicePersonality(),
	            server.getServiceTransport());
	        
	        // isPublic is true for any category other than personal, e.g. a community file gives
	        // true; it is the dynamic parameter given to callWithDynParam.
	        boolean isPublic = !(((DocumentCategoryEnum.PERSONAL_DOCUMENT).equals(_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY))));
	        session.getDocumentService().callWithDynParam(new Object[]{isPublic}, new IDynParamCaller(){

				public Object execute(IService service) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
					
			        // A non-editable document sends no update; the call still runs, and the sync
			        // below refreshes the document after a lock change.
			        if(_editable) session.getDocumentService().updateDocument(_document.getServiceData());
			        
					return null;
				}});
	        // Set only after the service call returns, so any exception from it leaves updated
	        // false and the finally block restores the old label and description.
	        updated = true;
			
	        // Reloads the document by id so the local copy reflects the server after the update or
	        // lock change.
	        _document.sync(IConcreteNode.BY_ID);    		
    	}
    	catch(ServerDisconnectedException e)
        {
            // Each caught failure shows the same update-failed message with the exception's
            // localized text and returns without closing; the finally block still runs first and
            // rolls back the local values.
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
            return;
        }
        catch(BusinessLogicException e)
        {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
            return;
        }
        catch(LoginFailedException e)
        {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
            return;
        }
        catch(ServiceInternalException e)
        {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.PropertyAction_Update_Property_Failed, e.getLocalizedMessage()));
            return;
        }
        finally
        {
            // Runs on every exit from the try, including the returns in the catch blocks and
            // exceptions not caught here; both old values are restored even when only one was
            // changed.
            if(!updated)
            {
                _document.getServiceData().setData(DocumentMetaModel.DOCUMENT_LABEL, oldLabel);
                _document.getServiceData().setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, oldDescription);
            }
        }
        
        // Reached only after a completed update, so the dialog closes with the new values in
        // place.
        super.okPressed();
    }
    
    /*
     * Unlock a document
     */
    private void unlockFile(Document document)
    {
        // Looked up outside the try, so a failure here is not reported by the error dialog below.
        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(document.getServer().getServerUrl());

        try
        {
            
            // create a session for the document's server
            TDServiceSession session = TDServiceManager.getTDServiceManager()
            	.createSession(document.getServer().getServerUrl(), server.getUserId(),
                server.getPassword(), server.getAuthModuleId(),
                server.getServicePersonality(), server.getServiceTransport());
            
        	// The lock operations come from an adapter of the document service rather than the
        	// service itself.
        	IDocumentLockExtension documentLockExtension = session.getDocumentService().getAdapter(IDocumentLockExtension.class);
        	// The flag is set after the server call, so it stays false when
        	// unlockDocumentById throws.
        	documentLockExtension.unlockDocumentById(document.getUUID());
        	lockedToggle = true;
        }
        catch (Exception e)
        {
        	
        	// Any exception from session creation or the unlock call shows the unlock-failed
        	// message and leaves lockedToggle as it was, which the unlock button's listener
        	// checks.
        	MessageDlg.setPersonality(getPersonality());
        	MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.FileUnlock_Action_Failed,	e.getLocalizedMessage()));
        }
    }
    
    /*
     * Lock a document
     */
    private void lockFile(Document document)
    {
        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(document.getServer().getServerUrl());
        try
        {
            // create a session for the document's server
            TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(document.getServer().getServerUrl(), 
                server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), 
                server.getServiceTransport());
            
            // Same session setup as unlockFile; the lock is requested by the document's UUID.
            IDocumentLockExtension documentLockExtension = session.getDocumentService().getAdapter(IDocumentLockExtension.class);
            lockedToggle = true;
            documentLockExtension.lockDocumentById(document.getUUID());
        }
        catch (Exception e)
        {
            // Any exception from the session or lock call is shown with the lock-failed message;
            // the caller disables its buttons whether or not this succeeds.
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.FileLock_Action_Failed, e.getLocalizedMessage()));
        }
    }
    
    /**
     * Chooses icon and text from visibility and the two share counts: neither public nor shared
     * shows the private icon and text; shared only shows the shared icon; public shows the public
     * icon whether shared or not. For shareCount 3, communityShareCount 2 and not public, the text
     * is the has-community pattern with 3 followed by the communities pattern with 2.
     */
    private void setShareLabel(CLabel label, int shareCount, int communityShareCount, boolean hasShare, boolean hasCommunity, boolean shareWithPeople, boolean isPublic)
    {
        String msg = null;
        // The three inner branches cover every case where either flag is true, so msg is always
        // assigned before setText.
        if(shareWithPeople || isPublic)
        {
            if(shareWithPeople && !isPublic)
            {    String s = "";//$NON-NLS-1$
                // Only people: the count is bound into the instruction message, e.g. 5 people
                // gives the Instruction text with 5.
                if(hasShare&&!hasCommunity)
                {
                    s = NLS.bind(UIMessages.DocumentShareDialog3_Instruction, new Integer(shareCount));
                }
                else if(hasShare&&hasCommunity)
                {
                    s = NLS.bind(UIMessages.DocumentShareDialog3_Instruction_HasCommunityShare, new Integer(shareCount));
                    // Exactly one community uses the singular text with no number; any other count
                    // binds the number into the plural text.
                    if(communityShareCount==1)
                    {
                        s += UIMessages.DocumentShareDialog3_Instruction_Community;
                    }
                    else
                    {
                        s += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities, new Integer(communityShareCount));
                    }
                }
                else if(hasCommunity)
                {
                    // Communities without people: one community gives the singular no-people text,
                    // e.g. a count of 3 gives the plural text bound with 3.
                    s = (communityShareCount==1)
                            ?UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople            
                            :NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople, new Integer(communityShareCount));
                }
                label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
                msg = s;
            }
            else if(isPublic && !shareWithPeople)
            {
                label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
                msg = UIMessages.DocumentShareDialog3_Public;
            }
            else if(isPublic && shareWithPeople)
            {
                String s = "";//$NON-NLS-1$;
                if(hasShare&&!hasCommunity)
                {
                    // Public and shared with people only: the count is bound after locale
                    // formatting, e.g. 1500 in English as 1,500.
                    s = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, NumberFormat.getInstance().format(shareCount));
                }
                else if(hasShare&&hasCommunity)
                {
                    s = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, new Integer(shareCount));
                    // A line break separates the public-and-shared sentence from the community
                    // part that follows.
                    s += "\n"; //$NON-NLS-1$
                    if(communityShareCount==1)
                    {
                        s += UIMessages.DocumentShareDialog3_Instruction_Community;
                    }
                    else
                    {
                        s += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities, new Integer(communityShareCount));
                    }
                }
                else if(hasCommunity)
                {
                    // Public with only community shares: the public text is followed directly by
                    // the no-people community text, singular for one community, plural with the
                    // count otherwise.
                    s = UIMessages.DocumentShareDialog3_Public;
                    if(communityShareCount==1)
                    {
                        s += UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople;            
                    }
                    else
                    {
                        s += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople, new Integer(communityShareCount));
                    }
                }
                label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
                msg = s;
            }
        }
        else
        {
            // Reached when the document is neither shared nor public, e.g. both counts zero and
            // isPublic false.
            label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
            msg = UIMessages.DocumentShareDialog3_Private;
        }
        
        // msg is set on every path above, so the label always gets the chosen text.
        label.setText(msg);
    }

}
