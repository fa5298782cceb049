/*
 * Builds a JFace dialog that asks for a collection name, a description and a privacy choice, then
 * creates the collection on the server and adds it under the given folder. The choices are
 * private, public, or shared with people, groups or communities as readers, editors or owners. The
 * constructors call init, which reads the server version, the signed-in user's DN, the server URL
 * and the cloud-account flag; createDialogArea then builds the widgets, using that version to
 * decide which share controls appear. Listeners on the name field, radio buttons and quick-find
 * widgets keep the OK button in step with the rules in shouldContinueShare. okPressed copies each
 * widget's map into reader/editor/owner arrays, picks a privacy level and calls createCollection.
 * createCollection first checks the chosen communities for public ones, then schedules a
 * background job that makes the server call.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.internal.ShareCommunitiesHistorySelectionAdapter;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.PreferenceUtil;
import com.ibm.documents.connector.ui.view.CommunityProposal;
import com.ibm.documents.connector.ui.view.QContentProposal;
import com.ibm.documents.connector.ui.view.QuickFindListener;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.ui.view.UserProposal;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.progress.UIJob;

/**
 * QDialog receives the title and image. The share arrays and privacy level live in fields, and
 * okPressed fills them before super.okPressed closes the dialog.
 */
public class CreateCollectionDialog extends QDialog
{
	// === Static variable ===
	public static final int PRIVACY_LEVEL_PRIVATE = 1;

	/**
	 * The private, shared and public levels are the only values okPressed stores in _privacyLevel.
	 * createCollection marks the collection visible when the level is PRIVACY_LEVEL_PUBLIC.
	 */
	public static final int PRIVACY_LEVEL_SHARED = 2;

	public static final int PRIVACY_LEVEL_PUBLIC = 4;

	// === Instance variable ===
	private String _serverUrl;

	/**
	 * Set only in okPressed. Before that it stays 0, which matches none of the three level
	 * constants.
	 */
	private int _privacyLevel;

	/**
	 * The nine reader/editor/owner arrays for users, communities and groups are null until
	 * okPressed. After okPressed the three user arrays are never null. The community and group
	 * arrays are filled only when serverVersion is "3.0" and otherwise stay null, and
	 * createCollection passes them on as they are.
	 */
	private ServiceData[] _shareReaderUsers;

	private ServiceData[] _shareEditorUsers;

	private ServiceData[] _shareOwnerUsers;

	private ServiceData[] _shareReaderCommunities;

	private ServiceData[] _shareEditorCommunities;

	private ServiceData[] _shareOwnerCommunities;

	private ServiceData[] _shareReaderGroups;

	private ServiceData[] _shareEditorGroups;

	private ServiceData[] _shareOwnerGroups;

	private String _shareMessage;

	/**
	 * Returned by getSharedPermission; no shown code assigns it, so it stays null.
	 */
	private PermissionEnum _sharePermission;

	private Text _collectionNameText;

	private Text _collectionDescriptionText;

	private QuickFindWidget _peopleQuickFind;

	private Label _shareErrorLabel;

	private QuickFindWidget _peopleQuickFind2;

	private Label _shareErrorLabel2;

	private QuickFindWidget _peopleQuickFind3;

	private Label _shareErrorLabel3;

	private QuickFindWidget _communityQuickFind;

	private QuickFindWidget _communityQuickFind2;

	private QuickFindWidget _communityQuickFind3;

	private Button _privateBtn;

	private Button _shareBtn;

	private Button _publicBtn;

	private Label _privateLabel;

	private Label _shareLabel;

	private Label _publicLabel;

	private Combo _peopleOrCommunitiesCombo;

	private Text _peopleMessageTxt;

	/**
	 * init sets this to exactly "3.0" or "2.5". The value "3.0" turns on the
	 * people/groups/communities combo, the community and group arrays in okPressed, and the
	 * public-community lookup.
	 */
	private String serverVersion;

	/**
	 * Compared against the USER_DN of every person added to the three people widgets, so the
	 * signed-in user cannot add themselves.
	 */
	private String currentUserDN;

	/**
	 * Folder whose server supplies the version, URL and stored credentials. The created collection
	 * is added to it as a DocumentView.
	 */
	private DocumentViewFolder _parent;

	/**
	 * Written by the background job of ShareHistorySelectionAdapter and read by its UI job. It is
	 * null until a fetch succeeds, and a later failed fetch leaves the field unchanged.
	 */
	private ServiceData[] _documentShareUsers;

	private ServiceData[] _documentShareCommunities;

	/**
	 * Shell passed to the constructor. The creation job reports errors on it, because the dialog's
	 * own shell is already closed when the job finishes.
	 */
	private Shell _parentShell;

	/**
	 * Created only for cloud accounts. Every use first checks it for null, or sits behind
	 * _isCloudAccount.
	 */
	private Button _allowShareCheckbox;

	/**
	 * Updated by the checkbox's selection listener. Its inverse is pushed to every community
	 * widget and history adapter as the exclude-externally-shared flag.
	 */
	private boolean _allowExtShare;

	/**
	 * Holds at most one balloon; createTooltipAtLocation disposes the previous one before creating
	 * the next.
	 */
	private ToolTip _tooltip;

	private Label _shareGroupErrorLabel;

	private QuickFindWidget _groupQuickFind;

	private Label _shareGroupErrorLabel2;

	private QuickFindWidget _groupQuickFind2;

	private Label _shareGroupErrorLabel3;

	private QuickFindWidget _groupQuickFind3;

	/**
	 * The three community history adapters are kept in fields, unlike the people ones, so the
	 * external-share checkbox can change their exclusion flag after they are built.
	 */
	private ShareCommunitiesHistorySelectionAdapter _communityHistory1;

	private ShareCommunitiesHistorySelectionAdapter _communityHistory2;

	private ShareCommunitiesHistorySelectionAdapter _communityHistory3;

	/**
	 * Read once in init. It decides whether the external-share checkbox is built, and whether
	 * getAllowExternalShare returns a Boolean or null.
	 */
	private boolean _isCloudAccount;

	// === Constructor ===
	public CreateCollectionDialog(Shell parent, DocumentViewFolder folder)
	{
		// init runs after QDialog is set up but before open() builds any widget, so serverVersion,
		// _serverUrl and currentUserDN are ready when createDialogArea reads them.
		super(parent, UIMessages.CreateCollectionDialog_Title, UiPlugin.getImage("QUICKR_SHARE_ICON"));
		_parent = folder;
		_parentShell = parent;
		init(_parent);
	}

	public CreateCollectionDialog(Shell parent, String title, Image titleImage, DocumentViewFolder folder)
	{
		// Same setup as the first constructor, with a caller-chosen title and image in place of
		// the share icon.
		super(parent, title, titleImage);
		_parent = folder;
		_parentShell = parent;
		init(_parent);
	}

	protected int getShellStyle()
	{
		return super.getShellStyle();
	}

	/**
	 * Action on recent share icon clicked
	 */
	class ShareHistorySelectionAdapter extends SelectionAdapter
	{
		/**
		 * A new popup shell is created on every click. A second click opens another popup; it does
		 * not reuse this one.
		 */
		private Shell _root;

		/**
		 * The people widget that receives a UserProposal when a recent user's link in the popup is
		 * clicked.
		 */
		private QuickFindWidget _quickFindWidget;

		public ShareHistorySelectionAdapter(QuickFindWidget widget)
		{
			_quickFindWidget = widget;
		}

