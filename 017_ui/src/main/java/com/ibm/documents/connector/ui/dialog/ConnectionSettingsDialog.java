/*
 * Lets the user edit a saved server connection. The user picks its URL, can change the user id,
 * password and remember-password choice, can remove the server, and can add, remove or inspect the
 * libraries connected under it. createDialogArea builds the widgets and wires listeners that share
 * two pieces of state: the combo text naming the current server, and _selectedLibraryEntry, which
 * only the library table's selection listener sets. Credential fields and the library Add and
 * Remove buttons stay disabled until a server is picked from the combo. Removals go to
 * ConfigurationRegistry at once and mark the model's team, entry and share nodes as unloaded,
 * while credential changes are saved or validated only in okPressed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.DocumentLibraryTableView;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog is used to modify the existing connection.
 */
public class ConnectionSettingsDialog extends QDialog
{
    /**
     * The selected library entry.
     */
    private LibraryEntry _selectedLibraryEntry;

    /**
     * Text for user id.
     */
    private Text _txtUserID;

    /**
     * Text for password.
     */
    private Text _txtPassword;
    
    /**
     * Check button for whether to save password or not.
     */
    private Button _btnSavePwd;
    
    /**
     * The combo that listing all the registered server.
     */
    private Combo _serverUrlCombo;

    
    /**
     * Constructor for ConnectionSettingsDialog.
     * 
     * @param parentShell
     *            the parent shell
     */
    public ConnectionSettingsDialog( Shell parentShell )
    {
        super(parentShell);
    }


    /**
     * Constructor for ConnectionSettingsDialog.
     * 
     * @param parentShell
     * @param title
     * @param img
     */
    public ConnectionSettingsDialog( final Shell parentShell, final String title, final Image img )
    {
        super(parentShell, title, img);
    }


