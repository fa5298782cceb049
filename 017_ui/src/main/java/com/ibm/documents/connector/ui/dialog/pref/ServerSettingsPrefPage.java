/*
 * Builds the settings panel for one configured server. It shows the read-only URL, a choice of
 * authentication module, the user id, the password, a remember-password checkbox and a connection
 * test; under the "TEAM" personality it also shows a table of the server's libraries with add,
 * remove and properties buttons. The constructor stores its inputs and then calls initialize,
 * which creates every widget, fills the module combo and wires the listeners. Credential fields
 * are enabled or disabled by the module's SSO type. The table's selection listener keeps the
 * selected library in a field that the remove and properties buttons read. performFinish either
 * saves the password preference or validates a new login through TDServiceSession.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.AddLibraryDialog;
import com.ibm.documents.connector.ui.dialog.LibraryPropertyDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.view.DocumentLibraryTableView;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The shell for IShellProvider comes from the inherited Composite.getShell; performFinish and
 * isDirty are the page's part of IPreferencePager.
 */
public class ServerSettingsPrefPage extends Composite implements IShellProvider, IPreferencePager
{
  /**
   * Source of every initial field value; performFinish writes back to it only the remember flag
   * and password, and only when the credentials are unchanged.
   */
  private ServerEntry _serverEntry;
  /**
   * Set by the library table's selection listener and null while nothing is selected; the remove
   * and properties handlers act on it.
   */
  private LibraryEntry _selectedLibrary;

  private Text _txtServerUrl;
  private Text _txtUserId;
  private Text _txtPassword;
  private Button _btnRemeberPassword;
  /**
   * A viewer outside this page, refreshed after a library is added, removed or edited here.
   */
  private Viewer _viewer;
  private Combo _authTypeCombo;
  /**
   * Only the value "TEAM" adds the library table and its buttons.
   */
  private String _prefPersonality;

  /**
   * The fields are assigned before initialize runs, because initialize reads the server entry and
   * the personality while building widgets.
   */
  public ServerSettingsPrefPage(Composite parent, Viewer viewer, ServerEntry entry, String personality)
  {
    super(parent, SWT.NONE);
    this._serverEntry = entry;
    this._viewer = viewer;
    this._prefPersonality = personality;
    initialize();
  }

  private void initialize()
  {
    // Eight columns: full-width rows span 8, and the user id and password rows use 4 columns for
    // the field and 4 for the side group.
    GridLayout glMain = new GridLayout(8, false);
    glMain.marginTop = 8;
    glMain.marginBottom = 8;
    glMain.marginLeft = 8;
    glMain.marginRight = 8;
    setLayout(glMain);
    setLayoutData(new GridData(GridData.FILL_BOTH));

    Label label = null;
    label = new Label(this, SWT.NONE);
    String serverName = null;
    try
    {
      // With no stored name, the title uses the host part of the stored URL; a URL that fails to
      // parse leaves serverName null for the message binding.
      if (this._serverEntry.getName() == null)
        serverName = new URL(this._serverEntry.getUrl()).getHost();
      else
        serverName = this._serverEntry.getName();
    }
    catch (MalformedURLException e)
    {
      // the title is shown without a server name
    }
    label.setText(NLS.bind(UIMessages.PreferenceDialog_Server_Settings_Page_Title, serverName));
    GridData gdTitle = new GridData(GridData.FILL_HORIZONTAL);
    gdTitle.horizontalSpan = 8;
    label.setLayoutData(gdTitle);
    // The bold title font is looked up by the name of the dialog font's first FontData entry.
    String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
    label.setFont(JFaceResources.getFontRegistry().getBold(fontName));

    label = new Label(this, SWT.NONE);
    label.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Server_URL);
    GridData gdServerUrlLabel = new GridData(GridData.FILL_HORIZONTAL);
    gdServerUrlLabel.horizontalSpan = 8;
    gdServerUrlLabel.verticalIndent = 20;
    label.setLayoutData(gdServerUrlLabel);

    this._txtServerUrl = new Text(this, SWT.BORDER);
    // Not editable, so the value the connection test reads back from this field is always the
    // stored URL.
    this._txtServerUrl.setText(this._serverEntry.getUrl());
    this._txtServerUrl.setEditable(false);
    GridData gdServerUrl = new GridData(GridData.FILL_HORIZONTAL);
    gdServerUrl.horizontalSpan = 8;
    this._txtServerUrl.setLayoutData(gdServerUrl);

