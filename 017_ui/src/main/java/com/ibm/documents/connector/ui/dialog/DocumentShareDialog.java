/*
 * Shows who a document is shared with and lets the user share it, remove shares and toggle whether
 * others may reshare it, with each change sent to the server at once. The constructors store the
 * document through init, which rejects null, so that createDialogArea can build the widgets around
 * it. Each action handler opens a fresh session from the ConfigurationRegistry entry for the
 * document's server URL, calls the share extension or document service, then reloads the share
 * table and syncs the document. Listeners on the table selection and the quick find widget enable
 * or disable the buttons, using the document's IActionFilter for permission checks.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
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
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.view.DocumentShareTableView;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.documents.connector.ui.view.QContentProposal;
import com.ibm.documents.connector.ui.view.QuickFindListener;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Dialog listing the shares of a document and allowing to share or unshare it.
 */
public class DocumentShareDialog extends QDialog {

	/**
	 * The document being shared; it is set once by init, never null afterwards, and read by every
	 * handler built in createDialogArea.
	 */
	private Document _document;

	/**
	 * @param shell
	 * @param doc
	 */
	public DocumentShareDialog(Shell shell, Document doc) {
		// Both constructors route through init, so a null document fails here before any widget
		// code dereferences it.
		super(shell);

		init(doc, null);
	}

