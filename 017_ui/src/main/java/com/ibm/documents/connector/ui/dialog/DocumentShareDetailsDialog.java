/*
 * Shows and edits the sharing state of one document in a dialog. The dialog has a status label
 * with a privacy icon and share counts, a table of current shares, send-mail and remove buttons
 * and, on some server versions, checkboxes for propagation and external sharing. init stores the
 * document and the current user's DN, which the ownership checks compare against. Removing shares
 * opens a service session, deletes user shares and collection memberships, resyncs the document,
 * reloads the table and rebuilds the label. createButtonBar records starting and edited checkbox
 * flags, and okPressed sends an update only when shouldAllowShare holds and a flag changed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.action.SendMailHandler;
import com.ibm.documents.connector.ui.view.DocumentShareTableView;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.icu.text.NumberFormat;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.progress.UIJob;

/**
 * Document Sharing dialog
 */
public class DocumentShareDetailsDialog extends QDialog {

	/**
	 * The document being shown; init sets it once and rejects null, so every other method can
	 * dereference it.
	 */
	private Document _document;

	/**
	 * Propagation flag as read from the service data when the button bar is built; okPressed
	 * compares it with _newAllowShare to decide whether an update is needed.
	 */
	private boolean _oldAllowShare;
	private boolean _newAllowShare;

	/**
	 * External-sharing flag pair; both start from the document's current value, and only the
	 * confirmation handler on the external-share checkbox changes the new one.
	 */
	private boolean _oldExtShare;
	private boolean _newExtShare;

	/**
	 * DN of the user logged in to the document's server, compared with the document owner DN and
	 * with each share's owner DN.
	 */
	private String _currentUserDn;

	/**
	 * Table of the document's shares; its selection drives the enabled state of the remove and
	 * send-mail buttons.
	 */
	private DocumentShareTableView _shareTableView;

	/**
	 * Both constructors end in init, so a null document throws NullPointerException before any
	 * widget is built.
	 */
	public DocumentShareDetailsDialog(Shell shell, Document document) {
		super(shell);
		init(document);
	}

	public DocumentShareDetailsDialog(Shell shell, String title, Image image,
			Document document) {
		super(shell, title, image);
		init(document);
	}

