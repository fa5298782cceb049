/*
 * Shows where a document will be sent, either a folder within a library or a library alone, with a
 * matching icon and a link that opens a document picker to change it. When no usable node is
 * passed in, it reads the send folder, library and server from the "NOTES" connector entry in the
 * configuration registry and builds a folder or library node from them. Picking a location
 * replaces the node returned by getSelectedFolder and updates the labels and icon. If the picker
 * reports its default-location option, the choice is also written back to that connector entry.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog2;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * 
 * The FolderSelectionWidget allows updating the default location for sending a document with the
 * <code>DocumentPickerDialog2</code>.
 */

public class FolderSelectionWidget extends QWidget {

  /**
   * Holds the current send location. From the constructor or the configuration it is a folder or a
   * library; after a picker choice it is whatever node the dialog returns. It stays null when no
   * node is passed and no send library name is configured.
   */
  private IConcreteNode _saveLocationNode;
  private Label _folderImage;
  private CLabel _selectedFolder;
  private CLabel _selectedLibrary;
  private Label _in;
  private Link _changeLocation;

  public FolderSelectionWidget(Composite parent, IConcreteNode concreteNode) {
    super(parent, SWT.NONE);
    // Any other kind of node is ignored. That leaves the field null, so initialize falls back to
    // the configured send location.
    if (concreteNode != null && (concreteNode instanceof DocumentFolder || concreteNode instanceof DocumentLibrary)) {
      _saveLocationNode = concreteNode;
    }
    initialize();
  }

