package com.ibm.documents.connector.notes.dialog;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.notes.UIMessages;
import com.ibm.documents.connector.notes.UiPlugin;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.QDialog;
import com.ibm.documents.connector.ui.view.AttachmentTableView;
import com.ibm.documents.connector.ui.view.FolderSelectionWidget;

import java.util.Map;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Replaces the standard button bar with two send buttons. Callers read getSelectedButtonID after
 * the dialog closes. SEND_ATTACHMENT_BUTTON arrives through cancelPressed and
 * SEND_AND_SEND_lINKS_BUTTON through okPressed. CLOSE_BUTTON stays if the dialog is closed any
 * other way.
 */
public class MailSendDialog extends QDialog {
	private Label _attachmentPrompt;
	private Label _sendAttachmentImage;
	private Label _saveTo;
	Button _sendAttachments;
	private Button _sendAndSendLinks;
	FolderSelectionWidget _folderSelectionWidget;
	AttachmentTableView _attachmentTableViewer;
	// attachments offered in the attachment table
	private Map _fileItems;
	private IConcreteNode _saveLocationFolder;

	/**
	 * Starts at 250 but is replaced by the shell's real height on the first expansion, so
	 * collapsing restores the height the dialog actually had.
	 */
	private int _defaultWindowHeight = 250;
	/**
	 * Fixed height used whenever the Advanced section is expanded; the width is kept.
	 */
	private int _extendWindowHeight = 480;
	/**
	 * This is only a flag for whether the collapsed height has been captured. It goes from 0 to 1
	 * once and never higher.
	 */
	private int _count;
	private static final int CLOSE_BUTTON = 1;
	private static final int SEND_ATTACHMENT_BUTTON = 2;
	private static final int SEND_AND_SEND_lINKS_BUTTON = 3;
	int _selectedButtonID = CLOSE_BUTTON;

	public MailSendDialog(Shell parentShell, Map attachments, IConcreteNode storeLocationFolder) {
		super(parentShell,
				UIMessages.MailSendDialog_Title + "  -  " + UIMessages.Quickr_Dialog_Title, null); //$NON-NLS-1$
		_fileItems = attachments;
		_saveLocationFolder = storeLocationFolder;
	}

	/**
	 * Constructor for this dialog
	 * 
	 * It is a utility dialog for allowing users to select the files that will be send as attachment or document link and select
	 * location to save in the server
	 * 
	 * @param parentShell
	 * @param title
	 * @param titleImage
	 * @param attachments
	 *            attachments offered in the attachment table
	 * @param storeLocationFolder
	 *            initial folder for saving the documents sent as links
	 */
	public MailSendDialog(Shell parentShell, String title, Image titleImage, Map attachments, IConcreteNode storeLocationFolder) {
		super(parentShell, title, titleImage);
		_fileItems = attachments;
		_saveLocationFolder = storeLocationFolder;
	}

