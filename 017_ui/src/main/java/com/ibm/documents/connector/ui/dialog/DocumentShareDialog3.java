/*
 * Runs a dialog that shares one or more documents, either by making them public or by adding
 * people and communities as readers or editors. Each constructor hands its documents to init,
 * which records the first document's server URL, the server version ("2.5" or "3.0"), the current
 * user's DN, every owner's DN and whether all the documents are shared externally;
 * createDialogArea then builds the form from that state. For a single document, background jobs
 * fetch the existing shares and fill in a status row, and a popup can list recent share users;
 * widget changes reach the UI only through UIJobs. Every quick-find listener and radio button
 * recomputes whether OK is enabled through shouldContinueShare. okPressed reads all the inputs on
 * the UI thread, may ask for confirmation before sharing into a public community, and then runs
 * makePublic or a series of createShare calls inside a progress dialog.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CollectionTypeEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.internal.AbstractPeopleFinderAdapter;
import com.ibm.documents.connector.ui.dialog.internal.ShareCommunitiesHistorySelectionAdapter;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.QContentProposal;
import com.ibm.documents.connector.ui.view.QuickFindListener;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.ui.view.UserProposal;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.NumberFormat;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.progress.UIJob;

/**
 * Dialog to allow the user to specify collaborators to share a document to.
 * 
 */
public class DocumentShareDialog3 extends QDialog
{
    /**
     * Used only by okPressed, which logs at FINE any exception that escapes the progress runnable.
     */
    private static final Logger LOGGER = Logger.getLogger(DocumentShareDialog3.class.getName());

    /**
     * Set once by init, which guarantees it is non-null and non-empty. Element 0 stands in for the
     * whole selection wherever one server, one share status or one label is needed.
     */
    private Document[] _documents;
    
    /**
     * Written by the share-details job: people shares first, then community shares. It stays null
     * until a fetch succeeds, and a later failed fetch leaves the previous array in place.
     */
    private ServiceData[] _documentShares;
    
    /**
     * Written by the recent-share popup's load job and read by its UI job; null means the fetch
     * failed or has not finished. At most the first five entries are shown.
     */
    private ServiceData[] _documentShareUsers;
    
    /**
     * Exists only when serverVersion is "3.0"; on 2.5 servers it stays null, so every use checks
     * for null first.
     */
    private Combo _peopleOrCommunitiesCombo;
    
    /**
     * People picker for readers; its data map feeds the VIEW share in okPressed.
     */
    private QuickFindWidget _peopleQuickFind;
    /**
     * Red text shown under the reader caption when shouldAcceptPersonProposal rejects a person.
     */
    private Label _shareErrorLabel;
    
    /**
     * People picker for editors. It is disabled whenever any selected document is not owned by the
     * current user.
     */
    private QuickFindWidget _peopleQuickFind2;
    /**
     * Red rejection message for the editor picker, set by shouldAcceptPersonProposal.
     */
    private Label _shareErrorLabel2;
    
    private Label _shareErrorLabel3;
    
    /**
     * Community picker for readers, built in component-find mode.
     */
    private QuickFindWidget _communityQuickFind;
    /**
     * Community picker for editors; its map leads to community shares that carry EDIT permission.
     */
    private QuickFindWidget _communityQuickFind2;

    /**
     * Holds the message caption and text box. It lives outside shareContentPanel, so the radio
     * handler enables and disables its children separately.
     */
    private Composite _messageRoot;
    /**
     * Free text sent as the share summary of each people share, and only when it is non-empty.
     */
    private Text _peopleMessageTxt;
    private Text _communityMessageTxt;

    /**
     * When selected, okPressed ignores every picker and only makes the documents public.
     */
    private Button _shareWithPublicRadioButton;

    /**
     * History button beside the editor picker; it is disabled together with _peopleQuickFind2 by
     * the owner check.
     */
    private Button _shareAuthorsHistoryButton;
    
    /**
     * The popup opened by ShareHistorySelectionAdapter. The people pickers close it once a
     * proposal is collected, and each open replaces the previous reference.
     */
    private Shell _recentShareRoot;
    
    /**
     * Server URL of the first document, passed to both community pickers and their history
     * adapters.
     */
    private String _serverUrl;
    
    /**
     * Always one of the two literals assigned in init. Because identical string literals are the
     * same interned object, the == "3.0" tests elsewhere hold exactly when init chose "3.0".
     */
    private String serverVersion;
    
    /**
     * DN of the signed-in user, taken from the first document's server. A person proposal that
     * matches it is rejected.
     */
    private String currentUserDN;
    
    /**
     * Owner DNs of all the selected documents, held in a HashSet, so documents with the same owner
     * add one entry. A person proposal that matches any of them is rejected.
     */
    private Set documentOwnersDN;
    
    /**
     * True only if every document reports DOCUMENT_SHARED_EXTERNALLY as true; a missing value
     * counts as false. Its negation is passed to the community pickers and history adapters.
     */
    private boolean _sharedExt;
    
   /**
    * Create a new {@link DocumentShareDialog3}.
    * 
    * @param shell the parent {@link Shell}
    * @param document the {@link Document} to share
    */
    public DocumentShareDialog3(Shell shell, Document document)
    {
        super(shell);
        // Wrapping the single document in a one-element array lets every other method index
        // _documents the same way in both modes.
        init(new Document[] { document });
    }
    
   /**
    * Create a new {@link DocumentShareDialog3} with dialog title.
    * 
    * @param shell the parent {@link Shell}
    * @param dialogTitle the dialog title
    * @param dialogTitleImage the dialog title icon
    * @param document the {@link Document} to share
    */
    public DocumentShareDialog3(Shell shell, String dialogTitle, Image dialogTitleImage, Document document)
    {
        super(shell, dialogTitle, dialogTitleImage);
        // Same wrapping as the plain single-document constructor, after the titled superclass
        // constructor has run.
        init(new Document[] { document });
    }
   
   /**
    * Create a new {@link DocumentShareDialog3}.
    * 
    * @param shell the parent {@link Shell}
    * @param documents the {@link Document}s to share
    */
    public DocumentShareDialog3(Shell shell, Document[] documents)
    {
        super(shell);
        // init throws NullPointerException for a null array and IllegalArgumentException for an
        // empty one, before any field is set.
        init(documents);
    }
   
   /**
    * Create a new {@link DocumentShareDialog3} with dialog title.
    * 
    * @param shell the parent {@link Shell}
    * @param dialogTitle the dialog title
    * @param dialogTitleImage the dialog title icon
    * @param documents the {@link Document}s to share
    */
    public DocumentShareDialog3(Shell shell, String dialogTitle, Image dialogTitleImage, Document[] documents)
    {
        super(shell, dialogTitle, dialogTitleImage);
        // Validation and state setup are identical for every constructor; only the superclass call
        // differs.
        init(documents);
    }
    
    /**
     * Fallback handler for a history button when no PeopleFinderAdapter extension is found. On
     * each click it opens a small modal shell near the pointer, loads the user's recent share
     * users in the background, and shows up to five of them as links; clicking a link adds that
     * user as a proposal to the picker given to the constructor.
     */
    class ShareHistorySelectionAdapter extends SelectionAdapter
    {
        /**
         * The picker that receives the users chosen in the popup; the reader and the editor
         * buttons each get their own instance.
         */
        private QuickFindWidget _quickFindWidget;
        
        public ShareHistorySelectionAdapter(QuickFindWidget quickFindWidget)
        {
            _quickFindWidget = quickFindWidget;
        }
        
