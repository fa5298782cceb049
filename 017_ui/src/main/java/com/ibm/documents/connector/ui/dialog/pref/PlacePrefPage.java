/*
 * Builds the preference page for library options and stores its choices in a connector
 * configuration entry held by ConfigurationRegistry. The constructor fixes the mode. initialize
 * then builds either a short informational layout or two radio groups seeded from the stored
 * options. performFinish writes the selected radio in each group back to the same two properties.
 * Only the option mode creates widgets that performFinish reads, so the mode flag set before
 * initialize decides both what is built and what is saved.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Satisfies IShellProvider through the getShell method inherited from Control, so no extra member
 * is needed here.
 */
public class PlacePrefPage extends Composite implements IShellProvider, IPreferencePager
{
    /**
     * Decides both the layout and whether performFinish saves anything; false gives the page with
     * the add and double-click option groups.
     */
    private boolean _isEntry = false;

    /**
     * One radio button per add option; these stay null in entry mode, and performFinish reads them
     * only behind the same mode check.
     */
    private Button _onAddCheckInBtn;
    private Button _onAddLeaveUnpublishedBtn;
    private Button _onAddPromptBtn;

    /**
     * One radio button per double-click option; SWT radio buttons that share the Group parent keep
     * at most one selected.
     */
    private Button _onDoubleClickCheckOutBtn;
    private Button _onDoubleClickLeaveCheckedInBtn;
    private Button _onDoubleClickPromptBtn;
    
    /**
     * Uses the default mode, so the option groups are built.
     */
    public PlacePrefPage(Composite parentComposite)
    {
        super(parentComposite, SWT.NONE);
        initialize();
    }

    public PlacePrefPage(Composite parentComposite, boolean isEntry)
    {
        super(parentComposite, SWT.NONE);
        // Must be assigned before initialize runs, because initialize branches on it.
        _isEntry = isEntry;
        initialize();
    }

    /*
     * This method initializes the entire composite Dialog.
     */
    private void initialize()
    {
        GridLayout layout = new GridLayout();
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        this.setLayout(layout);
        this.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The bold font comes from the JFace font registry, which owns its lifetime, so the page
        // never disposes it.
        Font boldFont = null;
        if (_isEntry)
        {
            Label titleLb = new Label(this, SWT.NONE);
            titleLb.setText(UIMessages.PreferenceDialog_Place_Page_Personal_File);
            titleLb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            String dialogFontname = JFaceResources.getDialogFont().getFontData()[0].getName();
            boldFont = JFaceResources.getFontRegistry().getBold(dialogFontname);
            titleLb.setFont(boldFont);

            // SWT.WRAP together with the 360 width hint makes the hint text wrap at about that
            // width instead of widening the dialog.
            Label hint = new Label(this, SWT.WRAP);
            hint.setText(UIMessages.PreferenceDialog_Place_Page_Personal_File_Hint);
            GridData gData = new GridData(GridData.FILL_HORIZONTAL);
            gData.verticalIndent = 20;
            gData.widthHint = 360;
            hint.setLayoutData(gData);
        }
        else
        {
            Label titleLb = new Label(this, SWT.NONE);
            titleLb.setText(UIMessages.PreferenceDialog_Place_Page_Title);
            titleLb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            String dialogFontname = JFaceResources.getDialogFont().getFontData()[0].getName();
            boldFont = JFaceResources.getFontRegistry().getBold(dialogFontname);
            titleLb.setFont(boldFont);

            Group onAddGroup = new Group(this, SWT.NONE);
            onAddGroup.setText(UIMessages.PreferenceDialog_Place_Page_On_Add);
            onAddGroup.setLayout(new GridLayout());
            GridData data = new GridData(GridData.FILL_HORIZONTAL);
            data.verticalIndent = 20;
            onAddGroup.setLayoutData(data);

            // The stored option must be present and an Integer, or the cast and unboxing throw. It
            // is compared with each constant below, so a value that matches none leaves all three
            // radios unselected.
            int defaultAddOption = (Integer) ConfigurationRegistry.getConfigurationRegistry()
                .getConnectorEntry("SYMPHONY").getProperty(
                    "DEFAULT_ADD_OPTION");

            _onAddCheckInBtn = new Button(onAddGroup, SWT.RADIO);
            _onAddCheckInBtn.setText(UIMessages.PreferenceDialog_Place_Page_On_Add_Check_In);
            _onAddCheckInBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Selected only when the stored option equals this constant; a stored PROMPT_ON_ADD,
            // for example, leaves this false and selects the third button instead.
            _onAddCheckInBtn.setSelection(defaultAddOption == LibraryEntry.PUBLISH_ON_ADD);

            _onAddLeaveUnpublishedBtn = new Button(onAddGroup, SWT.RADIO);
            _onAddLeaveUnpublishedBtn.setText(UIMessages.PreferenceDialog_Place_Page_On_Add_Leave_Unpublished);
            _onAddLeaveUnpublishedBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            _onAddLeaveUnpublishedBtn.setSelection(defaultAddOption == LibraryEntry.UNPUBLISH_ON_ADD);

            _onAddPromptBtn = new Button(onAddGroup, SWT.RADIO);
            _onAddPromptBtn.setText(UIMessages.PreferenceDialog_Place_Page_On_Add_Leave_Prompt);
            _onAddPromptBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            _onAddPromptBtn.setSelection(defaultAddOption == LibraryEntry.PROMPT_ON_ADD);

            Group onDoubleClickGroup = new Group(this, SWT.NONE);
            onDoubleClickGroup.setText(UIMessages.PreferenceDialog_Place_Page_On_Double_Click);
            onDoubleClickGroup.setLayout(new GridLayout());
            GridData ddata = new GridData(GridData.FILL_HORIZONTAL);
            ddata.verticalIndent = 20;
            onDoubleClickGroup.setLayoutData(ddata);

            // Read the same way as the add option; an unknown value again leaves no button in this
            // group selected.
            int defaultDoubleClickOption = (Integer) ConfigurationRegistry.getConfigurationRegistry()
                .getConnectorEntry("SYMPHONY").getProperty(
                    "DEFAULT_DOUBLE_CLICK_OPTION");

            _onDoubleClickCheckOutBtn = new Button(onDoubleClickGroup, SWT.RADIO);
            _onDoubleClickCheckOutBtn.setText(UIMessages.PreferenceDialog_Place_Page_On_Double_Click_Check_Out);
            _onDoubleClickCheckOutBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            _onDoubleClickCheckOutBtn.setSelection(defaultDoubleClickOption == LibraryEntry.LOCK_ON_DOUBLE_CLICK);

            _onDoubleClickLeaveCheckedInBtn = new Button(onDoubleClickGroup, SWT.RADIO);
            _onDoubleClickLeaveCheckedInBtn.setText(UIMessages.PreferenceDialog_Place_Page_On_Double_Click_Leave_Checked_In);
            _onDoubleClickLeaveCheckedInBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            _onDoubleClickLeaveCheckedInBtn.setSelection(defaultDoubleClickOption == LibraryEntry.UNLOCK_ON_DOUBLE_CLICK);

            _onDoubleClickPromptBtn = new Button(onDoubleClickGroup, SWT.RADIO);
            _onDoubleClickPromptBtn.setText(UIMessages.PreferenceDialog_Place_Page_On_Double_Click_Prompt);
            _onDoubleClickPromptBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            _onDoubleClickPromptBtn.setSelection(defaultDoubleClickOption == LibraryEntry.PROMPT_ON_DOUBLE_CLICK);
        }
    }

