/*
 * Builds the servers preference page: a list of registered server URLs with a remove action, a
 * combo of authentication modules, a remember-passwords checkbox and a clear-passwords button.
 * Removals and combo changes are written to ConfigurationRegistry as they happen, while the
 * checkbox is saved only by performFinish. After a removal, the shared tree viewer is refreshed
 * and the model's team, entry and share nodes have their loaded flag cleared. _selectedItems
 * carries the list selection from the list listener to the remove listener.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * getShell, inherited from Control, satisfies IShellProvider and parents the confirmation dialogs.
 */
public class ServerPrefPage extends Composite implements IShellProvider, IPreferencePager
{
    /**
     * Starts empty, so the remove handler loops zero times if no selection event has arrived yet.
     */
    private String[] _selectedItems = new String[0];

    /**
     * The dialog's tree viewer, refreshed after servers are removed so its content provider reads
     * the registry again.
     */
    private Viewer _viewer;

    private Button _btnRemeberPassword;
    
    /**
     * Null lists every server; otherwise only servers whose service personality equals it are
     * listed.
     */
    private String _prefPersonality = null;

    public ServerPrefPage(Composite parentComposite, Viewer viewer, String prefPersonality)
    {
        super(parentComposite, SWT.NONE);
        _viewer = viewer;
        _prefPersonality = prefPersonality;
        initialize();
    }