        /**
         * Builds a new popup on every click and stores it in _recentShareRoot so that the people
         * pickers' proposalCollected can close it.
         */
        public void widgetSelected(SelectionEvent e)
        {
            Point recentShareSize;
            int recentSharebackground;
            
            // High-contrast mode gets a larger popup (520x280 instead of 385x160), because
            // high-contrast themes usually use larger fonts.
            if (Display.getDefault().getHighContrast())
            {
                recentShareSize = new Point(520, 280);
                recentSharebackground = SWT.COLOR_BLACK;
            }
            else
            {
                recentShareSize = new Point(385, 160);
                recentSharebackground = SWT.COLOR_WHITE;
            }
              
            // The popup has no parent shell; APPLICATION_MODAL blocks input to other windows until
            // it closes. RIGHT_TO_LEFT mirrors it for bidirectional locales.
            int style = SWT.APPLICATION_MODAL | SWT.BORDER;
            
            if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
            {
                style |= SWT.RIGHT_TO_LEFT;
            }
            
            _recentShareRoot = new Shell(style);
                    
            _recentShareRoot.setSize(recentShareSize);
            _recentShareRoot.setLocation(e.display.getCursorLocation());
            // heightToken is the point where the popup's right edge would fall on the pointer's
            // row. It tests whether the popup fits to the right of the pointer.
            Point heightToken = new Point(e.display.getCursorLocation().x + _recentShareRoot.getSize().x, e.display.getCursorLocation().y);
            
            // When the right edge would leave the display, or the layout is right-to-left, the
            // popup is moved left so that its right edge sits at the pointer. Example: pointer x
            // 1700, popup width 385, display width 1920 gives 2085, which is off-screen, so x
            // becomes 1700 - 385 = 1315.
            if (!e.display.getBounds().contains(heightToken) || Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
            {
                _recentShareRoot .setLocation(new Point(e.display.getCursorLocation().x - _recentShareRoot.getSize().x, e.display.getCursorLocation().y));
            }
            
            // Paints the same gradient as the dialog by sharing its personality.
            _recentShareRoot.addPaintListener(new GradientPaintListener(getPersonality()));
            // INHERIT_DEFAULT lets the child widgets show the shell's painted or set background.
            _recentShareRoot.setBackgroundMode(SWT.INHERIT_DEFAULT);
            // The explicit background is set only outside high-contrast mode, so high-contrast
            // system colours stay in effect.
            if (!Display.getDefault().getHighContrast())
                _recentShareRoot.setBackground(_recentShareRoot.getDisplay().getSystemColor(recentSharebackground));
            // Three columns: the heading spans two, the close button takes one, and the result
            // composite below spans all three.
            _recentShareRoot.setLayout(new GridLayout(3, false));
    
            final CLabel recentShare = new CLabel(_recentShareRoot, SWT.WRAP);
            GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            data.horizontalSpan = 2;
            data.widthHint = 240;
            data.minimumWidth = 240;
            recentShare.setLayoutData(data);
            recentShare.setImage(UiPlugin.getImage("LOADING_INDICATOR")); //$NON-NLS-1$
            // Shows a loading image and pending text until the UI job replaces them with the
            // heading.
            recentShare.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);
            
            final Button button = new Button(_recentShareRoot, SWT.NULL);
            button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
            button.setImage(UiPlugin.getImage("ICON_CLOSE")); //$NON-NLS-1$
            button.setToolTipText(UIMessages.Quickr_Dialog_Button_Close_Text);
            
            final Composite composite = new Composite(_recentShareRoot, SWT.NULL);
            // Zero margins keep the user links flush with the heading above them.
            GridLayout _shareEditorLayout = new GridLayout(1, false);
            _shareEditorLayout.marginTop = 0;
            _shareEditorLayout.marginBottom = 0;
            _shareEditorLayout.marginLeft = 0;
            _shareEditorLayout.marginRight = 0;
            _shareEditorLayout.marginHeight = 0;
            _shareEditorLayout.marginWidth = 0;
            composite.setLayout(_shareEditorLayout);
            data = new GridData(GridData.FILL_BOTH);
            data.horizontalSpan = 3;
            composite.setLayoutData(data);
            
            // Runs off the UI thread: it opens a fresh service session from the stored server
            // entry's credentials and asks the user-share extension for recent share users. Each
            // service exception shows an error and leaves _documentShareUsers unset. The job
            // always returns OK, so the done listener and its UI update run even after a failure.
            Job getShareUserJob = new Job("Loading Share Users") //$NON-NLS-1$
            {
                protected IStatus run(IProgressMonitor monitor)
                {       
                    try
                    {
                        // The session is built for the first document's server, which is the
                        // server all the pickers search.
                        String serverUrl = _documents[0].getServer().getServerUrl();
                        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
                        TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
                                serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
                        
                        IUserShareExtension userShareExtension = serviceSession.getUserService().getAdapter(IUserShareExtension.class);
                        
                        _documentShareUsers = userShareExtension.getMyShareUsers();
                    }
                    catch (ServerDisconnectedException sde)
                    {
                        MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                        MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, sde.getLocalizedMessage()), true);
                    }
                    catch (ServiceInternalException sie)
                    {
                        MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                        MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, sie.getLocalizedMessage()), true);
                    }
                    catch (LoginFailedException lfe)
                    {
                        MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                        MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, lfe.getLocalizedMessage()), true);
                    }
                    catch (BusinessLogicException ble)
                    {
                        MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                        MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, null, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, ble.getLocalizedMessage()) , ble.getDetailsMessage(), true);
                    }                          
                    
                    return Status.OK_STATUS;
                }
            };             
            
            // done runs on a worker thread, and SWT widgets may only be changed on the UI thread,
            // so the update is handed to a UIJob.
            getShareUserJob.addJobChangeListener(new JobChangeAdapter()
            {  
                public void done(IJobChangeEvent event)
                {
                    UIJob updateShareDetailsUIJob = new UIJob("")
                    {
                        public IStatus runInUIThread(IProgressMonitor arg0)
                        {   
                            // The popup can be closed by Escape, the close button or a collected
                            // proposal before loading ends; disposed widgets cancel the update
                            // instead of throwing.
                            if (recentShare.isDisposed())
                            {
                                return Status.CANCEL_STATUS;
                            }
                            
                            if (composite.isDisposed())
                            {
                                return Status.CANCEL_STATUS;
                            }
                            
                            String serverUrl = _documents[0].getServer().getServerUrl();
    
                            // Both branches swap the loading text for the heading; a null list
                            // only means no links are added.
                            if (_documentShareUsers == null)
                            {
                                recentShare.setImage(null);
                                recentShare.setText(UIMessages.DocumentShareDialog3_Recent_Share);
                            }
                            else
                            {    
                                recentShare.setImage(null);
                                recentShare.setText(UIMessages.DocumentShareDialog3_Recent_Share);
                                
                                // Shows at most five users: with 8 recent users, indexes 0 to 4
                                // get links; with 3 users, all three do.
                                for (int i = 0; i < _documentShareUsers.length && i < 5; i++)
                                {                  
                                    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
                                    
                                    final String userName = (String)_documentShareUsers[i].getData(CoreMetaModel.USER_NAME);
                                    
                                    final Link addUser = new Link(composite, SWT.NULL);                            
                                    data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
                                    // Only the first link gets an 8-pixel gap under the heading.
                                    if (i == 0)
                                    {
                                        data.verticalIndent = 8;
                                    }
                                    addUser.setLayoutData(data);
                                    // Only the part inside the anchor tags is clickable; the user
                                    // name follows after three spaces as plain text.
                                    addUser.setText("<A>" + UIMessages.DocumentShareDialog3_Add_User + "</A>" + "   " + userName ); //$NON-NLS-1$ //$NON-NLS-2$
                            		// The user's ServiceData is stored on the link so that the
                            		// click handler can build the proposal from it.
                            		addUser.setData(_documentShareUsers[i]);
                            
                            		addUser.addSelectionListener(new SelectionAdapter ()
                            		{
                                		public void widgetSelected(SelectionEvent e)
                                		{                                   
                                		    // The picker is asked first so that clicking the same
                                		    // user twice does not add a second proposal.
                                		    if (!_quickFindWidget.hasProposal(new UserProposal((ServiceData)addUser.getData(), true)))
                                		    {
                                		        _quickFindWidget.addProposal(new UserProposal((ServiceData)addUser.getData(), true));
                                		    }
                                    
                                    		// Lays out again after the picker changes.
                                    		composite.layout();
                                		}
                            		});
                                }
                                
                                // A single layout after all links are created sizes them in one
                                // pass.
                                composite.layout();
                            }
                                
                            return Status.OK_STATUS;
                        }
                    };

                    updateShareDetailsUIJob.schedule();
                }
            });
            
            // Scheduled only after the done listener is attached, so completion cannot happen
            // before anyone is listening.
            getShareUserJob.schedule();
            
            // Escape closes the popup. Setting detail to TRAVERSE_NONE and doit to false consumes
            // the traversal so that it goes no further.
            _recentShareRoot.addListener(SWT.Traverse, new Listener()
            {
                public void handleEvent(Event e)
                {
                    switch (e.detail)
                    {
                        case SWT.TRAVERSE_ESCAPE:
                            _recentShareRoot.close();
                            e.detail = SWT.TRAVERSE_NONE;
                            e.doit = false;
                            break;
                    }
                }
            });
            
            button.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {   
                    _recentShareRoot.close();

                }
            });
            
            // open does not block; the load job keeps running and fills the popup when it
            // finishes.
            _recentShareRoot.open(); 
        }    
    }
    
    /**
     * Builds the form inside an outer one-column composite: a four-column dialogArea (status,
     * share-with heading, radio panel, optional combo, stacked picker panels) and below it the
     * message area. Only dialogArea is returned, though both children belong to the outer
     * composite. The radio listeners at the end tie enabling of all these parts together.
     */
    protected Control createDialogArea(Composite parent)
    {
        Composite root = (Composite) super.createDialogArea(parent);
        
        Composite composite = new Composite(root, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        
        Composite dialogArea = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        
        layout.marginTop = 4;
        layout.marginLeft = 4;
        layout.marginRight = 4;
        dialogArea.setLayout(layout);
        dialogArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // The share status is read from the first document only. The casts require a Boolean
        // visibility and Integer ranks to be present; these values are used only by the
        // single-document branch.
        ServiceData documentData = _documents[0].getServiceData();

        final boolean publicRest = ((Boolean)documentData.getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue();
        
        final int sharePeopleRank = ((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue();
        final int shareCommunityRank = ((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();	
        
        // A rank above zero counts as shared: people rank 3 with community rank 0 gives
        // isSharedPeople true, isSharedCommunities false and isShared true.
        final boolean isSharedPeople = sharePeopleRank > 0;
        final boolean isSharedCommunities = shareCommunityRank > 0;
        
        final boolean isShared = isSharedPeople || isSharedCommunities;
        
        // A single document gets a status line, a live list of existing shares and a details link;
        // several documents get only a count instruction.
        if (_documents.length == 1)
        {
            final CLabel instraction = new CLabel(dialogArea, SWT.WRAP);
            GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            data.horizontalSpan = 4;
            instraction.setLayoutData(data);
            
            // Uses the bold variant of the dialog font's first face name.
            String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
            
            instraction.setFont(JFaceResources.getFontRegistry().getBold(fontName));
            setInstructionLabel(instraction, sharePeopleRank, shareCommunityRank, isSharedPeople, isSharedCommunities, isShared, publicRest);

            Label separatorLable0 = null;
        
            // The share list row and its job exist only when the ranks say the document is already
            // shared.
            if (isShared)
            {
                final CLabel shareDetails = new CLabel(dialogArea, SWT.WRAP);
                GridData data0 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
                data0.horizontalSpan = 3;
                shareDetails.setLayoutData(data0);
        
                shareDetails.setImage(UiPlugin.getImage("LOADING_INDICATOR")); //$NON-NLS-1$
                shareDetails.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);
                // The loading placeholder is drawn in blue; the UI job later replaces its text
                // with the share names.
                shareDetails.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
                
                final Link shareDetailsLink = new Link(dialogArea, SWT.NULL);
                shareDetailsLink.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
                shareDetailsLink.setText("<A>" + UIMessages.DocumentShareDialog3_View_Details + "</A>"); //$NON-NLS-1$ //$NON-NLS-2$
        
                // Fetches person and community shares for the first document and joins them: 2
                // people plus 1 community gives a length-3 array with the community at index 2.
                // Errors are shown and the field is left unchanged. The job is scheduled again
                // after the details dialog closes, so the list refreshes.
                final Job getShareDetailsJob = new Job("Loading Share Details") //$NON-NLS-1$
                {
                    public IStatus run(IProgressMonitor monitor)
                    {
                        Document document = _documents[0];
                        String serverUrl = document.getServer().getServerUrl();
                        String documentId = document.getUUID();
                        
                        try
                        {
                            // Each run opens its own session from the configuration registry's
                            // stored credentials for this server.
                            ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
                            TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
                                    serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
                        
                            IDocumentShareExtension documentShareExtension = serviceSession.getDocumentService().getAdapter(IDocumentShareExtension.class);
                            
                            ServiceData[] documentShares = documentShareExtension.getShare(documentId);
                            ServiceData[] communityShares = documentShareExtension.getCommunityShare(documentId);
                            
                            // People shares are copied first and community shares after them, so
                            // the display keeps that order.
                            _documentShares = new ServiceData[documentShares.length + communityShares.length];
                            System.arraycopy(documentShares, 0, _documentShares, 0, documentShares.length);
                            System.arraycopy(communityShares, 0, _documentShares, documentShares.length, communityShares.length);
                        }
                        catch (ServerDisconnectedException sde)
                        {
                            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, sde.getLocalizedMessage()), true);
                        }
                        catch (ServiceInternalException sie)
                        {
                            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, sie.getLocalizedMessage()), true);
                        }
                        catch (LoginFailedException lfe)
                        {
                            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, lfe.getLocalizedMessage()), true);
                        }
                        catch (BusinessLogicException ble)
                        {
                            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
                            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, null, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, ble.getLocalizedMessage()), ble.getDetailsMessage(), true);
                        }
                                                       
                        return Status.OK_STATUS;
                    }
                };
        
                // The listener stays attached, so each later scheduling of getShareDetailsJob also
                // refreshes the row.
                getShareDetailsJob.addJobChangeListener(new JobChangeAdapter()
                {  
                    public void done(IJobChangeEvent event)
                    {
                        UIJob updateShareDetailsUIJob = new UIJob("")
                        {
                            public IStatus runInUIThread(IProgressMonitor arg0)
                            {                  
                                // The dialog may close while the fetch runs; then the widgets are
                                // disposed and the update is skipped.
                                if (shareDetails.isDisposed())
                                {
                                    return Status.CANCEL_STATUS;
                                }
                                
                                if (shareDetailsLink.isDisposed())
                                {
                                    return Status.CANCEL_STATUS;
                                }
                                
                                // A failed fetch (null) and an empty result both hide the status
                                // text and the details link.
                                if (_documentShares == null)
                                {
                                    shareDetails.setVisible(false);
                                    shareDetailsLink.setVisible(false);
                                }
                                else if (_documentShares.length == 0)
                                {
                                    shareDetails.setVisible(false);
                                    shareDetailsLink.setVisible(false);
                                }
                                else
                                {
                                    shareDetails.setVisible(true);
                                    shareDetailsLink.setVisible(true);
                                    
                                    StringBuffer buffer = new StringBuffer();
                                    
                                    for (int i = 0; i < _documentShares.length; i++)
                                    {
                                    	// Entries whose collection type is COMMUNITY or FOLDER
                                    	// show their collection title; all other entries are
                                    	// people and show the shared-with user name.
                                    	if( _documentShares[i].getData(CoreMetaModel.COLLECTION_TYPE) == CollectionTypeEnum.COMMUNITY ||
                                    		_documentShares[i].getData(CoreMetaModel.COLLECTION_TYPE) == CollectionTypeEnum.FOLDER)
                                    	{
                                    		buffer.append((String)_documentShares[i].getData(CoreMetaModel.COLLECTION_TITLE));
                                    	}
                                    	else
                                    	{
                                    		buffer.append((String)_documentShares[i].getData(CoreMetaModel.SHARE_WITH_USER_NAME));
                                    	}
                                    	
                                        buffer.append("; "); //$NON-NLS-1$
                                    }
                                    
                                    shareDetails.setImage(null);
                                    // Each name is followed by "; " and the last separator is cut
                                    // off: "Ann; Dev Team; " becomes "Ann; Dev Team". The array is
                                    // non-empty here, so the buffer holds at least one separator
                                    // to remove.
                                    shareDetails.setText(buffer.substring(0, buffer.length() - "; ".length())); //$NON-NLS-1$
                                }
                                
                                return Status.OK_STATUS;
                            }
                        };
        
                        updateShareDetailsUIJob.schedule();
                    }
                });
            
                getShareDetailsJob.schedule();
                
                // Opens the details dialog modally for the first document. After it closes, the
                // instruction label is redrawn from the ranks captured when the form was built,
                // and the fetch job runs again to refresh the share list.
                shareDetailsLink.addSelectionListener(new SelectionAdapter ()
                {
                    public void widgetSelected(SelectionEvent e)
                    {           
                        QDialog dialog = new DocumentShareDetailsDialog(getShell(), NLS.bind(UIMessages.DocumentShareDetailsDialog_Title, _documents[0].getLabel()), UiPlugin.getImage("QUICKR_SHARE_ICON"), _documents[0]); //$NON-NLS-1$

                        // The details dialog uses this dialog's personality, so it looks the same.
                        dialog.setPersonality(getPersonality());
                        dialog.open();
                        
                        setInstructionLabel(instraction, sharePeopleRank, shareCommunityRank, isSharedPeople, isSharedCommunities, isShared, publicRest);
                        
                        getShareDetailsJob.schedule();
                    }
                });
            }
    
            // This label carries the "share with" heading text rather than drawing a line.
            separatorLable0 = new Label(dialogArea, SWT.NONE);
            GridData data0 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            data0.horizontalSpan = 4;
            data0.verticalIndent = 8;
            separatorLable0.setLayoutData(data0);
        
            separatorLable0.setText(UIMessages.DocumentShareDialog3_ShareWith_Single);
        }
        else
        {
            CLabel instraction = new CLabel(dialogArea, SWT.WRAP);
            GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            data.horizontalSpan = 4;
            instraction.setLayoutData(data);
            
            String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
            
            instraction.setFont(JFaceResources.getFontRegistry().getBold(fontName));
            // The instruction is bound with the document count, for example 4 for four selected
            // documents.
            instraction.setText(NLS.bind(UIMessages.DocumentShareDialog3_Multiple_Instruction, new Integer(_documents.length)));
            
            Label separatorLable0 = null;
        
            separatorLable0 = new Label(dialogArea, SWT.NONE);
            GridData data0 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
            data0.horizontalSpan = 4;
            data0.verticalIndent = 12;
            separatorLable0.setLayoutData(data0);
        
            separatorLable0.setText(UIMessages.DocumentShareDialog3_ShareWith_Multiple);
        }
        
        // Four columns per row: the radio button takes one and its grey description spans three.
        // INHERIT_FORCE makes the children take the panel's background.
        Composite shareToRadioPanel = new Composite(dialogArea, SWT.NONE);
        GridLayout layout0 = new GridLayout(4, false);
        layout0.marginWidth = 0;
        shareToRadioPanel.setLayout(layout0);
        shareToRadioPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
        shareToRadioPanel.setBackgroundMode(SWT.INHERIT_FORCE);
        
        final Button shareWithPeopleOrCommunityRadioButton = new Button(shareToRadioPanel, SWT.RADIO);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        shareWithPeopleOrCommunityRadioButton.setLayoutData(data);
        
        // See serverVersion: the identity test holds because init assigns only the literal "3.0"
        // or "2.5". The 3.0 label mentions communities; the 2.5 label does not.
        if (serverVersion == "3.0")
        {
        	shareWithPeopleOrCommunityRadioButton.setText(UIMessages.DocumentShareDialog3_ShareWith_PeopleOrCommunities);
        }
        else 
        {
        	shareWithPeopleOrCommunityRadioButton.setText(UIMessages.DocumentShareDialog3_ShareWith_PeopleOrCommunities_25);
        }
        
        // The people/communities radio starts selected, so the pickers are usable at first and the
        // public option has to be chosen on purpose.
        shareWithPeopleOrCommunityRadioButton.setSelection(true);
        
        // One grey Color is created here and shared by both description labels. It must be
        // disposed exactly once, which the two dispose listeners below handle.
        final Color descriptorForegroudColor = new Color(Display.getCurrent(), 112, 112, 112);
         
        Label shareWithPeopleOrCommunityRadioButtonDescriptionLabel = new Label(shareToRadioPanel, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        shareWithPeopleOrCommunityRadioButtonDescriptionLabel.setLayoutData(data);
        
        shareWithPeopleOrCommunityRadioButtonDescriptionLabel.setText(UIMessages.DocumentShareDialog3_ShareWith_PeopleOrCommunities_Desc);
        shareWithPeopleOrCommunityRadioButtonDescriptionLabel.setForeground(descriptorForegroudColor);
        
        // Each label disposes its own foreground colour. Because both labels share the same Color,
        // the isDisposed check lets the second label's listener skip a colour the first one
        // already freed.
        shareWithPeopleOrCommunityRadioButtonDescriptionLabel.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                if (!((Control)e.getSource()).getForeground().isDisposed())
                {
                    ((Control)e.getSource()).getForeground().dispose();
                }
            }
        });
        
        // Added to the same panel as the other radio, so SWT makes the two mutually exclusive.
        _shareWithPublicRadioButton = new Button(shareToRadioPanel, SWT.RADIO);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        _shareWithPublicRadioButton.setLayoutData(data);
        
        _shareWithPublicRadioButton.setText(UIMessages.DocumentShareDialog3_ShareWith_Public);
        
        Label shareWithPublicRadioButtonDescriptionLabel = new Label(shareToRadioPanel, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        shareWithPublicRadioButtonDescriptionLabel.setLayoutData(data);
        
        shareWithPublicRadioButtonDescriptionLabel.setText(UIMessages.DocumentShareDialog3_ShareWith_Public_Desc);
        shareWithPublicRadioButtonDescriptionLabel.setForeground(descriptorForegroudColor);  
       
        shareWithPublicRadioButtonDescriptionLabel.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                if (!((Control)e.getSource()).getForeground().isDisposed())
                {
                    ((Control)e.getSource()).getForeground().dispose();
                }
            }
        });
        
        // The people/communities selector exists only on 3.0 servers. On 2.5 the people panel
        // stays on top of the stack and the community panel can never be shown.
        if (serverVersion == "3.0")
        {
        	_peopleOrCommunitiesCombo = new Combo(dialogArea, SWT.READ_ONLY);
        	_peopleOrCommunitiesCombo.setItems(new String[] {UIMessages.DocumentShareDialog3_ShareWith_People, UIMessages.DocumentShareDialog3_ShareWith_Communities});
        	data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        	data.horizontalSpan = 4;
        	data.verticalIndent = 8;
        	_peopleOrCommunitiesCombo.setLayoutData(data);
        	_peopleOrCommunitiesCombo.select(0);
        	_peopleOrCommunitiesCombo.pack();
        }
        
        // The panel holds the people and community composites in a StackLayout. Child 0 is people
        // and child 1 is communities, because of the order they are created below; the radio
        // handler depends on that order.
        final Composite shareContentPanel = new Composite(dialogArea, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 4;
        data.verticalIndent = 8;
        shareContentPanel.setLayoutData(data);
        
        final StackLayout stackLayout = new StackLayout();
        stackLayout.marginWidth = 0;
        shareContentPanel.setLayout(stackLayout);
    
        final Composite peopleShare = createPeopleShareComposite(shareContentPanel);
        final Composite communitiesShare = createCommnutiesShareComposite(shareContentPanel);
    
        // The people panel starts on top, which matches combo index 0.
        stackLayout.topControl = peopleShare;
         
        shareContentPanel.layout();
        
        if (serverVersion == "3.0")
        {
	        _peopleOrCommunitiesCombo.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent event)
	            {
	                Combo shareTo = (Combo)event.widget;
	    
	                // Index 0 shows the people panel; any other index shows the communities panel.
	                // Entries in the hidden panel are kept and still count toward sharing.
	                if (shareTo.getSelectionIndex() == 0)
	                {
	                    stackLayout.topControl = peopleShare;
	                }
	                else
	                {
	                    stackLayout.topControl = communitiesShare;
	                }
	    
	                shareContentPanel.layout();
	            }
	        });
        }
        
        // The message area is a separate child of the outer composite, below dialogArea, so it is
        // not inside the stacked panels.
        _messageRoot = new Composite(composite, SWT.NONE);
        layout = new GridLayout(1, false);
        layout.marginBottom = 4;
        layout.marginLeft = 4;
        _messageRoot.setLayout(layout);
        _messageRoot.setLayoutData(new GridData(GridData.FILL_BOTH));
    
        Label messageLabel = new Label(_messageRoot, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 4;
        data.verticalIndent = 12;
        messageLabel.setLayoutData(data);
        messageLabel.setText(UIMessages.DocumentShareDialog3_ShareWith_Message);
        
        int messageTextStyle = SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI;
        
        Locale locale = Locale.getDefault();
        
        // "iw" is the language code Java's Locale has long used for Hebrew; for that locale the
        // message box is built without a vertical scroll bar.
        if (locale.getLanguage().equals("iw")) //$NON-NLS-1$
        {
            messageTextStyle = SWT.BORDER | SWT.WRAP | SWT.MULTI;
        }
                    
        _peopleMessageTxt = new Text(_messageRoot, messageTextStyle);
        
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.verticalSpan = 3;
        data.widthHint = 332;
        data.minimumWidth = 332;
        
        // On macOS the box is 60 pixels tall instead of 40.
        if (PlatformUtil.isMac())
        {
            data.heightHint = 60;
            data.minimumHeight = 60;
        }
        else
        {
            data.heightHint = 40;
            data.minimumHeight = 40;
        }
        
        _peopleMessageTxt.setLayoutData(data);
        
        // Add selection listener on shareWithPeopleOrCommunityRadioButton & _shareWithPublicRadioButton
        SelectionAdapter radioButtonSelectionAdapter = new SelectionAdapter()
        {
            // Fires for both radio buttons. SWT also sends selection to the radio that loses its
            // selection, so the handler reads the current states of both buttons instead of
            // trusting the event source.
            public void widgetSelected(SelectionEvent e)
            {
                // Both stacked panels are updated, including the hidden one, so switching panels
                // later shows a consistent state.
                setEnabled((Composite)shareContentPanel.getChildren()[0]);
                setEnabled((Composite)shareContentPanel.getChildren()[1]);
                
                // Enabling everything would switch the editor picker and its history button back
                // on; this loop turns them off again when any selected document is not owned by
                // the current user, keeping the rule set in createPeopleShareComposite.
                for ( int i = 0; i < _documents.length; i ++ )
                {
                	IActionFilter actionFilter = (IActionFilter)_documents[i].getAdapter(IActionFilter.class);
                	if ( !_documents[i].isOwner() )
                	{
                		_peopleQuickFind2.setEnabled(false);
                		_shareAuthorsHistoryButton.setEnabled(false);
                		break;
                	}
                }
            }
            
            // Sets the combo, the message widgets and one panel's children to match the radios,
            // then recomputes OK. If neither radio is selected, which can happen while the
            // deselect event of a pair is processed, nothing changes.
            private void setEnabled(Composite composite)
            {
                if (shareWithPeopleOrCommunityRadioButton.getSelection())
                {
                    if (_peopleOrCommunitiesCombo != null)
                    {
                        _peopleOrCommunitiesCombo.setEnabled(true);
                    }
                    
                    for (int i = 0; i < _messageRoot.getChildren().length; i++)
                    {
                        _messageRoot.getChildren()[i].setEnabled(true);
                    }
                   
                    for (int i = 0; i < composite.getChildren().length; i++)
                    {
                        composite.getChildren()[i].setEnabled(true);
                    }
                    
                    shareContentPanel.setEnabled(true);
                    // With people/communities selected, OK is enabled only if some picker holds
                    // entries.
                    getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
                }
                else if (_shareWithPublicRadioButton.getSelection())
                {
                    if (_peopleOrCommunitiesCombo != null)
                    {
                        _peopleOrCommunitiesCombo.setEnabled(false);
                    }
                    
                    for (int i = 0; i < _messageRoot.getChildren().length; i++)
                    {
                        _messageRoot.getChildren()[i].setEnabled(false);
                    }
                    
                    for (int i = 0; i < composite.getChildren().length; i++)
                    {
                        composite.getChildren()[i].setEnabled(false);
                    }
                    
                    // Disabling the panel blocks its children; they were also disabled one by one
                    // above so that they look greyed.
                    shareContentPanel.setEnabled(false);
                    // Public needs no picker input, so shouldContinueShare returns true and OK is
                    // enabled.
                    getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
                }
            }
        };
        
        shareWithPeopleOrCommunityRadioButton.addSelectionListener(radioButtonSelectionAdapter);
        _shareWithPublicRadioButton.addSelectionListener(radioButtonSelectionAdapter);
    
        return dialogArea;
    }
    
    /**
     * Picks the image and text from two facts: whether the document is shared (people or
     * communities) and whether it is public. Each of the four combinations has its own branch.
     * Counts are formatted with the locale's NumberFormat, so a rank of 1200 appears as "1,200" in
     * an English locale.
     */
    private void setInstructionLabel(CLabel instruction, int sharePeopleRank, int shareCommunityRank, boolean isSharedPeople, boolean isSharedCommunities, boolean isShared, boolean publicRest)
    {
        String instructionText = "";         //$NON-NLS-1$
        
        // Not shared and not public: the private icon with a fixed message.
        if (!isShared && !publicRest)
        {
            instruction.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE")); //$NON-NLS-1$
            instruction.setText(UIMessages.DocumentShareDialog3_Private);
        }
        else if (isShared && !publicRest)
        {
            instruction.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED")); //$NON-NLS-1$
            
            // Not public and shared with people only: one sentence bound with the people count.
            if (isSharedPeople && !isSharedCommunities)
            {
                instructionText += NLS.bind(UIMessages.DocumentShareDialog3_Instruction, NumberFormat.getInstance().format(sharePeopleRank));
            }
            else if (isSharedPeople && isSharedCommunities)
            {
                // Not public, people and communities: the people sentence bound with the people
                // count, then a community sentence. A community rank of 1 uses the fixed singular
                // text, otherwise the count is bound in, for example 3 people and 2 communities.
                instructionText = NLS.bind(UIMessages.DocumentShareDialog3_Instruction_HasCommunityShare, NumberFormat.getInstance().format(sharePeopleRank));
                
                if (shareCommunityRank == 1)
                {
                    instructionText += UIMessages.DocumentShareDialog3_Instruction_Community;
                }
                else
                {
                    instructionText += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities, NumberFormat.getInstance().format(shareCommunityRank));
                }
            }
            else if (isSharedCommunities)
            {
                if (shareCommunityRank == 1)
                {
                    instructionText += UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople;
                }
                else
                {
                    instructionText += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople, NumberFormat.getInstance().format(shareCommunityRank));
                }
            }
            
            instruction.setText(instructionText);
        }
        else if (!isShared && publicRest)
        {
            instruction.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC")); //$NON-NLS-1$
            instruction.setText(UIMessages.DocumentShareDialog3_Public);
        }
        else
        {
            // Public and shared: the public icon with text built the same way as the
            // private-shared branch, using the "Public" variants.
            instruction.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC")); //$NON-NLS-1$
            
            if (isSharedPeople && !isSharedCommunities)
            {
                instructionText += NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, NumberFormat.getInstance().format(sharePeopleRank));
            }
            else if (isSharedPeople && isSharedCommunities)
            {
                instructionText = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, NumberFormat.getInstance().format(sharePeopleRank));
                // A line break keeps the community sentence on its own line beneath the
                // public-and-people sentence.
                instructionText += '\n';
                
                if (shareCommunityRank == 1)
                {
                    instructionText += UIMessages.DocumentShareDialog3_Instruction_Community;
                }
                else
                {
                    instructionText += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities, NumberFormat.getInstance().format(shareCommunityRank));
                }
            }
            else if (isSharedCommunities)
            {
                // With communities only, the public message comes first and the community sentence
                // is appended to it.
                instructionText = UIMessages.DocumentShareDialog3_Public;
                
                if (shareCommunityRank == 1)
                {
                    instructionText += UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople;
                }
                else
                {
                    instructionText += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople, NumberFormat.getInstance().format(shareCommunityRank));
                }
            }
            
            instruction.setText(instructionText);
        }
    }
    
    /**
     * Builds the people panel as two rows on a four-column grid. Each row is a caption beside a
     * red error label, then a picker spanning three columns with a history button in the fourth.
     * The reader row is built first and the editor row second. Both pickers get listeners that
     * reject the current user and the owners, close the history popup, and recompute OK.
     */
    private Composite createPeopleShareComposite(Composite shareContentPanel)
    {
        Composite peopleShareComposite = new Composite(shareContentPanel, SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        peopleShareComposite.setLayout(layout);
        peopleShareComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
        Label shareToReaderLabel = new Label(peopleShareComposite, SWT.NONE);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalIndent = 12;
        shareToReaderLabel.setLayoutData(data);
        shareToReaderLabel.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);
        
        // Screen readers get an empty name for this caption.
        shareToReaderLabel.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e) 
            {
                e.result = ""; //$NON-NLS-1$
            }
        });
        
        _shareErrorLabel = new Label(peopleShareComposite, SWT.NONE);
        data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.horizontalIndent = 5;
        data.verticalIndent = 12;
        _shareErrorLabel.setLayoutData(data);
        
        String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
        // The error label starts empty and turns red when shouldAcceptPersonProposal writes a
        // rejection.
        _shareErrorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        _shareErrorLabel.setText(""); //$NON-NLS-1$

        // Searches the first document's server for people.
        _peopleQuickFind = new QuickFindWidget(peopleShareComposite, _documents[0].getServer().getServerUrl(), true);
        data = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.verticalSpan = 3;
        data.widthHint = 360;
        data.minimumWidth = 360;
        
        if (PlatformUtil.isMac())
        {
            data.heightHint = 80;
            data.minimumHeight = 80;
        }
        else
        {
            data.heightHint = 60;
            data.minimumHeight = 60;
        }
        
        _peopleQuickFind.setLayoutData(data);
    
        _peopleQuickFind.addQuickFindListener(new QuickFindListener()
        {
            public void proposalCollected()
            {
                // Once the picker has collected a proposal, an open history popup is closed,
                // because it is no longer needed.
                if (_recentShareRoot != null && !_recentShareRoot.isDisposed())
                {
                    _recentShareRoot.close();
                }
            }
            
            // A rejected person stays visible with the error for 2000 ms, then a UIJob removes the
            // proposal, so the user sees both the entry and the reason. An accepted person clears
            // any earlier error. OK is recomputed in both cases, so it can be enabled while a
            // rejected entry is still waiting to be removed.
            public void proposalAdded(final QContentProposal contentProposal)
            {
                String userDn = (String)contentProposal.getContentData().getData(CoreMetaModel.USER_DN);
                
                if (!shouldAcceptPersonProposal(userDn, _shareErrorLabel))
                {
                    UIJob removeQuickFindProposalJob = new UIJob("")
                    {
                        public IStatus runInUIThread(IProgressMonitor monitor)
                        {
                            // The dialog may close during the two-second delay, so the removal
                            // checks that the picker still exists.
                            if (!_peopleQuickFind.isDisposed())
                            {
                                _peopleQuickFind.removeProposal(contentProposal);
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    
                    removeQuickFindProposalJob.schedule(2000);
                }
                else
                {
                    if (!_shareErrorLabel.isDisposed() && _shareErrorLabel.getText().length() > 0)
                    {
                        _shareErrorLabel.setText(""); //$NON-NLS-1$
                    }
                }
                
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }
        
            public void proposalRemoved(QContentProposal proposal)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }
        });
        
        // Its click handler comes from assignPeopleFinderAdapter: a plug-in adapter given the role
        // "Reader" if one is registered, otherwise the built-in recent-share popup.
        Button addFromFileFinderButton = new Button(peopleShareComposite, SWT.NONE);
   
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalSpan = 3;
        data.horizontalIndent = 8;
        addFromFileFinderButton.setLayoutData(data);
        Image image = UiPlugin.getImage("ICON_COMMUNITIES"); //$NON-NLS-1$
        
        addFromFileFinderButton.setImage(image);
        addFromFileFinderButton.setToolTipText(UIMessages.DocumentShareDialog3_Recent_Share_Hint);
        assignPeopleFinderAdapter(addFromFileFinderButton, _peopleQuickFind, "Reader"); //$NON-NLS-1$
   
        addFromFileFinderButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e) 
            {    
                // The button shows only an image, so screen readers are given the hint text as its
                // name.
                e.result = UIMessages.DocumentShareDialog3_Recent_Share_Hint;
            }
        });
        
        Label shareToWriterLabel = new Label(peopleShareComposite, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalIndent = 12;
        shareToWriterLabel.setLayoutData(data);
        shareToWriterLabel.setText(UIMessages.DocumentShareDialog3_Share_Access_Editors);
        
        shareToWriterLabel.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e)
            {
                e.result = ""; //$NON-NLS-1$
            }
        });
        
        _shareErrorLabel2 = new Label(peopleShareComposite, SWT.NONE);
        data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.horizontalIndent = 5;
        data.verticalIndent = 12;
        _shareErrorLabel2.setLayoutData(data);
        
        fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
        _shareErrorLabel2.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        _shareErrorLabel2.setText(""); //$NON-NLS-1$

        // The second picker collects editors; its data map leads to EDIT shares in okPressed.
        _peopleQuickFind2 = new QuickFindWidget(peopleShareComposite, _documents[0].getServer().getServerUrl(), true);
        data = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.verticalSpan = 3;
        data.widthHint = 360;
        data.minimumWidth = 360;
        
        if (PlatformUtil.isMac())
        {
            data.heightHint = 80;
            data.minimumHeight = 80;
        }
        else
        {
            data.heightHint = 60;
            data.minimumHeight = 60;
        }
        
        _peopleQuickFind2.setLayoutData(data);
        
        _peopleQuickFind2.addQuickFindListener(new QuickFindListener()
        {
            public void proposalCollected()
            {
                if (_recentShareRoot != null && !_recentShareRoot.isDisposed())
                {
                    _recentShareRoot.close();
                }
            }
            
            public void proposalAdded(final QContentProposal contentProposal)
            {
                String userDn = (String)contentProposal.getContentData().getData(CoreMetaModel.USER_DN);
                
                // Same rejection rule as the reader picker, but messages go to the editor row's
                // error label.
                if (!shouldAcceptPersonProposal(userDn, _shareErrorLabel2))
                {
                    UIJob removeQuickFindProposalJob = new UIJob("")
                    {
                        public IStatus runInUIThread(IProgressMonitor monitor)
                        {
                            if (!_peopleQuickFind2.isDisposed())
                            {
                                _peopleQuickFind2.removeProposal(contentProposal);
                            }
                            
                            return Status.OK_STATUS;
                        }
                    };
                    
                    removeQuickFindProposalJob.schedule(2000);
                }
                else
                {
                    if (!_shareErrorLabel2.isDisposed() && _shareErrorLabel2.getText().length() > 0)
                    {
                        _shareErrorLabel2.setText(""); //$NON-NLS-1$
                    }
                }
                
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }
        
            public void proposalRemoved(QContentProposal proposal)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }
        });
        
        _shareAuthorsHistoryButton = new Button(peopleShareComposite, SWT.NONE);
   
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalSpan = 3;
        data.horizontalIndent = 8;
        _shareAuthorsHistoryButton.setLayoutData(data);
        _shareAuthorsHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES")); //$NON-NLS-1$
        _shareAuthorsHistoryButton.setToolTipText(UIMessages.DocumentShareDialog3_Recent_Share_Hint);
        
        // Same adapter lookup as the reader button, with the role "Author".
        assignPeopleFinderAdapter(_shareAuthorsHistoryButton, _peopleQuickFind2, "Author"); //$NON-NLS-1$
        
        _shareAuthorsHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e) 
            {
                e.result = UIMessages.DocumentShareDialog3_Recent_Share_Hint;
            }
        });
        
        // One document that the current user does not own is enough: the editor picker and its
        // history button are disabled for the whole selection.
        for ( int i = 0; i < _documents.length; i ++ )
        {
        	if ( !_documents[i].isOwner() )
        	{
        		_peopleQuickFind2.setEnabled(false);
        		_shareAuthorsHistoryButton.setEnabled(false);
        		break;
        	}
        }
        
        return peopleShareComposite;
    }
    
    /**
     * Builds the community panel with the same two-row grid as the people panel, using pickers in
     * component-find mode. These listeners only recompute OK; there is no self or owner check.
     * Each history button opens a ShareCommunitiesHistorySelectionAdapter bound to its own picker.
     */
    private Composite createCommnutiesShareComposite(Composite shareContentPanel)
    {
        Composite communitiesShareComposite = new Composite(shareContentPanel,SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        communitiesShareComposite.setLayout(layout);
        communitiesShareComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
        Label shareToReaderLabel = new Label(communitiesShareComposite, SWT.NONE);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalIndent = 12;
        shareToReaderLabel.setLayoutData(data);
        shareToReaderLabel.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);
    
        // An unnamed empty label takes the place that the error label has in the people panel;
        // nothing writes to it.
        Label _shareErrorLabel0 = new Label(communitiesShareComposite, SWT.NONE);
    
        // Searches _serverUrl for components; the last argument is the negation of _sharedExt.
        _communityQuickFind = new QuickFindWidget(communitiesShareComposite, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, !_sharedExt);
        data = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.verticalSpan = 3;
        data.widthHint = 360;
        data.minimumWidth = 360;
        _communityQuickFind.setLayoutData(data);
        
        _communityQuickFind.addQuickFindListener(new QuickFindListener()
        {
            public void proposalAdded(QContentProposal proposal)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }

            public void proposalRemoved(QContentProposal proposal)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }
        });
        
        Button addFromFileFinderButton = new Button(communitiesShareComposite, SWT.NONE);
   
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalSpan = 3;
        data.horizontalIndent = 8;
        addFromFileFinderButton.setLayoutData(data);
        Image image = UiPlugin.getImage("ICON_COMMUNITIES"); //$NON-NLS-1$
        
        addFromFileFinderButton.setImage(image);
        addFromFileFinderButton.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
   
        // The community history popup gets the dialog shell, the target picker, the server URL and
        // the same negated external-share flag.
        addFromFileFinderButton.addSelectionListener(new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind, _serverUrl, !_sharedExt));
   
        addFromFileFinderButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e) 
            {
                e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
            }
        });
        
        Label shareToWriterLabel = new Label(communitiesShareComposite, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalIndent = 12;
        shareToWriterLabel.setLayoutData(data);
        shareToWriterLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);
     
        Label _shareErrorLabel1 = new Label(communitiesShareComposite, SWT.NONE);
    
        _communityQuickFind2 = new QuickFindWidget(communitiesShareComposite, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, !_sharedExt);
        data = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.horizontalSpan = 3;
        data.verticalSpan = 3;
        data.widthHint = 360;
        data.minimumWidth = 360;
        _communityQuickFind2.setLayoutData(data);
        
        _communityQuickFind2.addQuickFindListener(new QuickFindListener()
        {
            public void proposalAdded(QContentProposal proposal)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }

            public void proposalRemoved(QContentProposal proposal)
            {
                getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
            }
        });
        
        Button addFromFileFinderButton2 = new Button(communitiesShareComposite, SWT.NONE);
   
        data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
        data.horizontalSpan = 1;
        data.verticalSpan = 3;
        data.horizontalIndent = 8;
        addFromFileFinderButton2.setLayoutData(data);
        Image image2 = UiPlugin.getImage("ICON_COMMUNITIES"); //$NON-NLS-1$
        
        addFromFileFinderButton2.setImage(image2);
        addFromFileFinderButton2.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
   
        addFromFileFinderButton2.addSelectionListener(new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind2, _serverUrl, !_sharedExt));
   
        addFromFileFinderButton2.getAccessible().addAccessibleListener(new AccessibleAdapter()
        {
            public void getName(AccessibleEvent e) 
            {
                e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
            }
        });

        return communitiesShareComposite;
    }
  
    /**
     * Returns true if the public radio is selected or if any of the four picker maps holds at
     * least one entry; a null map counts as empty. Example: only the community editor map holds
     * one entry, so the result is true. Entries in the hidden stacked panel count too.
     */
    private boolean shouldContinueShare()
    {
        boolean share = false;
    
        boolean shareToPublic = _shareWithPublicRadioButton.getSelection();

        Map peaopleShareReader = _peopleQuickFind.getData() != null ? (Map)_peopleQuickFind.getData() : null;
        Map peaopleShareAuthor = _peopleQuickFind2.getData() != null ? (Map)_peopleQuickFind2.getData() : null;
        
        Map communityShareReader = _communityQuickFind.getData() != null ? (Map)_communityQuickFind.getData() : null;
        Map communityShareEditor = _communityQuickFind2.getData() != null ? (Map)_communityQuickFind2.getData() : null;
        
        boolean hasPeronShareReader = peaopleShareReader != null ? peaopleShareReader.size() > 0 : false;
        boolean hasPeopleShareAuthor = peaopleShareAuthor != null ? peaopleShareAuthor.size() > 0 : false;
        
        boolean hasCommunityShareReader = communityShareReader != null ? communityShareReader.size() > 0 : false;
        boolean hasCommunityShareEditor = communityShareEditor != null ? communityShareEditor.size() > 0 : false;
        
        if (shareToPublic || hasPeronShareReader || hasPeopleShareAuthor || hasCommunityShareReader || hasCommunityShareEditor)
        {
            share = true;
        }
    
        return share;
    }
    
    /**
     * Rejects a DN equal to the current user's, then one equal to any owner's, with comparisons
     * made by CollatorDelegate. It writes the reason to the given label, using the "_2" text when
     * more than one document is selected. init always creates documentOwnersDN, so the null check
     * only guards direct use.
     */
    private boolean shouldAcceptPersonProposal(String userDN, Label label)
    {
        boolean accept = true;
    
        CollatorDelegate collator = new CollatorDelegate(true);
    
        if (collator.equals(currentUserDN, userDN))
        {
            // The current user is checked first, so a user who is also an owner gets the self
            // message.
            label.setText(_documents.length > 1 ? UIMessages.DocumentShareDialog3_Self_Not_Allowed_2 : UIMessages.DocumentShareDialog3_Self_Not_Allowed);
                
            accept = false;
        }    
        else if (documentOwnersDN != null)
        {
            Iterator iterator = documentOwnersDN.iterator();
            
            while (iterator.hasNext())
            {
                // Stops at the first matching owner, because one match is enough to reject.
                if (collator.equals((String)iterator.next(), userDN))
                {
                    label.setText(_documents.length > 1 ? UIMessages.DocumentShareDialog3_Owner_Not_Allowed_2 : UIMessages.DocumentShareDialog3_Owner_Not_Allowed);
            
                    accept = false;
                    
                    break;
                }
            }
        }
        
        return accept;
    }
    
    /**
     * Share starts disabled; the picker listeners and radio handlers enable it once
     * shouldContinueShare returns true.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        Button button = createButton(parent, IDialogConstants.OK_ID, UIMessages.DocumentShareDialog3_Share, true);
        button.setEnabled(false);
        
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }
    
    /**
     * Runs one kind of share over every document in turn, opening a new session per document.
     * People shares carry the owner DN, the permission and an optional summary. Each document
     * reports 10, 50 and 40 monitor units, 100 in all, which matches the 100 per document per call
     * that okPressed passes to beginTask. A service exception shows an error and stops the
     * remaining documents for this call only; okPressed still makes its later calls.
     */
    private void createShare(IProgressMonitor monitor, Map tempList, String shareText, Vector permission, String shareSummary, boolean isCommunity, boolean hasPublicCommunity)
    {            
        try
        {
            for (int i = 0; i < _documents.length; i++)
            {   
                if (monitor != null)
                {
                    // Cancelling returns before the current document is shared, leaving the
                    // documents before it shared and synced.
                    if (monitor.isCanceled())
                    {
                        return;
                    }
                    
                    String taskName = null;

                    // Community shares all use one task text. For people shares, the first
                    // permission chooses between the viewer and editor texts; okPressed always
                    // passes a one-element vector.
                    if (isCommunity)
                    {                          
                        taskName = NLS.bind(UIMessages.DocumentShareDialog3_TaskName7, _documents[i].getLabel());
                    }
                    else
                    {
                        if (((PermissionEnum)permission.get(0)).equals(PermissionEnum.VIEW_PERMISSON))
                        {
                           taskName = NLS.bind(UIMessages.DocumentShareDialog3_TaskName5, _documents[i].getLabel());
                        }
                        else if (((PermissionEnum)permission.get(0)).equals(PermissionEnum.EDIT_PERMISSON))
                        {
                           taskName = NLS.bind(UIMessages.DocumentShareDialog3_SharingEditors, _documents[i].getLabel());
                        }
                   }
                       
                    monitor.setTaskName(taskName);
                    monitor.worked(10);
                }
     
                String serverUrl = _documents[i].getServer().getServerUrl();
    
                ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
                String documentId = _documents[i].getUUID();
    
                TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
                                serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
                    
                IDocumentShareExtension documentShareExtension = serviceSession.getDocumentService().getAdapter(IDocumentShareExtension.class);
                
                ServiceData targeServiceData = new ServiceData();
                targeServiceData.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
    
                if (!isCommunity)
                {
                    targeServiceData.setData(CoreMetaModel.SHARE_OWNER_DN, _documents[i].getCreatorDN());
                    targeServiceData.setData(DocumentMetaModel.DOCUMENT_PERMISSION, permission);
    
                    // The summary is attached only when the message box was not empty.
                    if (shareSummary.length() > 0)
                    {
                        targeServiceData.setData(CoreMetaModel.SHARE_SUMMARY, shareSummary);
                    }
        
                    // The map values are copied to an array first, so entries can be removed from
                    // the map while the array is walked.
                    ServiceData[] people = (ServiceData[])tempList.values().toArray(new ServiceData[tempList.size()]);
                
                    for (int j = 0; j < people.length; j++)
                    {
                        // Entries whose user name no longer appears in the picker's text are
                        // dropped, and so are entries that have an email not present in the text.
                        // Removal uses the entry's DN as the map key. Example: with text "Ann Lee;
                        // Bo Chen" and entries Ann, Bo and Cy, none of them with an email, Cy is
                        // removed.
                        if (shareText.lastIndexOf((String)people[j].getData(CoreMetaModel.USER_NAME)) == -1)
                        {
                            tempList.remove((String)people[j].getData(CoreMetaModel.USER_DN));
                        }
                        
                        String userEmail = (String)people[j].getData(CoreMetaModel.USER_EMAIL);
                        
                        if (userEmail != null && shareText.lastIndexOf(userEmail) == -1)
                        {
                            tempList.remove((String)people[j].getData(CoreMetaModel.USER_DN));
                        }
                    }
                    
                    // Only DNs that CollatorDelegate does not find equal to the server entry's
                    // user domain are kept for sharing.
                    String[] userDnArray = (String[])tempList.keySet().toArray(new String[tempList.size()]);
                    List userDnList = new ArrayList();
                    for( int k = 0; k < userDnArray.length; k++)
                    {
                    	CollatorDelegate collator = new CollatorDelegate(true);
                    	if( !collator.equals(serverEntry.getUserDomain(), userDnArray[k] ) )
                    	{
                    		userDnList.add(userDnArray[k]);
                    	}
                    }
                    
                    String[] userArray = (String[])userDnList.toArray( new String[0] );
                    // The service is called only if at least one DN survives the filtering; the
                    // document is still synced and the monitor still advances.
                    if(userArray.length>0)
                    documentShareExtension.createShare(documentId, userArray, targeServiceData);
                    
                }
                else
                {
                    // The community mode is marked public only when okPressed found a public
                    // community and this document is not public yet.
                    boolean shouldBeComModePublic = (hasPublicCommunity && !DocumentShareUtil.isPublic(_documents[i])) ? true : false;
                    // Editor community IDs go in the third argument and reader IDs in the second;
                    // the other argument is null.
                    if( ((PermissionEnum)permission.get(0)).equals(PermissionEnum.EDIT_PERMISSON) )
                    {
                        documentShareExtension.createCommunityShare(documentId, null, (String[])tempList.keySet().toArray(new String[tempList.size()]), targeServiceData, shouldBeComModePublic);
                    }    
                    else
                    {
                        documentShareExtension.createCommunityShare(documentId, (String[])tempList.keySet().toArray(new String[tempList.size()]), null, targeServiceData, shouldBeComModePublic);
                    }                
                }
                
                if (monitor != null)
                {
                    monitor.worked(50);
                }
                
                // Refreshes the local document by ID so that its share status reflects the change.
                _documents[i].sync(IConcreteNode.BY_ID);
                
                if (monitor != null)
                {
                    monitor.worked(40);
                }
            }
        }
        catch (ServerDisconnectedException sde)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, sde.getLocalizedMessage()), true);
        }
        catch (ServiceInternalException sie)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, sie.getLocalizedMessage()), true);
        }
        catch (LoginFailedException lfe)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, lfe.getLocalizedMessage()), true);
        }
        catch (BusinessLogicException ble)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, ble.getLocalizedMessage()), true);
        }
    }
    
    /**
     * Sets visibility to true on each document that is not public yet. For one document the task
     * total is 100; for n documents it is 100 times n. A document that is already public reports
     * its full 100 units at once; the others report 20, 40 and 40. The update carries only the
     * document ID and the visibility flag. A service exception shows an error and stops the
     * remaining documents.
     */
    private void makePublic(IProgressMonitor monitor)
    {
        if (monitor != null)
        {
            if (_documents.length == 1)
            {
                monitor.beginTask(NLS.bind(UIMessages.DocumentShareDialog3_TaskName1, _documents[0].getLabel()), 100);
            }
            else if (_documents.length > 1)
            {
                monitor.beginTask(UIMessages.DocumentShareDialog3_TaskName2, 100 * _documents.length);
            }
        }
        
        try
        {   
            for (int i = 0; i < _documents.length; i++)
            {
                if (monitor.isCanceled())
                {
                    return;
                }
                
                // Documents that are already public are skipped without a service call.
                if (DocumentShareUtil.isPublic(_documents[i]))
                {
                    if (monitor != null)
                    {
                        monitor.worked(100);        // completed this part of work
                    }
                                
                    continue;
                }

                if (monitor != null)
                {
                    monitor.worked(20);
                }

                monitor.setTaskName(NLS.bind(UIMessages.DocumentShareDialog3_TaskName1, _documents[i].getLabel()));

                String serverUrl = _documents[i].getServer().getServerUrl();
    
                ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
    
                TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
                                serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());        
                            
                ServiceData targetData = new ServiceData();
    
                targetData.setData(DocumentMetaModel.DOCUMENT_ID, _documents[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_ID));
                targetData.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, Boolean.TRUE);
                
                serviceSession.getDocumentService().updateDocument(targetData);

                if (monitor != null)
                {
                    monitor.worked(40);
                }
    
                // The document is synced by path here, while createShare syncs by ID.
                _documents[i].sync(IConcreteNode.BY_PATH);
    
                if (monitor != null)
                {
                    monitor.worked(40);
                }
            }
        }
        catch (ServerDisconnectedException sde)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, sde.getLocalizedMessage()), true);
        }
        catch (ServiceInternalException sie)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, sie.getLocalizedMessage()), true);
        }
        catch (LoginFailedException lfe)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, lfe.getLocalizedMessage()), true);
        }
        catch (BusinessLogicException ble)
        {
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, null, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, ble.getLocalizedMessage()), ble.getDetailsMessage(), true);
        }
    }
           
    /**
     * Reads every input on the UI thread first, so the progress runnable never touches widgets. On
     * a 3.0 server with communities chosen, it checks whether any chosen community is public and
     * asks for confirmation if any document is not public yet. Declining, or a service error
     * during that check, returns with the dialog still open. Otherwise the shares run under a
     * progress dialog, and super.okPressed then closes the dialog whether or not the shares
     * succeeded.
     */
    protected void okPressed()
    {
          final boolean isMakePublic = _shareWithPublicRadioButton.getSelection();
    
          final Map shareWithReader = _peopleQuickFind.getData() != null ? (Map)_peopleQuickFind.getData() : null;
          final Map shareWithAuthor = _peopleQuickFind2.getData() != null ? (Map)_peopleQuickFind2.getData() : null;
          
          final Map shareWithReaderComm = _communityQuickFind.getData() != null ? (Map)_communityQuickFind.getData() : null;
          final Map shareWithEditorComm = _communityQuickFind2.getData() != null ? (Map)_communityQuickFind2.getData() : null;
          
          final String findText = _peopleQuickFind.getText();
          final String findText2 = _peopleQuickFind2.getText();
          final String findCommReader = _communityQuickFind.getText();
          final String findCommEditor = _communityQuickFind2.getText();
          
          final String message = _peopleMessageTxt.getText();
          
          boolean hasPublicCommShare = false;
          
          // The check runs only on 3.0 servers with at least one community chosen as reader or
          // editor.
          if( serverVersion == "3.0" && ((shareWithReaderComm != null && !shareWithReaderComm.isEmpty()) || (shareWithEditorComm != null && !shareWithEditorComm.isEmpty())) )
          {
        	  //Special confirmation for communities
    		  boolean hasNonPublicDoc = false;
    		  final String serverUrl = _documents[0].getServer().getServerUrl();
              ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
              
              TDServiceSession serviceSession;
	          try {
	        	  serviceSession = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
	                      serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
	              
	              // Reader and editor entries are merged so that one loop can check every chosen
	              // community.
	              List list = new ArrayList();
	              if( shareWithReaderComm != null && !shareWithReaderComm.isEmpty() )
	              {	            	  
	            	  list.addAll(shareWithReaderComm.entrySet());
	              }
	              if( shareWithEditorComm != null && !shareWithEditorComm.isEmpty() )
	              {	            	  
	            	  list.addAll(shareWithEditorComm.entrySet());	            	  
	              }
	              
	              // Check whether any of the selected communities is public
	              Iterator iterator = list.iterator();
	              while (iterator.hasNext())
	              {
	            	  // Each map value is the community's ServiceData; its component ID is used to
	            	  // fetch the full component with its visibility.
	            	  final String communityId = (String)((ServiceData)((Map.Entry)iterator.next()).getValue()).getData( ComponentMetaModel.COMPONENT_ID );
	                  final IComponentService componentService = serviceSession.getComponentService();
	            	  
	            	  ServiceData data = (ServiceData)componentService.callWithDynParam(new Object[] {Boolean.TRUE},
	                          new IDynParamCaller()
	            	  {
	                      public Object execute(IService service) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	                      {                      
	                          return componentService.getComponentById(communityId);
	                      }
	                  });
	            	  
	            	  // The first public community ends the search, because one is enough to
	            	  // require the question.
	            	  if ((Boolean)data.getData( ComponentMetaModel.COMPONENT_VISIBILITY ))
	            	  {
	            		  hasPublicCommShare = true;
	            		  break;
	            	  }
	              }
	              
	              // The question is asked only if at least one selected document is not already
	              // public.
	              for( int i = 0; i < _documents.length; i ++ )
	              {
	            	  if(!DocumentShareUtil.isPublic(_documents[i]))
	            	  {
	            		  hasNonPublicDoc = true;
	            		  break;
	            	  }            				  
	              }
	              
	              // Ask before putting non-public documents into a public community
	              if(hasPublicCommShare && hasNonPublicDoc)
	              {
	            	  MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
	            	  // The singular or plural wording follows the number of selected documents.
	            	  boolean continueShare = (Boolean)MessageDlg.openConfirm(getShell(), UIMessages.Files_Dialog_Title, _documents.length == 1 ? 
	            			  UIMessages.DocumentShareDialog3_ShareWith_Public_Communities :
	            				  UIMessages.DocumentShareDialog3_ShareWith_Public_Communities_Multiple);
	            	  if(!continueShare)
	            	  {
	            		  // Declining returns before super.okPressed, so the dialog stays open
	            		  // with the inputs unchanged.
	            		  return;
	            	  }	            			      				  
	              }
	          }
	          catch (ServerDisconnectedException sde) {
	        	  MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
	              MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, sde.getLocalizedMessage()));
	              return;
			  } 
	          catch (BusinessLogicException ble) {
	        	  MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
	              MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, ble.getLocalizedMessage()));
	              return;
			  } 
	          catch (LoginFailedException e) {
	        	  MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
	              MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
	              return;
	          }		
			  catch (ServiceInternalException e) {
            	  MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
	              MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
	              return;
			  }	
          }
          
          // Copied into a final local so that the anonymous runnable can capture it.
          final boolean finalHasPublicComm = hasPublicCommShare;
          
          final ProgressMonitorDlg progressMonitorDlg = new ProgressMonitorDlg(getShell());
          progressMonitorDlg.setPersonality("SHARE"); //$NON-NLS-1$
          final IRunnableWithProgress progressRunnable = new IRunnableWithProgress()
          {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {
                // Public sharing and picker sharing exclude each other: with public selected, no
                // picker entries are sent.
                if (isMakePublic)
                {
                    makePublic(monitor);
                }
                else
                {
                    // ws counts the non-empty selections, which sizes the progress total. Example:
                    // readers and community editors filled (ws = 2) with 3 documents gives
                    // beginTask(100 * 3 * 2) = 600.
                    int ws = 0;
                    
                    if (shareWithReader != null && !shareWithReader.isEmpty())
                    {
                        ws++;
                    }

                    if (shareWithAuthor != null && !shareWithAuthor.isEmpty() )
                    {
                        ws++;
                    }
                    
                    // On 2.5 servers the community maps are left out of both the count and the
                    // share calls.
                    if (serverVersion == "3.0")
                    {
	                    if (shareWithReaderComm != null && !shareWithReaderComm.isEmpty())
	                    {
	                    	ws++;
	                    }
	
	                    if (shareWithEditorComm != null && !shareWithEditorComm.isEmpty())
	                    {
	                    	ws++;
	                    }
                    }
                    
                    if (monitor != null)
                    {
                        if (_documents.length == 1)
                        {
                            monitor.beginTask(NLS.bind(UIMessages.DocumentShareDialog3_TaskName3, _documents[0].getLabel()), 100 * ws);
                        }
                        else if (_documents.length > 1)
                        {
                            monitor.beginTask(UIMessages.DocumentShareDialog3_TaskName4, 100 * _documents.length * ws);
                        }   
                    }
                                 
                    // The calls run in a fixed order, each covering every document: people
                    // readers, people editors, then community readers and community editors. Each
                    // call receives its own picker's text for filtering.
                    if (shareWithReader != null)
                    {
                        Vector permission = new Vector();
                        permission.add(PermissionEnum.VIEW_PERMISSON);
                        createShare(monitor, shareWithReader, findText, permission, message, false, false);
                    }
                    
                    if (shareWithAuthor != null)
                    {
                        Vector permission = new Vector();
                        permission.add(PermissionEnum.EDIT_PERMISSON);
                        createShare(monitor, shareWithAuthor, findText2, permission, message, false, false);
                    }
                    
                    if (serverVersion == "3.0")
                    {
	                    if (shareWithReaderComm != null)
	                    {
	                        Vector permission = new Vector();
	                        permission.add(PermissionEnum.VIEW_PERMISSON);
	                        createShare(monitor, shareWithReaderComm, findCommReader, permission, message, true, finalHasPublicComm);
	                    }
	                    
	                    if (shareWithEditorComm != null)
	                    {
	                        Vector permission = new Vector();
	                        permission.add(PermissionEnum.EDIT_PERMISSON);
	                        createShare(monitor, shareWithEditorComm, findCommEditor, permission, message, true, finalHasPublicComm);
	                    }
                    }
                }
            }
        };

        try
        {
            // shouldContinueShare is checked again here, so nothing runs if every input is empty.
            if (shouldContinueShare())
            {
                progressMonitorDlg.run(true, true, progressRunnable);
            }
        }
        catch (InvocationTargetException ite)
        {
            // Failures that escape the runnable are logged at FINE and reported to the user.
            // Service errors were already shown inside createShare and makePublic.
            LOGGER.log(Level.FINE, ite.getLocalizedMessage());
            // The wrapped cause is shown when there is one, because its message explains the
            // failure better than the wrapper's.
            Throwable cause = ite.getTargetException() != null ? ite.getTargetException() : ite;
            MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
            MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, cause.getLocalizedMessage()));
        }
        catch (InterruptedException ie)
        {
            // An interruption is only logged; the dialog still closes below.
            LOGGER.log(Level.FINE, ie.getLocalizedMessage());
        }
        
        // Closes the dialog after the run, including after errors reported during sharing.
        super.okPressed();
    }
    
    /**
     * Validates the array and derives all the per-selection state before any widget is built,
     * because createDialogArea reads these fields. The server, version and current user come from
     * the first document alone.
     */
    private void init(Document[] documents)
    {
        if (documents == null)
        {
            throw new NullPointerException();
        }

        if (documents.length == 0)
        {
            throw new IllegalArgumentException();
        }
        
        _documents = documents;
        
        Server server = documents[0].getServer();
        _serverUrl = server.getServerUrl();
        String serverVersionStr = server.getVersion();
        String userDn = server.getUserDn();
        // Any version string starting with "2.5" maps to "2.5", for example "2.5.1". Every other
        // string, such as "3.0.2" or "4.0", maps to "3.0".
        if (serverVersionStr.startsWith("2.5") ) //$NON-NLS-1$
        {
        	serverVersion = "2.5"; //$NON-NLS-1$ 
		}
		else
		{
			serverVersion = "3.0"; //$NON-NLS-1$
		}
        currentUserDN = userDn;
        
		// The set keeps each owner DN once, even when many documents share an owner.
		this.documentOwnersDN = new HashSet();
		for (int i = 0; i < _documents.length; i++) 
		{
			ServiceData documentData = _documents[i].getServiceData();
			this.documentOwnersDN.add(documentData.getData(DocumentMetaModel.DOCUMENT_OWNER_DN));
		}
		
		_sharedExt = true;
		for ( int i = 0; i < _documents.length; i++ )
		{
			// An AND across all documents: [true, true] gives true, while [true, null] or [true,
			// false] gives false.
			_sharedExt &= _documents[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY) == null ? false :
				(Boolean)_documents[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY);
		}
    }
    
    /**
     * Scans the PeopleFinderAdapter extension point for "adapter" elements and creates each
     * element's class. The first instance that is an AbstractPeopleFinderAdapter is set up with
     * this dialog, the picker and the role, attached to the button, and true is returned. Each
     * call creates a new instance, so the reader and editor buttons never share an adapter. If no
     * extension qualifies, the built-in ShareHistorySelectionAdapter is attached and false is
     * returned.
     */
    private boolean assignPeopleFinderAdapter(Button button, QuickFindWidget quickFind, String shareRole)
    {   
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint("com.ibm.documents.connector.ui.PeopleFinderAdapter"); //$NON-NLS-1$
        IExtension[] extensions = point.getExtensions();
        
        if (extensions != null)
        {
            for (int i = 0; i < extensions.length; i++ ) 
            {
                IExtension ext = extensions[i]; 
                IConfigurationElement[] elements = ext.getConfigurationElements();
                
                for (int j = 0; j < elements.length; j++ )
                {
                    if (elements[j].getName().equals("adapter")) //$NON-NLS-1$
                    {
                        Object obj = null;
                        try
                        {
                            // A CoreException from creating one extension is printed and leaves
                            // obj null, so the loop moves on to the next element.
                            obj = elements[j].createExecutableExtension("class"); //$NON-NLS-1$
                        }
                        catch (CoreException e)
                        {
                            e.printStackTrace();
                        }
                        
                        if (obj instanceof AbstractPeopleFinderAdapter)
                        {
                            AbstractPeopleFinderAdapter adapter = (AbstractPeopleFinderAdapter)obj;
        
                            adapter.setParent(this);
                            adapter.setWidget(quickFind);
                            adapter.setRole(shareRole);
                            
                            button.addSelectionListener(adapter);
                            
                            return true;
                        }
                    }                  
                }
            }
        }
        
        // Reached only when no extension supplied a usable adapter; the button then opens the
        // recent-share popup for this picker.
        button.addSelectionListener(new ShareHistorySelectionAdapter(quickFind));
        
        return false;
    }
}