	/**
	 * Builds a two-column grid: the status label and the share table each span both columns, and
	 * the send-mail and remove buttons share the bottom row. Button listeners and the after-load
	 * focus job are wired here.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super
				.createDialogArea(parent);
	
		final Composite composite = new Composite(container, SWT.NONE);
		GridLayout gl = new GridLayout(2, true);
		gl.marginTop = 8;
		gl.marginBottom = 8;
		gl.marginLeft = 8;
		gl.marginRight = 8;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH
				| GridData.VERTICAL_ALIGN_FILL));
		
		Color labelColor = null;

		IActionFilter filter = (IActionFilter) _document
				.getAdapter(IActionFilter.class);

		final CLabel infoLabel = new CLabel(composite, SWT.WRAP);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		infoLabel.setLayoutData(gd);

		String dialogFontName = JFaceResources.getDialogFont()
				.getFontData()[0].getName();

		// The service data must hold visibility and both rank values, because the casts unbox them
		// and a missing value would throw.
		boolean visibility = (boolean) _document
				.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_VISIBILITY);

		int shareRank = (Integer) _document.getServiceData().getData(
				DocumentMetaModel.DOCUMENT_SHARE_RANK);

		int cshareRank = (Integer) _document.getServiceData().getData(
				DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK);

		// A rank above zero counts as shared. For example, shareRank 3 and cshareRank 0 give
		// bshare true and bcshare false, so the label reports three people and no communities.
		boolean bshare = false;
		boolean bcshare = false;
		if (shareRank > 0) {
			bshare = true;
		}
		if (cshareRank > 0) {
			bcshare = true;
		}

		setInstructionLabel(infoLabel, shareRank, cshareRank, bshare, bcshare,
				bshare || bcshare, visibility);

		// SWT.MULTI lets several shares be selected, so one remove or send-mail click acts on all
		// of them.
		_shareTableView = new DocumentShareTableView(composite, SWT.MULTI);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		int height = 220;
		gd.heightHint = height;
		gd.minimumHeight = height;
		_shareTableView.setLayoutData(gd);
		// Clearing the selection before setting the input keeps the table in step with both
		// buttons, which start disabled.
		_shareTableView.getViewer().setSelection(null);
		_shareTableView.setInput(_document);

		final Button sendEmailBtn = new Button(composite, SWT.NONE);
		sendEmailBtn.setText(UIMessages.DocumentShareDialog_SendMail);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 1;
		sendEmailBtn.setLayoutData(gd);
		// Both buttons stay disabled until the selection listener below finds share rows selected.
		sendEmailBtn.setEnabled(false);

		final Button unshareBtn = new Button(composite, SWT.NONE);
		unshareBtn
				.setText(UIMessages.DocumentShareDetailsDialog_Share_Remove);
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 1;
		unshareBtn.setLayoutData(gd);
		unshareBtn.setEnabled(false);

		_shareTableView.getViewer().addSelectionChangedListener(
				new ISelectionChangedListener() {

					// Recomputes both buttons on each selection change; only rows holding
					// ServiceData count as shares.
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						if (event.getSelection().isEmpty()) {
							// disable the remove and send mail buttons
							unshareBtn.setEnabled(false);
							sendEmailBtn.setEnabled(false);

						} else {
							if (((IStructuredSelection) event.getSelection())
									.getFirstElement() instanceof ServiceData) {
								// determine whether the remove button should
								// become active based on 1. the type of the
								// view containing the document
								// 2. whether the current user owns the
								// selected shares or the document.
								Object[] selections = ((IStructuredSelection) event
										.getSelection()).toArray();

								// In the shared-by-me view removal is always allowed. In other
								// views every selected share must belong to the current user, or
								// the user must own the document.
								if (_document.getParent() instanceof DocumentView) {
									DocumentView view = (DocumentView) _document
											.getParent();
									if (view.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME) {
										unshareBtn.setEnabled(true);
									} else {
										if (canCurrentUserRemoveShares(selections)
												|| isCurrentUserOwner()) {
											unshareBtn.setEnabled(true);
										} else if (view.getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME) {
											unshareBtn.setEnabled(false);
										} else {
											unshareBtn.setEnabled(false);
										}
									}
								} else {
									// personal documents in a community files
									// library cannot be unshared here
									if (DocumentCategoryEnum.PERSONAL_DOCUMENT
											.equals(_document.getCategory())
											&& ComponentCategoryEnum.COMMUNITY_FILES
													.equals(((DocumentLibrary) _document
															.getParent())
															.getServiceData()
															.getData(
																	ComponentMetaModel.COMPONENT_CATEGORY))) {
										unshareBtn.setEnabled(false);
									} else {
										// Outside a document view, the document's action filter
										// decides through its UNSHARE_ENABLE attribute.
										IActionFilter filter = (IActionFilter) _document.getAdapter(IActionFilter.class);
										boolean enabled = filter.testAttribute(_document, "UNSHARE_ENABLE", Boolean.toString(true));
										if (enabled) {
											unshareBtn.setEnabled(true);
										} else {
											unshareBtn.setEnabled(false);
										}
									}
								}
								// Send-mail is enabled for any selection of share rows, whether or
								// not removal is allowed.
								sendEmailBtn.setEnabled(true);
							} else {
								// disable the remove and send mail buttons
								unshareBtn.setEnabled(false);
								sendEmailBtn.setEnabled(false);
							}
						}
					}
				});

		sendEmailBtn.addSelectionListener(new SelectionAdapter() {
			// With nothing selected, every table row's address is collected; otherwise only the
			// selected rows. Each address is followed by a comma, so two addresses give
			// "first,second," with a trailing comma, and rows without an address are skipped.
			@Override
			public void widgetSelected(final SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) _shareTableView
						.getSelection();
				StringBuffer strSb = new StringBuffer();
				String temps;
				if (selection.isEmpty()) {
					TableItem items[] = _shareTableView.getTable().getItems();
					for (int i = 0; i < items.length; i++) {
						ServiceData serviceData = (ServiceData) items[i]
								.getData();
						temps = (String) serviceData
								.getData(CoreMetaModel.SHARE_WITH_USER_EMAIL);
						if (temps != null) {
							strSb.append(temps);
							strSb.append(',');
						}
					}
				} else {
					for (final Iterator iter = selection
							.iterator(); iter.hasNext();) {
						ServiceData serviceData = (ServiceData) iter.next();
						temps = (String) serviceData
								.getData(CoreMetaModel.SHARE_WITH_USER_EMAIL);

						if (temps != null) {
							strSb.append(temps);
							strSb.append(',');
						}
					}

				}

				// A registered SendMailHandler sends the document as a link; without one, the
				// desktop mail client opens with the document label as subject and an empty body.
				SendMailHandler sendMailAction = SendMailHandler
						.getSendMailHandler();
				String mailTo = strSb.toString();
				if (sendMailAction != null) {					
					sendMailAction.sendAsLink(_document, mailTo);					
				} else {
					DesktopServices.getDesktopServices().mail(
							mailTo,
							_document.getLabel(), // subject
							""); // body
				}
				// Closing through okPressed also applies any pending checkbox changes before the
				// dialog ends.
				okPressed();

			}
		});
		unshareBtn.addSelectionListener(new SelectionAdapter() {
			// Splits the selection: rows carrying a COLLECTION_ID are collection memberships, each
			// removed by taking the document out of that collection; the rest are user shares,
			// deleted by DN in one call.
			@Override
			public void widgetSelected(final SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) _shareTableView
						.getSelection();
				Iterator iterator = selection.iterator();
				Vector vector = new Vector();
				Vector coll = new Vector();
				while (iterator.hasNext()) {
					ServiceData serviceData = (ServiceData) iterator.next();
					if (serviceData.getData(CoreMetaModel.COLLECTION_ID) != null) {
						coll.add(serviceData
								.getData(CoreMetaModel.COLLECTION_ID));
					} else {
						vector.add(serviceData
								.getData(CoreMetaModel.SHARE_WITH_USER_DN));
					}
				}
				// The array is sized to the DN list so toArray fills it in place.
				String[] dnList = new String[vector.size()];
				try {
					// A fresh session is created from the credentials the registry stores for the
					// document's server URL.
					ServerEntry server = ConfigurationRegistry
							.getConfigurationRegistry().getServer(
									_document.getServer().getServerUrl());
					TDServiceManager tdServiceManager = TDServiceManager
							.getTDServiceManager();
					TDServiceSession tdSession = tdServiceManager
							.createSession(server.getUrl(), server.getUserId(),
									server.getPassword(), server.getAuthModuleId(),
									server.getServicePersonality(),
									server.getServiceTransport());
					// The share deletion call is skipped when only collection rows were selected.
					if (!vector.isEmpty()) {
						IDocumentShareExtension documentShare = tdSession
								.getDocumentService().getAdapter(
										IDocumentShareExtension.class);
						documentShare.deleteShare(_document.getUUID(),
								(String[]) vector.toArray(dnList));
					}
					
					IDocumentCollectionExtension coll_ = tdSession
							.getDocumentService().getAdapter(
									IDocumentCollectionExtension.class);
					// Each collection removal is a separate call, so a failure part way leaves the
					// earlier removals done.
					for (int i = 0; i < coll.size(); i++) {
						coll_.removeDocument((String)coll.get(i), _document.getUUID());
					}
					
					// Resyncing first makes the ranks and visibility read below reflect the server
					// after removal, and the table reload drops the removed rows.
					_document.sync(IConcreteNode.BY_ID);
					_shareTableView.load();

					// refresh the view list to remove this one.
					if (_document.getParent() instanceof DocumentView) {
						DocumentView view = (DocumentView) _document
								.getParent();
						// In the shared-by-me view a document whose share rank has fallen to 0 is
						// no longer shared, so it is taken out of that view.
						if (view.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME) {
							int rank = (Integer) _document.getServiceData()
									.getData(
											DocumentMetaModel.DOCUMENT_SHARE_RANK);							
							if (rank == 0) {
								view.removeDescendant(_document);
							}
						}
					}
					
					// Recomputes the label the same way createDialogArea does, now from the
					// resynced data.
					boolean visibility = (boolean) _document
							.getServiceData().getData(
									DocumentMetaModel.DOCUMENT_VISIBILITY);

					int shareRank = (Integer) _document.getServiceData()
							.getData(
									DocumentMetaModel.DOCUMENT_SHARE_RANK);

					int cshareRank = (Integer) _document.getServiceData()
							.getData(
									DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK);

					boolean bshare = false;
					boolean bcshare = false;
					if (shareRank > 0) {
						bshare = true;
					}
					if (cshareRank > 0) {
						bcshare = true;
					}

					setInstructionLabel(infoLabel, shareRank, cshareRank,
							bshare, bcshare, bshare || bcshare, visibility);
				} catch (ServerDisconnectedException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg
							.openError(
									getShell(),
									null,
									NLS.bind(
											UIMessages.DocumentShareDialog_Unshare_Failed,
											e1.getLocalizedMessage()));
				} catch (ServiceInternalException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg
							.openError(
									getShell(),
									null,
									NLS.bind(
											UIMessages.DocumentShareDialog_Unshare_Failed,
											e1.getLocalizedMessage()));
				} catch (LoginFailedException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg
							.openError(
									getShell(),
									null,
									NLS.bind(
											UIMessages.DocumentShareDialog_Unshare_Failed,
											e1.getLocalizedMessage()));
				} catch (BusinessLogicException e1) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(getShell(), null, null, NLS.bind(
							UIMessages.DocumentShareDialog_Unshare_Failed,
							e1.getLocalizedMessage()), e1.getDetailsMessage());
				}
			}
		});

		_shareTableView.addContentLoadListener(new IContentLoadListener() {

			@Override
			public void beforeLoad(Object input) {
			}

			// Focus is moved to the table after each load, including reloads after removal.
			@Override
			public void afterLoad(Object content) {
				// The focus change runs as a UIJob so it happens on the display thread.
				UIJob focusJob = new UIJob("") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// the dialog may have been closed before the load finished
						if (!(sendEmailBtn.isDisposed())) {
							_shareTableView.getTable().setFocus();
						}
						return Status.OK_STATUS;
					}
				};
				focusJob.schedule();
			}

		});

		return composite;
	}

	/**
	 * Without share rights the default bar is used, which through createButtonsForButtonBar shows
	 * only Close; the flags then stay false and okPressed sends nothing. Otherwise it builds a
	 * checkbox column followed by an OK and Close row.
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		if (!shouldAllowShare()) {
			return super.createButtonBar(parent);
		}
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayoutData(data);
		composite.setFont(parent.getFont());

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite.setLayout(layout);
		
		Composite Ccomp = new Composite(composite, SWT.NONE);
		Ccomp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER));
		Ccomp.setFont(parent.getFont());

		GridLayout clayout = new GridLayout();
		clayout.numColumns = 1;
		clayout.makeColumnsEqualWidth = false;
		clayout.marginWidth = 4;
		clayout.marginHeight = 0;
		Ccomp.setLayout(clayout);


		final Button propagationCheck = new Button(Ccomp, SWT.CHECK);
		propagationCheck.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		propagationCheck
				.setText(UIMessages.DocumentShareDialog3_Propagation_Check);
		propagationCheck.addSelectionListener(new SelectionAdapter() {
			// Toggling propagation records the new value and enables OK.
			@Override
			public void widgetSelected(SelectionEvent event) {
				_newAllowShare = ((Button) event.getSource()).getSelection();
				DocumentShareDetailsDialog.this.getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
		});

		// Old and new flags start equal, so okPressed sees no change unless the user toggles a
		// checkbox.
		boolean allowShare = (boolean) _document
				.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_PROPAGATION);
		propagationCheck.setSelection(allowShare);
		_oldAllowShare = allowShare;
		_newAllowShare = _oldAllowShare;

		boolean extShare = (boolean) _document
				.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY);

		// The external-share checkbox exists only when the document is currently shared
		// externally, and it starts checked.
		if (extShare) {
			Composite Ccomp2 = new Composite(composite, SWT.NONE);
			Ccomp2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
					| GridData.VERTICAL_ALIGN_CENTER));
			Ccomp2.setFont(parent.getFont());
			GridLayout clayout2 = new GridLayout();
			clayout2.numColumns = 1;
			clayout2.makeColumnsEqualWidth = false;
			clayout2.marginWidth = 4;
			clayout2.marginHeight = 0;
			Ccomp2.setLayout(clayout2);
			
			final Button allowExternalShareCheck_ = new Button(Ccomp2, SWT.CHECK);
			allowExternalShareCheck_.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			allowExternalShareCheck_
					.setText(UIMessages.DocumentSharingDetailsDialog_AllowExternalShare_Label);
			allowExternalShareCheck_
					.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(final SelectionEvent event) {
							MessageDlg
									.setPersonality("SHARE");

							// Unchecking asks for confirmation. Confirm keeps it unchecked and
							// records false; Cancel puts the check back and records true, so the
							// flag always follows the shown check.
							if (MessageDlg
									.openConfirm(
											getShell(),
											UIMessages.DocumentShareDetailsDialog_StopExternalSharing_Title,
											UIMessages.DocumentShareDetailsDialog_StopExternalSharing_Message,
											4)) {
								allowExternalShareCheck_.setSelection(false);
								_newExtShare = false;
							} else {
								allowExternalShareCheck_.setSelection(true);
								_newExtShare = true;
							}
						}
					});
			// We don't allow the user to re-share it externally, once stop
			// sharing externally, the doc cannot be externally shared anymore.
			allowExternalShareCheck_.setSelection(true);
		}
		// When the document is not shared externally both flags are false and nothing can change
		// them.
		_oldExtShare = extShare;
		_newExtShare = extShare;

		Composite composite_ = new Composite(composite, SWT.NONE);
		GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		data2.grabExcessHorizontalSpace = true;
		composite_.setLayoutData(data2);
		composite_.setFont(parent.getFont());

		GridLayout layout_ = new GridLayout();
		// Zero columns to start, because JFace's createButton adds one column to the parent's grid
		// for each button it creates, giving two columns for OK and Close.
		layout_.numColumns = 0;
		layout_.makeColumnsEqualWidth = true;
		layout_.marginLeft = 0;
		layout_.marginRight = 0;
		layout_.marginHeight = 0;
		layout_.marginWidth = 0;
		composite_.setLayout(layout_);
		//
		// Add the buttons to the button bar.
		//
		Button button = createButton(composite_,
				IDialogConstants.OK_ID,
				UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		// OK is enabled from the start, so it can close the dialog even when nothing changed.
		button.setEnabled(true);
		createButton(composite_,
				IDialogConstants.CANCEL_ID,
				UIMessages.Quickr_Dialog_Button_Close_Text, false);

		return composite;
	}

	/**
	 * Used only by the default button bar, so that path shows a single Close button.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID,
				UIMessages.Quickr_Dialog_Button_Close_Text, false);
	}

	/**
	 * Picks the icon and text from four cases of shared and public: private, shared only, public
	 * only, or shared and public. Counts are formatted with the locale's NumberFormat, so 1200
	 * shows as "1,200" in an English locale. For example, shared and not public with shareRank 2
	 * and cShareRank 3 gives the community-aware instruction bound with "2" followed by the plural
	 * communities text bound with "3".
	 */
	private String setInstructionLabel(CLabel label, int shareRank,
			int cShareRank, boolean bshare, boolean bcshare, boolean bshared,
			boolean visibility) {
		Image image = null;
		String text = null;
		// private
		if (!bshared && !visibility) {
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE"); //$NON-NLS-1$
			label.setImage(image);
			text = UIMessages.DocumentShareDialog3_Private;
			label.setText(text);
		}
		// shared only
		else if (bshared && !visibility) {
			if (bshare && !bcshare) {
				text = NLS.bind(
						UIMessages.DocumentShareDialog3_Instruction,
						NumberFormat.getInstance().format(shareRank));
			} else if (bshare && bcshare) {
				String shareMessage = NLS
						.bind(UIMessages.DocumentShareDialog3_Instruction_HasCommunityShare,
								NumberFormat.getInstance()
										.format(shareRank));
				// A count of exactly 1 uses the singular community message; any other count binds
				// the number into the plural one.
				if (cShareRank == 1) {
					text = new StringBuilder(String.valueOf(shareMessage)).append(
							UIMessages.DocumentShareDialog3_Instruction_Community)
							.toString();
				} else {
					text = new StringBuilder(String.valueOf(shareMessage)).append(
							NLS
									.bind(
											UIMessages.DocumentShareDialog3_Instruction_Communities,
											NumberFormat.getInstance().format(cShareRank)))
							.toString();
				}

			} else if (bcshare) {
				if (cShareRank == 1) {
					text = UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople;
				} else {
					text = NLS
							.bind(
									UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople,
									NumberFormat.getInstance().format(cShareRank));
				}
			} else {
				text = "";
			}
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED"); //$NON-NLS-1$
			label.setImage(image);
			label.setText(text);
		}
		// public only
		else if (!bshared && visibility) {
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"); //$NON-NLS-1$
			label.setImage(image);
			text = UIMessages.DocumentShareDialog3_Public;
			label.setText(text);
		}
		// shared and public
		else {
			if (bshare && !bcshare) {
				text = NLS.bind(
						UIMessages.DocumentShareDialog3_Public_Shared,
						NumberFormat.getInstance().format(shareRank));
			} else if (bshare && bcshare) {
				String shareMessage = NLS
						.bind(UIMessages.DocumentShareDialog3_Public_Shared,
								NumberFormat.getInstance()
										.format(shareRank));

				if (cShareRank == 1) {
					text = new StringBuilder(String.valueOf(shareMessage)).append(
							UIMessages.DocumentShareDialog3_Instruction_Community)
							.toString();
				} else {
					text = new StringBuilder(String.valueOf(shareMessage)).append(
							NLS
									.bind(
											UIMessages.DocumentShareDialog3_Instruction_Communities,
											NumberFormat.getInstance().format(cShareRank)))
							.toString();
				}
			} else if (bcshare) {
				// Public with only community shares starts from the plain public text and appends
				// the community-only phrase.
				String publicMessage = UIMessages.DocumentShareDialog3_Public;

				if (cShareRank == 1) {
					text = new StringBuilder(String.valueOf(publicMessage))
							.append(
									UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople)
							.toString();
				} else {
					text = new StringBuilder(String.valueOf(publicMessage))
							.append(
									NLS
											.bind(
													UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople,
													NumberFormat.getInstance().format(cShareRank)))
							.toString();
				}
			} else {
				text = "";
			}
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC"); //$NON-NLS-1$
			label.setImage(image);
			label.setText(text);			
		}
		return text;
	}
	