		@Override
		public void widgetSelected(SelectionEvent event)
		{
			Point size;
			int bg;
			// High contrast uses a 520x280 popup on black; otherwise the popup is 385x180 on
			// white.
			if (Display.getDefault().getHighContrast())
			{
				size = new Point(520, 280);
				bg = SWT.COLOR_BLACK;
			}
			else
			{
				size = new Point(385, 180);
				bg = SWT.COLOR_WHITE;
			}

			int rootStyle = SWT.BORDER | SWT.APPLICATION_MODAL;
			// Mirrors the popup when the JFace default orientation is right-to-left, so its grid
			// lays out from the right.
			if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
			{
				rootStyle |= SWT.RIGHT_TO_LEFT;
			}

			_root = new Shell(rootStyle);
			_root.setSize(size);
			_root.setLocation(event.display.getCursorLocation());

			// Probe point at the popup's right edge, as if it were placed at the cursor. If the
			// probe falls outside the display, or the layout is right-to-left, the popup is moved
			// left by its own width so it ends at the cursor. Example: display 1920 wide, cursor x
			// 1700, width 385 gives probe x 2085, which is outside, so the popup x becomes 1315.
			Point p = new Point(event.display.getCursorLocation().x + _root.getSize().x, event.display
					.getCursorLocation().y);

			if (!event.display.getBounds().contains(p) || Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
			{
				_root.setLocation(new Point(event.display.getCursorLocation().x
						- (_root.getSize().x), event.display.getCursorLocation().y));
			}

			// set the gradient background
			_root.addPaintListener(new GradientPaintListener(getPersonality()));

			// INHERIT_DEFAULT makes children that have no background of their own draw the shell's
			// background.
			_root.setBackgroundMode(SWT.INHERIT_DEFAULT);
			_root.setBackground(_root.getDisplay().getSystemColor(bg));
			_root.setLayout(new GridLayout(3, false));

			final Composite composite = null;

			// Shows the loading image and pending text until the UI job swaps in the recent-share
			// heading. It spans two of the three grid columns; the close button takes the third.
			final CLabel recentShare = new CLabel(_root, SWT.WRAP);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 2;
			gd.widthHint = 240;
			gd.minimumWidth = 240;
			recentShare.setLayoutData(gd);

			recentShare.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
			recentShare.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);

			// Add Close Button
			Button closeButton = new Button(_root, SWT.NONE);
			closeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
			closeButton.setImage(UiPlugin.getImage("ICON_CLOSE"));
			closeButton.setToolTipText(UIMessages.Quickr_Dialog_Button_Close_Text);

			// Add recentShare To Composite
			final Composite composite1 = new Composite(_root, SWT.NONE);
			GridLayout gl = new GridLayout(1, false);
			gl.marginTop = 0;
			gl.marginBottom = 0;
			gl.marginLeft = 0;
			gl.marginRight = 0;
			gl.marginHeight = 0;
			gl.marginWidth = 0;
			composite1.setLayout(gl);
			// Spans all three columns, so the user links sit on a row below the heading and the
			// close button.
			GridData gd1 = new GridData(GridData.FILL_BOTH);
			gd1.horizontalSpan = 3;
			composite1.setLayoutData(gd1);

			// Fetches the signed-in user's recent share partners off the UI thread, through a new
			// session built from the server entry's stored credentials. Each handled failure shows
			// an error dialog. The job still returns OK_STATUS, so completion always leads to the
			// UI update below.
			Job communityJob = new Job("Loading Share Users")
			{
				@Override
				protected IStatus run(IProgressMonitor monitor)
				{
					try
					{
						// Looks up the server by the URL init saved, so the session uses the same
						// account as the dialog's folder.
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
						TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
						TDServiceSession service = serviceManager.createSession(server.getUrl(), server.getUserId(),
								server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(),
								server.getServiceTransport());

						IUserShareExtension userShare = service.getUserService().getAdapter(
								IUserShareExtension.class);

						_documentShareUsers = userShare.getMyShareUsers();
					}
					catch (ServerDisconnectedException e)
					{
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(
								getShell(),
								null,
								NLS
										.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e
												.getLocalizedMessage()), true);
					}
					catch (ServiceInternalException e)
					{
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(
								getShell(),
								null,
								NLS
										.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e
												.getLocalizedMessage()), true);
					}
					catch (LoginFailedException e)
					{
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(
								getShell(),
								null,
								NLS
										.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e
												.getLocalizedMessage()), true);
					}
					catch (BusinessLogicException e)
					{
						MessageDlg.setPersonality("SHARE");
						MessageDlg
								.openError(
										getShell(),
										null,
										null,
										NLS
												.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e
														.getLocalizedMessage()), e.getDetailsMessage(), true);
					}

