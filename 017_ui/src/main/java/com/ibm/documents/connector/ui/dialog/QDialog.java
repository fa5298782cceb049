/*
 * Serves as the base class for the connector's dialogs. It forces a modeless shell, applies an
 * optional title and icon, paints a personality-dependent gradient behind the dialog area, and
 * adds localized OK and Cancel buttons. Subclasses call super.createDialogArea to get the parent
 * back with painting attached, then build their own controls inside it. The personality defaults
 * to "SHARE" and picks the default title and icon and whether create() repaints the background, so
 * it should be set before the dialog is created.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class QDialog extends Dialog {

    /**
     * Set by createDialogArea. It stays null if a subclass skips the super call, and then create()
     * does not repaint.
     */
    protected Composite _root;
    private String _titleText;
    private Image _titleImage;
    private String _personality = "SHARE";

    public QDialog(Shell parentShell) {
        super(parentShell);
        // Every modality bit is cleared first and MODELESS is then added, so exactly one modality
        // flag remains whatever style the base Dialog starts with.
        int style = getShellStyle();
        style &= ~SWT.APPLICATION_MODAL;
        style &= ~SWT.MODELESS;
        style &= ~SWT.PRIMARY_MODAL;
        style &= ~SWT.SYSTEM_MODAL;
        style |= SWT.MODELESS;
        setShellStyle(style);
    }

    /**
     * @param parentShell
     * @param title
     * @param titleImage
     */
    public QDialog(Shell parentShell, String title, Image titleImage) {
        super(parentShell);
        this._titleText = title;
        _titleImage = titleImage;
        int style = getShellStyle();
        style &= ~SWT.APPLICATION_MODAL;
        style &= ~SWT.MODELESS;
        style &= ~SWT.PRIMARY_MODAL;
        style &= ~SWT.SYSTEM_MODAL;
        style |= SWT.MODELESS;
        setShellStyle(style);
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Without a title, the shell keeps the text the base Dialog gives it.
        if (_titleText != null)
            shell.setText(_titleText);

        shell.addShellListener(new ShellAdapter() {

            // The icon is set on every activation, so with no title image a personality change
            // shows up the next time the shell is activated.
            public void shellActivated(ShellEvent e) {
                Shell shell = (Shell) e.getSource();
                if (_titleImage != null) {
                    shell.setImage(_titleImage);
                } else {
                    shell.setImage(getDefaultDialogImage());
                }
            }

        });
    }

    @Override
    public void create() {
        super.create();
        // paint backgroud
        if (_root != null && "TEAM".equals(_personality)) {
            GradientPaintListener.paintBackgroud(_root);
        }
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Control createDialogArea(Composite parent) {
        // Returns the parent itself rather than a new child, so subclass controls sit directly on
        // the painted composite.
        _root = parent;

        GradientPaintListener gpl = new GradientPaintListener(_personality);
        _root.addPaintListener(gpl);
        _root.setBackgroundMode(SWT.INHERIT_DEFAULT);
        return parent;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons by default
        createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }

    /**
     * @param personality
     * @category setter
     */
    public void setPersonality(String personality) {
        this._personality = personality;
    }

    public String getPersonality() {
        return _personality;
    }

    /**
     * Both defaults compare the personality with equals, so setPersonality(null) makes them throw.
     */
    protected String getDefaultDialogTitle() {
        return _personality.equals("TEAM") ? UIMessages.Quickr_Dialog_Title
                : UIMessages.Files_Dialog_Title;
    }

    protected Image getDefaultDialogImage() {
        return _personality.equals("TEAM") ? UiPlugin.getImage("QUICKR_ICON") : UiPlugin
                .getImage("QUICKR_SHARE_ICON");
    }

}
