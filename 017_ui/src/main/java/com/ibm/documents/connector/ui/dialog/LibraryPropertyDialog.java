/*
 * Shows a library's properties and lets the user edit only its display name. Each constructor
 * passes a required LibraryEntry and optional creator and last-modified strings to init, which
 * stores them in fields. createDialogArea reads those fields to build a three-column grid of a
 * name box and read-only values. The creator and last-update rows appear only when their strings
 * are non-null. okPressed reads the name box, so it depends on createDialogArea having built it.
 * It keeps the trimmed text for getName, which returns null until OK has been pressed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Library property dialog
 * 
 */
public class LibraryPropertyDialog extends QDialog
{
    // Library object
    private LibraryEntry _libraryEntry;

    // UI elements
    private Text _txtDisplayName;

    // Updated library name
    private String _libraryName;

    // Creator
    private String _creator;

    // Last modified time
    private String _lastModifiedTime;

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param libraryEntry
     *            The library object.
     */
    public LibraryPropertyDialog(Shell parentShell, LibraryEntry libraryEntry)
    {
        super(parentShell);
        // Passing null for creator and last-modified time makes createDialogArea leave out both of
        // those rows.
        init(libraryEntry, null, null);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param dialogTitle
     *            The dialog title.
     * @param titleImage
     *            The dialog title image.
     * @param libraryEntry
     *            The library object.
     */
    public LibraryPropertyDialog(Shell parentShell, String dialogTitle,
            Image titleImage, LibraryEntry libraryEntry)
    {
        super(parentShell, dialogTitle, titleImage);
        // Same as the two-argument constructor, with the title and image handed to QDialog.
        init(libraryEntry, null, null);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param libraryEntry
     *            The library object.
     */
    public LibraryPropertyDialog(Shell parentShell, LibraryEntry libraryEntry,
            String creator, String lastModifiedTime)
    {
        super(parentShell);
        // init throws NullPointerException when libraryEntry is null, but the creator and time
        // strings may be null.
        init(libraryEntry, creator, lastModifiedTime);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell
     * @param dialogTitle
     *            The dialog title.
     * @param titleImage
     *            The dialog title image.
     * @param libraryEntry
     *            The library object.
     */
    public LibraryPropertyDialog(Shell parentShell, String dialogTitle,
            Image titleImage, LibraryEntry libraryEntry, String creator,
            String lastModifiedTime)
    {
        super(parentShell, dialogTitle, titleImage);
        init(libraryEntry, creator, lastModifiedTime);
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
        // The grid below is nested inside the composite built by the superclass, not laid out on
        // it directly.
        Composite composite = (Composite) super.createDialogArea(parent);

        // Main composite
        Composite mainComposite = new Composite(composite, SWT.NONE);
        // Every row is a label in column one plus a value with horizontalSpan 2, so each row fills
        // all three columns exactly.
        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        mainComposite.setLayout(gridLayout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        mainComposite.setLayoutData(gd);

        // Name composite
        Composite nameComposite = null;

        // Name label
        Label label = new Label(mainComposite, SWT.NONE);
        label.setText(UIMessages.LibraryPropertyDialog_Name);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        label.setLayoutData(gd);

        // Display name text box
        _txtDisplayName = new Text(mainComposite, SWT.BORDER);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        // Setting minimumWidth equal to widthHint keeps the name box from shrinking below 160
        // pixels when the dialog is narrowed.
        gd.widthHint = 160;
        gd.minimumWidth = gd.widthHint;
        gd.horizontalSpan = 2;
        _txtDisplayName.setLayoutData(gd);
        // A null display name leaves the box empty, and then getName returns an empty string after
        // OK.
        String displayName = _libraryEntry.getDisplayName();

        // Initialize display name
        if (displayName != null)
        {
            _txtDisplayName.setText(displayName);
            // With the existing name selected, the first keystroke replaces the whole name instead
            // of appending to it.
            _txtDisplayName.selectAll();
        }

        // Main title label
        label = new Label(mainComposite, SWT.NONE);
        label.setText(UIMessages.LibraryPropertyDialog_Title);
        // The label is aligned to the top so it stays level with the first line when the wrapping
        // title beside it spans several lines.
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        label.setLayoutData(gd);
        Label titleLabel = new Label(mainComposite, SWT.WRAP);
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
                | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        titleLabel.setLayoutData(gd);
        if (_libraryEntry.getTitle() != null)
        {
            // Set text
            titleLabel.setText(_libraryEntry.getTitle());
        }

        // Description label
        label = new Label(mainComposite, SWT.NONE);
        label.setText(UIMessages.LibraryPropertyDialog_Description);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        label.setLayoutData(gd);

        // Description text box
        Text txtDescription;
        // The description is shown read-only, so the display name is the only value okPressed
        // reads back.
        txtDescription = new Text(mainComposite, SWT.WRAP | SWT.V_SCROLL
                | SWT.BORDER | SWT.MULTI | SWT.READ_ONLY);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
        gd.widthHint = 200;
        gd.minimumWidth = gd.widthHint;
        // A height of 60 pixels with vertical scrolling gives long descriptions a fixed area
        // instead of stretching the dialog.
        gd.heightHint = 60;
        gd.minimumHeight = gd.heightHint;
        gd.horizontalSpan = 2;
        txtDescription.setLayoutData(gd);
        if (_libraryEntry.getDescription() != null)
        {
            // Set text
            txtDescription.setText(_libraryEntry.getDescription());
        }

        // Server label
        label = new Label(mainComposite, SWT.NONE);
        label.setText(UIMessages.LibraryPropertyDialog_Server);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        label.setLayoutData(gd);

        // Server text
        Text txtServer = new Text(mainComposite, SWT.BORDER);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        txtServer.setLayoutData(gd);
        // The server URL sits in a bordered text box but cannot be edited.
        txtServer.setEditable(false);
        if (_libraryEntry.getServerUrl() != null)
        {
            // Set text
            txtServer.setText(_libraryEntry.getServerUrl());
        }

        // Creator
        if (_creator != null)
        {
            // Creator label
            label = new Label(mainComposite, SWT.NONE);
            // This row exists only for a non-null creator, so the grid has one row fewer when it
            // is absent.
            label.setText(UIMessages.LibraryPropertyDialog_Creator);
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
            label.setLayoutData(gd);

            // Creator text
            Label creatorTextLabel = new Label(mainComposite, SWT.WRAP);
            gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
                    | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            creatorTextLabel.setLayoutData(gd);
            creatorTextLabel.setText(_creator);
        }

        // Last modified time
        if (_lastModifiedTime != null)
        {
            // Last update label
            label = new Label(mainComposite, SWT.NONE);
            // Like the creator row, this row is added only when a last-modified string was
            // supplied. It shows the string exactly as given.
            label.setText(UIMessages.LibraryPropertyDialog_Last_Update);
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
            label.setLayoutData(gd);

            // Updated time text
            Label updateTextLabel = new Label(mainComposite, SWT.NONE);
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                    | GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            updateTextLabel.setLayoutData(gd);
            updateTextLabel.setText(_lastModifiedTime);
        }

        // The nested grid composite is returned, not the superclass composite that contains it.
        return mainComposite;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.ui.dialog.QDialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        // Set library name
        _libraryName = _txtDisplayName.getText().trim();
        
        // The name is captured before the superclass handling runs. It is trimmed, so "  Sales  "
        // is stored as "Sales", and it is not checked for being empty.
        super.okPressed();
    }    

    /*
     * Get new display library name
     * 
     * @return New library display name
     */
    public String getName()
    {
        // Stays null if the dialog was cancelled or closed without OK, so callers can tell an
        // unchanged dialog from an empty name.
        return _libraryName;
    }

    /**
     * Init contextual parameters
     * 
     * @param libraryEntry
     *            Library object
     */
    private void init(LibraryEntry libraryEntry, String creator,
            String lastModifiedTime)
    {
        // Verify parameters
        if (libraryEntry == null) throw new NullPointerException();

        // Set field
        _libraryEntry = libraryEntry;
        _creator = creator;
        // The two optional strings are stored as given; null is the signal createDialogArea uses
        // to skip their rows.
        _lastModifiedTime = lastModifiedTime;
    }

}
