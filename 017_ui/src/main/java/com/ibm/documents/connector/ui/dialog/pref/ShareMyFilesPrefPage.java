/*
 * Builds the preference panel for the user's own files on one server. It shows a title naming the
 * server URL, a read-only name field, and a group holding the cache location with a browse button.
 * While laying out, it searches the configuration registry's libraries for that server for one
 * flagged isMyPFS and keeps it in _libraryEntry. Whether such a library is found decides if the
 * location controls are enabled and the description label is shown. The browse handler only
 * updates the text field.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShareMyFilesPrefPage extends Composite implements IShellProvider, IPreferencePager {
	/**
	 * Server whose libraries are searched; it is set before initialize, which reads its URL.
	 */
	ServerEntry _serverEntry = null;
	/**
	 * Personal library found in the registry, or null when the server has none.
	 */
	LibraryEntry _libraryEntry = null;
	boolean _dirty = false;
	
	/**
	 * Copy of the name field's text, kept in step by its modify listener.
	 */
	private String _name = null;

	public ShareMyFilesPrefPage(Composite container, ServerEntry serverEntry) {
		super(container, SWT.NONE);
		_serverEntry = serverEntry;
		initialize();
	}
	
	private void initialize() {
		// Three columns, though every top-level row spans all three; the cache group uses its own
		// two-column grid for the path field and button.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		
		this.setLayout(gridLayout);
        
		GridData gridData = null;
		Label lblTitle = null;
		Label lblDescription = null;
		
		// Title
		{
			lblTitle = new Label(this, SWT.NONE);
			lblTitle.setText(NLS.bind(UIMessages.PreferenceDialog_MyFiles_Page_Title, _serverEntry.getUrl()));
			
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			lblTitle.setLayoutData(gridData);
			
			String fontData = JFaceResources.getDialogFont().getFontData()[0].getName();
			lblTitle.setFont(JFaceResources.getFontRegistry().getBold(fontData));
		}

		//Name
		{
			lblDescription = new Label(this, SWT.NONE);
			lblDescription.setText(UIMessages.PreferenceDialog_MyFiles_Page_Name);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			lblDescription.setLayoutData(gridData);
			
			final Text nameText= new Text(this, SWT.BORDER | SWT.READ_ONLY);
			nameText.setText(UIMessages.PreferenceDialog_Dialog_MyFiles_Node);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 3;
			nameText.setLayoutData(gridData);
			
			//Description
			{
				lblDescription = new Label(this, SWT.NONE);
				// First bound with the server entry itself, through its string form. The text is
				// replaced with the library title below when a personal library is found.
				lblDescription.setText(NLS.bind(UIMessages.PreferenceDialog_MyFiles_Page_Display, _serverEntry));
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.horizontalSpan = 3;
				lblDescription.setLayoutData(gridData);
			}
			
			// Create a group of MyFiles
			{
				Group group = new Group(this, SWT.NONE);
				group.setText(UIMessages.PreferenceDialog_MyFiles_Page_Group_Name);
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.horizontalSpan = 3;
				group.setLayoutData(gridData);
				
				GridLayout controlsLayout = new GridLayout(2, false);
				group.setLayout(controlsLayout);
				
				Label localFileLocation = new Label(group, SWT.NONE);
				localFileLocation.setText(UIMessages.PreferenceDialog_MyFiles_Page_Cache_Location);
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.horizontalSpan = 2;
				localFileLocation.setLayoutData(gridData);
				
				final Text localFileLocationText = new Text(group,SWT.BORDER);
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				gridData.widthHint = 220;
				localFileLocationText.setLayoutData(gridData);
				localFileLocationText.setEditable(false);
				
				// Browse button
				{
					Button btnBrowse = new Button(group, SWT.NONE);
					btnBrowse.setText(UIMessages.PreferenceDialog_MyFiles_Page_Browse);
				ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
				// A null result from the registry is treated as no libraries. When several
				// libraries are flagged isMyPFS, the loop keeps the last one.
				LibraryEntry[] librarys = registry.getLibraries(_serverEntry.getUrl());
				if(librarys != null){
					for(int i=0;i<librarys.length;i++){
						if(librarys[i].isMyPFS()){
							_libraryEntry=librarys[i];
						}
					}
				}
				// lblDescription still points at the description label created above, so this
				// block rewrites or hides that label. For example, with no flagged library the
				// path field and browse button are disabled and the description is hidden.
				if(_libraryEntry!=null) {
					localFileLocationText.setEnabled(true);
					// A null local path shows as an empty field.
					localFileLocationText.setText(_libraryEntry.getLocalPath() != null ? _libraryEntry.getLocalPath() : "");
					lblDescription.setVisible(true);
					String tile = _libraryEntry.getTitle();
					lblDescription.setText(NLS.bind(UIMessages.PreferenceDialog_MyFiles_Page_Display,tile));
					btnBrowse.setEnabled(true);
				} else {
					btnBrowse.setEnabled(false);
					localFileLocationText.setEnabled(false);
					lblDescription.setVisible(false);
				}
			btnBrowse.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						Button btnBrowse = (Button)e.getSource();
						Shell shell = btnBrowse.getShell();
						
						DirectoryDialog directoryDialog = new DirectoryDialog(shell);
						directoryDialog.setText(UIMessages.DirectoryDialog_Dialog_Text);
						directoryDialog.setMessage(UIMessages.DirectoryDialog_Dialog_Message);	
		
						// The dialog opens at the current path. Cancelling returns null and leaves
						// the field unchanged.
						directoryDialog.setFilterPath(localFileLocationText.getText().trim());
						String directoryName = directoryDialog.open();
						if (directoryName != null) {
							// set the selected directory in the text box
							localFileLocationText.setText(directoryName);								
						}
					}
				});
					}//browser button
				}
			// Added after the field's initial setText, so that first text does not pass through
			// this listener.
			nameText.addModifyListener(new ModifyListener(){
				@Override
				public void modifyText(ModifyEvent e) {
					_name=nameText.getText();
					
				}});
		}
	}
	
	@Override
	public boolean isDirty() {
	
		return _dirty;
	}

	@Override
	public boolean performFinish() {
		
		return true;
	}
}
