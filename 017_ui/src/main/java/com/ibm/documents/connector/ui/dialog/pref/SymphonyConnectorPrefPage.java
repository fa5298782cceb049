/*
 * Builds an SWT preference panel that shows the connector's "SYMPHONY" settings and writes them
 * back. The constructor lays out every widget and loads its state from the ConfigurationRegistry
 * entry once. From then on the widgets hold the only copy of any edits until performFinish copies
 * them back to the same entry under the same four property keys. The check-in choice and the close
 * choice are each a group of three radio buttons, each button tied to one ConfigConstants value.
 * One checkbox holds the check-out-on-download flag, and a hidden checkbox carries the
 * check-in-on-upload flag through unchanged.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.ConfigConstants;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Acts as both the widget container and the pager object, so the same instance owns the widgets
 * that performFinish reads.
 */
public class SymphonyConnectorPrefPage extends Composite implements IShellProvider, IPreferencePager {

    /**
     * Radio buttons for the check-in behaviour; their selection is the only record of the user's
     * choice until performFinish maps it back to an integer constant.
     */
    private Button _onCheckInCloseBtn;
    private Button _onCheckInOpenBtn;
    private Button _onCheckInPromptBtn;

    /**
     * Radio buttons for the close behaviour, mapped to ConfigConstants the same way as the
     * check-in group.
     */
    private Button _onCloseCheckInBtn;
    private Button _onCloseLeaveLockedInBtn;
    private Button _onClosePromptBtn;

    /**
     * Checkboxes bound to the boolean properties CHECK_OUT_ON_DOWNLOAD and CHECK_IN_ON_UPLOAD.
     */
    private Button _defaultOpenDocumentBtn;
    private Button _defaultAddAndSaveDocumentBtn;

    /**
     * Builds every widget at once, so the registry must already hold the SYMPHONY entry with all
     * four properties when the page is created.
     */
    public SymphonyConnectorPrefPage(final Composite composite)
    {
        super(composite, SWT.NONE);
        initialize();
    }

    /**
     * Lays out the page top to bottom in a one-column grid: title, check-out checkbox, check-in
     * group, close group, hidden checkbox. Each widget's initial state is read from the registry
     * here only, so later registry changes do not show on an open page.
     */
    private void initialize()
    {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;

        //Initialise grid and GridData
        this.setLayout(gridLayout);
        // FILL_BOTH lets the page stretch into whatever space its parent gives it; GridData only
        // takes effect when the parent uses a GridLayout.
        this.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridData gridData = null;

        // Page title
        Label titleLabel = new Label(this, SWT.NONE);
        titleLabel.setText(UIMessages.PreferenceDialog_Symphony_Page_Title);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        titleLabel.setLayoutData(gridData);

        // Takes the name of the dialog font's first FontData and asks the JFace font registry for
        // its bold variant, so the title keeps the dialog typeface; the registry owns that font,
        // so the page does not dispose it.
        String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
        titleLabel.setFont(JFaceResources.getFontRegistry().getBold(fontName));

        _defaultOpenDocumentBtn = new Button(this, SWT.CHECK);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
        gridData.verticalIndent = 20;
        _defaultOpenDocumentBtn.setLayoutData(gridData);
        _defaultOpenDocumentBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_Default_Check_Out);
        // The cast unboxes into setSelection's boolean, so the property must be a non-null
        // Boolean: a missing value fails with a NullPointerException and a value of another type
        // with a ClassCastException.
        _defaultOpenDocumentBtn.setSelection((Boolean) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("CHECK_OUT_ON_DOWNLOAD"));

