/*
 * Builds the Notes connector's page of a preference dialog as an SWT composite with two radio
 * groups. The first group chooses how attachments of sent mail are handled, and the second chooses
 * how replaced files are linked. Both are read from the "NOTES" connector entry of the
 * configuration registry and written back to it. When the stored send option is the link option, a
 * background job turns the saved server, library and folder ids into a display path, and a UI job
 * shows it. Choosing the link option or pressing Browse opens a filtered document picker, and
 * performFinish stores the picked node's server, library and folder for that job to read next
 * time.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.ConfigConstants;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.LocationUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * All widgets are built once, in the constructor through initialize(). The dialog then talks to
 * the page only through performFinish and isDirty, and getShell, inherited from Composite, serves
 * IShellProvider.
 */
public class NotesConnectorPrefPage
extends Composite 
implements IShellProvider, IPreferencePager {
        
 
    /**
     * These three radio buttons share the send group as parent, so SWT keeps at most one of them
     * selected. performFinish stores the constant that matches whichever one is selected.
     */
    private Button _onSendMailNormal;
    private Button _onSendMailSendLink;
    private Button _onSendMailPrompt;
    
    /**
     * The replace radio pair sits in its own group, so selecting one of them never clears a send
     * option.
     */
    private Button _onReplaceQKRFile;
    private Button _onReplaceQKRLink;
    
    /**
     * Holds the folder or library confirmed in the picker during this session. It stays null until
     * a pick is confirmed, and performFinish writes link settings only when it is set.
     */
    private IConcreteNode _saveAttachmentNode;
    /**
     * The picker's filter compares this string with "SHARE" and "TEAM". It is assigned after
     * initialize() returns, which is early enough because the filter runs only when a picker opens
     * from a listener.
     */
    private String _personality;


    /**
     * The constructor of preference dialog page for Notes connector
     * @param parent
     * @param personality
     */
    public NotesConnectorPrefPage( Composite parent, String personality ) {
        // Widgets are created before _personality is assigned, and no code inside initialize()
        // reads it directly.
        super( parent, SWT.NONE );
        
        // Initialize the Notes preference page content
        initialize();
        
        // Remember the technology of the user personality
        _personality = personality;
        
    }

    /**
     * Create PreferenceDialog Notes page content.
     */
    private void initialize() {
        // set the preference dialog page layout
        GridLayout gridLayout = new GridLayout();
        // Gives the page an eight-pixel margin on every side.
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        this.setLayout( gridLayout );
        // Grabs space in both directions so the page fills the area its parent layout gives it.
        this.setLayoutData( new GridData( GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH ) );
        
        // Set the preference dialog page title
        Label titleBar = null;
        titleBar = new Label( this, SWT.NONE );
        titleBar.setText( UIMessages.PreferenceDialog_Notes_Page_Title );
        titleBar.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        String fontFamilyName = JFaceResources.getDialogFont().getFontData()[0].getName();
        // The title label uses a bold font from the JFace font registry, looked up by the name of
        // the dialog font's first font data.
        titleBar.setFont( JFaceResources.getFontRegistry().getBold( fontFamilyName ) );
        
        // create the first group of "On Send Mail" option
        Group onSendMailGroup = new Group( this, SWT.NONE );
        onSendMailGroup.setText( UIMessages.PreferenceDialog_Notes_Page_On_Send_Mail_Attachment );
        // Uses two columns: radios and the label span both, while the location text and the Browse
        // button share one row.
        onSendMailGroup.setLayout( new GridLayout( 2, false ) );
        GridData layoutData = new GridData( GridData.FILL_HORIZONTAL );
        // Adds a 20-pixel gap between the group and the title or group above it.
        layoutData.verticalIndent = 20;
        onSendMailGroup.setLayoutData( layoutData );
        
        // Get the "Default mail send option" from stored Notes connector's properties
        int defaultSendOption = ( Integer ) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).getProperty( "DEFAULT_SEND_OPTION_NOTES" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        // 1. Initialize the "Notes_Send_Normal" global option
        _onSendMailNormal = new Button( onSendMailGroup, SWT.RADIO );
        _onSendMailNormal.setText( UIMessages.PreferenceDialog_Notes_Page_On_Send_Mail_Normal );
        GridData gd = new GridData( GridData.FILL_HORIZONTAL );
        gd.horizontalSpan = 2;
        _onSendMailNormal.setLayoutData( gd );
        // A radio starts selected only when the stored option equals its constant. The stored
        // value is cast to Integer and unboxed, so the property must be present; a null would
        // throw a NullPointerException.
        _onSendMailNormal.setSelection( defaultSendOption == ConfigConstants.SEND_OPTION_NOTES_NORMAL );
        
        // 2. Initialize the "Notes_Send_Link" global option
        _onSendMailSendLink = new Button( onSendMailGroup, SWT.RADIO );
        _onSendMailSendLink.setText( UIMessages.PreferenceDialog_Notes_Page_On_Send_Mail_Send_Link );
        gd = new GridData( GridData.FILL_HORIZONTAL );
        gd.horizontalSpan = 2;
        _onSendMailSendLink.setLayoutData( gd );
        _onSendMailSendLink.setSelection( defaultSendOption == ConfigConstants.SEND_OPTION_NOTES_LINK );
        
        // the label of "save attachment to" in "Send As Link" option
        Label saveToLabel = new Label( onSendMailGroup, SWT.NONE );
        saveToLabel.setText( UIMessages.PreferenceDialog_Notes_Page_Attachment_Save_Location );
        gd = new GridData( GridData.FILL_HORIZONTAL );
        gd.horizontalSpan = 2;
        // The 20-pixel indent on the label and the text below places them visually under the link
        // option.
        gd.horizontalIndent = 20;
        saveToLabel.setLayoutData( gd );
        
        // the save place label for "Send As Link" option
        final Text saveLocation = new Text( onSendMailGroup, SWT.BORDER );
        gd = new GridData( GridData.FILL_HORIZONTAL );
        gd.horizontalSpan = 1;
        gd.horizontalIndent = 20;
        saveLocation.setLayoutData( gd );      
        // Read-only, so the location changes only through the picker and never by typing.
        saveLocation.setEditable( false );
        
        // the "Browse" button to change the save location for "Send As Link" option
        final Button browseBtn = new Button( onSendMailGroup, SWT.NONE );
        gd = new GridData();
        gd.horizontalSpan = 1;
        browseBtn.setLayoutData( gd );
        browseBtn.setText( UIMessages.PreferenceDialog_Notes_Page_Browse );
        
        // init the save place label for "Send As Link" option
        if ( defaultSendOption == ConfigConstants.SEND_OPTION_NOTES_LINK ) {
            // show pending message to user first
            saveLocation.setText( UIMessages.Quickr_PendingUpdateAdapter_PendingLabel );
            
            // get full save location of Quickr server, library and folder
            final Shell shell = getShell();
            // This final buffer is filled by the worker job and read by the UI job. The UI job is
            // scheduled only after the buffer is complete, so it never sees a partial path.
            final StringBuffer saveLoc = new StringBuffer();
            // Resolving a folder may open a server session, so the work runs in a background job
            // instead of the UI thread. If it fails, no UI job is scheduled and the field keeps
            // the pending text.
            Job job = new Job( "" ) { //$NON-NLS-1$

                @Override
                protected IStatus run( IProgressMonitor monitor ) {
                    try {
                        // Reads back the server id, library id and folder path that performFinish
                        // writes for the link option.
                        String serverId = (String)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).getProperty( "SEND_SERVER_UUID" ); //$NON-NLS-1$ //$NON-NLS-2$
                        String libraryId = (String)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).getProperty( "SEND_LIBRARY_UUID" ); //$NON-NLS-1$ //$NON-NLS-2$
                        String path = (String)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).getProperty( "SEND_FOLDER_PATH" ); //$NON-NLS-1$ //$NON-NLS-2$
                        
                        // the Server Entry
                        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServerById( serverId );
                        
                        // the library entry			
                        LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary( serverEntry.getUrl(), libraryId );

                        // the folder; a library is stored with an empty folder path and has none
                        ServiceData folderData = path.length() == 0 ? new ServiceData() : TDServiceManager.getTDServiceManager()
                        		                     .createSession( serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport() )
                        		                     .getDocumentService().getFolderByPath( path );
                        // Component metadata is tried first, and the folder-specific keys below
                        // are used only when these values are null.
                        String location = (String)folderData.getData( ComponentMetaModel.COMPONENT_LOCATION );
                        String title = (String)folderData.getData( ComponentMetaModel.COMPONENT_LABEL );

                        // fall back to the folder location when no component location is set
                        if ( location == null ) {
                        	location = (String)folderData.getData( FolderMetaModel.FOLDER_LOCATION );
                        }
                        // and to the folder title when no component label is set
                        if ( title == null ) {
                        	title = (String)folderData.getData( FolderMetaModel.FOLDER_TITLE );
                        }
                    
                        // build "<library title>/<location>/<folder title>"
                        saveLoc.append( ( libraryEntry != null && libraryEntry.getTitle() != null ) ? libraryEntry.getTitle() : "" ); //$NON-NLS-1$
                        // An empty path marks a saved library, so only the library title is shown,
                        // for example "Docs".
                        if ( path.length() == 0 ) {
                        	// a library shows its title alone
                        } else if ( location == null || location.length() == 0 ) {
                        	// With a missing or empty location, library "Docs" and folder title
                        	// "Specs" give "Docs/Specs".
                        	saveLoc.append( location == null ? "" : location ); //$NON-NLS-1$
                            saveLoc.append( '/' );
                            saveLoc.append( title );
                        } else {
                            // A leading slash already separates library and location, so "Docs" +
                            // "/a/b" + "/" + "F" gives "Docs/a/b/F".
                            if ( location.startsWith( "/" ) ) { //$NON-NLS-1$
                                saveLoc.append( location == null ? "" : location ); //$NON-NLS-1$
                                saveLoc.append( '/' );
                                saveLoc.append( title );
                            } else {
                                // Without a leading slash one is inserted first, so location "a/b"
                                // also yields "Docs/a/b/F".
                                saveLoc.append( '/' );
                                saveLoc.append( location == null ? "" : location ); //$NON-NLS-1$
                                saveLoc.append( '/' );
                                saveLoc.append( title );
                            }
                        }
                        
                        // excute the follow in ui thread
                        UIJob job = new UIJob( "" ) { //$NON-NLS-1$

                            @Override
                            public IStatus runInUIThread( IProgressMonitor monitor ) {
                                // SWT widgets may only be touched on the UI thread, hence the
                                // UIJob. The page can be closed before the job runs, so disposed
                                // widgets are left alone.
                                if ( saveLocation.isDisposed() || browseBtn.isDisposed() ) {
                                    return Status.OK_STATUS;
                                }
                                // Enables the text and Browse button together, matching the link
                                // option's state.
                                saveLocation.setEnabled( true );
                                browseBtn.setEnabled( true );
                                saveLocation.setText( saveLoc.toString() );
                                return Status.OK_STATUS;
                            }
                        };
                        // Scheduled only after the buffer is fully built, as the last step of the
                        // try block.
                        job.schedule();
                    
                    
                        
                    } catch ( ServerDisconnectedException e ) {
                        // Each failure is shown in an error dialog with the exception's localized
                        // message bound into the text. BusinessLogicException also passes its
                        // details message.
                        MessageDlg.openError( shell, UIMessages.Quickr_Dialog_Title,
                                NLS.bind( UIMessages.Determine_Save_Attachment_Folder_Failed, e.getLocalizedMessage() ), false );
                    } catch ( ServiceInternalException e ) {
                        MessageDlg.openError( shell, UIMessages.Quickr_Dialog_Title,
                                NLS.bind( UIMessages.Determine_Save_Attachment_Folder_Failed, e.getLocalizedMessage() ), false );
                    } catch ( LoginFailedException e ) {
                        MessageDlg.openError( shell, UIMessages.Quickr_Dialog_Title,
                                NLS.bind( UIMessages.Determine_Save_Attachment_Folder_Failed, e.getLocalizedMessage() ), false );
                    } catch ( BusinessLogicException e ) {
                        MessageDlg.openError( shell, UIMessages.Quickr_Dialog_Title, null,
                                NLS.bind( UIMessages.Determine_Save_Attachment_Folder_Failed, e.getLocalizedMessage() ),
                                e.getDetailsMessage(), false );
                    }
                    
                    // Returns OK even after a reported failure, so the job itself never reports an
                    // error status.
                    return Status.OK_STATUS;
                }
               
            };
            // The job is scheduled while initialize() goes on building the remaining widgets, so
            // the page appears without waiting for the server.
            job.schedule();
        } else {
            // For any stored option other than link, the location controls start disabled and
            // empty.
            saveLocation.setEnabled( false );
            browseBtn.setEnabled( false );
            saveLocation.setText( "" ); //$NON-NLS-1$
        }
        
        // 3. Initialize the "Notes_Send_Prompt" global option
        _onSendMailPrompt = new Button( onSendMailGroup, SWT.RADIO );
        _onSendMailPrompt.setText( UIMessages.PreferenceDialog_Notes_Page_On_Send_Mail_Propmt );
        gd = new GridData( GridData.FILL_HORIZONTAL );
        gd.horizontalSpan = 2;
        _onSendMailPrompt.setLayoutData( gd );
        // If the stored value matches none of the three constants, no send radio starts selected,
        // and performFinish then writes no send option.
        _onSendMailPrompt.setSelection( defaultSendOption == ConfigConstants.SEND_OPTION_NOTES_PROMPT );
        
        
        // create the second group for "On Replace Mail" option
        Group onReplaceMailGroup = new Group( this, SWT.NONE );
        onReplaceMailGroup.setText( UIMessages.PreferenceDialog_Notes_Page_On_Replace_Mail );
        onReplaceMailGroup.setLayout( new GridLayout() );
        layoutData = new GridData( GridData.FILL_HORIZONTAL );
        layoutData.verticalIndent = 20;
        onReplaceMailGroup.setLayoutData( layoutData );
        
        // Read the same way as the send option, so it must also be present as an Integer.
        int defaultLinkOption = ( Integer ) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).getProperty( "DEFAULT_LINK_OPTION_NOTES" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        // 1. The "Notes_Link_QKR_File" option for "On Replace Mail" option
        _onReplaceQKRFile = new Button( onReplaceMailGroup, SWT.RADIO );
        _onReplaceQKRFile.setText( UIMessages.PreferenceDialog_Notes_Page_On_Replace_QKR_File );
        _onReplaceQKRFile.setLayoutData( new GridData() );
        // As with the send group, an unknown stored value leaves both radios unselected, and
        // performFinish then writes no link option.
        _onReplaceQKRFile.setSelection( defaultLinkOption == ConfigConstants.LINK_OPTION_NOTES_QKR_FILE );
        
        // 2. The "Notes_Link_QKR_Link" option for "On Replace Mail" option
        _onReplaceQKRLink = new Button( onReplaceMailGroup, SWT.RADIO );
        _onReplaceQKRLink.setText( UIMessages.PreferenceDialog_Notes_Page_On_Replace_QKR_Link );
        _onReplaceQKRLink.setLayoutData( new GridData() );
        _onReplaceQKRLink.setSelection( defaultLinkOption == ConfigConstants.LINK_OPTION_NOTES_QKR_LINK );
        
        
        // add selection listener for "Notes_Send_Normal" global option
        _onSendMailNormal.addSelectionListener( new SelectionAdapter(  ) {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                // SWT sends selection events to both the newly selected and the deselected radio.
                // Each listener therefore acts only when its own button is now selected.
                if ( _onSendMailNormal.getSelection() ) {
                    saveLocation.setEnabled( false );
                    browseBtn.setEnabled( false );
                    saveLocation.setText( "" ); //$NON-NLS-1$
                }
            }
        } );
        
        // add selection listener for "Notes_Send_Link" global option
        _onSendMailSendLink.addSelectionListener( new SelectionAdapter(  ) {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                // The link option needs a save location, so selecting it always opens the picker
                // first.
                if ( _onSendMailSendLink.getSelection() ) {
                    // prompt user to choose the folder where attachments of sent mails are saved
                    DocumentPickerDialog dialog = new NotePrefDocumentPickerDialog( getShell(), false );
                    // Confirming stores the picked node and shows its location; cancelling moves
                    // the selection to the prompt option.
                    if ( dialog.open() == DocumentPickerDialog.OK ) {
                    	_saveAttachmentNode = dialog.getSelectedItem();
                        String server_url = _saveAttachmentNode.getServer().getServerUrl();
                        // The display text comes from LocationUtil, using the library entry
                        // registered under the node's server URL and path together with the node
                        // itself.
                        String path = LocationUtil.adjustLocation( ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath( server_url, _saveAttachmentNode.getPath() ), _saveAttachmentNode );
                        saveLocation.setEnabled( true );
                        browseBtn.setEnabled( true );
                        saveLocation.setText( path );
                    } else {
                        // setSelection does not fire selection events, so the prompt listener does
                        // not run for this change.
                        _onSendMailSendLink.setSelection( false );
                        _onSendMailPrompt.setSelection( true );
                    }
                }
            }
        } );
        
        // add selection listener for "Notes_Send_Prompt" global option
        _onSendMailPrompt.addSelectionListener( new SelectionAdapter(  ) {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                if ( _onSendMailPrompt.getSelection() ) {
                    saveLocation.setEnabled( false );
                    browseBtn.setEnabled( false );
                    saveLocation.setText( "" ); //$NON-NLS-1$
                }
            }
        } );
        
        // add selection listener for the "Browse" button
        browseBtn.addSelectionListener( new SelectionAdapter(  ) {
            @Override
            public void widgetSelected( SelectionEvent e ) {
                // Browse repeats the link listener's picking. A confirmed pick replaces
                // _saveAttachmentNode, and a cancel switches the selection to the prompt option,
                // as cancelling the first pick does.
                DocumentPickerDialog dialog = new NotePrefDocumentPickerDialog( getShell(), false );
                if ( dialog.open() == DocumentPickerDialog.OK ) {
                	_saveAttachmentNode = dialog.getSelectedItem();
                    String server_url = _saveAttachmentNode.getServer().getServerUrl();
                    String path = LocationUtil.adjustLocation( ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath( server_url, _saveAttachmentNode.getPath() ), _saveAttachmentNode );
                    saveLocation.setEnabled( true );
                    browseBtn.setEnabled( true );
                    saveLocation.setText( path );
                } else {
                    _onSendMailSendLink.setSelection( false );
                    _onSendMailPrompt.setSelection( true );
                }       
            }
        } );
    }

    /* (non-Javadoc)
     * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#performFinish()
     */
    @Override
    public boolean performFinish() {
        
        //Save the "Default mail send option" to the Notes connector properties
        if ( _onSendMailNormal.getSelection() ) {
            // For normal send only the option value is stored; earlier server, library and folder
            // values stay in the entry.
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "DEFAULT_SEND_OPTION_NOTES", new Integer( ConfigConstants.SEND_OPTION_NOTES_NORMAL ) ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( _onSendMailSendLink.getSelection() ) {
            // With no pick in this session nothing is written, so the link option and location
            // stored earlier stay as they were.
            if ( _saveAttachmentNode != null ) {
                String serverURL = _saveAttachmentNode.getServer().getServerUrl();
                // The server id comes from the registry entry for the node's server URL. The
                // library entry is looked up by that URL and the node's path.
                String serverId = ConfigurationRegistry.getConfigurationRegistry().getServer( serverURL ).getId();
                LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath( serverURL, _saveAttachmentNode.getPath() );
                ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "DEFAULT_SEND_OPTION_NOTES", new Integer( ConfigConstants.SEND_OPTION_NOTES_LINK ) ); //$NON-NLS-1$ //$NON-NLS-2$
                // A library is saved with an empty folder name and path, which stand for its root.
                ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "SEND_FOLDER_NAME", _saveAttachmentNode instanceof DocumentLibrary ? "" : _saveAttachmentNode.getLabel() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // The job in initialize() treats this empty path as a library and shows only the
                // library title.
                ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "SEND_FOLDER_PATH", _saveAttachmentNode instanceof DocumentLibrary ? "" : _saveAttachmentNode.getPath() ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "SEND_LIBRARY_NAME", entry.getDisplayName() ); //$NON-NLS-1$ //$NON-NLS-2$
                // Stores the library id that the job passes, with the server URL, to getLibrary to
                // find the library title.
                ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "SEND_LIBRARY_UUID", entry.getId() ); //$NON-NLS-1$ //$NON-NLS-2$
                // Stores the server id that the job resolves through getServerById to get the URL
                // and credentials for its session.
                ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "SEND_SERVER_UUID", serverId ); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        else if ( _onSendMailPrompt.getSelection() ) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "DEFAULT_SEND_OPTION_NOTES", new Integer( ConfigConstants.SEND_OPTION_NOTES_PROMPT ) ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        //Save the "link option for replacing qkr file" to the Notes connector properties
        if ( _onReplaceQKRFile.getSelection() ) {
            // The replace option is saved on its own, whatever send option was chosen.
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "DEFAULT_LINK_OPTION_NOTES", new Integer( ConfigConstants.LINK_OPTION_NOTES_QKR_FILE ) ); //$NON-NLS-1$ //$NON-NLS-2$
        } else if ( _onReplaceQKRLink.getSelection() ) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry( "NOTES" ).setProperty( "DEFAULT_LINK_OPTION_NOTES", new Integer( ConfigConstants.LINK_OPTION_NOTES_QKR_LINK ) ); //$NON-NLS-1$ //$NON-NLS-2$
        }     
        // Returns true after every run, whichever branches were taken.
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.documents.connector.ui.dialog.pref.IPreferencePager#isDirty()
     */
    @Override
    public boolean isDirty() {
        // Reports the page as changed regardless of what the user did.
        return true;
    }
    
    /**
     * @ClassName: NotePrefDocumentPickerDialog 
     * @Description:Filter the folder tree to the share/team folders matching the personality.
     */
    class NotePrefDocumentPickerDialog extends DocumentPickerDialog {
        /**
         * Passes allowMultiple on unchanged. This page always passes false, and its listeners read
         * a single item with getSelectedItem.
         */
        NotePrefDocumentPickerDialog( Shell parentShell, boolean allowMultiple ) {
            super( parentShell, allowMultiple );
        }

        @Override
        protected void configureDocumentTree( TreeViewer treeViewer ) {
            // As an inner class, the filter reads the outer page's _personality. Share folders are
            // shown only for "SHARE" and team folders only for "TEAM"; folders of any other type
            // are hidden, and every non-folder element is kept. With "TEAM", for example, share
            // folders disappear while libraries and team folders stay.
            treeViewer.addFilter( new ViewerFilter() {
                @Override
                public boolean select( Viewer viewer, Object parentElement, Object element ) {
                    if ( element instanceof DocumentLibraryFolder ) {
                    	// for shared folder
                        if ( Model.LIBRARY_FOLDER_TYPE_SHARE == ( ( DocumentLibraryFolder ) element ).getType() ) {
                            return "SHARE".equals( _personality ); //$NON-NLS-1$
                            
                        // for team folder
                        } else if (  Model.LIBRARY_FOLDER_TYPE_TEAM == ( ( DocumentLibraryFolder ) element ).getType() ) {
                            return "TEAM".equals( _personality ); //$NON-NLS-1$
                            
                        // other folder types are hidden
                        } else {
                        	return false;
                        }
                       
                    } else {
                    	return true;
                    }
                }
           } );
        }
    }
}
