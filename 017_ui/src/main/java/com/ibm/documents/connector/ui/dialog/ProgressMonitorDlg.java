/*
 * Adapts the JFace progress dialog with the connector's gradient background, a localized title and
 * Cancel label, and an optional narrower shell. createDialogArea records the parent composite,
 * which create() repaints afterwards when the personality is "TEAM". The personality defaults to
 * "TEAM" and must be set before create() to change the painting.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ProgressMonitorDlg extends ProgressMonitorDialog {

    private Composite _root;
    /**
     * Set only by the two-argument constructor and read when the shell size is constrained.
     */
    private boolean _small;

    private String _personality = "TEAM";

    public ProgressMonitorDlg(Shell parent) {
        super(parent);
    }

    public ProgressMonitorDlg(Shell parent, boolean small) {
        super(parent);
        _small = small;
    }

    @Override
    public void create() {
        super.create();
        // paint backgroud
        if ("TEAM".equals(_personality)) {
            GradientPaintListener.paintBackgroud(_root);
        }
    }

    @Override
    protected void constrainShellSize() {
        super.constrainShellSize();

        // For example, a 450-pixel-wide shell becomes 300 wide, and the height is kept.
        if (_small) {
            // two thirds of the default width
            getShell().setSize(this.getShell().getSize().x * 2 / 3, this.getShell().getSize().y);
        }

        // The title is set here, after sizing, which replaces the one the base dialog sets.
        getShell().setText(UIMessages.ProgressMonitorDlg_Dialog_Title);
    }

    protected Control createDialogArea(Composite parent) {
        _root = parent;

        GradientPaintListener gpl = new GradientPaintListener(_personality);
        _root.addPaintListener(gpl);
        _root.setBackgroundMode(SWT.INHERIT_DEFAULT);

        return super.createDialogArea(parent);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);

        // Relabels Cancel only if the base dialog created that button.
        if (getButton(CANCEL) != null)
            getButton(CANCEL).setText(UIMessages.Quickr_Dialog_Button_Cancel_Text);
    }

    public String getPersonality() {
        return _personality;
    }

    public void setPersonality(String personality) {
        _personality = personality;
    }

}