					return Status.OK_STATUS;
				}

			};

			// Asynchronous update loading message
			communityJob.addJobChangeListener(new JobChangeAdapter()
			{
				@Override
				public void done(final IJobChangeEvent event)
				{
					// done() runs on the job's thread. The widget changes are therefore scheduled
					// as a UIJob, which runs on the display thread.
					new UIJob("")
					{ //$NON-NLS-1$
						public IStatus runInUIThread(IProgressMonitor monitor)
						{
							// When nothing was fetched, only the heading replaces the loading
							// indicator and no links are added.
							if (_documentShareUsers == null)
							{
								recentShare.setImage(null);
								recentShare.setText(UIMessages.CollectionShareDialog_Recent_Share);
							}
							else
							{
								// Add Recent Message
								recentShare.setImage(null);
								recentShare.setText(UIMessages.CollectionShareDialog_Recent_Share);

								// add recent user document share list
								for (int i = 0; i < _documentShareUsers.length; i++)
								{
									// Caps the list at five links. Indices 0 to 4 are shown and
									// the loop stops at 5, so twelve recent users still yield five
									// links.
									if (i == 5)
									{
										break;
									}

									String userName = (String) _documentShareUsers[i]
											.getData(CoreMetaModel.USER_NAME);
									final Link addUser = new Link(composite1, SWT.NONE);
									GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
									// Only the first link gets an 8-pixel gap below the heading;
									// the rest stack tightly.
									if (i == 0)
									{
										gd.verticalIndent = 8;
									}
									addUser.setLayoutData(gd);
									// The Link widget makes only the text inside the A tags
									// clickable. The user name follows three spaces as plain text.
									addUser.setText("<A>" + UIMessages.CollectionShareDialog_Add_User //$NON-NLS-1$
											+ "</A>" + "   " + userName); //$NON-NLS-1$ //$NON-NLS-2$
									// The link carries its ServiceData, so the click handler can
									// build the proposal without capturing the loop index.
									addUser.setData(_documentShareUsers[i]);

									addUser.addSelectionListener(new SelectionAdapter()
									{
										public void widgetSelected(SelectionEvent e)
										{
											// hasProposal is checked first, so clicking the same
											// user twice adds them only once.
											if (!_quickFindWidget.hasProposal(new UserProposal((ServiceData) addUser
													.getData(), true)))
											{
												UserProposal proposal = new UserProposal((ServiceData) addUser
														.getData(), true);

												_quickFindWidget.addProposal(proposal);
											}

											composite1.layout();
										}
									});
								}

								// Relayout
								composite1.layout();
							}
							return Status.OK_STATUS;
						}
					}.schedule();
				}
			});
			communityJob.schedule();

			// Escape closes the popup. Setting detail to TRAVERSE_NONE and doit to false consumes
			// the key, so no other traversal runs for it.
			_root.addListener(SWT.Traverse, new Listener()
			{

				@Override
				public void handleEvent(Event e)
				{
					switch (e.detail)
					{
						case SWT.TRAVERSE_ESCAPE:
							_root.close();
							e.detail = SWT.TRAVERSE_NONE;
							e.doit = false;
							break;
					}
				}
			});

			closeButton.addSelectionListener(new SelectionAdapter()
			{

				@Override
				public void widgetSelected(SelectionEvent e)
				{
					_root.close();
				}

			});

			// The popup opens while the job may still be running; the UI job fills it in whenever
			// the fetch ends.
			_root.open();
		}

	}

	protected Control createDialogArea(Composite parent)
	{
		// QDialog's area is the parent; everything in this dialog goes into root, which has
		// 8-pixel margins.
		Composite outerContainer = (Composite) super.createDialogArea(parent);

		Composite root = new Composite(outerContainer, SWT.NONE);
		GridLayout shellLayout = new GridLayout(1, false);
		shellLayout.marginTop = 8;
		shellLayout.marginBottom = 8;
		shellLayout.marginLeft = 8;
		shellLayout.marginRight = 8;
		root.setLayout(shellLayout);
		root.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite _draftNamePanel = null;
		_draftNamePanel = new Composite(root, SWT.NONE);
		shellLayout.marginWidth = 0;
		shellLayout.marginRight = 0;
		// Ten-column grid; the labels and fields below span eight columns.
		GridLayout gl = new GridLayout(10, false);
		_draftNamePanel.setLayout(gl);
		_draftNamePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Init the content panel of draft name
		Label label = new Label(_draftNamePanel, SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 8;
		label.setLayoutData(gd);
		label.setText(UIMessages.CreateCollectionDialog_Label_Title);

		_collectionNameText = BiDiSWTFactory.createText(_draftNamePanel, SWT.BORDER);
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd1.horizontalSpan = 8;
		gd1.widthHint = 150;
		gd1.minimumWidth = 150;
		_collectionNameText.setLayoutData(gd1);

		_collectionNameText.addModifyListener(new ModifyListener()
		{

			public void modifyText(ModifyEvent e)
			{
				// Enables OK whenever the name is non-empty, whatever privacy option is selected.
				// A name of only spaces passes here but trims to empty in createCollection. The OK
				// button exists by the time this runs, because JFace builds the button bar after
				// the dialog area and this only fires on edits.
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(
						_collectionNameText.getText() != null && !_collectionNameText.getText().isEmpty());
			}
		});

		Label label1 = new Label(_draftNamePanel, SWT.NONE);
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd2.horizontalSpan = 8;
		label1.setLayoutData(gd2);
		label1.setText(UIMessages.CreateCollectionDialog_Label_Description);

		// Multi-line, wrapping description, 35 pixels high. createCollection sends it as the
		// summary only when it is non-empty after trimming.
		_collectionDescriptionText = new Text(_draftNamePanel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gdEmailContent = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gdEmailContent.widthHint = 150;
		gdEmailContent.minimumWidth = 150;
		gdEmailContent.horizontalSpan = 8;
		gdEmailContent.minimumHeight = 35;
		gdEmailContent.heightHint = 35;
		_collectionDescriptionText.setLayoutData(gdEmailContent);

		Composite _draftSharePanel = null;
		_draftSharePanel = new Composite(root, SWT.NONE);
		gl.marginWidth = 0;
		_draftSharePanel.setLayout(new GridLayout(10, false));
		_draftSharePanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		// INHERIT_FORCE makes every child, the radio buttons included, draw the share panel's
		// background.
		_draftSharePanel.setBackgroundMode(SWT.INHERIT_FORCE);

		// Init the content panel of draftSharePanel
		Label eLabel = new Label(_draftSharePanel, SWT.NONE);
		GridData gl2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gl2.horizontalSpan = 10;
		eLabel.setLayoutData(gl2);
		eLabel.setText(UIMessages.DocumentCreateShareDialog_Share);

		// Create private option
		_privateBtn = new Button(_draftSharePanel, SWT.RADIO);
		_privateBtn.setText(UIMessages.DocumentCreateShareDialog_Share_Private);
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd3.horizontalSpan = 2;
		_privateBtn.setLayoutData(gd3);
		// One grey Color is shared as the foreground of the three hint labels. Each label's
		// dispose listener disposes it, and the isDisposed check stops the second and third labels
		// from disposing it again.
		Color fg = new Color(Display.getCurrent(), 112, 112, 112);

		_privateLabel = new Label(_draftSharePanel, SWT.NONE);
		GridData gd4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4.horizontalSpan = 8;
		_privateLabel.setForeground(fg);
		_privateLabel.setLayoutData(gd4);
		_privateLabel.setText(UIMessages.CreateCollectionDialog_Share_Private_Tip);
		_privateLabel.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				if (!((Control) e.getSource()).getForeground().isDisposed())
					((Control) e.getSource()).getForeground().dispose();
			}
		});

		// Create share option

		_shareBtn = new Button(_draftSharePanel, SWT.RADIO);
		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd5.horizontalSpan = 2;
		_shareBtn.setLayoutData(gd5);
		// On "3.0" servers the share option is worded for people or communities; other servers get
		// the older wording.
		if ("3.0".equals(serverVersion))
		{
			_shareBtn.setText(UIMessages.CollectionShareDialog_ShareWith_PeopleOrCommunities_40);
		}
		else
		{
			_shareBtn.setText(UIMessages.DocumentCreateShareDialog_Share_Shared_25);
		}

		_shareLabel = new Label(_draftSharePanel, SWT.NONE);
		GridData gd6 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd6.horizontalSpan = 8;
		_shareLabel.setForeground(fg);
		_shareLabel.setLayoutData(gd6);
		_shareLabel.setText(UIMessages.CreateCollectionDialog_Share_Shared_Tip);
		_shareLabel.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				if (!((Control) e.getSource()).getForeground().isDisposed())
					((Control) e.getSource()).getForeground().dispose();
			}
		});

		// Create public option
		_publicBtn = new Button(_draftSharePanel, SWT.RADIO);
		_publicBtn.setText(UIMessages.CreateCollectionDialog_Share_Public);
		GridData gd7 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd7.horizontalSpan = 2;
		_publicBtn.setLayoutData(gd7);

		_publicLabel = new Label(_draftSharePanel, SWT.NONE);
		GridData gd8 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd8.horizontalSpan = 8;
		_publicLabel.setForeground(fg);
		_publicLabel.setLayoutData(gd8);
		_publicLabel.setText(UIMessages.CreateCollectionDialog_Share_Public_Tip);
		_publicLabel.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				if (!((Control) e.getSource()).getForeground().isDisposed())
					((Control) e.getSource()).getForeground().dispose();
			}
		});

		// A StackLayout shows one of the private, shared or public panels at a time. It starts on
		// the private panel, to match the radio button selected below.
		final Composite shareStackPanel = new Composite(_draftSharePanel, SWT.NONE);
		GridData gdStackPanelGrid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdStackPanelGrid.horizontalSpan = 8;
		shareStackPanel.setLayoutData(gdStackPanelGrid);

		final StackLayout stackLayout = new StackLayout();
		shareStackPanel.setLayout(stackLayout);
		// createSharePanel builds every people, group and community widget on every server
		// version. shouldContinueShare and okPressed rely on this, because they read those widgets
		// without null checks.
		final Composite privateComposite = createPrivatePanel(shareStackPanel);
		final Composite shareComposite = createSharePanel(shareStackPanel);
		final Composite publicComposite = createPublicPanel(shareStackPanel);

		stackLayout.topControl = privateComposite;
		shareStackPanel.layout();

		// share buttons event
		SelectionAdapter listener = new SelectionAdapter()
		{
			// In a radio group, selection events fire for the button losing selection as well as
			// the one gaining it, so the handler reads each button's current state rather than the
			// event source. Private needs only a name; shared and public go through
			// shouldContinueShare.
			public void widgetSelected(SelectionEvent e)
			{
				if (_privateBtn.getSelection())
				{
					stackLayout.topControl = privateComposite;

					CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(
							_collectionNameText != null && _collectionNameText.getText() != null
									&& !_collectionNameText.getText().isEmpty());
				}
				else if (_shareBtn.getSelection())
				{
					stackLayout.topControl = shareComposite;
					CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
				}
				else if (_publicBtn.getSelection())
				{
					stackLayout.topControl = publicComposite;
					CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
				}
				shareStackPanel.layout();
			}
		};

		_privateBtn.addSelectionListener(listener);
		_shareBtn.addSelectionListener(listener);
		_publicBtn.addSelectionListener(listener);

		// setSelection does not fire selection events. The stack is already on the private panel,
		// and OK starts disabled from createButtonsForButtonBar.
		_privateBtn.setSelection(true);

		// Created for every account, but only filled when the account is a cloud account.
		Composite cloudShareDisclaimerContainer = new Composite(root, SWT.NONE);
		GridLayout disclaimerlayout = new GridLayout();
		disclaimerlayout.marginLeft = 2;
		cloudShareDisclaimerContainer.setLayout(disclaimerlayout);

		if (_isCloudAccount)
		{
			// The checkbox starts from the external-share preference, not from any community
			// already chosen.
			_allowExtShare = PreferenceUtil.allowExternalShare();
			_allowShareCheckbox = createCheckbox(cloudShareDisclaimerContainer,
					UIMessages.CreateCollectionDialog_AllowExternalShare, false);

			_allowShareCheckbox.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					// Unchecking shows a warning balloon near the checkbox; checking shows
					// nothing.
					if (!_allowShareCheckbox.getSelection())
					{
						// The balloon point is the checkbox's display point for (1,1) plus the
						// checkbox's bounds offset; createCommunitiesSharedExtTooltip computes the
						// same point.
						Point toolTipLocation = _allowShareCheckbox.toDisplay(1, 1);
						Point controlBoundsPoint = new Point(_allowShareCheckbox.getBounds().x,
								_allowShareCheckbox.getBounds().y);
						toolTipLocation.x += controlBoundsPoint.x;
						toolTipLocation.y += controlBoundsPoint.y;
						createTooltipAtLocation(UIMessages.CreateCollectionDialog_AllowExtSharingToolTipWarning,
								SWT.ICON_WARNING, toolTipLocation);
					}
					// The state is stored after the warning. Its inverse then goes to all three
					// community widgets and all three history adapters, so they exclude externally
					// shared communities while sharing is off and include them once it is on.
					_allowExtShare = _allowShareCheckbox.getSelection();

					_communityQuickFind.setShouldExcludeExt(!_allowExtShare);
					_communityQuickFind2.setShouldExcludeExt(!_allowExtShare);
					_communityQuickFind3.setShouldExcludeExt(!_allowExtShare);
					_communityHistory1.setShouldExcludeExt(!_allowExtShare);
					_communityHistory2.setShouldExcludeExt(!_allowExtShare);
					_communityHistory3.setShouldExcludeExt(!_allowExtShare);

				}

				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
			});

			// SWT's setSelection does not fire the selection listener. The preference value is
			// therefore copied into _allowExtShare and pushed to the widgets and adapters by hand
			// here.
			_allowShareCheckbox.setSelection(_allowExtShare);
			_allowExtShare = _allowShareCheckbox.getSelection();

			// now if it has community
			if (_communityQuickFind != null)
			{
				_communityQuickFind.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityQuickFind2 != null)
			{
				_communityQuickFind2.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityQuickFind3 != null)
			{
				_communityQuickFind3.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityHistory1 != null)
			{
				_communityHistory1.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityHistory2 != null)
			{
				_communityHistory2.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityHistory3 != null)
			{
				_communityHistory3.setShouldExcludeExt(!_allowExtShare);
			}
		}

		// Returns root, not the outer container from QDialog.
		return root;
	}

	private Composite createPrivatePanel(Composite parent)
	{
		// The private and public panels each hold only a disabled multi-line text explaining the
		// option. Being disabled, the text cannot be edited or take focus.
		Composite privatePanel = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		privatePanel.setLayout(gl);
		privatePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Text text = new Text(privatePanel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.verticalIndent = 12;
		gd.widthHint = 150;
		text.setLayoutData(gd);
		text.setText(UIMessages.CreateCollectionDialog_Share_Private_Message);
		text.setEnabled(false);

		return privatePanel;
	}

	private Composite createPublicPanel(Composite parent)
	{
		Composite publicPanel = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		publicPanel.setLayout(gl);
		publicPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Text text = new Text(publicPanel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.verticalIndent = 12;
		gd.widthHint = 150;
		text.setLayoutData(gd);
		text.setText(UIMessages.CreateCollectionDialog_Share_Public_Message);
		text.setEnabled(false);

		return publicPanel;
	}

	private Composite createSharePanel(Composite parent)
	{
		// Holds the optional people/groups/communities combo and a stack of three composites that
		// the combo switches between.
		Composite sharePanel = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		sharePanel.setLayout(gl);
		sharePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Only "3.0" servers get the combo. Elsewhere the people composite stays on top, and the
		// group and community widgets are never shown.
		if ("3.0".equals(serverVersion))
		{
			// Create Combo
			_peopleOrCommunitiesCombo = new Combo(sharePanel, SWT.READ_ONLY);
			String[] comboItems;
			comboItems = new String[] { UIMessages.DocumentShareDialog3_ShareWith_People,
					UIMessages.CollectionShareDialog_ShareWith_Groups,
					UIMessages.DocumentShareDialog3_ShareWith_Communities };
			_peopleOrCommunitiesCombo.setItems(comboItems);
			GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd2.horizontalSpan = 10;
			gd2.verticalIndent = 8;
			_peopleOrCommunitiesCombo.setLayoutData(gd2);
			// Index 0 is people, which matches the composite placed on top of the stack below.
			_peopleOrCommunitiesCombo.select(0);
			_peopleOrCommunitiesCombo.pack();
		}

		final Composite stackPanel = new Composite(sharePanel, SWT.NONE);
		GridData gdStackPanelGrid = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdStackPanelGrid.horizontalSpan = 4;
		gdStackPanelGrid.verticalIndent = 8;
		stackPanel.setLayoutData(gdStackPanelGrid);

		final StackLayout stackLayout = new StackLayout();
		stackPanel.setLayout(stackLayout);

		// All three composites are built whether or not the combo exists, so every quick-find
		// field this dialog reads is non-null.
		final Composite peopleComposite = createPeopleShareComposite(stackPanel);
		final Composite groupsComposite = createGroupsShareComposite(stackPanel);
		final Composite communitiesComposite = createCommnutiesShareComposite(stackPanel);

		stackLayout.topControl = peopleComposite;
		stackPanel.layout();

		// Index 0 shows people and 1 shows groups; any other index shows communities.
		if (serverVersion == "3.0")
		{
			// Create event and switch share of people, groups or communities
			_peopleOrCommunitiesCombo.addSelectionListener(new SelectionAdapter()
			{

				public void widgetSelected(SelectionEvent e)
				{
					int index = ((Combo) e.widget).getSelectionIndex();

					if (index == 0)
					{
						stackLayout.topControl = peopleComposite;
					}
					else if (index == 1)
					{
						stackLayout.topControl = groupsComposite;
					}
					else
					{
						stackLayout.topControl = communitiesComposite;
					}

					stackPanel.layout();
				}
			});
		}

		return sharePanel;
	}

	private Composite createPeopleShareComposite(Composite parent)
	{
		// Four-column grid. Each of the three rows (readers, editors, owners) has a heading and a
		// red error label, then a quick-find field spanning three columns beside a history button.
		Composite people = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(4, false);
		gl.marginWidth = 0;
		people.setLayout(gl);
		people.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label shareWithPeopleMessageLabel1 = new Label(people, SWT.NONE);
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd3.horizontalSpan = 1;
		gd3.verticalIndent = 12;
		shareWithPeopleMessageLabel1.setLayoutData(gd3);
		shareWithPeopleMessageLabel1.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);

		_shareErrorLabel = new Label(people, SWT.NONE);
		GridData gd4 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4.horizontalSpan = 3;
		gd4.horizontalIndent = 5;
		gd4.verticalIndent = 12;
		_shareErrorLabel.setLayoutData(gd4);
		JFaceResources.getDialogFont().getFontData()[0].getName();
		// The error label stays empty until the signed-in user tries to add themselves.
		_shareErrorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareErrorLabel.setText(""); //$NON-NLS-1$

		_peopleQuickFind = new QuickFindWidget(people, _serverUrl, true);
		GridData gdQuickFind = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind.horizontalSpan = 3;
		gdQuickFind.verticalSpan = 3;
		gdQuickFind.widthHint = 360;
		gdQuickFind.minimumWidth = 360;
		gdQuickFind.heightHint = 60;
		gdQuickFind.minimumHeight = 60;
		_peopleQuickFind.setLayoutData(gdQuickFind);

		_peopleQuickFind.addQuickFindListener(new QuickFindListener()
		{
			// CollatorDelegate compares the added DN with currentUserDN. On a match the error
			// shows, and a UIJob removes the entry 2000 ms later. The job checks isDisposed
			// because the dialog may close within that delay.
			public void proposalAdded(final QContentProposal contentProposal)
			{

				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.USER_DN);
				if (new CollatorDelegate(true).equals(currentUserDN, userDn))
				{
					_shareErrorLabel.setText(UIMessages.DocumentShareDialog3_Self_Not_Allowed);
					new UIJob("")
					{

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor)
						{
							if (!_peopleQuickFind.isDisposed())
							{
								_peopleQuickFind.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}

					}.schedule(2000);

				}
				else
				{
					// Clear error label if it already contains self error
					if (!_shareErrorLabel.isDisposed() && _shareErrorLabel.getText().length() > 0)
					{
						_shareErrorLabel.setText("");
					}
				}
				// Recomputed after every add, whether or not it was the signed-in user, and again
				// after every removal.
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}

			public void proposalRemoved(final QContentProposal contentProposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		// Create recent share button for people share
		Button shareHistoryButton = new Button(people, SWT.NONE);
		GridData historyGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyGd.horizontalSpan = 1;
		historyGd.verticalSpan = 3;
		historyGd.horizontalIndent = 8;
		shareHistoryButton.setLayoutData(historyGd);
		shareHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		shareHistoryButton.setToolTipText(UIMessages.DocumentShareDialog3_Recent_Share_Hint);
		// The adapter is bound to this readers widget, so a clicked recent user lands in the
		// readers list.
		shareHistoryButton.addSelectionListener(new ShareHistorySelectionAdapter(_peopleQuickFind));

		// The button shows only an image, so the hint text is also given as its accessible name.
		shareHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent e)
			{
				e.result = UIMessages.DocumentShareDialog3_Recent_Share_Hint;
			}
		});

		Label peopleNavigationQuickFindDetail2 = new Label(people, SWT.NONE);
		GridData gd8 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd8.horizontalSpan = 1;
		gd8.verticalIndent = 12;
		peopleNavigationQuickFindDetail2.setLayoutData(gd8);
		// The editors row repeats the readers row, with its own error label, quick-find field and
		// history button.
		peopleNavigationQuickFindDetail2.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);

		_shareErrorLabel2 = new Label(people, SWT.NONE);
		GridData gd4b = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4b.horizontalSpan = 3;
		gd4b.horizontalIndent = 5;
		gd4b.verticalIndent = 12;
		_shareErrorLabel2.setLayoutData(gd4b);
		JFaceResources.getDialogFont().getFontData()[0].getName();
		_shareErrorLabel2.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareErrorLabel2.setText(""); //$NON-NLS-1$

		_peopleQuickFind2 = new QuickFindWidget(people, _serverUrl, true);
		GridData gdQuickFind2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind2.horizontalSpan = 3;
		gdQuickFind2.verticalSpan = 3;
		gdQuickFind2.widthHint = 360;
		gdQuickFind2.minimumWidth = 360;
		gdQuickFind2.heightHint = 60;
		gdQuickFind2.minimumHeight = 60;
		_peopleQuickFind2.setLayoutData(gdQuickFind2);

		_peopleQuickFind2.addQuickFindListener(new QuickFindListener()
		{
			public void proposalAdded(final QContentProposal contentProposal)
			{
				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.USER_DN);
				if (new CollatorDelegate(true).equals(currentUserDN, userDn))
				{
					_shareErrorLabel2.setText(UIMessages.DocumentShareDialog3_Self_Not_Allowed);
					new UIJob("")
					{

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor)
						{
							if (!_peopleQuickFind2.isDisposed())
							{
								_peopleQuickFind2.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}

					}.schedule(2000);

				}
				else
				{
					// Clear error label if it already contains self error
					if (!_shareErrorLabel2.isDisposed() && _shareErrorLabel2.getText().length() > 0)
					{
						_shareErrorLabel2.setText("");
					}
				}
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}

			public void proposalRemoved(final QContentProposal contentProposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		// Create recent share button for people share
		Button shareHistoryButton2 = new Button(people, SWT.NONE);
		GridData historyGd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyGd2.horizontalSpan = 1;
		historyGd2.verticalSpan = 3;
		historyGd2.horizontalIndent = 8;
		shareHistoryButton2.setLayoutData(historyGd2);
		shareHistoryButton2.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		shareHistoryButton2.setToolTipText(UIMessages.DocumentShareDialog3_Recent_Share_Hint);
		shareHistoryButton2.addSelectionListener(new ShareHistorySelectionAdapter(_peopleQuickFind2));

		shareHistoryButton2.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent e)
			{
				e.result = UIMessages.DocumentShareDialog3_Recent_Share_Hint;
			}
		});

		Label peopleNavigationQuickFindDetail3 = new Label(people, SWT.NONE);
		GridData gd9 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd9.horizontalSpan = 1;
		gd9.verticalIndent = 12;
		peopleNavigationQuickFindDetail3.setLayoutData(gd9);
		// The owners row follows the same pattern; its history hint uses the collection-share
		// wording.
		peopleNavigationQuickFindDetail3.setText(UIMessages.CollectionShareDialog_Share_Access_Owners);

		_shareErrorLabel3 = new Label(people, SWT.NONE);
		GridData gd4c = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4c.horizontalSpan = 3;
		gd4c.horizontalIndent = 5;
		gd4c.verticalIndent = 12;
		_shareErrorLabel3.setLayoutData(gd4c);
		JFaceResources.getDialogFont().getFontData()[0].getName();
		_shareErrorLabel3.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareErrorLabel3.setText(""); //$NON-NLS-1$

		_peopleQuickFind3 = new QuickFindWidget(people, _serverUrl, true);
		GridData gdQuickFind3 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind3.horizontalSpan = 3;
		gdQuickFind3.verticalSpan = 3;
		gdQuickFind3.widthHint = 360;
		gdQuickFind3.minimumWidth = 360;
		gdQuickFind3.heightHint = 60;
		gdQuickFind3.minimumHeight = 60;
		_peopleQuickFind3.setLayoutData(gdQuickFind3);

		_peopleQuickFind3.addQuickFindListener(new QuickFindListener()
		{
			public void proposalAdded(final QContentProposal contentProposal)
			{
				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.USER_DN);
				if (new CollatorDelegate(true).equals(currentUserDN, userDn))
				{
					_shareErrorLabel3.setText(UIMessages.DocumentShareDialog3_Self_Not_Allowed);
					new UIJob("")
					{

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor)
						{
							if (!_peopleQuickFind3.isDisposed())
							{
								_peopleQuickFind3.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}

					}.schedule(2000);

				}
				else
				{
					// Clear error label if it already contains self error
					if (!_shareErrorLabel3.isDisposed() && _shareErrorLabel3.getText().length() > 0)
					{
						_shareErrorLabel3.setText("");
					}
				}
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}

			public void proposalRemoved(final QContentProposal contentProposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		// Create recent share button for people share
		Button shareHistoryButton3 = new Button(people, SWT.NONE);
		GridData historyGd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyGd3.horizontalSpan = 1;
		historyGd3.verticalSpan = 3;
		historyGd3.horizontalIndent = 8;
		shareHistoryButton3.setLayoutData(historyGd3);
		shareHistoryButton3.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		shareHistoryButton3.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		shareHistoryButton3.addSelectionListener(new ShareHistorySelectionAdapter(_peopleQuickFind3));

		shareHistoryButton3.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent e)
			{
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		return people;
	}

	private Composite createCommnutiesShareComposite(Composite parent)
	{
		// Same three-row layout for communities. These fields search in MODE_FIND_COMPONENT and
		// each gets a CommunityQuickFindListener, which also drives the external-share checkbox.
		Composite people = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(4, false);
		gl.marginWidth = 0;
		people.setLayout(gl);
		people.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label shareWithPeopleMessageLabel1 = new Label(people, SWT.NONE);
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd3.horizontalSpan = 1;
		gd3.verticalIndent = 12;
		shareWithPeopleMessageLabel1.setLayoutData(gd3);
		shareWithPeopleMessageLabel1.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);

		new Label(people, SWT.NONE);
		GridData gd4 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4.horizontalSpan = 3;
		gd4.horizontalIndent = 5;
		gd4.verticalIndent = 12;
		_shareErrorLabel3.setLayoutData(gd4);

		_communityQuickFind = new QuickFindWidget(people, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, false);
		GridData gdQuickFind = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind.horizontalSpan = 3;
		gdQuickFind.verticalSpan = 3;
		gdQuickFind.widthHint = 360;
		gdQuickFind.minimumWidth = 360;
		_communityQuickFind.setLayoutData(gdQuickFind);
		_communityQuickFind.addQuickFindListener(new CommunityQuickFindListener(_communityQuickFind));
		// Built with the dialog shell and this field, kept in a field for the external-share flag,
		// and also attached to the history button below.
		_communityHistory1 = new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind, _serverUrl,
				false);

		// Create recent share button for communities share
		Button shareHistoryButton = new Button(people, SWT.NONE);
		GridData historyGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyGd.horizontalSpan = 1;
		historyGd.verticalSpan = 3;
		historyGd.horizontalIndent = 8;
		shareHistoryButton.setLayoutData(historyGd);
		shareHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		shareHistoryButton.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		shareHistoryButton.addSelectionListener(_communityHistory1);

		shareHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent e)
			{
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		Label communityEditorLabel = new Label(people, SWT.NONE);
		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd5.horizontalSpan = 1;
		gd5.verticalIndent = 12;
		communityEditorLabel.setLayoutData(gd5);
		communityEditorLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);

		new Label(people, SWT.NONE);
		GridData gd4b = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4b.horizontalSpan = 3;
		gd4b.horizontalIndent = 5;
		gd4b.verticalIndent = 12;
		_shareErrorLabel3.setLayoutData(gd4b);

		_communityQuickFind2 = new QuickFindWidget(people, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, false);
		GridData gdQuickFind2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind2.horizontalSpan = 3;
		gdQuickFind2.verticalSpan = 3;
		gdQuickFind2.widthHint = 360;
		gdQuickFind2.minimumWidth = 360;
		_communityQuickFind2.setLayoutData(gdQuickFind2);
		_communityQuickFind2.addQuickFindListener(new CommunityQuickFindListener(_communityQuickFind2));
		// The editors adapter, kept for the same reason as the readers one.
		_communityHistory2 = new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind2, _serverUrl,
				false);
		// Create recent share button for communities share
		Button shareHistoryButton2 = new Button(people, SWT.NONE);
		GridData historyGd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyGd2.horizontalSpan = 1;
		historyGd2.verticalSpan = 3;
		historyGd2.horizontalIndent = 8;
		shareHistoryButton2.setLayoutData(historyGd2);
		shareHistoryButton2.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		shareHistoryButton2.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		shareHistoryButton2.addSelectionListener(_communityHistory2);

		shareHistoryButton2.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent e)
			{
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		Label communityOwnersLabel = new Label(people, SWT.NONE);
		GridData gd7 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd7.horizontalSpan = 1;
		gd7.verticalIndent = 12;
		communityOwnersLabel.setLayoutData(gd7);
		communityOwnersLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Owners);

		new Label(people, SWT.NONE);
		GridData gd4c = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd4c.horizontalSpan = 3;
		gd4c.horizontalIndent = 5;
		gd4c.verticalIndent = 12;
		_shareErrorLabel3.setLayoutData(gd4c);

		_communityQuickFind3 = new QuickFindWidget(people, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, false);
		GridData gdQuickFind3 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind3.horizontalSpan = 3;
		gdQuickFind3.verticalSpan = 3;
		gdQuickFind3.widthHint = 360;
		gdQuickFind3.minimumWidth = 360;
		_communityQuickFind3.setLayoutData(gdQuickFind3);
		_communityQuickFind3.addQuickFindListener(new CommunityQuickFindListener(_communityQuickFind3));
		// The owners adapter; all three adapters start with exclusion off until createDialogArea
		// pushes the checkbox state.
		_communityHistory3 = new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind3, _serverUrl,
				false);

		// Create recent share button for communities share
		Button shareHistoryButton3 = new Button(people, SWT.NONE);
		GridData historyGd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyGd3.horizontalSpan = 1;
		historyGd3.verticalSpan = 3;
		historyGd3.horizontalIndent = 8;
		shareHistoryButton3.setLayoutData(historyGd3);
		shareHistoryButton3.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		shareHistoryButton3.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		shareHistoryButton3.addSelectionListener(_communityHistory3);

		shareHistoryButton3.getAccessible().addAccessibleListener(new AccessibleAdapter()
		{
			public void getName(AccessibleEvent e)
			{
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		return people;
	}

	private Composite createGroupsShareComposite(Composite parent)
	{
		// Groups get three MODE_FIND_GROUP fields. They have no self check, error label or history
		// button; their listeners only recompute OK.
		Composite people = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		people.setLayout(gl);
		people.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label shareWithPeopleMessageLabel1 = new Label(people, SWT.NONE);
		GridData gd3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd3.horizontalSpan = 1;
		gd3.verticalIndent = 12;
		shareWithPeopleMessageLabel1.setLayoutData(gd3);
		shareWithPeopleMessageLabel1.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);

		_groupQuickFind = new QuickFindWidget(people, _serverUrl, true, QuickFindWidget.MODE_FIND_GROUP);
		GridData gdQuickFind = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind.horizontalSpan = 3;
		gdQuickFind.verticalSpan = 3;
		gdQuickFind.widthHint = 360;
		gdQuickFind.minimumWidth = 360;
		gdQuickFind.heightHint = 60;
		gdQuickFind.minimumHeight = 60;
		_groupQuickFind.setLayoutData(gdQuickFind);

		_groupQuickFind.addQuickFindListener(new QuickFindListener()
		{

			public void proposalAdded(QContentProposal proposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}

			public void proposalRemoved(QContentProposal proposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}
		});

		Label groupOwnersLabel = new Label(people, SWT.NONE);
		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd5.horizontalSpan = 1;
		gd5.verticalIndent = 12;
		groupOwnersLabel.setLayoutData(gd5);
		groupOwnersLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);

		_groupQuickFind2 = new QuickFindWidget(people, _serverUrl, true, QuickFindWidget.MODE_FIND_GROUP);
		GridData gdQuickFind2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind2.horizontalSpan = 3;
		gdQuickFind2.verticalSpan = 3;
		gdQuickFind2.widthHint = 360;
		gdQuickFind2.minimumWidth = 360;
		gdQuickFind2.heightHint = 60;
		gdQuickFind2.minimumHeight = 60;
		_groupQuickFind2.setLayoutData(gdQuickFind2);

		_groupQuickFind2.addQuickFindListener(new QuickFindListener()
		{

			public void proposalAdded(QContentProposal proposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}

			public void proposalRemoved(QContentProposal proposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		Label groupOwnersLabel2 = new Label(people, SWT.NONE);
		GridData gd6 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd6.horizontalSpan = 1;
		gd6.verticalIndent = 12;
		groupOwnersLabel2.setLayoutData(gd6);
		groupOwnersLabel2.setText(UIMessages.CollectionShareDialog_Share_Access_Owners);

		_groupQuickFind3 = new QuickFindWidget(people, _serverUrl, true, QuickFindWidget.MODE_FIND_GROUP);
		GridData gdQuickFind3 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gdQuickFind3.horizontalSpan = 3;
		gdQuickFind3.verticalSpan = 3;
		gdQuickFind3.widthHint = 360;
		gdQuickFind3.minimumWidth = 360;
		gdQuickFind3.heightHint = 60;
		gdQuickFind3.minimumHeight = 60;
		_groupQuickFind3.setLayoutData(gdQuickFind3);

		_groupQuickFind3.addQuickFindListener(new QuickFindListener()
		{

			public void proposalAdded(QContentProposal proposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());

			}

			public void proposalRemoved(QContentProposal proposal)
			{
				CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		return people;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// Create OK and Cancel buttons by default
		Button okButton = createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
		okButton.setEnabled(false);
	}

	protected void okPressed()
	{
		// Save shared users and communities
		Map shareUserData = (Map) _peopleQuickFind.getData();
		if (shareUserData != null)
		{
			// The values are copied to an array first, so entries can be removed from the map
			// while looping over the copy.
			ServiceData[] shareUsers = (ServiceData[]) shareUserData.values().toArray(
					new ServiceData[shareUserData.size()]);
			String peopleNavigationQuickFindValue = _peopleQuickFind.getText();
			for (int i = 0; i < shareUsers.length; i++)
			{
				String userName = (String) shareUsers[i].getData(CoreMetaModel.USER_NAME);
				// An entry whose name no longer appears in the field's text is dropped, so the
				// result follows the visible text. Example: text "Ann Lee, " with a stored user
				// named "Bob Ray" gives lastIndexOf -1, so Bob's DN is removed.
				if (peopleNavigationQuickFindValue.lastIndexOf(userName) == -1)
				{
					shareUserData.remove((String) shareUsers[i].getData(CoreMetaModel.USER_DN));
				}
				// When the user has an email, that must appear in the text too. An entry survives
				// only if its name and, when present, its email are both found; removing an
				// already removed DN does nothing.
				String userMail = (String) shareUsers[i].getData(CoreMetaModel.USER_EMAIL);
				if (userMail != null)
				{
					if (peopleNavigationQuickFindValue.lastIndexOf(userMail) == -1)
					{
						shareUserData.remove((String) shareUsers[i].getData(CoreMetaModel.USER_DN));
					}
				}
			}

			// Rebuilt from the filtered map, so the array holds only surviving users.
			_shareReaderUsers = (ServiceData[]) shareUserData.values().toArray(
					new ServiceData[shareUserData.size()]);
		}
		else
		{
			// With no map the result is an empty array rather than null, so the privacy test below
			// can read length safely.
			_shareReaderUsers = new ServiceData[] {};
		}

		Map shareUserData2 = (Map) _peopleQuickFind2.getData();
		if (shareUserData2 != null)
		{
			ServiceData[] shareUsers = (ServiceData[]) shareUserData2.values().toArray(
					new ServiceData[shareUserData2.size()]);
			// The editors field is filtered with the same name and email rules.
			String peopleNavigationQuickFindValue = _peopleQuickFind2.getText();
			for (int i = 0; i < shareUsers.length; i++)
			{
				String userName = (String) shareUsers[i].getData(CoreMetaModel.USER_NAME);
				if (peopleNavigationQuickFindValue.lastIndexOf(userName) == -1)
				{
					shareUserData2.remove((String) shareUsers[i].getData(CoreMetaModel.USER_DN));
				}
				String userMail = (String) shareUsers[i].getData(CoreMetaModel.USER_EMAIL);
				if (userMail != null)
				{
					if (peopleNavigationQuickFindValue.lastIndexOf(userMail) == -1)
					{
						shareUserData2.remove((String) shareUsers[i].getData(CoreMetaModel.USER_DN));
					}
				}

			}

			_shareEditorUsers = (ServiceData[]) shareUserData2.values().toArray(
					new ServiceData[shareUserData2.size()]);
		}
		else
		{
			_shareEditorUsers = new ServiceData[] {};
		}

		Map shareUserData3 = (Map) _peopleQuickFind3.getData();
		if (shareUserData3 != null)
		{
			ServiceData[] shareUsers = (ServiceData[]) shareUserData3.values().toArray(
					new ServiceData[shareUserData3.size()]);
			// The owners field is filtered with the same rules.
			String peopleNavigationQuickFindValue = _peopleQuickFind3.getText();
			for (int i = 0; i < shareUsers.length; i++)
			{
				String userName = (String) shareUsers[i].getData(CoreMetaModel.USER_NAME);
				if (peopleNavigationQuickFindValue.lastIndexOf(userName) == -1)
				{
					shareUserData3.remove((String) shareUsers[i].getData(CoreMetaModel.USER_DN));
				}
				String userMail = (String) shareUsers[i].getData(CoreMetaModel.USER_EMAIL);
				if (userMail != null)
				{
					if (peopleNavigationQuickFindValue.lastIndexOf(userMail) == -1)
					{
						shareUserData3.remove((String) shareUsers[i].getData(CoreMetaModel.USER_DN));
					}
				}
			}

			_shareOwnerUsers = (ServiceData[]) shareUserData3.values().toArray(
					new ServiceData[shareUserData3.size()]);
		}
		else
		{
			_shareOwnerUsers = new ServiceData[] {};
		}

		// Communities and groups are collected only on "3.0" servers, and without the text
		// filtering that people get.
		if ("3.0".equals(serverVersion))
		{
			Map communityData1 = (Map) _communityQuickFind.getData();
			if (communityData1 != null)
			{
				// toArray with an empty array returns a new array sized to the map's values.
				_shareReaderCommunities = (ServiceData[]) communityData1.values().toArray(new ServiceData[] {});
			}
			else
			{
				_shareReaderCommunities = new ServiceData[] {};
			}

			Map communityData2 = (Map) _communityQuickFind2.getData();
			if (communityData2 != null)
			{
				_shareEditorCommunities = (ServiceData[]) communityData2.values().toArray(new ServiceData[] {});
			}
			else
			{
				_shareEditorCommunities = new ServiceData[] {};
			}

			Map communityData3 = (Map) _communityQuickFind3.getData();
			if (communityData3 != null)
			{
				_shareOwnerCommunities = (ServiceData[]) communityData3.values().toArray(new ServiceData[] {});
			}
			else
			{
				_shareOwnerCommunities = new ServiceData[] {};
			}

			Map groupData1 = (Map) _groupQuickFind.getData();
			if (groupData1 != null)
			{
				_shareReaderGroups = (ServiceData[]) groupData1.values().toArray(new ServiceData[] {});
			}
			else
			{
				_shareReaderGroups = new ServiceData[] {};
			}

			Map groupData2 = (Map) _groupQuickFind2.getData();
			if (groupData2 != null)
			{
				_shareEditorGroups = (ServiceData[]) groupData2.values().toArray(new ServiceData[] {});
			}
			else
			{
				_shareEditorGroups = new ServiceData[] {};
			}

			Map groupData3 = (Map) _groupQuickFind3.getData();
			if (groupData3 != null)
			{
				_shareOwnerGroups = (ServiceData[]) groupData3.values().toArray(new ServiceData[] {});
			}
			else
			{
				_shareOwnerGroups = new ServiceData[] {};
			}
		}

		// Shared with nobody falls back to private. The null checks cover servers other than
		// "3.0", where the community arrays are never set. Example: shared chosen with no users
		// and no communities gives PRIVATE; one editor gives SHARED.
		if (_privateBtn.getSelection())
		{
			_privacyLevel = PRIVACY_LEVEL_PRIVATE;
		}
		else if (_shareBtn.getSelection())
		{
			if (_shareReaderUsers.length == 0 && _shareEditorUsers.length == 0 && _shareOwnerUsers.length == 0
					&& (_shareReaderCommunities == null || _shareReaderCommunities.length == 0)
					&& (_shareEditorCommunities == null || _shareEditorCommunities.length == 0)
					&& (_shareOwnerCommunities == null || _shareOwnerCommunities.length == 0))
			{
				_privacyLevel = PRIVACY_LEVEL_PRIVATE;
			}
			else
			{
				_privacyLevel = PRIVACY_LEVEL_SHARED;
			}
		}
		else if (_publicBtn.getSelection())
		{
			_privacyLevel = PRIVACY_LEVEL_PUBLIC;
		}
		else
		{
			_privacyLevel = PRIVACY_LEVEL_PRIVATE;
		}

		// createCollection returns false when the public-community lookup fails or the user
		// declines its confirmation, and the dialog then stays open.
		if (createCollection())
		{
			super.okPressed();
		}
	}

	/**
	 * Decides whether OK is enabled for the shared and public options. A name is required; after
	 * that, public always passes, and otherwise at least one person, group or community must be entered.
	 * Each flag below is true when its map holds at least one entry.
	 */
	private boolean shouldContinueShare()
	{
		if (_collectionNameText == null || _collectionNameText.getText() == null
				|| _collectionNameText.getText().isEmpty())
		{
			return false;
		}

		boolean publicButtonChecked = _publicBtn.getSelection();

		Map peopleShareMap = _peopleQuickFind.getData() != null ? (Map) _peopleQuickFind.getData() : null;

		Map peopleShareMap2 = _peopleQuickFind2.getData() != null ? (Map) _peopleQuickFind2.getData() : null;

		Map peopleShareMap3 = _peopleQuickFind3.getData() != null ? (Map) _peopleQuickFind3.getData() : null;

		Map communityShareMap = _communityQuickFind.getData() != null ? (Map) _communityQuickFind.getData() : null;

		Map communityShareMap2 = _communityQuickFind2.getData() != null ? (Map) _communityQuickFind2.getData() : null;

		Map communityShareMap3 = _communityQuickFind3.getData() != null ? (Map) _communityQuickFind3.getData() : null;

		Map groupShareMap = _groupQuickFind.getData() != null ? (Map) _groupQuickFind.getData() : null;

		Map groupShareMap2 = _groupQuickFind2.getData() != null ? (Map) _groupQuickFind2.getData() : null;

		Map groupShareMap3 = _groupQuickFind3.getData() != null ? (Map) _groupQuickFind3.getData() : null;

		boolean pplEmpty1 = peopleShareMap != null ? peopleShareMap.size() > 0 ? true : false : false;

		boolean pplEmpty2 = peopleShareMap2 != null ? peopleShareMap2.size() > 0 ? true : false : false;

		boolean pplEmpty3 = peopleShareMap3 != null ? peopleShareMap3.size() > 0 ? true : false : false;

		boolean commEmpty1 = communityShareMap != null ? communityShareMap.size() > 0 ? true : false : false;

		boolean commEmpty2 = communityShareMap2 != null ? communityShareMap2.size() > 0 ? true : false : false;

		boolean commEmpty3 = communityShareMap3 != null ? communityShareMap3.size() > 0 ? true : false : false;

		boolean groupEmpty1 = groupShareMap != null && groupShareMap.size() > 0;

		boolean groupEmpty2 = groupShareMap2 != null && groupShareMap2.size() > 0;

		boolean groupEmpty3 = groupShareMap3 != null && groupShareMap3.size() > 0;

		// Example: shared chosen, name "Q3", only one group reader gives groupEmpty1 true, so the
		// method returns true. With public unchecked and all nine maps empty or null, it returns
		// false.
		if (!publicButtonChecked && !pplEmpty1 && !pplEmpty2 && !commEmpty1 && !pplEmpty3 && !commEmpty2
				&& !commEmpty3 && !groupEmpty1 && !groupEmpty2 && !groupEmpty3)
		{
			return false;
		}

		return true;
	}

	public int getPrivacyLevel()
	{
		// Returns 0 before okPressed runs.
		return _privacyLevel;
	}

	public ServiceData[] getSharedReaderUsers()
	{
		// Returns the stored array itself, not a copy; it is null until okPressed runs.
		return _shareReaderUsers;
	}

	public ServiceData[] getSharedEditorUsers()
	{
		return _shareEditorUsers;
	}

	public ServiceData[] getSharedOwnerUsers()
	{
		return _shareOwnerUsers;
	}

	public ServiceData[] getSharedReaderCommunities()
	{
		// Stays null even after OK on servers other than "3.0".
		return _shareReaderCommunities;
	}

	public ServiceData[] getSharedEditorCommunities()
	{
		return _shareEditorCommunities;
	}

	public ServiceData[] getSharedOwnerCommunities()
	{
		return _shareOwnerCommunities;
	}

	public ServiceData[] getSharedReaderGroups()
	{
		// Like the community getters, the group getters return null on servers other than "3.0".
		return _shareReaderGroups;
	}

	public ServiceData[] getSharedEditorGroups()
	{
		return _shareEditorGroups;
	}

	public ServiceData[] getSharedOwnerGroups()
	{
		return _shareOwnerGroups;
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
	 * Initialize variables
	 */
	private void init(DocumentViewFolder parent)
	{
		// The folder's load connects its server, as its expansion does, so the version is known
		parent.getDescendants();
		// Get current quickr server version
		String version = parent.getServer().getVersion();
		// Kept as currentUserDN for the self-check on the people fields.
		String userID = parent.getServer().getUserDn();
		// Versions starting "3.0", "3.5" or "4.0" map to "3.0"; any other, such as "2.5.1" or
		// "5.0", maps to "2.5". getVersion must not return null, or startsWith throws
		// NullPointerException.
		if (version.startsWith("3.0")
				|| version.startsWith("3.5")
				|| version.startsWith("4.0"))
		{
			serverVersion = "3.0";
		}
		else
		{
			serverVersion = "2.5";
		}

		currentUserDN = userID;

		// Saved for the quick-find fields and the recent-share job, which build their requests
		// from it.
		_serverUrl = parent.getServer().getServerUrl();

		_isCloudAccount = AccountsHelper.getDefault().isSmartCloudAccount();

	}

	private boolean createCollection()
	{
		// Everything the job needs is read here on the UI thread into finals. The job runs after
		// super.okPressed has closed the dialog and disposed its widgets, so it never touches a
		// widget.
		final String collectionTitle = _collectionNameText.getText().trim();
		final String collectionDescription = this._collectionDescriptionText.getText().trim();
		final DocumentViewFolder parent = _parent;
		final ServiceData[] readers = getSharedReaderUsers();
		final ServiceData[] editors = getSharedEditorUsers();
		final ServiceData[] owners = getSharedOwnerUsers();
		final ServiceData[] readerCommunities = getSharedReaderCommunities();
		final ServiceData[] editorCommunities = getSharedEditorCommunities();
		final ServiceData[] ownerCommunities = getSharedOwnerCommunities();
		final ServiceData[] readerGroups = getSharedReaderGroups();
		final ServiceData[] editorGroups = getSharedEditorGroups();
		final ServiceData[] ownerGroups = getSharedOwnerGroups();
		// Null for non-cloud accounts; otherwise the checkbox state at the time OK was pressed.
		final Boolean isSharedExternally = this.getAllowExternalShare();
		// Communities from all three roles are merged only for the public check; the per-role
		// arrays still go to the server separately.
		List<ServiceData> sharedCommunities = new ArrayList<ServiceData>();

		if (readerCommunities != null && readerCommunities.length > 0)
		{
			sharedCommunities.addAll(Arrays.asList(readerCommunities));
		}

		if (editorCommunities != null && editorCommunities.length > 0)
		{
			sharedCommunities.addAll(Arrays.asList(editorCommunities));
		}

		if (ownerCommunities != null && ownerCommunities.length > 0)
		{
			sharedCommunities.addAll(Arrays.asList(ownerCommunities));
		}

		// The result has three states: null means the lookup failed and an error was already
		// shown, so the method returns false and the dialog stays open.
		final Boolean hasPublicCommunity = hasPublicCommunity(sharedCommunities);
		if (hasPublicCommunity == null)
		{
			return false;
		}
		// At least one chosen community is public, so the user must confirm before the collection
		// is created.
		if (hasPublicCommunity)
		{
			MessageDlg.setPersonality("SHARE");
			if (!MessageDlg.openConfirm(getShell(), UIMessages.Files_Dialog_Title,
					UIMessages.CollectionShareDialog_ShareWith_Public_Communities))
			{
				return false;
			}
		}

		Job job = new Job("")
		{
			public IStatus run(IProgressMonitor monitor)
			{
				// The collection is visible when the public option is chosen or any chosen
				// community is public. Example: shared with one public community gives true;
				// private gives false.
				boolean visibility = CreateCollectionDialog.this.getPrivacyLevel() == PRIVACY_LEVEL_PUBLIC
						|| hasPublicCommunity ? true : false;
				// An empty trimmed title creates nothing and returns OK_STATUS. Example: a name of
				// three spaces enables OK but trims to "".
				if (collectionTitle.length() > 0)
				{
					ServiceData collection = new ServiceData();
					collection.setData(CoreMetaModel.COLLECTION_TITLE, collectionTitle);
					collection.setData(CoreMetaModel.COLLECTION_LABEL, collectionTitle);
					collection.setData(CoreMetaModel.COLLECTION_VISIBILITY, new Boolean(visibility));

					if (collectionDescription.length() > 0)
					{
						collection.setData(CoreMetaModel.COLLECTION_SUMMARY, collectionDescription);
					}

					try
					{
						// A fresh session is built from the folder server's stored credentials
						// rather than reused.
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(
								parent.getServer().getServerUrl());
						String user = server.getUserId();
						String password = server.getPassword();
						String authModuleId = server.getAuthModuleId();
						String personality = server.getServicePersonality();
						String transport = server.getServiceTransport();

						TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
						TDServiceSession session = serviceManager.createSession(server.getUrl(), user, password,
								authModuleId, personality, transport);
						ServiceData createdCollection = session.getDocumentService()
								.getAdapter(IDocumentCollectionExtension.class).createCollection(collection, readers,
								editors, owners, readerCommunities, editorCommunities, ownerCommunities, readerGroups,
								editorGroups, ownerGroups, isSharedExternally);
						// The server's result is wrapped as a collection view and added under the
						// folder.
						DocumentView view = new DocumentView(parent.getServer(), createdCollection, Model.VIEW_TYPE_COLLECTION);

						parent.addDescendant(view);
						return Status.OK_STATUS;
					}
					catch (BusinessLogicException e)
					{
						// Job threads cannot open dialogs, so the error is scheduled as a UIJob.
						// BusinessLogicException also supplies a details message for the dialog,
						// and _parentShell is used because the dialog's own shell is gone.
						new UIJob("")
						{
							public IStatus runInUIThread(IProgressMonitor monitor1)
							{
								MessageDlg.setPersonality("SHARE");
								MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, null,
										NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, e
												.getLocalizedMessage()), e.getDetailsMessage());
								return Status.OK_STATUS;
							}
						}.schedule();
					}
					catch (Exception e)
					{
						new UIJob("")
						{
							public IStatus runInUIThread(IProgressMonitor monitor1)
							{
								MessageDlg.setPersonality("SHARE");
								MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, NLS.bind(
										UIMessages.CreateFolderAction_Create_Folder_Failed, e.getLocalizedMessage()));
								return Status.OK_STATUS;
							}
						}.schedule();
					}

					// Reached only after a caught failure.
					return Status.CANCEL_STATUS;
				}
				else
				{
					return Status.OK_STATUS;
				}
			}
		};
		job.schedule();
		// Returns true as soon as the job is scheduled, not when the collection exists, so the
		// dialog closes while the server call is still running.
		return true;
	}

	private Button createCheckbox(Composite parent, String text, boolean fillParent)
	{
		// fillParent only adds LEFT_TO_RIGHT; it does not change the grid data.
		int flag = SWT.NONE;
		if (fillParent)
		{
			flag |= SWT.LEFT_TO_RIGHT;
		}
		final Button button = new Button(parent, flag | SWT.CHECK);
		// SWT treats a single ampersand as a mnemonic marker, so each is doubled to display
		// literally. Example: "R&D" becomes "R&&D" and shows as "R&D".
		button.setText(text.replaceAll("&", "&&")); //$NON-NLS-1$ //$NON-NLS-2$
		GridData buttonGrid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		buttonGrid.horizontalSpan = 2;
		buttonGrid.minimumHeight = 30;
		button.setLayoutData(buttonGrid);
		return button;
	}

	public Boolean getAllowExternalShare()
	{
		// Has three states: null for non-cloud accounts, otherwise the checkbox's live state. The
		// checkbox is read directly because a programmatic setSelection does not update
		// _allowExtShare.
		if (_isCloudAccount)
		{
			if (_allowShareCheckbox != null && _allowShareCheckbox.getSelection())
			{
				return true;
			}
			return false;
		}
		return null;
	}

	private void createTooltipAtLocation(String messageUI, int toolTipType, Point toolTipLocation)
	{
		// Only one balloon exists at a time. The title is set only for warnings, so other icon
		// types show a message without a title.
		closeTooltip();
		_tooltip = new ToolTip(this.getShell(), SWT.BALLOON | toolTipType);
		_tooltip.setAutoHide(true);
		_tooltip.setLocation(toolTipLocation);
		if (toolTipType == SWT.ICON_WARNING)
		{
			_tooltip.setText(UIMessages.DocumentCreateShareDialog_ToolTipWarningTitle);
		}
		_tooltip.setMessage(messageUI);
		_tooltip.setVisible(true);
	}

	private void closeTooltip()
	{
		if (_tooltip != null)
		{
			// Hidden, disposed and cleared, so the next createTooltipAtLocation builds a fresh
			// one.
			_tooltip.setVisible(false);
			_tooltip.dispose();
			_tooltip = null;
		}
	}

	/**
	 * Runs on the UI thread and makes one server request per community. It stops at the first
	 * public community, returns false when there is nothing to check, and returns null after
	 * showing an error for any of the four listed failures.
	 */
	private Boolean hasPublicCommunity(List<ServiceData> sharedCommunities)
	{
		// check if version 3.0 and the has community
		if ((serverVersion == "3.0" || serverVersion == "4.0") && sharedCommunities != null
				&& sharedCommunities.size() > 0)
		{
			// Reached only on "3.0" servers with at least one community; every other case falls
			// through to false.
			String serverUrl = _parent.getServer().getServerUrl();

			ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);

			try
			{
				TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
				TDServiceSession session = serviceManager.createSession(server.getUrl(), server.getUserId(), server
						.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server
						.getServiceTransport());

				// Example: for communities A (not public), B (public) and C, A and B are fetched,
				// true is returned, and C is never requested.
				for (ServiceData community : sharedCommunities)
				{
					final String communityId = (String) community.getData(ComponentMetaModel.COMPONENT_ID);
					final IComponentService communityService = session.getComponentService();
					// Fetches the full community record by its COMPONENT_ID through
					// callWithDynParam, since the quick-find entry is read only for that id.
					ServiceData communityData = (ServiceData) communityService.callWithDynParam(
							new Object[] { Boolean.TRUE }, new IDynParamCaller()
							{

								public Object execute(IService s) throws BusinessLogicException, LoginFailedException,
										ServiceInternalException, ServerDisconnectedException
								{
									return communityService.getComponentById(communityId);
								}

							});

					if ((Boolean) communityData.getData(ComponentMetaModel.COMPONENT_VISIBILITY))
					{
						// Found one community is public, return directly
						return true;
					}
				}
			}
			catch (ServerDisconnectedException e)
			{
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
						UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
				// Null, not false, tells createCollection to stop without creating anything.
				return null;
			}
			catch (BusinessLogicException e)
			{
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
						UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
				return null;
			}
			catch (LoginFailedException e)
			{
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
						UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
				return null;
			}
			catch (ServiceInternalException e)
			{
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
						UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
				return null;
			}
		}

		return false;
	}

	private void excludeSharedExt()
	{
		Map communityData1 = (Map) _communityQuickFind.getData();
		if (communityData1 != null)
		{
			// check current community
			if (!communityData1.isEmpty())
			{
				List<CommunityProposal> toBeRemoved = new ArrayList<CommunityProposal>();
				Set<Map.Entry<String, ServiceData>> comSet = communityData1.entrySet();
				for (Map.Entry<String, ServiceData> e : comSet)
				{
					if (e.getValue().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY) != null
							&& (Boolean) e.getValue().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY))
					{
						toBeRemoved.add(new CommunityProposal(e.getValue(), true));
					}
				}
				for (CommunityProposal p : toBeRemoved)
				{
					_communityQuickFind.removeProposal(p);
				}
			}
		}
		Map communityData2 = (Map) _communityQuickFind2.getData();
		if (communityData2 != null)
		{
			// check current community
			if (!communityData2.isEmpty())
			{
				List<CommunityProposal> toBeRemoved = new ArrayList<CommunityProposal>();
				Set<Map.Entry<String, ServiceData>> comSet = communityData2.entrySet();
				for (Map.Entry<String, ServiceData> e : comSet)
				{
					if (e.getValue().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY) != null
							&& (Boolean) e.getValue().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY))
					{
						toBeRemoved.add(new CommunityProposal(e.getValue(), true));
					}
				}
				for (CommunityProposal p : toBeRemoved)
				{
					_communityQuickFind2.removeProposal(p);
				}
			}
		}
		Map communityData3 = (Map) _communityQuickFind3.getData();
		if (communityData3 != null)
		{
			// check current community
			if (!communityData3.isEmpty())
			{
				List<CommunityProposal> toBeRemoved = new ArrayList<CommunityProposal>();
				Set<Map.Entry<String, ServiceData>> comSet = communityData3.entrySet();
				for (Map.Entry<String, ServiceData> e : comSet)
				{
					if (e.getValue().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY) != null
							&& (Boolean) e.getValue().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY))
					{
						toBeRemoved.add(new CommunityProposal(e.getValue(), true));
					}
				}
				for (CommunityProposal p : toBeRemoved)
				{
					_communityQuickFind3.removeProposal(p);
				}
			}
		}

	}

	/**
	 * Shared by the three community fields. Besides recomputing OK, it ties the chosen communities
	 * to the external-share checkbox, keeping the box checked and locked while an externally
	 * shared community is picked.
	 */
	class CommunityQuickFindListener extends QuickFindListener
	{
		/**
		 * The community field this listener belongs to; proposalCollecting scans only its map.
		 */
		QuickFindWidget widget;

		public CommunityQuickFindListener(QuickFindWidget communityQuickFind)
		{
			widget = communityQuickFind;
		}

		public void proposalAdded(QContentProposal proposal)
		{
			CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			if (proposal instanceof CommunityProposal)
			{
				Boolean extShared = (Boolean) ((CommunityProposal) proposal).getContentData().getData(
						ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY);
				// Applies only to cloud accounts, where the checkbox exists, and only to
				// communities flagged as shared externally.
				if (extShared != null && extShared && _allowShareCheckbox != null)
				{
					// setSelection does not fire the selection listener, so _allowExtShare and the
					// exclusion flags keep their old values; getAllowExternalShare reads the
					// checkbox directly.
					_allowShareCheckbox.setSelection(true);

					// The warning shows only while the checkbox is still enabled. Once it is
					// locked, adding more such communities shows no further balloons.
					if (_allowShareCheckbox.isEnabled())
					{
						createCommunitiesSharedExtTooltip();
						_allowShareCheckbox.setEnabled(false);
					}

				}
			}

		}

		public void proposalRemoved(QContentProposal proposal)
		{
			CreateCollectionDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
		}

		/**
		 * Receives the field's raw text. It keeps the checkbox checked and locked while this field
		 * still holds an externally shared community, and unlocks it otherwise; empty text skips
		 * the scan and unlocks at once.
		 */
		public void proposalCollecting(String rawValue)
		{
			// Only a cloud account has the checkbox
			if (_allowShareCheckbox == null)
			{
				return;
			}
			// Enable allow checkbox for editing again
			if (rawValue != null && rawValue.length() != 0)
			{
				Map communityData1 = (Map) widget.getData();
				if (communityData1 != null)
				{
					// check current community
					if (!communityData1.isEmpty())
					{
						ServiceData[] comArray = (ServiceData[]) communityData1.values().toArray(
								new ServiceData[communityData1.size()]);
						// The first externally shared community found re-checks the box and
						// returns before the unlock line.
						for (int i = 0; i < comArray.length; i++)
						{
							Boolean sharedExt = (Boolean) comArray[i]
									.getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY);

							if (sharedExt != null && sharedExt)
							{
								_allowShareCheckbox.setSelection(true);
								return;
							}
						}

					}
				}
			}
			// Reached when the text is empty, the map is null or empty, or no community in it is
			// shared externally.
			_allowShareCheckbox.setEnabled(true);
		}
	}

	private void createCommunitiesSharedExtTooltip()
	{

		// The balloon point is the checkbox's display point for (1,1) plus its bounds offset.
		// Example: display point (501,401) and bounds offset (10,200) give (511,601).
		Point toolTipLocation = _allowShareCheckbox.toDisplay(1, 1);
		Point controlBoundsPoint = new Point(_allowShareCheckbox.getBounds().x, _allowShareCheckbox.getBounds().y);
		toolTipLocation.x += controlBoundsPoint.x;
		toolTipLocation.y += controlBoundsPoint.y;
		createTooltipAtLocation(UIMessages.CreateCollectionDialog_CommunitySharedExtWarning, SWT.ICON_WARNING,
				toolTipLocation);
	}

}
