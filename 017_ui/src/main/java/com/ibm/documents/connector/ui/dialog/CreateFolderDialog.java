/*
 * Asks for the name and description of a new folder under a parent path on a server, and keeps the
 * dialog open until the input passes every check. Every constructor funnels into init, which
 * requires a server URL and a parent path. createDialogArea shows the parent's display path and
 * fills the fields with any initial name and description. okPressed runs its checks in a fixed
 * order: blank name, name length, full path length, invalid characters, then existence on the
 * server. The first failure shows an error, focuses the name field and returns without closing.
 * After a successful OK, getName and getDescription return the trimmed input.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.util.NameUtil;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateFolderDialog extends QDialog
{

	/**
	 * Server URL
	 */
	private String _serverUrl;

	/**
	 * Parent folder path
	 */
	private String _parentPath;

	/**
	 * Parent display path
	 */
	private String _parentDisplayPath;

	/**
	 * Folder Name
	 */
	private String _name;

	/**
	 * Folder Description
	 */
	private String _description;

	/**
	 * Both text fields are read only in okPressed; their contents are copied into _name and
	 * _description there.
	 */
	private Text _txtName;
	private Text _txtDescription;

	/**
	 * Like every other constructor, this one delegates to init, so a null url or parentPath throws
	 * NullPointerException; constructors without name and description start with empty fields.
	 */
	public CreateFolderDialog(Shell parentShell, String url, String parentPath)
	{
		super(parentShell);
		init(url, parentPath, null, null, null);
	}

	public CreateFolderDialog(Shell parentShell, String title, Image titleImage, String url, String parentPath)
	{
		super(parentShell, title, titleImage);
		init(url, parentPath, null, null, null);
	}

	public CreateFolderDialog(Shell parentShell, String url, String parentPath, String parentDisplayPath)
	{
		super(parentShell);
		init(url, parentPath, parentDisplayPath, null, null);
	}

	public CreateFolderDialog(Shell parentShell, String title, Image titleImage, String url, String parentPath, String parentDisplayPath)
	{
		super(parentShell, title, titleImage);
		init(url, parentPath, parentDisplayPath, null, null);
	}

	public CreateFolderDialog(Shell parentShell, String url, String parentPath, String parentDisplayPath, String name, String description)
	{
		super(parentShell);
		init(url, parentPath, parentDisplayPath, name, description);
	}

	public CreateFolderDialog(Shell parentShell, String title, Image titleImage, String url, String parentPath, String parentDisplayPath, String name, String description)
	{
		super(parentShell, title, titleImage);
		init(url, parentPath, parentDisplayPath, name, description);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		//////////////////////////
		// Outer Composite
		//////////////////////////
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;

		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Location Fields
		Composite grpLocation= new Composite(container, SWT.NONE);
		GridLayout gridLayout_location = new GridLayout(2, false);
		gridLayout_location.marginTop = 0;
		gridLayout_location.marginBottom = 0;
		gridLayout_location.marginLeft = 0;
		gridLayout_location.marginRight = 0;
		grpLocation.setLayout(gridLayout_location);
		grpLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Image labImageLocation = null;

		Label label = new Label(grpLocation, SWT.NONE);
		// The icon comes from the plugin's image registry, which owns the image, so the dialog
		// does not create or dispose it.
		final Image image = UiPlugin.getDefault().getImageRegistry().get("FOLDER_LARGE"); //$NON-NLS-1$
		GridData gridData = new GridData();
		// A vertical span of 2 lets the icon sit beside both the heading label and the path value
		// in the two-column location grid.
		gridData.verticalSpan = 2;
		label.setLayoutData(gridData);
		label.setImage(image);

		Label labLocation = new Label(grpLocation, SWT.NONE);
		labLocation.setText(UIMessages.CreateFolderDialog_Create_Folder_In);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 16;
		labLocation.setLayoutData(gridData);

		// Looks up the bold variant of the dialog font's first font family through the JFace font
		// registry, which manages that font's lifetime.
		String dialogFontFamilyName = JFaceResources.getDialogFont().getFontData()[0].getName(); 
		Font boldFont = JFaceResources.getFontRegistry().getBold(dialogFontFamilyName ); 
		labLocation.setFont(boldFont);

		Label labLocationValue = new Label(grpLocation, SWT.WRAP);
		// A null display path leaves the value label empty rather than failing.
		if (_parentDisplayPath != null)
		{
			labLocationValue.setText(_parentDisplayPath);
		}
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 16;
		// The 200 width hint with SWT.WRAP makes a long parent path wrap instead of stretching the
		// dialog.
		gridData.widthHint = 200;
		gridData.minimumWidth = 200;
		labLocationValue.setLayoutData(gridData);
		labLocationValue.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));

		// Folder Name Fields
		Label labFolderName = new Label(container, SWT.NONE);
		labFolderName.setText(UIMessages.CreateFolderDialog_Folder_Name);
		labFolderName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

		_txtName = new Text(container, SWT.BORDER);
		_txtName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));
		if (_name != null)
		{
			_txtName.setText(_name);
		}

		// Description Fields
		Label labDescription = new Label(container, SWT.NONE);
		labDescription.setText(UIMessages.CreateFolderDialog_Description);
		labDescription.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL));

		_txtDescription = new Text(container, SWT.WRAP | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
			| GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 360;
		gridData.minimumWidth = 360;
		gridData.heightHint = 120;
		gridData.minimumHeight = 120;
		_txtDescription.setLayoutData(gridData);
		if (_description != null)
		{
			_txtDescription.setText(_description);
		}

		return container;
	}

	@Override
	protected void okPressed()
	{
		// A whitespace-only name counts as blank, e.g. "   " trims to length 0 and is rejected.
		if (_txtName.getText().trim().length() == 0)
		{
			MessageDlg.openError(getShell(), 
				UIMessages.Quickr_Dialog_Title,
				UIMessages.Blank_Folder_Name);
			_txtName.setFocus();
			return;
		}
		else
		{
			// The trimmed values are stored before the remaining checks, so a later rejected
			// attempt still leaves _name and _description updated with that input.
			_name = _txtName.getText().trim();
			_description = _txtDescription.getText().trim();
		}

		//Check folder name, folder path length
		if(!NameUtil.isValidLength(_name)){

			// The message is filled with the maximum name length reported by NameUtil, so it
			// matches the limit that isValidLength applies.
			MessageDlg.openError(getShell(), 
					UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.Document_Name_Length_Error, new Integer( NameUtil.maxFileNameLength())));
				_txtName.setFocus();
				return;
		}

		// The offset is derived from the raw parent path and is passed, together with the resolved
		// path, to the path-length check below.
		int offset = ContentPathUtil.adjustOffset(_parentPath);
		// Builds parent plus "/" plus name, e.g. parent "/a/b" and name "c" give "/a/b/c".
		StringBuilder builder = new StringBuilder();
		builder.append(_parentPath);
		builder.append('/');
		builder.append(_name);
		String fullpath = builder.toString();

		//Resolve the full path for the server
		String path = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_serverUrl, fullpath);

		// The length limit applies to the server-resolved path, not to the raw remote path built
		// above.
		if(!NameUtil.isValidPathLength(path, offset)){

			MessageDlg.openError(getShell(), 
					UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.Document_Path_Length_Error, new Integer( NameUtil.maxFilePathLength())));
				_txtName.setFocus();
				return;
		}

		//Check invalid character
		if(!NameUtil.isValidName(_name, getPersonality())){
			// The character rules depend on the dialog's personality, so the same name can pass or
			// fail depending on getPersonality().
			MessageDlg.openError(getShell(), 
					UIMessages.Quickr_Dialog_Title,
					UIMessages.Invalid_Name);
				_txtName.setFocus();
				return;
		}

		//Check if folder exists
		if (isFolderExist())
		{
			// This check is reached only after all local checks pass, so a name that is rejected
			// locally never triggers a server lookup.
			MessageDlg.openError(getShell(), 
					UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.Folder_Already_Exist, _name));
				_txtName.setFocus();
			return;
		}
		
		// The base class closes the dialog only after every check has passed.
		super.okPressed();
	} 

	private boolean isFolderExist()
	{
		// Each of the four caught service exceptions leaves this false, so a lookup that fails is
		// treated as "folder does not exist" and creation is allowed.
		boolean exist = false;
		try
		{
			// 200 is the folder component type
			CheckItemExistenceCommand command = new CheckItemExistenceCommand(_serverUrl, _parentPath, ItemKeyType.FOLDER_PATH, _name);
			// A non-null result means an item keyed by folder path with this name already exists
			// under _parentPath.
			if (command.execute() != null)
			{
				exist = true;
			}
		}
		catch (ServerDisconnectedException e)
		{
		}
		catch (BusinessLogicException e)
		{
		}
		catch (LoginFailedException e)
		{
		}
		catch (ServiceInternalException e)
		{
		}
		
		return exist;
	}

	public String getName()
	{
		return _name;
	}

	public String getDescription()
	{
		return _description;
	}

	private void init(String url, String parentPath, String parentDisplayPath, String name, String description)
	{
		// Fails fast here, because okPressed and isFolderExist both use these values without null
		// checks.
		if ((url == null) || (parentPath == null))
		{
			throw new NullPointerException();
		}

		this._serverUrl = url;
		this._parentPath = parentPath;
		this._parentDisplayPath = parentDisplayPath;
		// The initial name and description only seed the text fields; after a successful OK these
		// fields hold the trimmed user input.
		this._name = name;
		this._description = description;
	}
}
