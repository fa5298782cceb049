/*
 * Builds the preference panel listing the libraries on one server that are not the user's own
 * files. It offers buttons to add and remove them and a read-only field showing the selected
 * library's display name. loadEntries fills the list widget and _entries in step from the
 * configuration registry, so a row index is also an index into _entries, and every handler relies
 * on that. Adding opens a dialog and reloads from the registry on OK. Removing deletes from the
 * registry, drops the row and the entry at the same index, and marks the model's share node as not
 * loaded.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.AddLibraryDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class ShareOtherPeopleFilesPrefPage extends Composite implements IShellProvider, IPreferencePager {
	/**
	 * Server whose libraries are listed; its URL is passed to every registry call on this page.
	 */
	private ServerEntry _serverEntry = null;
	private boolean _dirty;
	
	private List _list;
	/**
	 * Maps each row title to a display name. It is seeded with the title itself in loadEntries and
	 * updated when the display field changes; rows with the same title share one key.
	 */
	private Map _displayNameMap;
	/**
	 * Library entries in the same order as the list rows.
	 */
	private ArrayList _entries = new ArrayList();

	public ShareOtherPeopleFilesPrefPage(Composite container, ServerEntry serverEntry) {
		super(container, SWT.NONE);
		this._serverEntry = serverEntry;

		initialize();
	}
	
	private void initialize() {
		// Two columns: the list on the left spans five rows, and the right column stacks Add,
		// Remove, a blank label, the display label and the display field.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));

		GridData gridData = null;

		Label lblTitle = null;
		Label lblDesc = null;

		Button btnAdd = null;
		final Button btnRemove;
		
		// Title
		{
			lblTitle = new Label(this, SWT.NONE);
			lblTitle.setText(UIMessages.PreferenceDialog_OtherPeopleFiles_Page_Title);
			
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			lblTitle.setLayoutData(gridData);
			
			String fontData = JFaceResources.getDialogFont().getFontData()[0].getName();
			lblTitle.setFont(JFaceResources.getFontRegistry().getBold(fontData));			
		}
		
		// Top
		{
			_list = new List(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.SINGLE);
			gridData = new GridData(GridData.FILL_BOTH);
			gridData.verticalSpan = 5;
			gridData.minimumWidth = 200;
			gridData.widthHint = 200;
			_list.setLayoutData(gridData);
			
			// 1st row
			{
				btnAdd = new Button(this, SWT.NONE);
				btnAdd.setText(UIMessages.PreferenceDialog_OtherPeopleFiles_Page_Add);
			}

			// 2nd row
			{
				btnRemove = new Button(this, SWT.NONE);
				btnRemove.setText(UIMessages.PreferenceDialog_OtherPeopleFiles_Page_Remove);
				
				// dummy
				new Label(this, SWT.NONE).setLayoutData(new GridData());
			}			

			// 3rd row
			{
				lblDesc = new Label(this, SWT.NONE);
				lblDesc.setText(UIMessages.PreferenceDialog_OtherPeopleFiles_Page_Display);
				lblDesc.setLayoutData(new GridData());
			}

			// 4th row
			{
				final Text txtDisplayName = new Text(this, SWT.BORDER | SWT.READ_ONLY);
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				txtDisplayName.setLayoutData(gridData);
				
				// Must exist before loadEntries runs, since loadEntries puts each title into it.
				_displayNameMap = new HashMap();
				
				loadEntries();
				// No row is selected after a load, so Remove starts disabled until the user picks
				// one.
				btnRemove.setEnabled(false);
			
				_list.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						super.widgetSelected(e);
					
						int idx = _list.getSelectionIndex();
						// The index is -1 when nothing is selected.
						if (idx >= 0) {							
							// Entries are kept in row order, so the row index finds the selected one.
							LibraryEntry libraryEntry = (LibraryEntry)_entries.get(idx);
						
							// Display Name
							txtDisplayName.setText(libraryEntry.getDisplayName());
							btnRemove.setEnabled(true);
						}
					}
				});
				
				txtDisplayName.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// Setting the text from a selection also fires this listener, so the
						// selected title's map value becomes the entry's display name. For
						// example, selecting a row titled A whose display name is B stores A -> B.
						String[] selection = _list.getSelection();
						if (selection != null && selection.length > 0) {
							_displayNameMap.put(selection[0], txtDisplayName.getText());
						}
					}
				});	
			}

			btnAdd.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.getSource();
					
					AddLibraryDialog addLibraryDialog = new AddLibraryDialog(btn.getShell(), _serverEntry.getUrl());
					int ret = addLibraryDialog.open();

					// Only an OK result reloads. The reload clears the selection, so Remove is
					// disabled again.
					if (ret == IDialogConstants.OK_ID) {
						loadEntries();
						btnRemove.setEnabled(false);
					}
				}
			});
			
			btnRemove.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					int idx = _list.getSelectionIndex();
					if (idx >= 0) {							
						LibraryEntry libraryEntry = (LibraryEntry)_entries.get(idx);
																
						if (MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.RemoveLibrary_Confirm_Remove)) {
							ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
							// The registry removes by library id, while the row and entry are
							// removed at the same index so the list and _entries stay aligned.
							registry.removeLibrary(_serverEntry.getUrl(), libraryEntry.getId());
							_list.remove(idx);
							_entries.remove(idx);
							btnRemove.setEnabled(false);
							
							ModelManager modelManager = ModelManager.getModelManager();
							// After a removal the share node is marked as not loaded.
							modelManager.getShareNode().setLoaded(false);
						}						
					}
				}
			});						
		}
	}
	
	private void loadEntries() {
		// Clears both the rows and _entries so they are rebuilt together. _displayNameMap is not
		// cleared, so titles from an earlier load stay in it.
		_list.removeAll();
		_entries.clear();
		
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		LibraryEntry[] librarys = registry.getLibraries(_serverEntry.getUrl());

		if (librarys != null) {
			for (int i = 0; i < librarys.length; i++) {
				// Other people's files
				if (!librarys[i].isMyPFS()) {
					String title = librarys[i].getTitle();

					_list.add(title);
					// setData stores the entry under its title as the key. A later row with the
					// same title replaces it there, while _entries still holds both entries.
					_list.setData(title, librarys[i]);
					_entries.add(librarys[i]);
					_displayNameMap.put(title, title);
				}
			}
		}
	}
	
	/**
	 * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#isDirty()
	 */
	@Override
	public boolean isDirty() {
		return _dirty;
	}

	/**
	 * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#performFinish()
	 */
	@Override
	public boolean performFinish() {	
		return true;
	}
}
