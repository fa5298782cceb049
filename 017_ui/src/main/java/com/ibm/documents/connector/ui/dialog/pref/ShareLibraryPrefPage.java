/*
 * Builds a preference panel for one library entry. The panel has a bold title, an editable
 * display-name field, a read-only cache-location field filled from the entry, and a button that
 * deletes the local cache folder. The constructor keeps the entry and lays out every widget at
 * once. Nothing is written back to the entry until performFinish copies the trimmed field texts
 * into it. The delete handler works directly on disk and reports an error if the folder still
 * exists afterwards.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShareLibraryPrefPage extends Composite implements IShellProvider, IPreferencePager {
	/**
	 * Entry shown and edited by this page. It must be non-null, since initialize reads its display
	 * name and local path.
	 */
	private LibraryEntry _libraryEntry = null;
	
	private Text _txtLibraryName = null;
	private Text _txtLocalPath = null;

	public ShareLibraryPrefPage(Composite container, LibraryEntry libraryEntry) {
		super(container, SWT.NONE);
		this._libraryEntry = libraryEntry;

		initialize();
	}
	
	private void initialize() {
		// Two columns: full-width rows span both, while the cache path field and the browse button
		// share one row.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
		
		GridData gridData = null;

		Label lblTitle = null;
		Label lblDescription = null;
		Button btnBrowse = null;
		Button btnDeleteLocal = null;

		// Store
		{
			// Title
			{
				// Label
				{
					lblTitle = new Label(this, SWT.NONE);
					lblTitle.setText(UIMessages.PreferenceDialog_Share_Place_Page_Title);
					
					gridData = new GridData(GridData.FILL_HORIZONTAL);
					gridData.horizontalSpan = 2;
					lblTitle.setLayoutData(gridData);
					
					// Takes the face name from the dialog font's first font data and asks the font
					// registry for its bold variant, so the title matches the dialog font in bold.
					String fontData = JFaceResources.getDialogFont().getFontData()[0].getName();
					lblTitle.setFont(JFaceResources.getFontRegistry().getBold(fontData));
				}
			}

			{
				lblDescription = new Label(this, SWT.NONE);
				lblDescription.setText(UIMessages.PreferenceDialog_Library_Settings_Page_Display_Name);
				
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.horizontalSpan = 2;
				gridData.verticalIndent = 20;
				lblDescription.setLayoutData(gridData);			

				// Library name
				{
					_txtLibraryName = new Text(this, SWT.BORDER);

					// A null display name is shown as an empty field, so performFinish then stores
					// an empty string rather than null.
					String libraryName = _libraryEntry.getDisplayName();
					if (libraryName == null) {
						libraryName = "";
					}

					_txtLibraryName.setText(libraryName);

					gridData = new GridData();
					gridData.horizontalSpan = 2;
					gridData.widthHint = 280;
					gridData.minimumWidth = 280;
					_txtLibraryName.setLayoutData(gridData);
				}

				lblDescription = new Label(this, SWT.NONE);
				lblDescription.setText(UIMessages.PreferenceDialog_Share_Place_Page_Cache_Location);
				
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.horizontalSpan = 2;
				gridData.verticalIndent = 20;
				lblDescription.setLayoutData(gridData);
				
				// Cache location
				{
					_txtLocalPath = new Text(this, SWT.BORDER);
					_txtLocalPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					// The path field stays empty when the entry has no local path, and because it
					// is not editable its text only changes through the directory dialog.
					if (_libraryEntry.getLocalPath() != null) {
						_txtLocalPath.setText(_libraryEntry.getLocalPath());
					}
					_txtLocalPath.setEditable(false);
					
					// Browse button
					{
						btnBrowse = new Button(this, SWT.NONE);
						btnBrowse.setText(UIMessages.PreferenceDialog_Share_Place_Page_Browse);
						btnBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
						btnBrowse.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								Button btnBrowse = (Button)e.getSource();
								Shell shell = btnBrowse.getShell();
								
								DirectoryDialog directoryDialog = new DirectoryDialog(shell);
								directoryDialog.setText(UIMessages.DirectoryDialog_Dialog_Text);
								directoryDialog.setMessage(UIMessages.DirectoryDialog_Dialog_Message);	
				
								// The dialog opens at the current path. A cancelled dialog returns
								// null, and the field keeps its text.
								directoryDialog.setFilterPath(_txtLocalPath.getText().trim());
								String directoryName = directoryDialog.open();
								if (directoryName != null) {
									// set the selected directory in the text box
									_txtLocalPath.setText(directoryName);								
								}
							}
						});
						// The hidden button still takes its cell in the row, because its GridData
						// does not exclude it from the layout.
						btnBrowse.setVisible(false);
					}
				}
				
				// Delete local cache button
				{
					btnDeleteLocal = new Button(this, SWT.NONE);
					btnDeleteLocal.setText(UIMessages.PreferenceDialog_Share_Place_Delete_Cache);
					
					gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
					gridData.horizontalSpan = 2;
					btnDeleteLocal.setLayoutData(gridData);
					btnDeleteLocal.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Short-circuit order matters here. An empty path skips the
							// confirmation entirely, and deletion runs only after the user
							// confirms.
							if(_txtLocalPath.getText().trim().length() != 0 && MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Delete_Cache_Confirm, _txtLocalPath.getText().trim()))){
								String path = _txtLocalPath.getText().trim();
								DiskCacheUtil.deleteCache(path, 1);
								// Success is judged only by whether the folder is gone. If it
								// still exists on disk, an error naming the library's title is
								// shown; if it was removed, nothing is reported.
								if (new File(_txtLocalPath.getText().trim()).exists()) {
									MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Delete_Local_Cache_Failed, _libraryEntry.getTitle()));
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Both values are trimmed, so a blank name field becomes an empty display name.
		_libraryEntry.setDisplayName(_txtLibraryName.getText().trim());	
		_libraryEntry.setLocalPath(_txtLocalPath.getText().trim());	
		return true;
	}
	
	/**
	 * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#isDirty()
	 */
	@Override
	public boolean isDirty() {
		// Reports changes unconditionally, whether or not either field was edited.
		return true;
	}
}
