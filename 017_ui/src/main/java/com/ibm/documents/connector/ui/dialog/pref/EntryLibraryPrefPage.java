/*
 * Builds a preference page for one library entry on a two-column grid: it shows the entry's
 * display name for editing and its read-only cache folder with a button to delete that cache. The
 * constructor takes the entry and fills every control from its current values at once. Nothing is
 * written back until performFinish copies the trimmed name and path into the same entry object.
 * The delete button acts on disk at once: it asks for confirmation first and reports an error if
 * the folder is still there afterwards.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Entry library page.
 */
public class EntryLibraryPrefPage extends Composite implements IShellProvider, IPreferencePager {
    /**
     * Data members.
     */
    private LibraryEntry _libraryEntry;
    private Text _txtLibraryName;
    private Text _txtLocalPath;

    /**
     * EntryLibraryPrefPage constructor.
     * 
     * @param parent
     * @param libraryEntry
     */
    public EntryLibraryPrefPage(Composite parent, LibraryEntry libraryEntry) {
        super(parent, SWT.NONE);
        // The entry must be stored before initialize runs, because initialize reads its display
        // name and local path, and the delete handler later reads its title.
        this._libraryEntry = libraryEntry;
        initialize();
    }

    /**
     * Create and initialize children page controls
     */
    private void initialize() {
        // Set layout manger and data
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        setLayout(gridLayout);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        FontData fontData = null;

        // Add page title label
        Label pageTitleLbl = new Label(this, SWT.NULL);
        pageTitleLbl.setText(UIMessages.PreferenceDialog_Entry_Place_Page_Title);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spanning both columns puts the title on its own row; every later row does the same
        // except the cache path row, which holds the path box and the browse button side by side.
        gridData.horizontalSpan = 2;
        pageTitleLbl.setLayoutData(gridData);

        // set font to bold
        fontData = JFaceResources.getDialogFont().getFontData()[0];
        // Takes the name of the dialog font's first FontData and asks the shared JFace font
        // registry for its bold variant, so the registry owns that font.
        pageTitleLbl.setFont(JFaceResources.getFontRegistry().getBold(fontData.getName()));

        // Add entry settings caption
        Label libraryNameLbl = new Label(this, SWT.NULL);
        libraryNameLbl.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Display_Name);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.verticalIndent = 20;
        libraryNameLbl.setLayoutData(gridData);

        // Add library name text box
        _txtLibraryName = new Text(this, SWT.BORDER);
        // Init library display name text
        String strDisplayName = _libraryEntry.getDisplayName();
        // SWT's Text.setText rejects null with an exception, so a missing display name is shown as
        // an empty box.
        if (strDisplayName == null) {
            strDisplayName = "";
        }
        _txtLibraryName.setText(strDisplayName);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.widthHint = 280;
        gridData.minimumWidth = 280;
        _txtLibraryName.setLayoutData(gridData);

        // Add cache settings caption
        Label cacheLabel = new Label(this, SWT.NULL);
        cacheLabel.setText(UIMessages.PreferenceDialog_Entry_Place_Page_Cache_Location);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.verticalIndent = 20;
        cacheLabel.setLayoutData(gridData);

        // Add library cache directory text box
        _txtLocalPath = new Text(this, SWT.BORDER);
        _txtLocalPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Init cache location text
        String localPath = _libraryEntry.getLocalPath();
        // A null path leaves the box empty for the same reason, and performFinish will then store
        // an empty string.
        if (localPath != null) {
            _txtLocalPath.setText(localPath);
        }
        // The user cannot type a path here; the field changes only through the directory dialog.
        _txtLocalPath.setEditable(false);

        // Add directory browse button
        Button btnBrowse = new Button(this, SWT.NULL);
        btnBrowse.setText(UIMessages.PreferenceDialog_Entry_Place_Page_Browse);
        btnBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        btnBrowse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                Button btn = (Button) event.getSource();
                Shell shell = btn.getShell();

                DirectoryDialog dirDlg = new DirectoryDialog(shell);
                dirDlg.setText(UIMessages.DirectoryDialog_Dialog_Text);
                dirDlg.setMessage(UIMessages.DirectoryDialog_Dialog_Message);
                dirDlg.setFilterPath(_txtLocalPath.getText().trim());

                // open the directory dialog
                String selDir = dirDlg.open();
                // open returns null when the dialog is cancelled, which keeps the previous path.
                if (selDir != null) {
                    _txtLocalPath.setText(selDir);
                }
            }
        });
        // GridLayout still gives a hidden control its cell unless it is excluded, so the path box
        // keeps the same width.
        btnBrowse.setVisible(false);

        // Add delete cache button
        Button btnDelete = new Button(this, SWT.NULL);
        btnDelete.setText(UIMessages.PreferenceDialog_Entry_Place_Delete_Cache);

        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 2;
        // Spanning two columns puts the delete button alone on the last row, aligned left.
        btnDelete.setLayoutData(gridData);
        btnDelete.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                String path = _txtLocalPath.getText().trim();
                // With no cache path there is nothing to delete, so no confirmation is shown.
                if (path.length() == 0) {
                    return;
                }

                if (MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, NLS
                        .bind(UIMessages.Delete_Cache_Confirm, _txtLocalPath.getText().trim()))) {

                    // Runs only after the user confirms; the path is read again from the
                    // non-editable box, so it matches the one shown in the prompt.
                    DiskCacheUtil.deleteCache(_txtLocalPath.getText().trim(), 1);
                    File f = new File(_txtLocalPath.getText().trim());
                    // Success is judged only by whether the path still exists afterwards; if it
                    // does, an error naming the library's title is shown.
                    if (f.exists()) {
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(
                                UIMessages.Delete_Local_Cache_Failed, _libraryEntry.getTitle()));
                    }
                }
            }
        });
    }

    /**
     * Perform on finish event.
     */
    public boolean performFinish() {
        // Both values are trimmed, so an empty path box stores an empty string, not null.
        _libraryEntry.setDisplayName(_txtLibraryName.getText().trim());
        _libraryEntry.setLocalPath(_txtLocalPath.getText().trim());
        
        return true;
    }
    
    /**
     * Is the page dirty.
     */
    public boolean isDirty() {
        // Always reports a change, so callers that save only dirty pages always call performFinish
        // on this page.
        return true;        
    }
}