	/**
	 * Share settings are editable only on servers whose version starts with 3.0, 3.5 or 4.0, so
	 * "4.0.1" qualifies and "4.5" does not. The document must also grant the access permission and
	 * must not be public. The version string must be non-null, or startsWith throws.
	 */
	private boolean shouldAllowShare() {
		
		String version = _document.getServer().getVersion();
		if (version.startsWith("3.0") || version.startsWith("3.5") || version.startsWith("4.0")) {
			ServiceData sd = _document.getServiceData();
			Vector docPerms = (Vector) sd
					.getData(DocumentMetaModel.DOCUMENT_PERMISSION);
			boolean isPublic = (boolean) sd
					.getData(DocumentMetaModel.DOCUMENT_VISIBILITY);

			if (PermissionUtil.hasPermission(docPerms,
					PermissionEnum.GRANT_ACCESS_PERMISSON)
					&& !isPublic) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends an update only when sharing is allowed and a flag differs from its starting value.
	 * Both flags are written into the document's service data before the call, so after a failure
	 * the in-memory data already holds the edited values. Each error is shown and the method
	 * returns, which leaves the dialog open.
	 */
	@Override
	protected void okPressed() {
		boolean bAllowShare = shouldAllowShare();
		if (bAllowShare
				&& (_newAllowShare != _oldAllowShare ||
					_newExtShare != _oldExtShare)) {
			ServiceData serviceData = _document.getServiceData();
			serviceData.setData(DocumentMetaModel.DOCUMENT_PROPAGATION, this._newAllowShare);
			serviceData.setData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY, this._newExtShare);
			try {
				ServerEntry server = ConfigurationRegistry
						.getConfigurationRegistry().getServer(
								_document.getServer().getServerUrl());
				// This session is opened with the document's server URL, while the unshare path
				// uses the URL from the registry entry.
				TDServiceManager.getTDServiceManager()
						.createSession(_document.getServer().getServerUrl(), server.getUserId(),
								server.getPassword(), server.getAuthModuleId(),
										server.getServicePersonality(),
												server.getServiceTransport()).getDocumentService()
														.updateDocument(serviceData);

			} catch (ServerDisconnectedException e) {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg
						.openError(
								getShell(),
								null,
								NLS
										.bind(
												UIMessages.DocumentShareDialog_Allow_Share_Failed,
												e.getLocalizedMessage()));
				return;
			} catch (BusinessLogicException e) {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg
						.openError(
								getShell(),
								null,
								NLS
										.bind(
												UIMessages.DocumentShareDialog_Allow_Share_Failed,
												e.getLocalizedMessage()));
				return;
			} catch (LoginFailedException e) {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg
						.openError(
								getShell(),
								null,
								NLS
										.bind(
												UIMessages.DocumentShareDialog_Allow_Share_Failed,
												e.getLocalizedMessage()));
				return;
			} catch (ServiceInternalException e) {
				MessageDlg.setPersonality(getPersonality());
				MessageDlg
						.openError(
								getShell(),
								null,
								NLS
										.bind(
												UIMessages.DocumentShareDialog_Allow_Share_Failed,
												e.getLocalizedMessage()));
				return;
			}
		}		
		super.okPressed();		
	}

	/**
	 * The user DN is read once from the document's server and cached for the ownership checks.
	 */
	private void init(Document document) {
		if (document == null) {
			throw new NullPointerException();
		}

		_document = document;
		_currentUserDn = _document.getServer().getUserDn();
	}
	
	/**
	 * Compares the document owner DN with the cached user DN; a missing owner DN would throw
	 * NullPointerException.
	 */
	private boolean isCurrentUserOwner() {
		return _document.getServiceData()
				.getData(DocumentMetaModel.DOCUMENT_OWNER_DN).equals(_currentUserDn);
	}

	// determine whether the current user can remove shares of others
	private boolean canCurrentUserRemoveShares(Object[] objs) {
		// Returns false at the first share row whose owner DN differs from the current user's.
		// Rows that are not ServiceData are ignored, and an empty array returns true.
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof ServiceData) {
				if (!((String) ((ServiceData) objs[i])
						.getData(CoreMetaModel.SHARE_OWNER_DN))
						.equals(_currentUserDn)) {
					return false;
				}
			}
		}
		return true;
	}
}
