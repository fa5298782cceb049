/*
 * Builds the general settings page, where the user chooses between the default mail program and a
 * named one, and saves that choice in the connector entry registered as SYMPHONY. The initial
 * state comes from that entry's USE_DEFAULT_MAIL_PROGRAM flag and MAIL_PROGRAM value, read while
 * the controls are built. The radio listeners enable or disable the program combo. performFinish
 * writes the flag every time, and it writes the program name only when the named-program option is
 * selected.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class GeneralSettingsPrefPage extends Composite implements IShellProvider, IPreferencePager {

    private Button _defaultMailProgramBtn;
    private Combo _mailProgramsCombo;

    /**
     * GeneralSettingsPrefPage constructor.
     * 
     * @param parent
     */
    public GeneralSettingsPrefPage( Composite parent ) {
        super(parent, SWT.NONE);
        initialize();
    }

    /**
     * Create and initialize children page controls
     */
    private void initialize() {

        // Set layout manger and data
        GridLayout gridLayout = new GridLayout();

        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        setLayout(gridLayout);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        FontData fontData = null;

        // Add page title label
        Label pageTitleLbl = new Label(this, SWT.NULL);
        pageTitleLbl.setText(UIMessages.PreferenceDialog_General_Settings_Page_Title);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        pageTitleLbl.setLayoutData(gridData);

        // set font to bold
        fontData = JFaceResources.getDialogFont().getFontData()[0];
        pageTitleLbl.setFont(JFaceResources.getFontRegistry().getBold(fontData.getName()));

        // group for choose the mail program settings
        Group mailSettingsGroup = new Group(this, SWT.NONE);
        mailSettingsGroup.setText(UIMessages.PreferenceDialog_General_Settings_Page_Email_Settings_Title);

        // The group has two columns: the default option fills the first row, and the choose option
        // sits beside the combo on the second.
        mailSettingsGroup.setLayout(new GridLayout(2, false));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.verticalIndent = 20;
        mailSettingsGroup.setLayoutData(gridData);

        // Add use default email program radio button
        boolean toUseDefaultMailProgram = (Boolean) ConfigurationRegistry.getConfigurationRegistry().
                getConnectorEntry("SYMPHONY").getProperty("USE_DEFAULT_MAIL_PROGRAM");

        _defaultMailProgramBtn = new Button(mailSettingsGroup, SWT.RADIO);
        _defaultMailProgramBtn.setText(UIMessages.PreferenceDialog_General_Settings_Page_Email_Settings_Default);

        gridData = new GridData();
        gridData.horizontalSpan = 2;
        _defaultMailProgramBtn.setLayoutData(gridData);
        // Both radio buttons share the group as parent, so SWT keeps only one selected; they start
        // from the stored flag and its opposite.
        _defaultMailProgramBtn.setSelection(toUseDefaultMailProgram);

        // Add choose mail program radio button
        Button chooseMailProgramBtn = new Button(mailSettingsGroup, SWT.RADIO);
        chooseMailProgramBtn.setText(UIMessages.PreferenceDialog_General_Settings_Page_Email_Settings_Select);
        chooseMailProgramBtn.setLayoutData(new GridData());
        chooseMailProgramBtn.setSelection(!toUseDefaultMailProgram);

        // Add mail program combo
        _mailProgramsCombo = new Combo(mailSettingsGroup, SWT.DROP_DOWN);
        _mailProgramsCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The combo is usable only while the named-program option is selected; because the style
        // is DROP_DOWN and not READ_ONLY, the user can also type a program name.
        _mailProgramsCombo.setEnabled(!toUseDefaultMailProgram);

        // Add the mail programs to the combo (the list is empty)
        Object[] mailPrograms = new Object[0];
        for (int i = 0; i < mailPrograms.length; i++) {
            String programName = "";
            _mailProgramsCombo.add(programName);
            // Each item's name doubles as the key under which its program object is stored in the
            // combo's data.
            _mailProgramsCombo.setData(programName, mailPrograms[i]);
            // Select the mail program
            String mailCommand = (String) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                    "SYMPHONY").getProperty("MAIL_PROGRAM");
            CollatorDelegate collator = new CollatorDelegate();
            // The stored MAIL_PROGRAM value is compared through CollatorDelegate and not
            // String.equals, and a match selects that item.
            if (collator.equals(programName, mailCommand)) {
                _mailProgramsCombo.select(i);
            }
        }

        // Show the stored mail program when no listed entry matched it
        String storedMailProgram = (String) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                "SYMPHONY").getProperty("MAIL_PROGRAM");
        // getSelectionIndex returns -1 when no item is selected, so the stored value goes into the
        // combo's text field instead; a null value leaves the field blank.
        if (storedMailProgram != null && _mailProgramsCombo.getSelectionIndex() < 0) {
            _mailProgramsCombo.setText(storedMailProgram);
        }

        // Add the listeners to the radio buttons
        _defaultMailProgramBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Selecting the default option greys out the combo but keeps its text, so
                // switching back shows the earlier entry.
                _mailProgramsCombo.setEnabled(false);
            }
        });

        chooseMailProgramBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Enables the combo again and repeats the setup's matching, selecting the item
                // whose name the collator equates with the stored MAIL_PROGRAM.
                _mailProgramsCombo.setEnabled(true);
                Object[] mailPrograms = new Object[0];
                for (int i = 0; i < mailPrograms.length; i++) {
                    String programName = "";
                    String mailCommand = (String) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                            "SYMPHONY").getProperty("MAIL_PROGRAM");
                    CollatorDelegate collator = new CollatorDelegate();
                    if (collator.equals(programName, mailCommand)) {
                        _mailProgramsCombo.select(i);
                    }
                }
            }
        });
    }

    /**
     * Perform on finish event.
     */
    public boolean performFinish() {
        // The flag is written on every finish, with the default button's state wrapped in a
        // Boolean.
        ConfigurationRegistry.getConfigurationRegistry().
                getConnectorEntry("SYMPHONY").
                    setProperty("USE_DEFAULT_MAIL_PROGRAM", new Boolean(_defaultMailProgramBtn.getSelection()));

        // When the default option is chosen, MAIL_PROGRAM stays as it was, so the last named
        // program is kept for the next visit.
        if( !_defaultMailProgramBtn.getSelection() ) {
            ConfigurationRegistry.getConfigurationRegistry().
                getConnectorEntry("SYMPHONY").
                    setProperty("MAIL_PROGRAM", _mailProgramsCombo.getText().trim());
        }
        return true;
    }

    /**
     * Is the page dirty.
     */
    public boolean isDirty() {
        // Always reports a change, so callers that save only dirty pages always call performFinish
        // on this page.
        return true;
    }
}