    /*
     * This method initializes the entire composite Dialog.
     */
    private void initialize()
    {
        // Five equal-width columns; most rows span all five.
        GridLayout layout = new GridLayout(5, true);
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        this.setLayout(layout);
        this.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label titleLb = new Label(this, SWT.NONE);
        titleLb.setText(UIMessages.PreferenceDialog_Server_Page_Title);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 5;
        titleLb.setLayoutData(data);

        String dialogFontname = JFaceResources.getDialogFont().getFontData()[0].getName();
        Font boldFont = JFaceResources.getFontRegistry().getBold(dialogFontname);
        titleLb.setFont(boldFont);

        Label serverLb = new Label(this, SWT.NONE);
        serverLb.setText(UIMessages.PreferenceDialog_Server_Page_Connected_Servers);
        GridData gData = new GridData(GridData.FILL_HORIZONTAL);
        gData.horizontalSpan = 5;
        gData.verticalIndent = 20;
        serverLb.setLayoutData(gData);

        // Holds server URL strings; the same string is later the key passed to removeServer.
        final List serverList = new List(this, SWT.BORDER | SWT.VERTICAL | SWT.H_SCROLL | SWT.READ_ONLY | SWT.MULTI);
        GridData listData = new GridData(GridData.FILL_BOTH);
        listData.horizontalSpan = 5;
        listData.heightHint = 160;
        listData.minimumHeight = 160;
        listData.widthHint = 80;
        listData.minimumWidth = 80;
        serverList.setLayoutData(listData);

        ServerEntry[] serverEntries = ConfigurationRegistry.getConfigurationRegistry().getServers();
        for (int i = 0; i < serverEntries.length; i++)
        {
            // When a filter is set, equals is called on each server's personality, so that value
            // must not be null.
            if (_prefPersonality == null)
            {
                serverList.add(serverEntries[i].getUrl());
            }
            else if (serverEntries[i].getServicePersonality().equals(_prefPersonality))
            {
                serverList.add(serverEntries[i].getUrl());
            }
        }

        // Empty label spanning four columns, so the remove button lands in the fifth column and
        // aligns to its end.
        Label authTypeLabel = new Label(this, SWT.NONE);
        GridData authGData = new GridData(GridData.FILL_HORIZONTAL);
        authGData.horizontalSpan = 4;
        authTypeLabel.setLayoutData(authGData);

        final Button btnRemoveServer = new Button(this, SWT.NONE);
        btnRemoveServer.setText(UIMessages.PreferenceDialog_Server_Page_Remove_Server);
        btnRemoveServer.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        btnRemoveServer.setEnabled(false);
        
        Label defaultAuthTypeLb = new Label(this, SWT.NONE);
        defaultAuthTypeLb.setText(UIMessages.PreferenceDialog_Default_Auth_Type);
        GridData defaultD = new GridData(GridData.FILL_HORIZONTAL);
        defaultD.horizontalSpan = 5;
        defaultAuthTypeLb.setLayoutData(defaultD);
        final Combo authCb = new Combo(this, SWT.READ_ONLY);
        GridData comboGD = new GridData(GridData.FILL_HORIZONTAL);
        comboGD.horizontalSpan = 5;
        authCb.setLayoutData(comboGD);
        // Filled in reverse, so modules [A, B, C] appear as C, B, A. Each item's text is also the
        // key under which setData stores its module, which lets the listener map a selection back
        // to the module.
        IAuthenticationModule authModules[] = AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
        for (int i = authModules.length-1; i >= 0 ; i--)
        {
            authCb.add((String)authModules[i].getProperty("MODULE_NAME"));
            authCb.setData((String)authModules[i].getProperty("MODULE_NAME"), authModules[i]);
            // Preselects the module whose id matches the stored default. If none matches, the
            // declared default module is selected below.
            if (authModules[i].getId().equals(ConfigurationRegistry.getConfigurationRegistry().getDefaultAuthentication()))
            {
                authCb.select(authCb.indexOf((String)authModules[i].getProperty("MODULE_NAME")));
            }
        }
        // An index of -1 means no module matched the stored default, so the manager's default
        // module is selected by name. If that name is not in the combo, SWT ignores the
        // out-of-range index and nothing is selected.
        if (authCb.getSelectionIndex() < 0)
            authCb.select(authCb.indexOf((String) AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getProperty("MODULE_NAME")));
        authCb.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                Combo authCb = (Combo) event.getSource();
                // Writes the new default at once, not in performFinish.
                IAuthenticationModule module = (IAuthenticationModule) authCb.getData(authCb.getItem(authCb.getSelectionIndex()));
                ConfigurationRegistry.getConfigurationRegistry().setDefaultAuthentication(module.getId());
            }
        });

        Composite rememberPwdCo = new Composite(this, SWT.NONE);
        GridLayout rememberPwdLayout = new GridLayout(2, false);
        rememberPwdLayout.horizontalSpacing = 0;
        rememberPwdCo.setLayout(rememberPwdLayout);
        GridData cData = new GridData(GridData.FILL_HORIZONTAL);
        cData.verticalIndent = 30;
        cData.horizontalSpan = 5;
        rememberPwdCo.setLayoutData(cData);
        _btnRemeberPassword = new Button(rememberPwdCo, SWT.CHECK);
        GridData rememberPwdData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        _btnRemeberPassword.setLayoutData(rememberPwdData);
        _btnRemeberPassword.setText(UIMessages.PreferenceDialog_Server_Page_Remember_All_Passwords);
        // The stored value must be present and a Boolean, or the cast and unboxing throw.
        _btnRemeberPassword.setSelection((Boolean) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                "SYMPHONY").getProperty("REMEMBER_PASSWORD"));

        final Button btnDeleteAllPassword = new Button(this, SWT.NONE);
        btnDeleteAllPassword.setText(UIMessages.PreferenceDialog_Server_Page_Delete_All_Passwords);
        GridData delData = new GridData(GridData.FILL_HORIZONTAL);
        delData.horizontalSpan = 3;
        delData.verticalIndent = 20;
        btnDeleteAllPassword.setLayoutData(delData);
        btnDeleteAllPassword.setVisible(false);

        serverList.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // An empty selection clears _selectedItems and disables the button.
                _selectedItems = serverList.getSelection();
                btnRemoveServer.setEnabled(_selectedItems.length > 0);
            }
        });

        btnRemoveServer.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Nothing is removed unless the user confirms.
                if (MessageDlg
                        .openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.RemoveServer_Confirm_Remove))
                {
                    for (int i = 0; i < _selectedItems.length; i++)
                    {
                        // List.remove(String) drops the first item equal to the URL, and the
                        // registry entry is removed by that same URL.
                        serverList.remove(_selectedItems[i]);

                        ConfigurationRegistry.getConfigurationRegistry().removeServer(_selectedItems[i]);
                    }

                    _viewer.refresh();
                    // _selectedItems still holds the removed URLs; disabling the button keeps them
                    // from being used again until a new selection replaces them.
                    btnRemoveServer.setEnabled(false);
                    
                    // Clears the loaded flag on the team, entry and share model nodes now that the
                    // set of servers has changed.
                    ModelManager mgr = ModelManager.getModelManager();
                    mgr.getTeamNode().setLoaded(false);
                    mgr.getEntryNode().setLoaded(false);
                    mgr.getShareNode().setLoaded(false);

                }
            }
        });

        btnDeleteAllPassword.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title,
                        UIMessages.PreferenceDialog_Server_Page_Delete_All_Passwords_Message))
                {
                    // Covers every registered server, not only those shown under the personality
                    // filter; each gets an empty password and is written back through
                    // updateServer.
                    ServerEntry[] serverEntrys = ConfigurationRegistry.getConfigurationRegistry().getServers();
                    for (int i = 0; i < serverEntrys.length; i++)
                    {
                        serverEntrys[i].setPassword("");//$NON-NLS-1$
                        ConfigurationRegistry.getConfigurationRegistry().updateServer(serverEntrys[i]);
                    }
                }
            }
        });
    }

    /**
     * Saves only the checkbox, since list and combo changes were already written by their
     * listeners; always returns true.
     */
    public boolean performFinish()
    {
        ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY")
                .setProperty("REMEMBER_PASSWORD", new Boolean(_btnRemeberPassword.getSelection()));

        return true;
    }

    /**
     * Always true, so the page counts as changed whenever asked.
     */
    public boolean isDirty()
    {
        return true;
    }
}