    label = new Label(this, SWT.NONE);
    label.setText(UIMessages.AddLibraryDlg_Auth_Type);
    GridData gdAuthTypeLabel = new GridData(GridData.FILL_HORIZONTAL);
    gdAuthTypeLabel.horizontalSpan = 8;
    label.setLayoutData(gdAuthTypeLabel);
    this._authTypeCombo = new Combo(this, SWT.READ_ONLY);
    GridData gdAuthType = new GridData(GridData.FILL_HORIZONTAL);
    gdAuthType.horizontalSpan = 8;
    this._authTypeCombo.setLayoutData(gdAuthType);

    label = new Label(this, SWT.NONE);
    label.setText(UIMessages.PreferenceDialog_Server_Settings_Page_User_ID);
    GridData gdUserIdLabel = new GridData();
    gdUserIdLabel.horizontalSpan = 8;
    gdUserIdLabel.verticalIndent = 6;
    label.setLayoutData(gdUserIdLabel);
    this._txtUserId = new Text(this, SWT.BORDER);
    // Pre-filled with the stored user id; when the chosen module is SSO this field is disabled and
    // its text is ignored on test and finish.
    this._txtUserId.setText(this._serverEntry.getUserId());
    GridData gdUserId = new GridData();
    gdUserId.widthHint = 120;
    gdUserId.minimumWidth = 120;
    gdUserId.horizontalSpan = 4;
    this._txtUserId.setLayoutData(gdUserId);

    // This borderless group spans 4 columns and 4 rows beside the user id and password rows,
    // stacking the hint above the test button.
    Composite group = new Composite(this, SWT.NONE);
    GridLayout glGroup = new GridLayout();
    glGroup.marginTop = 0;
    glGroup.marginBottom = 0;
    glGroup.marginLeft = 0;
    glGroup.marginRight = 0;
    glGroup.marginHeight = 0;
    glGroup.marginWidth = 0;
    group.setLayout(glGroup);
    GridData gdGroup = new GridData(GridData.FILL_BOTH);
    gdGroup.horizontalSpan = 4;
    gdGroup.verticalSpan = 4;
    group.setLayoutData(gdGroup);

