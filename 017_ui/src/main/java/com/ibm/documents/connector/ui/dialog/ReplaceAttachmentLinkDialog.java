/*
 * Asks whether attachment links should be replaced, with a second checkbox to remember that
 * choice. Each checkbox listener copies its state into a field as soon as it is clicked. On OK, a
 * remembered choice is written to the "NOTES" connector entry in the configuration registry before
 * the dialog closes. Callers read the choice afterwards through isRepalceLinks.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ReplaceAttachmentLinkDialog extends QDialog
{

    private Button replaceLinkPref;

    private Button bnCheck;

    /**
     * Mirrors the replace checkbox; set only by its listener.
     */
    private boolean linkPref;

    /**
     * Mirrors the remember checkbox; decides whether okPressed writes the registry.
     */
    private boolean rememberPref;

    public ReplaceAttachmentLinkDialog(Shell parentShell)
    {
        super(parentShell);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        Composite panel = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 16;
        gridLayout.marginRight = 16;
        gridLayout.verticalSpacing = 8;
        panel.setLayout(gridLayout);

        Group group = new Group(panel, SWT.NONE);
        group.setText(UIMessages.ReplaceAttachmentLinkDialog_title);
        GridLayout fillLayout = new GridLayout();
        fillLayout.numColumns = 1;
        group.setLayout(fillLayout);
        group.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Empty labels above and below the checkboxes act as spacers inside the group.
        new Label(group, SWT.LEFT);
        replaceLinkPref = new Button(group, SWT.CHECK);
        replaceLinkPref.setText(UIMessages.ReplaceAttachmentLinkDialog_prompt);
        replaceLinkPref.setSelection(rememberPref);
        replaceLinkPref.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                linkPref = replaceLinkPref.getSelection();
            }
        });

        bnCheck = new Button(group, SWT.CHECK);
        bnCheck.setText(UIMessages.ReplaceAttachmentLinkDialog_remember);
        bnCheck.setSelection(rememberPref);
        bnCheck.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                rememberPref = bnCheck.getSelection();
            }
        });

        new Label(group, SWT.LEFT);

        return panel;
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // create OK and Cancel buttons by default

        createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, false);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }

    protected void okPressed()
    {
        if (rememberPref)
        {
            // The stored value is inverted: 0 means replace links and 1 means keep them.
            ConnectorEntry cEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
            if (linkPref)
            {
                cEntry.setProperty("REPLACE_ATTACHMENT_LINK", new Integer(0));
            }
            else
            {
                cEntry.setProperty("REPLACE_ATTACHMENT_LINK", new Integer(1));
            }
            
            
            // The changed property only takes effect once the entry is handed back to the registry
            // here.
            ConfigurationRegistry.getConfigurationRegistry().updateConnectorEntry(cEntry);
        }
        super.okPressed();
    }

    protected void cancelPressed()
    {
        super.cancelPressed();
    }
    
    /**
     * Gives the last state of the replace checkbox, set on any click even if the dialog was
     * cancelled, so callers should check the return code first.
     */
    public boolean isRepalceLinks()
    {
        return linkPref;
    }
}