	protected Control createDialogArea(Composite parent) {

		Composite dialogComposite = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(dialogComposite, SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginBottom = 8;
		containerLayout.marginTop = 8;
		containerLayout.marginLeft = 8;
		containerLayout.marginRight = 8;
		containerLayout.verticalSpacing = 5;
		GridData containerData = new GridData(GridData.FILL_BOTH);

		container.setLayout(containerLayout);
		container.setLayoutData(containerData);

		//send options
		_attachmentPrompt = new Label(container, SWT.NONE);
		GridData attachmentPromptData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		_attachmentPrompt.setLayoutData(attachmentPromptData);

		// Use the bold form of the dialog's first font, fetched from the JFace font registry by
		// name so it matches the rest of the dialog.
		String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();

		_attachmentPrompt.setFont(JFaceResources.getFontRegistry().getBold(fontName));

		_attachmentPrompt.setText(UIMessages.MailSendDialog_Label_SendOption);

		Composite widgetsComposite = new Composite(container, SWT.NONE);
		widgetsComposite.setLayout(new GridLayout(3, false));
		GridData widgetsData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		widgetsData.verticalSpan = 5;
		widgetsComposite.setLayoutData(widgetsData);

		//send as attachment
		Composite sendAttachmentComposite = new Composite(widgetsComposite, SWT.NONE);
		sendAttachmentComposite.setLayout(new GridLayout());
		GridData visualData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		visualData.widthHint = 210;
		visualData.verticalSpan = 5;
		sendAttachmentComposite.setLayoutData(visualData);

		_sendAttachmentImage = new Label(sendAttachmentComposite, SWT.NONE);
		GridData sendImageData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		sendImageData.verticalSpan = 4;
		sendImageData.grabExcessVerticalSpace = true;
		_sendAttachmentImage.setLayoutData(sendImageData);
		Image sendAttachmentImage = UiPlugin.getImage("SEND_ATTACH");
		_sendAttachmentImage.setImage(sendAttachmentImage);

		_sendAttachments = new Button(sendAttachmentComposite, SWT.PUSH);
		GridData sendAttachmentsData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER);
		_sendAttachments.setLayoutData(sendAttachmentsData);
		_sendAttachments.setText(UIMessages.MailSendDialog_Button_sendAttachments);
		/*
		 * 1. The default send buttons are hidden 2. clicking this button will close the dialog and notify the caller program to
		 * do the extra work
		 */
		_sendAttachments.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// The ID must be set before closing, because the caller reads it only after the
				// dialog is gone.
				_selectedButtonID = SEND_ATTACHMENT_BUTTON;
				// since we have new send options, we close the default buttons: 
				// attachment and send to option
				// so we should treat this button open as cancel
				cancelPressed();
			}
		});

		// now the vertical line
		Label vertical = new Label(widgetsComposite, SWT.SEPARATOR | SWT.VERTICAL);
		GridData separatorData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		separatorData.verticalSpan = 5;
		vertical.setLayoutData(separatorData);

		// now the send to option
		Composite saveToComposite = new Composite(widgetsComposite, SWT.NONE);
		saveToComposite.setLayout(new GridLayout());
		GridData saveData = new GridData();
		saveData.widthHint = 210;
		saveData.verticalSpan = 5;
		saveToComposite.setLayoutData(saveData);

		_saveTo = new Label(saveToComposite, SWT.NONE);
		GridData saveToData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		_saveTo.setLayoutData(saveToData);

		//set default label for storing the docs that are selected to send as link
		_saveTo.setText(UIMessages.MailSendDialog_Label_SaveTo);

		// The widget starts at the folder passed to the constructor; getSelectedFolder reads its
		// current choice, which can be null.
		_folderSelectionWidget = new FolderSelectionWidget(saveToComposite, _saveLocationFolder);
		GridData folderSelectionData = new GridData(GridData.FILL_BOTH);
		folderSelectionData.verticalSpan = 3;
		_folderSelectionWidget.setLayoutData(folderSelectionData);

		_sendAndSendLinks = new Button(saveToComposite, SWT.PUSH);
		GridData sendAndSendLinksData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_CENTER);
		_sendAndSendLinks.setLayoutData(sendAndSendLinksData);
		_sendAndSendLinks.setText(UIMessages.MailSendDialog_Button_SendAndSendLinks);
		/*
		 * 1. The default send buttons are hidden 2. clicking this button will close the dialog and notify the caller program to
		 * do the extra work
		 */
		_sendAndSendLinks.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Both checks leave the dialog open with an error, so at least one attachment and
				// a save folder are required. The ID is set only after both pass, so a rejected
				// attempt changes nothing.
				Map selectedAttachemnts = _attachmentTableViewer.getSelectedAttachments();
				if (selectedAttachemnts.size() == 0) {
					MessageDlg.openError(_attachmentTableViewer.getShell(), UIMessages.Quickr_Dialog_Title,
							UIMessages.MailSendDialog_Prompt_SelectFile, false);
					return;
				}
				IConcreteNode selectedFolder = _folderSelectionWidget.getSelectedFolder();
				if (selectedFolder == null) {
					MessageDlg.openError(_attachmentTableViewer.getShell(), UIMessages.Quickr_Dialog_Title,
							UIMessages.MailSendDialog_Prompt_SelectFolder, false);
					return;
				}
				_selectedButtonID = SEND_AND_SEND_lINKS_BUTTON;
				// since we have new send options, we close the default buttons: attachment and send to option 
				// so we should treat this button open as ok
				okPressed();
			}
		});

		// collapse and expand for Advanced Section
		final Section section = new Section(container, Section.TWISTIE | Section.FOCUS_TITLE | Section.COMPACT);

		section.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		section.setText(UIMessages.MailSendDialog_Section_Advanced);
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Composite sectionComposite = new Composite(section, SWT.NONE);
		sectionComposite.setLayout(new GridLayout());
		GridData sectionData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		sectionData.heightHint = 200;
		sectionComposite.setLayoutData(sectionData);

		_attachmentTableViewer = new AttachmentTableView(sectionComposite, UIMessages.MailSendDialog_Table_Title, SWT.NONE);
		GridLayout attachmentTableLayout = new GridLayout();
		attachmentTableLayout.marginTop = 0;
		attachmentTableLayout.marginBottom = 0;
		attachmentTableLayout.verticalSpacing = 0;
		_attachmentTableViewer.setLayout(attachmentTableLayout);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.heightHint = 220;
		_attachmentTableViewer.setLayoutData(gridData);
		// set input
		_attachmentTableViewer.setInput(_fileItems);

		section.setClient(sectionComposite);
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// While the table is shown, sending as attachments is disabled. The only send
				// button left is send-and-links, which uses the attachments selected in the table.
				if (section.isExpanded()) {
					windowExtend();
					_sendAttachments.setEnabled(false);
				} else {
					windowShrink();
					_sendAttachments.setEnabled(true);
				}
			}
		});

		return container;
	}

	public IConcreteNode getSelectedFolder() {
		return _folderSelectionWidget.getSelectedFolder();
	}

	public int getSelectedButtonID() {
		return _selectedButtonID;
	}

	/**
	 * Keeps the current width and sets the height back to the value recorded by windowExtend.
	 */
	final void windowShrink() {
		final Point shellSize = getShell().getSize();
		shellSize.y = _defaultWindowHeight;
		getShell().setSize(shellSize);
	}

	/**
	 * Only the first call records the collapsed height. If the user resizes the dialog later,
	 * shrinking still returns to that first recorded height.
	 */
	final void windowExtend() {
		Point shellSize = null;
		// remember the collapsed height on the first expansion
		if (_count == 0) {
			shellSize = getShell().getSize();
			_defaultWindowHeight = shellSize.y;
			_count++;
		} else {
			shellSize = getShell().getSize();
		}

		shellSize.y = _extendWindowHeight;
		getShell().setSize(shellSize);
	}

	public Map getSelectedAttachments() {
		return _attachmentTableViewer.getSelectedAttachments();
	}

	/**
	 * Nothing is added to the parent, so there is no button bar; the two send buttons stand in for
	 * it.
	 */
	protected Control createButtonBar(Composite parent) {
		// hide the default OK and Cancel buttons
		return parent;
	}

}