        Group onCheckInOptionGroup = new Group(this, SWT.NONE);
        onCheckInOptionGroup.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Check_In);
        onCheckInOptionGroup.setLayout(new GridLayout());
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.verticalIndent = 20;
        onCheckInOptionGroup.setLayoutData(gridData);

        // Read once and compared with the three check-in constants below; if the stored value
        // matches none of them, no radio button starts selected.
        int onCheckInOption = (Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("OPTION_ON_CHECK_IN");

        _onCheckInCloseBtn = new Button(onCheckInOptionGroup, SWT.RADIO);
        _onCheckInCloseBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Check_In_Close);
        gridData = new GridData();
        _onCheckInCloseBtn.setLayoutData(gridData);
        _onCheckInCloseBtn.setSelection(onCheckInOption == ConfigConstants.CLOSE_ON_CHECKIN ? true : false);

        _onCheckInOpenBtn = new Button(onCheckInOptionGroup, SWT.RADIO);
        _onCheckInOpenBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Check_In_Open);
        gridData = new GridData();
        _onCheckInOpenBtn.setLayoutData(gridData);
        _onCheckInOpenBtn.setSelection(onCheckInOption == ConfigConstants.LEAVE_OPEN_ON_CHECKIN ? true : false);

        _onCheckInPromptBtn = new Button(onCheckInOptionGroup, SWT.RADIO);
        _onCheckInPromptBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Check_In_Prompt);
        gridData = new GridData();
        _onCheckInPromptBtn.setLayoutData(gridData);
        _onCheckInPromptBtn.setSelection(onCheckInOption == ConfigConstants.PROMPT_ON_CHECKIN ? true : false);

        Group onCloseOptionGroup = new Group(this, SWT.NONE);
        onCloseOptionGroup.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Close);
        onCloseOptionGroup.setLayout(new GridLayout());
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.verticalIndent = 20;
        onCloseOptionGroup.setLayoutData(gridData);

        // Same pattern as the check-in option: a value equal to none of the three on-close
        // constants leaves the group with no selection.
        int onCloseOption = (Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("OPTION_ON_CLOSE");

        _onCloseCheckInBtn = new Button(onCloseOptionGroup, SWT.RADIO);
        _onCloseCheckInBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Close_Check_In);
        gridData = new GridData();
        _onCloseCheckInBtn.setLayoutData(gridData);
        _onCloseCheckInBtn.setSelection(onCloseOption == ConfigConstants.CHECKIN_ON_CLOSE ? true : false);

        _onCloseLeaveLockedInBtn = new Button(onCloseOptionGroup, SWT.RADIO);
        _onCloseLeaveLockedInBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Close_Leave_Locked);
        gridData = new GridData();
        _onCloseLeaveLockedInBtn.setLayoutData(gridData);
        _onCloseLeaveLockedInBtn.setSelection(onCloseOption == ConfigConstants.LEAVE_LOCKED_ON_CLOSE ? true : false);

        _onClosePromptBtn = new Button(onCloseOptionGroup, SWT.RADIO);
        _onClosePromptBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_On_Close_Prompt);
        gridData = new GridData();
        _onClosePromptBtn.setLayoutData(gridData);
        _onClosePromptBtn.setSelection(onCloseOption == ConfigConstants.PROMPT_ON_CLOSE ? true : false);

        _defaultAddAndSaveDocumentBtn = new Button(this, SWT.CHECK);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
        gridData.verticalIndent = 10;
        _defaultAddAndSaveDocumentBtn.setLayoutData(gridData);
        _defaultAddAndSaveDocumentBtn.setText(UIMessages.PreferenceDialog_Symphony_Page_Default_Check_In);
        _defaultAddAndSaveDocumentBtn.setSelection((Boolean) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("CHECK_IN_ON_UPLOAD"));

        // The checkbox is hidden but still created and loaded from the registry, and performFinish
        // writes this loaded value back, so CHECK_IN_ON_UPLOAD keeps its stored value instead of
        // being reset.
        _defaultAddAndSaveDocumentBtn.setVisible(false);
    }

    /**
     * Copies the widget state into the SYMPHONY registry entry and always returns true. Both flags
     * are written every time, but each radio group writes its option only when one of its buttons
     * is selected, so a group with no selection leaves the stored value as it was. Example:
     * picking the prompt button in the close group stores ConfigConstants.PROMPT_ON_CLOSE under
     * OPTION_ON_CLOSE.
     */
    @Override
    public boolean performFinish()
    {
        // The selection is boxed because setProperty takes an object; the stored type must stay
        // Boolean for the casts in initialize to succeed when the page is built again.
        ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("CHECK_OUT_ON_DOWNLOAD", new Boolean(_defaultOpenDocumentBtn.getSelection()));
        ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("CHECK_IN_ON_UPLOAD", new Boolean(_defaultAddAndSaveDocumentBtn.getSelection()));

        // Radio buttons in one Group are mutually exclusive, so at most one branch of each else-if
        // chain matches and at most one value is written per group.
        if (_onCheckInCloseBtn.getSelection()) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CHECK_IN", new Integer(ConfigConstants.CLOSE_ON_CHECKIN));
        }
        else if (_onCheckInOpenBtn.getSelection()) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CHECK_IN", new Integer(ConfigConstants.LEAVE_OPEN_ON_CHECKIN));
        }
        else if (_onCheckInPromptBtn.getSelection()) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CHECK_IN", new Integer(ConfigConstants.PROMPT_ON_CHECKIN));
        }

        if (_onCloseCheckInBtn.getSelection()) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CLOSE", new Integer(ConfigConstants.CHECKIN_ON_CLOSE));
        }
        else if (_onCloseLeaveLockedInBtn.getSelection()) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CLOSE", new Integer(ConfigConstants.LEAVE_LOCKED_ON_CLOSE));
        }
        else if (_onClosePromptBtn.getSelection()) {
            ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CLOSE", new Integer(ConfigConstants.PROMPT_ON_CLOSE));
        }

        return true;
    }

    /**
     * Returns true without comparing the widgets to the stored values, so any caller that checks
     * it sees this page as changed.
     */
    @Override
    public boolean isDirty()
    {
        return true;
    }

}
