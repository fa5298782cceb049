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
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Folder property dialog.
 * 
 */
public class FolderPropertyDialog extends QDialog
{
    // UI Elements
    private Text _txtName;
    private Text _txtDescription;

    // Folder Properties
    private String _serverUrl;
    private String _folderPath;
    private String _displayPath;
    private String _name;
    private String _description;

    /**
     * Base constructor
     * 
     * @param parentShell
     *            The parent shell.
     * @param serverUrl
     *            The server URL.
     * @param folderPath
     *            The full path of parent folder.
     */
    public FolderPropertyDialog(Shell parentShell, String serverUrl,
            String folderPath)
    {
        super(parentShell);
        // Every constructor funnels through init, which rejects a null server URL or folder path.
        // Name and description may be null and then leave the boxes empty.
        init(serverUrl, folderPath, null, null, null);
    }

    /**
     * Base constructor
     * 
     * @param parentShell
     *            The parent shell.
     * @param dialogTitle
     *            The dialog title.
     * @param titleImage
     *            The dialog title image.
     * @param serverUrl
     *            The server URL.
     * @param folderPath
     *            The full path of parent folder.
     */
    public FolderPropertyDialog(Shell parentShell, String dialogTitle,
            Image titleImage, String serverUrl, String folderPath)
    {
        super(parentShell, dialogTitle, titleImage);
        init(serverUrl, folderPath, null, null, null);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell.
     * @param serverUrl
     *            server URL.
     * @param folderPath
     *            The full path of parent folder.
     * @param displayPath
     *            The display path.
     */
    public FolderPropertyDialog(Shell parentShell, String serverUrl,
            String folderPath, String displayPath)
    {
        super(parentShell);
        init(serverUrl, folderPath, displayPath, null, null);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell.
     * @param dialogTitle
     *            The dialog title.
     * @param titleImage
     *            The dialog title image.
     * @param serverUrl
     *            server URL.
     * @param folderPath
     *            The full path of parent folder.
     * @param displayPath
     *            The display path.
     */
    public FolderPropertyDialog(Shell parentShell, String dialogTitle,
            Image titleImage, String serverUrl, String folderPath,
            String displayPath)
    {
        super(parentShell, dialogTitle, titleImage);
        init(serverUrl, folderPath, displayPath, null, null);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell.
     * @param serverUrl
     *            server URL.
     * @param folderPath
     *            The full path of parent folder.
     * @param displayPath
     *            The display path.
     * @param name
     *            The folder name.
     * @param description
     *            The folder description.
     */
    public FolderPropertyDialog(Shell parentShell, String serverUrl,
            String folderPath, String displayPath, String name,
            String description)
    {
        super(parentShell);
        init(serverUrl, folderPath, displayPath, name, description);
    }

    /**
     * Constructor
     * 
     * @param parentShell
     *            The parent shell.
     * @param dialogTitle
     *            The dialog title.
     * @param titleImage
     *            The dialog title image.
     * @param serverUrl
     *            server URL.
     * @param folderPath
     *            The full path of parent folder.
     * @param displayPath
     *            The display path.
     * @param name
     *            The folder name.
     * @param description
     *            The folder description.
     */
    public FolderPropertyDialog(Shell parentShell, String dialogTitle,
            Image titleImage, String serverUrl, String folderPath,
            String displayPath, String name, String description)
    {
        super(parentShell, dialogTitle, titleImage);
        init(serverUrl, folderPath, displayPath, name, description);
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
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        mainComposite.setLayout(gridLayout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        mainComposite.setLayoutData(gd);

        // Folder composite
        Composite folderComposite = new Composite(mainComposite, SWT.NONE);
        GridLayout imageLayout = new GridLayout(2, false);
        imageLayout.marginTop = 0;
        imageLayout.marginBottom = 0;
        imageLayout.marginLeft = 0;
        imageLayout.marginRight = 0;
        folderComposite.setLayout(imageLayout);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        folderComposite.setLayoutData(gd);
        Label imageLabel = new Label(folderComposite, SWT.NONE);

        // Get image
        Image image = UiPlugin.getDefault().getImageRegistry().get(
                "FOLDER_LARGE");
        imageLabel.setImage(image);

        // Get displayPath label
        Label folderLabel = new Label(folderComposite, SWT.WRAP);
        folderLabel.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        // With no display path the label stays empty but keeps its place in the two-column row
        // beside the folder image.
        if (_displayPath != null) folderLabel.setText(_displayPath);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 16;
        gd.widthHint = 200;
        // The minimum width follows the 200 pixel hint so the wrapping path label is not squeezed
        // narrower than that when the dialog is resized.
        gd.minimumWidth = gd.widthHint;
        folderLabel.setLayoutData(gd);

        // Folder name label
        Label nameLabel = new Label(mainComposite, SWT.NONE);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        nameLabel.setLayoutData(gd);
        nameLabel.setText(UIMessages.FolderPropertyDialog_Folder_Name);

        // Folder name text box
        _txtName = new Text(mainComposite, SWT.BORDER);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        _txtName.setLayoutData(gd);

        // Initialize folder name text box
        if (_name != null)
        {
            _txtName.setText(_name);
            // The existing name is selected so typing replaces it instead of appending to it.
            _txtName.selectAll();
        }

        // Description label
        Label label = new Label(mainComposite, SWT.NONE);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        label.setLayoutData(gd);
        label.setText(UIMessages.FolderPropertyDialog_Description);

        // Description text box
        _txtDescription = new Text(mainComposite, SWT.BORDER | SWT.WRAP
                | SWT.V_SCROLL | SWT.MULTI);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
        gd.widthHint = 360;
        gd.minimumWidth = gd.widthHint;
        gd.heightHint = 120;
        gd.minimumHeight = gd.heightHint;
        _txtDescription.setLayoutData(gd);

        // Initialize description text box
        if (_description != null) _txtDescription.setText(_description);

        return mainComposite;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.documents.connector.ui.dialog.QDialog#okPressed()
     */
    @Override
    protected void okPressed()
    {
        // Blank or whitespace-only names are rejected. Each failed check below returns without
        // calling super.okPressed(), so the dialog stays open with focus on the name box. The
        // length, path, validity and conflict checks run only when the trimmed name differs from
        // the original under CollatorDelegate comparison. An unchanged name skips them all, so no
        // server round trip is made.
        if (_txtName.getText().trim().length() == 0)
        {
            // Name cannot be blank
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                    UIMessages.Blank_Folder_Name);
            _txtName.setFocus();
            return;
        }
        else
        {
            // Compare new name with old one
            if (!new CollatorDelegate(1)
                    .equals(_name, _txtName.getText().trim()))
            {
                // Name is different
                final String newName = _txtName.getText().trim();

                // Check length of name
                if (!NameUtil.isValidLength(newName))
                {
                    // Name is too long
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title, NLS.bind(
                                    UIMessages.Document_Name_Length_Error,
                                    NameUtil.maxFileNameLength()));
                    _txtName.setFocus();
                    return;
                }

                // Check length of full path
                final String fullPath = ConfigurationRegistry
                        .getConfigurationRegistry().resolveFromRemotePath(
                                _serverUrl, _folderPath + '/' + newName);
                // The full path is the parent path plus '/' plus the new name, resolved against
                // the server URL. It is then measured with the offset that ContentPathUtil derives
                // from the parent path.
                if (!NameUtil.isValidPathLength(fullPath,
                        ContentPathUtil.adjustOffset(_folderPath)))
                {
                    // The full path is too long
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title, NLS.bind(
                                    UIMessages.Document_Path_Length_Error,
                                    NameUtil.maxFilePathLength()));
                    _txtName.setFocus();
                    return;
                }

                // Check that the name is valid
                if (!NameUtil.isValidName(newName, getPersonality()))
                {
                    // Which names count as valid depends on the personality supplied by QDialog,
                    // not on the name alone.
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title,
                            UIMessages.Invalid_Name);
                    _txtName.setFocus();
                    return;
                }

                // Check name conflict
                if (isFolderExist())
                {
                    // The name is conflict
                    MessageDlg.openError(getShell(),
                            UIMessages.Quickr_Dialog_Title, NLS.bind(
                                    UIMessages.Folder_Already_Exist, newName));
                    // The conflict check asks the server, so it runs last, after all the local
                    // checks have passed.
                    _txtName.setFocus();
                    return;
                }

                _name = newName;
            }
        }

        // Set description
        _description = _txtDescription.getText().trim();

        // The description is trimmed and stored even when the name is unchanged. Only this path
        // closes the dialog.
        super.okPressed();
    }

    /*
     * Get new description
     * 
     * @return New description
     */
    public String getDescription()
    {
        // Returns the description given at construction until OK succeeds.
        return _description;
    }

    /*
     * Get new name
     * 
     * @return New name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Check whether same name folder exists in system.
     * 
     * @return True means name conflict exists, otherwise false.
     */
    private boolean isFolderExist()
    {
        // Any non-null result from the existence command counts as a conflict. Every service
        // failure below is treated as no conflict, so OK is not blocked when the server cannot
        // answer.
        boolean existing = false;
        Object object = null;
        try
        {
            // Check existence
            object = new CheckItemExistenceCommand(_serverUrl, _folderPath,
                    ItemKeyType.FOLDER_PATH, _txtName.getText().trim()).execute();

            if (object != null) existing = true;
        }
        catch (ServerDisconnectedException e)
        {
            // Treated as not existing
        }
        catch (BusinessLogicException e)
        {
            // Treated as not existing
        }
        catch (LoginFailedException e)
        {
            // Treated as not existing
        }
        catch (ServiceInternalException e)
        {
            // Treated as not existing
        }

        return existing;
    }

    /**
     * Init contextual parameters
     * 
     * @param serverUrl
     *            Server URL
     * @param folderPath
     *            Parent folder path in repository
     * @param displayPath
     *            Parent folder path display to end users
     * @param name
     *            Old name
     * @param description
     *            Old description
     */
    private void init(String serverUrl, String folderPath, String displayPath,
            String name, String description)
    {
        // Server URL and parent path are required. Display path, name and description are
        // optional.
        if (serverUrl == null || folderPath == null)
            throw new NullPointerException();

        _serverUrl = serverUrl;
        _folderPath = folderPath;
        _displayPath = displayPath;
        _name = name;
        _description = description;
    }
}