	/**
	 * @param shell
	 * @param title
	 * @param titleImage
	 * @param document
	 */
	public DocumentShareDialog(Shell shell, String title, Image titleImage,
			Document document) {
		// Same as the other constructor but also passes a title and title image to the base
		// dialog.
		super(shell, title, titleImage);
		init(document, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#constrainShellSize()
	 */
	protected void constrainShellSize() {
		super.constrainShellSize();

		// Runs after the base constraint and replaces whatever size it computed with a fixed 520
		// by 500 pixels.
		getShell().setSize(520, 500);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(dialogArea, SWT.NONE);
		// Four equal-width columns. Each full-width row uses horizontalSpan 4, and the button row
		// fills it as send mail (1) + hidden placeholder (2) + unshare (1) = 4.
		GridLayout layout = new GridLayout(4, true);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		/* Instruction */
		final CLabel instructionLabel = new CLabel(composite, SWT.WRAP);
		GridData instructionGd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		instructionGd.horizontalSpan = 4;
		instructionLabel.setLayoutData(instructionGd);

		/* Table of existing shares */
		final DocumentShareTableView shareTableView = new DocumentShareTableView(
				composite, 2);
		GridData shareTableGd = new GridData(GridData.FILL_BOTH);
		shareTableGd.horizontalSpan = 4;
		shareTableView.setLayoutData(shareTableGd);
		/* Start with no selection in the share table. */
		shareTableView.getViewer().setSelection(null);

		/* Email button */
		final Button sendEmailBtn = new Button(composite, SWT.NONE);
		sendEmailBtn.setText(UIMessages.DocumentShareDialog_SendMail);
		sendEmailBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING));
		// Stays disabled until the table selection listener sees a share row selected.
		sendEmailBtn.setEnabled(false);

		Button placeholderBtn = new Button(composite, SWT.NONE);
		GridData placeholderBtnGd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		placeholderBtnGd.horizontalSpan = 2;
		placeholderBtn.setLayoutData(placeholderBtnGd);
		// Invisible but still takes its two grid cells, which pushes the unshare button into the
		// fourth column.
		placeholderBtn.setVisible(false);

		/* Unshare button */
		final Button unshareBtn = new Button(composite, SWT.NONE);
		unshareBtn.setText(UIMessages.DocumentShareDialog_Unshare);
		unshareBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END));
		// Enabled only by the selection listener, and only when the UNSHARE_ENABLE filter test
		// passes.
		unshareBtn.setEnabled(false);

		/* Document share with. */
		Group quickFindGroup = new Group(composite, SWT.NONE);
		quickFindGroup.setText(UIMessages.DocumentShareDialog_ShareWith_Instruction);
		// Four unequal columns inside the group: label (1) + quick find (2) + name card button (1)
		// make one row, and message label (1) + options section (3) make the next.
		GridLayout quickFindLayout = new GridLayout(4, false);
		quickFindLayout.horizontalSpacing = 0;
		quickFindGroup.setLayout(quickFindLayout);
		GridData quickFindGd = new GridData(GridData.FILL_HORIZONTAL);
		quickFindGd.horizontalSpan = 4;
		quickFindGd.verticalIndent = 8;
		quickFindGroup.setLayoutData(quickFindGd);

		/* Find label */
		Label shareWithLabel = new Label(quickFindGroup, SWT.NONE);
		shareWithLabel.setText(UIMessages.DocumentShareDialog_ShareWith);
		GridData shareWithLabelGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		shareWithLabelGd.horizontalIndent = 15;
		shareWithLabel.setLayoutData(shareWithLabelGd);

		/* Name find box */
		final QuickFindWidget quickFind = new QuickFindWidget(quickFindGroup,
				_document.getServer().getServerUrl());
		GridData quickFindWidgetGd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		quickFindWidgetGd.horizontalSpan = 2;
		quickFind.setLayoutData(quickFindWidgetGd);

		/* Show name card button */
		final Button showNameCardButton = new Button(quickFindGroup, SWT.NONE);
		showNameCardButton.setImage(UiPlugin.getImage("QUICKR_SHARE_ICON")); //$NON-NLS-1$
		GridData showNameCardButtonGd = new GridData(
				GridData.HORIZONTAL_ALIGN_END);
		showNameCardButtonGd.horizontalIndent = 12;
		showNameCardButton.setLayoutData(showNameCardButtonGd);
		// Enabled only after the quick find widget reports a selected proposal with data.
		showNameCardButton.setEnabled(false);

		/* Message label, shown while the options section is expanded. */
		final Label messageLbl = new Label(quickFindGroup, SWT.NONE);
		messageLbl.setText(UIMessages.DocumentShareDialog_ShareWith_Message);
		GridData messageLabelGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		messageLabelGd.horizontalIndent = 15;
		messageLbl.setLayoutData(messageLabelGd);
		// Starts hidden while the section starts collapsed. The expansion listener flips
		// visibility on each change, so the two stay matched only while these starting states
		// agree.
		messageLbl.setVisible(false);

		/* Options for share with. */
		final Section section = new Section(quickFindGroup, Section.TWISTIE
				| Section.FOCUS_TITLE | Section.COMPACT);
		section.setForeground(getShell().getDisplay().getSystemColor(
				SWT.COLOR_BLUE));
		section.setText(UIMessages.DocumentShareDialog_ShareWith_Options);
		section.setLayout(new GridLayout());
		GridData sectionGd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		sectionGd.horizontalSpan = 3;
		section.setLayoutData(sectionGd);
		
		/* Options for allowed edit user. */
		Composite allowSectionComposite = new Composite(section, SWT.NONE);
		allowSectionComposite.setLayout(new GridLayout());
		allowSectionComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
				
		final Button allowEdit = new Button(allowSectionComposite, SWT.CHECK);
		allowEdit.setText(UIMessages.DocumentShareDialog_ShareWith_Allow_Edit);
		allowEdit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING));

		/* Enter message for share document to whom. */
		final Text messageTxt = new Text(allowSectionComposite, SWT.BORDER
				| SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData messageTxtGd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		messageTxtGd.heightHint = 50;
		messageTxtGd.minimumHeight = 50;
		messageTxt.setLayoutData(messageTxtGd);
		// The checkbox and message text live inside the collapsible section, so their values are
		// read by the share handler even when the section is collapsed.
		section.setClient(allowSectionComposite);

		Button placeholderBtn1 = new Button(quickFindGroup, SWT.NONE);
		placeholderBtn1.setLayoutData(new GridData());
		// Invisible filler that holds the first column so the share button lands in the second
		// column of its row.
		placeholderBtn1.setVisible(false);

		/* Share button */
		final Button shareBtn = new Button(quickFindGroup, SWT.NONE);
		shareBtn.setText(UIMessages.DocumentShareDialog_Share);
		shareBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		shareBtn.setEnabled(false);

		/* Allow user to share doc for other checkbox. */
		final Button allowShareBtn = new Button(composite, SWT.CHECK);
		allowShareBtn.setText(UIMessages.DocumentShareDialog_Allow_Share);
		GridData allowShareBtnGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		allowShareBtnGd.horizontalSpan = 4;
		allowShareBtnGd.verticalIndent = 8;
		allowShareBtn.setLayoutData(allowShareBtnGd);
		// Reflects the document's current propagation flag. The value stored under
		// DOCUMENT_PROPAGATION must be a Boolean, because a null would fail when unboxed here.
		allowShareBtn.setSelection((Boolean) _document.getServiceData()
				.getData(DocumentMetaModel.DOCUMENT_PROPAGATION));

		/* Update information of instruction */
		shareTableView.addContentLoadListener(new IContentLoadListener() {
			// nothing to do before loading
			public void beforeLoad(Object input) {

			}

			public void afterLoad(Object input) {
				// The update is posted to the display thread because afterLoad may be called off
				// it. The disposed check covers a dialog closed before the runnable runs.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!shareTableView.isDisposed()) {
							int shareItemSize = shareTableView.getTable()
									.getItemCount();

							instructionLabel.setImage(UiPlugin
									.getImage("QUICKR_SHARE_ICON")); //$NON-NLS-1$

							// The instruction text carries the current row count. After an unshare
							// that leaves, say, 3 of 5 rows, the reload makes this show 3.
							instructionLabel.setText(NLS.bind(
									UIMessages.DocumentShareDialog_Instruction,
									new Integer(shareItemSize)));
						}
					}
				});
			}
		});
		// Setting the input starts the first load, which fires the listener added just above. That
		// is why the listener is registered before this call.
		shareTableView.setInput(_document);

		/* Sending mail is not implemented yet. */
		sendEmailBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Placeholder handler that only shows an informational message.
				MessageDlg.openInformation(null, "Unimplemented",
						"How do we get mail send. It seems a funciton from server side.");

			}
		});

		/* Showing the name card is not implemented yet. */
		showNameCardButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Placeholder handler that only shows an informational message.
				MessageDlg.openInformation(null, "Unimplemented",
						"Do we have design for name card?");
			}
		});

		/* Delete share permission for selected user. */
		unshareBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The selection can hold several rows. The button is enabled only when the first
				// selected element is a ServiceData, and each row is cast to ServiceData here.
				IStructuredSelection selectedShares = (IStructuredSelection) shareTableView
						.getSelection();

				Iterator it = selectedShares.iterator();

				// Collects the user DN of every selected share, so a single deleteShare call
				// removes all of them.
				Vector userDn = new Vector();
				while (it.hasNext()) {
					ServiceData shareData = (ServiceData) it.next();
					userDn
							.add(shareData
									.getData(CoreMetaModel.SHARE_WITH_USER_DN));
				}

				try {
					// Credentials come from the registry entry for the document's server URL. A
					// session is created for each action rather than kept by the dialog.
					ServerEntry aServerEntry = ConfigurationRegistry
							.getConfigurationRegistry().getServer(
									_document.getServer().getServerUrl());
					IDocumentShareExtension shareExt = TDServiceManager
							.getTDServiceManager().createSession(
									aServerEntry.getUrl(),
									aServerEntry.getUserId(),
									aServerEntry.getPassword(),
									aServerEntry.getAuthModuleId(),
									aServerEntry.getServicePersonality(),
									aServerEntry.getServiceTransport())
							.getDocumentService().getAdapter(
									IDocumentShareExtension.class);
					shareExt.deleteShare(_document.getUUID(),
							(String[]) userDn.toArray(new String[userDn.size()]));
					// Reloading the table refreshes both the rows and, through the load listener,
					// the instruction count. The sync then brings the local document up to date
					// with the server.
					shareTableView.load();

					_document.sync(IConcreteNode.BY_PATH);
				} catch (ServerDisconnectedException e1) {
					// Disconnection, internal and login failures show only the localized message.
					// BusinessLogicException below also passes its details message to the error
					// dialog.
					MessageDlg.openError(getShell(),
							UIMessages.Quickr_Dialog_Title, NLS.bind(
									UIMessages.DocumentShareDialog_Unshare_Failed,
									e1.getLocalizedMessage()));
				} catch (ServiceInternalException e1) {
					MessageDlg.openError(getShell(),
							UIMessages.Quickr_Dialog_Title, NLS.bind(
									UIMessages.DocumentShareDialog_Unshare_Failed,
									e1.getLocalizedMessage()));
				} catch (LoginFailedException e1) {
					MessageDlg.openError(getShell(),
							UIMessages.Quickr_Dialog_Title, NLS.bind(
									UIMessages.DocumentShareDialog_Unshare_Failed,
									e1.getLocalizedMessage()));
				} catch (BusinessLogicException e1) {
					MessageDlg.openError(getShell(),
							UIMessages.Quickr_Dialog_Title, null, NLS
									.bind(
											UIMessages.DocumentShareDialog_Unshare_Failed,
											e1.getLocalizedMessage()), e1
									.getDetailsMessage());
				}
			}
		});

		/* Share document with other users. */
		shareBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The quick find data is a map keyed by user DN, and only the first key returned
				// by its iterator is used for the share.
				Map userMap = (Map) quickFind.getData();

				Set usersDn = userMap.keySet();
				String userDn = null;
				Iterator it = usersDn.iterator();
				userDn = (String) it.next();
				if (userDn != null) {
					String serverUrl = _document.getServer().getServerUrl();
					String docUUID = _document.getUUID();
					try {

						ServerEntry aServerEntry = ConfigurationRegistry
								.getConfigurationRegistry().getServer(
										serverUrl);
						IDocumentShareExtension shareExt = TDServiceManager
								.getTDServiceManager().createSession(
										aServerEntry.getUrl(),
										aServerEntry.getUserId(),
										aServerEntry.getPassword(),
										aServerEntry.getAuthModuleId(),
										aServerEntry.getServicePersonality(),
										aServerEntry.getServiceTransport())
								.getDocumentService().getAdapter(
										IDocumentShareExtension.class);

						// Builds the share request: document id, owner DN taken from the
						// document's creator, a single-element permission list, and an optional
						// summary.
						ServiceData aData = new ServiceData();
						/*
						 * Set share id and owner dn.
						 */
						aData.setData(CoreMetaModel.SHARE_DOCUMENT_ID, docUUID);
						aData.setData(CoreMetaModel.SHARE_OWNER_DN,
								_document.getCreatorDN());
						/*
						 * Set share permission.
						 */
						Vector permission = new Vector();
						// A checked allow-edit box gives EDIT_PERMISSON; otherwise the share is
						// view-only with VIEW_PERMISSON.
						if (allowEdit.getSelection()) {
							permission
									.add(PermissionEnum.EDIT_PERMISSON);
						} else {
							permission
									.add(PermissionEnum.VIEW_PERMISSON);
						}
						aData
								.setData(
										DocumentMetaModel.DOCUMENT_PERMISSION,
										permission);

						/*
						 * Set share summary info.
						 */
						if (messageTxt.getText().length() > 0) {
							aData
									.setData(CoreMetaModel.SHARE_SUMMARY,
											messageTxt.getText());
						}

						/*
						 * Create share user data.
						 */
						if (!new CollatorDelegate().equals(
								aServerEntry.getUserDomain(), userDn)) {
							shareExt.createShare(docUUID, userDn, aData);
						}
						shareTableView.load();

						// Clears the form after a share, so the same proposal is not submitted
						// twice until a new one is chosen.
						showNameCardButton.setEnabled(false);
						shareBtn.setEnabled(false);
						messageTxt.setText("");

						// Brings the local document in line with the server after the share is
						// created.
						_document.sync(IConcreteNode.BY_PATH);

					} catch (ServerDisconnectedException e1) {
						// As in the unshare handler, the first three exception types show the
						// localized message and BusinessLogicException adds its details message.
						MessageDlg
								.openError(
										getShell(),
										UIMessages.Quickr_Dialog_Title,
										NLS
												.bind(
														UIMessages.DocumentShareDialog_Share_Failed,
														e1
																.getLocalizedMessage()));
					} catch (ServiceInternalException e1) {
						MessageDlg
								.openError(
										getShell(),
										UIMessages.Quickr_Dialog_Title,
										NLS
												.bind(
														UIMessages.DocumentShareDialog_Share_Failed,
														e1
																.getLocalizedMessage()));
					} catch (LoginFailedException e1) {
						MessageDlg
								.openError(
										getShell(),
										UIMessages.Quickr_Dialog_Title,
										NLS
												.bind(
														UIMessages.DocumentShareDialog_Share_Failed,
														e1
																.getLocalizedMessage()));
					} catch (BusinessLogicException e1) {
						MessageDlg
								.openError(
										getShell(),
										UIMessages.Quickr_Dialog_Title,
										null,
										NLS
												.bind(
														UIMessages.DocumentShareDialog_Share_Failed,
														e1
																.getLocalizedMessage()),
										e1.getDetailsMessage());
					}
				}
			}
		});

		/* Allow to share document for other users. */
		allowShareBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// The new checkbox state has already been applied by SWT by the time this handler
				// runs.
				boolean propagation = ((Button) e.getSource()).getSelection();
				// The local service data is changed before the server update. If the update
				// does not complete, the local flag and the checkbox are set back to the previous value.
				Object oldPropagation = _document.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_PROPAGATION);
				// Set to true only after updateDocument returns. Any exception before that point,
				// checked or not, leaves it false and triggers the rollback in the finally block.
				boolean updated = false;
				// The whole service data object is what gets sent, so the flag must be changed
				// locally before the updateDocument call.
				_document.getServiceData().setData(
						DocumentMetaModel.DOCUMENT_PROPAGATION,
						new Boolean(propagation));

				try {

					ServerEntry entry = ConfigurationRegistry
							.getConfigurationRegistry().getServer(
									_document.getServer().getServerUrl());
					// Unlike the share handlers, this session uses the document's server URL
					// directly instead of the registry entry's URL, together with the entry's
					// credentials.
					TDServiceManager.getTDServiceManager().createSession(
							_document.getServer().getServerUrl(),
							entry.getUserId(), entry.getPassword(),
							entry.getAuthModuleId(),
							entry.getServicePersonality(),
							entry.getServiceTransport()).getDocumentService()
							.updateDocument(_document.getServiceData());
					updated = true;

					// Runs after updated is set, so a failure in sync does not roll back a flag
					// the server already accepted.
					_document.sync(IConcreteNode.BY_PATH);
				} catch (ServerDisconnectedException e1) {
					MessageDlg
							.openError(
									getShell(),
									UIMessages.Quickr_Dialog_Title,
									NLS
											.bind(
													UIMessages.DocumentShareDialog_Allow_Share_Failed,
													e1.getLocalizedMessage()));
				} catch (ServiceInternalException e1) {
					MessageDlg
							.openError(
									getShell(),
									UIMessages.Quickr_Dialog_Title,
									NLS
											.bind(
													UIMessages.DocumentShareDialog_Allow_Share_Failed,
													e1.getLocalizedMessage()));
				} catch (LoginFailedException e1) {
					MessageDlg
							.openError(
									getShell(),
									UIMessages.Quickr_Dialog_Title,
									NLS
											.bind(
													UIMessages.DocumentShareDialog_Allow_Share_Failed,
													e1.getLocalizedMessage()));
				} catch (BusinessLogicException e1) {
					MessageDlg
							.openError(
									getShell(),
									UIMessages.Quickr_Dialog_Title,
									null,
									NLS
											.bind(
													UIMessages.DocumentShareDialog_Allow_Share_Failed,
													e1.getLocalizedMessage()),
									e1.getDetailsMessage());
				} finally {
					// On failure, both the stored flag and the checkbox go back. Clicking while
					// unchecked gives propagation true, so the box is reset to false.
					if (!updated) {
						_document.getServiceData().setData(
								DocumentMetaModel.DOCUMENT_PROPAGATION,
								oldPropagation);
						allowShareBtn.setSelection(!propagation);
					}
				}
			}

		});

		/*
		 * Toggle the message label when the options section is expanded or
		 * collapsed.
		 */
		section.addExpansionListener(new IExpansionListener() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Flips visibility rather than reading the section's expanded state, so it relies
				// on the label and section starting out in matching states.
				messageLbl.setVisible(!messageLbl.getVisible());
			}

			public void expansionStateChanging(ExpansionEvent e) {
			}
		});

		/*
		 * Listen the event when the entry of quick find widget was changed.
		 */
		quickFind.addQuickFindListener(new QuickFindListener() {
			public void proposalCollecting(String srcName) {
				// While proposals are being gathered for typed text, no user is confirmed, so both
				// actions are disabled.
				showNameCardButton.setEnabled(false);
				shareBtn.setEnabled(false);
			}

			public void proposalSelected(QContentProposal proposal) {
				// A proposal with no data leaves the dialog with no user to share with.
				if (quickFind.getData() == null) {
					showNameCardButton.setEnabled(false);
					shareBtn.setEnabled(false);
				}
				else
				{
					showNameCardButton.setEnabled(true);

					IActionFilter actionFilter = (IActionFilter) _document
							.getAdapter(IActionFilter.class);
					// The name card button depends only on a selection, while sharing also needs
					// the document's SHARE_ENABLE attribute to test true.
					if (actionFilter
							.testAttribute(
									_document,
									"SHARE_ENABLE", //$NON-NLS-1$
									Boolean.toString(true))) {

						shareBtn.setEnabled(true);
						// Moves focus to the share button so the user can confirm the share
						// straight away.
						shareBtn.setFocus();

					} else {
						shareBtn.setEnabled(false);
					}

				}
			}
		});
		/*
		 * Listen the event when the selection of shared table viewer was
		 * changed.
		 */
		shareTableView.getViewer().addSelectionChangedListener(
				new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						// With an empty selection there is nothing to unshare or mail.
						if (event.getSelection().isEmpty()) {
							unshareBtn.setEnabled(false);
							sendEmailBtn.setEnabled(false);
						}
						else if (((IStructuredSelection) event.getSelection())
								.getFirstElement() instanceof ServiceData) {

							// Only ServiceData rows count as shares. Unshare further needs
							// UNSHARE_ENABLE, while send mail is enabled whenever a share row is
							// first in the selection.
							IActionFilter actionFilter = (IActionFilter) _document
									.getAdapter(IActionFilter.class);
							if (actionFilter
									.testAttribute(_document,
											"UNSHARE_ENABLE", //$NON-NLS-1$
											Boolean.toString(true))) {

								unshareBtn.setEnabled(true);

							} else {
								unshareBtn.setEnabled(false);
							}

							sendEmailBtn.setEnabled(true);
						}
						else {
							// A non-empty selection whose first element is not a ServiceData
							// disables both buttons.
							unshareBtn.setEnabled(false);
							sendEmailBtn.setEnabled(false);
						}

					}
				});

		// The reshare checkbox can be changed only when the document's EDIT_ENABLE attribute tests
		// true. This is checked once when the dialog area is built.
		if (((IActionFilter) _document.getAdapter(IActionFilter.class)).
				testAttribute
				(_document, "EDIT_ENABLE", Boolean.toString(true))) { //$NON-NLS-1$
			allowShareBtn.setEnabled(true);
		} else {
			allowShareBtn.setEnabled(false);
		}

		// Returns the inner composite, not the base dialog area, as the dialog's content control.
		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(final Composite parent) {
		/* Create close button. */
		createButton(parent, IDialogConstants.CANCEL_ID,UIMessages.Quickr_Dialog_Button_Close_Text, false);

	}

	/**
	 * @param document
	 * @param draft
	 */
	private void init(Document document, DocumentDraft draft) {
		// Throws on null so that every later _document access can assume a document exists. The
		// draft argument is not used here.
		if (document == null) {
			throw new NullPointerException();
		}
		_document = document;
	}

}
