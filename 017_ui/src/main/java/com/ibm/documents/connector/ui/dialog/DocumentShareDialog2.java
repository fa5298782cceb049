/*
 * Builds a dialog that shares one or more documents with users chosen in a quick-find widget, with
 * read or edit access and an optional message. For a single document it also shows the document's
 * privacy state, loads its current shares in a background job, and offers a checkbox that updates
 * the document's propagation flag on the server straight away. Each background job stores its
 * result in a field, and a UI job scheduled from the job's done listener reads that field on the
 * display thread. Pressing Share opens a new service session per document and creates the shares
 * in array order, stopping at the first failure.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.ui.view.UserProposal;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
 * Works on the _documents array fixed by init; every widget that later methods read is created in
 * createDialogArea, so okPressed depends on that having run first.
 */
public class DocumentShareDialog2 extends QDialog {

	/**
	 * Set only by init, which guarantees a non-null, non-empty array, so _documents[0] exists in
	 * every method below.
	 */
	private Document[] _documents;
	/**
	 * Shares of the single document. The share details job writes this and its UI job reads it. It
	 * stays null until a fetch succeeds and is not cleared when a later fetch fails, so an earlier
	 * result can remain.
	 */
	private ServiceData[] _documentShares;
	/**
	 * Recently shared users, written by the popup's background job and read on the UI thread;
	 * stays null while no lookup has succeeded.
	 */
	private ServiceData[] _documentShareUsers;
	/**
	 * Holds the chosen recipients; okPressed reads both its data map and its text.
	 */
	private QuickFindWidget _quickFind;
	/**
	 * Created only when exactly one document is shared, so it stays null for several documents.
	 */
	private Button _allowShareBtn;
	/**
	 * Index 0 is read access and index 1 is edit access; okPressed maps the selected index to a
	 * permission.
	 */
	private Combo _shareAccessCombo;
	private Text _messageTxt;

	/**
	 * The single-document constructors wrap the document in a one-element array so the rest of the
	 * class only deals with arrays.
	 */
	public DocumentShareDialog2(Shell parentShell, Document document) {
		super(parentShell);
		init(new Document[] { document });
	}