    /**
     * Creates the contents of the dialog.
     * 
     * @param parent
     *            the parent composite
     * @return the contents
     */
    protected Control createDialogArea( final Composite parent )
    {
        // The superclass dialog area hosts a single composite whose contents are laid out on a
        // four-column grid.
        Composite bodyComposite = (Composite) super.createDialogArea(parent);

        GridData griddata = null;

        // main composite
        Composite mainBodyComposite = new Composite(bodyComposite, SWT.NONE);
        // Four equal columns: every row spans all four except the bottom button row, where
        // Properties, a hidden spacer, Add and Remove take one column each.
        GridLayout gridLayout = new GridLayout(4, true);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        mainBodyComposite.setLayout(gridLayout);
        mainBodyComposite.setLayoutData(griddata);

        // label for connect server
        Label lblConnectedServer = new Label(mainBodyComposite, SWT.NONE);
        griddata = new GridData(GridData.FILL_HORIZONTAL);
        griddata.horizontalSpan = 4;
        lblConnectedServer.setLayoutData(griddata);
        lblConnectedServer.setText(UIMessages.ConnectionSettingsDlg_Server);

        // combo box for switch connection to different server
        _serverUrlCombo = new Combo(mainBodyComposite, SWT.NONE);
        griddata = new GridData(GridData.FILL_HORIZONTAL);
        griddata.horizontalSpan = 4;
        _serverUrlCombo.setLayoutData(griddata);
        // The combo is filled only here, from the registry's server list as it stands when the
        // dialog area is created.
        ServerEntry[] serverEntries = ConfigurationRegistry.getConfigurationRegistry().getServers();
        for (int i = 0; i < serverEntries.length; i++)
        {
            _serverUrlCombo.add(serverEntries[i].getUrl());
            // Each item's ServerEntry is stored as widget data keyed by its URL string, so
            // listeners can look up the entry from the combo text alone.
            _serverUrlCombo.setData(serverEntries[i].getUrl(), serverEntries[i]);
        }

        // Button for remove an existing connection
        Button btnRemoveConnection = new Button(mainBodyComposite, SWT.NONE);
        griddata = new GridData();
        griddata.horizontalSpan = 4;
        btnRemoveConnection.setLayoutData(griddata);
        btnRemoveConnection.setText(UIMessages.ConnectionSettingsDlg_Remove_Connection);

        // group for the connection information
        Group connGroup = new Group(mainBodyComposite, SWT.NONE);
        connGroup.setText(UIMessages.ConnectionSettingsDlg_Connection_Group_Text);
        // The group uses a one-column grid, so each label, field and the checkbox sits on its own
        // line.
        connGroup.setLayout(new GridLayout());
        griddata = new GridData(GridData.FILL_BOTH);
        griddata.horizontalSpan = 4;
        connGroup.setLayoutData(griddata);

        Label lblUserId = new Label(connGroup, SWT.NONE);
        lblUserId.setText(UIMessages.ConnectionSettingsDlg_User_Id);
        lblUserId.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        _txtUserID = new Text(connGroup, SWT.BORDER);
        griddata = new GridData();
        griddata.widthHint = 120;
        griddata.minimumWidth = 120;
        _txtUserID.setLayoutData(griddata);
        // The user id, password and checkbox start empty and disabled; the combo selection
        // listener fills and enables them.
        _txtUserID.setEnabled(false);

        Label lblPasswrd = new Label(connGroup, SWT.NONE);
        lblPasswrd.setText(UIMessages.ConnectionSettingsDlg_Password);
        lblPasswrd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        _txtPassword = new Text(connGroup, SWT.PASSWORD | SWT.BORDER);
        griddata = new GridData();
        griddata.widthHint = 120;
        griddata.minimumWidth = 120;
        _txtPassword.setLayoutData(griddata);
        _txtPassword.setEnabled(false);

        _btnSavePwd = new Button(connGroup, SWT.CHECK);
        _btnSavePwd.setText(UIMessages.ConnectionSettingsDlg_Remember_Password);
        _btnSavePwd.setLayoutData(new GridData());

        _btnSavePwd.setEnabled(false);

        // label for connected place
        Label lblConnectedPlace = new Label(mainBodyComposite, SWT.NONE);
        griddata = new GridData(GridData.FILL_HORIZONTAL);
        griddata.horizontalSpan = 4;
        lblConnectedPlace.setLayoutData(griddata);
        lblConnectedPlace.setText(UIMessages.ConnectionSettingsDlg_Connected_Places);

        // table for connected places
        final DocumentLibraryTableView libTable = new DocumentLibraryTableView(mainBodyComposite);
        griddata = new GridData(GridData.FILL_BOTH);
        // Size hints keep the table at least 100 pixels high and 200 wide even when no libraries
        // are listed.
        griddata.heightHint = 100;
        griddata.minimumHeight = 100;
        griddata.widthHint = 200;
        griddata.minimumWidth = 200;
        griddata.horizontalSpan = 4;
        libTable.setLayoutData(griddata);

        // button to show the properties of the selected library
        final Button btnLibProperty = new Button(mainBodyComposite, SWT.NONE);
        btnLibProperty.setText(UIMessages.ConnectionSettingsDlg_Button_Property_Text);
        btnLibProperty.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Only the table selection listener enables this button, once a library row is selected.
        btnLibProperty.setEnabled(false);

        // The invisible button still occupies the second grid cell, which pushes Add and Remove
        // into the third and fourth columns.
        Button btnDummy = new Button(mainBodyComposite, SWT.NONE);
        btnDummy.setVisible(false);

        // button to add new connected library
        final Button btnAddLibrary = new Button(mainBodyComposite, SWT.NONE);
        btnAddLibrary.setText(UIMessages.ConnectionSettingsDlg_Button_Add_Text);
        btnAddLibrary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Add and Remove stay disabled until a server is selected in the combo, and they are
        // disabled again when that server's connection is removed.
        btnAddLibrary.setEnabled(false);

        // button to remove selected library
        final Button btnRemoveLibrary = new Button(mainBodyComposite, SWT.NONE);
        btnRemoveLibrary.setText(UIMessages.ConnectionSettingsDlg_Button_Remove_Text);
        btnRemoveLibrary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        btnRemoveLibrary.setEnabled(false);
        
        
        // register all kinds of listener
        btnRemoveLibrary.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent event )
            {
                // The server is taken from the combo text rather than a stored ServerEntry; at the
                // end the table is reloaded for this URL even when nothing was removed.
                String selectedServer = _serverUrlCombo.getText().trim();
                
                // prevent error from the invalid selection
                if ( _selectedLibraryEntry != null && selectedServer != null )
                {
                    // Removal asks twice: the first confirmation removes the library from the
                    // registry, and the second decides whether its local cache folder is deleted
                    // too, so declining the second keeps the files.
                    if ( MessageDlg.openConfirm( getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.RemoveLibrary_Confirm_Remove ) )
                    {
                        // The library is removed by its id under the selected server's URL.
                        ConfigurationRegistry.getConfigurationRegistry().removeLibrary( selectedServer, _selectedLibraryEntry.getId() );

                        // refresh the view
                        ModelManager.getModelManager().getTeamNode().setLoaded( false );
                        ModelManager.getModelManager().getEntryNode().setLoaded( false );
                        ModelManager.getModelManager().getShareNode().setLoaded( false );
                        
                        // Name, title and local path are read from the in-memory entry, which is
                        // still a normal object after its registry record has been removed.
                        String name = _selectedLibraryEntry.getDisplayName();
                        String title = _selectedLibraryEntry.getTitle();
                        String localPath = _selectedLibraryEntry.getLocalPath();
                        if ( MessageDlg.openConfirm( getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind( UIMessages.RemoveLibrary_Confirm_Delete, name, localPath ) ) )
                        {
                            DiskCacheUtil.deleteCache( localPath, 1 );
                            // user clicks ok button lets check if folder got deleted or not
                            // If not then show error
                            if ( new File( localPath ).exists() )
                            {
                                MessageDlg.openError( getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind( UIMessages.Delete_Local_Cache_Failed, title ) );
                            }
                        }
                    }
                }

                // refresh library list
                libTable.getViewer().setInput( ConfigurationRegistry.getConfigurationRegistry().getLibraries( selectedServer ) );
            }

        });

        btnAddLibrary.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent event )
            {
                // As in the remove handler, the URL comes from the combo text; the add dialog
                // receives it, and the table is reloaded only when that dialog closes with OK.
                String selectedServer = _serverUrlCombo.getText().trim();
             
                if ( selectedServer != null )
                {
                    AddLibraryDialog addLibraryDialog = new AddLibraryDialog( ( (Button) event.getSource() ).getShell(), selectedServer );

                    if ( addLibraryDialog.open() == Window.OK )
                    {
                        // refresh library list
                        libTable.getViewer().setInput( ConfigurationRegistry.getConfigurationRegistry().getLibraries( selectedServer ) );
                    }
                }

            }

        });

        btnLibProperty.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent event )
            {
                // prevent error originate from invalid selection
                if ( _selectedLibraryEntry != null )
                {
                    // Only the display name is read back from the property dialog after OK.
                    LibraryPropertyDialog dialog = new LibraryPropertyDialog( ( (Button) event.getSource() ).getShell(), _selectedLibraryEntry, null, null );

                    if ( dialog.open() == Window.OK )
                    {
                        String originalDspName = _selectedLibraryEntry.getDisplayName();
                        String updatedDspName = dialog.getName();

                        // The names are compared through a CollatorDelegate rather than
                        // String.equals, and nothing is written when they count as equal.
                        if ( !new CollatorDelegate(1).equals( originalDspName, updatedDspName ) )
                        {
                            // The new name is set on the selected table element itself and then
                            // persisted; a null result from updateLibrary is reported as a
                            // registry access error.
                            _selectedLibraryEntry.setDisplayName( updatedDspName );

                            // update information
                            if ( ConfigurationRegistry.getConfigurationRegistry().updateLibrary( _selectedLibraryEntry ) == null )
                            {
                                MessageDlg.openError( ( (Button) event.getSource() ).getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Access_Local_Registry_Failed );
                            }
                        }
                    }
                }

            }

        });
        
        _serverUrlCombo.addSelectionListener( new SelectionAdapter(){
            
            public void widgetSelected( final SelectionEvent event )
            {
                Combo source = (Combo) event.getSource();
                // The entry is found by the trimmed combo text through the data stored when the
                // combo was filled; its user id, password and remember flag are then copied into
                // the fields.
                ServerEntry selectedServerEntry = (ServerEntry) source.getData( source.getText().trim() );
                
                _txtUserID.setText( selectedServerEntry.getUserId() );
                _txtUserID.setEnabled( true );
                
                _txtPassword.setText( selectedServerEntry.getPassword() );
                _txtPassword.setEnabled( true );
                
                _btnSavePwd.setSelection( selectedServerEntry.isRememberPassword() );
                _btnSavePwd.setEnabled( true );
                
                // refresh library list
                libTable.getViewer().setInput( ConfigurationRegistry.getConfigurationRegistry().getLibraries( selectedServerEntry.getUrl() ) );
                // Selecting a server loads its libraries and enables Add and Remove, while
                // Properties waits for a table selection.
                btnAddLibrary.setEnabled( true );
                btnRemoveLibrary.setEnabled( true );
            }
        });

        btnRemoveConnection.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( final SelectionEvent event )
            {
                String selectedServerURL = _serverUrlCombo.getText().trim();
                
                // Nothing happens when the combo text is empty, for example right after a previous
                // removal cleared it.
                if ( selectedServerURL.length() != 0 )
                {
                    if ( MessageDlg.openConfirm( getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.RemoveServer_Confirm_Remove ) )
                    {
                        // The server is removed from the registry by URL before any widget is
                        // reset.
                        ConfigurationRegistry.getConfigurationRegistry().removeServer( selectedServerURL );
                        
                        // refresh the tree
                        ModelManager.getModelManager().getTeamNode().setLoaded( false );
                        ModelManager.getModelManager().getEntryNode().setLoaded( false );
                        ModelManager.getModelManager().getShareNode().setLoaded( false );
                        
                        // refresh the combo box
                        if ( _serverUrlCombo.getSelectionIndex() >= 0 )
                        {
                            // getSelectionIndex is -1 when the text was typed rather than picked;
                            // then no item is removed and only the text is cleared.
                            _serverUrlCombo.remove( _serverUrlCombo.getSelectionIndex() );
                        }
                        _serverUrlCombo.setText( "" );
                        
                        // refresh the login information group
                        _txtUserID.setText( "" );
                        _txtUserID.setEnabled( false );
                        
                        _txtPassword.setText( "" );
                        _txtPassword.setEnabled( false );
                        
                        _btnSavePwd.setSelection( false );
                        _btnSavePwd.setEnabled( false );
                        
                        // disable the buttons that related to connection
                        btnAddLibrary.setEnabled( false );
                        btnRemoveLibrary.setEnabled( false );
                        // Properties is disabled along with Add and Remove because the table is
                        // emptied next.
                        btnLibProperty.setEnabled( false );
                        
                        // clean the local library list
                        libTable.getViewer().setInput( null );
                    }
                }
            }
        });
        
        // enable the property button according to the table selection
        libTable.addSelectionChangedListener( new ISelectionChangedListener(){
            
            public void selectionChanged( final SelectionChangedEvent event )
            {
                // An empty selection clears _selectedLibraryEntry, which makes the remove and
                // property handlers skip their work; with several rows selected, only the first is
                // used.
                if( event.getSelection().isEmpty() ) {
                    btnLibProperty.setEnabled( false );
                    _selectedLibraryEntry = null;
                } else {
                    btnLibProperty.setEnabled( true );
                    _selectedLibraryEntry = (LibraryEntry) ( (IStructuredSelection) event.getSelection() ).getFirstElement();
                }
            }

        });

        return mainBodyComposite;
    }


    /*
     * NON-JAVADOC
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed()
    {
        // The combo text decides what is saved: empty text, as left by removing the connection,
        // goes straight to closing the dialog.
        String selectedServerURL = _serverUrlCombo.getText().trim();
        // save all the modification if connection has not been removed
        if ( selectedServerURL.length() != 0 )
        {
            String userId = _txtUserID.getText().trim();
            String pwd = _txtPassword.getText();
            boolean savePwd = _btnSavePwd.getSelection();
            
            ServerEntry selectedServerEntry = ConfigurationRegistry.getConfigurationRegistry().getServer( selectedServerURL );
            // A URL that is not in the registry has nothing to save, so the dialog closes.
            if ( selectedServerEntry == null )
            {
                super.okPressed();
                return;
            }
            // When the user id and password both match the stored ones, only the remember choice
            // is saved; for example, with the checkbox cleared the entry gets the flag false and
            // an empty password.
            if ( new CollatorDelegate(true).equals( userId, selectedServerEntry.getUserId() ) && new CollatorDelegate().equals( pwd, selectedServerEntry.getPassword() ) )
            {
                selectedServerEntry.setRememberPassword( savePwd );            
                selectedServerEntry.setPassword( savePwd ? pwd : "" );
                
                // The updated entry is written back to the registry, and this path does not
                // contact the server.
                ConfigurationRegistry.getConfigurationRegistry().updateServer( selectedServerEntry );
            }
            else
            {
                // Changed credentials are checked against the server, using the entry's
                // authentication module, personality and transport, before the dialog may close.
                if ( !TDServiceSession.validateConnection( selectedServerURL, userId, pwd, savePwd, selectedServerEntry.getAuthModuleId(), selectedServerEntry.getServicePersonality(), selectedServerEntry.getServiceTransport() ) )
                {
                    MessageDlg.openInformation( this.getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed );
                    // Returning without calling super.okPressed keeps the dialog open so the user
                    // can correct the login.
                    return;
                }
            }
        }
        
        // Reached when there was nothing to save, after the unchanged-credential save, or after a
        // successful validation.
        super.okPressed();
    }
}
