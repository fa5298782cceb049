/*
 * Builds and runs a JFace dialog that shares one or more document collections, either publicly or
 * with chosen people, groups and communities at reader, editor and owner level. init checks the
 * input and, from the first collection's server, derives a two-value server version, the current
 * user's DN, the owners' DNs and a combined shared-externally flag. createDialogArea then lays out
 * a people-or-public radio pair, a type combo and a stack of three panels holding nine QuickFind
 * pickers. Every picker change re-evaluates shouldContinueShare to enable the Share button, and
 * shouldAcceptPersonProposal refuses person and group picks that match the current user or an
 * owner. On OK, okPressed reads the pickers on the UI thread and may ask the user to confirm
 * sharing private collections with public communities. It then runs makePublic, or validation plus
 * AssignRoles, inside a progress dialog that opens one service session per collection.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.RoleEnum;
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
import com.ibm.documents.connector.ui.util.CollectionShareUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.QContentProposal;
import com.ibm.documents.connector.ui.view.QuickFindListener;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.ui.view.UserProposal;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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
 * Extends QDialog, whose constructors take the parent shell and optionally a title and image, and
 * whose getPersonality value feeds the popup's gradient painter. State flows one way: the
 * constructors fill the server and owner fields, dialog-area creation fills the widget fields, and
 * okPressed reads those widgets before closing.
 */
public class CollectionShareDialog extends QDialog {

	/**
	 * Used only for FINE-level messages when the progress run in okPressed fails or is
	 * interrupted.
	 */
	private static final Logger LOGGER = Logger.getLogger(CollectionShareDialog.class.getName());

	/**
	 * Collections to share. After init this is never null or empty, and the first element alone
	 * supplies the server, visibility and share counts shown in the dialog.
	 */
	private DocumentView[] _collections;
	/**
	 * URL of the first collection's server, passed to the community pickers and to their history
	 * adapters.
	 */
	private String _serverUrl;
	/**
	 * Holds only the literal "3.0" or "4.0" set in init. Other methods compare it with ==, which
	 * matches only because init stores these same interned literals; a value built at runtime
	 * would fail every == test.
	 */
	private String serverVersion;
	/**
	 * DN of the signed-in user on the first collection's server. Person and group picks that
	 * collate equal to it are refused.
	 */
	private String currentUserDN;
	/**
	 * Owner DNs of all collections, stored as Strings with one entry per distinct DN and used to
	 * refuse picks of an owner. It is never null once init has run.
	 */
	private Set documentOwnersDN;

	/**
	 * Most recently opened recent-shares popup. Each history click replaces it with a new shell,
	 * and every person and group picker closes it when a proposal is collected.
	 */
	private Shell _recentShareRoot;
	private ServiceData[] _collectionShares;
	/**
	 * Recent share users loaded by the popup's background job and read by its UI job. It stays
	 * null until a load succeeds, and the last result is kept between popups.
	 */
	private ServiceData[] _collectionShareUsers;

	/**
	 * Chooses which picker panel the stack shows: two items (people, groups) for 3.0 servers and
	 * three (adding communities) otherwise. The selection index maps directly to a stack child.
	 */
	private Combo _peopleOrGroupCombo;

	/**
	 * Person pickers for the three access levels, matching the row labels: the unsuffixed one is
	 * readers, 2 is editors and 3 is owners. Each row has a red error label beside it that
	 * shouldAcceptPersonProposal writes into.
	 */
	private QuickFindWidget _peopleQuickFind;
	private Label _shareErrorLabel;
	
	private QuickFindWidget _peopleQuickFind2;
	private Label _shareErrorLabel2;
	
	private QuickFindWidget _peopleQuickFind3;
	private Label _shareErrorLabel3;
	
	/**
	 * Group pickers for the same three levels, in the same suffix order. They are checked by group
	 * DN against the same self and owner rules.
	 */
	private QuickFindWidget _groupQuickFind;
	private Label _shareGroupErrorLabel;
	
	private QuickFindWidget _groupQuickFind2;
	private Label _shareGroupErrorLabel2;
	
	private QuickFindWidget _groupQuickFind3;
	private Label _shareGroupErrorLabel3;

	private Text _peopleMessageTxt;
	
	/**
	 * Community pickers for readers, editors and owners. Their proposals are not checked against
	 * the current user or the owners.
	 */
	private QuickFindWidget _communityQuickFind;
	private Label _shareCommunityErrorLabel;
	
	private QuickFindWidget _communityQuickFind2;
	private Label _shareCommunityErrorLabel2;
	
	private QuickFindWidget _communityQuickFind3;
	private Label _shareCommunityErrorLabel3;
	
	/**
	 * When selected, the dialog makes the collections public instead of assigning roles. This
	 * choice alone is enough to make shouldContinueShare return true.
	 */
	private Button _shareWithPublicRadioButton;
	private Button _shareAuthorsHistoryButton;
	private Button _shareOwnerHistoryButton;
	
	/**
	 * True only when every collection's shared-externally flag is Boolean true; a missing flag
	 * counts as false. Its negation is passed to each community picker and each community history
	 * adapter.
	 */
	private boolean _sharedExt;


	/**
	 * Each single-collection constructor wraps its collection in a one-element array, so all later
	 * code works on arrays whichever constructor created the dialog.
	 */
	public CollectionShareDialog(final Shell shell, final DocumentView collection) {
		super(shell);
		init(new DocumentView[] { collection });
	}

	public CollectionShareDialog(final Shell shell, final String title, final Image titleImage, final DocumentView collection) {
		super(shell, title, titleImage);
		init(new DocumentView[] { collection });
	}

	public CollectionShareDialog(final Shell shell, final DocumentView[] collections) {
		super(shell);
		init(collections);
	}

	public CollectionShareDialog(final Shell shell, final String title, final Image titleImage,
			final DocumentView[] collections) {
		super(shell, title, titleImage);
		init(collections);
	}