	public DocumentShareDialog2(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document document) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(new Document[] { document });
	}

	public DocumentShareDialog2(Shell parentShell, Document[] documents) {
		super(parentShell);
		// The array goes to init as given and the dialog keeps that same array, not a copy.
		init(documents);
	}

	public DocumentShareDialog2(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document[] documents) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(documents);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		// Four-column grid: header rows span all four, the quick-find widget takes three, and the
		// help and recent share icons stack in the fourth.
		GridLayout gl = new GridLayout(4, false);
		gl.marginTop = 8;
		gl.marginBottom = 8;
		gl.marginLeft = 8;
		gl.marginRight = 8;
		container.setLayout(gl);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// A single document gets a status header, its current shares and a details link; several
		// documents get only fixed instruction text.
		if (_documents.length == 1) {
			final CLabel label = new CLabel(container, SWT.WRAP);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			label.setLayoutData(gd);
			// Label: Document Share.
			String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
			label.setFont(JFaceResources.getFontRegistry().getBold(fontName));			
			// Picks the header from visibility and share rank. Hidden with rank 0 is private,
			// hidden with rank above 0 is shared, visible with rank 0 is public, and anything else
			// is public and shared. For example, visible with rank 3 reaches the last branch and
			// binds 3 into its message. The casts expect both values to be present with these
			// types.
			if (((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() == false&&
				((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() == 0) {
				label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
				label.setText(UIMessages.DocumentShareDialog2_Private);
			} else if (((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() == false&&
					((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() > 0) {
				label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
				label.setText(NLS.bind(UIMessages.DocumentShareDialog_Instruction, (Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)));
			} else if (((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() == true&&
					((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() == 0) {
				label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
				label.setText(UIMessages.DocumentShareDialog2_Public);
			} else {
				label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
				label.setText(NLS.bind(UIMessages.DocumentShareDialog2_Public_Shared, (Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)));
			}

			// Starts with a loading indicator and pending text, which stay until the share details
			// job reports back.
			final CLabel shareDetailsLabel = new CLabel(container, SWT.WRAP);
			gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 3;
			shareDetailsLabel.setLayoutData(gd);
			shareDetailsLabel.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
			shareDetailsLabel.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);
			shareDetailsLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
			
			final Link shareDetailsLink = new Link(container, SWT.NONE);
			shareDetailsLink.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
			shareDetailsLink.setText("<A>" + UIMessages.DocumentShareDialog2_View_Details + "</A>"); //$NON-NLS-1$

			// Fetches the document's shares off the UI thread through a new session on the
			// document's server. Caught failures open an error dialog and the job still returns
			// OK, so the done listener runs the same way after success or a caught failure.
			final Job loadShareDetails = new Job("Loading Share Details") {

				@Override
				public IStatus run(IProgressMonitor monitor) {
					IStatus status = Status.OK_STATUS;

					Document document = _documents[0];
					String serverUrl = document.getServer().getServerUrl();
					String documentId = document.getUUID();

					try {
						// The server entry looked up by the document's URL supplies the user,
						// password, auth module, personality and transport for the session.
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
						IDocumentShareExtension documentShareExtension = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
								server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
								.getDocumentService().getAdapter(IDocumentShareExtension.class);
						_documentShares = documentShareExtension.getShare(documentId);
					} catch (ServerDisconnectedException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
					} catch (ServiceInternalException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
					} catch (LoginFailedException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
					} catch (BusinessLogicException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, 
								NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), true);
					}

					return status;
				}
				
			};
			
			// done runs on the job's thread, so the widget updates go through a UIJob that runs on
			// the display thread.
			loadShareDetails.addJobChangeListener(new JobChangeAdapter() {

				@Override
				public void done(IJobChangeEvent event) {
					UIJob uiJob = new UIJob("") {

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							// The dialog can close before the fetch ends, and calling a disposed
							// widget throws, so the update is skipped.
							if (shareDetailsLabel.isDisposed() || shareDetailsLink.isDisposed())
								return Status.OK_STATUS;
							// null means no fetch has succeeded, so the label and link are hidden,
							// the same as when there are no shares.
							if (_documentShares == null) {
								shareDetailsLabel.setVisible(false);
								shareDetailsLink.setVisible(false);
							} else if (_documentShares.length != 0) {
								shareDetailsLabel.setVisible(true);
								shareDetailsLink.setVisible(true);

								// Joins the user names with "; " and then cuts off the final
								// separator: names A and B build "A; B; " and display "A; B". The
								// length is non-zero in this branch, so the cut never goes below
								// zero.
								StringBuffer sb = new StringBuffer();
								for (int i = 0; i < _documentShares.length; i++) {
									sb.append(((String)_documentShares[i].getData(CoreMetaModel.SHARE_WITH_USER_NAME))).append("; ");
								}
								shareDetailsLabel.setImage(null);
								shareDetailsLabel.setText(sb.substring(0, sb.length() - "; ".length()));
							} else {
								// No share
								shareDetailsLabel.setVisible(false);
								shareDetailsLink.setVisible(false);
							}
							
							return Status.OK_STATUS;
						}
						
					};
					uiJob.schedule();
				}
				
			});
			
			loadShareDetails.schedule();
			
			// Opens the details dialog modally. After it closes, reads visibility, rank and
			// propagation from the document's service data again to refresh the header and
			// checkbox, then reschedules the share load. _allowShareBtn exists here because this
			// branch runs only for a single document.
			shareDetailsLink.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					DocumentShareDetailsDialog dialog = new DocumentShareDetailsDialog(getShell(), _documents[0]);
					dialog.open();
					if (((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() == false&&
						((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() == 0) {
						label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"));
						label.setText(UIMessages.DocumentShareDialog2_Private);
					} else if (((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() == false&&
							((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() > 0) {
						label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
						label.setText(NLS.bind(UIMessages.DocumentShareDialog_Instruction, (Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)));
					} else if (((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() == true&&
							((Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() == 0) {
						label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
						label.setText(UIMessages.DocumentShareDialog2_Public);
					} else {
						label.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"));
						label.setText(NLS.bind(UIMessages.DocumentShareDialog2_Public_Shared, (Integer)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)));
					}
					_allowShareBtn.setSelection(((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPAGATION)).booleanValue());

					// Scheduling the same job again is how the share list refreshes; its done
					// listener posts a new UI update each time.
					loadShareDetails.schedule();
				}

			});
			
			Label label1 = new Label(container, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			gd.verticalIndent = 8;
			label1.setLayoutData(gd);			
			label1.setText(UIMessages.DocumentShareDialog2_ShareWith_Single);
		} else {
			// With several documents no per-document state is loaded, and no propagation checkbox
			// is created later.
			CLabel label = new CLabel(container, SWT.WRAP);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			label.setLayoutData(gd);
			// Label: Document Share.
			String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
			label.setFont(JFaceResources.getFontRegistry().getBold(fontName));								
			label.setText(UIMessages.DocumentShareDialog2_Multiple_Instruction);

			Label label1 = new Label(container, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			gd.verticalIndent = 12;
			label1.setLayoutData(gd);			
			label1.setText(UIMessages.DocumentShareDialog2_ShareWith_Multiple);			
		}
		
		// Proposals are looked up on the first document's server, even when several documents are
		// shared.
		_quickFind = new QuickFindWidget(container, _documents[0].getServer().getServerUrl(), true);
		// Spans three columns and three rows, with a minimum of 360 by 100, leaving the fourth
		// column for the two icon labels.
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 3;
		gd.verticalSpan = 3;
		gd.widthHint = 360;
		gd.minimumWidth = 360;
		gd.heightHint = 100;
		gd.minimumHeight = 100;
		_quickFind.setLayoutData(gd);

		Label imageLabel = new Label(container, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		imageLabel.setLayoutData(gd);
		imageLabel.setImage(UiPlugin.getImage("HELP"));
		imageLabel.setToolTipText(UIMessages.DocumentShareDialog2_ShareWith_Hint);

		// The variable is reused for a second icon label under the help icon, in the same fourth
		// column.
		imageLabel = new Label(container, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		imageLabel.setLayoutData(gd);
		imageLabel.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));
		imageLabel.setToolTipText(UIMessages.DocumentShareDialog2_Recent_Share_Hint);

        // Each click opens a new application-modal popup that lists up to five recently shared
        // users, each with a link that adds or removes them in the quick-find widget.
        imageLabel.addMouseListener(new MouseAdapter() {
			// Kept as a field of the listener so the Escape handler and the close listener created
			// in the same click can reach this popup.
			private Shell _root;
			@Override
			public void mouseUp(MouseEvent e){
				_root = new Shell(SWT.APPLICATION_MODAL | SWT.BORDER);
				_root.setSize(280, 180);
				_root.setLocation(e.display.getCursorLocation());
				// Tests whether the popup's top-right corner, placed at the cursor, fits on the
				// display, and if not opens the popup to the left. For example, cursor x 1800 on a
				// 1920-wide display gives corner x 2080, which is outside, so the popup moves to x
				// 1520. Only that corner is tested, so vertical placement is never adjusted.
				Point spot = new Point(e.display.getCursorLocation().x + _root.getSize().x, e.display.getCursorLocation().y);
				if(!e.display.getBounds().contains(spot)){
				     _root.setLocation(new Point(e.display.getCursorLocation().x - _root.getSize().x, e.display.getCursorLocation().y));
				}				
				_root.setBackgroundMode(SWT.INHERIT_DEFAULT);
				_root.setBackground(_root.getDisplay().getSystemColor(SWT.COLOR_WHITE));
				GridLayout gl = new GridLayout(3, false);
				_root.setLayout(gl);
				
				// Heading that shows the loading indicator until the user lookup finishes. It
				// spans two of the popup's three columns, and the share icon takes the third.
				final CLabel label = new CLabel(_root, SWT.WRAP);
				GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
				gd.horizontalSpan = 2;
				gd.widthHint = 240;
				gd.minimumWidth = 240;				
				label.setLayoutData(gd);
				label.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
				label.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);				

				Label recentShare = new Label(_root, SWT.NONE);
				gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
				recentShare.setLayoutData(gd);
				recentShare.setImage(UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"));

				// Three columns so each user row is a name label, a vertical separator and an add
				// or remove link.
				final Composite composite = new Composite(_root, SWT.NONE);
				gl = new GridLayout(3, false);
				gl.marginTop = 0;
				gl.marginBottom = 0;
				gl.marginLeft = 0;
				gl.marginRight = 0;
				gl.marginHeight = 0;
				gl.marginWidth = 0;
				composite.setLayout(gl);
				gd = new GridData(GridData.FILL_BOTH);
				gd.horizontalSpan = 3;
				composite.setLayoutData(gd);

				// Same pattern as the share details job, but it asks the user service for recently
				// shared users. Caught failures show an error and the job still returns OK.
				Job loadShareUsers = new Job("Loading Share Users") {

					@Override
					protected IStatus run(IProgressMonitor monitor) {
						IStatus status = Status.OK_STATUS;
						
						try {
							String serverUrl = _documents[0].getServer().getServerUrl();
							ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
							IUserShareExtension userShareExtension = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
									server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
									.getUserService().getAdapter(IUserShareExtension.class);
							_documentShareUsers = userShareExtension.getMyShareUsers();
						} catch (ServerDisconnectedException e) {
							MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
									NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
						} catch (ServiceInternalException e) {
							MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
									NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
						} catch (LoginFailedException e) {
							MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
									NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), true);
						} catch (BusinessLogicException e) {
							MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, 
									NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), true);
						}
						
						return status;
					}
					
				};
				
				loadShareUsers.addJobChangeListener(new JobChangeAdapter() {

					@Override
					public void done(IJobChangeEvent event) {
						UIJob uiJob = new UIJob("") {

							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								// Load recently shared users.
								String serverUrl = _documents[0].getServer().getServerUrl();
								
								// Skips the update if the popup was closed before the lookup
								// finished.
								if (label.isDisposed() || composite.isDisposed())
									return Status.OK_STATUS;
								// Both branches replace the loading indicator with the heading
								// text; users are listed only after a successful fetch.
								if (_documentShareUsers == null) {
									label.setImage(null);
									label.setText(UIMessages.DocumentShareDialog2_Recent_Share);	
								} else {
									label.setImage(null);
									label.setText(UIMessages.DocumentShareDialog2_Recent_Share);
									
									// Shows at most five users, in the order the service returned
									// them.
									for (int i = 0; i < _documentShareUsers.length && i < 5; i++) {
										GridData gd;
										CLabel userLabel = new CLabel(composite, SWT.NONE);
										gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
										gd.horizontalSpan = 1;
										gd.horizontalIndent = 24;
										// Only the first row gets a vertical indent of 8. It is
										// set on all three widgets of the row so they stay
										// aligned.
										if (i == 0)
											gd.verticalIndent = 8;
										userLabel.setLayoutData(gd);
										userLabel.setText((String)_documentShareUsers[i].getData(CoreMetaModel.USER_NAME));
										
										// Compares the server's user domain with the user's DN
										// through CollatorDelegate: a match gets the private
										// library image and anything else gets the personal
										// library image.
										ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
										if (new CollatorDelegate(true).equals(server.getUserDomain(), (String)_documentShareUsers[i].getData(CoreMetaModel.USER_DN))) {
											userLabel.setImage(UiPlugin.getImage("PRIVATE_LIBRARY"));
										} else {
											userLabel.setImage(UiPlugin.getImage("PERSONAL_LIBRARY"));
										}
										
										Label linkDivider = new Label(composite, SWT.SEPARATOR | SWT.VERTICAL);
										gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
										gd.heightHint = 12;
										gd.minimumHeight = 12;
										if (i == 0)
											gd.verticalIndent = 8;
										linkDivider.setLayoutData(gd);
										
										final Link addUser = new Link(composite, SWT.NONE);
										gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
										if (i == 0)
											gd.verticalIndent = 8;
										addUser.setLayoutData(gd);
										// The initial link text depends on whether quick find
										// already holds this user as a proposal, so users already
										// chosen start with Remove.
										if (_quickFind.hasProposal(new UserProposal(_documentShareUsers[i], true))) {
											addUser.setText("<A>" + UIMessages.DocumentShareDialog2_Remove_User + "</A>"); //$NON-NLS-1$
										} else {
											addUser.setText("<A>" + UIMessages.DocumentShareDialog2_Add_User + "</A>"); //$NON-NLS-1$			
										}
										// The user's service data is stored on the link itself, so
										// the listener reads it back from the widget instead of
										// capturing the loop index.
										addUser.setData(_documentShareUsers[i]);
										addUser.addSelectionListener(new SelectionAdapter() {

											@Override
											public void widgetSelected(SelectionEvent e) {
												// Toggles the user in quick find and flips the link
												// text to match. The relayout is needed because the
												// new text can have a different width.
												if (_quickFind.hasProposal(new UserProposal(((ServiceData)addUser.getData()), true))) {
													_quickFind.removeProposal(new UserProposal(((ServiceData)addUser.getData()), true));
													addUser.setText("<A>" + UIMessages.DocumentShareDialog2_Add_User + "</A>"); //$NON-NLS-1$			
												} else {
													_quickFind.addProposal(new UserProposal(((ServiceData)addUser.getData()), true));
													addUser.setText("<A>" + UIMessages.DocumentShareDialog2_Remove_User + "</A>"); //$NON-NLS-1$
												}
												composite.layout();
											}

										});
										
									}
									composite.layout();
								}
								
								return Status.OK_STATUS;
							}
							
						};
						uiJob.schedule();
					}
				
				});
				loadShareUsers.schedule();

				// Escape closes the popup, and clearing detail and doit cancels the traversal
				// itself.
				_root.addListener(SWT.Traverse, new Listener() {
					public void handleEvent(Event event) {
						switch (event.detail) {
							case SWT.TRAVERSE_ESCAPE:
								_root.close();
								event.detail = SWT.TRAVERSE_NONE;
								event.doit = false;
								break;
							default:
								break;
						}
					}
				});
				
				// Clicking the popup's own share icon closes it.
				recentShare.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e){
							_root.close();
					}
				});
				
				_root.open();
			}
        });


        
		Label label1 = new Label(container, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		gd.verticalIndent = 12;
		label1.setLayoutData(gd);
		label1.setText(UIMessages.DocumentShareDialog2_Share_Access);

		// Read-only, so only the two entries can be chosen; index 0, read access, is preselected.
		_shareAccessCombo = new Combo(container, SWT.READ_ONLY);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		_shareAccessCombo.setLayoutData(gd);
		_shareAccessCombo.add(UIMessages.DocumentShareDialog2_Share_Access_Readers, 0);
		_shareAccessCombo.add(UIMessages.DocumentShareDialog2_Share_Access_Editors, 1);
		_shareAccessCombo.select(0);
		
		
		// Message caption in one column, with a greyed-out, disabled "optional" hint across the
		// other three.
		label1 = new Label(container, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 1;
		gd.verticalIndent = 12;
		label1.setLayoutData(gd);
		label1.setText(UIMessages.DocumentShareDialog_ShareWith_Message);
		
		label1 = new Label(container, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 3;
		gd.verticalIndent = 12;
		label1.setLayoutData(gd);
		label1.setText(UIMessages.Optional);
		label1.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		label1.setEnabled(false);

		// Free text sent as the share summary; okPressed leaves it out when it is empty.
		_messageTxt = new Text(container, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		gd.heightHint = 80;
		gd.minimumHeight = 80;
		_messageTxt.setLayoutData(gd);

		// The propagation checkbox exists only for a single document.
		if (_documents.length == 1) {
			_allowShareBtn = new Button(container, SWT.CHECK);
			_allowShareBtn.setText(UIMessages.DocumentShareDialog_Allow_Share);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			_allowShareBtn.setLayoutData(gd);

			// Starts from the document's propagation flag and is enabled only when the document's
			// action filter reports EDIT_ENABLE as true.
			_allowShareBtn.setSelection(((Boolean)_documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPAGATION)).booleanValue());
			IActionFilter filter = (IActionFilter)_documents[0].getAdapter(IActionFilter.class);
			if (filter.testAttribute(_documents[0], "EDIT_ENABLE", Boolean.toString(true))) {
				_allowShareBtn.setEnabled(true);
			} else {
				_allowShareBtn.setEnabled(false);
			}
			
			// Writes the new flag into the service data first, sends the whole service data
			// through updateDocument, then syncs the document. On a caught failure it puts back
			// the previous value.
			_allowShareBtn.addSelectionListener(new SelectionAdapter() {
	
				@Override
				public void widgetSelected(SelectionEvent e) {
					Button btn = (Button)e.getSource();
					boolean selection = btn.getSelection();
					Object previous = _documents[0].getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPAGATION);
					boolean updated = false;
					_documents[0].getServiceData().setData(DocumentMetaModel.DOCUMENT_PROPAGATION, new Boolean(selection));
					
					// Update propagation.
					try {
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_documents[0].getServer().getServerUrl());
						TDServiceManager.getTDServiceManager().createSession(_documents[0].getServer().getServerUrl(), server.getUserId(), server.getPassword(), 
								server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
								.getDocumentService().updateDocument(_documents[0].getServiceData());
						// updated is set as soon as the server accepts the update, so the rollback
						// below runs only when the session or the update step fails.
						updated = true;
						_documents[0].sync(IConcreteNode.BY_PATH);
					} catch (ServerDisconnectedException ex) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentShareDialog_Allow_Share_Failed, ex.getLocalizedMessage()));
					} catch (ServiceInternalException ex) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentShareDialog_Allow_Share_Failed, ex.getLocalizedMessage()));
					} catch (LoginFailedException ex) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.DocumentShareDialog_Allow_Share_Failed, ex.getLocalizedMessage()));
					} catch (BusinessLogicException ex) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, 
								NLS.bind(UIMessages.DocumentShareDialog_Allow_Share_Failed, ex.getLocalizedMessage()), ex.getDetailsMessage());
					}
					// Rollback: restores the earlier flag in the service data and sets the button
					// to !selection, which is its state before the click.
					if (!updated) {
						_documents[0].getServiceData().setData(DocumentMetaModel.DOCUMENT_PROPAGATION, previous);
						btn.setSelection(!selection);
					}
				}
				
			});
		}
		
		return container;
	}
	
	/**
	 * Share is the default button under the OK id, so it goes through okPressed; Cancel uses the
	 * standard CANCEL id.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Share.
		createButton(parent, OK, UIMessages.DocumentShareDialog2_Share, true);

		// Cancel.
		createButton(parent, CANCEL, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void okPressed() {
		// Entries are removed by user DN and the remaining keys are passed to createShare as
		// recipients. When the map is null no share is created and the dialog simply closes.
		Map<String, ServiceData> proposalMap = (Map<String, ServiceData>) _quickFind.getData();
		
		if (proposalMap != null) {
			// Documents are shared one at a time, each through its own session. On the first
			// caught failure it shows an error and returns, leaving the dialog open, while
			// documents already processed stay shared.
			for (int i = 0; i < _documents.length; i++) {
				String serverUrl = _documents[i].getServer().getServerUrl();
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				String documentId = _documents[i].getUUID();
				try {
					IDocumentShareExtension documentShareExtension = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), 
							server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
							.getDocumentService().getAdapter(IDocumentShareExtension.class);

					// Share metadata: the document id, the document's creator DN as owner, a
					// single permission and, only if provided, the summary.
					ServiceData shareInfo = new ServiceData();
					shareInfo.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
					shareInfo.setData(CoreMetaModel.SHARE_OWNER_DN, _documents[i].getCreatorDN());
					Vector<PermissionEnum> permission = new Vector<PermissionEnum>();
					// Combo index 1 maps to edit permission and any other index maps to view
					// permission.
					if (_shareAccessCombo.getSelectionIndex() == 1)
						permission.add(PermissionEnum.EDIT_PERMISSON);
					else
						permission.add(PermissionEnum.VIEW_PERMISSON);
					shareInfo.setData(DocumentMetaModel.DOCUMENT_PERMISSION, permission);
					if (_messageTxt.getText().length() > 0)
						shareInfo.setData(CoreMetaModel.SHARE_SUMMARY, _messageTxt.getText());
					
					// Copies the values to an array first, so entries can be removed from the map
					// inside the loop without disturbing it.
					ServiceData[] userInfo = proposalMap.values().toArray(new ServiceData[proposalMap.size()]);
					String shareUsers = _quickFind.getText();
					
					// Drops a user whose name no longer occurs anywhere in the quick-find text,
					// and also a user with an email that does not occur there. A user whose name
					// matches can still be removed by the email check. The test is a plain
					// substring search, so the name "Ann" also counts as present in "Anna".
					// Removals change the map itself, so they carry over to later documents in the
					// outer loop.
					for (int j = 0; j < userInfo.length; j++) {
						if ((shareUsers.lastIndexOf((String)userInfo[j].getData(CoreMetaModel.USER_NAME))) == -1)
							proposalMap.remove((String)userInfo[j].getData(CoreMetaModel.USER_DN));

						String email = (String)userInfo[j].getData(CoreMetaModel.USER_EMAIL);
						if (email != null) {
							if ((shareUsers.lastIndexOf(email)) == -1)
								proposalMap.remove((String)userInfo[j].getData(CoreMetaModel.USER_DN));
						}
					}
					
					// The recipients are the map keys left after the filtering. The local document
					// is then synced.
					documentShareExtension.createShare(documentId, proposalMap.keySet().toArray(new String[proposalMap.size()]), shareInfo);
					_documents[i].sync(IConcreteNode.BY_PATH);
				} catch (ServerDisconnectedException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));		
					return;
				} catch (ServiceInternalException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
					return;
				} catch (LoginFailedException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()));
					return;
				} catch (BusinessLogicException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, 
							NLS.bind(UIMessages.DocumentShareDialog_Share_Failed, e.getLocalizedMessage()), e.getDetailsMessage());
					return;
				}	
			}
		}
		// Reached when the map is null or every document was shared without a caught failure, and
		// closes the dialog.
		super.okPressed();
	}


	/**
	 * Rejects a null array with NullPointerException and an empty one with
	 * IllegalArgumentException, so every other method can read _documents[0]. The array's elements
	 * are not checked.
	 */
	private void init(Document[] documents) {
		if (documents == null)
			throw new NullPointerException();
		if (documents.length == 0)
			throw new IllegalArgumentException();

		_documents = documents;
	}
	
}