  private void initialize() {
    // initialize the folder section
    GridLayout mainLayout = new GridLayout();
    mainLayout.marginBottom = 0;
    mainLayout.marginTop = 0;
    mainLayout.marginLeft = 0;
    mainLayout.marginRight = 0;
    mainLayout.marginHeight = 0;
    mainLayout.marginWidth = 0;

    setLayout(mainLayout);
    Composite composite = new Composite(this, SWT.NONE);
    GridLayout gl_composite = new GridLayout(2, false);
    gl_composite.marginRight = 0;
    gl_composite.marginBottom = 0;
    gl_composite.marginTop = 0;
    gl_composite.marginLeft = 0;
    gl_composite.verticalSpacing = 0;
    GridData d_composite = new GridData(GridData.FILL_BOTH);
    composite.setLayout(gl_composite);
    composite.setLayoutData(d_composite);
    _folderImage = new Label(composite, SWT.NONE);
    GridData d_folderImage = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    GridLayout gl_folderImage = new GridLayout(1, false);
    gl_folderImage.marginBottom = 0;
    gl_folderImage.marginTop = 0;
    gl_folderImage.marginLeft = 0;
    gl_folderImage.marginRight = 0;
    _folderImage.setLayoutData(d_folderImage);
    Composite composite_1 = new Composite(composite, SWT.NONE);
    GridLayout gl_composite_1 = new GridLayout();
    gl_composite_1.marginBottom = 0;
    gl_composite_1.marginTop = 0;
    gl_composite_1.marginLeft = 0;
    gl_composite_1.marginRight = 0;
    GridData d_composite_1 = new GridData(GridData.FILL_BOTH);
    composite_1.setLayout(gl_composite_1);
    composite_1.setLayoutData(d_composite_1);
    _selectedFolder = new CLabel(composite_1, SWT.NONE);
    GridData d_selectedFolder = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
    _selectedFolder.setLayoutData(d_selectedFolder);

    _selectedFolder.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));

    String name;

    // With no node, the folder text comes from configuration. For a folder node, the location and
    // label are joined with a slash: location "Projects" and label "Reports" give
    // "Projects/Reports". A folder with no location shows only its label.
    if (_saveLocationNode == null) {
      ConnectorEntry nce = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
      name = (String) nce.getProperty("SEND_FOLDER_NAME");
    } else {
      if (_saveLocationNode instanceof DocumentFolder) {
        String path = _saveLocationNode.getLocation();
        name = _saveLocationNode.getLabel();
        if (name != null || path != null) {
          name = path != null ? path + "/" + name : name;
        }
      } else {
        // A library has no folder name
        name = null;
      }
    }

    // A non-empty folder name selects the folder icon. A null or empty name selects the library
    // icon.
    if (name != null && name.length() != 0) {
      showFolderImage(true);
    } else {
      showFolderImage(false);
    }

    Composite composite_2 = new Composite(composite_1, SWT.NONE);
    GridLayout gl_composite_2 = new GridLayout(2, false);
    gl_composite_2.horizontalSpacing = 0;
    gl_composite_2.marginLeft = 0;
    gl_composite_2.marginRight = 0;
    composite_2.setLayout(gl_composite_2);
    GridData d_composite_2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
    composite_2.setLayoutData(d_composite_2);

    _in = new Label(composite_2, SWT.NONE);
    GridData d_in = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    _in.setLayoutData(d_in);
    _in.setText(UIMessages.Folder_Selection_Widget_Label_In);
    _selectedLibrary = new CLabel(composite_2, SWT.NONE);
    GridData d_selectedLibrary = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
    _selectedLibrary.setLayoutData(d_selectedLibrary);

    _selectedLibrary.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));

    String libraryTitle = null;
    if (_saveLocationNode == null) {
      ConnectorEntry nce = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
      libraryTitle = (String) nce.getProperty("SEND_LIBRARY_NAME");
    } else {
      // The library title is the name of the registry entry found by the node's server URL and
      // path, not the node's own label.
      String connectedServerURL = _saveLocationNode.getServer().getServerUrl();
      LibraryEntry le = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(connectedServerURL,
          _saveLocationNode.getPath());
      libraryTitle = le.getName();
    }
    // With no library title, the prompt text is shown instead. The configured default node is
    // built only when a title exists and no node was given.
    if (libraryTitle == null) {
      libraryTitle = new String(UIMessages.Folder_Selection_Widget_SelectFolder);
    } else if (_saveLocationNode == null) {

      // This runs only when no node was passed to the constructor, so the save location is
      // built from the configured send server, library and folder.
      ServiceData sd = new ServiceData();

      ConnectorEntry ce = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
      String serverId = (String) ce.getProperty("SEND_SERVER_UUID");
      ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServerById(serverId);
      // The server is rebuilt from the URL of the registry entry whose id is stored as
      // SEND_SERVER_UUID.
      Server connectedServer = new Server(se.getUrl());
      sd.setData(ComponentMetaModel.COMPONENT_ID, ce.getProperty("SEND_LIBRARY_UUID"));
      sd.setData(ComponentMetaModel.COMPONENT_LABEL, ce.getProperty("SEND_LIBRARY_NAME"));
      // The registry entry is looked up by server URL and library id, and its remote path becomes
      // the component path of the new node.
      LibraryEntry le = ConfigurationRegistry.getConfigurationRegistry().getLibrary(connectedServer.getServerUrl(), 
          (String)ce.getProperty("SEND_LIBRARY_UUID"));
      sd.setData(ComponentMetaModel.COMPONENT_PATH, le.getRemotePath());  
      
      // A non-empty name yields a folder node; a null or empty name yields a library
      // node.
      if (name != null && name.length() != 0) {
        sd.setData(FolderMetaModel.FOLDER_PATH, ce.getProperty("SEND_FOLDER_PATH"));
        sd.setData(FolderMetaModel.FOLDER_LABEL, ce.getProperty("SEND_FOLDER_NAME"));
        _saveLocationNode = new DocumentFolder(connectedServer, sd);
      } else {
        _saveLocationNode = new DocumentLibrary(connectedServer, sd);
      }
    }

    // All labels exist by this point. A null or empty name hides the "in" and library labels and
    // shows the library title in the folder label.
    updateFolderAndLibraryName(name, libraryTitle);

    _changeLocation = new Link(composite_1, SWT.NONE);
    GridData d_changeLocation = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    _changeLocation.setLayoutData(d_changeLocation);
    // The anchor tags make the message text render as a clickable link.
    _changeLocation.setText("<A>" + UIMessages.Folder_Selection_Widget_Link_ChangeLocation + "</A>");

    SelectionAdapter changeLocationListener = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        boolean connectToAnyServer = false;
        DocumentPickerDialog2 dialog = new DocumentPickerDialog2(getShell(), connectToAnyServer);
        // Cancelling the dialog leaves the location, labels and configuration unchanged.
        if (dialog.open() == IDialogConstants.OK_ID) {
          _saveLocationNode = dialog.getSelectedItem();
          String connectedServerURL = _saveLocationNode.getServer().getServerUrl();
          LibraryEntry le = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(connectedServerURL,
              _saveLocationNode.getPath());
          ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(connectedServerURL);
          String name = null;
          String path = _saveLocationNode.getLocation();
          String folderName = _saveLocationNode.getLabel();
          name = folderName;
          // With neither a location nor a label, the display name falls back to the library title.
          // Otherwise location and label are joined as in initialize.
          if (folderName == null && path == null) {
            name = le.getTitle();
          } else {
            name = path != null ? path + "/" + name : name;
          }
          // For a library choice, only the library title is shown. If the default-location option
          // is set, the folder name and path are stored as empty strings.
          if (_saveLocationNode instanceof DocumentLibrary) {
            // No sub-folder to display
            updateFolderAndLibraryName(null, le.getTitle());
            if (dialog.getDefaultLocationSelected()) {
              updateConfigurationRegistry("", "", //$NON-NLS-1$//$NON-NLS-2$
                  le.getId(), le.getName(), server);
            }
            showFolderImage(false);
          } else if (_saveLocationNode instanceof DocumentFolder) {
            updateFolderAndLibraryName(name, le.getTitle());
            String id = _saveLocationNode.getPath();
            String label = _saveLocationNode.getLabel();
            if (dialog.getDefaultLocationSelected()) {
              updateConfigurationRegistry(label, id, le.getId(), le.getName(), server);
            }
            showFolderImage(true);
          }
        }
      }
    };

    _changeLocation.addSelectionListener(changeLocationListener);
  }

  /**
   * Get the default location to save a NotesDocument
   * 
   * @return <em>IConcreteNode</em> to where a NotesDocument must be saved.
   */
  public IConcreteNode getSelectedFolder() {
    return _saveLocationNode;
  }

  /**
   * Picks the large folder icon when true and the large library icon otherwise.
   */
  private void showFolderImage(boolean addFolder) {
    Image img = null;
    if (addFolder) {
      img = UiPlugin.getImage("FOLDER_LARGE");
    } else {
      img = UiPlugin.getImage("LIBRARY_LARGE");
    }
    _folderImage.setImage(img);
  }

  /**
   * Overwrites all five send properties on the "NOTES" connector entry and saves it through the
   * registry, so the next widget built without a node starts from this location.
   */
  private void updateConfigurationRegistry(String name, String path, String id, String title, ServerEntry server) {
    ConnectorEntry ce = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
    ce.setProperty("SEND_FOLDER_NAME", name);
    ce.setProperty("SEND_FOLDER_PATH", path);
    ce.setProperty("SEND_LIBRARY_NAME", title);
    ce.setProperty("SEND_LIBRARY_UUID", id);
    ce.setProperty("SEND_SERVER_UUID", server.getId());
    ConfigurationRegistry.getConfigurationRegistry().updateConnectorEntry(ce);
  }

  /**
   * With a folder name, the folder, "in" and library labels are all shown. Otherwise the library
   * title moves into the folder label and the other two are hidden. A null library title leaves
   * the previous label text in place.
   */
  private void updateFolderAndLibraryName(String folderName, String libraryTitle) {
    if (folderName != null && folderName.length() != 0) {
      _selectedFolder.setText(folderName);
      if (libraryTitle != null) {
        _selectedLibrary.setText(libraryTitle);
      }
      _in.setVisible(true);
      _selectedLibrary.setVisible(true);
    } else {
      _in.setVisible(false);
      _selectedLibrary.setVisible(false);
      if (libraryTitle != null) {
        _selectedFolder.setText(libraryTitle);
      }
    }
  }
}
