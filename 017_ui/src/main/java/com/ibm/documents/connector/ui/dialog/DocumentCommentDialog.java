/*
 * Shows a document's comments in a dialog with a scrollable list and lets the user add new ones.
 * createDialogArea builds the widgets and schedules a background Job that runs loadComments, which
 * opens a comment-service session and fills _comments. When that job finishes, a UIJob on the UI
 * thread builds one CommentWidget per comment and replaces the loading indicator with a count. The
 * add button creates a comment on the server, appends it to _comments and scrolls to its new
 * widget. _comments is written by the background job and read by the UI code, so the add handler
 * waits until the loading image is cleared.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCommentExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.view.CommentWidget;

import java.util.Arrays;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class DocumentCommentDialog extends QDialog
{
    /**
     * The document whose comments are shown; init sets it once and it is never null afterwards.
     */
    private Document _document;
    /**
     * The comments as ServiceData items. It stays null until loading succeeds, and the UI step of
     * the load replaces null with an empty vector.
     */
    @SuppressWarnings("rawtypes")
    private Vector _comments;

    /**
     * init throws NullPointerException for a null document, so the dialog cannot exist without
     * one.
     */
    public DocumentCommentDialog(Shell shell, Document document)
    {
        super(shell);
        init(document, null);
    }

    public DocumentCommentDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document document)
    {
        super(parentShell, dialogTitle, dialogTitleImage);
        init(document, null);
    }

    /**
     * The base constraint runs first, then the shell is forced to a fixed 500 by 600 size
     * regardless of what it computed.
     */
    protected void constrainShellSize()
    {
        super.constrainShellSize();
        getShell().setSize(500, 600);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite parentComposite = (Composite) super.createDialogArea(parent);
        Composite composite = new Composite(parentComposite, SWT.NONE);
        // There are four equal-width columns: rows spanning 4 take the full width, and the tip
        // label and add button each span 2 to share the last row.
        GridLayout layout = new GridLayout(4, true);
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        composite.setLayout(layout);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(layoutData);

        Label tipLabel = new Label(composite, SWT.WRAP);
        tipLabel.setText(UIMessages.DocumentCommentDialog_Tip);
        GridData btnLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        btnLayoutData.horizontalSpan = 4;
        tipLabel.setLayoutData(btnLayoutData);
        
        CommentWidget commentWidget = null;
        // The loading image here is also the flag the add handler checks; it is removed only after
        // the comment list has been filled.
        CLabel commentCountLabel = new CLabel(composite, SWT.WRAP);
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        layoutData.horizontalSpan = 4;
        layoutData.verticalIndent = 15;
        commentCountLabel.setLayoutData(layoutData);
        commentCountLabel.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
        commentCountLabel.setText(UIMessages.DocumentCommentDialog_Message_Loading);

        layout = new GridLayout();
        // The content's size is set by hand through setSize, so the list is resized each time
        // comment widgets are added, otherwise the scrollbars would not reflect the new content.
        CustomScrolledComposite scrolledComposite = new CustomScrolledComposite(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        layoutData = new GridData(GridData.FILL_BOTH);
        layoutData.horizontalSpan = 4;
        scrolledComposite.setLayoutData(layoutData);
        scrolledComposite.setBackground(getShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
        scrolledComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        scrolledComposite.setLayout(layout);

        // The list is final so the anonymous job and listener classes below can add comment
        // widgets to it.
        final Composite commentList = new Composite(scrolledComposite, SWT.NONE);

        layoutData = new GridData(GridData.FILL_BOTH);
        commentList.setLayoutData(layoutData);
        layout = new GridLayout();
        commentList.setLayout(layout);

        scrolledComposite.setContent(commentList);
        scrolledComposite.layout();

        btnLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        btnLayoutData.horizontalSpan = 2;
        btnLayoutData.verticalIndent = 15;
        Label addCommentTipLabel = new Label(composite, SWT.WRAP);
        addCommentTipLabel.setText(UIMessages.DocumentCommentDialog_Add_Comment_Tip);
        addCommentTipLabel.setLayoutData(btnLayoutData);
        
        btnLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL);
        btnLayoutData.horizontalSpan = 2;
        btnLayoutData.verticalIndent = 15;
        Button addCommentButton = new Button(composite, SWT.NONE);
        addCommentButton.setText(UIMessages.DocumentCommentDialog_Add_Comment);
        addCommentButton.setLayoutData(btnLayoutData);
        // The button starts disabled; the modify listener on the text box enables it once text is
        // entered.
        addCommentButton.setEnabled(false);
        
        Text versionCommentText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.horizontalSpan = 4;
        layoutData.heightHint = 80;
        layoutData.minimumHeight = 80;
        versionCommentText.setLayoutData(layoutData);

        // Load Comments
        Job job = new Job("") {
            protected IStatus run(IProgressMonitor monitor)
            {
                loadComments();
                return Status.OK_STATUS;
            }
        };
        // done fires however the job ended, and the widgets are then filled through a UIJob
        // because SWT widgets may only be touched on the UI thread.
        job.addJobChangeListener(new JobChangeAdapter() {
            public void done(IJobChangeEvent event)
            {
                new UIJob("") {
                    public IStatus runInUIThread(IProgressMonitor monitor)
                    {
                        CommentWidget commentWidget = null;
                        // The dialog may have been closed while the comments were loading, and its
                        // widgets would then be disposed.
                        if (commentList.isDisposed())
                            return Status.OK_STATUS;
                        // If loadComments failed, _comments is still null; an empty vector gives a
                        // count of 0 and lets the add handler append to it.
                        if (_comments == null)
                            _comments = new Vector<ServiceData>();

                        for (int i = 0; i < _comments.size(); i++)
                        {
                            commentWidget = new CommentWidget(commentList, _document, (ServiceData) _comments.get(i));

                            GridData layoutData = new GridData();
                            // Each comment widget gets a fixed 150-pixel height, so the list's
                            // height grows by about 150 pixels plus grid spacing for each comment.
                            layoutData.heightHint = 150;
                            layoutData.minimumHeight = 150;
                            commentWidget.setLayoutData(layoutData);
                        }
                        // computeSize(-1, -1) asks for the preferred size with no width or height
                        // hint, and setting it lets the scrolled composite size its scrollbars to
                        // the whole list.
                        commentList.setSize(commentList.computeSize(-1, -1));
                        // Clearing the image marks loading as finished and unblocks the add
                        // handler.
                        commentCountLabel.setImage(null);
                        commentCountLabel.setText(NLS.bind(UIMessages.DocumentCommentDialog_Comment_Count, new Integer(_comments.size())));
                        return Status.OK_STATUS;
                    }
                }
                .schedule();
            }
        });
        job.schedule();
        
        addCommentButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e)
            {
                // The loading image stays until the load job's UI step has filled the list.
                if (commentCountLabel.getImage() != null)
                    return;
                // The text is checked again although the button is enabled only for non-empty
                // text.
                String comment = versionCommentText.getText();
                if (comment != null && comment.length() > 0)
                {
                    try
                    {
                        // Like loadComments, each add opens a session from the server entry
                        // registered under the document's server URL.
                        ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
                        ServerEntry serverEntry = registry.getServer(_document.getServer().getServerUrl());
                        IDocumentCommentExtension commentService = TDServiceManager.getTDServiceManager().createSession(
                                serverEntry.getUrl(), serverEntry.getUserId(),
                                serverEntry.getPassword(), serverEntry.getAuthModuleId(),
                                serverEntry.getServicePersonality(),
                                serverEntry.getServiceTransport())
                            .getDocumentService()
                            .getAdapter(IDocumentCommentExtension.class);

                        ServiceData commentData = new ServiceData();
                        commentData.setData(CoreMetaModel.COMMENT_CONTENT, comment);
                        
                        // The server's returned comment replaces the local one, so the widget
                        // shows the data the server stored.
                        commentData = commentService.createComment(_document.getUUID(), commentData);
                        _comments.add(commentData);
                        _document.sync(IConcreteNode.BY_PATH);
                        // Setting the text to empty fires the modify listener, which disables the
                        // add button again.
                        versionCommentText.setText("");
                        commentCountLabel.setText(NLS.bind(UIMessages.DocumentCommentDialog_Comment_Count, new Integer(_comments.size())));

                        final CommentWidget control = new CommentWidget(commentList, _document, commentData);

                        GridData layoutData = new GridData();
                        layoutData.heightHint = 150;
                        layoutData.minimumHeight = 150;
                        control.setLayoutData(layoutData);
                        // The list is resized before showControl because showControl reads the new
                        // widget's current bounds to decide how far to scroll.
                        commentList.setSize(commentList.computeSize(-1, -1));
                        scrolledComposite.showControl(control);
                    }
                    catch (ServerDisconnectedException e1)
                    {
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.DocumentCommentDialog_Add_Comment_Failed,
                            e1.getLocalizedMessage()));
                    }
                    catch (ServiceInternalException e1)
                    {
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.DocumentCommentDialog_Add_Comment_Failed,
                            e1.getLocalizedMessage()));
                    }
                    catch (LoginFailedException e1)
                    {
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.DocumentCommentDialog_Add_Comment_Failed,
                            e1.getLocalizedMessage()));
                    }
                    catch (BusinessLogicException e1)
                    {
                        // Only this failure type adds a details message to the error dialog.
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null,
                            NLS.bind(UIMessages.DocumentCommentDialog_Add_Comment_Failed,
                                e1.getLocalizedMessage()), e1.getDetailsMessage());
                    }
                }
            }
        });
        versionCommentText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event)
            {
                // The button is enabled exactly when the text box has at least one character.
                if (((Text)event.getSource()).getText().length() > 0)
                {
                    addCommentButton.setEnabled(true);
                }
                else
                {
                    addCommentButton.setEnabled(false);
                }
            }
        });

        return composite;
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // Cancel is the only button and is the default one; comments are saved on the add button,
        // not on dialog close.
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, true);
    }

    /**
     * Only the document is kept; a null one is rejected with NullPointerException.
     */
    private void init(Document doc, DocumentDraft docDraft)
    {
        if (doc == null)
            throw new NullPointerException();
        _document = doc;
    }

    @SuppressWarnings("unchecked")
    private void loadComments()
    {
        try
        {
            ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
            ServerEntry serverEntry = registry.getServer(_document.getServer().getServerUrl());
            IDocumentCommentExtension commentService = TDServiceManager.getTDServiceManager().createSession(
                    serverEntry.getUrl(), serverEntry.getUserId(),
                    serverEntry.getPassword(), serverEntry.getAuthModuleId(),
                    serverEntry.getServicePersonality(),
                    serverEntry.getServiceTransport())
                    .getDocumentService()
                    .getAdapter(IDocumentCommentExtension.class);

            _comments = new Vector<ServiceData>(Arrays.asList(commentService.getComment(_document.getUUID())));
        }
        catch (BusinessLogicException e)
        {
            // Only this failure type adds a details message to the error dialog.
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.DocumentCommentDialog_Load_Comment_Failed, e.getLocalizedMessage()), e.getDetailsMessage());
        }
        catch (LoginFailedException e)
        {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.DocumentCommentDialog_Load_Comment_Failed, e.getLocalizedMessage()));
        }
        catch (ServiceInternalException e)
        {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.DocumentCommentDialog_Load_Comment_Failed, e.getLocalizedMessage()));
        }
        catch (ServerDisconnectedException e)
        {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.DocumentCommentDialog_Load_Comment_Failed, e.getLocalizedMessage()));
        }

    }
}
