/*
 * Builds a modal dialog in which the user names one document, or sees a count of several, and
 * picks private, shared or public access; the getters return the choices once OK is pressed. init
 * resolves the server entry for the URL and reduces its version to "3.0" or "2.5". That value
 * decides whether a people-or-communities selector appears and whether community picks are
 * collected. createDialogArea stacks three panels behind radio buttons. In the shared panel,
 * quick-find widgets for readers and editors keep OK enabled only while shouldContinueShare finds
 * a recipient or public is selected. okPressed prunes picks no longer present in the widget text,
 * derives the privacy level and stores everything for the getters, while recent-share popups and
 * community listeners feed proposals back into the same widgets.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.internal.AbstractPeopleFinderAdapter;
import com.ibm.documents.connector.ui.dialog.internal.ShareCommunitiesHistorySelectionAdapter;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.BidiUtil;
import com.ibm.documents.connector.ui.util.PreferenceUtil;
import com.ibm.documents.connector.ui.view.CommunityProposal;
import com.ibm.documents.connector.ui.view.QContentProposal;
import com.ibm.documents.connector.ui.view.QuickFindListener;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.ui.view.UserProposal;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.util.Map;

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

public class DocumentCreateShareDialog extends QDialog {
	/**
	 * Privacy levels returned by getPrivacyLevel; okPressed assigns exactly one of them, and a
	 * shared choice with no recipients falls back to PRIVATE.
	 */
	public static final int PRIVACY_LEVEL_PRIVATE = 1;
	public static final int PRIVACY_LEVEL_SHARED = 2;
	public static final int PRIVACY_LEVEL_PUBLIC = 4;

	/**
	 * Key for the ConfigurationRegistry lookup in init and in the recent-share job, and passed to
	 * every quick-find widget and community history adapter.
	 */
	private String _serverUrl;
	/**
	 * Never null after init; entries are BiDi-wrapped by wrapLRE, and for a single name okPressed
	 * overwrites entry 0 with the trimmed text field value.
	 */
	private String[] _fileNames;

	private int _privacyLevel;
	/**
	 * Filled only by okPressed; the two community arrays stay null unless the server version is
	 * "3.0".
	 */
	private ServiceData[] _shareReaderUsers;
	private ServiceData[] _shareEditorUsers;
	private ServiceData[] _shareReaderCommunities;
	private ServiceData[] _shareEditorCommunities;
	private String _shareMessage;
	private PermissionEnum _sharePermission;

	private Text _fileNameTxt;

	/**
	 * Reader and editor people finders; okPressed removes entries from their getData maps by user
	 * DN, and shouldContinueShare counts what remains.
	 */
	private QuickFindWidget _peopleQuickFind;
	private Label _shareErrorLabel;
	private QuickFindWidget _peopleQuickFind2;
	private Label _shareErrorLabel2;
	private Label _shareErrorLabel3;
	private QuickFindWidget _communityQuickFind;
	private QuickFindWidget _communityQuickFind2;

	private Button _privateBtn;
	private Button _shareBtn;
	private Button _publicBtn;

	private Label _privateLabel;
	private Label _shareLabel;
	private Label _publicLabel;
	private Combo _peopleOrCommunitiesCombo;

	private Text _peopleMessageTxt;
	/**
	 * Either "3.0" (server versions starting 3.0, 3.5 or 4.0) or "2.5", set by init.
	 */
	private String serverVersion;
	/**
	 * Holds the server entry's user domain; a people proposal whose USER_DN matches it under
	 * CollatorDelegate comparison is rejected as a self-share.
	 */
	private String currentUserDN;
	/**
	 * Written by the background job in ShareHistorySelectionAdapter and read by its UI job; it is
	 * not cleared between popups, so a failed fetch leaves the previous result in place.
	 */
	private ServiceData[] _documentShareUsers;

	private Button _allowShareCheckbox;
	private Button _encryptCheckbox;
	/**
	 * _encrypt and _allowExtShare are loaded from preferences only for SmartCloud accounts;
	 * otherwise both stay false.
	 */
	private boolean _encrypt;
	private boolean _allowExtShare;
	/**
	 * At most one balloon tooltip is kept; createTooltipAtLocation disposes the previous one
	 * first.
	 */
	private ToolTip _tooltip;
	/**
	 * History adapters for the two community finders; like the finders, they are told to exclude
	 * externally shared communities whenever external sharing is off.
	 */
	private ShareCommunitiesHistorySelectionAdapter _communityHistory1;
	private ShareCommunitiesHistorySelectionAdapter _communityHistory2;

	/**
	 * Dialog with no file names and no title arguments; init turns the missing names into an empty
	 * array, so createDialogArea shows the count label bound to zero.
	 */
	public DocumentCreateShareDialog(Shell shell, String serverUrl) {
		super(shell);
		if (serverUrl == null)
			throw new NullPointerException();
		this.init(serverUrl, null);

	}

	/**
	 * The title and _fileNames each receive their own BiDi-wrapped copy of the single name.
	 */
	public DocumentCreateShareDialog(Shell shell, String serverUrl, String fileName) {
		super(shell, NLS.bind(UIMessages.DocumentCreateShareDialog_Title, BidiUtil.wrapLREStringIfNeed(fileName)), UiPlugin.getImage("QUICKR_SHARE_ICON"));
		if (serverUrl == null)
			throw new NullPointerException();
		this.init(serverUrl, new String[] { fileName });
	}

	public DocumentCreateShareDialog(Shell shell, String parentTitle, Image parentTitleImage, String serverUrl, String fileName) {
		super(shell, parentTitle, parentTitleImage);
		if (serverUrl == null)
			throw new NullPointerException();
		this.init(serverUrl, new String[] { fileName });
	}

	/**
	 * The caller's array is kept as is, and wrapLRE rewrites its entries in place.
	 */
	public DocumentCreateShareDialog(Shell shell, String serverUrl, String[] fileNames) {
		super(shell, UIMessages.DocumentCreateShareDialog_Title_Multi, UiPlugin.getImage("QUICKR_SHARE_ICON"));
		if (serverUrl == null)
			throw new NullPointerException();

		this.init(serverUrl, fileNames);

	}

	public DocumentCreateShareDialog(Shell parent, String parentTitle, Image parentTitleImage, String serverUrl) {
		super(parent, parentTitle, parentTitleImage);
		if (serverUrl == null)
			throw new NullPointerException();

		this.init(serverUrl, null);
	}

	public DocumentCreateShareDialog(Shell parent, String parentTitle, Image parentTitleImage, String serverUrl, String[] fileNames) {
		super(parent, parentTitle, parentTitleImage);
		if (serverUrl == null)
			throw new NullPointerException();

		this.init(serverUrl, fileNames);
	}

	@Override
	protected int getShellStyle() {
		return super.getShellStyle();
	}

	/**
	 * Fallback handler for the recent-share buttons when no PeopleFinderAdapter extension is
	 * usable; each click opens a new popup shell that lists up to five recent share users and adds
	 * a clicked one to the target finder.
	 */
	class ShareHistorySelectionAdapter extends SelectionAdapter {

		private Shell _root;
		private QuickFindWidget _quickFindWidget;

		public ShareHistorySelectionAdapter(QuickFindWidget quickFindWidget) {
			_quickFindWidget = quickFindWidget;
		}

		public void widgetSelected(SelectionEvent e) {
			Point size;
			// The popup is larger under high contrast; stackInt is used as the background colour
			// id only outside high contrast, where it is 1.
			int stackInt = 1;
			if (Display.getDefault().getHighContrast()) {
				size = new Point(520, 280);
				stackInt = 2;

			} else {
				size = new Point(385, 180);
				stackInt = 1;
			}
			// Application modal, so the dialog underneath cannot be used while the popup is open;
			// right-to-left follows the window default orientation.
			int shellStyle = SWT.APPLICATION_MODAL | SWT.BORDER;
			if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
				shellStyle |= SWT.RIGHT_TO_LEFT;
			}
			_root = new Shell(shellStyle);
			_root.setSize(size);
			_root.setLocation(e.display.getCursorLocation());

			// Probes the popup's right edge at the cursor. With the cursor at x 1700 and a width
			// of 385, the probe is x 2085, which lies outside a 1920-wide display, so the popup
			// moves to x 1315, left of the cursor. Right-to-left always opens to the left.
			Point oriLocation = new Point(e.display.getCursorLocation().x + _root.getSize().x, e.display.getCursorLocation().y);
			if (!e.display.getBounds().contains(oriLocation) || Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
				_root.setLocation(new Point(e.display.getCursorLocation().x - _root.getSize().x, e.display.getCursorLocation().y));
			}
			_root.addPaintListener(new GradientPaintListener(getPersonality()));
			_root.setBackgroundMode(SWT.INHERIT_DEFAULT);
			if (!Display.getDefault().getHighContrast()) {
				_root.setBackground(_root.getDisplay().getSystemColor(stackInt));
			}
			_root.setLayout(new GridLayout(3, false));

			final CLabel recentShare = new CLabel(_root, SWT.WRAP);
			GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.horizontalSpan = 2;
			data.widthHint = 240;
			data.minimumWidth = 240;
			recentShare.setLayoutData(data);
			// Loading indicator and pending text remain until the UI job replaces them.
			recentShare.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
			recentShare.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);

			Button closeBtn = new Button(_root, SWT.NONE);
			closeBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
			closeBtn.setImage(UiPlugin.getImage("ICON_CLOSE"));
			closeBtn.setToolTipText(UIMessages.Quickr_Dialog_Button_Close_Text);

			// Zero-margin container that receives the user links once the fetch finishes.
			final Composite usersComposite = new Composite(_root, SWT.NONE);
			GridLayout usersLayout = new GridLayout(1, false);
			usersLayout.marginTop = 0;
			usersLayout.marginBottom = 0;
			usersLayout.marginLeft = 0;
			usersLayout.marginRight = 0;
			usersLayout.marginHeight = 0;
			usersLayout.marginWidth = 0;
			usersComposite.setLayout(usersLayout);
			GridData usersLayoutData = new GridData(GridData.FILL_BOTH);
			usersLayoutData.horizontalSpan = 3;
			usersComposite.setLayoutData(usersLayoutData);

			// Runs off the UI thread: opens a session with the stored server credentials and asks
			// the user service's IUserShareExtension adapter for the current user's share list.
			Job job = new Job("Loading Share Users") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
						TDServiceManager mgr = TDServiceManager.getTDServiceManager();
						IUserShareExtension shareApt = mgr.createSession(server.getUrl(), server.getUserId(), server.getPassword(),
								server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
								.getUserService().getAdapter(IUserShareExtension.class);

						_documentShareUsers = shareApt.getMyShareUsers();
					} catch (ServerDisconnectedException e) {
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
								true);
					} catch (ServiceInternalException e) {
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
								true);
					} catch (LoginFailedException e) {
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
								true);
					} catch (BusinessLogicException e) {
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(getShell(), null, null, NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
								e.getDetailsMessage(), true);
					}
					return Status.OK_STATUS;
				}
			};
			// Widget updates must happen on the UI thread, so completion schedules a UIJob instead
			// of touching recentShare from the job thread.
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					UIJob uiJob = new UIJob("") {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// With no data, only the heading replaces the loading text and no
							// links are added.
							if (_documentShareUsers == null) {
								recentShare.setImage(null);
								recentShare.setText(UIMessages.DocumentShareDialog3_Recent_Share);
							} else {
								recentShare.setImage(null);
								recentShare.setText(UIMessages.DocumentShareDialog3_Recent_Share);

								// add a link for each of the first five users
								for (int i = 0; i < _documentShareUsers.length; i++) {
									// Indexes beyond 4 are passed over; index 0 gets an 8 pixel
									// indent to separate it from the heading.
									if (i < 5) {
										String userName = (String) _documentShareUsers[i].getData(CoreMetaModel.USER_NAME);
										final Link addUser = new Link(usersComposite, SWT.NONE);
										GridData linkData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
										if (i == 0) {
											linkData.verticalIndent = 8;
										}
										addUser.setLayoutData(linkData);
										addUser.setText(new StringBuilder("<A>").append(UIMessages.DocumentShareDialog3_Add_User).append("</A>")
												.append("   ").append(userName).toString());
										// The ServiceData rides on the link so the click handler
										// can rebuild the proposal from it.
										addUser.setData(_documentShareUsers[i]);
										addUser.addSelectionListener(new SelectionAdapter() {

											public void widgetSelected(SelectionEvent e) {
												// Adds the user only if an equal proposal is not
												// already present, so repeated clicks do not
												// duplicate the entry.
												if (!_quickFindWidget.hasProposal(new UserProposal((ServiceData) addUser.getData(), true))) {
													_quickFindWidget.addProposal(new UserProposal((ServiceData) addUser.getData(), true));
												}

												usersComposite.layout();
											}
										});
									}
								}
								// Relayout so the newly created links take space in the composite.
								usersComposite.layout();
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule();
				}
			});
			job.schedule();
			// Escape closes the popup; setting detail to TRAVERSE_NONE and doit to false stops the
			// key from traversing further.
			_root.addListener(SWT.Traverse, new Listener() {
				public void handleEvent(Event ev) {
					switch (ev.detail) {
					case SWT.TRAVERSE_ESCAPE:
						_root.close();
						ev.detail = SWT.TRAVERSE_NONE;
						ev.doit = false;
						break;
					}
				}
			});
			closeBtn.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					_root.close();
				}
			});
			_root.open();
		}

	}

	/**
	 * Builds the name or count header, three privacy radios with grey hint labels, a stack of
	 * three option panels, and, for SmartCloud accounts, the external-share and encrypt
	 * checkboxes. The panel builders run before the checkbox block, which relies on the community
	 * finders and history adapters already existing.
	 */
	protected Control createDialogArea(final Composite parent) {

		final Composite dialogArea = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(dialogArea, SWT.NONE);

		final GridLayout layout = new GridLayout(1, false);

		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label nameLbl = null;
		// Exactly one name gets an editable text field, which okPressed validates. Zero or several
		// names get a count label instead; for example, three names bind the AddFiles text to "3".
		if (this._fileNames.length == 1) {
			nameLbl = new Label(composite, SWT.NONE);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.horizontalSpan = 4;
			nameLbl.setLayoutData(data);
			nameLbl.setText(UIMessages.DocumentCreateShareDialog_Name);

			_fileNameTxt = BiDiSWTFactory.createText(composite, SWT.BORDER);
			GridData data2 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			data2.horizontalSpan = 4;
			data2.widthHint = 200;
			data2.minimumWidth = 200;
			_fileNameTxt.setLayoutData(data2);
			_fileNameTxt.setText(this._fileNames[0]);
		} else {
			Label label = new Label(composite, SWT.NONE);
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.horizontalSpan = 4;
			label.setLayoutData(data);
			label.setText(NLS.bind(UIMessages.DocumentCreateShareDialog_AddFiles, String.valueOf(_fileNames.length)));
		}

		Composite sharingComposite = new Composite(composite, SWT.NONE);

		// Changes the outer layout object already installed on composite, so its horizontal margin
		// becomes zero at the next layout.
		layout.marginWidth = 0;
		sharingComposite.setLayout(new GridLayout(10, false));
		sharingComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		sharingComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		Label shareLbl = new Label(sharingComposite, SWT.NONE);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 10;
		shareLbl.setLayoutData(data);
		shareLbl.setText(UIMessages.DocumentCreateShareDialog_Share);

		_privateBtn = new Button(sharingComposite, SWT.RADIO);
		_privateBtn.setText(UIMessages.DocumentCreateShareDialog_Share_Private);
		GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data2.horizontalSpan = 2;
		_privateBtn.setLayoutData(data2);

		// One Color is shared by the three hint labels. Each label's dispose listener frees it,
		// and the isDisposed check turns the second and third attempts into no-ops.
		final Color privateLabelFgColor = new Color(Display.getCurrent(), 112, 112, 112);
		_privateLabel = new Label(sharingComposite, SWT.NONE);
		GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data3.horizontalSpan = 8;
		_privateLabel.setForeground(privateLabelFgColor);
		_privateLabel.setLayoutData(data3);
		_privateLabel.setText(UIMessages.DocumentCreateShareDialog_Share_Private_Tip);
		_privateLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (!((Label) e.getSource()).getForeground().isDisposed()) {
					((Label) e.getSource()).getForeground().dispose();
				}
			}
		});

		_shareBtn = new Button(sharingComposite, SWT.RADIO);
		GridData data4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data4.horizontalSpan = 2;
		_shareBtn.setLayoutData(data4);
		// The shared option's text depends on the normalised server version from init.
		if ("3.0".equals(this.serverVersion)) {
			_shareBtn.setText(UIMessages.DocumentCreateShareDialog_Share_Shared);
		} else {
			_shareBtn.setText(UIMessages.DocumentCreateShareDialog_Share_Shared_25);
		}

		_shareLabel = new Label(sharingComposite, SWT.NONE);
		GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data5.horizontalSpan = 8;
		_shareLabel.setForeground(privateLabelFgColor);
		_shareLabel.setLayoutData(data5);
		_shareLabel.setText(UIMessages.DocumentCreateShareDialog_Share_Shared_Tip);
		_shareLabel.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (!((Label) e.getSource()).getForeground().isDisposed()) {
					((Label) e.getSource()).getForeground().dispose();
				}
			}

		});

		_publicBtn = new Button(sharingComposite, SWT.RADIO);
		_publicBtn.setText(UIMessages.DocumentCreateShareDialog_Share_Public);
		GridData data6 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data6.horizontalSpan = 2;
		_publicBtn.setLayoutData(data6);

		_publicLabel = new Label(sharingComposite, SWT.NONE);
		GridData data7 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data7.horizontalSpan = 8;
		_publicLabel.setForeground(privateLabelFgColor);
		_publicLabel.setLayoutData(data7);
		_publicLabel.setText(UIMessages.DocumentCreateShareDialog_Share_Public_Tip);
		_publicLabel.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (!((Label) e.getSource()).getForeground().isDisposed()) {
					((Label) e.getSource()).getForeground().dispose();
				}
			}

		});

		Composite shareOptionComposite = new Composite(sharingComposite, SWT.NONE);
		GridData data8 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data8.horizontalSpan = 10;
		shareOptionComposite.setLayoutData(data8);

		// StackLayout shows one panel at a time. topControl must be set explicitly here because
		// setSelection on the private radio below raises no selection event.
		final StackLayout stackLayout = new StackLayout();
		shareOptionComposite.setLayout(stackLayout);

		final Composite privateOptionComposite = createPrivatePanel(shareOptionComposite);
		final Composite shareOptionComposite2 = createSharePanel(shareOptionComposite);
		final Composite publicOptionComposite = createPublicPanel(shareOptionComposite);

		stackLayout.topControl = privateOptionComposite;
		shareOptionComposite.layout();

		// A radio group fires for both the button losing selection and the one gaining it, so the
		// handler reads all three states rather than the event source. Private always allows OK,
		// shared needs at least one recipient, and public passes because shouldContinueShare
		// counts the public radio.
		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (_privateBtn.getSelection()) {
					stackLayout.topControl = privateOptionComposite;
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				} else if (_shareBtn.getSelection()) {
					stackLayout.topControl = shareOptionComposite2;
					getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
				} else if (_publicBtn.getSelection()) {
					stackLayout.topControl = publicOptionComposite;
					getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
				}
				shareOptionComposite.layout();
			}

		};

		_privateBtn.addSelectionListener(selectionAdapter);
		_shareBtn.addSelectionListener(selectionAdapter);
		_publicBtn.addSelectionListener(selectionAdapter);

		_privateBtn.setSelection(true);

		Composite checkBoxComposite = new Composite(composite, SWT.NONE);
		GridLayout layout2 = new GridLayout();
		layout2.marginLeft = 2;
		checkBoxComposite.setLayout(layout2);

		// The checkboxes exist only for SmartCloud accounts; otherwise both button fields stay
		// null and the community listeners skip them.
		boolean smartCloudAccount = AccountsHelper.getDefault().isSmartCloudAccount();
		if (smartCloudAccount) {
			_allowExtShare = PreferenceUtil.allowExternalShare();
			this._allowShareCheckbox = this.createCheckbox(checkBoxComposite, UIMessages.DocumentCreateShareDialog_AllowExtShare, false);
			_allowShareCheckbox.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Unchecking shows a warning balloon at the checkbox's display point 1,1,
					// shifted again by the checkbox's bounds origin.
					if (!_allowShareCheckbox.getSelection()) {
						Point p1 = _allowShareCheckbox.toDisplay(1, 1);
						Point p2 = new Point(_allowShareCheckbox.getBounds().x, _allowShareCheckbox.getBounds().y);
						p1.x += p2.x;
						p1.y += p2.y;
						createTooltipAtLocation(UIMessages.DocumentCreateShareDialog_AllowExtShareToolTipWarning, SWT.ICON_WARNING, p1);
					}
					// Finders and history adapters exclude externally shared communities whenever
					// external sharing is off.
					_allowExtShare = _allowShareCheckbox.getSelection();
					_communityQuickFind.setShouldExcludeExt(!_allowExtShare);
					_communityQuickFind2.setShouldExcludeExt(!_allowExtShare);
					_communityHistory1.setShouldExcludeExt(!_allowExtShare);
					_communityHistory2.setShouldExcludeExt(!_allowExtShare);
				}
			});

			_encrypt = PreferenceUtil.shouldEncrypt();
			this._encryptCheckbox = this.createCheckbox(checkBoxComposite, UIMessages.DocumentCreateShareDialog_Encrypt, false);
			_encryptCheckbox.setSelection(_encrypt);
			_encryptCheckbox.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only switching encryption on shows a warning, placed at the cursor position.
					if (_encryptCheckbox.getSelection()) {
						Point p = Display.getCurrent().getCursorLocation();
						createTooltipAtLocation(UIMessages.DocumentCreateShareDialog_EncryptToolTipWarning, SWT.ICON_WARNING, p);
					}
					_encrypt = _encryptCheckbox.getSelection();
				}
			});
			// The initial state comes from the preference; setSelection raises no event, so the
			// same exclusion update is applied by hand below.
			_allowShareCheckbox.setSelection(_allowExtShare);
			this._allowExtShare = this._allowShareCheckbox.getSelection();
			if (_communityQuickFind != null) {
				_communityQuickFind.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityQuickFind2 != null) {
				_communityQuickFind2.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityHistory1 != null) {
				_communityHistory1.setShouldExcludeExt(!_allowExtShare);
			}
			if (_communityHistory2 != null) {
				_communityHistory2.setShouldExcludeExt(!_allowExtShare);
			}
		}
		return composite;
	}

	/**
	 * Informational panel: a disabled multi-line text with the private message, so it cannot be
	 * edited.
	 */
	private Composite createPrivatePanel(Composite parent) {
		Composite privateOptionComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(10, false);
		layout.marginWidth = 0;
		privateOptionComposite.setLayout(layout);
		privateOptionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Text privateMessageText = new Text(privateOptionComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		GridData data = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 10;
		data.verticalIndent = 12;
		data.widthHint = 150;
		privateMessageText.setLayoutData(data);
		privateMessageText.setText(UIMessages.DocumentCreateShareDialog_Share_Private_Message);
		privateMessageText.setEnabled(false);
		return privateOptionComposite;
	}

	/**
	 * Two-column panel holding an optional people/communities combo on 3.0 servers, a stack with
	 * the people and community pickers, and the message box whose text okPressed stores. The
	 * community composite is built on every version, so its finders exist for shouldContinueShare
	 * even when the combo is absent.
	 */
	private Composite createSharePanel(Composite parent) {
		Composite shareOptionComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		shareOptionComposite.setLayout(layout);
		shareOptionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		if ("3.0".equals(this.serverVersion)) {

			_peopleOrCommunitiesCombo = new Combo(shareOptionComposite, SWT.READ_ONLY);
			_peopleOrCommunitiesCombo.setItems(new String[] { UIMessages.DocumentShareDialog3_ShareWith_People,
					UIMessages.DocumentShareDialog3_ShareWith_Communities });
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.horizontalSpan = 10;
			_peopleOrCommunitiesCombo.setLayoutData(data);
			// Index 0 is People, which matches the people composite set as topControl below.
			_peopleOrCommunitiesCombo.select(0);
			_peopleOrCommunitiesCombo.pack();
		}

		final Composite shareContainerComposite = new Composite(shareOptionComposite, SWT.NONE);
		GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data2.horizontalSpan = 4;
		shareContainerComposite.setLayoutData(data2);

		final StackLayout sharePeopleLayout = new StackLayout();
		shareContainerComposite.setLayout(sharePeopleLayout);

		final Composite peopleShareComposite = createPeopleShareComposite(shareContainerComposite);
		final Composite communityShareComposite = createCommnutiesShareComposite(shareContainerComposite);
		sharePeopleLayout.topControl = peopleShareComposite;
		shareContainerComposite.layout();
		// The listener is attached only on the 3.0 path, the only path that creates the combo;
		// index 0 shows people and any other index shows communities.
		if (this.serverVersion == "3.0") {
			_peopleOrCommunitiesCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if ((((Combo) (e.widget)).getSelectionIndex() == 0)) {
						sharePeopleLayout.topControl = peopleShareComposite;
					} else {
						sharePeopleLayout.topControl = communityShareComposite;
					}
					shareContainerComposite.layout();
				}
			});
		}

		Composite msgComposite = new Composite(shareOptionComposite, SWT.NONE);
		GridLayout layout2 = new GridLayout(1, false);
		layout2.marginWidth = 0;
		msgComposite.setLayout(layout2);
		msgComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label messageLabel = new Label(msgComposite, SWT.NONE);
		GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data3.horizontalSpan = 4;
		data3.verticalIndent = 12;
		messageLabel.setLayoutData(data3);
		messageLabel.setText(UIMessages.DocumentShareDialog3_ShareWith_Message);
		_peopleMessageTxt = new Text(msgComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		GridData data4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data4.horizontalSpan = 3;
		data4.widthHint = 332;
		data4.minimumWidth = 332;
		data4.heightHint = 40;
		data4.minimumHeight = 40;
		_peopleMessageTxt.setLayoutData(data4);
		return shareOptionComposite;
	}

	/**
	 * Four-column grid with a reader row and an editor row. Each row has a label, a red error
	 * label, a finder spanning three columns and three rows, and a recent-share button wired
	 * through assignPeopleFinderAdapter with role Reader or Author.
	 */
	private Composite createPeopleShareComposite(Composite parent) {
		Composite peopleShareComposite = new Composite(parent, SWT.NONE);

		GridLayout layout_1 = new GridLayout(4, false);
		layout_1.marginWidth = 0;
		peopleShareComposite.setLayout(layout_1);
		peopleShareComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label readersLabel = new Label(peopleShareComposite, SWT.NONE);
		GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data5.horizontalSpan = 1;
		data5.verticalIndent = 12;
		readersLabel.setLayoutData(data5);
		readersLabel.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);

		_shareErrorLabel = new Label(peopleShareComposite, SWT.NONE);
		GridData data7 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data7.horizontalSpan = 3;
		data7.horizontalIndent = 5;
		data7.verticalIndent = 12;
		_shareErrorLabel.setLayoutData(data7);

		JFaceResources.getDialogFont().getFontData()[0].getName();
		_shareErrorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));

		_shareErrorLabel.setText("");

		_peopleQuickFind = new QuickFindWidget(peopleShareComposite, this._serverUrl, true);
		GridData data9 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data9.horizontalSpan = 3;
		data9.verticalSpan = 3;
		data9.widthHint = 360;
		data9.minimumWidth = 360;
		data9.heightHint = 60;
		data9.minimumHeight = 60;
		_peopleQuickFind.setLayoutData(data9);

		_peopleQuickFind.addQuickFindListener(new QuickFindListener() {

			public void proposalAdded(QContentProposal proposal) {

				// Self-share check: the error text appears at once, and a UI job removes the
				// proposal 2000 ms later after a disposal check, since the dialog may have closed
				// by then. The OK state below is computed while the entry is still present.
				String curUserDn = (String) proposal.getContentData().getData(CoreMetaModel.USER_DN);
				if (new CollatorDelegate(true).equals(currentUserDN, curUserDn)) {
					_shareErrorLabel.setText(UIMessages.DocumentShareDialog3_Self_Not_Allowed);
					final QContentProposal temp = proposal;
					UIJob job = new UIJob("") {

						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_peopleQuickFind.isDisposed()) {
								_peopleQuickFind.removeProposal(temp);
							}
							return Status.OK_STATUS;
						}
					};
					job.schedule(2000L);
				} else {
					// Any accepted proposal clears an earlier self-share error.
					if (!_shareErrorLabel.isDisposed() && _shareErrorLabel.getText().length() > 0) {
						_shareErrorLabel.setText("");
					}
				}
				getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}

			public void proposalRemoved(QContentProposal proposal) {
				getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		Button quicrSharedBtn = new Button(peopleShareComposite, SWT.NONE);
		GridData data10 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data10.horizontalSpan = 1;
		data10.verticalSpan = 3;
		data10.horizontalIndent = 8;
		quicrSharedBtn.setLayoutData(data10);
		quicrSharedBtn.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		quicrSharedBtn.setToolTipText(UIMessages.DocumentShareDialog3_Recent_Share_Hint);

		// Role Reader is handed to an extension adapter; the fallback ShareHistorySelectionAdapter
		// does not use it.
		assignPeopleFinderAdapter(quicrSharedBtn, _peopleQuickFind, "Reader");

		// Image-only button, so screen readers receive the hint text as its name.
		quicrSharedBtn.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.DocumentShareDialog3_Recent_Share_Hint;
			}
		});

		Label editorsLabel = new Label(peopleShareComposite, SWT.NONE);
		GridData data12 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data12.horizontalSpan = 1;
		data12.verticalIndent = 12;
		editorsLabel.setLayoutData(data12);
		editorsLabel.setText(UIMessages.DocumentShareDialog3_Share_Access_Editors);

		_shareErrorLabel2 = new Label(peopleShareComposite, SWT.NONE);
		GridData data13 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data13.horizontalSpan = 3;
		data13.horizontalIndent = 5;
		data13.verticalIndent = 12;
		_shareErrorLabel2.setLayoutData(data13);

		JFaceResources.getDialogFont().getFontData()[0].getName();
		_shareErrorLabel2.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));

		_shareErrorLabel2.setText("");

		_peopleQuickFind2 = new QuickFindWidget(peopleShareComposite, this._serverUrl, true);
		GridData data15 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data15.horizontalSpan = 3;
		data15.verticalSpan = 3;
		data15.widthHint = 360;
		data15.minimumWidth = 360;
		data15.heightHint = 60;
		data15.minimumHeight = 60;
		_peopleQuickFind2.setLayoutData(data15);

		_peopleQuickFind2.addQuickFindListener(new QuickFindListener() {

			public void proposalAdded(QContentProposal proposal) {

				String curUserDn = (String) proposal.getContentData().getData(CoreMetaModel.USER_DN);
				// Same self-share rule as the reader finder, using the editor's error label and
				// finder.
				if (new CollatorDelegate(true).equals(currentUserDN, curUserDn)) {
					_shareErrorLabel2.setText(UIMessages.DocumentShareDialog3_Self_Not_Allowed);
					final QContentProposal temp = proposal;
					UIJob job = new UIJob("") {

						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_peopleQuickFind2.isDisposed()) {
								_peopleQuickFind2.removeProposal(temp);
							}
							return Status.OK_STATUS;
						}
					};
					job.schedule(2000L);
				} else {
					if (!_shareErrorLabel2.isDisposed() && _shareErrorLabel2.getText().length() > 0) {
						_shareErrorLabel2.setText("");
					}
				}
				getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}

			public void proposalRemoved(QContentProposal proposal) {
				getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			}
		});

		Button quicrSharedBtn2 = new Button(peopleShareComposite, SWT.NONE);
		GridData data18 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data18.horizontalSpan = 1;
		data18.verticalSpan = 3;
		data18.horizontalIndent = 8;
		quicrSharedBtn2.setLayoutData(data18);
		quicrSharedBtn2.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		quicrSharedBtn2.setToolTipText(UIMessages.DocumentShareDialog3_Recent_Share_Hint);

		// Editors are passed role Author.
		assignPeopleFinderAdapter(quicrSharedBtn2, _peopleQuickFind2, "Author");

		quicrSharedBtn2.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.DocumentShareDialog3_Recent_Share_Hint;
			}
		});
		return peopleShareComposite;
	}

	/**
	 * Mirror of the people composite for communities: the finders run in component mode, each with
	 * a CommunityQuickFindListener and a ShareCommunitiesHistorySelectionAdapter on its button,
	 * and blank labels occupy grid cells as spacers.
	 */
	private Composite createCommnutiesShareComposite(Composite parent) {
		Composite sharedCommunityComposite = new Composite(parent, SWT.NONE);

		GridLayout layout_1 = new GridLayout(4, false);
		layout_1.marginWidth = 0;
		sharedCommunityComposite.setLayout(layout_1);
		sharedCommunityComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		/* Readers */
		Label readersLabel = new Label(sharedCommunityComposite, SWT.NONE);
		GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data5.horizontalSpan = 1;
		data5.verticalIndent = 12;
		readersLabel.setLayoutData(data5);
		readersLabel.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);

		// spacer
		new Label(sharedCommunityComposite, SWT.NONE);

		_communityQuickFind = new QuickFindWidget(sharedCommunityComposite, this._serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT);
		GridData data9 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data9.horizontalSpan = 3;
		data9.verticalSpan = 3;
		data9.widthHint = 360;
		data9.minimumWidth = 360;
		_communityQuickFind.setLayoutData(data9);

		_communityQuickFind.addQuickFindListener(new CommunityQuickFindListener(_communityQuickFind));

		// The history adapter is kept in a field so the external-share checkbox can update its
		// exclusion setting later.
		_communityHistory1 = new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind, this._serverUrl);
		Button communityFilesLink = new Button(sharedCommunityComposite, SWT.NONE);

		GridData data10 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data10.horizontalSpan = 1;
		data10.verticalSpan = 3;
		data10.horizontalIndent = 8;

		communityFilesLink.setLayoutData(data10);
		communityFilesLink.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		communityFilesLink.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		communityFilesLink.addSelectionListener(_communityHistory1);
		communityFilesLink.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		/* Editors */
		Label editorsLabel = new Label(sharedCommunityComposite, SWT.NONE);
		GridData data12 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data12.horizontalSpan = 1;
		data12.verticalIndent = 12;
		editorsLabel.setLayoutData(data12);
		editorsLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);

		// spacer
		new Label(sharedCommunityComposite, SWT.NONE);

		_communityQuickFind2 = new QuickFindWidget(sharedCommunityComposite, this._serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT);
		GridData data2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data2.horizontalSpan = 3;
		data2.verticalSpan = 3;
		data2.widthHint = 360;
		data2.minimumWidth = 360;
		_communityQuickFind2.setLayoutData(data2);

		_communityQuickFind2.addQuickFindListener(new CommunityQuickFindListener(_communityQuickFind2));

		_communityHistory2 = new ShareCommunitiesHistorySelectionAdapter(getShell(), _communityQuickFind2, this._serverUrl);
		Button communityFilesLink2 = new Button(sharedCommunityComposite, SWT.NONE);

		GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		data3.horizontalSpan = 1;
		data3.verticalSpan = 3;
		data3.horizontalIndent = 8;

		communityFilesLink2.setLayoutData(data3);
		communityFilesLink2.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		communityFilesLink2.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		communityFilesLink2.addSelectionListener(_communityHistory2);
		communityFilesLink2.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});
		return sharedCommunityComposite;
	}

	private Composite createPublicPanel(Composite parent) {
		Composite publicOptionComposite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(10, false);
		layout.marginWidth = 0;
		publicOptionComposite.setLayout(layout);
		publicOptionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Text publicMessageText = new Text(publicOptionComposite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		GridData data = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 10;
		data.verticalIndent = 12;
		data.widthHint = 150;
		publicMessageText.setLayoutData(data);
		publicMessageText.setText(UIMessages.DocumentCreateShareDialog_Share_Public_Message);
		publicMessageText.setEnabled(false);
		return publicOptionComposite;
	}

	/**
	 * OK is created as the default button; the radio and finder listeners later drive its enabled
	 * state.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		this.createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		this.createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}

	protected void okPressed() {
		// A blank single name keeps the dialog open with a warning and focus on the field;
		// super.okPressed is not reached.
		if (this._fileNames.length == 1 && _fileNameTxt.getText().trim().length() == 0) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openWarning(getShell(), null, UIMessages.Blank_Document_Name);
			_fileNameTxt.setFocus();
			return;
		}

		if (_fileNames.length == 1) {
			_fileNames[0] = _fileNameTxt.getText().trim();
		}

		// Prunes picks whose display text was edited out of the finder. A user is dropped by DN if
		// their name is missing from the text, or if they have an email that is missing. With text
		// "Ann Lee, Bob Roe" and picks Ann Lee and Carl Dee, Carl is dropped and one reader
		// remains.
		Map readerUsersMap = (Map) this._peopleQuickFind.getData();
		if (readerUsersMap != null) {
			ServiceData[] readerUsers = (ServiceData[]) readerUsersMap.values().toArray(new ServiceData[readerUsersMap.size()]);
			String readerText = this._peopleQuickFind.getText();
			for (int i = 0; i < readerUsers.length; i++) {
				if (readerText.lastIndexOf((String) readerUsers[i].getData(CoreMetaModel.USER_NAME)) == -1) {
					readerUsersMap.remove((String) readerUsers[i].getData(CoreMetaModel.USER_DN));
				}
				String userEmail = (String) readerUsers[i].getData(CoreMetaModel.USER_EMAIL);
				if (userEmail != null && readerText.lastIndexOf(userEmail) == -1) {
					readerUsersMap.remove((String) readerUsers[i].getData(CoreMetaModel.USER_DN));
				}
			}
			this._shareReaderUsers = (ServiceData[]) readerUsersMap.values().toArray(new ServiceData[readerUsersMap.size()]);
		} else {
			this._shareReaderUsers = new ServiceData[0];
		}

		// Editors are pruned the same way against the editor finder's text.
		Map editorUsersMap = (Map) this._peopleQuickFind2.getData();
		if (editorUsersMap != null) {
			ServiceData[] editorUsers = (ServiceData[]) editorUsersMap.values().toArray(new ServiceData[editorUsersMap.size()]);
			String editorText = this._peopleQuickFind2.getText();
			for (int i = 0; i < editorUsers.length; i++) {
				if (editorText.lastIndexOf((String) editorUsers[i].getData(CoreMetaModel.USER_NAME)) == -1) {
					editorUsersMap.remove((String) editorUsers[i].getData(CoreMetaModel.USER_DN));
				}
				String userEmail = (String) editorUsers[i].getData(CoreMetaModel.USER_EMAIL);
				if (userEmail != null && editorText.lastIndexOf(userEmail) == -1) {
					editorUsersMap.remove((String) editorUsers[i].getData(CoreMetaModel.USER_DN));
				}
			}
			this._shareEditorUsers = (ServiceData[]) editorUsersMap.values().toArray(new ServiceData[editorUsersMap.size()]);
		} else {
			this._shareEditorUsers = new ServiceData[0];
		}

		// Community picks are collected only for 3.0 servers; on other servers the community
		// fields stay null, which the privacy check below tolerates and the getters return.
		if ("3.0".equals(this.serverVersion)) {
			Map readerCommunityMap = (Map) this._communityQuickFind.getData();
			if (readerCommunityMap != null) {
				_shareReaderCommunities = (ServiceData[]) readerCommunityMap.values().toArray(new ServiceData[0]);
			} else {
				_shareReaderCommunities = new ServiceData[0];
			}

			Map editorCommunityMap = (Map) this._communityQuickFind2.getData();
			if (editorCommunityMap != null) {
				_shareEditorCommunities = (ServiceData[]) editorCommunityMap.values().toArray(new ServiceData[0]);
			} else {
				_shareEditorCommunities = new ServiceData[0];
			}
		}

		// Shared with no users and no communities falls back to PRIVATE; for example, shared
		// chosen but every pick pruned above gives level 1. No radio selected also gives PRIVATE.
		if (_privateBtn.getSelection()) {
			_privacyLevel = PRIVACY_LEVEL_PRIVATE;
		} else if (_shareBtn.getSelection()) {
			if (this._shareReaderUsers.length == 0 && this._shareEditorUsers.length == 0
					&& (this._shareReaderCommunities == null || this._shareReaderCommunities.length == 0)
					&& (this._shareEditorCommunities == null || this._shareEditorCommunities.length == 0)) {
				this._privacyLevel = PRIVACY_LEVEL_PRIVATE;
			} else {
				_privacyLevel = PRIVACY_LEVEL_SHARED;
			}
		} else if (_publicBtn.getSelection()) {
			_privacyLevel = PRIVACY_LEVEL_PUBLIC;
		} else {
			_privacyLevel = PRIVACY_LEVEL_PRIVATE;
		}

		// The message is stored for every privacy level, not only shared.
		_shareMessage = this._peopleMessageTxt.getText();

		// super is called last so the getters hold their final values when the dialog closes.
		super.okPressed();
	}

	/**
	 * True when public is selected or any of the four finders holds at least one entry, with null
	 * maps counting as empty. The community maps are read whatever the server version, since those
	 * finders are always created; for example, shared with only one editor community picked gives
	 * true.
	 */
	private boolean shouldContinueShare() {
		boolean fShare = false;

		boolean bPublic = _publicBtn.getSelection();

		Map peopleReaders = this._peopleQuickFind.getData() != null ? (Map) this._peopleQuickFind.getData() : null;
		Map peopleEditors = this._peopleQuickFind2.getData() != null ? (Map) this._peopleQuickFind2.getData() : null;

		Map communityReaders = this._communityQuickFind.getData() != null ? (Map) this._communityQuickFind.getData() : null;
		Map communityEditors = this._communityQuickFind2.getData() != null ? (Map) this._communityQuickFind2.getData() : null;

		boolean bPeopleReaders = peopleReaders != null ? peopleReaders.size() > 0 ? true : false : false;
		boolean bPeopleEditors = peopleEditors != null ? peopleEditors.size() > 0 ? true : false : false;
		boolean bCommunityReaders = communityReaders != null ? communityReaders.size() > 0 ? true : false : false;
		boolean bCommunityEditors = communityEditors != null ? communityEditors.size() > 0 ? true : false : false;

		fShare = bPublic || bPeopleReaders || bPeopleEditors || bCommunityReaders || bCommunityEditors;

		return fShare;
	}

	/**
	 * Returns the first name, which okPressed replaced with the trimmed field text; needs at least
	 * one file name.
	 */
	public String getFileName() {
		return _fileNames[0];
	}

	public String[] getFileNames() {
		return _fileNames;
	}

	/**
	 * One of the PRIVACY_LEVEL constants after OK, and 0 before okPressed has run.
	 */
	public int getPrivacyLevel() {
		return _privacyLevel;
	}

	public ServiceData[] getSharedReaderUsers() {

		return _shareReaderUsers;
	}

	public ServiceData[] getSharedEditorUsers() {

		return _shareEditorUsers;
	}

	/**
	 * Null when the server version is not 3.0 or before OK.
	 */
	public ServiceData[] getSharedReaderCommunities() {
		return _shareReaderCommunities;
	}

	public ServiceData[] getSharedEditorCommunities() {
		return _shareEditorCommunities;
	}

	/**
	 * Null until okPressed has run.
	 */
	public String getSharedMessage() {
		return _shareMessage;
	}

	public PermissionEnum getSharedPermission() {
		return this._sharePermission;
	}

	/**
	 * Runs in every constructor, before createDialogArea. A server entry must exist for the URL,
	 * as its version and user domain are read without a check.
	 */
	private void init(String serverUrl, String[] fileNames) {
		_serverUrl = serverUrl;
		// The constructors without file names give none rather than null.
		_fileNames = fileNames != null ? fileNames : new String[0];
		wrapLRE(_fileNames);
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);

		String serverVersion = server.getVersion();
		String serverDomain = server.getUserDomain();

		// Prefixes 3.0, 3.5 and 4.0 collapse to "3.0" and every other version to "2.5"; for
		// example, "3.5.1" yields "3.0" and "2.5.2" yields "2.5".
		if (serverVersion.startsWith("3.0") || serverVersion.startsWith("3.5") || serverVersion.startsWith("4.0")) {
			this.serverVersion = "3.0";
		} else {
			this.serverVersion = "2.5";
		}

		currentUserDN = serverDomain;
	}

	/**
	 * Builds a check button spanning two columns with a 30 pixel minimum height; isHorizontal adds
	 * LEFT_TO_RIGHT, and both callers pass false.
	 */
	private Button createCheckbox(Composite parent, String text, boolean isHorizontal) {
		int style = SWT.CHECK;
		if (isHorizontal) {
			style |= SWT.LEFT_TO_RIGHT;
		}
		Button control = new Button(parent, style);
		// Doubles each ampersand so SWT shows it literally instead of reading it as a mnemonic
		// marker.
		control.setText(text.replaceAll("&", "&&"));

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		data.minimumHeight = 30;
		control.setLayoutData(data);

		return control;
	}

	/**
	 * False unless a SmartCloud account set it from the preference or the checkbox.
	 */
	public boolean getEncrypt() {
		return _encrypt;
	}

	public boolean getAllowExternalShare() {
		return _allowExtShare;
	}

	/**
	 * Closes any current tooltip first so only one is visible; auto-hide lets it vanish on its
	 * own, and the warning title is set only for ICON_WARNING.
	 */
	private void createTooltipAtLocation(String text, int iconStyle, Point location) {
		closeTooltip();
		_tooltip = new ToolTip(getShell(), SWT.BALLOON | iconStyle);
		_tooltip.setAutoHide(true);
		_tooltip.setLocation(location);
		if (iconStyle == SWT.ICON_WARNING) {
			_tooltip.setText(UIMessages.DocumentCreateShareDialog_ToolTipWarningTitle);
		}
		_tooltip.setMessage(text);
		_tooltip.setVisible(true);
	}

	/**
	 * Nulls the field so a second call does nothing.
	 */
	private void closeTooltip() {
		if (_tooltip != null) {
			_tooltip.setVisible(false);
			_tooltip.dispose();
			_tooltip = null;
		}
	}

	/**
	 * Replaces each entry in place with its BiDi-wrapped form.
	 */
	private void wrapLRE(String[] fileNames) {
		for (int i = 0; i < fileNames.length; i++) {
			fileNames[i] = BidiUtil.wrapLREStringIfNeed(fileNames[i]);
		}
	}

	/**
	 * Keeps OK in step with a community finder and locks the external-share checkbox while a
	 * picked community is shared externally. proposalAdded checks and disables the box, and
	 * proposalCollecting re-enables it once no pick in its finder is flagged.
	 */
	class CommunityQuickFindListener extends QuickFindListener {
		QuickFindWidget widget;

		public CommunityQuickFindListener(QuickFindWidget widget) {
			this.widget = widget;
		}

		public void proposalAdded(QContentProposal proposal) {
			getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
			if (proposal instanceof CommunityProposal) {
				// A null COMPONENT_SHARED_EXTERNALLY value counts as not shared.
				Boolean isPublic = (Boolean) ((CommunityProposal) proposal).getContentData().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY);
				if (isPublic != null && isPublic) {
					if (_allowShareCheckbox != null) {
						_allowShareCheckbox.setSelection(true);
						// The enabled check shows the tooltip only for the first externally shared
						// community; later ones find the box already disabled.
						if (_allowShareCheckbox.isEnabled()) {
							createCommunitiesSharedExtTooltip();
							_allowShareCheckbox.setEnabled(false);
						}
					}
				}
			}
		}

		public void proposalRemoved(QContentProposal proposal) {
			getButton(IDialogConstants.OK_ID).setEnabled(shouldContinueShare());
		}

		@Override
		public void proposalCollecting(String contentText) {
			// Empty text or no picks re-enables the box, and so do picks with no externally shared
			// community. Any flagged pick keeps the box selected and leaves its enabled state
			// unchanged.
			if (contentText != null && contentText.length() != 0) {
				Map usersMap = (Map) widget.getData();
				if (usersMap != null && !usersMap.isEmpty()) {
					ServiceData[] users = (ServiceData[]) usersMap.values().toArray(new ServiceData[usersMap.size()]);
					for (int i = 0; i < users.length; i++) {
						Boolean isPublic = (Boolean) users[i].getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY);
						if (isPublic != null && isPublic) {
							if (_allowShareCheckbox != null) {
								_allowShareCheckbox.setSelection(true);
							}
							return;
						}
					}
					if (_allowShareCheckbox != null) {
						_allowShareCheckbox.setEnabled(true);
					}
					return;
				} else if (_allowShareCheckbox != null) {
					_allowShareCheckbox.setEnabled(true);
				}
			} else if (_allowShareCheckbox != null) {
				_allowShareCheckbox.setEnabled(true);
			}
		}
	}

	/**
	 * Places the warning at the checkbox's display point 1,1 shifted by its bounds origin, as the
	 * uncheck warning does.
	 */
	private void createCommunitiesSharedExtTooltip() {
		Point p1 = _allowShareCheckbox.toDisplay(1, 1);
		Point p2 = new Point(_allowShareCheckbox.getBounds().x, _allowShareCheckbox.getBounds().y);
		p1.x += p2.x;
		p1.y += p2.y;
		createTooltipAtLocation(UIMessages.DocumentCreateShareDialog_CommunitySharedExtWarning, SWT.ICON_WARNING, p1);
	}

	/**
	 * Scans the PeopleFinderAdapter extension point for "adapter" elements and wires the first
	 * whose class is an AbstractPeopleFinderAdapter, returning true; a class that fails to load is
	 * printed and skipped. With no usable adapter, the button gets ShareHistorySelectionAdapter
	 * and false is returned.
	 */
	private boolean assignPeopleFinderAdapter(Button btn, QuickFindWidget target, String role) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.ibm.documents.connector.ui.PeopleFinderAdapter");
		IExtension[] extensions = extensionPoint.getExtensions();

		if (extensions != null) {
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configurations = extensions[i].getConfigurationElements();
				for (int j = 0; j < configurations.length; j++) {
					if (configurations[j].getName().equals("adapter")) {
						Object obj1 = null;
						try {
							obj1 = configurations[j].createExecutableExtension("class");
						} catch (CoreException e) {
							e.printStackTrace();
						}
						if (obj1 instanceof AbstractPeopleFinderAdapter) {
							AbstractPeopleFinderAdapter adapter = (AbstractPeopleFinderAdapter) obj1;
							// The adapter receives this dialog, the target finder and the role
							// before it is registered as the button's selection listener.
							adapter.setParent(this);
							adapter.setWidget(target);
							adapter.setRole(role);
							btn.addSelectionListener(adapter);
							return true;
						}
					}
				}
			}
		}
		btn.addSelectionListener(new ShareHistorySelectionAdapter(target));
		return false;
	}

}
