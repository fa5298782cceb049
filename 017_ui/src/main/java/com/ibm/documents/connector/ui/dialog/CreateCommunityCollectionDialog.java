/*
 * Shows a dialog that asks for a collection name and an optional description, and on OK schedules
 * a background job that creates a community collection under the parent folder's library. The job
 * looks up the stored server entry for the parent's server URL, opens a service session with its
 * credentials, and calls the collection extension. It then adds a DocumentView for the result to
 * the parent folder. Failures are reported by scheduling UI jobs that open error dialogs on the
 * stored shell. The dialog closes as soon as the job is scheduled, so it never waits for or sees
 * the outcome.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class CreateCommunityCollectionDialog extends QDialog
{
    /**
     * Parent for error dialogs opened from the background job; only the two-argument constructor
     * sets it.
     */
    private Shell _shell;

    /**
     * Folder that supplies the server and library id for the request, and that receives the new
     * collection view.
     */
    private DocumentViewFolder _parent;
    
    private String _shareMessage;

    private Text _collectionNameText;

    private Text _collectionDescriptionText;

    private PermissionEnum _sharePermission;
    
    private int _privacyLevel;
    

    /**
     * Uses the standard create-collection title and the share icon.
     */
    public CreateCommunityCollectionDialog(Shell parentShell, DocumentViewFolder parentFolder)
    {
        super(parentShell, UIMessages.CreateCollectionDialog_Title, UiPlugin.getImage("QUICKR_SHARE_ICON")); //$NON-NLS-1$
        _shell = parentShell;
        _parent = parentFolder;
    }

    /**
     * Lets the caller choose the title and image.
     */
    public CreateCommunityCollectionDialog(Shell parentShell, String dialogTitle, Image titleImage, DocumentViewFolder parentFolder)
    {
        super(parentShell, dialogTitle, titleImage);
        _parent = parentFolder;
    }

    protected int getShellStyle()
    {
        return super.getShellStyle();
    }

    /**
     * Every widget spans all four grid columns, so the fields stack in one column, and the 8-pixel
     * margins frame them. The inner container is returned, not the container from the superclass.
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite parentContainer = (Composite) super.createDialogArea(parent);
        

        // Add container
        Composite container = new Composite(parentContainer, SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        container.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(data);


        Label dialogImg = null;

        // Name label
        Label nameLabel = new Label(container, SWT.NONE);
        GridData fillLayout = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        fillLayout.horizontalSpan = 4;
        nameLabel.setLayoutData(fillLayout);
        nameLabel.setText(UIMessages.CreateCollectionDialog_Label_Title);

        // Name
        _collectionNameText = BiDiSWTFactory.createText(container, SWT.BORDER);
        GridData fillLayoutB = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        fillLayoutB.horizontalSpan = 4;
        // The 320-pixel hint and minimum on the name field set the preferred width of the whole
        // dialog.
        fillLayoutB.widthHint = 320;
        fillLayoutB.minimumWidth = 320;
        _collectionNameText.setLayoutData(fillLayoutB);

        // Description label
        Label sourceFileLabel = new Label(container, SWT.NONE);
        GridData fillLayout2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        fillLayout2.horizontalSpan = 4;
        sourceFileLabel.setLayoutData(fillLayout2);
        sourceFileLabel.setText(UIMessages.CreateCollectionDialog_Label_Description);

        // Description
        _collectionDescriptionText = new Text(container, SWT.BORDER | SWT.V_SCROLL
                | SWT.MULTI | SWT.WRAP);
        // The description box takes all remaining space in both directions but keeps at least 40
        // pixels of height.
        GridData fillLayoutC = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        fillLayoutC.horizontalSpan = 4;
        fillLayoutC.minimumHeight = 40;
        _collectionDescriptionText.setLayoutData(fillLayoutC);

        return container;
    }

    /**
     * The text is read before the superclass closes the dialog, because the Text widgets are
     * disposed on close and reading them afterwards would fail.
     */
    protected void okPressed()
    {
        createCollection();
        super.okPressed();
    }
    
    public int getPrivacyLevel()
    {
        return _privacyLevel;
    }

    public String getSharedMessage()
    {
        return _shareMessage;
    }

    public PermissionEnum getSharedPermission()
    {
        return _sharePermission;
    }

    /** 
     * Creates a community collection under the parent folder in a background job.
     */
    private void createCollection()
    {
        // Trimmed values are copied into finals here, on the UI thread, so the worker job never
        // touches SWT widgets.
        final String collectionTitle = _collectionNameText.getText().trim();
        final String collectionDescription = _collectionDescriptionText.getText().trim();
        final DocumentViewFolder parent = _parent;
        final Job job = new Job("") //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                // A blank name skips the request and the job ends with OK. For example, "   "
                // trims to "" and nothing is created.
                if (collectionTitle.length() > 0)
                {
                    ServiceData collectionDetails = new ServiceData();
                    collectionDetails.setData(CoreMetaModel.COLLECTION_TITLE, collectionTitle);
                    // The same trimmed name is used for both the title and the label.
                    collectionDetails.setData(CoreMetaModel.COLLECTION_LABEL, collectionTitle);

                    // A summary is only sent when the description is non-empty after trimming.
                    if (collectionDescription.length() > 0)
                    {
                        collectionDetails.setData(CoreMetaModel.COLLECTION_SUMMARY, collectionDescription);
                    }

                    try
                    {
                        // The parent server's URL is the key for both the library lookup and the
                        // server-entry lookup below.
                        String libraryUrl = parent.getServer().getServerUrl();
                        String collectionId = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
                                libraryUrl, parent.getLibraryId()).getRemotePath();
                        // Keeps the remote path after its first '/'. For example, "lib/abc"
                        // becomes "abc". With no '/', indexOf returns -1, so substring(0) keeps
                        // the whole path.
                        collectionId = collectionId.substring(collectionId.indexOf('/') + 1);
                        
                        // Collection creation for Community
                        ServerEntry _serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(libraryUrl);
                        // The stored user id, password, auth module, personality and transport of
                        // that entry are passed to createSession.
                        String userId = _serverEntry.getUserId();
                        String password = _serverEntry.getPassword();
                        String moduleId = _serverEntry.getAuthModuleId();
                        String personality = _serverEntry.getServicePersonality();
                        String transport = _serverEntry.getServiceTransport();

                        // A new session is created on each call, and the collection extension is
                        // taken from its document service by adapter lookup.
                        IDocumentCollectionExtension collectionExt = TDServiceManager
                                .getTDServiceManager().createSession(_serverEntry.getUrl(), userId, password,
                                        moduleId, personality, transport)
                                .getDocumentService().getAdapter(IDocumentCollectionExtension.class);
                        // The returned service data describes the new collection and is what the
                        // DocumentView below is built from.
                        ServiceData serviceData = collectionExt.createCommunityCollection(collectionDetails, collectionId);

                        // Create a DocumentView representation
                        DocumentView collectionView = new DocumentView(_parent.getServer(), serviceData, Model.VIEW_TYPE_COLLECTION);
                        // Adding the view to the parent folder is how the new collection becomes
                        // visible in the model.
                        parent.addDescendant(collectionView);
                        return Status.OK_STATUS;
                    }
                    catch (final BusinessLogicException e)
                    {
                        // Indicate error
                        UIJob job = new UIJob("") //$NON-NLS-1$
                        {
                            @Override
                            public IStatus runInUIThread(
                                    IProgressMonitor monitor)
                            {
                                MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
                                return Status.OK_STATUS;
                            }
                        };
                        // The error dialog must be opened on the UI thread, so a UIJob is
                        // scheduled instead of opening it from this worker job.
                        job.schedule();
                    }
                    catch (ServerDisconnectedException e)
                    {
                        // These exceptions are all reported the same way, through showCreateError
                        // with their localized message.
                        showCreateError(e.getLocalizedMessage());
                    }
                    catch (LoginFailedException e)
                    {
                        showCreateError(e.getLocalizedMessage());
                    }
                    catch (ServiceInternalException e)
                    {
                        showCreateError(e.getLocalizedMessage());
                    }
                    // Reached only after one of the caught exceptions has been reported. Other
                    // exceptions are not caught here and pass to the job framework.
                    return Status.CANCEL_STATUS;
                }
                return Status.OK_STATUS;
            }
        };

        job.schedule();
    }

    /**
     * Posts an error dialog to the UI thread, because the caller runs on a worker thread where SWT
     * widgets cannot be created.
     */
    private void showCreateError(final String message)
    {
        UIJob job = new UIJob("") //$NON-NLS-1$
        {
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                // The message dialog personality is set immediately before each openError call,
                // matching the business-error path above.
                MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, message);
                return Status.OK_STATUS;
            }
        };
        // Scheduling returns at once, so the calling job finishes without waiting for the user to
        // dismiss the dialog.
        job.schedule();
    }

}