    Label temp = new Label(group, SWT.WRAP);
    temp.setText(UIMessages.PreferenceDialog_Test_Connection_Hint);
    // The width hint of 120 makes the wrapping hint break into lines instead of widening the
    // column.
    GridData gdTemp = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_BEGINNING);
    gdTemp.widthHint = 120;
    gdTemp.minimumWidth = 120;
    temp.setLayoutData(gdTemp);

    Button button = new Button(group, SWT.NONE);
    button.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Test_Connection);
    GridData testGd = new GridData(GridData.FILL_VERTICAL | GridData.VERTICAL_ALIGN_END);
    button.setLayoutData(testGd);

    label = new Label(this, SWT.NONE);
    label.setText(UIMessages.PreferenceDialog_Server_Settings_Page_User_Password);
    GridData gdPasswordLabel = new GridData();
    gdPasswordLabel.horizontalSpan = 4;
    gdPasswordLabel.verticalIndent = 6;
    label.setLayoutData(gdPasswordLabel);
    // SWT.PASSWORD masks the stored password while it is edited.
    this._txtPassword = new Text(this, SWT.PASSWORD | SWT.BORDER);
    this._txtPassword.setText(this._serverEntry.getPassword());
    GridData gdPassword = new GridData();
    gdPassword.widthHint = 120;
    gdPassword.minimumWidth = 120;
    gdPassword.horizontalSpan = 4;
    this._txtPassword.setLayoutData(gdPassword);

    this._btnRemeberPassword = new Button(this, SWT.CHECK);
    this._btnRemeberPassword.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Remember_Password);
    GridData gdRememberPassword = new GridData(GridData.FILL_HORIZONTAL);
    gdRememberPassword.horizontalSpan = 4;
    this._btnRemeberPassword.setLayoutData(gdRememberPassword);
    // The checkbox starts from the entry's stored flag; it is not selected otherwise.
    if (this._serverEntry.isRememberPassword()) {
      this._btnRemeberPassword.setSelection(true);
    }
    if ("TEAM".equals(this._prefPersonality))
    {
      label = new Label(this, SWT.NONE);
      label.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Connected_Libraries);
      GridData gdLibrariesLabel = new GridData(GridData.FILL_HORIZONTAL);
      gdLibrariesLabel.horizontalSpan = 8;
      gdLibrariesLabel.verticalIndent = 20;
      label.setLayoutData(gdLibrariesLabel);

      // The table is built from the server URL, and the add and remove handlers later reset its
      // input from the registry.
      final DocumentLibraryTableView libraryTableView = new DocumentLibraryTableView(this, this._serverEntry.getUrl());
      GridData gdTableView = new GridData(GridData.FILL_BOTH);
      gdTableView.horizontalSpan = 8;
      libraryTableView.setLayoutData(gdTableView);

      final Button btnProperties = new Button(this, SWT.NONE);
      btnProperties.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Library_Properties);
      GridData gdProperties = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      gdProperties.horizontalSpan = 2;
      btnProperties.setLayoutData(gdProperties);
      // Properties and remove need a selected library, so both start disabled until the selection
      // listener enables them.
      btnProperties.setEnabled(false);
      label = new Label(this, SWT.NONE);
      GridData gdLabel = new GridData(GridData.FILL_HORIZONTAL);
      gdLabel.horizontalSpan = 2;
      label.setLayoutData(gdLabel);
      final Button btnAddLibrary = new Button(this, SWT.NONE);
      btnAddLibrary.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Add_Library);
      GridData gdBtnAddLibrary = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
      gdBtnAddLibrary.horizontalSpan = 2;
      btnAddLibrary.setLayoutData(gdBtnAddLibrary);
      final Button btnRemoveLibrary = new Button(this, SWT.NONE);
      btnRemoveLibrary.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Remove_Library);
      GridData gdBtnRemoveLibrary = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
      gdBtnRemoveLibrary.horizontalSpan = 2;
      btnRemoveLibrary.setLayoutData(gdBtnRemoveLibrary);
      btnRemoveLibrary.setEnabled(false);

      btnAddLibrary.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          // On OK the table input is reloaded from the registry for this server and the outer
          // viewer refreshed; a cancelled dialog changes nothing here.
          AddLibraryDialog addLibraryDialog = new AddLibraryDialog(((Button) e.getSource()).getShell(), ServerSettingsPrefPage.this._serverEntry.getUrl());
          if (addLibraryDialog.open() == Window.OK)
          {
            libraryTableView.getViewer().setInput(ConfigurationRegistry.getConfigurationRegistry().getLibraries(ServerSettingsPrefPage.this._serverEntry.getUrl()));
            ServerSettingsPrefPage.this._viewer.refresh();
          }
        }
      });
      btnRemoveLibrary.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          // Nothing is removed unless the user confirms; the library is removed from the registry
          // by the id of the selected entry.
          if (MessageDlg.openConfirm(ServerSettingsPrefPage.this.getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.RemoveLibrary_Confirm_Remove))
          {
            ConfigurationRegistry.getConfigurationRegistry().removeLibrary(ServerSettingsPrefPage.this._serverEntry.getUrl(), ServerSettingsPrefPage.this._selectedLibrary.getId());
            libraryTableView.getViewer().setInput(ConfigurationRegistry.getConfigurationRegistry().getLibraries(ServerSettingsPrefPage.this._serverEntry.getUrl()));
            ServerSettingsPrefPage.this._viewer.refresh();
            // Clearing the loaded flag on the team, entry and share nodes marks each of them as
            // not loaded after the removal.
            ModelManager.getModelManager().getTeamNode().setLoaded(false);
            ModelManager.getModelManager().getEntryNode().setLoaded(false);
            ModelManager.getModelManager().getShareNode().setLoaded(false);
          }
        }
      });
      libraryTableView.addSelectionChangedListener(new ISelectionChangedListener()
      {
        public void selectionChanged(SelectionChangedEvent event)
        {
          // An empty selection disables both buttons and forgets the selected library.
          if (event.getSelection().isEmpty()) {
            btnProperties.setEnabled(false);
            btnRemoveLibrary.setEnabled(false);
            ServerSettingsPrefPage.this._selectedLibrary = null;
          }
          else {
            // Only the first selected element is used when several rows are selected.
            LibraryEntry entry = (LibraryEntry)((IStructuredSelection)event.getSelection()).getFirstElement();
            // A share-type library flagged isMyPFS can be viewed but not removed: properties is
            // enabled and remove disabled; any other library enables both.
            if ((LibraryEntry.TYPE_SHARE == entry.getLibraryType()) && (entry.isMyPFS())) {
              btnProperties.setEnabled(true);
              btnRemoveLibrary.setEnabled(false);
              ServerSettingsPrefPage.this._selectedLibrary = entry;
            }
            else {
              btnProperties.setEnabled(true);
              btnRemoveLibrary.setEnabled(true);
              ServerSettingsPrefPage.this._selectedLibrary = entry;
            }
          }
        }
      });
      btnProperties.addSelectionListener(new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          if (ServerSettingsPrefPage.this._selectedLibrary != null) {
            // The dialog is opened on the selected entry, with null for its last two arguments.
            LibraryPropertyDialog dialog = new LibraryPropertyDialog(((Button) e.getSource()).getShell(), ServerSettingsPrefPage.this._selectedLibrary, null, null);

            if (dialog.open() == Window.OK)
            {
              String nameInTable = ServerSettingsPrefPage.this._selectedLibrary.getDisplayName();
              String nameInDialog = dialog.getName();
              // The display name is changed only when CollatorDelegate(1) finds the dialog name
              // different from the one in the table.
              if (!new CollatorDelegate(1)
                .equals(nameInTable, nameInDialog)) {
                ServerSettingsPrefPage.this._selectedLibrary.setDisplayName(nameInDialog);
              }
            }
            // The outer viewer is refreshed whether the dialog ended with OK or was cancelled.
            ServerSettingsPrefPage.this._viewer.refresh();
          }
        }
      });
    }

    // Modules are added in reverse order of getAllAuthModule, so a list [A, B, C] shows as C, B,
    // A. Each combo item's name is also a data key holding its module object, which is how later
    // code turns the selected item back into a module. Two modules with the same name would share
    // one key, and the one added last (the lower index) wins.
    IAuthenticationModule[] modules = AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
    for (int i = modules.length - 1; i >= 0; i--) {
      this._authTypeCombo.add((String)modules[i].getProperty("MODULE_NAME"));
      this._authTypeCombo.setData((String)modules[i].getProperty("MODULE_NAME"), modules[i]);
    }
    // The manager's default module is selected first, so a stored module that cannot be found
    // leaves this choice in place.
    this._authTypeCombo.select(this._authTypeCombo.indexOf((String) AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getProperty("MODULE_NAME")));
    // getAuthModule may give no module for the stored id, or the module may have no name, and
    // Combo.indexOf rejects a null string. Either failure leaves the declared default module
    // selected instead of aborting page creation.
    try
    {
      IAuthenticationModule authModule = AuthenticationModuleManager.getAuthModuleManager().getAuthModule(this._serverEntry.getAuthModuleId());

      // indexOf returns -1 for a name that is not listed, and select ignores an out-of-range
      // index, so an unknown module also leaves the default selected.
      this._authTypeCombo.select(this._authTypeCombo.indexOf((String)authModule.getProperty("MODULE_NAME")));
    }
    catch (NullPointerException e) {
    }
    catch (IllegalArgumentException e) {
    }
    // No selection leaves the credentials editable; an SSO module disables user id, password and
    // remember flag, and any other module enables them, matching the combo's own listener below.
    if (this._authTypeCombo.getSelectionIndex() < 0) {
      this._txtUserId.setEnabled(true);
      this._txtPassword.setEnabled(true);
      this._btnRemeberPassword.setEnabled(true);
    }
    else if (AuthConstants.SSO_AUTH_TYPE.intValue() == ((IAuthenticationModule)this._authTypeCombo.getData(this._authTypeCombo.getItem(this._authTypeCombo.getSelectionIndex()))).getType().intValue()) {
      this._txtUserId.setEnabled(false);
      this._txtPassword.setEnabled(false);
      this._btnRemeberPassword.setEnabled(false);
    }
    else {
      this._txtUserId.setEnabled(true);
      this._txtPassword.setEnabled(true);
      this._btnRemeberPassword.setEnabled(true);
    }

    button.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // The URL is read from the read-only field, so it equals the stored URL.
        String serverUrl = ServerSettingsPrefPage.this._txtServerUrl.getText().trim();
        // with the user id field disabled, the home directory name serves as user id
        String userId = ServerSettingsPrefPage.this._txtUserId.isEnabled() ? ServerSettingsPrefPage.this._txtUserId.getText().trim() : new File(System.getProperty("user.home")).getName();

        // An SSO module sends an empty password, since the password field is then disabled.
        String password = ServerSettingsPrefPage.this._txtPassword.isEnabled() ? ServerSettingsPrefPage.this._txtPassword.getText() : "";

        // The user id check runs before the module check, so a blank id is reported even when no
        // module is selected.
        if (userId.length() == 0) {
          MessageDlg.openInformation(ServerSettingsPrefPage.this.getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.PreferenceDialog_Server_Settings_Page_UserId_Is_Blank);

          return;
        }
        if (ServerSettingsPrefPage.this._authTypeCombo.getSelectionIndex() < 0) {
          MessageDlg.openError(ServerSettingsPrefPage.this.getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_Auth_Type_Is_Blank);

          return;
        }
        // The module id is read from the data stored under the selected item's name.
        String authModuleId = ((IAuthenticationModule)ServerSettingsPrefPage.this._authTypeCombo.getData(ServerSettingsPrefPage.this._authTypeCombo.getItem(ServerSettingsPrefPage.this._authTypeCombo.getSelectionIndex()))).getId();

        // The test passes the checkbox selection as it stands, even when the checkbox is disabled,
        // together with the entry's service personality and transport. The result only decides
        // which message is shown; nothing is saved.
        if (TDServiceSession.validateConnection(serverUrl, userId, password, ServerSettingsPrefPage.this._btnRemeberPassword.getSelection(), authModuleId, ServerSettingsPrefPage.this._serverEntry.getServicePersonality(), ServerSettingsPrefPage.this._serverEntry.getServiceTransport())) {
          MessageDlg.openInformation(ServerSettingsPrefPage.this.getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.PreferenceDialog_Server_Settings_Page_Test_Successful);
        }
        else
        {
          MessageDlg.openInformation(ServerSettingsPrefPage.this.getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed);
        }
      }
    });
    // Switching modules re-applies the SSO rule to the credential fields. The combo is read-only,
    // so a selection event carries a listed item.
    this._authTypeCombo.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        Combo combo = (Combo)e.getSource();
        if (AuthConstants.SSO_AUTH_TYPE.intValue() == ((IAuthenticationModule)combo.getData(combo.getItem(combo.getSelectionIndex()))).getType().intValue()) {
          ServerSettingsPrefPage.this._txtUserId.setEnabled(false);
          ServerSettingsPrefPage.this._txtPassword.setEnabled(false);
          ServerSettingsPrefPage.this._btnRemeberPassword.setEnabled(false);
        }
        else
        {
          ServerSettingsPrefPage.this._txtUserId.setEnabled(true);
          ServerSettingsPrefPage.this._txtPassword.setEnabled(true);
          ServerSettingsPrefPage.this._btnRemeberPassword.setEnabled(true);
        }
      }
    });
  }

  /**
   * Returns false, leaving the settings unsaved, when no module is selected or a changed login
   * fails to validate; otherwise returns true.
   */
  public boolean performFinish()
  {
    if (this._authTypeCombo.getSelectionIndex() < 0) {
      MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_Auth_Type_Is_Blank);

      this._authTypeCombo.setFocus();
      return false;
    }
    // The same rule as the connection test: with the field disabled, the name of the user's home
    // directory stands in as the user id.
    String userId = this._txtUserId.isEnabled() ? this._txtUserId.getText().trim() : new File(System.getProperty("user.home")).getName();

    String password = this._txtPassword.isEnabled() ? this._txtPassword.getText() : "";

    // A disabled checkbox counts as not remembering, so an SSO module stores no password.
    boolean isSavePass = this._btnRemeberPassword.isEnabled() ? this._btnRemeberPassword.getSelection() : false;

    String authModuleId = ((IAuthenticationModule)this._authTypeCombo.getData(this._authTypeCombo.getItem(this._authTypeCombo.getSelectionIndex()))).getId();

    // unchanged credentials only update the password-saving preference
    if ((new CollatorDelegate(true).equals(userId, this._serverEntry.getUserId())) && (new CollatorDelegate().equals(password, this._serverEntry.getPassword())) && (new CollatorDelegate().equals(authModuleId, this._serverEntry.getAuthModuleId())))
    {
      // No connection is made on this path; the password is kept only when remembering, and is
      // otherwise replaced by an empty string.
      this._serverEntry.setRememberPassword(isSavePass);
      this._serverEntry.setPassword(isSavePass ? password : "");
      return true;
    }

    // A changed user id, password or module must validate against the stored URL before the page
    // reports success.
    if (TDServiceSession.validateConnection(this._serverEntry.getUrl(), userId, password, isSavePass, authModuleId, this._serverEntry.getServicePersonality(), this._serverEntry.getServiceTransport()))
    {
      // After a successful login, each registry library of this server that is found under the
      // team node has its loaded flag cleared; a null library list still returns true.
      LibraryEntry[] libraries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(this._serverEntry.getUrl());
      if (libraries != null) {
        for (int i = 0; i < libraries.length; i++) {
          INode node = ModelManager.getModelManager().getTeamNode().locate(this._serverEntry.getUrl(), libraries[i].getId());
          if (node != null) {
            node.setLoaded(false);
          }
        }
        return true;
      }
      return true;
    }

    // A failed login is reported, and false keeps the new credentials unsaved.
    MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed);

    return false; }

  /**
   * The page always reports itself as dirty, whether or not any field changed.
   */
  public boolean isDirty() { return true;}


}