    /**
     * For each group, saves the first selected radio in button order to its property. If none is
     * selected, the else-if chain writes nothing and the stored value stays as it was. Always
     * returns true, so the caller is never told to stay on the page.
     */
    public boolean performFinish()
    {
        // Entry mode has no buttons to read, so nothing is saved.
        if (!_isEntry)
        {
            if (_onAddCheckInBtn.getSelection())
            {
                ConfigurationRegistry.getConfigurationRegistry()
                    .getConnectorEntry("SYMPHONY").setProperty(
                        "DEFAULT_ADD_OPTION",
                        new Integer(LibraryEntry.PUBLISH_ON_ADD));
            }
            else if (_onAddLeaveUnpublishedBtn.getSelection())
            {
                ConfigurationRegistry.getConfigurationRegistry()
                    .getConnectorEntry("SYMPHONY").setProperty(
                        "DEFAULT_ADD_OPTION",
                        new Integer(LibraryEntry.UNPUBLISH_ON_ADD));
            }
            else if (_onAddPromptBtn.getSelection())
            {
                ConfigurationRegistry.getConfigurationRegistry()
                    .getConnectorEntry("SYMPHONY").setProperty(
                        "DEFAULT_ADD_OPTION",
                        new Integer(LibraryEntry.PROMPT_ON_ADD));
            }

            // Handled apart from the add group, so one property can be written while the other is
            // left untouched.
            if (_onDoubleClickCheckOutBtn.getSelection())
            {
                ConfigurationRegistry.getConfigurationRegistry()
                    .getConnectorEntry("SYMPHONY").setProperty(
                        "DEFAULT_DOUBLE_CLICK_OPTION",
                        new Integer(LibraryEntry.LOCK_ON_DOUBLE_CLICK));
            }
            else if (_onDoubleClickLeaveCheckedInBtn.getSelection())
            {
                ConfigurationRegistry.getConfigurationRegistry()
                    .getConnectorEntry("SYMPHONY").setProperty(
                        "DEFAULT_DOUBLE_CLICK_OPTION",
                        new Integer(LibraryEntry.UNLOCK_ON_DOUBLE_CLICK));
            }
            else if (_onDoubleClickPromptBtn.getSelection())
            {
                ConfigurationRegistry.getConfigurationRegistry()
                    .getConnectorEntry("SYMPHONY").setProperty(
                        "DEFAULT_DOUBLE_CLICK_OPTION",
                        new Integer(LibraryEntry.PROMPT_ON_DOUBLE_CLICK));
            }
        }
        return true;
    }

    /**
     * Always reports changes, so a caller that checks it will go on to performFinish even when
     * nothing was altered.
     */
    public boolean isDirty()
    {
        return true;
    }
}