	/**
	 * Validates the array and derives the cached server fields. A null array throws
	 * NullPointerException and an empty one throws IllegalArgumentException, which lets every
	 * other method index _collections[0] without checks.
	 */
	private void init(final DocumentView[] collections) {
		if (collections == null) {
			throw new NullPointerException();
		}
		if (collections.length == 0) {
			throw new IllegalArgumentException();
		}

		_collections = collections;
		
		// Only the first collection's server is read, so all collections are treated as living on
		// that server for version, user DN and URL.
		Server server = _collections[0].getServer();
		_serverUrl = server.getServerUrl();
		String version = server.getVersion();
		String currentUserDN = server.getUserDn();
		
		// Folds the server version into two buckets: "3.5.2" or "3.0" map to "3.0", while "4.0.1"
		// or "5.0" map to "4.0". The 3.0 bucket leaves the communities choice out of the type
		// combo.
		if(version.startsWith("3.0") || version.startsWith("3.5")){
			this.serverVersion = "3.0";
		} else{
			this.serverVersion = "4.0";
		}
		
		this.currentUserDN = currentUserDN;
		// A HashSet collapses duplicate owners. Three collections owned by two people yield two
		// DNs to check against.
		this.documentOwnersDN = new HashSet();
		
		for(int i=0;i<_collections.length;i++){
			ServiceData serviceData = _collections[i].getServiceData();
			this.documentOwnersDN.add(serviceData.getData(CoreMetaModel.COLLECTION_OWNER_DN));
		}
		
		// Starts true and ANDs in each collection's flag, with a null flag read as false. For
		// example, flags true and true give true, but true and null give false.
		_sharedExt = true;
		for (int i = 0; i < collections.length; ++i) {
			_sharedExt &= ((collections[i].getServiceData().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY) == null ? false : (Boolean) collections[i].getServiceData().getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY)));
		}
	}

	/**
	 * Handles a person picker's recent-shares button. It opens a small modal popup at the cursor,
	 * loads the user's recent share partners in a background job, and turns up to five of them
	 * into links that add that user to the given picker.
	 */
	class ShareHistorySelectionAdapter extends SelectionAdapter {
		private QuickFindWidget _quickFindWidget;

		public ShareHistorySelectionAdapter(final QuickFindWidget quickFindWidget) {
			_quickFindWidget = quickFindWidget;
		}

		@Override
		public void widgetSelected(final SelectionEvent e) {
			// High-contrast mode gets a larger 520x280 popup on black; otherwise the popup is
			// 385x160 on white.
			Point shellSize;
			int bgColor;
			if (Display.getDefault().getHighContrast()) {
				shellSize = new Point(520, 280);
				bgColor = SWT.COLOR_BLACK;
			} else {
				shellSize = new Point(385, 160);
				bgColor = SWT.COLOR_WHITE;
			}

			// Application-modal, so the user deals with the popup before returning to the dialog.
			// Right-to-left orientation is carried over from the window default.
			int recentShareStyle = SWT.APPLICATION_MODAL | SWT.BORDER;
			if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
				recentShareStyle |= SWT.RIGHT_TO_LEFT;
			}
			_recentShareRoot = new Shell(recentShareStyle);
			_recentShareRoot.setSize(shellSize);
			// Places the popup's top-left corner at the cursor, then moves it left by its own
			// width if its top-right corner would fall off the display or the layout is
			// right-to-left. Example: cursor x 1700, width 385 and a display 1920 wide give a
			// right point at 2085, so the popup starts at x 1315.
			_recentShareRoot.setLocation(e.display.getCursorLocation());
			Point rightPoint = new Point(e.display.getCursorLocation().x + _recentShareRoot.getSize().x, e.display.getCursorLocation().y);
			if (!e.display.getBounds().contains(rightPoint) || Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
				_recentShareRoot.setLocation(new Point(e.display.getCursorLocation().x - _recentShareRoot.getSize().x, e.display.getCursorLocation().y));
			}
			// The background is painted by a gradient listener keyed to the dialog's personality,
			// and INHERIT_DEFAULT lets child widgets show it instead of their own backgrounds.
			_recentShareRoot.addPaintListener(new GradientPaintListener(CollectionShareDialog.this.getPersonality()));
			_recentShareRoot.setBackgroundMode(SWT.INHERIT_DEFAULT);
			_recentShareRoot.setBackground(_recentShareRoot.getDisplay().getSystemColor(bgColor));

			// Three columns: the status label spans two, the close button takes the third, and the
			// link composite below spans all three.
			_recentShareRoot.setLayout(new GridLayout(3, false));

			final CLabel recentShare = new CLabel(_recentShareRoot, SWT.WRAP);
			GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
			layoutData.horizontalSpan = 2;
			layoutData.widthHint = 240;
			layoutData.minimumWidth = 240;
			recentShare.setLayoutData(layoutData);
			// Starts with a loading image and pending text; the UI job replaces both once the load
			// finishes.
			recentShare.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
			recentShare.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);

			Button closeBtn = new Button(_recentShareRoot, SWT.NONE);
			closeBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL));
			closeBtn.setImage(UiPlugin.getImage("ICON_CLOSE"));
			closeBtn.setToolTipText(UIMessages.Quickr_Dialog_Button_Close_Text);

			final Composite recentComposite = new Composite(_recentShareRoot, SWT.NONE);
			GridLayout layout = new GridLayout(1, false);
			layout.marginTop = 0;
			layout.marginBottom = 0;
			layout.marginLeft = 0;
			layout.marginRight = 0;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			recentComposite.setLayout(layout);
			final GridData layoutData1 = new GridData(GridData.FILL_BOTH);
			layoutData1.horizontalSpan = 3;
			recentComposite.setLayoutData(layoutData1);
			
			// Runs off the UI thread. It opens its own service session from the stored credentials
			// for the first collection's server and stores the result in _collectionShareUsers. A
			// service error is reported through MessageDlg and the job still returns OK, so the
			// done listener runs either way.
			final Job recentShareJob = new Job("Loading Share Users") {
	            protected IStatus run(IProgressMonitor monitor) {
	                try {
	                	String serverUrl = _collections[0].getServer().getServerUrl();
	        			ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
	                	
	        			TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
	        			TDServiceSession serviceSession = serviceManager.createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
	        					server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
	        			IUserShareExtension shareService = serviceSession.getUserService().getAdapter(IUserShareExtension.class);
	        			_collectionShareUsers = shareService.getMyShareUsers();
	                } catch (ServerDisconnectedException e) {
	    				MessageDlg.setPersonality("SHARE");
	    				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
	    						UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
	    			} catch (ServiceInternalException e) {
	    				MessageDlg.setPersonality("SHARE");
	    				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
	    						UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
	    			} catch (LoginFailedException e) {
	    				MessageDlg.setPersonality("SHARE");
	    				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, NLS.bind(
	    						UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
	    			} catch (BusinessLogicException e) {
	    				MessageDlg.setPersonality("SHARE");
	    				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, null, NLS.bind(
	    						UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
	    						e.getDetailsMessage(), true);
	    			}

	                return Status.OK_STATUS;
	            }
	        };

	        // The done callback runs on a worker thread, so it schedules a UIJob to touch the
	        // widgets on the UI thread.
	        recentShareJob.addJobChangeListener(new JobChangeAdapter() {
	            public void done(IJobChangeEvent event) {
	                UIJob uiJob = new UIJob("") {
	                    public IStatus runInUIThread(IProgressMonitor monitor) {
							// The user may have closed the popup with Escape, the close button or
							// a new pick before the load ended. Building links into disposed
							// widgets would throw, so the job cancels instead.
							if (recentShare.isDisposed() || recentComposite.isDisposed()) {
								return Status.CANCEL_STATUS;
							}
							
							String serverUrl = _collections[0].getServer().getServerUrl();
							// With no result, the label drops the loading image and shows the
							// heading with no links.
							if (_collectionShareUsers == null) {
								recentShare.setImage(null);
								recentShare.setText(UIMessages.CollectionShareDialog_Recent_Share);
							} else {
									recentShare.setImage(null);
									recentShare.setText(UIMessages.CollectionShareDialog_Recent_Share);
									
									// Offer at most five recently shared users.
									for (int i = 0; i < _collectionShareUsers.length && i < 5; i++) {
										GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
										final String userName = (String) _collectionShareUsers[i].getData(CoreMetaModel.USER_NAME);
										final Link addUser = new Link(recentComposite, SWT.NONE);
										layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
										if (i == 0) {
											// Only the first link gets an 8-pixel gap below the
											// heading.
											layoutData.verticalIndent = 8;
										}
										addUser.setLayoutData(layoutData);
										StringBuilder sb = new StringBuilder();
										// The link text wraps the action word in an anchor and
										// follows it with the user's name, so only the action word
										// fires selection.
										sb.append("<A>").append(UIMessages.CollectionShareDialog_Add_User).append("</A>").append("   ")
												.append(userName);
										addUser.setText(sb.toString());
										// The link carries the user's ServiceData, so the click
										// handler builds its proposal without indexing back into
										// the shared array, which a later load may replace.
										addUser.setData(_collectionShareUsers[i]);

										addUser.addSelectionListener(new SelectionAdapter() {
											public void widgetSelected(SelectionEvent e) {
												// hasProposal keeps a user from being added twice
												// when a link is clicked repeatedly. The widget
												// compares the newly built UserProposal objects.
												if (!_quickFindWidget.hasProposal(new UserProposal((ServiceData) addUser
														.getData(), true))) {
													_quickFindWidget.addProposal(new UserProposal((ServiceData) addUser
															.getData(), true));
												}
												recentComposite.layout();
											}
										});
									}
								
								recentComposite.layout();
							}
							return Status.OK_STATUS;
	                    }
	                };
	                uiJob.schedule();
	            }
	        });

	        // The job is scheduled before the popup opens. Its UI job cannot run until this
	        // handler returns to the event loop, so the shell is already open when the links are
	        // added.
	        recentShareJob.schedule();

			// Escape closes only the popup. Clearing detail and doit consumes the traversal so it
			// goes no further.
			_recentShareRoot.addListener(SWT.Traverse, new Listener() {
				public void handleEvent(final Event e) {
					switch (e.detail) {
					case SWT.TRAVERSE_ESCAPE:
						_recentShareRoot.close();
						e.detail = SWT.TRAVERSE_NONE;
						e.doit = false;
						break;
					}
				}
			});

			closeBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(final SelectionEvent event) {
					_recentShareRoot.close();
				}
			});

			// open does not block, so this handler returns right after showing the popup.
			_recentShareRoot.open();
		}
	}

	/**
	 * Sets the single-collection status line from four cases of sharing versus public. It returns
	 * the text it set for the shared states, or null for the plain private and plain public cases.
	 * Example: people 3 and group 2, shared and not public, gives the shared icon with the
	 * people-and-group message bound to 3 and 2.
	 */
	private String setInstructionLabel(CLabel instructionLabel, int people, int group, boolean isSharingWithPeople,
			boolean isSharingWithGroup, boolean isSharing, boolean isPublic) {
		String message = null;
		// Neither shared nor public: a fixed private message and icon.
		if (!isSharing && !isPublic) {
			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
			instructionLabel.setText(UIMessages.CollectionPropertyDialog_Private_30);
		} else if (isSharing && !isPublic) {
			if (isSharingWithPeople && isSharingWithGroup) {
				message = NLS.bind(UIMessages.CollectionShareDialog_Instruction_SharePeopleGroup, new Integer(people),
						new Integer(group));
			} else if (isSharingWithPeople) {
				message = NLS.bind(UIMessages.CollectionPropertyDialog_Instruction_30, new Integer(people));
			} else if (isSharingWithGroup) {
				message = NLS.bind(UIMessages.CollectionShareDialog_Instruction_ShareGroup, new Integer(group));
			} else {
				// Reached only if isSharing is true while both the people and group flags are
				// false; the label then shows the icon with empty text.
				message = "";
			}
			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
			instructionLabel.setText(message);
		} else if (!isSharing && isPublic) {
			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
			instructionLabel.setText(UIMessages.CollectionPropertyDialog_Public_30);
		} else {
			if (isSharingWithPeople && isSharingWithGroup) {
				message = NLS.bind(UIMessages.CollectionShareDialog_Public_SharedPeopleGroup, new Integer(people),
						new Integer(group));
			} else if (isSharingWithPeople) {
				message = NLS.bind(UIMessages.CollectionShareDialog_Public_Shared, new Integer(people));
			} else if (isSharingWithGroup) {
				message = NLS.bind(UIMessages.CollectionShareDialog_Public_SharedGroup, new Integer(group));
			} else {
				message = "";
			}
			instructionLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
			instructionLabel.setText(message);
		}

		return message;
	}

	/**
	 * Builds a four-column area: a status line, a people-or-public radio pair with grey hints, the
	 * type combo, and a stack of people, group and community panels. Listeners created here keep
	 * the Share button state and panel enablement in step with the user's choices.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite parentComposite = (Composite) super.createDialogArea(parent);
		Composite c = new Composite(parentComposite, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.marginTop = 8;
		gl.marginBottom = 8;
		gl.marginLeft = 8;
		gl.marginRight = 8;
		c.setLayout(gl);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Get the Sharing information for the collection.
		
		CLabel instructionLabel = null;
		
		// Visibility and counts come only from the first collection. When several collections are
		// selected they are not shown, since only the single-collection branch uses them.
		boolean isPublic = ((Boolean)_collections[0].getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY)).booleanValue();
		
		int userCount = 0;
		int groupCount = 0;
		
		// A missing count reads as zero, so a collection with no count data shows as not shared
		// with people.
		Integer peopleCount = (Integer)(_collections[0].getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT));
		if (peopleCount != null) {
				userCount = peopleCount;
		}
		
		Integer groupCnt = (Integer)(_collections[0].getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT));
		if (groupCnt != null) {
			groupCount = groupCnt;
		} 

		boolean isSharingWithPeople = false;
		boolean isSharingWithGroup = false;
		
		isSharingWithPeople = (userCount > 0);
		isSharingWithGroup = (groupCount > 0);
		
		int totalUserCount = 0;
		int totalGroupCount = 0;

		// For each single collection
		boolean isSharing = false;
		
		// isSharing is true when either count is positive. With counts 0 and 0 the status falls to
		// the private case or the plain public case.
		isSharing = isSharingWithPeople || isSharingWithGroup;
		totalUserCount = userCount;
		totalGroupCount = groupCount;

		// For a single collection, shows its current sharing state. For several, shows only how
		// many are being shared, for example a count of 4 bound into the multiple-instruction
		// message.
		if (_collections.length == 1) {

			instructionLabel = new CLabel(c, SWT.WRAP);
			GridData instructionLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
			instructionLayoutData.horizontalSpan = 4;
			instructionLabel.setLayoutData(instructionLayoutData);
			// The bold font comes from the JFace font registry, which owns it, so nothing here
			// disposes it.
			FontData fontData = JFaceResources.getDialogFont().getFontData()[0];
			String fontName = fontData.getName();
			Font instructionLabelFont = JFaceResources.getFontRegistry().getBold(fontName);
			instructionLabel.setFont(instructionLabelFont);
			setInstructionLabel(instructionLabel, totalUserCount, totalGroupCount, isSharingWithPeople,
					isSharingWithGroup, isSharing, isPublic);

			Label shareWithLabel = new Label(c, SWT.NONE);
			GridData people_composite_layout_data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
			people_composite_layout_data.horizontalSpan = 4;
			people_composite_layout_data.verticalIndent = 8;
			shareWithLabel.setLayoutData(people_composite_layout_data);
			shareWithLabel.setText(UIMessages.CollectionShareDialog_ShareWith_Single);

		} else {

			final CLabel multiCollectionInstructionLabel = new CLabel(c, SWT.WRAP);
			GridData instructionLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
			instructionLayoutData.horizontalSpan = 4;
			multiCollectionInstructionLabel.setLayoutData(instructionLayoutData);
			FontData fontData = JFaceResources.getDialogFont().getFontData()[0];
			String fontName = fontData.getName();
			Font instructionLabelFont = JFaceResources.getFontRegistry().getBold(fontName);
			multiCollectionInstructionLabel.setFont(instructionLabelFont);

			multiCollectionInstructionLabel.setText(NLS.bind(
					UIMessages.CollectionShareDialog_Multiple_Instruction, new Integer(
							_collections.length)));

			Label shareWithLabel = new Label(c, SWT.NONE);
			GridData people_composite_layout_data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
			people_composite_layout_data.horizontalSpan = 4;
			people_composite_layout_data.verticalIndent = 12;
			shareWithLabel.setLayoutData(people_composite_layout_data);
			shareWithLabel.setText(UIMessages.CollectionShareDialog_ShareWith_Multiple);

		}

		Composite compositeShareType = new Composite(c, SWT.NONE);
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginWidth = 0;
		compositeShareType.setLayout(gridLayout);
		compositeShareType.setLayoutData(new GridData(GridData.FILL_BOTH));
		compositeShareType.setBackgroundMode(SWT.INHERIT_FORCE);

		Button sharePeopleButton = new Button(compositeShareType, SWT.RADIO);
		GridData peopleGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		peopleGridData.horizontalSpan = 1;
		sharePeopleButton.setLayoutData(peopleGridData);
		// == on strings works here only because init stores these exact literals.
		if(serverVersion == "3.0"){
			sharePeopleButton.setText(UIMessages.CollectionShareDialog_ShareWith_PeopleOrCommunities);
		} else{
			sharePeopleButton.setText(UIMessages.CollectionShareDialog_ShareWith_PeopleOrCommunities_40);
		}
		
		sharePeopleButton.setSelection(true);

		
		// One Color instance is created and set as the foreground of both hint labels. It must be
		// disposed by hand, because SWT colors created with new are not managed.
		Color color = new Color(Display.getCurrent(), 112, 112, 112);
		
		final Label label = new Label(compositeShareType, SWT.NONE);
        final GridData gridDataPeople = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridDataPeople.horizontalSpan = 3;
        label.setLayoutData(gridDataPeople);
        label.setText(UIMessages.CollectionShareDialog_ShareWith_PeopleOrCommunities_Desc);
    	
        label.setForeground(color);

		// Whichever hint label is disposed first frees the shared Color; the isDisposed check
		// stops the second label from disposing it again.
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(!((Control) e.getSource()).getForeground().isDisposed()){
					((Control) e.getSource()).getForeground().dispose();
				}
			}
		});
		
		
		_shareWithPublicRadioButton = new Button(compositeShareType, SWT.RADIO);
		GridData publicGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		publicGridData.horizontalSpan = 1;
		_shareWithPublicRadioButton.setLayoutData(publicGridData);
		_shareWithPublicRadioButton.setText(UIMessages.CreateCollectionDialog_Share_Public);
		
		final Label labelPublic = new Label(compositeShareType, SWT.NONE);
        final GridData gridDataPublic = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridDataPublic.horizontalSpan = 3;
        labelPublic.setLayoutData(gridDataPublic);
        labelPublic.setText(UIMessages.CreateCollectionDialog_Share_Public_Tip);
    	
        labelPublic.setForeground(color);

        labelPublic.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(!((Control) e.getSource()).getForeground().isDisposed()){
					((Control) e.getSource()).getForeground().dispose();
				}
			}
		});

		// Both branches build the same widget and layout; only the item list differs. Selection
		// starts at people.
		if (serverVersion == "3.0") {
			_peopleOrGroupCombo = new Combo(c, SWT.READ_ONLY);
			
			_peopleOrGroupCombo.setItems(new String[] { UIMessages.CollectionShareDialog_ShareWith_People,
				UIMessages.CollectionShareDialog_ShareWith_Groups});
			
			GridData comboLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			comboLayoutData.horizontalSpan = 4;
			comboLayoutData.verticalIndent = 8;
			_peopleOrGroupCombo.setLayoutData(comboLayoutData);
			_peopleOrGroupCombo.select(0);
			_peopleOrGroupCombo.pack();
		} else {
			_peopleOrGroupCombo = new Combo(c, SWT.READ_ONLY);
			
			_peopleOrGroupCombo.setItems(new String[] { UIMessages.CollectionShareDialog_ShareWith_People,
				UIMessages.CollectionShareDialog_ShareWith_Groups,
				UIMessages.CollectionShareDialog_ShareWith_Communities });
			
			GridData comboLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			comboLayoutData.horizontalSpan = 4;
			comboLayoutData.verticalIndent = 8;
			_peopleOrGroupCombo.setLayoutData(comboLayoutData);
			_peopleOrGroupCombo.select(0);
			_peopleOrGroupCombo.pack();
		}

		// The stack shows one panel at a time, but all three panels are created. This lets
		// shouldContinueShare and okPressed read every picker even when the communities choice is
		// hidden on 3.0 servers.
		final Composite shareContentPanel = new Composite(c, SWT.NONE);
		GridData shareContentPannelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		shareContentPannelLayoutData.horizontalSpan = 4;
		shareContentPannelLayoutData.verticalIndent = 8;
		shareContentPanel.setLayoutData(shareContentPannelLayoutData);

		final StackLayout stackLayout = new StackLayout();
		stackLayout.marginWidth = 0;
		shareContentPanel.setLayout(stackLayout);

		// People
		final Composite peopleComposite = createPeopleShareComposite(shareContentPanel);
		// Creation order fixes the child indices: 0 is people, 1 is group and 2 is communities.
		// The radio listener below relies on this order.
		final Composite groupComposite = createGroupShareComposite(shareContentPanel);
		final Composite communitiesComp = createCommnutiesShareComposite(shareContentPanel);
		
		// People is shown first, to match combo index 0.
		stackLayout.topControl = peopleComposite;
		shareContentPanel.layout();

		// On 3.0 any index other than 0 means groups. Otherwise index 1 is groups and anything
		// else is communities. layout() is needed for the StackLayout to show the new top control.
		if(serverVersion == "3.0"){
			_peopleOrGroupCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Combo _selectedCombo = (Combo) e.widget;
					if (_selectedCombo.getSelectionIndex() == 0) {
						stackLayout.topControl = peopleComposite;
					} else {
						stackLayout.topControl = groupComposite;
					}
	
					shareContentPanel.layout();
				}
			});	
		} else{
			_peopleOrGroupCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Combo _selectedCombo = (Combo) e.widget;
					if (_selectedCombo.getSelectionIndex() == 0) {
						stackLayout.topControl = peopleComposite;
					} else if(_selectedCombo.getSelectionIndex() == 1) {
						stackLayout.topControl = groupComposite;
					} else{
						stackLayout.topControl = communitiesComp;
					}
	
					shareContentPanel.layout();
				}
			});	
		}

		// Shared by both radio buttons. SWT sends selection to the button losing the choice and to
		// the one gaining it, so this runs twice per switch. It reads the current states each
		// time, so the outcome is the same.
		SelectionAdapter selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Relies on the creation order: children 0, 1 and 2 are the people, group and
				// community panels.
				setEnabled((Composite) shareContentPanel.getChildren()[0]);
				setEnabled((Composite) shareContentPanel.getChildren()[1]);
				setEnabled((Composite) shareContentPanel.getChildren()[2]);

				for (int i = 0; i < _collections.length; i++) {
					IActionFilter actionFilter =
								      (IActionFilter) _collections[i].getAdapter(IActionFilter.class);
				}
			}

			private void setEnabled(Composite composite) {
				// People mode enables the combo, every child of the panel and the stack itself;
				// public mode disables them. Either way the Share button is recomputed, so
				// choosing public enables it even with no picks.
				if (sharePeopleButton.getSelection()) {
					if (_peopleOrGroupCombo != null) {
						_peopleOrGroupCombo.setEnabled(true);
					}
					for (int i = 0; i < composite.getChildren().length; i++) {
						composite.getChildren()[i].setEnabled(true);
					}

					shareContentPanel.setEnabled(true);

					// Toggle the Share button.
					Button sb = getButton(IDialogConstants.OK_ID);
					sb.setEnabled(shouldContinueShare());

				} else if (_shareWithPublicRadioButton.getSelection()) {
					if (_peopleOrGroupCombo != null) {
						_peopleOrGroupCombo.setEnabled(false);
					}
					for (int i = 0; i < composite.getChildren().length; i++) {
						composite.getChildren()[i].setEnabled(false);
					}

					shareContentPanel.setEnabled(false);

					// Toggle the Share button.
					Button sb = getButton(IDialogConstants.OK_ID);
					sb.setEnabled(shouldContinueShare());

				}
			}
		};

		sharePeopleButton.addSelectionListener(selectionListener);
		_shareWithPublicRadioButton.addSelectionListener(selectionListener);

		return c;
	}

	/**
	 * Builds the person panel as three rows: readers, editors and owners. Each row has a label, a
	 * red error label, a person picker spanning three columns and three rows, and a recent-shares
	 * button. The rows differ only in which fields they use.
	 */
	private Composite createPeopleShareComposite(final Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.marginWidth = 0;
		c.setLayout(gl);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(c, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		label.setLayoutData(gridData);
		label.setText(UIMessages.CollectionShareDialog_Share_Access_Readers);
		// Starts empty. shouldAcceptPersonProposal fills it when a pick is refused, and the next
		// accepted pick clears it.
		_shareErrorLabel = new Label(c, SWT.NONE);
		GridData errorLabelgridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData.horizontalSpan = 3;
		errorLabelgridData.horizontalIndent = 5;
		errorLabelgridData.verticalIndent = 12;
		_shareErrorLabel.setLayoutData(errorLabelgridData);
		FontData fontData = JFaceResources.getDialogFont().getFontData()[0];
		String fontName = fontData.getName();
		_shareErrorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareErrorLabel.setText("");

		// The pickers search the first collection's server.
		_peopleQuickFind = new QuickFindWidget(c, _collections[0].getServer().getServerUrl(), true);
		GridData quickFindGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData.horizontalSpan = 3;
		quickFindGridData.verticalSpan = 3;
		quickFindGridData.widthHint = 380;
		quickFindGridData.minimumWidth = 380;
		// Mac gets 80 pixels of picker height instead of 60.
		if (PlatformUtil.isMac()) {
			quickFindGridData.heightHint = 80;
			quickFindGridData.minimumHeight = 80;
		} else {
			quickFindGridData.heightHint = 60;
			quickFindGridData.minimumHeight = 60;
		}
		_peopleQuickFind.setLayoutData(quickFindGridData);

		_peopleQuickFind.addQuickFindListener(new QuickFindListener() {

			@Override
			public void proposalCollected() {
				// A pick has been completed in the picker, so any open recent-shares popup is
				// closed.
				if (_recentShareRoot != null && !_recentShareRoot.isDisposed()) {
					_recentShareRoot.close();
				}
			}

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {

				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.USER_DN);

				// A refused pick stays visible for 2000 ms beside the error message. A UIJob then
				// removes it on the UI thread, provided the picker still exists.
				if (!shouldAcceptPersonProposal(userDn, _shareErrorLabel)) {
					UIJob uiJob = new UIJob("") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_peopleQuickFind.isDisposed()) {
								_peopleQuickFind.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule(2000);

				} else {
					// Clears an earlier refusal message once a valid pick is added. The disposal
					// check covers the dialog closing in between.
					if (!_shareErrorLabel.isDisposed() && _shareErrorLabel.getText().length() > 0) {
						_shareErrorLabel.setText("");
					}
				}

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				// Recomputed on every add and remove, so the Share button follows the current set
				// of picks.
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		// Opens the recent-shares popup for this row; the adapter adds the chosen users to
		// _peopleQuickFind.
		Button peopleHistoryButton = new Button(c, SWT.NONE);
		GridData buttonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		buttonLayoutData.horizontalSpan = 1;
		buttonLayoutData.verticalSpan = 3;
		buttonLayoutData.horizontalIndent = 8;
		peopleHistoryButton.setLayoutData(buttonLayoutData);
		peopleHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		peopleHistoryButton.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		peopleHistoryButton.addSelectionListener(new ShareHistorySelectionAdapter(_peopleQuickFind));

		// The button has only an image, so its accessible name is set to the hint text for screen
		// readers.
		peopleHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		// Authors
		Label editLabel = new Label(c, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		editLabel.setLayoutData(gridData);
		editLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);
		// Editors row: same layout and rules as readers, but using _shareErrorLabel2 and
		// _peopleQuickFind2.
		_shareErrorLabel2 = new Label(c, SWT.NONE);
		GridData errorLabelgridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData2.horizontalSpan = 3;
		errorLabelgridData2.horizontalIndent = 5;
		errorLabelgridData2.verticalIndent = 12;
		_shareErrorLabel2.setLayoutData(errorLabelgridData2);
		FontData fontData2 = JFaceResources.getDialogFont().getFontData()[0];
		String fontName2 = fontData2.getName();
		_shareErrorLabel2.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareErrorLabel2.setText("");

		_peopleQuickFind2 = new QuickFindWidget(c, _collections[0].getServer().getServerUrl(), true);
		GridData quickFindGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData2.horizontalSpan = 3;
		quickFindGridData2.verticalSpan = 3;
		quickFindGridData2.widthHint = 380;
		quickFindGridData2.minimumWidth = 380;
		if (PlatformUtil.isMac()) {
			quickFindGridData2.heightHint = 80;
			quickFindGridData2.minimumHeight = 80;
		} else {
			quickFindGridData2.heightHint = 60;
			quickFindGridData2.minimumHeight = 60;
		}
		_peopleQuickFind2.setLayoutData(quickFindGridData2);

		_peopleQuickFind2.addQuickFindListener(new QuickFindListener() {

			@Override
			public void proposalCollected() {
				if (_recentShareRoot != null && !_recentShareRoot.isDisposed()) {
					_recentShareRoot.close();
				}
			}

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {

				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.USER_DN);

				// Same refusal rule as the readers row, reported in this row's own label.
				if (!shouldAcceptPersonProposal(userDn, _shareErrorLabel2)) {

					UIJob uiJob = new UIJob("") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_peopleQuickFind2.isDisposed()) {
								_peopleQuickFind2.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule(2000);
				} else {
					if (!_shareErrorLabel2.isDisposed() && _shareErrorLabel2.getText().length() > 0) {
						_shareErrorLabel2.setText("");
					}
				}

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		// Kept in a field, unlike the readers button; its popup feeds the editors picker.
		_shareAuthorsHistoryButton = new Button(c, SWT.NONE);
		GridData shareAuthorsHistoryButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		shareAuthorsHistoryButtonLayoutData.horizontalSpan = 1;
		shareAuthorsHistoryButtonLayoutData.verticalSpan = 3;
		shareAuthorsHistoryButtonLayoutData.horizontalIndent = 8;
		_shareAuthorsHistoryButton.setLayoutData(shareAuthorsHistoryButtonLayoutData);
		_shareAuthorsHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		_shareAuthorsHistoryButton.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);

		_shareAuthorsHistoryButton.addSelectionListener(new ShareHistorySelectionAdapter(_peopleQuickFind2));

		_shareAuthorsHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		// Owners
		Label ownerLabel = new Label(c, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		ownerLabel.setLayoutData(gridData);
		ownerLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Owners);
		// Owners row, using the third error label and the third picker.
		_shareErrorLabel3 = new Label(c, SWT.NONE);
		GridData errorLabelgridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData3.horizontalSpan = 3;
		errorLabelgridData3.horizontalIndent = 5;
		errorLabelgridData3.verticalIndent = 12;
		_shareErrorLabel3.setLayoutData(errorLabelgridData3);
		FontData fontData3 = JFaceResources.getDialogFont().getFontData()[0];
		String fontName3 = fontData3.getName();
		_shareErrorLabel3.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareErrorLabel3.setText("");

		_peopleQuickFind3 = new QuickFindWidget(c, _collections[0].getServer().getServerUrl(), true);
		GridData quickFindGridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData3.horizontalSpan = 3;
		quickFindGridData3.verticalSpan = 3;
		quickFindGridData3.widthHint = 380;
		quickFindGridData3.minimumWidth = 380;
		if (PlatformUtil.isMac()) {
			quickFindGridData3.heightHint = 80;
			quickFindGridData3.minimumHeight = 80;
		} else {
			quickFindGridData3.heightHint = 60;
			quickFindGridData3.minimumHeight = 60;
		}
		_peopleQuickFind3.setLayoutData(quickFindGridData3);

		_peopleQuickFind3.addQuickFindListener(new QuickFindListener() {
			
			@Override
			public void proposalCollected() {
				if (_recentShareRoot != null && !_recentShareRoot.isDisposed()) {
					_recentShareRoot.close();
				}
			}

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {

				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.USER_DN);
				// An owner pick is refused on the same terms, so a collection owner or the current
				// user cannot be added at this level either.
				if (!shouldAcceptPersonProposal(userDn, _shareErrorLabel3)) {
					UIJob uiJob = new UIJob("") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_peopleQuickFind3.isDisposed()) {
								_peopleQuickFind3.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule(2000);
				} else {
					if (!_shareErrorLabel3.isDisposed() && _shareErrorLabel3.getText().length() > 0) {
						_shareErrorLabel3.setText("");
					}
				}

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		// This popup feeds the owners picker.
		_shareOwnerHistoryButton = new Button(c, SWT.NONE);
		GridData shareOwnerHistoryButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		shareOwnerHistoryButtonLayoutData.horizontalSpan = 1;
		shareOwnerHistoryButtonLayoutData.verticalSpan = 3;
		shareOwnerHistoryButtonLayoutData.horizontalIndent = 8;
		_shareOwnerHistoryButton.setLayoutData(shareOwnerHistoryButtonLayoutData);
		_shareOwnerHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		_shareOwnerHistoryButton.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		_shareOwnerHistoryButton.addSelectionListener(new ShareHistorySelectionAdapter(_peopleQuickFind3));
		_shareOwnerHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		for (int i = 0; i < _collections.length; ++i) {
		}

		return c;
	}
	
	/**
	 * Builds the group panel with the same three rows as the person panel, using group-mode
	 * pickers. No recent-shares button is added, so each picker spans all four columns.
	 */
	private Composite createGroupShareComposite(final Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.marginWidth = 0;
		c.setLayout(gl);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(c, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		label.setLayoutData(gridData);
		label.setText(UIMessages.CollectionShareDialog_Share_Access_Readers);
		
		_shareGroupErrorLabel = new Label(c, SWT.NONE);
		GridData errorLabelgridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData.horizontalSpan = 3;
		errorLabelgridData.horizontalIndent = 5;
		errorLabelgridData.verticalIndent = 12;
		_shareGroupErrorLabel.setLayoutData(errorLabelgridData);
		FontData fontData = JFaceResources.getDialogFont().getFontData()[0];
		String fontName = fontData.getName();
		_shareGroupErrorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareGroupErrorLabel.setText("");

		// MODE_FIND_GROUP makes the picker search groups, and its proposals carry GROUP_DN.
		_groupQuickFind = new QuickFindWidget(c, _collections[0].getServer().getServerUrl(), true, QuickFindWidget.MODE_FIND_GROUP);
		GridData quickFindGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData.horizontalSpan = 4;
		quickFindGridData.verticalSpan = 3;
		quickFindGridData.widthHint = 380;
		quickFindGridData.minimumWidth = 380;
		if (PlatformUtil.isMac()) {
			quickFindGridData.heightHint = 80;
			quickFindGridData.minimumHeight = 80;
		} else {
			quickFindGridData.heightHint = 60;
			quickFindGridData.minimumHeight = 60;
		}
		_groupQuickFind.setLayoutData(quickFindGridData);

		_groupQuickFind.addQuickFindListener(new QuickFindListener() {

			@Override
			public void proposalCollected() {
				if (_recentShareRoot != null && !_recentShareRoot.isDisposed()) {
					_recentShareRoot.close();
				}
			}

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {

				// The group DN goes through the same self and owner check as a person DN, so a
				// group is refused only if its DN collates equal to the current user or to an
				// owner.
				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.GROUP_DN);

				if (!shouldAcceptPersonProposal(userDn, _shareGroupErrorLabel)) {
					UIJob uiJob = new UIJob("") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_groupQuickFind.isDisposed()) {
								_groupQuickFind.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}
					};
					// Same 2000 ms delayed removal as for people.
					uiJob.schedule(2000);

				} else {
					if (!_shareGroupErrorLabel.isDisposed() && _shareGroupErrorLabel.getText().length() > 0) {
						_shareGroupErrorLabel.setText("");
					}
				}

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		// Authors
		Label editLabel = new Label(c, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		editLabel.setLayoutData(gridData);
		editLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);
		
		_shareGroupErrorLabel2 = new Label(c, SWT.NONE);
		GridData errorLabelgridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData2.horizontalSpan = 3;
		errorLabelgridData2.horizontalIndent = 5;
		errorLabelgridData2.verticalIndent = 12;
		_shareGroupErrorLabel2.setLayoutData(errorLabelgridData2);
		FontData fontData2 = JFaceResources.getDialogFont().getFontData()[0];
		String fontName2 = fontData2.getName();
		_shareGroupErrorLabel2.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareGroupErrorLabel2.setText("");

		_groupQuickFind2 = new QuickFindWidget(c, _collections[0].getServer().getServerUrl(), true, QuickFindWidget.MODE_FIND_GROUP);
		GridData quickFindGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData2.horizontalSpan = 4;
		quickFindGridData2.verticalSpan = 3;
		quickFindGridData2.widthHint = 380;
		quickFindGridData2.minimumWidth = 380;
		if (PlatformUtil.isMac()) {
			quickFindGridData2.heightHint = 80;
			quickFindGridData2.minimumHeight = 80;
		} else {
			quickFindGridData2.heightHint = 60;
			quickFindGridData2.minimumHeight = 60;
		}
		_groupQuickFind2.setLayoutData(quickFindGridData2);

		_groupQuickFind2.addQuickFindListener(new QuickFindListener() {

			@Override
			public void proposalCollected() {
				if (_recentShareRoot != null && !_recentShareRoot.isDisposed()) {
					_recentShareRoot.close();
				}
			}

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {

				// Editors row of groups, with the same check written into the second group error
				// label.
				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.GROUP_DN);

				if (!shouldAcceptPersonProposal(userDn, _shareGroupErrorLabel2)) {

					UIJob uiJob = new UIJob("") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_groupQuickFind2.isDisposed()) {
								_groupQuickFind2.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule(2000);
				} else {
					if (!_shareGroupErrorLabel2.isDisposed() && _shareGroupErrorLabel2.getText().length() > 0) {
						_shareGroupErrorLabel2.setText("");
					}
				}

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		// Owners
		Label ownerLabel = new Label(c, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		ownerLabel.setLayoutData(gridData);
		ownerLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Owners);
		_shareGroupErrorLabel3 = new Label(c, SWT.NONE);
		GridData errorLabelgridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData3.horizontalSpan = 3;
		errorLabelgridData3.horizontalIndent = 5;
		errorLabelgridData3.verticalIndent = 12;
		_shareGroupErrorLabel3.setLayoutData(errorLabelgridData3);
		FontData fontData3 = JFaceResources.getDialogFont().getFontData()[0];
		String fontName3 = fontData3.getName();
		_shareGroupErrorLabel3.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
		_shareGroupErrorLabel3.setText("");

		_groupQuickFind3 = new QuickFindWidget(c, _collections[0].getServer().getServerUrl(), true, QuickFindWidget.MODE_FIND_GROUP);
		GridData quickFindGridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData3.horizontalSpan = 4;
		quickFindGridData3.verticalSpan = 3;
		quickFindGridData3.widthHint = 380;
		quickFindGridData3.minimumWidth = 380;
		if (PlatformUtil.isMac()) {
			quickFindGridData3.heightHint = 80;
			quickFindGridData3.minimumHeight = 80;
		} else {
			quickFindGridData3.heightHint = 60;
			quickFindGridData3.minimumHeight = 60;
		}
		_groupQuickFind3.setLayoutData(quickFindGridData3);

		_groupQuickFind3.addQuickFindListener(new QuickFindListener() {
			
			@Override
			public void proposalCollected() {
				if (_recentShareRoot != null && !_recentShareRoot.isDisposed()) {
					_recentShareRoot.close();
				}
			}

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {

				String userDn = (String) contentProposal.getContentData().getData(CoreMetaModel.GROUP_DN);
				if (!shouldAcceptPersonProposal(userDn, _shareGroupErrorLabel3)) {
					UIJob uiJob = new UIJob("") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (!_groupQuickFind3.isDisposed()) {
								_groupQuickFind3.removeProposal(contentProposal);
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule(2000);
				} else {
					if (!_shareGroupErrorLabel3.isDisposed() && _shareGroupErrorLabel3.getText().length() > 0) {
						_shareGroupErrorLabel3.setText("");
					}
				}

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		for (int i = 0; i < _collections.length; ++i) {
		}

		return c;
	}
	
	/**
	 * Returns false and writes a message into the given label when the DN collates equal to the
	 * current user or to any collection owner. Otherwise it returns true and leaves the label
	 * unchanged. The self check runs first, so a current user who is also an owner gets the self
	 * message.
	 */
	private boolean shouldAcceptPersonProposal(String peopleString, Label shareErrorLabel) {
		boolean shouldAccept = true;
		
		CollatorDelegate delegate = new CollatorDelegate(true);
		// CollatorDelegate compares by collation rather than by String.equals, and a new instance
		// is made on each call.
		boolean currentUser = delegate.equals(this.currentUserDN, peopleString);
		
		if(currentUser){
			
			// The _2 message variants are used when more than one collection is being shared.
			shareErrorLabel.setText(_collections.length > 1 ? UIMessages.DocumentShareDialog3_Self_Not_Allowed_2 : UIMessages.DocumentShareDialog3_Self_Not_Allowed);
			shouldAccept = false;
		} else{
			if(documentOwnersDN != null){
				Iterator it = documentOwnersDN.iterator();
				while(it.hasNext()){
					String ownerDn = (String)it.next();
					// Stops at the first matching owner, so only one message is written.
					if(delegate.equals(ownerDn, peopleString)){
						shouldAccept = false;
						shareErrorLabel.setText(_collections.length > 1 ? UIMessages.DocumentShareDialog3_Owner_Not_Allowed_2 : UIMessages.DocumentShareDialog3_Owner_Not_Allowed);
						break;
					}
				}
			} else{
				shouldAccept = true;
			}
		}
		
		return shouldAccept;
	}
	
	
	/**
	 * Builds the community panel with reader, editor and owner rows of component-mode pickers on
	 * _serverUrl, each with a community history button. Unlike the other panels, picks are not
	 * checked against the user or the owners, and the error labels stay local and empty.
	 */
	private Composite createCommnutiesShareComposite(final Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.marginWidth = 0;
		c.setLayout(gl);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(c, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		label.setLayoutData(gridData);
		label.setText(UIMessages.DocumentShareDialog3_Share_Access_Readers);
		Label _shareCommunityErrorLabelTemp = new Label(c, SWT.NONE);
		GridData errorLabelgridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData.horizontalSpan = 3;
		errorLabelgridData.horizontalIndent = 5;
		errorLabelgridData.verticalIndent = 12;
		_shareCommunityErrorLabelTemp.setLayoutData(errorLabelgridData);

		// The last argument is the negated shared-externally flag computed in init, passed on
		// unchanged.
		_communityQuickFind = new QuickFindWidget(c, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, !_sharedExt);
		GridData quickFindGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData.horizontalSpan = 3;
		quickFindGridData.verticalSpan = 3;
		quickFindGridData.widthHint = 360;
		quickFindGridData.minimumWidth = 360;
		_communityQuickFind.setLayoutData(quickFindGridData);

		// Only the Share button is updated here; there is no refusal step and no popup closing.
		_communityQuickFind.addQuickFindListener(new QuickFindListener() {
			@Override
			public void proposalAdded(final QContentProposal contentProposal) {
				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		Button communityHistoryButton = new Button(c, SWT.NONE);
		GridData buttonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		buttonLayoutData.horizontalSpan = 1;
		buttonLayoutData.verticalSpan = 3;
		buttonLayoutData.horizontalIndent = 8;
		communityHistoryButton.setLayoutData(buttonLayoutData);
		communityHistoryButton.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		communityHistoryButton.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		// Uses a separate history adapter that takes the dialog shell, the picker, the server URL
		// and the same negated flag.
		communityHistoryButton.addSelectionListener(new ShareCommunitiesHistorySelectionAdapter(getShell(),
				_communityQuickFind, _serverUrl, !_sharedExt));

		communityHistoryButton.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		// Authors
		Label editLabel = new Label(c, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		editLabel.setLayoutData(gridData);
		editLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Editors);
		Label _shareCommunityErrorLabelTemp2 = new Label(c, SWT.NONE);
		GridData errorLabelgridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData2.horizontalSpan = 3;
		errorLabelgridData2.horizontalIndent = 5;
		errorLabelgridData2.verticalIndent = 12;
		_shareCommunityErrorLabelTemp2.setLayoutData(errorLabelgridData2);

		// The editors row mirrors the readers row.
		_communityQuickFind2 = new QuickFindWidget(c, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, !_sharedExt);
		GridData quickFindGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData2.horizontalSpan = 3;
		quickFindGridData2.verticalSpan = 3;
		quickFindGridData2.widthHint = 360;
		quickFindGridData2.minimumWidth = 360;
		_communityQuickFind2.setLayoutData(quickFindGridData2);

		_communityQuickFind2.addQuickFindListener(new QuickFindListener() {

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {
				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		Button historyButton2 = new Button(c, SWT.NONE);
		GridData historyButton2LayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyButton2LayoutData.horizontalSpan = 1;
		historyButton2LayoutData.verticalSpan = 3;
		historyButton2LayoutData.horizontalIndent = 8;
		historyButton2.setLayoutData(historyButton2LayoutData);
		historyButton2.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		historyButton2.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		historyButton2.addSelectionListener(new ShareCommunitiesHistorySelectionAdapter(getShell(),
				_communityQuickFind2, _serverUrl, !_sharedExt));
		historyButton2.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		// Owners
		Label ownerLabel = new Label(c, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 1;
		gridData.verticalIndent = 12;
		ownerLabel.setLayoutData(gridData);
		ownerLabel.setText(UIMessages.CollectionShareDialog_Share_Access_Owners);
		Label _shareCommunityErrorLabelTemp3 = new Label(c, SWT.NONE);
		GridData errorLabelgridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		errorLabelgridData3.horizontalSpan = 3;
		errorLabelgridData3.horizontalIndent = 5;
		errorLabelgridData3.verticalIndent = 12;
		_shareCommunityErrorLabelTemp3.setLayoutData(errorLabelgridData3);

		// The owners row mirrors the readers row.
		_communityQuickFind3 = new QuickFindWidget(c, _serverUrl, true, QuickFindWidget.MODE_FIND_COMPONENT, !_sharedExt);
		GridData quickFindGridData3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		quickFindGridData3.horizontalSpan = 3;
		quickFindGridData3.verticalSpan = 3;
		quickFindGridData3.widthHint = 360;
		quickFindGridData3.minimumWidth = 360;
		_communityQuickFind3.setLayoutData(quickFindGridData3);

		_communityQuickFind3.addQuickFindListener(new QuickFindListener() {

			@Override
			public void proposalAdded(final QContentProposal contentProposal) {
				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}

			@Override
			public void proposalRemoved(QContentProposal contentProposal) {

				// Toggle the Share button.
				Button shareBtn = getButton(IDialogConstants.OK_ID);
				shareBtn.setEnabled(shouldContinueShare());
			}
		});

		Button historyButton3 = new Button(c, SWT.NONE);
		GridData historyButton3LayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		historyButton3LayoutData.horizontalSpan = 1;
		historyButton3LayoutData.verticalSpan = 3;
		historyButton3LayoutData.horizontalIndent = 8;
		historyButton3.setLayoutData(historyButton3LayoutData);
		historyButton3.setImage(UiPlugin.getImage("ICON_COMMUNITIES"));
		historyButton3.setToolTipText(UIMessages.CollectionShareDialog_Recent_Share_Hint);
		historyButton3.addSelectionListener(new ShareCommunitiesHistorySelectionAdapter(getShell(),
				_communityQuickFind3, _serverUrl, !_sharedExt));
		historyButton3.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = UIMessages.CollectionShareDialog_Recent_Share_Hint;
			}
		});

		return c;
	}

	/**
	 * Share starts disabled and is enabled only through shouldContinueShare calls from the picker
	 * and radio listeners. It is the default button.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		Button shareButton = createButton(parent, IDialogConstants.OK_ID, UIMessages.CollectionShareDialog_Share, true);
		shareButton.setEnabled(false);

		createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}
	
	
	/**
	 * Returns whether there is anything to share: either the public option is
	 * selected or at least one person, group or community has been picked.
	 */
	private boolean shouldContinueShare() {

		// Each picker's data is taken as a Map of picks, and a null map counts as empty. Example:
		// with public off, one group-editor pick gives true; with public off and all nine maps
		// empty, the result is false.
		boolean shareAsPublic = _shareWithPublicRadioButton.getSelection(); 
        
		Map peopleCollaborators = _peopleQuickFind.getData() != null ? (Map) _peopleQuickFind.getData() : null;
		Map authorsData = _peopleQuickFind2.getData() != null ? (Map) _peopleQuickFind2.getData() : null;
		Map ownersData = _peopleQuickFind3.getData() != null ? (Map) _peopleQuickFind3.getData() : null;
		
		Map communityCollaborators = _communityQuickFind.getData() != null ? (Map) _communityQuickFind.getData() : null;
		Map communityAuthorsData = _communityQuickFind2.getData() != null ? (Map) _communityQuickFind2.getData() : null;
		Map communityOwnerData = _communityQuickFind3.getData() != null ? (Map) _communityQuickFind3.getData() : null;
		
		Map groupReadersData = _groupQuickFind.getData() != null ? (Map) _groupQuickFind.getData() : null;
		Map groupAuthorsData = _groupQuickFind2.getData() != null ? (Map) _groupQuickFind2.getData() : null;
		Map groupOwnersData = _groupQuickFind3.getData() != null ? (Map) _groupQuickFind3.getData() : null;
		
		boolean hasReaders = peopleCollaborators != null && peopleCollaborators.size() > 0;
		boolean hasAuthors = authorsData != null && authorsData.size() > 0;
		boolean hasCommunityReaders = communityCollaborators != null && communityCollaborators.size() > 0;
		boolean hasOwners = ownersData != null && ownersData.size() > 0;
		boolean hasGroupReaders = groupReadersData != null && groupReadersData.size() > 0;
		boolean hasGroupAuthors = groupAuthorsData != null && groupAuthorsData.size() > 0;
		boolean hasGroupOwners = groupOwnersData != null && groupOwnersData.size() > 0;
		boolean hasCommunityAuthors = communityAuthorsData != null && communityAuthorsData.size() > 0;
		boolean hasCommunityOwners = communityOwnerData != null && communityOwnerData.size() > 0;
		
		return shareAsPublic || hasReaders || hasAuthors || hasCommunityReaders || hasOwners || hasGroupReaders
				|| hasGroupAuthors || hasGroupOwners || hasCommunityAuthors || hasCommunityOwners;
	}

	/**
	 * Sets visibility to true on each collection that is not already public, reporting progress in
	 * units of 100 per collection. An error from any call shows a message and ends the loop, so
	 * collections already processed stay public while later ones are left as they were.
	 */
	private void makePublic(IProgressMonitor monitor) {

		if (monitor != null) {
			// One collection begins a task of 100 units; N collections begin one of N*100.
			if (_collections.length == 1) {
				monitor.beginTask(NLS.bind(UIMessages.CollectionShareDialog_TaskName1,
										_collections[0].getLabel()), 100);
			} else if (_collections.length > 1) {
				monitor.beginTask(UIMessages.CollectionShareDialog_TaskName2,
									_collections.length * 100);
			}
		}
		try {
			for (int i = 0; i < _collections.length; i++) {
				if (monitor.isCanceled()) {
					return;
				}
				// An already public collection counts its full 100 units at once, and no call is
				// made.
				if (CollectionShareUtil.isPublic(_collections[i])) {
					if (monitor != null) {
						monitor.worked(100);
					}
				} else {
					if (monitor != null) {
						// For a changed collection the units are 20 before the update, 40 after it
						// and 40 after sync, adding up to 100.
						monitor.worked(20);
					}
					monitor.setTaskName(NLS.bind(
							UIMessages.CollectionShareDialog_TaskName1, _collections[i].getLabel()));

					String serverUrl = _collections[i].getServer().getServerUrl();
					// A fresh session is opened for each collection from the stored entry for its
					// server URL.
					ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
					TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
							server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
						
					
					IDocumentCollectionExtension collectionService = serviceSession
							.getDocumentService().getAdapter(
									IDocumentCollectionExtension.class);
					
					
					// The update carries only the collection id and visibility true; no other
					// collection properties are sent.
					ServiceData serviceData = new ServiceData();
					serviceData.setData(CoreMetaModel.COLLECTION_ID, _collections[i]
							.getServiceData().getData(
									CoreMetaModel.COLLECTION_ID));
					serviceData.setData(CoreMetaModel.COLLECTION_VISIBILITY, Boolean.TRUE);
					collectionService.updateCollection(serviceData);
					
					if (monitor != null) {
						monitor.worked(40);
					}
					// Resyncs the local node by path so that views reflect the new visibility.
					_collections[i].sync(IConcreteNode.BY_PATH);
					if (monitor != null) {
						monitor.worked(40);
					}
				}
			}
		}
		catch (ServerDisconnectedException sde) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									sde.getLocalizedMessage()), true);
			return;
		}
		catch (final BusinessLogicException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title, null,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), e.getDetailsMessage(), true);
			return;
		} catch (final LoginFailedException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		} catch (final ServiceInternalException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		}
	}
	
	
	/**
	 * Collects all picks, may ask the user to confirm sharing private collections with public
	 * communities, then performs the share in a progress dialog and closes. Returning early leaves
	 * the dialog open with its picks intact.
	 */
	@Override
	protected void okPressed() {
		
		// Every picker map and text is read here on the UI thread, because the runnable below may
		// run on another thread and must not touch widgets.
		boolean shareAsPublic = _shareWithPublicRadioButton.getSelection(); 
        
		Map peopleCollaborators;
		Map authorsData;
		Map ownersData;
		
		Map orgGroupCollaborators;
		Map peopleGroupCollaborators;
		Map groupOwnersData;
		
		Map communityCollaborators;
		Map communityAuthorsData;
		Map communityOwnerData;
		
		final Map communityMembers;

		if(_peopleQuickFind.getData() != null){
			peopleCollaborators = (Map)_peopleQuickFind.getData();
		} else{
			peopleCollaborators = null;
		}
		
		if(_peopleQuickFind2.getData() != null){
			authorsData = (Map)_peopleQuickFind2.getData();
		} else{
			authorsData = null;
		}
		
		if(_peopleQuickFind3.getData() != null){
			ownersData = (Map)_peopleQuickFind3.getData();
		} else{
			ownersData = null;
		}
		
		if(_groupQuickFind.getData() != null){
			peopleGroupCollaborators = (Map)_groupQuickFind.getData();
		} else{
			peopleGroupCollaborators = null;
		}
		
		if(_groupQuickFind2.getData() != null){
			orgGroupCollaborators = (Map)_groupQuickFind2.getData();
		} else{
			orgGroupCollaborators = null;
		}
		
		if(_groupQuickFind3.getData() != null){
			groupOwnersData = (Map)_groupQuickFind3.getData();
		} else{
			groupOwnersData = null;
		}
		
		if(_communityQuickFind.getData() != null){
			communityCollaborators = (Map)_communityQuickFind.getData();
		} else{
			communityCollaborators = null;
		}
		
		if(_communityQuickFind2.getData() != null){
			communityAuthorsData = (Map)_communityQuickFind2.getData();
		} else{
			communityAuthorsData = null;
		}
		
		if(_communityQuickFind3.getData() != null ){
			communityOwnerData = (Map)_communityQuickFind3.getData();
		} else{
			communityOwnerData = null;
		}
		
		// The picker texts are what the user left in each field. Validation later drops map
		// entries whose names no longer appear in them.
		String peopleCollaboratorsEmail = _peopleQuickFind.getText();
		String authorsDataEmail = _peopleQuickFind2.getText();
		String ownersDataEmail = _peopleQuickFind3.getText();
		
		String peopleGroupCollaboratorsEmail = _groupQuickFind.getText();
		String orgGroupCollaboratorsEmail = _groupQuickFind2.getText();
		String groupOwnersDataEmail = _groupQuickFind3.getText();
		
		String communityCollaboratorsEmail = _communityQuickFind.getText();
		String communityAuthorsDataEmail = _communityQuickFind2.getText();
		String communityOwnerDataEmail = _communityQuickFind3.getText();

		
		boolean isPublicCommunityDetected = false;
		// serverVersion is only ever "3.0" or "4.0", so this test comes down to whether any
		// community was picked at any level.
		if ((((serverVersion == "3.0") || (serverVersion == "4.0")) 
				&& ((communityCollaborators != null && !communityCollaborators.isEmpty())
				|| (communityAuthorsData != null && !communityAuthorsData.isEmpty()) 
				|| (communityOwnerData != null && !communityOwnerData.isEmpty())))) {
			
			boolean isPrivateCollectionDetected = false;

			String serverUrl = _collections[0].getServer().getServerUrl();
			
			ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
			TDServiceSession serviceSession = null;
			
			try {
				
				serviceSession = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
						server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
				
				// Merges the three community maps. A community picked at several levels under the
				// same key is looked up only once, since later maps overwrite that key.
				communityMembers = new HashMap();
				if (communityCollaborators != null) {
					communityMembers.putAll(communityCollaborators);
				}
				if (communityAuthorsData != null) {
					communityMembers.putAll(communityAuthorsData);
				}
				if (communityOwnerData != null) {
					communityMembers.putAll(communityOwnerData);
				}
				boolean publicCom = false;
				for (Iterator it = communityMembers.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					ServiceData serviceData = (ServiceData) entry.getValue();
					final String communityId = (String) serviceData.getData(ComponentMetaModel.COMPONENT_ID);
					final IComponentService componentService = serviceSession.getComponentService();
					
					
					// Looks up each picked community by its COMPONENT_ID through callWithDynParam
					// with a TRUE parameter. This means one server call per community until a
					// public one is found.
					ServiceData data = (ServiceData) componentService.callWithDynParam(new Object[] {Boolean.TRUE}, new IDynParamCaller() {
						public Object execute(IService service)
								throws BusinessLogicException, LoginFailedException, ServiceInternalException,
								ServerDisconnectedException {
							return componentService.getComponentById(communityId);
						}
					});
					
					// The visibility flag is unboxed, and the loop stops at the first public
					// community in iteration order. For example, communities in the order private,
					// public, private need two lookups.
					publicCom = (Boolean)data.getData(ComponentMetaModel.COMPONENT_VISIBILITY);
					if (publicCom) {
						isPublicCommunityDetected = true;
						break;
					}
				}
				
				// A collection counts as private if CollectionShareUtil does not report it as
				// public; one such collection is enough.
				for (int i = 0; i < _collections.length; i++) {
					if (!CollectionShareUtil.isPublic(_collections[i])) {
						isPrivateCollectionDetected = true;
						break;
					}
				}
				
				// Only the combination of a public community and a private collection needs
				// confirmation. The message wording depends on whether one or several collections
				// are shared, and declining returns with the dialog still open.
				if (isPublicCommunityDetected && isPrivateCollectionDetected) {
					// open dialog
					MessageDlg.setPersonality("SHARE");

					boolean answer = MessageDlg.openConfirm(getShell(),
										UIMessages.Files_Dialog_Title,
										(_collections.length == 1) ?
										UIMessages.CollectionShareDialog_ShareWith_Public_Communities :
										UIMessages.CollectionShareDialog_ShareWith_Public_Communities_Multiple);
					if (!answer) {
						return;
					}
				}		

			}
			catch (ServerDisconnectedException sde) {
				// A failure during the check shows a message and returns before any share is
				// attempted, leaving the dialog open.
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
									NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
										sde.getLocalizedMessage()));
				return;
			}
			catch (final BusinessLogicException e) {
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
									NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
										e.getLocalizedMessage()));
				return;
			} catch (final LoginFailedException e) {
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
									NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
										e.getLocalizedMessage()));
				return;
			} catch (final ServiceInternalException e) {
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
									NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
										e.getLocalizedMessage()));
				return;
			}
		}
		
		// isPublicCommunityDetected is assigned more than once, so a final copy is needed for the
		// anonymous runnable.
		final boolean isAccessToPublicCommunity = isPublicCommunityDetected;
		ProgressMonitorDlg pmd = new ProgressMonitorDlg(getShell());
		pmd.setPersonality("SHARE");	
		
		//IRunnableContext to display the ProgressMonitorDlg when one of the Share buttons is pressed.

		final IRunnableWithProgress pmdRunnable = new IRunnableWithProgress() {
			public void run(final IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
				// UNKNOWN shows indeterminate progress while validation and role assignment run.
				monitor.beginTask(UIMessages.CollectionShareDialog_TaskName4, IProgressMonitor.UNKNOWN);
				
				// Public mode ignores all picks. Otherwise the nine maps are validated and sent
				// together.
				if (shareAsPublic) {
					makePublic(monitor);
				} else {
					// Each validator returns null when nothing remains at that level, and that
					// null is passed through to AssignRoles unchanged.
					ServiceData[] readerServiceData = validateUserMemberMap(peopleCollaborators, peopleCollaboratorsEmail);
					ServiceData[] readerGroupServiceData = validateGroupMemberMap(peopleGroupCollaborators, peopleGroupCollaboratorsEmail);
					ServiceData[] authorsServiceData = validateUserMemberMap(authorsData, authorsDataEmail);
					ServiceData[] authorsGroupServiceData = validateGroupMemberMap(orgGroupCollaborators, orgGroupCollaboratorsEmail);
					ServiceData[] ownerServiceData = validateUserMemberMap(ownersData, ownersDataEmail);
					ServiceData[] ownersGroupServiceData = validateGroupMemberMap(groupOwnersData, groupOwnersDataEmail);
					ServiceData[] readerCommunityServiceData = validateCommunityMemberMap(communityCollaborators, communityCollaboratorsEmail);
					ServiceData[] authorCommunityServiceData = validateCommunityMemberMap(communityAuthorsData, communityAuthorsDataEmail);
					ServiceData[] ownerCommunityServiceData = validateCommunityMemberMap(communityOwnerData, communityOwnerDataEmail);
					// One call per collection assigns all nine role lists at once, together with
					// the public-community flag from the check above.
					AssignRoles(monitor, readerServiceData, readerGroupServiceData, readerCommunityServiceData, authorsServiceData, authorsGroupServiceData, 
							authorCommunityServiceData, ownerServiceData, ownersGroupServiceData, ownerCommunityServiceData, isAccessToPublicCommunity);
				}
			}
		};
		
		try {
			// Checked again so that nothing runs with no picks and no public choice. Under the
			// IRunnableContext convention, the first true forks the runnable off the UI thread and
			// the second makes it cancelable.
			if (shouldContinueShare())
				pmd.run(true, true, pmdRunnable);
			
		} catch (InvocationTargetException e) {
			// Failures raised out of the runnable are logged and reported by dialog. Service errors
			// inside makePublic and AssignRoles are already reported there by dialog.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getTargetException().getLocalizedMessage()));
		} catch (InterruptedException e) {
			// Cancelling the progress run ends up here, and it is only logged.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}

		// Closes the dialog on every path that reaches this line, including after a reported
		// failure or a cancellation.
		super.okPressed();
	}
	
	/**
	 * For each collection, opens a session, assigns all nine role arrays in one call and resyncs
	 * the node by id, with progress of 10, 50 and 40 units per collection. The first service error
	 * shows a message and ends the loop, leaving earlier collections updated.
	 */
	private void AssignRoles(IProgressMonitor monitor, ServiceData[] readerServiceData, ServiceData[] readerGroupServiceData, 
			ServiceData[] readerCommunityServiceData, ServiceData[] authorsServiceData, ServiceData[] authorsGroupServiceData, 
			ServiceData[] authorCommunityServiceData, ServiceData[] ownerServiceData, ServiceData[] ownersGroupServiceData, 
			ServiceData[] ownerCommunityServiceData, boolean isAccessToPublicCommunity) {
		try {
			for (int i = 0; i < _collections.length; i++) {
				
				if (monitor != null) {
					// Cancellation is checked only between collections, so a call already in
					// progress completes.
					if (monitor.isCanceled()) {
						return;
					}
					monitor.setTaskName(NLS.bind(
						UIMessages.CollectionShareDialog_TaskName3, _collections[i].getLabel()));
					monitor.worked(10);
				}
				
				String serverUrl = _collections[i].getServer().getServerUrl();
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				String sourceCollectionUuid = _collections[i].getUUID();

				
				TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
						server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
				
				IDocumentCollectionExtension docCollectionService = serviceSession.getDocumentService().getAdapter(IDocumentCollectionExtension.class);
				
				docCollectionService.assignRolesToCollection(sourceCollectionUuid, 
						readerServiceData, readerGroupServiceData, readerCommunityServiceData, 
						authorsServiceData, authorsGroupServiceData, authorCommunityServiceData, 
						ownerServiceData, ownersGroupServiceData, ownerCommunityServiceData, isAccessToPublicCommunity);
				
				if (monitor != null) {
					monitor.worked(50);
				}
				// Resyncs by id, whereas makePublic syncs by path.
				_collections[i].sync(IConcreteNode.BY_ID);
				if (monitor != null) {
					monitor.worked(40);
				}
			}
		}
		catch (ServerDisconnectedException sde) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									sde.getLocalizedMessage()), true);
			return;
		}
		catch (final BusinessLogicException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		} catch (final LoginFailedException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		} catch (final ServiceInternalException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		}
		
	}

	/**
	 * Turns a person picker map, keyed by USER_DN, into the array sent to the server after
	 * dropping entries the user erased from the text. Returns null for a null or empty map, or
	 * when every entry is dropped.
	 */
	private ServiceData[] validateUserMemberMap(final Map membersMap, String peopleString){
		ServiceData[] serviceDataArray = null;
		
		if(membersMap != null && membersMap.size() > 0){
			// The returned array is rebuilt after the removals below, so it holds only the entries
			// still named in the text. The removals also shrink the caller's map.
			serviceDataArray = (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
			for(int i = 0; i < serviceDataArray.length; i++){
				// The check is a substring search: a name counts as present if it appears anywhere
				// in the text. Example: picks Ann Lee and Carl with the text "Ann Lee" leave only
				// Ann Lee, and a pick named Ann would also be kept.
				if(peopleString.lastIndexOf((String)serviceDataArray[i].getData(CoreMetaModel.USER_NAME)) == -1){
					membersMap.remove((String)serviceDataArray[i].getData(CoreMetaModel.USER_DN));
				}
				
				// When the pick has an e-mail address, that address must also appear in the text.
				// A pick without one is judged on its name alone.
				String mail = (String)serviceDataArray[i].getData(CoreMetaModel.USER_EMAIL);
				
				if(mail != null){
					if(peopleString.lastIndexOf(mail) == -1){
						membersMap.remove((String)serviceDataArray[i].getData(CoreMetaModel.USER_DN));
					}
				}
			}
			serviceDataArray = membersMap.isEmpty() ? null : (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
			return serviceDataArray;
		} else{
			serviceDataArray = null;
		}
		
		return serviceDataArray;
	}

	/**
	 * Works like validateUserMemberMap for group pickers keyed by GROUP_DN. Returns null for a
	 * null or empty map, or when every entry is dropped.
	 */
	private ServiceData[] validateGroupMemberMap(final Map membersMap, String peopleString){
		ServiceData[] serviceDataArray = null;
		
		if(membersMap != null && membersMap.size() > 0){
			// As with users, the array is rebuilt after the removals, so removed groups are left
			// out of the result. Only the group name is checked against the text. There is no e-mail
			// step for groups.
			serviceDataArray = (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
			for(int i = 0; i < serviceDataArray.length; i++){
				if(peopleString.lastIndexOf((String)serviceDataArray[i].getData(CoreMetaModel.GROUP_NAME)) == -1){
					membersMap.remove((String)serviceDataArray[i].getData(CoreMetaModel.GROUP_DN));
				}
			}
			serviceDataArray = membersMap.isEmpty() ? null : (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
			return serviceDataArray;
		}
		
		return serviceDataArray;
	}
	
	/**
	 * Community picks are not checked against the text. The map values are returned as an array,
	 * or null when the map is null or empty.
	 */
	private ServiceData[] validateCommunityMemberMap(final Map membersMap, String peopleString){
		ServiceData[] serviceDataArray = null;
		
		if(membersMap != null && membersMap.size() > 0){
			serviceDataArray = (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
		}
		
		return serviceDataArray;
	}
	
	/**
	 * Shares every collection with one role, opening a session per collection. Community picks go
	 * through createCommunityShare and other picks through shareCollection with user and group
	 * arrays. Progress is 10, 50 and 40 units per collection, and the first service error shows a
	 * message and stops the loop.
	 */
	private void createShare(IProgressMonitor monitor, final Map membersMap, final Map gmap, String peopleString, String groupsString,
			RoleEnum role, String shareMessage, boolean isCommunityShare, boolean isFromDnChange) {
		
		try {
			for (int i = 0; i < _collections.length; i++) {
				
				if (monitor != null) {
					if (monitor.isCanceled()) {
						return;
					}
					
					// Readers get task name 5, while contributor and manager both get task name 6.
					// Any other role leaves the task name null.
					String taskNameString = null;
					if (role.equals(RoleEnum.READER_ROLE)) {
						taskNameString = NLS.bind(
								UIMessages.CollectionShareDialog_TaskName5, _collections[i].getLabel());
					}
					else if (role.equals(RoleEnum.CONTRIBUTOR_ROLE)) {
						taskNameString = NLS.bind(
								UIMessages.CollectionShareDialog_TaskName6, _collections[i].getLabel());
					}
					else if (role.equals(RoleEnum.MANAGER_ROLE)) {
						taskNameString = NLS.bind(
								UIMessages.CollectionShareDialog_TaskName6, _collections[i].getLabel());
					}
					monitor.setTaskName(taskNameString);
					monitor.worked(10);
				}
				
				String serverUrl = _collections[i].getServer().getServerUrl();
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				String sourceCollectionUuid = _collections[i].getUUID();

			
				TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
						server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
				
				
				IDocumentCollectionExtension docCollectionService = serviceSession.getDocumentService().getAdapter(IDocumentCollectionExtension.class);
				
				// The common share record holds the collection UUID, its creator DN as share
				// owner, and the role string.
				ServiceData shareServiceData = new ServiceData();
				shareServiceData.setData(CoreMetaModel.SHARE_DOCUMENT_ID, sourceCollectionUuid);
				shareServiceData.setData(CoreMetaModel.SHARE_OWNER_DN, _collections[i].getCreatorDN());
				shareServiceData.setData(CoreMetaModel.ROLE_TYPE, role.getRole());
				
				ServiceData usersServiceData[] = null;
				ServiceData orgsServiceData[] = null;
				
				
				// Community mode sends every map value without filtering, so membersMap must not
				// be null here.
				if (isCommunityShare) {
					final ServiceData comServiceData[] = (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
					
					docCollectionService.createCommunityShare(sourceCollectionUuid, comServiceData, shareServiceData, false);
					
				} else {
					
					if ((gmap != null) && (gmap.size() > 0)) {
						orgsServiceData = (ServiceData[])gmap.values().toArray(new ServiceData[gmap.size()]);
						for(int index = 0; index < orgsServiceData.length; index++){
							if(groupsString.lastIndexOf((String)orgsServiceData[index].getData(CoreMetaModel.GROUP_NAME)) == -1){
								membersMap.remove((String)orgsServiceData[index].getData(CoreMetaModel.GROUP_DN));
							}
						}
						
						String[] orgGroupDns = (String[]) gmap.keySet().toArray(new String[gmap.size()]);
					} 
					
					if ((membersMap != null) && (membersMap.size() > 0)) {
						// The array is taken before the name and e-mail checks remove DNs from
						// the map, so it still holds every picked user.
						usersServiceData = (ServiceData[])membersMap.values().toArray(new ServiceData[membersMap.size()]);
						// Applies the same name and e-mail text check as validateUserMemberMap.
						for(int index = 0; index < usersServiceData.length; index++){
							if(peopleString.lastIndexOf((String)usersServiceData[index].getData(CoreMetaModel.USER_NAME)) == -1){
								membersMap.remove((String)usersServiceData[index].getData(CoreMetaModel.USER_DN));
							}
							
							String mail = (String)usersServiceData[index].getData(CoreMetaModel.USER_EMAIL);
							
							if(mail != null){
								if(peopleString.lastIndexOf(mail) == -1){
									membersMap.remove((String)usersServiceData[index].getData(CoreMetaModel.USER_DN));
								}
							}
						}
						
						final List listOfUserDns = new ArrayList();
						final String[] userDns = (String[]) membersMap.keySet().toArray(new String[membersMap.size()]);
						for (int idx = 0; idx < userDns.length; ++idx) {
							if (!new CollatorDelegate(true).equals(server.getUserDomain(), userDns[idx])) {
								listOfUserDns.add(userDns[idx]);
							}
						}
						final String[] userDnsTrimmed = (String[]) listOfUserDns.toArray(new String[0]);
					}
					
					// usersServiceData and orgsServiceData stay null when their maps were null or
					// empty, and three empty maps fill the last arguments.
					docCollectionService.shareCollection(sourceCollectionUuid, usersServiceData, orgsServiceData, shareServiceData,
							new HashMap(), new HashMap(), new HashMap());
				}
				
				if (monitor != null) {
					monitor.worked(50);
				}
				// Resyncs by path after each collection, as makePublic does.
				_collections[i].sync(IConcreteNode.BY_PATH);
				if (monitor != null) {
					monitor.worked(40);
				}
			}
		}
		catch (ServerDisconnectedException sde) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									sde.getLocalizedMessage()), true);
			return;
		}
		catch (final BusinessLogicException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		} catch (final LoginFailedException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		} catch (final ServiceInternalException e) {
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(getShell(), UIMessages.Files_Dialog_Title,
								NLS.bind(UIMessages.DocumentShareDialog_Share_Failed,
									e.getLocalizedMessage()), true);
			return;
		}

	}
}
