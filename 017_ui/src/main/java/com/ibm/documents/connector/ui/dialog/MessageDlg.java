/*
 * Builds and opens the connector's modal message boxes (confirm, error, information, question and
 * warning), giving them a shared title, icon and background style chosen by a personality string.
 * A static three-slot array holds the current title, icon and personality. setPersonality rewrites
 * that array, every factory method reads it, and each MessageDlg's shell listener replaces it with
 * the values the dialog captured. Calls with one message use a stock MessageDialog. Calls with a
 * second message build a MessageDlg, whose createMessageArea lays out a bold primary line over a
 * detail line and whose createCustomArea can add a collapsible section for server text. The
 * overloads taking isSync wrap the same calls in a UIJob so that they can be started from a thread
 * other than the display thread.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.progress.UIJob;

public class MessageDlg extends MessageDialog {

    private final static Logger LOGGER = Logger.getLogger(MessageDlg.class.getName());
    /**
     * Slot 0 is the fallback title, slot 1 the dialog icon and slot 2 the personality string
     * compared with "TEAM". It starts with the Files title, the share icon and "SHARE". Each
     * factory method reads the slots at the moment it builds its dialog, so a null title resolves
     * to whatever slot 0 holds at that time.
     */
    private static Object[] _titleImage = { UIMessages.Files_Dialog_Title, UiPlugin.getImage("QUICKR_SHARE_ICON"),
                    "SHARE" };
    /**
     * Text for the second, non-bold label. A null value leaves that row out of the message area.
     */
    private String _detailMessage;
    /**
     * Read-only text shown in the expandable Details section. Only the longer constructor sets it,
     * and null means no section is added.
     */
    private String _serverMessage;
    /**
     * The composite passed to createMessageArea, kept so that create can repaint its background
     * once the widgets exist.
     */
    private Composite _root;

    /**
     * Constructor.
     * 
     * @param parentShell
     *            The parent shell.
     * @param dialogTitle
     *            The dialog title.
     * @param dialogMessage
     *            The dialog message.
     * @param detailMessage
     *            The detail message.
     */
    private MessageDlg(Shell parentShell, String dialogTitle, String dialogMessage, String detailMessage,
                    int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
        // A null title falls back to slot 0 of the shared array, and slot 1 always supplies the
        // icon, so the personality in force at construction decides both.
        super(parentShell, dialogTitle == null ? (String) _titleImage[0] : dialogTitle, (Image) _titleImage[1],
                        dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
        _detailMessage = detailMessage;
    }

    private MessageDlg(Shell parentShell, String dialogTitle, String dialogMessage, String detailMessage,
                    String serverMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
        // Delegates everything else to the shorter constructor, so the server text is the only
        // extra state this one adds.
        this(parentShell, dialogTitle, dialogMessage, detailMessage, dialogImageType, dialogButtonLabels, defaultIndex);
        _serverMessage = serverMessage;
    }

    /**
     * @see org.eclipse.jface.dialogs.MessageDialog#configureShell(org.eclipse
     *      .swt.widgets.Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // The listener runs on every activation, not only the first. Each time, it puts the
        // captured icon back on the shell and publishes the captured values again.
        shell.addShellListener(new ShellAdapter() {

            // The title, icon and personality are captured when the shell is configured, so later
            // changes to the shared array do not alter this dialog's icon.
            private Object localTitle = _titleImage[0];
            private Image localImage = (Image) _titleImage[1];
            private Object localPersonality = _titleImage[2];

            public void shellActivated(ShellEvent e) {
                System.out.println(" configureShell");

                ((Shell) e.getSource()).setImage(localImage);

                // This swaps in a new array holding this dialog's own title, icon and personality.
                // Every dialog opened later sees these values until setPersonality runs again.
                _titleImage = new Object[] { localTitle, localImage, localPersonality };

            }
        });

    }

    @Override
    public void create() {
        // super.create builds the dialog contents, which runs createMessageArea and sets _root, so
        // the check below must come after this call.
        super.create();
        // Only the "TEAM" personality gets this extra gradient pass on the stored composite. Other
        // personalities rely on the paint listener added in createMessageArea.
        if ("TEAM".equals((String) _titleImage[2])) {
            GradientPaintListener.paintBackgroud(_root);
        }
    }

    /**
     * @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
     *      .
     */
    protected Control createMessageArea(Composite parent) {
        _root = parent;
        // The listener reads slot 2 once, here, so the gradient style of this composite stays
        // fixed even if the personality changes later.
        parent.addPaintListener(new GradientPaintListener((String) _titleImage[2]));
        // INHERIT_DEFAULT lets child labels that have the default background show the painted
        // parent background instead of their own.
        parent.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // The grid has three columns: icon, message text and a blank filler. When an icon is
        // present it spans two rows, so the primary message fills the first row and the detail
        // message the second, and a filler label closes each row.
        GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginTop = 16;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 16;
        gridLayout.marginRight = 16;
        gridLayout.verticalSpacing = 8;
        parent.setLayout(gridLayout);

        // label icon
        Label lblIcon = null;
        Image img = getImage();
        if (img != null) {
            imageLabel = new Label(parent, SWT.NULL);
            // Transparent pixels of the icon take the label's background colour, so they match the
            // area around the icon.
            img.setBackground(imageLabel.getBackground());
            imageLabel.setImage(img);
            GridData gd;
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
            gd.verticalSpan = 2;

            imageLabel.setLayoutData(gd);
        }

        // label for primay message
        if (message != null) {
            messageLabel = new Label(parent, getMessageLabelStyle());
            // Takes the name of the first font in the dialog font's data and asks the JFace font
            // registry for the bold variant of that name.
            String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
            messageLabel.setFont(JFaceResources.getFontRegistry().getBold(fontName));

            messageLabel.setText(message);
            GridData gd;
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
            // A width hint and minimum width of 310 pixels fix the label width, so a wrapping
            // label style breaks long text over several lines instead of widening the dialog.
            gd.widthHint = 310;
            gd.minimumWidth = 310;

            gd.horizontalIndent = 12;
            messageLabel.setLayoutData(gd);
            // Filler for the third column. Without it, the next label would move into this row.
            Label lbBlank = new Label(parent, SWT.NONE);
            GridData gd2 = new GridData();
            gd2.horizontalIndent = 12;
            lbBlank.setLayoutData(gd2);
        }

        // lable for secondary message
        if (_detailMessage != null) {
            Label label2 = new Label(parent, getMessageLabelStyle());
            label2.setText(_detailMessage);
            GridData gd;
            gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
            gd.widthHint = 310;
            gd.minimumWidth = 310;
            gd.horizontalIndent = 12;
            // The extra 8-pixel gap is added only when a primary message sits above the detail
            // line.
            if (message != null) {
                gd.verticalIndent = 8;
            }
            label2.setLayoutData(gd);
            Label lbBlank = new Label(parent, SWT.NONE);
            GridData gd2 = new GridData();
            gd2.horizontalIndent = 12;
            lbBlank.setLayoutData(gd2);
        }

        return parent;
    }

    /**
     * @see org.eclipse.jface.dialogs.MessageDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
     *      .
     */
    protected Control createCustomArea(Composite parent) {
        // A section is built only when server text was given. Otherwise the base class decides
        // what the custom area contains.
        if (_serverMessage != null) {
            Section section = new Section(parent, ExpandableComposite.TWISTIE | ExpandableComposite.FOCUS_TITLE
                            | ExpandableComposite.EXPANDED);
            GridData gridData = new GridData(GridData.FILL_BOTH);
            gridData.horizontalSpan = 3;
            section.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
            section.setText(UIMessages.Details);
            section.setLayout(new GridLayout());
            section.setLayoutData(gridData);
            Composite actionPanalComposite = new Composite(section, SWT.NONE);
            actionPanalComposite.setLayout(new GridLayout());
            actionPanalComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
            // The text box is read-only, wrapping and vertically scrollable, with a hint and
            // minimum of 300 by 80 pixels, so long server text scrolls instead of growing the
            // dialog.
            Text text = new Text(actionPanalComposite, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
            GridData textRequestedActionGridData = new GridData(GridData.FILL_BOTH);
            textRequestedActionGridData.widthHint = 300; // or setwidhtinchars
            textRequestedActionGridData.minimumWidth = 300;
            textRequestedActionGridData.heightHint = 80; // or setheightinchars
            textRequestedActionGridData.minimumHeight = 80;
            textRequestedActionGridData.horizontalIndent = 12;
            text.setLayoutData(textRequestedActionGridData);
            text.setEditable(false);
            text.setText(_serverMessage);
            // setClient makes this composite the part that the twistie shows and hides. The
            // EXPANDED style makes the section start open.
            section.setClient(actionPanalComposite);
            return parent;
        }

        return super.createCustomArea(parent);
    }

    /**
     * Opens a option message box with the specified title, message. The option
     * have two choice as [OK, Cancel].
     * 
     * @param parent
     *            The parent shell, or
     *            <code>null<code> to create a top-level shell
     * @param title
     *            The title of message box
     * @param message
     *            The message displayed in the box
     * @return True if use select [OK] buton, False is use choose [Cancel]
     *         button
     * 
     */
    public static boolean openConfirm(Shell parent, String title, String message) {
        // Builds a stock MessageDialog rather than a MessageDlg, so this box has no gradient and
        // no detail line. MessageDialog.OK is passed as the default index, making the first button
        // the default.
        MessageDialog dialog = new MessageDialog(parent, title == null ? (String) _titleImage[0] : title,
                        (Image) _titleImage[1], message, MessageDialog.QUESTION, new String[] {
                                        UIMessages.Quickr_Dialog_Button_Ok_Text,
                                        UIMessages.Quickr_Dialog_Button_Cancel_Text }, MessageDialog.OK);
        // open blocks until the box closes and returns a button index. Only index 0, the OK
        // button, gives true; Cancel or any other way of closing gives false.
        if (dialog.open() == 0) {
            return true;
        }
        return false;
    }

    public static boolean openConfirm(Shell parent, String title, String message, int dialogImageType) {
        // Same as the three-argument form, except that the caller chooses the icon type.
        MessageDialog dialog = new MessageDialog(parent, title == null ? (String) _titleImage[0] : title,
                        (Image) _titleImage[1], message, dialogImageType, new String[] {
                                        UIMessages.Quickr_Dialog_Button_Ok_Text,
                                        UIMessages.Quickr_Dialog_Button_Cancel_Text }, MessageDialog.OK);
        if (dialog.open() == 0) {
            return true;
        }
        return false;
    }

    public static boolean openConfirm(Shell parent, String title, String message, String secondaryMessage) {
        // With no primary message, the secondary text becomes the only message. For example,
        // openConfirm(shell, null, null, "Delete?") shows a plain question box reading "Delete?".
        if (message == null) {
            return openConfirm(parent, title, secondaryMessage);
        }
        // The two-message case uses MessageDlg so that the bold primary line sits above the detail
        // line.
        MessageDialog dialog = new MessageDlg(parent, title, message, secondaryMessage, MessageDialog.QUESTION,
                        new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text,
                                        UIMessages.Quickr_Dialog_Button_Cancel_Text }, MessageDialog.OK);
        if (dialog.open() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Opens an error message box with the specified title, and detail error
     * message. A new top-level shell is used if the parent shell is disposed.
     * 
     * @param parent
     *            The parent shell.
     * @param title
     *            The title of message box.
     * @param errorMessage
     *            The error message displayed in the box.
     * 
     */
    public static void openError(Shell parent, String title, String errorMessage) {
        // parent must not be null, because isDisposed is called on it. A disposed parent is
        // replaced by a new top-level Shell, which is disposed after the dialog closes. A live
        // parent is left open.
        Shell s = !parent.isDisposed() ? parent : new Shell();
        MessageDialog dialog = new MessageDialog(s, title == null ? (String) _titleImage[0] : title,
                        (Image) _titleImage[1], errorMessage, MessageDialog.ERROR,
                        new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
        dialog.open();
        if (s != parent) {
            s.dispose();
        }
    }

    public static void openError(Shell parent, String title, String message, String secondaryMessage) {
        // With no primary message, this falls back to the plain error box, using the secondary
        // text as its message.
        if (message == null) {
            openError(parent, title, secondaryMessage);
            return;
        }
        // Handles a disposed parent in the same way as the three-argument form: the temporary
        // shell is disposed once open returns.
        if (!parent.isDisposed()) {
            MessageDialog dialog = new MessageDlg(parent, title, message, secondaryMessage, MessageDialog.ERROR,
                            new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
            dialog.open();
        } else {
            Shell s = new Shell();
            new MessageDlg(s, title, message, secondaryMessage, MessageDialog.ERROR,
                            new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK).open();
            s.dispose();
        }
    }

    public static void openError(Shell parent, String title, String message, String msgDetail, String serverMsg) {
        // There is no fallback here for a null message. serverMsg reaches the longer constructor,
        // so createCustomArea adds the Details section when it is not null.
        if (!parent.isDisposed()) {
            MessageDialog dialog = new MessageDlg(parent, title, message, msgDetail, serverMsg, MessageDialog.ERROR,
                            new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
            dialog.open();
        } else {
            Shell s = new Shell();
            MessageDialog dialog = new MessageDlg(s, title, message, msgDetail, serverMsg,
                            MessageDialog.ERROR, new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text },
                            MessageDialog.OK);
            dialog.open();
            s.dispose();
        }
    }

    /**
     * Opens an information message box with the specified title, and message.
     * 
     * @param parent
     *            The parent shell, or {@code null} to create a top-level shell.
     * @param title
     *            The title of message box.
     * @param message
     *            The message displayed in the box.
     * 
     */
    public static void openInformation(Shell parent, String title, String message) {
        MessageDialog dialog = new MessageDialog(parent, title == null ? (String) _titleImage[0] : title,
                        (Image) _titleImage[1], message, MessageDialog.INFORMATION,
                        new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
        dialog.open();
    }

    public static void openInformation(Shell parent, String title, String message, String secondaryMessage) {
        if (message == null) {
            openInformation(parent, title, secondaryMessage);
            return;
        }
        // Runs only when a primary message exists. A null message has already been routed to the
        // one-message form above.
        MessageDialog dialog = new MessageDlg(parent, title, message, secondaryMessage, MessageDialog.INFORMATION,
                        new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
        dialog.open();
    }

    /**
     * Opens a question message box with the specified title, and message.
     * 
     * @param parent
     *            The parent shell, or {@code null} to create a top-level shell.
     * @param title
     *            The title of message box.
     * @param message
     *            The message displayed in the box.
     * @return True if use select [Yes] buton, False is use choose [No] button
     * 
     */
    public static boolean openQuestion(Shell parent, String title, String message) {
        // Yes is index 0 and No is index 1, so a true result means the user pressed Yes.
        MessageDialog dialog = new MessageDialog(parent, title == null ? (String) _titleImage[0] : title,
                        (Image) _titleImage[1], message, MessageDialog.QUESTION,
                        new String[] { UIMessages.Quickr_Dialog_Button_Yes_Text,
                                        UIMessages.Quickr_Dialog_Button_No_Text }, MessageDialog.OK);
        if (dialog.open() == 0) {
            return true;
        }
        return false;
    }

    public static boolean openQuestion(Shell parent, String title, String message, String secondaryMessage) {
        // A null primary message falls back to the plain question box, which shows the secondary
        // text.
        if (message == null) {
            return openQuestion(parent, title, secondaryMessage);
        }
        MessageDialog dialog = new MessageDlg(parent, title, message, secondaryMessage, MessageDialog.QUESTION,
                        new String[] { UIMessages.Quickr_Dialog_Button_Yes_Text,
                                        UIMessages.Quickr_Dialog_Button_No_Text }, MessageDialog.OK);
        if (dialog.open() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Opens a warning message box with the specified title, and detail warning
     * message.
     * 
     * @param parent
     *            The parent shell, or {@code null} to create a top-level shell.
     * @param title
     *            The title of message box.
     * @param warningMessage
     *            The warning message displayed in the box.
     * 
     */
    public static void openWarning(Shell parent, String title, String warningMessage) {
        MessageDialog dialog = new MessageDialog(parent, title == null ? (String) _titleImage[0] : title,
                        (Image) _titleImage[1], warningMessage, MessageDialog.WARNING,
                        new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
        dialog.open();
    }

    public static void openWarning(Shell parent, String title, String message, String secondaryMessage) {
        // A null primary message falls back to the plain warning box, which shows the secondary
        // text.
        if (message == null) {
            openWarning(parent, title, secondaryMessage);
            return;
        }
        MessageDialog dialog = new MessageDlg(parent, title, message, secondaryMessage, MessageDialog.WARNING,
                        new String[] { UIMessages.Quickr_Dialog_Button_Ok_Text }, MessageDialog.OK);
        dialog.open();
    }

    public static void openError(final Shell parent, final String title, final String errorMessage,
                    final boolean isSync) {
        // UIJob runs runInUIThread on the display thread, so this method can be called from a
        // background thread. With isSync true it must not be called on the display thread, because
        // join would hold that thread while the job waits to run on it.
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                openError(parent, title, errorMessage);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                // An interrupted wait is only logged at FINE level. The job stays scheduled, so
                // the dialog still opens later.
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static void openError(final Shell parent, final String title, final String message,
                    final String secondaryMessage, final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                openError(parent, title, message, secondaryMessage);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static void openError(final Shell parent, final String title, final String message,
                    final String secondaryMessage, final String msgDetail, final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // The fifth argument, msgDetail, is passed on as the server text for the Details
                // section. secondaryMessage becomes the detail line under the primary message.
                openError(parent, title, message, secondaryMessage, msgDetail);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static boolean openQuestion(final Shell parent, final String title, final String detailMessage,
                    final boolean isSync) {
        // The job's status carries the answer: OK_STATUS for Yes, CANCEL_STATUS otherwise.
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if (openQuestion(parent, title, detailMessage)) {
                    return Status.OK_STATUS;
                }
                return Status.CANCEL_STATUS;
            }

        };
        job.schedule();
        // The job is joined whatever isSync says, because the answer is known only once the dialog
        // closes.
        try {
            job.join();
        } catch (InterruptedException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
            // Sets the interrupt flag again. The job may not have finished yet, in which case
            // getResult returns null and the method returns false.
            Thread.currentThread().interrupt();
        }
        // OK_STATUS is a shared constant, so equals matches only the status returned for a Yes
        // answer.
        if (Status.OK_STATUS.equals(job.getResult())) {
            return true;
        }
        return false;
    }

    public static boolean openQuestion(final Shell parent, final String title, final String message,
                    final String secondaryMessage, final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // Uses the two-message question, so a null primary message still falls back to a
                // plain box showing secondaryMessage.
                if (openQuestion(parent, title, message, secondaryMessage)) {
                    return Status.OK_STATUS;
                }
                return Status.CANCEL_STATUS;
            }

        };
        job.schedule();
        try {
            job.join();
        } catch (InterruptedException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
            Thread.currentThread().interrupt();
        }
        if (Status.OK_STATUS.equals(job.getResult())) {
            return true;
        }
        return false;
    }

    public static void openInformation(final Shell parent, final String title, final String secondaryMessage,
                    final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // The parameter named secondaryMessage is passed on as the only message of the
                // plain information box.
                openInformation(parent, title, secondaryMessage);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static void openInformation(final Shell parent, final String title, final String message,
                    final String secondaryMessage, final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                openInformation(parent, title, message, secondaryMessage);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static boolean openConfirm(final Shell parent, final String title, final String secondaryMessage,
                    final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // The parameter named secondaryMessage is passed on as the only message of the
                // plain OK/Cancel box. OK maps to OK_STATUS.
                if (openConfirm(parent, title, secondaryMessage)) {
                    return Status.OK_STATUS;
                }
                return Status.CANCEL_STATUS;
            }

        };
        job.schedule();
        try {
            job.join();
        } catch (InterruptedException e) {
            // An interrupt is only logged here. If the job has not finished, getResult is null and
            // the answer is false.
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        }
        if (Status.OK_STATUS.equals(job.getResult())) {
            return true;
        }
        return false;

    }

    public static boolean openConfirm(final Shell parent, final String title, final String message,
                    final String secondaryMessage, final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if (openConfirm(parent, title, message, secondaryMessage)) {
                    return Status.OK_STATUS;
                }
                return Status.CANCEL_STATUS;
            }

        };
        job.schedule();
        // Like the other confirm wrapper, this always waits for the job so that it can read the
        // answer.
        try {
            job.join();
        } catch (InterruptedException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        }
        if (Status.OK_STATUS.equals(job.getResult())) {
            return true;
        }
        return false;

    }

    public static void openWarning(final Shell parent, final String title, final String secondaryMessage,
                    final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // The parameter named secondaryMessage is passed on as the only message of the
                // plain warning box.
                openWarning(parent, title, secondaryMessage);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static void openWarning(final Shell parent, final String title, final String message,
                    final String secondaryMessage, final boolean isSync) {
        final UIJob job = new UIJob("") {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                openWarning(parent, title, message, secondaryMessage);
                return Status.OK_STATUS;
            }

        };
        job.schedule();
        if (isSync) {
            try {
                job.join();
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }
    }

    public static void setPersonality(String personality) {
        // Any value other than "TEAM", for example "SHARE", selects the Files title and the share
        // icon. personality must not be null, because equals is called on it.
        String title = personality.equals("TEAM") ? UIMessages.Quickr_Dialog_Title : UIMessages.Files_Dialog_Title;
        Image icon = personality.equals("TEAM") ? UiPlugin.getImage("QUICKR_ICON") : UiPlugin
                        .getImage("QUICKR_SHARE_ICON");
        // Writes into whichever array is currently held, so dialogs built afterwards use these
        // values. A dialog that was already configured keeps the values it captured, and its next
        // activation puts them back.
        _titleImage[0] = title;
        _titleImage[1] = icon;
        _titleImage[2] = personality;
    }
}
